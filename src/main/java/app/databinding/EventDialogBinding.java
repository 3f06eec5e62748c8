/*
 * Declares the binding for the event_dialog layout: it holds three buttons and three text views
 * passed in by a generated subclass, plus a listener. The inflate methods go through
 * ViewDataBinding.inflateInternal, and setVariable routes variable id 2 to the abstract
 * setListener.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.solnovik.toreba.android.R;
import com.solnovik.toreba.ui.TBWebViewModel;

public abstract class EventDialogBinding extends ViewDataBinding {

    public final Button buttonOne;
    public final Button buttonTwo;
    public final Button buttonThree;

    public final TextView textTitle;
    public final TextView textMessage;
    public final TextView textStatus;

    /**
     * Listener slot for subclass implementations of setListener; nothing in this class reads it.
     */
    protected TBWebViewModel mListener;


    /**
     * Parameter order differs from field order (textStatus comes before textTitle), but each view
     * is stored in the field with its own name.
     */
    protected EventDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                       Button buttonOne, Button buttonTwo, Button buttonThree,
                                       TextView textStatus, TextView textTitle, TextView textMessage) {
        super(_bindingComponent, _root, _localFieldCount);

        this.buttonOne = buttonOne;
        this.buttonTwo = buttonTwo;
        this.buttonThree = buttonThree;
        this.textTitle = textTitle;
        this.textMessage = textMessage;
        this.textStatus = textStatus;
    }

    public abstract void setListener(TBWebViewModel listener);

    public static EventDialogBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Supplies the default binding component so callers need not pass one.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static EventDialogBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        return (EventDialogBinding)ViewDataBinding.inflateInternal(inflater, R.layout.event_dialog, root, attachToRoot, component);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only id 2 is accepted. A value that is not a TBWebViewModel fails the cast with
        // ClassCastException, and any other id returns false to signal it was not taken.
        if (2 == variableId) {
            setListener((TBWebViewModel) variable);
            return true;
        }
        return false;
    }
}
