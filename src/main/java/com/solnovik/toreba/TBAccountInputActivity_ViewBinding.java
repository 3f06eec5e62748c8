/*
 * Wires TBAccountInputActivity's views and click handlers in the Butter Knife binder pattern. The
 * constructor looks up each required view in source, assigns it to the activity's field, and
 * attaches debouncing click listeners that call login, close and forgotPassword. unbind reverses
 * this by clearing the fields and detaching the listeners, so the views and the activity stop
 * referring to each other.
 */
package com.solnovik.toreba;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solnovik.toreba.android.R;

public class TBAccountInputActivity_ViewBinding implements Unbinder {

    private TBAccountInputActivity target;
    /**
     * The clickable views are kept here so unbind can still reach them after the target's fields
     * have been nulled.
     */
    private View nextButtonView;
    private View closeButtonView;
    private View reissueView;


    public TBAccountInputActivity_ViewBinding(TBAccountInputActivity target, View source) {
        this.target = target;
        // findRequiredViewAsType throws if the id is absent or the view has another type; the
        // quoted text names the field in that error.
        target.emailBox = Utils.findRequiredViewAsType(source, R.id.loginMailAddress, "field 'emailBox'", EditText.class);
        target.passwordBox = Utils.findRequiredViewAsType(source, R.id.loginPassword, "field 'passwordBox'", EditText.class);
        View nextButtonView = Utils.findRequiredView(source, R.id.nextButton, "field 'nextButton' and method 'login'");
        target.nextButton = Utils.castView(nextButtonView, R.id.nextButton, "field 'nextButton'", Button.class);
        this.nextButtonView = nextButtonView;
        // The debouncing listener drops further clicks until the current one has been handled, so
        // a quick double tap cannot start two logins.
        nextButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.login();
            }
        });
        View closeButtonView = Utils.findRequiredView(source, R.id.closeButton, "field 'closeButton' and method 'close'");
        target.closeButton = Utils.castView(closeButtonView, R.id.closeButton, "field 'closeButton'", Button.class);
        this.closeButtonView = closeButtonView;
        closeButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.close();
            }
        });
        target.registerCheckBox = Utils.findRequiredViewAsType(source, R.id.createAccountBox, "field 'registerCheckBox'", CheckBox.class);
        View reissue = Utils.findRequiredView(source, R.id.reissue, "field 'reissue' and method 'forgotPassword'");
        target.reissue = Utils.castView(reissue, R.id.reissue, "field 'reissue'", Button.class);
        this.reissueView = reissue;
        reissue.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.forgotPassword();
            }
        });
    }

    @Override
    public void unbind() {
        // target is nulled inside the block, so a second unbind call does nothing.
        if (target != null) {
            target.emailBox = null;
            target.passwordBox = null;
            target.nextButton = null;
            target.closeButton = null;
            target.registerCheckBox = null;
            target.reissue = null;
            target = null;
            nextButtonView.setOnClickListener(null);
            closeButtonView.setOnClickListener(null);
            reissueView.setOnClickListener(null);
        }
    }

}
