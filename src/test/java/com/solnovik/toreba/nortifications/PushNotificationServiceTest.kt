/*
 * Drives PushNotificationService built by Robolectric directly. A received message must post one
 * notification whose title and text come from the message's "title" and "message" keys and whose
 * tap opens TitleActivity. A new token must be kept in preferences and reach the server for the
 * signed-in user.
 */
package com.solnovik.toreba.nortifications

import android.app.Notification
import android.app.NotificationManager
import androidx.core.os.bundleOf
import app.util.GameSession
import com.google.firebase.messaging.RemoteMessage
import com.solnovik.toreba.StandIn
import com.solnovik.toreba.ui.title.TitleActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushNotificationServiceTest {

    /**
     * A getter, so each read builds and creates a fresh service.
     */
    private val service get() = Robolectric.buildService(PushNotificationService::class.java).create().get()

    @Test
    fun messageShowsANotificationWhoseTapOpensTheTitle() {
        val push = service
        push.onMessageReceived(RemoteMessage(bundleOf("title" to "News", "message" to "A new prize is in")))
        // single() fails unless exactly one notification was posted.
        val shown = shadowOf(push.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("News", shown.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("A new prize is in", shown.extras.getString(Notification.EXTRA_TEXT))
        val tap = shadowOf(shown.contentIntent)
        assertTrue(tap.isActivity)
        assertEquals(TitleActivity::class.java.name, tap.savedIntent.component?.className)
    }

    @Test
    fun newTokenIsStoredAndSentToTheServer() {
        // The token is sent for the signed-in user, so the test first stores an account and opens
        // the app from the launcher, which signs in by itself and sets the GameSession user id
        // that the server lookup uses.
        StandIn.storedAccount()
        StandIn.open(StandIn.launcherIntent())
        val push = service
        push.onNewToken("token-1")
        assertEquals("token-1", push.preferenceStorage.registrationId)
        assertEquals("token-1", StandIn.server.registrationToken(GameSession.getInstance().userId))
    }
}
