// Stand-in for the Tapjoy offerwall SDK, which no registry serves: the members the app calls, no
// network. connect() always succeeds; a placement's request reports that no content is available.
package com.tapjoy;

import android.app.Activity;
import android.content.Context;

public final class Tapjoy {
    private static String userId;

    private Tapjoy() {
    }

    public static boolean connect(Context context, String sdkKey) {
        return true;
    }

    public static void setDebugEnabled(boolean enabled) {
    }

    public static void setActivity(Activity activity) {
    }

    public static void setUserID(String id) {
        userId = id;
    }

    public static String getUserID() {
        return userId;
    }

    public static TJPlacement getPlacement(String placementName, TJPlacementListener listener) {
        return new TJPlacement(placementName, listener);
    }
}
