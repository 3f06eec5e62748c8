/*
 * Binds a layout whose root is a single FrameLayout to the PrizePreviewBinding base, using it as
 * the preview frame. With no id map, mapBindings fills one slot with the root, and the base
 * receives null for the close button and root layout.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.solnovik.toreba.ui.game.GameViewModel;

public class WebViewHolderBinding extends PrizePreviewBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Left null because no views are looked up by id, so only the root in slot 0 is mapped.
   */
  private static final SparseIntArray sViewsWithIds = null;
  private long mDirtyFlags = -1L;

  public WebViewHolderBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
  }
  private WebViewHolderBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , null
        , null
        , (android.widget.FrameLayout) bindings[0]
        );
    // previewFrame is the root itself, so this clears the root's tag before setRootTag marks the
    // root for this binding.
    this.previewFrame.setTag(null);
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
