/*
 * Firebase logging for the app. A lazily created singleton sends analytics events, and every event
 * is tagged with the GameSession user id under "character". Static helpers send the user id and
 * exceptions to Crashlytics. The constructor stores the application context in a static field,
 * which peekInstance uses to rebuild the tracker without a caller context.
 */
package app.util;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class AnalyticsTracker {
    private static AnalyticsTracker instance;
    private final FirebaseAnalytics firebaseAnalytics;
    private final Configuration configuration;
    /**
     * Obtained once when the class loads, so the static Crashlytics helpers work before any
     * tracker exists.
     */
    private static final FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
    /**
     * Set only by the constructor, so it stays null until getInstance has created a tracker.
     */
    private static Context appContext = null;

    private AnalyticsTracker(Context context) {
        Context applicationContext = context.getApplicationContext();
        this.firebaseAnalytics = FirebaseAnalytics.getInstance(applicationContext);
        this.configuration = applicationContext.getResources().getConfiguration();
        appContext = applicationContext;
    }

    /**
     * The message is logged before the exception is recorded, so it shows in the log trail
     * attached to that exception.
     */
    public static void recordException(String message, Throwable t) {
        FirebaseCrashlytics c = crashlytics;
        c.log(message);
        c.recordException(t);
    }

    /**
     * Lets callers that have no Context reach the tracker, and returns null if getInstance has
     * never run.
     */
    public static AnalyticsTracker peekInstance() {
        AnalyticsTracker tracker = instance;
        if (tracker != null) {
            return tracker;
        }
        Context context = appContext;
        if (context != null) {
            instance = new AnalyticsTracker(context);
            return instance;
        }
        return null;
    }

    /**
     * The first call decides the tracker; later calls ignore their context and return the existing
     * instance.
     */
    public static AnalyticsTracker getInstance(Context context) {
        if (instance == null) {
            instance = new AnalyticsTracker(context);
        }
        return instance;
    }

    public static void logUserId(int id) {
        // Sent as a decimal string; for example, id 42 becomes "42".
        crashlytics.setUserId("" + id);
        DebugLog.logVerbose("userID : " + id);
    }

    public void logButtonSelect(String buttonName) {
        Bundle params = new Bundle();
        params.putString("content_type", "button");
        params.putString("item_id", buttonName);
        DebugLog.logVerbose("button: " + buttonName);
        // Reads GameSession at call time, so events logged before setUserId carry 0.
        params.putInt("character", GameSession.getInstance().userId);
        Configuration config = this.configuration;
        if (config != null) {
            // 2 is Configuration.ORIENTATION_LANDSCAPE, so any other value, including undefined,
            // is reported as "portrait".
            String orientation = config.orientation == 2 ? "landscape" : "portrait";
            params.putString("orientation", orientation);
        }
        this.firebaseAnalytics.logEvent("select_content", params);
    }

    public void logEvent(String eventName) {
        DebugLog.logVerbose("event: " + eventName);
        Bundle params = new Bundle();
        params.putInt("character", GameSession.getInstance().userId);
        this.firebaseAnalytics.logEvent(eventName, params);
    }

    /**
     * Uses the same "select_content" event as button taps, told apart only by content_type
     * "prize".
     */
    public void logPrizeSelect(String prizeName) {
        Bundle params = new Bundle();
        params.putString("content_type", "prize");
        params.putString("item_id", prizeName);
        params.putInt("character", GameSession.getInstance().userId);
        DebugLog.logVerbose("prizeID: " + prizeName);
        this.firebaseAnalytics.logEvent("select_content", params);
    }

    /**
     * Again "select_content", here with content_type "service" and the model number as item_id.
     */
    public void logHardwareSelect(String modelNo) {
        Bundle params = new Bundle();
        params.putString("content_type", "service");
        params.putString("item_id", modelNo);
        params.putInt("character", GameSession.getInstance().userId);
        DebugLog.logVerbose("hardwareID: " + modelNo);
        this.firebaseAnalytics.logEvent("select_content", params);
    }
}
