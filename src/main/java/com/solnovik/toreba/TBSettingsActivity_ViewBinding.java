/*
 * Wires TBSettingsActivity's view fields to the views under a given root, then clears them again.
 * The constructor fills each field by its resource id and casts it to the field's type. unbind
 * nulls every field and then the binding's own target. Each lookup passes the field's name, so a
 * failed lookup's exception says which field it was.
 */
package com.solnovik.toreba;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solnovik.toreba.android.R;

/**
 * Binds the settings screen's switches, volume bars, mute and close buttons; every view is
 * required, so a missing id throws while binding, naming the field.
 */
public class TBSettingsActivity_ViewBinding implements Unbinder {
    private TBSettingsActivity target;

    /**
     * Every lookup searches under source, so the settings layout must already be inflated there.
     * The first lookup that fails throws and leaves every later field unset.
     */
    public TBSettingsActivity_ViewBinding(TBSettingsActivity target, View source) {
        this.target = target;

        target.maintenanceSwitch = Utils.findRequiredViewAsType(source, R.id.maintenanceSwitch, "field 'maintenanceSwitch'", SwitchCompat.class);
        // debugSettings is looked up without a type, so it stays a plain View; every other field
        // is cast to its widget class.
        target.debugSettings = Utils.findRequiredView(source, R.id.debugSettings, "field 'debugSettings'");
        // This field's id, tb_settings_close, differs from the field name. The message names the
        // field, not the id.
        target.closeButton = Utils.findRequiredViewAsType(source, R.id.tb_settings_close, "field 'closeButton'", Button.class);
        target.closeButtonBottom = Utils.findRequiredViewAsType(source, R.id.closeButtonBottom, "field 'closeButtonBottom'", Button.class);
        target.masterVolumeBar = Utils.findRequiredViewAsType(source, R.id.masterVolumeBar, "field 'masterVolumeBar'", SeekBar.class);
        target.masterMuteButton = Utils.findRequiredViewAsType(source, R.id.masterMuteButton, "field 'masterMuteButton'", ImageButton.class);
        target.bgmVolumeBar = Utils.findRequiredViewAsType(source, R.id.bgmVolumeBar, "field 'bgmVolumeBar'", SeekBar.class);
        target.bgmMuteButton = Utils.findRequiredViewAsType(source, R.id.bgmMuteButton, "field 'bgmMuteButton'", ImageButton.class);
        target.seVolumeBar = Utils.findRequiredViewAsType(source, R.id.seVolumeBar, "field 'seVolumeBar'", SeekBar.class);
        target.seMuteButton = Utils.findRequiredViewAsType(source, R.id.seMuteButton, "field 'seMuteButton'", ImageButton.class);
        target.qualitySwitch = Utils.findRequiredViewAsType(source, R.id.qualitySwitch, "field 'qualitySwitch'", SwitchCompat.class);
        // The notification switch fields are shortened to notif, while their ids spell out
        // notification.
        target.notifInfoSwitch = Utils.findRequiredViewAsType(source, R.id.notificationInfoSwitch, "field 'notifInfoSwitch'", SwitchCompat.class);
        target.notifPrizesSwitch = Utils.findRequiredViewAsType(source, R.id.notificationPrizesSwitch, "field 'notifPrizesSwitch'", SwitchCompat.class);
        target.notifConfirmSwitch = Utils.findRequiredViewAsType(source, R.id.notificationConfirmSwitch, "field 'notifConfirmSwitch'", SwitchCompat.class);
        target.notifShippingSwitch = Utils.findRequiredViewAsType(source, R.id.notificationShippingSwitch, "field 'notifShippingSwitch'", SwitchCompat.class);
    }

    @Override
    public void unbind() {
        if (target != null) {
            // Every bound field is nulled, so the activity keeps no view references after unbind.
            target.maintenanceSwitch = null;
            target.debugSettings = null;
            target.closeButton = null;
            target.closeButtonBottom = null;
            target.masterVolumeBar = null;
            target.masterMuteButton = null;
            target.bgmVolumeBar = null;
            target.bgmMuteButton = null;
            target.seVolumeBar = null;
            target.seMuteButton = null;
            target.qualitySwitch = null;
            target.notifInfoSwitch = null;
            target.notifPrizesSwitch = null;
            target.notifConfirmSwitch = null;
            target.notifShippingSwitch = null;
            // Clearing target last turns a second unbind into a no-op, because the null check
            // above then skips everything.
            target = null;
        }
    }
}
