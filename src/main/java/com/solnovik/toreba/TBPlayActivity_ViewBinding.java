/*
 * Assigns TBPlayActivity's back, camera, check-ticket and purchase buttons and its prize preview
 * to the activity's fields, and unbind clears them again. No listeners are attached here.
 */
package com.solnovik.toreba;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solnovik.toreba.android.R;

public class TBPlayActivity_ViewBinding implements Unbinder {

    private TBPlayActivity target;

    public TBPlayActivity_ViewBinding(TBPlayActivity target, View source) {
        this.target = target;

        target.backButton = Utils.findRequiredViewAsType(source, R.id.backButton, "field 'backButton'", Button.class);
        // Plain findViewById, unlike the required lookups around it, leaves prizePreview null
        // instead of throwing when the layout lacks that id.
        target.prizePreview = source.findViewById(R.id.prize_preview);
        target.cameraButton = Utils.findRequiredViewAsType(source, R.id.cameraButton, "field 'cameraButton'", Button.class);
        target.checkTicketButton  = Utils.findRequiredViewAsType(source, R.id.checkTicketButton, "field 'checkTicketButton'", Button.class);
        target.purchaseButton  = Utils.findRequiredViewAsType(source, R.id.purchaseButton, "field 'purchaseButton'", Button.class);
    }

    @Override
    public void unbind() {
        if (target != null) {
            target.backButton = null;
            target.prizePreview = null;
            target.cameraButton = null;
            target.checkTicketButton = null;
            target.purchaseButton = null;
            target = null;
        }
    }

}
