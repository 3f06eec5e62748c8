package com.solnovik.toreba.ui.service_list

import android.app.Activity
import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import androidx.test.core.app.ApplicationProvider
import app.util.GameSession
import com.solnovik.toreba.StandIn
import com.solnovik.toreba.TorebaApplication
import com.solnovik.toreba.android.R
import com.solnovik.toreba.data.ServiceProperty
import com.solnovik.toreba.data.WebUrls
import com.solnovik.toreba.ui.ConfirmDialogFragment
import com.solnovik.toreba.ui.ExternalWebActivity
import com.solnovik.toreba.ui.TBWebActivity
import com.solnovik.toreba.ui.account_select.AccountSelectActivity
import com.solnovik.toreba.ui.frames
import com.solnovik.toreba.ui.game.GameActivity
import com.solnovik.toreba.ui.purchase.PurchaseActivity
import com.solnovik.toreba.ui.settings.SettingsActivity
import com.solnovik.toreba.ui.tutorial.TBTutorialActivity
import com.tapjoy.TJPlacement
import com.tapjoy.Tapjoy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PostingWebView::class])
class ServiceListTest {
    /**
     * Every activity StandIn.open started from the launcher, in start order; with a stored account
     * the tutorial comes last and the list is among them.
     */
    private lateinit var screens: List<Activity>
    /**
     * Reassigned in the host-switch test when a new list is built, so web and tap follow whichever
     * list is current.
     */
    private lateinit var list: ServiceListActivity
    /**
     * A getter rather than a stored value, so it extracts the shadow of the current list's WebView
     * on every use.
     */
    private val web get() = Shadow.extract<PostingWebView>(list.findViewById<WebView>(R.id.webview))
    /**
     * Read on each use from the session that signing in filled, so the expected bodies carry the
     * signed-in user's id.
     */
    private val uid get() = GameSession.getInstance().userId
    /**
     * The application shadow, whose queue of started activities next() and the assertions read.
     */
    private val app get() = shadowOf(ApplicationProvider.getApplicationContext<TorebaApplication>())

    @Before
    fun signedInStart() {
        StandIn.storedAccount()
        screens = StandIn.open(StandIn.launcherIntent())
        // single() fails the setup if the launch produced no list or more than one.
        list = screens.filterIsInstance<ServiceListActivity>().single()
    }

    /**
     * The host-switch test changes the shared WebUrls host, and every other test expects
     * "localhost", so the host is reset after each test whether it passed or failed.
     */
    @After
    fun restoreHost() = WebUrls.setHost("localhost")

    /** The page's part: a tapped link goes to the screen's WebViewClient. */
    private fun tap(url: String) = web.webViewClient.shouldOverrideUrlLoading(list.findViewById(R.id.webview), url)

    /**
     * Waits up to 10 frames for an activity start and then pops it, so the next call sees the
     * start after it.
     */
    private fun next(): Intent {
        frames(10) { app.peekNextStartedActivity() != null }
        return app.nextStartedActivity
    }

    @Test
    fun postsTheListReloadsAndQuitsOnBack() {
        // The first signed-in start ends on the tutorial over the list, but the list has already
        // posted its page by then.
        assertTrue(screens.last() is TBTutorialActivity)
        // The exact form body the list posts, which the reload link must send again byte for byte.
        val body = "user_id=$uid&device_id=${GameSession.getInstance().deviceId}&app_version=141&app_type=android_google"
        assertEquals("https://localhost/en/app_view/android/service_list" to body, web.lastPost)
        // Clearing lastPost makes sure the next assertion sees a new POST caused by the reload
        // link, not the first one.
        web.lastPost = null
        tap("toreba://reload")
        assertEquals(body, web.lastPost?.second)

        // Back on the list asks before quitting, and the dialog is added through the fragment
        // manager, so the test waits up to 2 frames for it.
        list.onBackPressed()
        frames(2) { list.supportFragmentManager.findFragmentByTag("quit_dialog") != null }
        val quit = list.supportFragmentManager.findFragmentByTag("quit_dialog") as ConfirmDialogFragment
        // Finds the button by its label "Yes"; single() fails if the dialog shows none or several.
        val yes = ArrayList<View>().also { quit.requireView().findViewsWithText(it, "Yes", View.FIND_VIEWS_WITH_TEXT) }.single()
        // The test relies on a lone ACTION_UP at the button's origin being enough to trigger it.
        yes.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
        frames(2) { list.isFinishing }
        assertTrue(list.isFinishing)
    }

    @Test
    fun playLinkOpensTheGameAndItsReturnRepostsTheList() {
        // Hardware 1001 is a machine that StandIn.server answers for, unlike 999 in
        // unknownMachineShowsTheNetworkError.
        tap("toreba://play?hardware_id=1001&prize_id=9001")
        val game = next()
        assertEquals(GameActivity::class.java.name, game.component?.className)
        val data = game.getSerializableExtra("service_data") as ServiceProperty
        // The service name and API address come from the server's reply for hardware 1001; the ids
        // come from the link's query.
        assertEquals(listOf("1001", "9001", "Plush bear", "localhost"), listOf(data.hardwareID, data.prizeID, data.serviceName, data.apiAddress))
        assertEquals(GameSession.getInstance().authKey, data.authKey)
        val params = game.getSerializableExtra("service_select_params") as HashMap<*, *>
        assertEquals(listOf("1001", "9001", "$uid"), listOf(params["hardware_id"], params["prize_id"], params["user_id"]))
        // Opening a game also sends a request to the message path keyed by the hardware id.
        assertTrue(StandIn.server.lastRequest("/ws/msg/1001") != null)

        // Delivers the game's result to the list as if GameActivity had finished with both flags
        // set.
        shadowOf(list).receiveResult(game, Activity.RESULT_OK,
            Intent().putExtra("is_get_prize", true).putExtra("is_after_tutorial_play_over", true))
        // After a play that ends the tutorial, the reposted body gains tutorial_end=1 after
        // app_type, and an alert dialog shows.
        assertTrue(web.lastPost!!.second.endsWith("&app_type=android_google&tutorial_end=1"))
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing)
    }

    @Test
    fun unknownMachineShowsTheNetworkError() {
        // With hardware 999 the list shows the network error dialog, and assertNull checks that no
        // activity was started.
        tap("toreba://play?hardware_id=999&prize_id=1")
        assertTrue(frames(10) { list.supportFragmentManager.findFragmentByTag("network_error_dialog") != null })
        assertNull(app.nextStartedActivity)
    }

    @Test
    fun theOtherLinksOpenTheirScreens() {
        // Each link's query becomes an extra: type for purchase, and for send_external_webview the
        // url, decoded from its percent encoding.
        tap("toreba://purchase?type=subs")
        next().let { assertEquals(listOf(PurchaseActivity::class.java.name, "subs"), listOf(it.component?.className, it.getStringExtra("type"))) }
        tap("toreba://resolution_menu")
        // The default of true in getBooleanExtra makes a missing isAdmin extra fail the check, not
        // only a true one.
        next().let { assertEquals(SettingsActivity::class.java.name, it.component?.className); assertEquals(false, it.getBooleanExtra("isAdmin", true)) }
        tap("toreba://send_external_webview?url=https%3A%2F%2Flocalhost%2Fen%2Finfo%2Fli")
        next().let { assertEquals(listOf(ExternalWebActivity::class.java.name, "https://localhost/en/info/li"), listOf(it.component?.className, it.getStringExtra("url"))) }

        // The auto-login prefix both send_web variants build; auth_key follows it, and its value
        // isn't checked here.
        val autoLogin = "https://localhost/en/android_api/auto_login?user_id=$uid&auth_key="
        // open_type=0 opens TBWebActivity inside the app, while open_type=1 hands the same
        // auto-login URL to an ACTION_VIEW intent.
        tap("toreba://send_web?target=/mypage&open_type=0")
        next().let {
            assertEquals(TBWebActivity::class.java.name, it.component?.className)
            assertTrue(it.getStringExtra("url")!!.startsWith(autoLogin) && it.getStringExtra("url")!!.endsWith("&target=/mypage&app_type=android_google"))
        }
        tap("toreba://send_web?target=/info/li/info_news&open_type=1")
        next().let { assertEquals(Intent.ACTION_VIEW, it.action); assertTrue(it.dataString!!.startsWith(autoLogin)) }

        // The offer link sets the Tapjoy user id to the signed-in user and sets up the list's
        // private placement named FreeTPButtonClick.
        tap("toreba://offer")
        assertEquals("$uid", Tapjoy.getUserID())
        assertEquals("FreeTPButtonClick", ReflectionHelpers.getField<TJPlacement>(list, "placement").name)
        // Lets two frames pass so a progress dialog, had the offer shown one, would be attached;
        // none may remain.
        frames(2) { false }
        assertNull(list.supportFragmentManager.findFragmentByTag("progress_dialog"))

        tap("toreba://login")
        assertEquals(AccountSelectActivity::class.java.name, next().component?.className)
        assertTrue(list.isFinishing)
    }

    @Test
    fun testModeAndServerLinksSwitchTheHost() {
        // mode=review moves the host to one starting with "review.", then restarts at account
        // selection and finishes the list.
        tap("toreba://test_mode?mode=review")
        assertTrue(WebUrls.getHost().startsWith("review."))
        assertEquals(AccountSelectActivity::class.java.name, next().component?.className)
        assertTrue(list.isFinishing)

        WebUrls.setHost("localhost")
        // The old list has finished, so a new one is built on the reset host to take the next
        // link.
        list = Robolectric.buildActivity(ServiceListActivity::class.java).setup().get()
        // A plain https link to another server also switches the host to it and restarts at
        // account selection.
        tap("https://stage.cranegame.us/")
        assertEquals("stage.cranegame.us", WebUrls.getHost())
        assertEquals(AccountSelectActivity::class.java.name, next().component?.className)

        list = Robolectric.buildActivity(ServiceListActivity::class.java).setup().get()
        tap("toreba://test_mode") // no query: the host stays
        assertEquals("stage.cranegame.us", WebUrls.getHost())
        assertEquals(AccountSelectActivity::class.java.name, next().component?.className)
    }
}
