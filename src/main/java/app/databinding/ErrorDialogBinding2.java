/*
 * Binds a dialog layout of three buttons and three text views to the LiveData getters of a
 * TBWebViewModel held as the listener. Each LiveData the listener exposes is registered under a
 * local field id from 0 to 5, and a change to it sets that field's bit in dirtyFlags through
 * onFieldChange. setListener and invalidateAll set the two bits that every mask includes.
 * executeBindings takes and clears the flags under the lock, re-reads only the getters whose bits
 * are set, and pushes the values into the views through TextViewBindingAdapter and
 * GameViews.setGoneIfEmpty.
 */
package app.databinding;

import android.view.View;

import com.solnovik.toreba.android.R;
import com.solnovik.toreba.ui.TBWebViewModel;
import com.solnovik.toreba.ui.game.GameViews;

/**
 * EventDialogBinding declares the six view fields and mListener; this class only fills them from
 * the layout and keeps them in step with the listener.
 */
public class ErrorDialogBinding2 extends EventDialogBinding {
    /**
     * Null tells mapBindings there are no included layouts to map.
     */
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Null because no view is mapped by resource id, so mapBindings fills the array only from
     * tagged views.
     */
    private static final android.util.SparseIntArray sViewsWithIds = null;

    /**
     * Root view at bindings index 0, held so its tag can be cleared; it receives no bound values.
     */
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    // One bit per observed field (0x1..0x20), 0x40 for the listener, 0x80 for a full rebind
    private long dirtyFlags = -1;

    /**
     * mapBindings walks root and returns 7 slots: index 0 is the root layout and 1 to 6 are the
     * bound views that the private constructor casts.
     */
    public ErrorDialogBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private ErrorDialogBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 6 is the number of local observable fields, matching ids 0 to 5 in onFieldChange and
        // updateLiveDataRegistration; the views are cast from fixed indexes, so the layout must
        // put matching view types at those slots or the casts throw.
        super(bindingComponent, root, 6
                , (android.widget.Button) bindings[4]
                , (android.widget.Button) bindings[6]
                , (android.widget.Button) bindings[5]
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[2]
                , (android.widget.TextView) bindings[1]
        );
        // Clears the tag mapBindings used to locate each view.
        this.buttonOne.setTag(null);
        this.buttonTwo.setTag(null);
        this.buttonThree.setTag(null);
        this.textTitle.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.textMessage.setTag(null);
        this.textStatus.setTag(null);
        // Links the root view to this binding so the binding can be found from the view.
        setRootTag(root);
        // Requests the first pass with everything dirty, so each view is set even before a
        // listener exists; with a null listener every value written is null.
        invalidateAll();
    }

    /**
     * True whenever any bit is left, which includes the 0x80 of a full rebind and any field bit
     * set since the last pass.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets only 0x80, not every bit: each mask in executeBindings contains 0x80, so this alone
     * reruns every block.
     */
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x80L;
        }
        requestRebind();
    }

    /**
     * localFieldId is the id passed to updateLiveDataRegistration in executeBindings, so ids 0 to
     * 5 must stay paired with the same getters there; an unknown id returns false and causes no
     * rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onFirstStringChanged((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onFifthStringChanged((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 2 :
                return onFourthStringChanged((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 3 :
                return onSecondStringChanged((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 4 :
                return onThirdStringChanged((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 5 :
                return onIntegerChanged((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
        }
        return false;
    }

    /**
     * Only fieldId 0, a change of the whole LiveData value, sets bit 0x1 (getErrorText, shown in
     * textMessage); returning true lets the base class schedule a rebind, and the other five
     * handlers follow the same pattern.
     */
    private boolean onFirstStringChanged(androidx.lifecycle.MutableLiveData<java.lang.String> FirstString, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x2 covers getSubtitleText, which fills textStatus.
     */
    private boolean onFifthStringChanged(androidx.lifecycle.MutableLiveData<java.lang.String> FifthString, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x4 covers getMessageText, which fills buttonThree.
     */
    private boolean onFourthStringChanged(androidx.lifecycle.MutableLiveData<java.lang.String> FourthString, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x8 covers getTitleText, which fills buttonOne.
     */
    private boolean onSecondStringChanged(androidx.lifecycle.MutableLiveData<java.lang.String> SecondString, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x10 covers getButtonText, which fills buttonTwo.
     */
    private boolean onThirdStringChanged(androidx.lifecycle.MutableLiveData<java.lang.String> ThirdString, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    dirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x20 covers getProgressValue, which textTitle formats.
     */
    private boolean onIntegerChanged(androidx.lifecycle.MutableLiveData<java.lang.Integer> Integer, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    dirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    /**
     * Stores the listener first, then sets 0x40, which is in every mask, so the next pass calls
     * all six getters and re-registers observers on the LiveData the new listener returns.
     */
    @Override
    public void setListener(TBWebViewModel Listener) {
        this.mListener = Listener;
        synchronized(this) {
            dirtyFlags |= 0x40L;
        }
        // Announces the change under bindable id 2 before the rebind is requested.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    /**
     * Copying and zeroing the flags under the lock means a change that lands while views are being
     * updated sets a fresh bit and gets its own pass instead of being lost.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        androidx.lifecycle.MutableLiveData<java.lang.String> SecondString = null;
        java.lang.String FifthStringGet = null;
        java.lang.String SecondStringGet = null;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> Integer = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> FirstString = null;
        java.lang.Integer ErrorCodeGet = null;
        TBWebViewModel listener = mListener;
        java.lang.String ErrorCodeToStringJavaLangObject = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> FourthString = null;
        java.lang.String FourthStringGet = null;
        java.lang.String countTextAndroidStringRJavaLangObject = null;
        java.lang.String ThirdStringGet = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> ThirdString = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> FifthString = null;
        java.lang.String FirstStringGet = null;

        // Each inner mask is one field bit plus 0x40 and 0x80; for example, an error text change
        // leaves 0x01, so only the 0xc1 blocks run and only textMessage is rewritten.
        if ((dirtyFlags & 0xffL) != 0) {
            if ((dirtyFlags & 0xc1L) != 0) {
                    if (listener != null) {
                        // read listener.getErrorText()
                        FirstString = listener.getErrorText();
                    }
                    // Registration runs even when the LiveData is null, which detaches whatever
                    // was observed under id 0 before.
                    updateLiveDataRegistration(0, FirstString);

                if (FirstString != null) {
                    // read listener.getErrorText().getValue()
                    FirstStringGet = FirstString.getValue();
                }
            }
            if ((dirtyFlags & 0xc2L) != 0) {
                    if (listener != null) {
                        // read listener.getSubtitleText()
                        FifthString = listener.getSubtitleText();
                    }
                    updateLiveDataRegistration(1, FifthString);

                if (FifthString != null) {
                    // read listener.getSubtitleText().getValue()
                    FifthStringGet = FifthString.getValue();
                }
            }
            if ((dirtyFlags & 0xc4L) != 0) {
                    if (listener != null) {
                        // read listener.getMessageText()
                        FourthString = listener.getMessageText();
                    }
                    updateLiveDataRegistration(2, FourthString);

                if (FourthString != null) {
                    // read listener.getMessageText().getValue()
                    FourthStringGet = FourthString.getValue();
                }
            }
            if ((dirtyFlags & 0xc8L) != 0) {
                    if (listener != null) {
                        // read listener.getTitleText()
                        SecondString = listener.getTitleText();
                    }
                    updateLiveDataRegistration(3, SecondString);

                if (SecondString != null) {
                    // read listener.getTitleText().getValue()
                    SecondStringGet = SecondString.getValue();
                }
            }
            if ((dirtyFlags & 0xd0L) != 0) {
                    if (listener != null) {
                        // read listener.getButtonText()
                        ThirdString = listener.getButtonText();
                    }
                    updateLiveDataRegistration(4, ThirdString);

                if (ThirdString != null) {
                    // read listener.getButtonText().getValue()
                    ThirdStringGet = ThirdString.getValue();
                }
            }
            // If getProgressValue holds 42, textTitle gets the DIALOG_ERROR_CODE string formatted
            // with 42 and setGoneIfEmpty gets "42"; if it holds null, toString is skipped and both
            // receive null arguments.
            if ((dirtyFlags & 0xe0L) != 0) {
                    if (listener != null) {
                        // read listener.getProgressValue()
                        Integer = listener.getProgressValue();
                    }
                    updateLiveDataRegistration(5, Integer);

                if (Integer != null) {
                    // read listener.getProgressValue().getValue()
                    ErrorCodeGet = Integer.getValue();
                }


                    // read (listener.getProgressValue().getValue()).toString()
                    ErrorCodeToStringJavaLangObject = (ErrorCodeGet) != null ? (ErrorCodeGet).toString() : null;

                    // read getString(R.string.DIALOG_ERROR_CODE, listener.getProgressValue().getValue())
                    countTextAndroidStringRJavaLangObject = textTitle.getResources().getString(R.string.DIALOG_ERROR_CODE, ErrorCodeGet);
            }
        }
        // Writes use the same masks as the reads above, so every value written here was read in
        // this pass.
        if ((dirtyFlags & 0xc8L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.buttonOne, SecondStringGet);
            GameViews.setGoneIfEmpty(this.buttonOne, SecondStringGet);
        }
        if ((dirtyFlags & 0xd0L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.buttonTwo, ThirdStringGet);
            GameViews.setGoneIfEmpty(this.buttonTwo, ThirdStringGet);
        }
        if ((dirtyFlags & 0xc4L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.buttonThree, FourthStringGet);
            GameViews.setGoneIfEmpty(this.buttonThree, FourthStringGet);
        }
        // textTitle's text and its visibility come from different values: the formatted string
        // sets the text, the bare number as a string goes to setGoneIfEmpty.
        if ((dirtyFlags & 0xe0L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textTitle, countTextAndroidStringRJavaLangObject);
            GameViews.setGoneIfEmpty(this.textTitle, ErrorCodeToStringJavaLangObject);
        }
        // textMessage gets no setGoneIfEmpty call, so this binding never changes its visibility.
        if ((dirtyFlags & 0xc1L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textMessage, FirstStringGet);
        }
        // Bit 0x2 from the subtitle getter rewrites textStatus and hides it through setGoneIfEmpty
        // when the text is empty.
        if ((dirtyFlags & 0xc2L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textStatus, FifthStringGet);
            GameViews.setGoneIfEmpty(this.textStatus, FifthStringGet);
        }
    }

}
