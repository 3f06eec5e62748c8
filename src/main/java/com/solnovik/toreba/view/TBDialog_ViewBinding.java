package com.solnovik.toreba.view;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.solnovik.toreba.android.R;

/**
 * Fills every TBDialog view field from source by id. ButterKnife.bind runs this in the TBDialog
 * constructor, so the buttons, texts, scroll view and checkbox are set before any DialogBuilder
 * setter touches them.
 */
public class TBDialog_ViewBinding implements Unbinder {
    private TBDialog target;

    public TBDialog_ViewBinding(TBDialog target, View source) {
        this.target = target;

        target.positiveButton = butterknife.a.b.b(source, R.id.btnPositive, "field 'positiveButton'", Button.class);
        target.negativeButton = butterknife.a.b.b(source, R.id.btnNegative, "field 'negativeButton'", Button.class);
        target.neutralButton = butterknife.a.b.b(source, R.id.btnNeutral, "field 'neutralButton'", Button.class);
        target.titleText = butterknife.a.b.b(source, R.id.txtTitle, "field 'titleText'", TextView.class);
        target.messageText = butterknife.a.b.b(source, R.id.txtMessage, "field 'messageText'", TextView.class);
        target.errorText = butterknife.a.b.b(source, R.id.txtErrorCode, "field 'errorText'", TextView.class);
        target.scrollView = butterknife.a.b.b(source, R.id.scrollMessage, "field 'scrollView'", ScrollView.class);
        target.checkBox = butterknife.a.b.b(source, R.id.dialog_check_box, "field 'checkBox'", CheckBox.class);
    }

}
