/*
 * Turns incoming Firebase Cloud Messaging messages into system notifications. A notification
 * payload is used when present; otherwise the data map's "title" and "message" entries are used.
 * showNotification builds a notification on the "miscellaneous" channel that opens TitleActivity
 * when tapped. It posts it under an id from a static counter that wraps after 2, so at most three
 * of these notifications are listed at once and a fourth replaces the oldest.
 */
package com.solnovik.toreba.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import androidx.core.app.NotificationCompat;

import com.solnovik.toreba.ui.title.TitleActivity;
import com.solnovik.toreba.android.R;
import com.solnovik.toreba.util.Logger;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class TBMessageListenerService extends FirebaseMessagingService {

    /**
     * Shared by every instance in the process; holds the id the next notification will be posted
     * under.
     */
    private static int notificationIndex = 0;

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Logger.debug("From " + message.getFrom());
        RemoteMessage.Notification notification = message.getNotification();
        if (notification != null) {
            showNotification(notification.getTitle(), notification.getBody());
            // Returning here means a message carrying both payloads is shown only once, from its
            // notification part.
            return;
        }

        Map<String, String> dataMap = message.getData();
        if (dataMap != null && dataMap.size() > 0) {
            showNotification(dataMap.get("title"), dataMap.get("message"));
        }
    }

    private void showNotification(String title, String text) {
        // A missing body suppresses the notification entirely, while a missing title falls back to
        // the app name.
        if (text == null) {
            return;
        }

        if (title == null) {
            title = getString(R.string.APP_NAME);
        }

        // With request code 0 and FLAG_UPDATE_CURRENT, every notification reuses one PendingIntent
        // to TitleActivity.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, TitleActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(this, "miscellaneous")
                        .setContentIntent(contentIntent)
                        .setSmallIcon(getNotificationIcon())
                        .setLargeIcon(getLargeIcon())
                        .setContentTitle(title)
                        .setContentText(text)
                        .setTicker(text)
                        .setPriority(5)
                        .setColor(Color.WHITE)
                        .setVisibility(1)
                        .setVibrate(new long[]{0});

        // notification ids cycle through 0..2
        if (notificationIndex >= 3) {
            notificationIndex = 0;
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        if (notificationManager != null) {
            // Posting under an id already in use replaces that notification. On the fourth message
            // the index is 3, is reset to 0 above, replaces the first notification, and then
            // becomes 1.
            notificationManager.notify(notificationIndex, builder.build());
        }

        notificationIndex++;
    }

    private int getNotificationIcon() {
        Logger.debug(Build.VERSION.SDK_INT + "");
        Logger.debug((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) + "");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return R.drawable.notice;
        } else {
            return R.mipmap.ic_launcher;
        }
    }

    private Bitmap getLargeIcon() {
        return BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
    }

}
