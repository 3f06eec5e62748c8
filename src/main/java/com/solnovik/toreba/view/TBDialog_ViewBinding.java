/*
 * ButterKnife binding for TBDialog: looks up eight views by id in the source view and writes them
 * into the dialog's package-private fields, which is why those fields are not private. unbind
 * nulls every field and the target.
 */
package com.solnovik.toreba.view;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solnovik.toreba.android.R;

public class TBDialog_ViewBinding implements Unbinder {
    private TBDialog target;

    /**
     * Each lookup is required, so a layout lacking any of these ids, or holding a view of another
     * type under one, makes binding fail instead of leaving a null field.
     */
    public TBDialog_ViewBinding(TBDialog target, View source) {
        this.target = target;

        target.positiveButton = Utils.findRequiredViewAsType(source, R.id.btnPositive, "field 'positiveButton'", Button.class);
        target.negativeButton = Utils.findRequiredViewAsType(source, R.id.btnNegative, "field 'negativeButton'", Button.class);
        target.neutralButton = Utils.findRequiredViewAsType(source, R.id.btnNeutral, "field 'neutralButton'", Button.class);
        target.titleText = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'titleText'", TextView.class);
        target.messageText = Utils.findRequiredViewAsType(source, R.id.txtMessage, "field 'messageText'", TextView.class);
        target.errorText = Utils.findRequiredViewAsType(source, R.id.txtErrorCode, "field 'errorText'", TextView.class);
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollMessage, "field 'scrollView'", ScrollView.class);
        target.checkBox = Utils.findRequiredViewAsType(source, R.id.dialog_check_box, "field 'checkBox'", CheckBox.class);
    }

    @Override
    public void unbind() {
        // Clearing target first-time through makes a repeated call a no-op.
        if (target != null) {
            target.positiveButton = null;
            target.negativeButton = null;
            target.neutralButton = null;
            target.titleText = null;
            target.messageText = null;
            target.errorText = null;
            target.scrollView = null;
            target.checkBox = null;
            target = null;
        }
    }

}
