/*
 * Ties the relative-layout account-selection screen to the shared base binding without binding any
 * data. Seven slots are mapped from the root and six ids, and views the layout lacks are passed as
 * null. The only state is a dirty flag set by invalidateAll and cleared by executeBindings.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.solnovik.toreba.android.R;
import com.solnovik.toreba.ui.account_select.AccountSelectViewModel;

public class RelativeAccountSelectBinding extends AccountSelectBaseBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * The slot numbers here are the indices the constructor casts; for example radioGroup is slot 5
   * and is passed as the RadioGroup.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.footer, 1);
    sViewsWithIds.put(R.id.input_account, 2);
    sViewsWithIds.put(R.id.account_list, 3);
    sViewsWithIds.put(R.id.accountSelectButton, 4);
    sViewsWithIds.put(R.id.radioGroup, 5);
    sViewsWithIds.put(R.id.nextButton, 6);
  }

  private final android.widget.RelativeLayout rootLayout;
  /**
   * Stays nonzero from construction until the first executeBindings, so hasPendingBindings is true
   * until then.
   */
  private long mDirtyFlags = -1L;

  public RelativeAccountSelectBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }
  private RelativeAccountSelectBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The base receives null for the constraint layout, image view, scroll view, separator and
    // text view, none of which this layout maps.
    super(bindingComponent, root, 0
        , (android.view.View) bindings[3]
        , (android.widget.Button) bindings[4]
        , null
        , (android.view.View) bindings[1]
        , null
        , (android.widget.Button) bindings[2]
        , (android.widget.Button) bindings[6]
        , (android.widget.RadioGroup) bindings[5]
        , null
        , null
        , null
        );
    this.rootLayout = (android.widget.RelativeLayout) bindings[0];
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
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }

  @Override
  public void setViewModel(@Nullable AccountSelectViewModel viewModel) {
  }
}
