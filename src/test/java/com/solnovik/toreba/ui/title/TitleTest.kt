/*
 * Runs the launcher's title screen against StandIn.server under different conditions: a stored
 * account, a wrong password, device probes, a newer version, maintenance and missing Play
 * Services. It checks where each leads: the service list, account selection, or a dialog whose
 * button finishes the title. Each test begins with StandIn.start. Server flags and the Play
 * Services availability are shared between tests, so restore puts them back. titleWith opens only
 * the title and waits for a confirm dialog with a given tag.
 */
package com.solnovik.toreba.ui.title

import android.app.Application
import android.webkit.WebView
import androidx.test.core.app.ApplicationProvider
import app.util.GameSession
import com.google.android.gms.common.ConnectionResult
import com.google.firebase.FirebaseApp
import com.solnovik.toreba.ShadowGoogleApiAvailability
import com.solnovik.toreba.StandIn
import com.solnovik.toreba.android.R
import com.solnovik.toreba.ui.ConfirmDialogFragment
import com.solnovik.toreba.ui.account_select.AccountSelectActivity
import com.solnovik.toreba.ui.confirmDialog
import com.solnovik.toreba.ui.service_list.ServiceListActivity
import com.solnovik.toreba.ui.tap
import com.solnovik.toreba.ui.texts
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowDialog
import storage.PreferenceStorage

@RunWith(RobolectricTestRunner::class)
class TitleTest {
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun start() {
        StandIn.start()
    }

    @After
    fun restore() {
        StandIn.server.apply { latestAppVersion = 141; maintenance = false; localChecks = false }
        ShadowGoogleApiAvailability.availability = ConnectionResult.SUCCESS
    }

    /** Opens the app from the launcher; the title stays and shows the dialog tagged [tag]. */
    private fun titleWith(tag: String): Pair<TitleActivity, ConfirmDialogFragment> {
        // single() checks that only the title opened, since the dialog keeps it from going on.
        val title = StandIn.open(StandIn.launcherIntent(), 1).single() as TitleActivity
        StandIn.idleUntil { confirmDialog(title, tag) != null }
        // Reads the dialog again after the wait; !! fails if it never appeared.
        return title to confirmDialog(title, tag)!!
    }

    @Test
    fun storedAccountSignsInToTheServiceList() {
        // storedAccount returns the email that the login body is checked against.
        val email = StandIn.storedAccount()
        val screens = StandIn.open(StandIn.launcherIntent())
        // The message lists the classes that opened, so a failure shows where the start stopped.
        assertTrue(screens.map { it.javaClass }.toString(), screens.any { it is ServiceListActivity })
        val session = GameSession.getInstance()
        assertNotEquals(0, session.userId)
        assertTrue(session.authKey.isNotEmpty())
        // The body buffer is cloned before reading, so the recorded request stays readable.
        val login = StandIn.server.lastRequest("login/default_account")!!.body.clone().readUtf8()
        // The email is form-encoded with @ as %40, and appsflyer_id must carry at least one
        // character of value.
        assertTrue(login, login.contains("email=" + email.replace("@", "%40")) && Regex("appsflyer_id=[^&]").containsMatchIn(login))
        // FcmTopicManager drops every topic, then subscribes this language's (queued where Firebase keeps them)
        val topics = FirebaseApp.getInstance().applicationContext.getSharedPreferences("com.google.android.gms.appid", 0)
            .getString("topic_operation_queue", "")!!
        assertTrue(topics, topics.endsWith(",U!tw_android_prizes_test,S!en,S!en_android,S!en_android_info,S!en_android_prizes"))
    }

    @Test
    fun refusedLoginOpensAccountSelect() {
        StandIn.storedAccount()
        // With a wrong stored password the login is refused; the title clears the stored email and
        // goes to account selection.
        PreferenceStorage(app).password = "wrong12"
        val screens = StandIn.open(StandIn.launcherIntent())
        assertEquals(listOf(TitleActivity::class.java, AccountSelectActivity::class.java), screens.map { it.javaClass })
        assertNull(PreferenceStorage(app).email)
    }

    @Test
    fun probeHitBlocksTheDevice() {
        ShadowBuild.setHardware("goldfish") // a probe the stand-in's config asks for
        val (title, blocked) = titleWith("detect_fraud_dialog")
        // The dialog's texts go into the message, so a failure shows what it said instead.
        assertTrue(texts(blocked.view).toString(), texts(blocked.view).contains("Error code: 1101"))
        tap(blocked, "Close")
        assertTrue(title.isFinishing)
    }

    @Test
    fun localDetectionAfter200BlocksTheDevice() {
        // With localChecks on, the title's own check of these build fields blocks the device even
        // though no probe matches them.
        StandIn.server.localChecks = true
        ShadowBuild.setManufacturer("Genymotion") // no probe of the stand-in looks at these
        ShadowBuild.setBrand("generic")
        val (title, blocked) = titleWith("detect_fraud_dialog")
        tap(blocked, "Close")
        assertTrue(title.isFinishing)
    }

    @Test
    fun outdatedAppFollowsOnlyTheStoreLinkOut() {
        // 142 is above the 141 the app sends as app_version, so the title asks for an update.
        StandIn.server.latestAppVersion = 142
        val (title, update) = titleWith("version_check_fail_dialog")
        assertTrue(texts(update.view).contains("A new version is available. Please update the app."))
        tap(update, "OK")
        // OK loads the goto_store page into the title's WebView rather than starting an activity.
        val web = title.findViewById<WebView>(R.id.web_view_null)
        val page = shadowOf(web).lastLoadedUrl
        assertEquals("https://localhost/smartphone/goto_store/android", page)
        // Fetches that page without following redirects, to read the store address from its
        // Location header.
        val store = OkHttpClient.Builder().followRedirects(false).build()
            .newCall(Request.Builder().url(page).build()).execute().use { it.header("Location")!! }
        // A link to the site's own page starts nothing; only the store address is started, so the
        // queue holds exactly one intent.
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "https://localhost/en/")
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, store)
        assertEquals(store, shadowOf(app).nextStartedActivity.dataString)
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun maintenanceShowsTheServerMessageAndFinishes() {
        StandIn.server.maintenance = true
        // Maintenance reuses the version-check dialog tag but shows the server's message.
        val (title, dialog) = titleWith("version_check_fail_dialog")
        assertTrue(texts(dialog.view).contains("The server is under maintenance."))
        tap(dialog, "Close")
        assertTrue(title.isFinishing)
    }

    @Test
    @Suppress("DEPRECATION")
    fun withoutPlayServicesTheTitleOffersThemAndBackAsksToQuit() {
        // With SERVICE_MISSING the title shows a resolution dialog that offers Install.
        ShadowGoogleApiAvailability.availability = ConnectionResult.SERVICE_MISSING
        val title = StandIn.open(StandIn.launcherIntent(), 1).single() as TitleActivity
        StandIn.idleUntil { ShadowDialog.getLatestDialog() != null }
        val resolution = ShadowDialog.getLatestDialog()
        assertTrue(texts(resolution.window!!.decorView).toString(), texts(resolution.window!!.decorView).contains("Install"))
        // Closing that dialog with back and then pressing back on the title asks to quit instead
        // of finishing at once.
        resolution.onBackPressed()
        title.onBackPressed()
        StandIn.idleUntil { confirmDialog(title, "quit_dialog") != null }
        val quit = confirmDialog(title, "quit_dialog")!!
        assertTrue(texts(quit.view).contains("Quit the app?"))
        assertFalse(title.isFinishing)
        tap(quit, "Yes")
        assertTrue(title.isFinishing)
    }
}
