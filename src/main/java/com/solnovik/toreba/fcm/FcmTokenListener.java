/*
 * Two callbacks that take no arguments and return nothing, one for a token refresh and one for a
 * received message.
 */
package com.solnovik.toreba.fcm;

public interface FcmTokenListener {
	public void onTokenRefresh();

	public void onMessageReceived();
}
