/*
 * Robolectric shadow that swaps GoogleApiAvailability's availability check for a static field, so
 * a test sets an error code and later checks report it until the test puts SUCCESS back; being
 * static, it carries across tests.
 */
package com.solnovik.toreba;

import android.content.Context;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The host's Play services: present unless a test says otherwise. */
@Implements(GoogleApiAvailability.class)
public class ShadowGoogleApiAvailability {
    public static int availability = ConnectionResult.SUCCESS;

    @Implementation
    protected int isGooglePlayServicesAvailable(Context context) {
        return availability;
    }
}
