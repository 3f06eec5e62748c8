/*
 * Static helper that assigns the preference storage into a push notification service's field. A
 * later call replaces the earlier value.
 */
package com.solnovik.toreba.nortifications;

import storage.PreferenceStorage;

public final class PushNotificationFieldInjector {
    public static void injectNotificationDependency(PushNotificationService injectTarget, PreferenceStorage preferenceStorage) {
        injectTarget.preferenceStorage = preferenceStorage;
    }
}
