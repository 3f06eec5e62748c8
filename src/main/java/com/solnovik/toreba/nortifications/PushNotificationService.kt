/*
 * Handles incoming push messages and new registration tokens. For a message, the title and text
 * come from the notification payload when present, otherwise from the "title" and "message" data
 * keys. The notification that is posted opens TitleActivity when tapped, and notification IDs
 * cycle through 0, 1 and 2. For a new token, the token is stored in preferences, sent through
 * TokenApi under the session's user ID, and passed to AppsFlyer. The injected preferenceStorage is
 * used only on the token path.
 */
package com.solnovik.toreba.nortifications

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import api.TokenApi

import com.appsflyer.AppsFlyerLib
import com.solnovik.toreba.android.R
import com.solnovik.toreba.ui.title.TitleActivity
import com.google.firebase.messaging.RemoteMessage

import javax.inject.Inject

import storage.PreferenceStorage

import app.util.AnalyticsTracker
import app.util.DebugLog
import app.util.GameSession

class PushNotificationService : Hilt_PushNotificationService() {

    @Inject
    lateinit var preferenceStorage: PreferenceStorage

    /**
     * Next notification ID for this service instance. It cycles 0, 1, 2, 0, so a fourth
     * notification replaces the first.
     */
    private var notificationIndex = 0

    /**
     * On API 26 and later the launcher drawable is rendered into a new ARGB bitmap of its
     * intrinsic size; older versions decode the resource directly. Returns null if the drawable
     * cannot be loaded.
     */
    private fun createIconBitmap(): Bitmap? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ContextCompat.getDrawable(applicationContext, R.mipmap.ic_launcher)?.let { drawable ->
                Canvas().let { canvas ->
                    Bitmap.createBitmap(
                        drawable.intrinsicWidth,
                        drawable.intrinsicHeight,
                        Bitmap.Config.ARGB_8888
                    )?.let { bitmap ->
                        canvas.setBitmap(bitmap)
                        // Bounds must be set before drawing, because a drawable with empty bounds
                        // draws nothing onto the canvas.
                        with(drawable) {
                            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
                            draw(canvas)
                        }
                        bitmap
                    }
                }
            }
        } else {
            BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher)
        }
    }

    private fun showNotification(title: String?, message: String?) {
        // A null body means no notification is posted; a null title falls back to the app name.
        message ?: return

        DebugLog.logVerbose("sendNotification $title $message")
        val builder =
            NotificationCompat
                .Builder(this, "miscellaneous")
                .setSmallIcon(getNotificationIcon())
                .setLargeIcon(createIconBitmap()).apply {
                    setContentTitle(title ?: getString(R.string.APP_NAME))
                    setContentText(message)
                    setTicker(message)
                    setPriority(5)
                    setDefaults(NotificationCompat.DEFAULT_ALL)
                    setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    setVibrate(longArrayOf(0))
                }

        // Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one
        // PendingIntent. FLAG_IMMUTABLE is added from API 23 on.
        PendingIntent.getActivity(
            this,
            0,
            Intent(this, TitleActivity::class.java),
            if (23 <= Build.VERSION.SDK_INT) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT
        ).let { pendingIntent ->
            builder.setContentIntent(pendingIntent)
        }

        // Only the last three notification slots are reused
        if (notificationIndex >= 3)
            // Reset happens before notify, so an index of 3 is never posted.
            notificationIndex = 0
        (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).notify(
            notificationIndex,
            builder.build()
        )
        notificationIndex++
    }

    private fun submitToken(token: String) {
        // The token is saved before the upload, so it is kept locally even if the request fails.
        preferenceStorage.saveToken(token)
        DebugLog.logVerbose("submitToken token = $token")

        try {
            TokenApi.client.updateToken(
                id = GameSession
                    .getInstance()
                    .userId,
                os = "android_google",
                token = token,
                isSandbox = "0"
            )
        } catch (e: Exception) {
            // Upload errors are logged and reported to analytics but not rethrown, so onNewToken
            // still goes on to the AppsFlyer call.
            DebugLog.logDebug(e.toString())
            e.printStackTrace()
            AnalyticsTracker.recordException("Registration Token Update Error", e)
        }
    }

    override fun onMessageReceived(message: RemoteMessage) {
        DebugLog.logVerbose("From ${message.from}")

        // let returns Unit, which is non-null, so the data-map branch runs only when the
        // notification payload is null. A payload with a null body therefore shows nothing and
        // does not fall back to the data map.
        message.notification?.let(
            block =
            {
                showNotification(
                    title = it.title,
                    message = it.body
                )
            }
        ) ?: with(message.data) {
            // An empty data map is ignored; a map without "message" reaches showNotification and
            // stops there.
            if (isEmpty()) return

            showNotification(
                title = get("title"),
                message = get("message")
            )
        }
    }

    override fun onNewToken(token: String) {
        submitToken(token)
        // Runs after submitToken, whether or not the server update succeeded.
        AppsFlyerLib.getInstance().updateServerUninstallToken(applicationContext, token)
    }

    private fun getNotificationIcon() = R.drawable.notice
}
