// Stand-in for the Tapjoy offerwall SDK (see Tapjoy.java): a placement whose content request is
// answered, on the main thread, with a failure that says no content is available.
package com.tapjoy;

import android.os.Handler;
import android.os.Looper;

public class TJPlacement {
    private final String name;
    private final TJPlacementListener listener;

    TJPlacement(String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    public String getName() {
        return name;
    }

    public void requestContent() {
        new Handler(Looper.getMainLooper()).post(() ->
                listener.onRequestFailure(this, new TJError(0, "No content available for " + name)));
    }

    public void showContent() {
    }

    /**
     * A stand-in placement never has content.
     */
    public boolean isContentAvailable() {
        return false;
    }

    public boolean isContentReady() {
        return false;
    }
}
