/*
 * Binds a ConstraintLayout version of the account-selection screen that has no data expressions.
 * The constructor maps eleven views with ids plus the root into slots and hands them to the base
 * class. invalidateAll then flags one pending pass, which executeBindings simply clears. No view
 * model or LiveData is observed.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.solnovik.toreba.android.R;
import com.solnovik.toreba.ui.account_select.AccountSelectViewModel;

public class AccountSelectBinding extends AccountSelectBaseBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Slot numbers here must match the constructor's casts; for example accountSelectButton goes to
   * slot 8 and is passed on as a Button.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.constraintLayout2, 1);
    sViewsWithIds.put(R.id.imageView2, 2);
    sViewsWithIds.put(R.id.account_list, 3);
    sViewsWithIds.put(R.id.textView3, 4);
    sViewsWithIds.put(R.id.separator, 5);
    sViewsWithIds.put(R.id.scrollView2, 6);
    sViewsWithIds.put(R.id.radioGroup, 7);
    sViewsWithIds.put(R.id.accountSelectButton, 8);
    sViewsWithIds.put(R.id.nextButton, 9);
    sViewsWithIds.put(R.id.footer, 10);
    sViewsWithIds.put(R.id.input_account, 11);
  }

  private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
  /**
   * Holds -1 until invalidateAll sets 0x2; either value keeps hasPendingBindings true until
   * executeBindings clears it.
   */
  private long mDirtyFlags = -1L;

  public AccountSelectBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
  }
  private AccountSelectBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // A local field count of 0 means nothing is observed, which is why onFieldChange always
    // returns false.
    super(bindingComponent, root, 0
        , (android.view.View) bindings[3]
        , (android.widget.Button) bindings[8]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
        , (android.view.View) bindings[10]
        , (android.widget.ImageView) bindings[2]
        , (android.widget.Button) bindings[11]
        , (android.widget.Button) bindings[9]
        , (android.widget.RadioGroup) bindings[7]
        , (android.widget.ScrollView) bindings[6]
        , (android.view.View) bindings[5]
        , (android.widget.TextView) bindings[4]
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
