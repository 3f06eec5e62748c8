/*
 * Process-wide session state for the signed-in user. It is held as public mutable fields that
 * other classes read and assign directly. Accessors fetch carrier details from TelephonyManager
 * and stored settings from PreferenceStorage or SharedPreferences, creating a new
 * PreferenceStorage on every call, so nothing is cached here. getInstance creates the single
 * instance lazily. setUserId also forwards the id to Crashlytics through AnalyticsTracker.
 */
package app.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.solnovik.toreba.common.BillingManager;
import com.solnovik.toreba.model.device.DeviceIdType;
import com.solnovik.toreba.model.device.WidevineData;

import java.util.TimeZone;

import storage.PreferenceStorage;

public class GameSession {
    /**
     * The single instance, created on first getInstance and never replaced by the shown code.
     */
    private static GameSession auth = null;
    public String amazonUserId;
    public String authKey;
    public String clientVersion;

    public DeviceIdType deviceIdType;
    public String deviceId = "";
    public String language = "ja";
    /**
     * Stays 0 until a login sets it; analytics events report this value as "character".
     */
    public int userId = 0;
    public String imei = "";
    public String idfa = "";
    public String mac = "";
    public boolean playing = false;
    public boolean loggedIn = false;
    public boolean isBackground = false;
    public String sessionToken = "";
    public WidevineData widevineData = null;

    /**
     * Starts authKey, amazonUserId and clientVersion as empty strings and leaves deviceIdType
     * null.
     */
    private GameSession() {
        String str = "";
        this.authKey = str;
        this.amazonUserId = str;
        this.clientVersion = str;
        this.deviceIdType = null;
    }

    /**
     * The method already holds the GameSession.class lock, and the inner block re-enters that same
     * monitor, which Java allows, so concurrent first calls still create only one instance.
     */
    public static synchronized GameSession getInstance() {
        GameSession gameSession;
        synchronized (GameSession.class) {
            if (auth == null) {
                auth = new GameSession();
            }
            gameSession = auth;
        }
        return gameSession;
    }

    public void setUserId(int i) {
        // Assigning the field directly skips the Crashlytics update below, so use this setter to
        // keep the two in sync.
        this.userId = i;
        AnalyticsTracker.logUserId(i);
    }

    // The legacy screens' part of the session: the values they read here, and the stored settings
    // they reach through the session, which live in PreferenceStorage.
    /** The client the server is told about, the app type. */
    public String clientId = "android_google";
    /**
     * Read once when the session is created, so later changes to the device's default time zone
     * are not picked up.
     */
    public String timeZone = TimeZone.getDefault().getID();
    public final String appVersion = "141";
    /** Set by the legacy video screens from the display. */
    public int screenWidth = 0;
    public int screenHeight = 0;
    public int coinCount = 0;
    public int tutorialCount = 0;
    /** The legacy purchase screen's billing. */
    public final BillingManager appBilling = new BillingManager();

    public String getCarrierName(Context context) {
        // The Context must be able to supply the telephony system service; the cast assumes it is
        // present.
        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
    }

    public String getSimCountry(Context context) {
        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimCountryIso();
    }

    public String getEmail(Context context) {
        return new PreferenceStorage(context).getEmail();
    }

    public void setEmail(Context context, String email) {
        new PreferenceStorage(context).setEmail(email);
    }

    public String getPassword(Context context) {
        return new PreferenceStorage(context).getPassword();
    }

    public void setPassword(Context context, String password) {
        new PreferenceStorage(context).setPassword(password);
    }

    public void saveRegistrationToken(Context context, String token) {
        new PreferenceStorage(context).saveToken(token);
    }

    public boolean isTutorialRequired(Context context) {
        return new PreferenceStorage(context).isTutorialRequired();
    }

    public boolean shouldShowReview(Context context) {
        // Backed by the stored maintenance flag, so setShowReview and that maintenance setting are
        // one value.
        return new PreferenceStorage(context).isMaintenanceEnabled();
    }

    public void setShowReview(Context context, boolean show) {
        new PreferenceStorage(context).setMaintenanceEnabled(show);
    }

    public boolean shouldShowTutorial(Context context) {
        // Backed by the first-play-guide flag, which is a separate setting from
        // isTutorialRequired.
        return new PreferenceStorage(context).isFirstPlayGuideEnabled();
    }

    public void setShowTutorial(Context context, boolean show) {
        new PreferenceStorage(context).setFirstPlayGuideEnabled(show);
    }

    public boolean getHowToOpenCart(Context context) {
        return new PreferenceStorage(context).isHowToOpenCart();
    }

    public void setHowToOpenCart(Context context, boolean outside) {
        new PreferenceStorage(context).setHowToOpenCart(outside);
    }

    public boolean isHighQuality(Context context) {
        return new PreferenceStorage(context).isQualityHigh();
    }

    public void setHighQuality(Context context, boolean high) {
        new PreferenceStorage(context).setQualityHigh(high);
    }

    /** Kept with the legacy settings screen's preferences. */
    public boolean isPushEnabled(Context context) {
        // Defaults to true when nothing has been stored yet.
        return context.getSharedPreferences("com.solnovik.toreba.android", Context.MODE_PRIVATE).getBoolean("pushEnabled", true);
    }

    public void setPushEnabled(Context context, boolean enabled) {
        // apply writes to disk asynchronously, but the in-memory value is visible to isPushEnabled
        // right away.
        context.getSharedPreferences("com.solnovik.toreba.android", Context.MODE_PRIVATE).edit().putBoolean("pushEnabled", enabled).apply();
    }

    @Override
    public String toString() {
        // Multi-line dump of the identity fields; sessionToken, loggedIn and the fields declared
        // later are not included.
        return "userID :" + this.userId + "\nauthKey :" + this.authKey + "\nlang :" + this.language + "\ndeviceID :" + this.deviceId + "\namazonUserId :" + this.amazonUserId + "\nimei :" + this.imei + "\nidfa :" + this.idfa + "\nmac :" + this.mac + "\nplaying :" + this.playing;
    }
}
