/*
 * Keeps the account id and password fields in two-way sync with LiveData on the view model. A
 * change to that LiveData reaches onFieldChange, which sets a bit in mDirtyFlags. executeBindings
 * then takes and clears the bits and updates only the fields whose bits are set. In the other
 * direction, text watchers added on the first full bind call the two listeners, which write typed
 * text back into the LiveData. setViewModel and invalidateAll also set bits, and the constructor
 * ends with invalidateAll so the first pass binds everything.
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
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.solnovik.toreba.android.R;
import com.solnovik.toreba.ui.account_input.AccountInputViewModel;
import com.google.android.material.textfield.TextInputEditText;

public class AccountInputFragmentBinding extends AccountInputBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Gives slots 3 to 8 by view id. Slots 0 to 2 (root, account field, password field) are found
     * by their layout tags, which the constructor clears afterwards.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    // 初始化 static sViews ID relationship
    static {
        sViewsWithIds.put(R.id.closeButton, 3);
        sViewsWithIds.put(R.id.footer, 4);
        sViewsWithIds.put(R.id.reissue, 5);
        sViewsWithIds.put(R.id.account_list, 6);
        sViewsWithIds.put(R.id.createAccountBox, 7);
        sViewsWithIds.put(R.id.nextButton, 8);
    }

    /**
     * The watcher calls this on each account text change. It writes the text to the view model's
     * email LiveData, and does nothing while no view model or LiveData is present.
     */
    @Nullable
    private androidx.databinding.InverseBindingListener accountIdListener = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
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
    private androidx.databinding.InverseBindingListener passwordListener = new androidx.databinding.InverseBindingListener() {
        @Override
                public void onChange() {
            // The local passwordInput declared below is the LiveData; on this line the name still
            // means the password view field.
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

    private final RelativeLayout rootLayout;

    // 0x1: 账号输入, 0x2: 密码输入, 0x4: viewModel, 0x8: 全部
    private long mDirtyFlags = -1L;

    public AccountInputFragmentBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    /**
     * LiveData changes arrive with field id 0. Returning true asks the base class to schedule a
     * rebind.
     */
    private boolean onChangeAccountIdText(androidx.lifecycle.MediatorLiveData<String> callerLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangePasswordText(androidx.lifecycle.MediatorLiveData<String> callerLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        // Slot numbers match updateLiveDataRegistration in executeBindings: 0 is the email
        // LiveData and 1 is the password LiveData.
        switch (localFieldId) {
            case 0 :
                return onChangeAccountIdText((androidx.lifecycle.MediatorLiveData<String>) object, fieldId);
            case 1 :
                return onChangePasswordText((androidx.lifecycle.MediatorLiveData<String>) object, fieldId);
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable AccountInputViewModel gameViewModel) {
        this.viewModel = gameViewModel;
        synchronized (this) {
            // 0x4 is in both masks that executeBindings uses, so a new view model reloads both
            // texts from its own LiveData.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs; 0x8 on its own selects both reloads and the watcher setup.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // The bits are taken and cleared under the lock, so a change that lands mid-bind sets
        // fresh bits for the next pass rather than being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        @Nullable AccountInputViewModel gameViewModel = viewModel;
        @Nullable String accountIdString = null;
        @Nullable String passwordString = null;

        // 0xd is 0x1|0x4|0x8 and 0xe is 0x2|0x4|0x8. A password change sets only 0x2: 0x2&0xd is
        // 0, so the account field is left alone, while 0x2&0xe is 2, so the password is reread.
        if ((dirtyFlags & 0xfL) != 0) {
            if ((dirtyFlags & 0xdL) != 0) {
                LiveData emailInput=null;
                if (gameViewModel!=null) {
                    emailInput = gameViewModel.getEmailInput();
                }
                // Points slot 0 at the current view model's LiveData so its later changes reach
                // onChangeAccountIdText; registering null clears the slot.
                updateLiveDataRegistration(0, emailInput);

                if (emailInput != null) {
                    accountIdString = (String) emailInput.getValue();
                }
            }
            if ((dirtyFlags & 0xeL) != 0) {
                LiveData passwordInput=null;
                if (gameViewModel!=null) {
                    passwordInput = gameViewModel.getPasswordInput();
                }
                updateLiveDataRegistration(1, passwordInput);

                if (passwordInput != null) {
                    passwordString = (String) passwordInput.getValue();
                }
            }
        }
        if ((dirtyFlags & 0xdL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.accountIdInput, accountIdString);
        }
        // Only invalidateAll sets 0x8, so the watchers are attached on the bind that follows it and
        // not on every change.
        if ((dirtyFlags & 0x8L) != 0) {
        // 首次绑定时注册输入监听
        androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(
                accountIdInput,
                null,
                null,
                null,
                accountIdListener);
        androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(
                passwordInput,
                null,
                null,
                null,
                passwordListener);
    }
        if ((dirtyFlags & 0xeL) != 0) {
                // setText skips a field whose text already matches, so the echo of text the user
                // just typed does not rewrite the field.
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
     * The 2 is the count of observed LiveData slots. Array order: 0 root, 1 account field, 2
     * password field, 3 close, 4 footer, 5 reissue, 6 account list, 7 checkbox, 8 next.
     */
    private AccountInputFragmentBinding(@NonNull final DataBindingComponent root,
                                 @NonNull final View view,
                                 @NonNull final Object[] bindings) {
        super(root, view,
                2,
                (LinearLayout) bindings[6],
                (Button) bindings[3],
                (AppCompatCheckBox) bindings[7],
                (LinearLayout) bindings[4],
                (TextInputEditText) bindings[1],
                (TextInputEditText) bindings[2],
                (Button) bindings[8],
                (Button) bindings[5]
        );
        this.accountIdInput.setTag(null);
        this.passwordInput.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        rootLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

}
