// Stand-in for Firebase's FirebaseInstanceIdService, which served firebase-iid versions no longer
// hold: a Service that the system binds to nothing; a subclass hears onTokenRefresh when a new
// instance-ID token is issued.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {
    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
