/*
 * Joins the push notification service injector with Hilt's service component in one abstract type
 * with no members.
 */
package com.solnovik.toreba;

import com.solnovik.toreba.nortifications.PushNotificationServiceInjector;

public abstract class NotificationBaseMixin implements PushNotificationServiceInjector, dagger.hilt.android.components.ServiceComponent, dagger.hilt.internal.GeneratedComponent {}
