/*
 * Binds a dialog of three buttons and three text views, inside a constraint-layout root, to six
 * LiveData sources read from a TBWebViewModel listener. Each source owns one bit of mDirtyFlags
 * (0x1–0x20), the listener owns 0x40 and a full invalidation owns 0x80. Change callbacks and
 * setListener only set bits and request a rebind. executeBindings then takes a snapshot of the
 * flags and clears them, re-reads and re-registers only the sources whose masks match, and writes
 * the values into the views. It also passes most of them to a helper that decides their
 * visibility.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import androidx.databinding.adapters.TextViewBindingAdapter;

import com.solnovik.toreba.android.R;
import com.solnovik.toreba.ui.TBWebViewModel;

/**
 * Extends EventDialogBinding, which declares the button and text view fields and mListener that
 * this class fills in. This subclass adds the root view reference and the dirty-flag bookkeeping.
 */
public class ErrorDialogBinding extends EventDialogBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Both tables are null, so no layouts are included and no view is mapped by id alone.
        // mapBindings locates all seven views through the layout's binding tags.
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final ConstraintLayout constraintRoot;
    // Binding Fields
    private long mDirtyFlags = -1;

    /**
     * mapBindings fills a seven-slot array in which index 0 is the root layout and indices 1–6 are
     * the text views and buttons. The private constructor distributes that array.
     */
    public ErrorDialogBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private ErrorDialogBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 6 is the count of observable slots, matching cases 0–5 in onFieldChange. Buttons
        // come from array slots 4–6 and text views from 1–3, in the order the superclass
        // constructor takes them.
        super(bindingComponent, root, 6
            , (android.widget.Button) bindings[4]
            , (android.widget.Button) bindings[6]
            , (android.widget.Button) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        // Clears the binding tags from each view now that mapBindings has used them to find it.
        this.buttonOne.setTag(null);
        this.buttonTwo.setTag(null);
        this.buttonThree.setTag(null);
        this.textTitle.setTag(null);
        this.constraintRoot = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.constraintRoot.setTag(null);
        this.textMessage.setTag(null);
        this.textStatus.setTag(null);
        // Links the root view to this binding object so the binding can later be retrieved from
        // the view.
        this.setRootTag(root);
        // Replaces the initial -1 with 0x80. Every mask in executeBindings contains 0x80, so the
        // first pass fetches and writes everything.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads the flags under the same lock the setters use. Any nonzero bit, including the 0x80
        // left by the constructor, means a pass is still owed.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Slot 5 (error code) sets bit 0x20. Only a fieldId of 0 marks the slot dirty and returns
     * true, which lets the framework schedule a rebind. Any other fieldId returns false and leaves
     * the flags untouched.
     */
    private boolean onChangeErrorCodeState(androidx.lifecycle.MutableLiveData<Integer> state, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 0 sets bit 0x1, with the same fieldId contract as the other handlers.
     */
    private boolean onChangeTitleState(androidx.lifecycle.MutableLiveData<String> state, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 3 sets bit 0x8. It is registered with the LiveData returned by getTitleText.
     */
    private boolean onChangeNegativeText(androidx.lifecycle.MutableLiveData<String> state, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 4 sets bit 0x10. It is registered with the LiveData from getButtonText.
     */
    private boolean onChangePositiveText(androidx.lifecycle.MutableLiveData<String> state, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 2 sets bit 0x4. It is registered with the LiveData from getMessageText.
     */
    private boolean onChangeMessageText(androidx.lifecycle.MutableLiveData<String> state, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 1 sets bit 0x2. It is registered with the LiveData from getSubtitleText.
     */
    private boolean onChangeSubtitleText(androidx.lifecycle.MutableLiveData<String> state, int fieldId) {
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
        // The local slot ids are the ones passed to updateLiveDataRegistration in executeBindings.
        // Each cast relies on the slot holding the type registered for it, and an unknown slot
        // returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeTitleState((androidx.lifecycle.MutableLiveData<String>) object, fieldId);
            case 1 :
                return onChangeSubtitleText((androidx.lifecycle.MutableLiveData<String>) object, fieldId);
            case 2 :
                return onChangeMessageText((androidx.lifecycle.MutableLiveData<String>) object, fieldId);
            case 3 :
                return onChangeNegativeText((androidx.lifecycle.MutableLiveData<String>) object, fieldId);
            case 4 :
                return onChangePositiveText((androidx.lifecycle.MutableLiveData<String>) object, fieldId);
            case 5 :
                return onChangeErrorCodeState((androidx.lifecycle.MutableLiveData<Integer>) object, fieldId);
        }
        return false;
    }

    /**
     * Stores the listener, sets 0x40, notifies property id 2 and requests a rebind. Every fetch
     * mask includes 0x40, so the next pass re-reads all six LiveData objects from the new listener
     * and moves the registrations over to them.
     */
    @Override
    public void setListener(@Nullable TBWebViewModel Listener) {
        this.mListener = Listener;
        synchronized (this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    /**
     * Assigns instead of OR-ing. Because 0x80 is in every mask, any single-source bits pending
     * before this call are covered anyway.
     */
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and zeroes the flags in one locked step. A change that arrives while views are
        // being written sets a fresh bit for a later pass instead of being wiped.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.solnovik.toreba.ui.TBWebViewModel listener = this.mListener;
        java.lang.String listenerTitleValue = null;
        java.lang.String listenerSubtitleValue = null;
        java.lang.String listenerMessageValue = null;
        java.lang.String listenerNegativeTextValue = null;
        java.lang.String listenerPositiveTextValue = null;
        java.lang.String errorCodeText = null;
        java.lang.String errorCodeMessage = null;
        LiveData listenerTitle = null;
        LiveData listenerSubtitle = null;
        LiveData listenerMessage = null;
        LiveData listenerNegativeText = null;
        LiveData listenerPositiveText = null;
        LiveData listenerErrorCode = null;

        // 0xff covers bits 0–7. As an example, if only the subtitle changed, dirtyFlags is 0x2:
        // 0x2 & 0xc2 is nonzero while every other mask gives zero, so only the subtitle is re-read
        // and only textStatus is rewritten.
        if ((dirtyFlags & 0xffL) != 0) {
            if ((dirtyFlags & 0xc1L) != 0) {
                if (listener != null) {
                    listenerTitle = listener.getErrorText();
                }
                // Registration runs even when the listener is null. Passing null drops whatever
                // slot 0 observed before, so a replaced listener's LiveData stops notifying this
                // binding.
                this.updateLiveDataRegistration(0, listenerTitle);
                if (listenerTitle != null) {
                    listenerTitleValue = (java.lang.String) listenerTitle.getValue();
                }
            }
            if ((dirtyFlags & 0xc2L) != 0) {
                if (listener != null) {
                    listenerSubtitle = listener.getSubtitleText();
                }
                this.updateLiveDataRegistration(1, listenerSubtitle);
                if (listenerSubtitle != null) {
                    listenerSubtitleValue = (java.lang.String) listenerSubtitle.getValue();
                }
            }
            if ((dirtyFlags & 0xc4L) != 0) {
                if (listener != null) {
                    listenerMessage = listener.getMessageText();
                }
                this.updateLiveDataRegistration(2, listenerMessage);
                if (listenerMessage != null) {
                    listenerMessageValue = (java.lang.String) listenerMessage.getValue();
                }
            }
            if ((dirtyFlags & 0xc8L) != 0) {
                if (listener != null) {
                    // Slot 3 is filled from getTitleText, and its value later goes to buttonOne.
                    listenerNegativeText = listener.getTitleText();
                }
                this.updateLiveDataRegistration(3, listenerNegativeText);
                if (listenerNegativeText != null) {
                    listenerNegativeTextValue = (java.lang.String) listenerNegativeText.getValue();
                }
            }
            if ((dirtyFlags & 0xd0L) != 0) {
                if (listener != null) {
                    listenerPositiveText = listener.getButtonText();
                }
                this.updateLiveDataRegistration(4, listenerPositiveText);
                if (listenerPositiveText != null) {
                    listenerPositiveTextValue = (java.lang.String) listenerPositiveText.getValue();
                }
            }
            if ((dirtyFlags & 0xe0L) != 0) {
                if (listener != null) {
                    listenerErrorCode = listener.getProgressValue();
                }
                this.updateLiveDataRegistration(5, listenerErrorCode);
                // Stays null when there is no listener or the LiveData holds no value yet.
                java.lang.Integer listenerErrorCodeValue = null;
                if (listenerErrorCode != null) {
                    listenerErrorCodeValue = (java.lang.Integer) listenerErrorCode.getValue();
                }
                // errorCodeText is the plain number as a string, or null when there is no value.
                // The message on the next line formats the DIALOG_ERROR_CODE resource with the
                // same Integer, using textTitle's resources.
                errorCodeText = ((listenerErrorCodeValue != null) ? listenerErrorCodeValue.toString() : null);
                errorCodeMessage = this.textTitle.getResources().getString(R.string.DIALOG_ERROR_CODE, listenerErrorCodeValue);
            }
        }
        // The write phase reuses the fetch masks, so a view is touched only when one of its
        // sources, the listener or a full invalidation is dirty. buttonOne receives the slot 3
        // value as its text and as the argument for its visibility helper.
        if ((dirtyFlags & 0xc8L) != 0) {
            TextViewBindingAdapter.setText(this.buttonOne, listenerNegativeTextValue);
            com.solnovik.toreba.ui.game.GameViews.setGoneIfEmpty(this.buttonOne, listenerNegativeTextValue);
        }
        if ((dirtyFlags & 0xd0L) != 0) {
            TextViewBindingAdapter.setText(this.buttonTwo, listenerPositiveTextValue);
            com.solnovik.toreba.ui.game.GameViews.setGoneIfEmpty(this.buttonTwo, listenerPositiveTextValue);
        }
        if ((dirtyFlags & 0xc4L) != 0) {
            // buttonThree shows the message value from slot 2. The same value goes to its
            // visibility helper.
            TextViewBindingAdapter.setText(this.buttonThree, listenerMessageValue);
            com.solnovik.toreba.ui.game.GameViews.setGoneIfEmpty(this.buttonThree, listenerMessageValue);
        }
        if ((dirtyFlags & 0xe0L) != 0) {
            // textTitle gets the formatted message as its text, but its visibility helper receives
            // errorCodeText. The visibility therefore depends on whether a code value exists, not
            // on the formatted string.
            TextViewBindingAdapter.setText(this.textTitle, errorCodeMessage);
            com.solnovik.toreba.ui.game.GameViews.setGoneIfEmpty(this.textTitle, errorCodeText);
        }
        if ((dirtyFlags & 0xc1L) != 0) {
            // textMessage gets the slot 0 value with no visibility helper call, so this binding
            // never changes its visibility.
            TextViewBindingAdapter.setText(this.textMessage, listenerTitleValue);
        }
        if ((dirtyFlags & 0xc2L) != 0) {
            // textStatus shows the subtitle value from slot 1, and its visibility helper receives
            // the same string.
            TextViewBindingAdapter.setText(this.textStatus, listenerSubtitleValue);
            com.solnovik.toreba.ui.game.GameViews.setGoneIfEmpty(this.textStatus, listenerSubtitleValue);
        }
    }
    // flag mapping
    // flag 0 0x1L: listener.title
    // flag 1 0x2L: listener.subtitle
    // flag 2 0x4L: listener.message
    // flag 3 0x8L: listener.negativeText
    // flag 4 0x10L: listener.positiveText
    // flag 5 0x20L: listener.errorCode
    // flag 6 0x40L: listener
    // flag 7 0x80L: null
}
