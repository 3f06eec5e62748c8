/*
 * The Hilt base service casts its generated component to this type and calls inject once per
 * instance.
 */
package com.solnovik.toreba.nortifications;

public interface PushNotificationServiceInjector {

    void inject(PushNotificationService injectTarget);
}
