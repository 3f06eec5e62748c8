/*
 * ButterKnife binding for TBDialogLoading: assigns the dialog_message view to messageView, failing
 * through findRequiredViewAsType when that view is missing or of another type, and unbind clears
 * both references.
 */
package com.solnovik.toreba.view;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solnovik.toreba.android.R;

public class TBDialogLoading_ViewBinding implements Unbinder {
    private TBDialogLoading target;

    public TBDialogLoading_ViewBinding(TBDialogLoading target, View source) {
        this.target = target;

        target.messageView = Utils.findRequiredViewAsType(source, R.id.dialog_message, "field 'messageView'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        // The null check makes a second unbind a no-op.
        if (target != null) {
            target.messageView = null;
            target = null;
        }
    }
}
