/*
 * Base binding for the settings popup layout. It exposes the audio mute buttons and volume bars,
 * the notification and quality switches, the debug block with its maintenance switch, and the
 * close button as final fields. The static inflate methods inflate R.layout.tb_settings without a
 * parent through ViewDataBinding.inflateInternal, and the result comes back as a SettingsBinding
 * with its views mapped. This binding takes no variables, so setVariable accepts none.
 */
package app.databinding;

import android.view.LayoutInflater;

import androidx.databinding.ViewDataBinding;

import com.solnovik.toreba.android.R;

public abstract class SettingsBinding extends ViewDataBinding {
    public final android.widget.ImageButton bgmMuteButton;
    public final android.widget.SeekBar bgmVolumeBar;
    public final androidx.appcompat.widget.AppCompatButton closeButton;
    public final android.widget.LinearLayout debugSettings;
    public final androidx.appcompat.widget.SwitchCompat maintenanceSwitch;
    public final android.widget.ImageButton masterMuteButton;
    public final android.widget.SeekBar masterVolumeBar;
    public final androidx.appcompat.widget.SwitchCompat notificationConfirmSwitch;
    public final androidx.appcompat.widget.SwitchCompat notificationShippingSwitch;
    public final androidx.appcompat.widget.SwitchCompat qualitySwitch;
    public final android.widget.ImageButton seMuteButton;
    public final android.widget.SeekBar seVolumeBar;

    /**
     * Receives every view of the layout but keeps only twelve of them. The cache, tutorial, terms,
     * privacy, support and popup container views are not stored in any field.
     */
    protected SettingsBinding(Object _bindingComponent, android.view.View _root,
        int _localFieldCount, android.widget.ImageButton bgmMuteButton,
        android.widget.SeekBar bgmVolumeBar, android.widget.RelativeLayout clearCache,
        android.widget.LinearLayout clearCacheSetting,
        androidx.appcompat.widget.AppCompatButton closeButton,
        android.widget.ImageView contactImage, android.widget.LinearLayout debugSettings,
        android.widget.LinearLayout howToOpenCart,
        androidx.appcompat.widget.SwitchCompat howToOpenCartSwitch,
        androidx.appcompat.widget.SwitchCompat maintenanceSwitch,
        android.widget.ImageButton masterMuteButton, android.widget.SeekBar masterVolumeBar,
        androidx.appcompat.widget.SwitchCompat notificationConfirmSwitch,
        androidx.appcompat.widget.SwitchCompat notificationInfoSwitch,
        androidx.appcompat.widget.SwitchCompat notificationPrizesSwitch,
        androidx.appcompat.widget.SwitchCompat notificationShippingSwitch,
        androidx.constraintlayout.widget.ConstraintLayout popUpContainer,
        android.widget.ImageView privacyImage, androidx.appcompat.widget.SwitchCompat qualitySwitch,
        android.widget.ScrollView scrollView, android.widget.ImageButton seMuteButton,
        android.widget.SeekBar seVolumeBar, android.widget.RelativeLayout startPlayTutorial,
        android.widget.RelativeLayout startPrivacy, android.widget.RelativeLayout startSupport,
        android.widget.RelativeLayout startTerms, android.widget.ImageView termsImage) {
        super(_bindingComponent, _root, _localFieldCount);
        // Parameters are in alphabetical order of view name, so subclasses must pass array slots
        // in that order rather than layout order.
        this.bgmMuteButton = bgmMuteButton;
        this.bgmVolumeBar = bgmVolumeBar;
        this.closeButton = closeButton;
        this.debugSettings = debugSettings;
        this.maintenanceSwitch = maintenanceSwitch;
        this.masterMuteButton = masterMuteButton;
        this.masterVolumeBar = masterVolumeBar;
        this.notificationConfirmSwitch = notificationConfirmSwitch;
        this.notificationShippingSwitch = notificationShippingSwitch;
        this.qualitySwitch = qualitySwitch;
        this.seMuteButton = seMuteButton;
        this.seVolumeBar = seVolumeBar;
    }

    public static SettingsBinding inflate(LayoutInflater inflater) {
        // Uses the default binding component from DataBindingUtil, so callers need not supply one.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static SettingsBinding inflate(LayoutInflater inflater, Object component) {
        // Passes a null parent and attachToRoot false, so the caller must add the root view to a
        // container itself.
        return ViewDataBinding.<SettingsBinding>inflateInternal(inflater, R.layout.tb_settings, null, false, component);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variable ids are handled; every call returns false.
        return false;
    }
}
