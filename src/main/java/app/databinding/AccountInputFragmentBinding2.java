/*
 * Gives the same two-way binding as the other account input binding, with the listener fields
 * declared after executeBindings. A LiveData change goes through onFieldChange to a dirty bit.
 * executeBindings reads and clears the bits and pushes only the affected values into the text
 * fields. The watchers added on the first full bind send typed text back through the listeners
 * into the view model's LiveData. mDirtyFlags starts with every bit set, and the constructor's
 * invalidateAll replaces that with 0x8, so the first pass loads both values and installs the
 * watchers.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.solnovik.toreba.android.R;
import com.solnovik.toreba.ui.account_input.AccountInputViewModel;
import com.google.android.material.textfield.TextInputEditText;

public class AccountInputFragmentBinding2 extends AccountInputBinding {

    @Nullable
    @SuppressWarnings("unused")
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Layout ids for slots 3 to 8. The constructor takes slots 0 to 2 from layout tags, then
     * clears those tags.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.closeButton, 3);
        sViewsWithIds.put(R.id.footer, 4);
        sViewsWithIds.put(R.id.reissue, 5);
        sViewsWithIds.put(R.id.account_list, 6);
        sViewsWithIds.put(R.id.createAccountBox, 7);
        sViewsWithIds.put(R.id.nextButton, 8);
    }

    @NonNull
    private final RelativeLayout rootLayout;

    // 0x1: 账号输入, 0x2: 密码输入, 0x4: viewModel, 0x8: 全部
    private long mDirtyFlags = -1L;

    /**
     * Only field id 0, the id that LiveData changes come with, marks the account text. Returning
     * true lets the base class request a rebind.
     */
    private boolean onChangeAccountIdText(androidx.lifecycle.MediatorLiveData<String> caller, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * The slot 1 counterpart, setting 0x2 for the password text.
     */
    private boolean onChangePasswordText(androidx.lifecycle.MediatorLiveData<String> caller, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The casts rely on slots 0 and 1 holding the email and password LiveData registered in
        // executeBindings.
        switch (localFieldId) {
            case 0:
                return onChangeAccountIdText((androidx.lifecycle.MediatorLiveData<String>) object, fieldId);
            case 1:
                return onChangePasswordText((androidx.lifecycle.MediatorLiveData<String>) object, fieldId);
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable AccountInputViewModel gameViewModel) {
        this.viewModel = gameViewModel;
        synchronized (this) {
            // Setting 0x4 reloads both texts, since it falls within both the 0xd and 0xe masks.
            mDirtyFlags |= 0x4L;
        }
        // Id 3 is the same id that setVariable maps to setViewModel.
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    public void invalidateAll() {
        synchronized (this) {
            // 0x8 is the bit checked before adding the watchers, and it also selects both reloads.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // The copy and the reset happen together under the lock, so bits set by another thread
        // after the reset remain for the next pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        @Nullable AccountInputViewModel gameViewModel = viewModel;
        @Nullable String accountIdString = null;
        @Nullable String passwordString = null;

        // Worked case: an account edit sets 0x1. 0x1&0xd is 1, so the email is reread, while
        // 0x1&0xe is 0, so the password field keeps its text.
        if ((dirtyFlags & 0xfL) != 0) {
            if ((dirtyFlags & 0xdL) != 0) {
                LiveData emailInput = null;
                if (gameViewModel != null) {
                    emailInput = gameViewModel.getEmailInput();
                }
                // Moves slot 0's observer onto the current view model's email LiveData; passing
                // null drops the old registration.
                updateLiveDataRegistration(0, emailInput);

                if (emailInput != null) {
                    accountIdString = (String) emailInput.getValue();
                }
            }
            if ((dirtyFlags & 0xeL) != 0) {
                LiveData passwordInput = null;
                if (gameViewModel != null) {
                    passwordInput = gameViewModel.getPasswordInput();
                }
                // The same move for slot 1 and the password LiveData.
                updateLiveDataRegistration(1, passwordInput);

                if (passwordInput != null) {
                    passwordString = (String) passwordInput.getValue();
                }
            }
        }
        if ((dirtyFlags & 0xdL) != 0) {
            // A null value, from no view model or an unset LiveData, leaves the field empty.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.accountIdInput, accountIdString);
        }
        // Only set by invalidateAll, so the watchers are added once after construction and not on each
        // text change.
        if ((dirtyFlags & 0x8L) != 0) {
            // 首次绑定时注册输入监听
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(accountIdInput, null, null, null, accountIdListener);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(passwordInput, null, null, null, passwordListener);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.passwordInput, passwordString);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    /**
     * Field initializers run before the constructor body calls invalidateAll. Both listeners therefore
     * exist by the first executeBindings, even though they are declared after it.
     */
    @Nullable
    private InverseBindingListener accountIdListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Reached through the watcher after each account text edit. With no view model or
            // LiveData, the text goes nowhere.
            String accountId = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(accountIdInput);
            AccountInputViewModel vm = viewModel;
            if (vm != null) {
                androidx.lifecycle.MutableLiveData emailInput = vm.getEmailInput();
                if (emailInput != null) {
                    emailInput.setValue(accountId);
                }
            }
        }
    };
    @Nullable
    private InverseBindingListener passwordListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // The passwordInput local below is the LiveData, so this line still reads the view
            // field.
            String password = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(passwordInput);
            AccountInputViewModel vm = viewModel;
            if (vm != null) {
                androidx.lifecycle.MutableLiveData passwordInput = vm.getPasswordInput();
                if (passwordInput != null) {
                    passwordInput.setValue(password);
                }
            }
        }
    };

    public AccountInputFragmentBinding2(@NonNull final DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    /**
     * Slot order: 0 root, 1 account field, 2 password field, 3 close, 4 footer, 5 reissue, 6
     * account list, 7 checkbox, 8 next. The 2 is the number of LiveData slots watched.
     */
    private AccountInputFragmentBinding2(@NonNull final DataBindingComponent bindingComponent,
                                 @NonNull final View root, @NonNull final Object[] bindings) {
        super(bindingComponent, root
        , 2,
            (LinearLayout)bindings[6],
            (Button)bindings[3],
            (AppCompatCheckBox)bindings[7],
            (LinearLayout)bindings[4],
            (TextInputEditText)bindings[1],
            (TextInputEditText)bindings[2],
            (Button)bindings[8],
            (Button)bindings[5]
        );
            this.accountIdInput.setTag(null);
            this.passwordInput.setTag(null);
            this.rootLayout = (RelativeLayout) bindings[0];
            rootLayout.setTag(null);
            setRootTag(root);
            // Queues the first full bind.
            invalidateAll();
    }

}
