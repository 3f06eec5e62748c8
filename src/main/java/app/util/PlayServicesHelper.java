/*
 * Asks GoogleApiAvailability whether Play services can be used on this device and wraps the
 * answer. getMobileServiceStatus calls getMobileServiceType, which goes through getAvailability,
 * then turns the raw code into a MobileServiceStatus.
 */
package app.util;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.solnovik.toreba.util.MobileServiceCheckState;

/**
 * Checks Google Play services through GoogleApiAvailability.
 */
public class PlayServicesHelper {

    /**
     * The outcome of a check and the availability code behind it; SUCCESS_GOOGLE only for
     * ConnectionResult.SUCCESS, ERROR when the check itself failed.
     */
    public static class MobileServiceStatus {
        public final MobileServiceCheckState state;
        public final int code;

        MobileServiceStatus(MobileServiceCheckState state, int code) {
            this.state = state;
            this.code = code;
        }
    }

    public static GoogleApiAvailability getAvailability() {
        return GoogleApiAvailability.getInstance();
    }

    public static int getMobileServiceType(Context context) {
        return getAvailability().isGooglePlayServicesAvailable(context);
    }

    public static MobileServiceStatus getMobileServiceStatus(Context context) {
        try {
            int code = getMobileServiceType(context);
            // Any code other than SUCCESS, such as SERVICE_MISSING or
            // SERVICE_VERSION_UPDATE_REQUIRED, yields ERROR_GOOGLE and keeps that code for the
            // caller.
            return new MobileServiceStatus(code == ConnectionResult.SUCCESS ? MobileServiceCheckState.SUCCESS_GOOGLE : MobileServiceCheckState.ERROR_GOOGLE, code);
        } catch (RuntimeException e) {
            // Only a RuntimeException is caught; INTERNAL_ERROR is reported because the check
            // produced no code of its own.
            return new MobileServiceStatus(MobileServiceCheckState.ERROR, ConnectionResult.INTERNAL_ERROR);
        }
    }
}
