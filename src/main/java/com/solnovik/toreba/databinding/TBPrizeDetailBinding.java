/*
 * Holds three values set from outside. Each setter marks everything dirty and asks for a rebind,
 * and executeBindings then writes all three values to their views in one pass. Views are found
 * once by mapBindings over six slots, and the two text views are private, so callers change them
 * only through the setters.
 */
package com.solnovik.toreba.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.solnovik.toreba.android.R;
import com.solnovik.toreba.widget.URLImageView;

/**
 * Binding of tb_prize_detail, the legacy prize detail screen: the prize's name and info texts
 * (bound views 1 and 2, tagged binding_1 and binding_2), the name hidden for a won prize, and the
 * image and close buttons by id.
 */
public class TBPrizeDetailBinding extends ViewDataBinding {

  /**
   * Maps the views found by id to slots 3 to 5 of the bindings array, after the root and the two
   * tagged text views.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.prizeImageView, 3);
    sViewsWithIds.put(R.id.closeButton, 4);
    sViewsWithIds.put(R.id.closeButtonBottom, 5);
  }

  public final Button closeButton;
  public final Button closeButtonBottom;
  public final URLImageView prizeImageView;
  private final TextView prizeNameText;
  private final TextView prizeInfoText;

  private boolean isGetPrize;
  private String prizeInfo;
  private String prizeName;
  /**
   * Starts nonzero, so the binding reports pending work before its first pass.
   */
  private long mDirtyFlags = -1L;

  public TBPrizeDetailBinding(DataBindingComponent bindingComponent, View root) {
    // Six slots: the root at 0, the tagged texts at 1 and 2, and the id views at 3 to 5.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
  }

  private TBPrizeDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    this.prizeNameText = (TextView) bindings[1];
    this.prizeInfoText = (TextView) bindings[2];
    this.prizeImageView = (URLImageView) bindings[3];
    this.closeButton = (Button) bindings[4];
    this.closeButtonBottom = (Button) bindings[5];
    ((View) bindings[0]).setTag(null);
    this.prizeNameText.setTag(null);
    this.prizeInfoText.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  public void setIsGetPrize(boolean isGetPrize) {
    this.isGetPrize = isGetPrize;
    invalidateAll();
  }

  public void setPrizeInfo(String prizeInfo) {
    this.prizeInfo = prizeInfo;
    invalidateAll();
  }

  public void setPrizeName(String prizeName) {
    this.prizeName = prizeName;
    invalidateAll();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // No variable is bound by id; values come in only through the setters above.
    return false;
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // There is one flag for all three values, so any change rewrites every view.
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Nothing here is observable, so field changes never trigger a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0;
    }
    TextViewBindingAdapter.setText(prizeNameText, prizeName);
    // A won prize hides the name, and the info text is still written.
    prizeNameText.setVisibility(isGetPrize ? View.GONE : View.VISIBLE);
    TextViewBindingAdapter.setText(prizeInfoText, prizeInfo);
  }
}
