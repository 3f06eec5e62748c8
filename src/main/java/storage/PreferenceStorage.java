/*
 * Wraps one private SharedPreferences file with a typed getter and setter for each setting. Every
 * setter writes with apply(), so readers see the new value at once while the disk write finishes
 * in the background. A key that was never written returns the fixed default given in its getter.
 * Each alias getter reads the same key as its counterpart, so the two names cannot disagree.
 */
package storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings, one SharedPreferences file shared by every screen. A value that the
 * screens read and write under different names has one key here: the camera setting is the
 * high-quality switch, the maintenance override is the admin maintenance switch, the registration
 * id is the saved push token and "open outside app" is the cart setting.
 */
public class PreferenceStorage {

    /**
     * Renaming this file starts every user from the defaults, because the saved values stay under
     * the old name.
     */
    private static final String FILE = "app_settings";

    private final SharedPreferences preferences;

    public PreferenceStorage(Context context) {
        // Using the application context means this object never holds an Activity alive.
        preferences = context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public String getEmail() {
        // Returns null until setEmail has run once; getPassword and getRegistrationId behave the
        // same way.
        return preferences.getString("email", null);
    }

    public void setEmail(String email) {
        preferences.edit().putString("email", email).apply();
    }

    public String getPassword() {
        return preferences.getString("password", null);
    }

    public void setPassword(String password) {
        preferences.edit().putString("password", password).apply();
    }

    public String getRegistrationId() {
        return preferences.getString("registration_id", null);
    }

    public void saveToken(String token) {
        preferences.edit().putString("registration_id", token).apply();
    }

    public boolean isTutorialRequired() {
        // The default is true, so a fresh install is shown the tutorial until
        // setNeedTutorial(false) runs.
        return preferences.getBoolean("tutorial_required", true);
    }

    public void setNeedTutorial(boolean needTutorial) {
        preferences.edit().putBoolean("tutorial_required", needTutorial).apply();
    }

    public boolean isFirstPlayGuideEnabled() {
        return preferences.getBoolean("first_play_guide", true);
    }

    public void setFirstPlayGuideEnabled(boolean enabled) {
        preferences.edit().putBoolean("first_play_guide", enabled).apply();
    }

    /** Whether the service list still offers the review dialog after a prize. */
    public boolean isMaintenanceEnabled() {
        // Reads the "review_dialog" key, which defaults to true when never written.
        return preferences.getBoolean("review_dialog", true);
    }

    public void setMaintenanceEnabled(boolean enabled) {
        preferences.edit().putBoolean("review_dialog", enabled).apply();
    }

    public boolean isMaintenanceOn() {
        // The default is false, so the override is off until it is switched on.
        return preferences.getBoolean("maintenance_override", false);
    }

    public void setMaintenanceOn(boolean on) {
        preferences.edit().putBoolean("maintenance_override", on).apply();
    }

    public boolean isOverrideEnabled() {
        // An alias that reads the same "maintenance_override" key.
        return isMaintenanceOn();
    }

    public boolean isHowToOpenCart() {
        // The default is false, so the cart opens inside the app until this is set.
        return preferences.getBoolean("open_cart_outside", false);
    }

    public void setHowToOpenCart(boolean outside) {
        preferences.edit().putBoolean("open_cart_outside", outside).apply();
    }

    public boolean isOpenOutsideApp() {
        return isHowToOpenCart();
    }

    public boolean isQualityHigh() {
        // The default is true, so the high-quality setting is on for a fresh install.
        return preferences.getBoolean("quality_high", true);
    }

    public void setQualityHigh(boolean high) {
        preferences.edit().putBoolean("quality_high", high).apply();
    }

    public boolean getCameraSetting() {
        return isQualityHigh();
    }

    public float getMasterVolume() {
        // The volume gains default to 1f, which is full gain, while the mute flags below default
        // to false.
        return preferences.getFloat("master_volume", 1f);
    }

    public void setMasterVolume(float gain) {
        preferences.edit().putFloat("master_volume", gain).apply();
    }

    public float getBgmVolume() {
        return preferences.getFloat("bgm_volume", 1f);
    }

    public void setBgmVolume(float gain) {
        preferences.edit().putFloat("bgm_volume", gain).apply();
    }

    public float getSeVolume() {
        return preferences.getFloat("se_volume", 1f);
    }

    public void setSeVolume(float gain) {
        preferences.edit().putFloat("se_volume", gain).apply();
    }

    public boolean isMasterMuted() {
        return preferences.getBoolean("master_muted", false);
    }

    public void setMasterMuted(boolean muted) {
        preferences.edit().putBoolean("master_muted", muted).apply();
    }

    public boolean isBgmMuted() {
        return preferences.getBoolean("bgm_muted", false);
    }

    public void setBgmMuted(boolean muted) {
        preferences.edit().putBoolean("bgm_muted", muted).apply();
    }

    public boolean isSeMuted() {
        return preferences.getBoolean("se_muted", false);
    }

    public void setSeMuted(boolean muted) {
        preferences.edit().putBoolean("se_muted", muted).apply();
    }
}
