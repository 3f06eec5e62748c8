/*
 * Wires TBSpectateActivity's view fields to the views under a given root. It routes touches on
 * eight views to the activity's handler methods through one shared listener, which picks the
 * handler by the touched view's id. The constructor binds the fields first, then builds touchViews
 * from them, so the listener goes on views that are already bound. unbind removes that listener
 * from the same array before nulling the fields and the target.
 */
package com.solnovik.toreba;

import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solnovik.toreba.android.R;

/**
 * Binds the spectate screen's views and its touch handlers. The prize page's open and close
 * buttons are optional; every other view is required, so a missing id throws while binding.
 */
public class TBSpectateActivity_ViewBinding implements Unbinder {
    private TBSpectateActivity target;
    /**
     * Kept so that unbind detaches exactly the views that got the listener. Its two web view
     * buttons come from findViewById and may be null.
     */
    private View[] touchViews;

    public TBSpectateActivity_ViewBinding(final TBSpectateActivity target, View source) {
        this.target = target;

        // Lookups run in field order; the first missing or mistyped view throws, leaving the rest
        // unbound and no listener set.
        target.sideMenu = Utils.findRequiredViewAsType(source, R.id.sideMenu, "field 'sideMenu'", LinearLayout.class);
        target.playCost = Utils.findRequiredViewAsType(source, R.id.playCost, "field 'playCost'", TextView.class);
        target.playNum = Utils.findRequiredViewAsType(source, R.id.playNum, "field 'playNum'", TextView.class);
        target.hardwareInfo = Utils.findRequiredViewAsType(source, R.id.hardwareInfo, "field 'hardwareInfo'", TextView.class);
        target.ticketCount = Utils.findRequiredViewAsType(source, R.id.ticketCount, "field 'ticketCount'", TextView.class);
        target.viewerCount = Utils.findRequiredViewAsType(source, R.id.viewerCount, "field 'viewerCount'", TextView.class);
        // tutorialBln, prizePreview, maintenanceBlock, maintenanceBar and waitingList are bound
        // untyped, as plain Views.
        target.tutorialBln = Utils.findRequiredView(source, R.id.tutorialBln, "field 'tutorialBln'");
        target.prizePreview = Utils.findRequiredView(source, R.id.prize_preview, "field 'prizePreview'");
        target.maintenanceBlock = Utils.findRequiredView(source, R.id.maintenanceBlock, "field 'maintenanceBlock'");
        target.maintenanceBar = Utils.findRequiredView(source, R.id.maintenanceBar, "field 'maintenanceBar'");
        // The message also names the handler method, because touches on this button are routed to
        // it below.
        target.menuButton = Utils.findRequiredViewAsType(source, R.id.menuButton, "field 'menuButton' and method 'menuButton'", Button.class);
        target.backButton = Utils.findRequiredViewAsType(source, R.id.backButton, "field 'backButton' and method 'backButton'", Button.class);
        target.purchaseButton = Utils.findRequiredViewAsType(source, R.id.purchaseButton, "field 'purchaseButton' and method 'purchaseButton'", Button.class);
        target.cameraButton = Utils.findRequiredViewAsType(source, R.id.cameraButton, "field 'cameraButton' and method 'cameraButton'", Button.class);
        // Here the handler is ticketDetailsButton, not a method named after the field.
        target.checkTicketButton = Utils.findRequiredViewAsType(source, R.id.checkTicketButton, "field 'checkTicketButton' and method 'ticketDetailsButton'", Button.class);
        target.reserveButtonHolder = Utils.findRequiredViewAsType(source, R.id.reserveButtonHolder, "field 'reserveButtonHolder'", RelativeLayout.class);
        target.ticketDialogHolder = Utils.findRequiredViewAsType(source, R.id.ticketDialogHolder, "field 'ticketDialogHolder' and method 'ticketDialogTouch'", RelativeLayout.class);
        target.waitingList = Utils.findRequiredView(source, R.id.waitingList, "field 'waitingList'");
        target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", WebView.class);

        // Each handler's return value decides whether the touch is consumed.
        touchViews = new View[] {target.purchaseButton, target.checkTicketButton, target.menuButton, target.cameraButton,
                target.backButton, source.findViewById(R.id.webViewButton), source.findViewById(R.id.webViewCloseButton),
                target.ticketDialogHolder};
        // A single listener instance serves all eight views, so it must tell them apart by view
        // id.
        View.OnTouchListener listener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (view.getId()) {
                    case R.id.purchaseButton:
                        return target.purchaseButton(view, event);
                    case R.id.checkTicketButton:
                        return target.ticketDetailsButton(view, event);
                    case R.id.menuButton:
                        return target.menuButton(view, event);
                    case R.id.cameraButton:
                        return target.cameraButton(view, event);
                    case R.id.backButton:
                        return target.backButton(view, event);
                    case R.id.webViewButton:
                        return target.openWebview(view, event);
                    case R.id.webViewCloseButton:
                        return target.closeWebview(view, event);
                    // Any id not listed above lands here. Of the views in touchViews, only
                    // ticketDialogHolder does, so its touches reach ticketDialogTouch.
                    default:
                        return target.ticketDialogTouch(view, event);
                }
            }
        };
        // Null entries are skipped, here and again in unbind. These are the web view buttons when
        // the layout lacks them.
        for (View view : touchViews) {
            if (view != null) {
                view.setOnTouchListener(listener);
            }
        }
    }

    @Override
    public void unbind() {
        if (target != null) {
            // Listeners are detached first, so no touch reaches a handler after its fields are
            // null. touchViews still holds the views once the fields are cleared.
            for (View view : touchViews) {
                if (view != null) {
                    view.setOnTouchListener(null);
                }
            }
            target.sideMenu = null;
            target.playCost = null;
            target.playNum = null;
            target.hardwareInfo = null;
            target.ticketCount = null;
            target.viewerCount = null;
            target.tutorialBln = null;
            target.prizePreview = null;
            target.maintenanceBlock = null;
            target.maintenanceBar = null;
            target.menuButton = null;
            target.backButton = null;
            target.purchaseButton = null;
            target.cameraButton = null;
            target.checkTicketButton = null;
            target.reserveButtonHolder = null;
            target.ticketDialogHolder = null;
            target.waitingList = null;
            target.webview = null;
            // Clearing target last turns a second unbind into a no-op. touchViews itself is left
            // as it is.
            target = null;
        }
    }
}
