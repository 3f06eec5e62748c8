/*
 * Binds a RelativeLayout version of the account-selection screen with six views that have ids and
 * no data expressions. The constructor maps seven slots and passes null for the views this layout
 * does not have. invalidateAll sets a flag that the empty executeBindings clears.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.solnovik.toreba.android.R;
import com.solnovik.toreba.ui.account_select.AccountSelectViewModel;

public class AccountSelectRelativeBinding extends AccountSelectBaseBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * footer is slot 1 and input_account slot 2; the constructor passes them to the base as the
   * footer and inputAccount views.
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
  private long mDirtyFlags = -1L;

  public AccountSelectRelativeBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }
  private AccountSelectRelativeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Five of the base's parameters are null, among them the scroll view and separator. The four
    // views the base keeps as fields all receive real views here.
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
      // Clearing the flags ends the pending state; no view is touched.
      mDirtyFlags = 0;
    }
  }

  @Override
  public void setViewModel(@Nullable AccountSelectViewModel viewModel) {
  }
}
