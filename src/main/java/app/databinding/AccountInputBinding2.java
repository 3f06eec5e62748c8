/*
 * Binds an account-entry layout with two text fields to a view model in both directions.
 * executeBindings copies the emailInput and passwordInput LiveData values into the fields. Two
 * InverseBindingListener objects push user edits back into the same LiveData. The shared state is
 * the mDirtyFlags bit set: 0x1 means email data changed, 0x2 password data changed, 0x4 a new view
 * model and 0x8 a full invalidation. onFieldChange, setViewModel and invalidateAll set bits under
 * the object lock, and executeBindings reads and clears them in one step.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

import com.solnovik.toreba.android.R;
import com.solnovik.toreba.ui.account_input.AccountInputViewModel;

public class AccountInputBinding2 extends AccountInputBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Slot numbers here must match the indices the constructor casts; for example closeButton goes
   * to slot 3, which the constructor passes on as a Button, and nextButton to slot 8.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.closeButton, 3);
    sViewsWithIds.put(R.id.footer, 4);
    sViewsWithIds.put(R.id.reissue, 5);
    sViewsWithIds.put(R.id.account_list, 6);
    sViewsWithIds.put(R.id.createAccountBox, 7);
    sViewsWithIds.put(R.id.nextButton, 8);
  }

  /**
   * The root RelativeLayout, taken from slot 0.
   */
  private final android.widget.RelativeLayout mboundView0;

  /**
   * Pushes the typed account text into viewModel.emailInput. viewModel is read when the text
   * changes, so a later setViewModel needs no new listener. If there is no view model or
   * emailInput is null, the text is dropped.
   */
  private InverseBindingListener accountIdInputandroidTextAttrChanged = new InverseBindingListener() {
    @Override
    public void onChange() {
      // Inverse of viewModel.emailInput.value
      String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(accountIdInput);
      // viewModel.emailInput
      androidx.lifecycle.MutableLiveData viewModelEmailInput = null;
      // viewModel
      AccountInputViewModel viewModel = AccountInputBinding2.this.viewModel;
      // viewModel != null
      boolean viewModelJavaLangObjectNull = false;



      viewModelJavaLangObjectNull = (viewModel) != (null);
      if (viewModelJavaLangObjectNull) {


        viewModelEmailInput = viewModel.getEmailInput();

        boolean viewModelEmailInputJavaLangObjectNull = false;
        viewModelEmailInputJavaLangObjectNull = (viewModelEmailInput) != (null);
        if (viewModelEmailInputJavaLangObjectNull) {




          // Setting the value notifies the binding's slot-0 observer, so onFieldChange marks 0x1
          // and a later pass writes the same string back into the field.
          viewModelEmailInput.setValue(((java.lang.String) (callbackArg_0)));
        }
      }
    }
  };
  /**
   * Same path as the account listener, for passwordInput. It reads the field's text when it
   * changes and looks up the current viewModel. It sets passwordInput only if both the view model
   * and its LiveData are non-null; otherwise the edit is dropped.
   */
  private InverseBindingListener passwordandroidTextAttrChanged = new InverseBindingListener() {
    @Override
    public void onChange() {
      // Inverse of viewModel.passwordInput.value
      String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(passwordInput);
      // viewModel.passwordInput
      androidx.lifecycle.MutableLiveData viewModelPasswordInput = null;
      // viewModel
      AccountInputViewModel viewModel = AccountInputBinding2.this.viewModel;
      // viewModel != null
      boolean viewModelJavaLangObjectNull = false;



      viewModelJavaLangObjectNull = (viewModel) != (null);
      if (viewModelJavaLangObjectNull) {


        viewModelPasswordInput = viewModel.getPasswordInput();

        boolean viewModelPasswordInputJavaLangObjectNull = false;
        viewModelPasswordInputJavaLangObjectNull = (viewModelPasswordInput) != (null);
        if (viewModelPasswordInputJavaLangObjectNull) {




          viewModelPasswordInput.setValue(((java.lang.String) (callbackArg_0)));
        }
      }
    }
  };
  /**
   * Starts at -1, so hasPendingBindings reports true even before the constructor's invalidateAll
   * replaces it with 0x8.
   */
  private long mDirtyFlags = -1L;

  public AccountInputBinding2(DataBindingComponent bindingComponent, View root) {
    // Nine slots: the root, the two text fields and the six ids registered above.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }
  private AccountInputBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // A local field count of 2 reserves observer slots 0 and 1, which updateLiveDataRegistration
    // uses for emailInput and passwordInput.
    super(bindingComponent, root, 2
        , (android.widget.LinearLayout) bindings[6]
        , (android.widget.Button) bindings[3]
        , (androidx.appcompat.widget.AppCompatCheckBox) bindings[7]
        , (android.widget.LinearLayout) bindings[4]
        , (com.google.android.material.textfield.TextInputEditText) bindings[1]
        , (com.google.android.material.textfield.TextInputEditText) bindings[2]
        , (android.widget.Button) bindings[8]
        , (android.widget.Button) bindings[5]
        );
    // The tags on these views are cleared once the views have been mapped.
    this.accountIdInput.setTag(null);
    this.passwordInput.setTag(null);
    this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Sets 0x8, so the first executeBindings runs every block, including the one that attaches the
    // watchers.
    invalidateAll();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      // Any nonzero bit, or the initial -1, means a pass is still owed.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 0x8L;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // localFieldId is the slot passed to updateLiveDataRegistration: 0 is emailInput and 1 is
    // passwordInput. Any other slot returns false.
    switch (localFieldId) {
      case 0 :
        return onChangeViewModelEmailInput((androidx.lifecycle.MediatorLiveData<java.lang.String>) object, fieldId);
      case 1 :
        return onChangeViewModelPasswordInput((androidx.lifecycle.MediatorLiveData<java.lang.String>) object, fieldId);
    }
    return false;
  }
  private boolean onChangeViewModelEmailInput(androidx.lifecycle.MediatorLiveData<java.lang.String> ViewModelEmailInput, int fieldId) {
    // Only fieldId 0 marks the field dirty and returns true; other ids return false and leave the
    // flags alone.
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewModelPasswordInput(androidx.lifecycle.MediatorLiveData<java.lang.String> ViewModelPasswordInput, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }

  @Override
  public void setViewModel(@Nullable AccountInputViewModel ViewModel) {
    // Setting 0x4 makes the next pass re-read both LiveData objects from the new model and move
    // the observer registrations to them. The watchers are not attached again, because 0x8 stays
    // clear.
    this.viewModel = ViewModel;
    synchronized(this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(3);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Copying and then zeroing under the lock means a change arriving while this pass runs sets
      // fresh bits for the next pass instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    AccountInputViewModel viewModel = this.viewModel;
    androidx.lifecycle.LiveData<java.lang.String> viewModelEmailInput = null;
    java.lang.String viewModelEmailInputGetValue = null;
    androidx.lifecycle.LiveData<java.lang.String> viewModelPasswordInput = null;
    java.lang.String viewModelPasswordInputGetValue = null;

    // 0xd is 0x1 | 0x4 | 0x8, so the email value is re-read after an email change, a new view
    // model or a full invalidation, but not after a password-only change (0x2).
    if ((dirtyFlags & 0xdL) != 0) {



        if (viewModel != null) {
          // read viewModel.emailInput
          viewModelEmailInput = viewModel.getEmailInput();
        }
        // Registering on every pass moves the slot-0 observer to the current model's LiveData.
        // With no view model, null is passed, the value stays null and the field is given null
        // text.
        updateLiveDataRegistration(0, viewModelEmailInput);


        if (viewModelEmailInput != null) {
          // read viewModel.emailInput.value
          viewModelEmailInputGetValue = viewModelEmailInput.getValue();
        }
    }
    // 0xe is 0x2 | 0x4 | 0x8. For example, with dirty 0x2, 0x2 & 0xd is 0 and 0x2 & 0xe is 2, so
    // only the password field is refreshed.
    if ((dirtyFlags & 0xeL) != 0) {



        if (viewModel != null) {
          // read viewModel.passwordInput
          viewModelPasswordInput = viewModel.getPasswordInput();
        }
        updateLiveDataRegistration(1, viewModelPasswordInput);


        if (viewModelPasswordInput != null) {
          // read viewModel.passwordInput.value
          viewModelPasswordInputGetValue = viewModelPasswordInput.getValue();
        }
    }
    if ((dirtyFlags & 0xdL) != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.accountIdInput, viewModelEmailInputGetValue);
    }
    // Watchers are attached only on a full invalidation. They read viewModel when fired, so
    // replacing the view model does not require attaching them again.
    if ((dirtyFlags & 0x8L) != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.accountIdInput, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, accountIdInputandroidTextAttrChanged);
      androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.passwordInput, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, passwordandroidTextAttrChanged);
    }
    if ((dirtyFlags & 0xeL) != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.passwordInput, viewModelPasswordInputGetValue);
    }
  }
}
