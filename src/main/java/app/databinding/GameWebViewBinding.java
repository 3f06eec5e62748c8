/*
 * Binds a layout with a web view holder and a close button to the PrizePreviewBinding base. No
 * expressions are evaluated, so the only state is a pending flag set by invalidateAll and cleared
 * by executeBindings.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.solnovik.toreba.android.R;
import com.solnovik.toreba.ui.game.GameViewModel;

public class GameWebViewBinding extends PrizePreviewBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.webViewHolder, 1);
    sViewsWithIds.put(R.id.closeButton, 2);
  }

  private long mDirtyFlags = -1L;

  public GameWebViewBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private GameWebViewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slot 2 is the close button, slot 0 the root ConstraintLayout and slot 1 the FrameLayout
    // holder, in the order the base constructor takes them.
    super(bindingComponent, root, 0
        , (androidx.appcompat.widget.AppCompatButton) bindings[2]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        , (android.widget.FrameLayout) bindings[1]
        );
    // rootLayout is the base field filled from slot 0 by the call above.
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
