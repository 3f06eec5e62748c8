// Stand-in for the GetApps store's install-referrer client, which no registry serves and which the
// served AppsFlyer SDK calls when it is present (see GetAppsReferrerClient.java).
package com.miui.referrer.api;

public interface GetAppsReferrerStateListener {
    void onGetAppsReferrerSetupFinished(int responseCode);

    void onGetAppsServiceDisconnected();
}
