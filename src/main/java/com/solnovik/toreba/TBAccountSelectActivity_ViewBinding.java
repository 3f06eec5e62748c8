/*
 * Binds TBAccountSelectActivity's next button and radio group, and routes clicks through
 * debouncing listeners: the next button calls login and the input_account view calls
 * startAccountInput. unbind clears both fields and detaches both listeners.
 */
package com.solnovik.toreba;

import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solnovik.toreba.android.R;

public class TBAccountSelectActivity_ViewBinding implements Unbinder {
    private TBAccountSelectActivity target;
    private View nextButtonView;
    private View inputAccountView;

    public TBAccountSelectActivity_ViewBinding(TBAccountSelectActivity target, View source) {
        this.target = target;

        View nextButtonView = Utils.findRequiredView(source, R.id.nextButton, "field 'nextButton' and method 'login'");
        target.nextButton = Utils.castView(nextButtonView, R.id.nextButton, "field 'nextButton'", Button.class);
        this.nextButtonView = nextButtonView;
        nextButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.login();
            }
        });
        target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radioGroup, "field 'radioGroup'", RadioGroup.class);

        // input_account has no field on the activity; only its listener is stored so that unbind
        // can remove it.
        View inputAccountView = Utils.findRequiredView(source, R.id.input_account, "method 'startAccountInput'");
        this.inputAccountView = inputAccountView;
        inputAccountView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.startAccountInput();
            }
        });
    }

    @Override
    public void unbind() {
        // Nulling target inside the block makes a repeated unbind a no-op.
        if (target != null) {
            target.nextButton = null;
            target.radioGroup = null;
            target = null;
            nextButtonView.setOnClickListener(null);
            inputAccountView.setOnClickListener(null);
        }
    }

}
