/*
 * Receives Firebase Cloud Messaging pushes, shows them as system notifications, and forwards
 * refreshed registration tokens. onMessageReceived reads the notification payload first and falls
 * back to the "title" and "message" data keys. showNotification then builds a notification that
 * opens TitleActivity when tapped and posts it under a rotating id held in notificationId.
 * onNewToken saves the token locally and sends it to the server through TokenApi, where a failure
 * is logged and reported but not rethrown, and it also hands the token to AppsFlyer.
 */
package com.solnovik.toreba.service

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.appsflyer.AppsFlyerLib
import com.solnovik.toreba.android.R
import com.solnovik.toreba.data.RepositoryFactory
import com.solnovik.toreba.logging.Logger
import com.solnovik.toreba.logging.TBTracker
import com.solnovik.toreba.logging.TokenApi
import com.solnovik.toreba.title.TitleActivity
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class PushNotificationService : FirebaseMessagingService() {
    /**
     * Id for the next posted notification. It belongs to this service instance, so it starts again
     * at 0 whenever the service object is recreated. Posting under an id that is already shown
     * replaces that notification.
     */
    private var notificationId = 0

    override fun onMessageReceived(message: RemoteMessage) {
        Logger.debug("From " + message.from)
        val notification = message.notification
        var title: String?
        var text: String?
        if (notification != null) {
            title = notification.title
            text = notification.body
            showNotification(title, text)
        } else {
            val data = message.data
            // A message with neither a notification payload nor data shows nothing.
            if (data != null && !data.isEmpty()) {
                title = data["title"]
                text = data["message"]
                showNotification(title, text)
            }
        }
    }

    private fun showNotification(title: String?, text: String?) {
        // A missing body drops the message, while a missing title is allowed and replaced by the
        // app name below.
        if (text == null) return
        Logger.debug("sendNotification $title $text")
        val builder = NotificationCompat.Builder(this, "miscellaneous")

        val openTitleActivityIntent = Intent(this, TitleActivity::class.java)
        // Every notification uses request code 0 and the same intent, so they all share one
        // PendingIntent. FLAG_IMMUTABLE is added only from API 23.
        builder.setContentIntent(PendingIntent.getActivity(this, 0, openTitleActivityIntent, if (23 <= Build.VERSION.SDK_INT) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT))
            .setSmallIcon(smallIconRes)
            .setLargeIcon(largeIcon)
            .setContentTitle(title ?: getString(R.string.APP_NAME))
            .setContentText(text)
            .setTicker(text)
            .setPriority(5)
            .setDefaults(NotificationCompat.DEFAULT_ALL)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setVibrate(longArrayOf(0))

        // At most three notifications are kept; ids cycle through 0..2
        if (notificationId >= 3) notificationId = 0
        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // With the reset above, posted ids run 0, 1, 2, 0, …, and each fourth notification
        // replaces the oldest slot.
        notificationManager.notify(notificationId, builder.build())
        notificationId++
    }

    private val smallIconRes: Int
        get() {
            Logger.debug("" + android.os.Build.VERSION.SDK_INT)
            Logger.debug((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP).toString() + "")
            // Lollipop and later get the dedicated notice drawable, and older versions fall back
            // to the launcher icon.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) R.drawable.notice else R.mipmap.ic_launcher
        }

    private val largeIcon: Bitmap?
        get() {
            // From Android O the launcher icon is drawn onto a canvas instead of decoded, which
            // also handles drawables that are not plain bitmaps.
            return if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                val drawable = ContextCompat.getDrawable(applicationContext, R.mipmap.ic_launcher)
                drawable?.let {
                    val canvas = Canvas()
                    val bmp = Bitmap.createBitmap(
                        it.intrinsicWidth,
                        it.intrinsicHeight,
                        android.graphics.Bitmap.Config.ARGB_8888
                    )
                    bmp?.run {
                        canvas.setBitmap(this)
                        it.setBounds(0, 0, it.intrinsicWidth, it.intrinsicHeight)
                        it.draw(canvas)
                        bmp
                    }
                }
            } else {
                BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher)
            }
        }

    override fun onNewToken(token: String) {
        storeToken(token)
        AppsFlyerLib.getInstance().updateServerUninstallToken(applicationContext, token)
    }

    private fun storeToken(token: String) {
        val repository = RepositoryFactory.getInstance(applicationContext)
        repository.saveToken(token)
        Logger.debug("submitToken")
        // The token is already saved locally before this call, so a failed server update still
        // leaves the local copy in place.
        try {
            TokenApi.updateToken(token)
        } catch (e: Exception) {
            Logger.error(e.toString())
            e.printStackTrace()
            TBTracker.reportError("Registration Token Update Error", e)
        }
        AppsFlyerLib.getInstance().updateServerUninstallToken(applicationContext, token)
    }

}
