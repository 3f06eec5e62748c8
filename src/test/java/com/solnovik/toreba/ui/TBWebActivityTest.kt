/*
 * Tests TBWebActivity against the StandIn server, and its companion holds helpers the other web
 * tests import: signing in from the launcher to the service list, handing a URL to a WebView's
 * client as a tap, taking the next started intent, and reading a page's links over OkHttp. The
 * tests cover the signed-in my-page URL and its play video, how open_type and the outside setting
 * choose where a link opens, and which links leave the app. Images and video load through
 * HttpsURLConnection, so each test trusts the server through trustImages and restores the previous
 * socket factory afterwards.
 */
package com.solnovik.toreba.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import androidx.test.core.app.ApplicationProvider
import app.util.GameSession
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView
import com.solnovik.toreba.StandIn
import com.solnovik.toreba.TorebaApplication
import com.solnovik.toreba.android.R
import com.solnovik.toreba.data.WebContents
import com.solnovik.toreba.data.WebUrls
import com.solnovik.toreba.ui.play_history_video.TBPlayHistoryVideoActivity
import com.solnovik.toreba.ui.service_list.ServiceListActivity
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import storage.PreferenceStorage

@RunWith(RobolectricTestRunner::class)
class TBWebActivityTest {
    private val untrust = StandIn.trustImages()

    @After
    fun trustAsBefore() = untrust()

    @Test
    fun myPageOpensSignedInAndItsPlayVideoPlays() {
        val list = signedInList()
        tap(list, R.id.webview, serviceListLinks().first { "target=/mypage" in it })
        val web = StandIn.open(next()).single() as TBWebActivity
        val url = shadowOf(web.findViewById<WebView>(R.id.webView)).lastLoadedUrl
        val session = GameSession.getInstance()
        // The WebView goes to the web login endpoint with the session's user id and auth key, the
        // target path and the app type as query parameters, in that order.
        assertEquals(WebUrls.buildUrl(WebContents.ApiWebLogin) + "?user_id=${session.userId}&auth_key=${session.authKey}" +
            "&target=/mypage&app_type=android_google", url)
        // the page the WebView reaches: the stand-in logs the key in and redirects to the target
        assertTrue(get(url).request.url.encodedPath.endsWith("/mypage"))

        val video = WebUrls.getBaseUrl() + "/ja/play_history/${session.userId}/1.mp4"
        // A play-history .mp4 under the base URL is handled by the app, which opens the video
        // screen instead of loading it in the WebView.
        assertTrue(tap(web, R.id.webView, video))
        val player = StandIn.open(next()).single().requireViewById<PlayerView>(R.id.playerView).player!!
        assertEquals(Uri.parse(video), player.currentMediaItem?.localConfiguration?.uri)
        // Waits up to 20 seconds for the server to record a request ending in .mp4; after that the
        // player must have left the idle state.
        assertTrue(StandIn.idleUntil { StandIn.server.lastRequest(".mp4") != null })
        assertNotEquals(Player.STATE_IDLE, player.playbackState)
    }

    @Test
    fun openTypeOrElseTheOutsideSettingChoosesWhereThePageOpens() {
        val list = signedInList()
        val link = serviceListLinks().first { "open_type=0" in it }
        // Sets the outside-browser preference, taps the link with the given open_type and returns
        // what the app started.
        fun opened(openType: Int, outside: Boolean): Intent {
            PreferenceStorage(list).setHowToOpenCart(outside)
            tap(list, R.id.webview, link.replace("open_type=0", "open_type=$openType"))
            return next()
        }
        assertEquals(TBWebActivity::class.java.name, opened(0, false).component?.className)
        // open_type 0 with the outside setting on gives an intent without a component, for another
        // app, whose URL path ends in /auto_login.
        assertTrue(opened(0, true).let { it.component == null && it.data!!.path!!.endsWith("/auto_login") })
        // open_type 1 leaves the app even with the setting off; open_type 2 stays inside even with
        // it on.
        assertNull(opened(1, false).component)
        assertEquals(TBWebActivity::class.java.name, opened(2, true).component?.className)
    }

    @Test
    fun linksLeaveTheAppUnlessOnTheGameSites() {
        StandIn.start()
        val web = StandIn.open(Intent(context(), TBWebActivity::class.java).putExtra("url", WebUrls.getBaseUrl())).single()
        // False leaves this host's page to the WebView; the unrelated site returns true and its
        // URL goes out in an intent.
        assertFalse(tap(web, R.id.webView, "https://review.arcade.example/ja/mypage"))
        assertTrue(tap(web, R.id.webView, "https://www.example.org/"))
        assertEquals(Uri.parse("https://www.example.org/"), next().data)
        // A page under the base URL is also handled by the app, and the intent it starts has no
        // component, so it goes to another app.
        assertTrue(tap(web, R.id.webView, WebUrls.getBaseUrl() + "/ja/mypage"))
        assertNull(next().component)
    }

    companion object {
        fun context() = ApplicationProvider.getApplicationContext<TorebaApplication>()

        /** Signs in from the launcher with the stored account and returns the service list it reaches. */
        fun signedInList(): ServiceListActivity {
            StandIn.storedAccount()
            return StandIn.open(StandIn.launcherIntent()).filterIsInstance<ServiceListActivity>().single()
        }

        /** A link tap on the page in [activity]'s WebView [id], handed to its WebViewClient as the page would. */
        fun tap(activity: Activity, id: Int, url: String): Boolean {
            val web = activity.findViewById<WebView>(id)
            // The shadow gives back the client the activity set, so this calls the app's own
            // shouldOverrideUrlLoading; true means the app handled the URL and the WebView does
            // not load it.
            return shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, url)
        }

        /** The next screen or outside intent the app starts. */
        fun next(): Intent {
            val app = shadowOf(context())
            // Idles the main looper until a start is queued, then takes it off the queue, so each
            // call returns the next intent rather than the same one.
            StandIn.idleUntil { app.peekNextStartedActivity() != null }
            return app.nextStartedActivity
        }

        fun get(url: String, form: FormBody? = null) =
            OkHttpClient().newCall(Request.Builder().url(url).apply { form?.let { post(it) } }.build()).execute()

        /** The links on the stand-in's page at [url], as the page holds them. */
        fun links(url: String, form: FormBody? = null) = Regex("href=\"([^\"]+)\"")
            .findAll(get(url, form).body!!.string()).map { it.groupValues[1].replace("&amp;", "&") }.toList()

        /** The links on the service list page the signed-in user sees. */
        fun serviceListLinks() = links(WebUrls.buildUrl(WebContents.ServiceList),
            FormBody.Builder().add("user_id", GameSession.getInstance().userId.toString()).build())
    }
}
