/*
 * Maps a web view dialog layout, made of a close button, a root ConstraintLayout and a FrameLayout
 * holder, onto the PrizePreviewBinding base. No expressions are bound: invalidateAll sets 0x2 and
 * executeBindings only resets the flags. setViewModel just keeps the GameViewModel in the
 * inherited field.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.solnovik.toreba.android.R;
import com.solnovik.toreba.ui.game.GameViewModel;

public class WebViewDialogBinding extends PrizePreviewBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.webViewHolder, 1);
    sViewsWithIds.put(R.id.closeButton, 2);
  }

  /**
   * Holds -1 at construction, 0x2 after invalidateAll and 0 after executeBindings;
   * hasPendingBindings is true whenever it is nonzero.
   */
  private long mDirtyFlags = -1L;

  public WebViewDialogBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private WebViewDialogBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (androidx.appcompat.widget.AppCompatButton) bindings[2]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        , (android.widget.FrameLayout) bindings[1]
        );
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
      mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void setViewModel(@Nullable GameViewModel ViewModel) {
    this.viewModel = ViewModel;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
}
