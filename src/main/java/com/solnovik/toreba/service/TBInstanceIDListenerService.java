/*
 * Reacts to a refreshed Firebase instance-ID token by saving it in GameSession, sending it to the
 * backend through ApiClient and handing it to AppsFlyer as the uninstall-tracking token.
 */
package com.solnovik.toreba.service;

import com.appsflyer.AppsFlyerLib;
import com.solnovik.toreba.util.ApiClient;
import com.solnovik.toreba.util.Logger;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import java.io.IOException;

import app.util.AnalyticsTracker;
import app.util.GameSession;

public class TBInstanceIDListenerService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        if (FirebaseInstanceId.getInstance() != null) {
            String regId = FirebaseInstanceId.getInstance().getToken();
            sendRegistrationToServer(regId);
            AppsFlyerLib.getInstance().updateServerUninstallToken(getApplicationContext(), regId);
        }
    }

    private void sendRegistrationToServer(String regId) {
        // The token is saved locally before the network call, so the session keeps it even when
        // the upload below fails.
        GameSession.getInstance().saveRegistrationToken(this, regId);
        try {
            ApiClient.updateRegistrationToken(regId);
        } catch (IOException e) {
            Logger.error(e.toString());
            e.printStackTrace();
            AnalyticsTracker.recordException("Registration Token Update Error", e);
        }
        AppsFlyerLib.getInstance().updateServerUninstallToken(getApplicationContext(), regId);
    }

}
