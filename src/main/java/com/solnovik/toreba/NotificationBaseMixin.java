package com.solnovik.toreba;

import com.solnovik.toreba.nortifications.PushNotificationServiceInjector;

/**
 * Empty abstract type that joins the push notification service injector with two further
 * interfaces.
 */
public abstract class NotificationBaseMixin implements PushNotificationServiceInjector, o6.d_2, t6.a_2 {}
