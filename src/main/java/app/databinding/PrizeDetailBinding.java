/*
 * Binds the prize-detail layout's views to the base fields with no data expressions. The
 * constructor maps the root ConstraintLayout and five views with ids into six slots and hands the
 * five to the base. invalidateAll marks one pending pass, which executeBindings clears without
 * touching any view.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.solnovik.toreba.android.R;

public class PrizeDetailBinding extends PrizeDetailBaseBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.scrollView, 1);
    // The slot order is scrollView 1, header 2, image 3, text 4 and close button 5. The
    // constructor reads them back in the base's parameter order, so bindings[5] comes first as the
    // close button.
    sViewsWithIds.put(com.solnovik.toreba.android.R.id.header, 2);
    sViewsWithIds.put(com.solnovik.toreba.android.R.id.prizeDetailView, 3);
    sViewsWithIds.put(com.solnovik.toreba.android.R.id.prizeDetail, 4);
    sViewsWithIds.put(com.solnovik.toreba.android.R.id.closeButtonBottom, 5);
  }

  private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
  private long mDirtyFlags = -1L;

  public PrizeDetailBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private PrizeDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.Button) bindings[5]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[4]
        , (android.widget.ImageView) bindings[3]
        , (android.widget.ScrollView) bindings[1]
        );
    this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  public void invalidateAll() {
    synchronized (this) {
      // 0x1 is the only bit this binding uses; any nonzero value keeps hasPendingBindings true.
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
}
