/*
 * Subscribes the device to Firebase Cloud Messaging topics named from the current localization,
 * and unsubscribes from every topic name built for each known localization. Both paths share
 * buildTopicName, which builds names recursively from a base of localization followed by
 * environment. onTokenRefresh subscribes only the four default topics with an empty environment,
 * while onMessageReceived removes all eight variants for every localization.
 */
package com.solnovik.toreba.fcm

import com.solnovik.toreba.data.LocalizeManager
import com.google.firebase.messaging.FirebaseMessaging
import app.util.DebugLog

class FcmTopicManager : FcmTokenListener {

    /**
     * Each topic has a test counterpart whose name adds "_test" to the plain topic's name.
     */
    private enum class Topics {
        Language,
        LanguageTest,
        Android,
        AndroidTest,
        Info,
        InfoTest,
        Prize,
        PrizeTest;

        companion object {
            val defaultTopics = listOf(
                Language,
                Android,
                Info,
                Prize
            )
            private val testTopics = listOf(
                LanguageTest,
                AndroidTest,
                InfoTest,
                PrizeTest
            )
        }

    }

    /**
     * Builds each name by adding a suffix to another topic's name. With localization "ja" and an
     * empty environment, Android gives "ja_android", Prize gives "ja_android_prizes" and PrizeTest
     * gives "ja_android_prizes_test".
     */
    private fun buildTopicName(topics: Topics, localization: String, environment: String): String =
        when (topics) {
            Topics.Language -> "${localization}${environment}"
            Topics.LanguageTest -> "${
                buildTopicName(
                    Topics.Language,
                    localization,
                    environment
                )
            }_test"
            Topics.Android -> "${
                buildTopicName(
                    Topics.Language,
                    localization,
                    environment
                )
            }_android"
            Topics.AndroidTest -> "${
                buildTopicName(
                    Topics.Android,
                    localization,
                    environment
                )
            }_test"
            Topics.Info -> "${
                buildTopicName(
                    Topics.Android,
                    localization,
                    environment
                )
            }_info"
            Topics.InfoTest -> "${buildTopicName(Topics.Info, localization, environment)}_test"
            Topics.Prize -> "${
                buildTopicName(
                    Topics.Android,
                    localization,
                    environment
                )
            }_prizes"
            Topics.PrizeTest -> "${buildTopicName(Topics.Prize, localization, environment)}_test"
        }

    override fun onTokenRefresh() {
        // Reads the localization once, so every default topic shares the same prefix.
        val localization = LocalizeManager.getLocalization()

        // デフォルトのトピックのみ購読
        Topics.defaultTopics.forEach { topics ->
            val newTopic = buildTopicName(topics, localization, "")
            FirebaseMessaging.getInstance().subscribeToTopic(newTopic)
            DebugLog.logVerbose("Subscribed topic: $newTopic")
        }
    }

    /**
     * This covers every localization and topic, so it also drops the default topics that
     * onTokenRefresh subscribed for the current localization.
     */
    override fun onMessageReceived() {
        unsubscribeTopics(this, "")
    }

    companion object {
        /**
         * Makes one unsubscribe call for each pair of localization and topic; for example, three
         * localizations would give twenty-four calls.
         */
        private fun unsubscribeTopics(fcmTopicManager: FcmTopicManager, environment: String) {
            LocalizeManager.Localizations.values().forEach { localization ->
                val locale = localization.value
                Topics.values().forEach { topic ->
                    val oldTopic = fcmTopicManager.buildTopicName(topic, locale, environment)
                    FirebaseMessaging.getInstance().unsubscribeFromTopic(oldTopic)
                    DebugLog.logVerbose("Unsubscribed topics: $oldTopic")
                }
            }
        }
    }
}
