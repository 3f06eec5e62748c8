package com.solnovik.toreba.fcm

/**
 * Told when the push token is refreshed (subscribe the topics) and when the topics are to be
 * dropped.
 */
interface FcmTokenListener {
    fun onTokenRefresh()

    fun onMessageReceived()
}
