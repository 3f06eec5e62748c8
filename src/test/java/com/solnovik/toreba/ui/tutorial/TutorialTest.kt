/*
 * Covers the two ways into TBTutorialActivity: the play guide opened from settings, and the
 * first-run tutorial after signing in. The tutorial's back and finish links end it, and its result
 * makes the list post again. lastPost on the PostingWebView shadow tells which page a screen
 * posted. link() feeds a URL to the WebViewClient and returns whether the client took it over.
 */
package com.solnovik.toreba.ui.tutorial

import android.app.Activity
import android.content.Intent
import android.webkit.WebView
import androidx.test.core.app.ApplicationProvider
import app.util.GameSession
import com.solnovik.toreba.StandIn
import com.solnovik.toreba.TorebaApplication
import com.solnovik.toreba.android.R
import com.solnovik.toreba.ui.service_list.PostingWebView
import com.solnovik.toreba.ui.service_list.ServiceListActivity
import com.solnovik.toreba.ui.settings.SettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import storage.PreferenceStorage

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PostingWebView::class])
class TutorialTest {
    private val ctx = ApplicationProvider.getApplicationContext<TorebaApplication>()

    private fun Activity.web() = requireViewById<WebView>(R.id.webview)
    /**
     * !! fails if the screen posted nothing.
     */
    private fun Activity.posted() = Shadow.extract<PostingWebView>(web()).lastPost!!
    private fun Activity.link(url: String) = shadowOf(web()).webViewClient.shouldOverrideUrlLoading(web(), url)

    @Test
    fun settingsOpensThePlayGuideWhichItsFinishLinkCloses() {
        StandIn.start()
        val settings = StandIn.open(Intent(ctx, SettingsActivity::class.java), 1)[0]
        // Starting the play guide finishes settings and starts the guide, which the test then
        // opens.
        settings.requireViewById<android.view.View>(R.id.startPlayTutorial).performClick()
        assertTrue(settings.isFinishing)
        val guide = StandIn.open(shadowOf(ctx).nextStartedActivity, 1)[0] as TBTutorialActivity
        assertEquals("https://localhost/en/app_view/home/page/nolayout/playguide", guide.posted().first)

        // Back on the guide doesn't close it.
        guide.onBackPressed()
        assertFalse(guide.isFinishing)
        assertFalse(guide.link("https://localhost/en/app_view/home/page/nolayout/playguide#2"))
        assertTrue(guide.link("toreba://finish"))
        assertTrue(guide.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(guide).resultCode)
    }

    @Test
    fun firstSignedInStartShowsTheTutorialOnceWhoseBackAsksToQuit() {
        StandIn.storedAccount()
        val screens = StandIn.open(StandIn.launcherIntent())
        val tutorial = screens.last() as TBTutorialActivity
        val (url, body) = tutorial.posted()
        assertEquals("https://localhost/en/app_view/home/page/nolayout/tutorial", url)
        assertTrue(body, body.startsWith("user_id=${GameSession.getInstance().userId}&"))
        // Showing the tutorial clears the stored requirement, so a later start skips it.
        assertFalse(PreferenceStorage(ctx).isTutorialRequired)

        tutorial.onBackPressed()
        StandIn.idleUntil(1) { false }
        assertNotNull(tutorial.supportFragmentManager.findFragmentByTag("quit_dialog"))
        // The back link closes the tutorial even while the quit dialog is showing.
        tutorial.link("toreba://back")
        assertTrue(tutorial.isFinishing)
        val list = screens.single { it is ServiceListActivity }
        // Cleared so the next assertion sees a POST caused by the tutorial's result.
        Shadow.extract<PostingWebView>(list.web()).lastPost = null
        // Hands the tutorial's RESULT_OK to the list, which posts its service list page again.
        shadowOf(list).receiveResult(tutorial.intent, Activity.RESULT_OK, null)
        StandIn.idleUntil(1) { false }
        assertTrue(list.posted().first.endsWith("/app_view/android/service_list"))
    }
}
