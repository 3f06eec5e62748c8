package com.solnovik.toreba.view;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import com.solnovik.toreba.android.R;

/**
 * Assigns messageView from R.id.dialog_message in source. ButterKnife.bind finds this class by its
 * name.
 */
public class TBDialogLoading_ViewBinding implements Unbinder {
    private TBDialogLoading target;

    public TBDialogLoading_ViewBinding(TBDialogLoading target, View source) {
        this.target = target;

        target.messageView = butterknife.a.b.b(source, R.id.dialog_message, "field 'messageView'", RelativeLayout.class);
    }
}
