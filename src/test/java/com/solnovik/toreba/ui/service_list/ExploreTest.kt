package com.solnovik.toreba.ui.service_list

import android.webkit.WebView
import androidx.test.core.app.ApplicationProvider
import com.solnovik.toreba.StandIn
import com.solnovik.toreba.TorebaApplication
import com.solnovik.toreba.android.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ExploreTest {
    @org.junit.Before fun dog() {
        val main = Thread.currentThread()
        Thread { while (true) { Thread.sleep(20000); System.out.println("" + System.currentTimeMillis() % 1000000 + " MAIN mem=" + Runtime.getRuntime().totalMemory() / 1000000 + "\n  " + main.stackTrace.take(40).joinToString("\n  ")) } }.apply { isDaemon = true }.start()
    }
    @Test
    fun explore() {
        StandIn.storedAccount()
        val screens = StandIn.open(StandIn.launcherIntent())
        System.out.println("" + System.currentTimeMillis() % 1000000 + " SCREENS " + screens.map { it.javaClass.simpleName })
        val list = screens.first { it is ServiceListActivity }
        val web = list.findViewById<WebView>(R.id.webview)
        System.out.println("" + System.currentTimeMillis() % 1000000 + " LOADED " + shadowOf(web).lastLoadedUrl)
        val scheme = list.packageName.split(".")[2]
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "$scheme://send_web?target=/mypage&open_type=2")
        val app = shadowOf(ApplicationProvider.getApplicationContext<TorebaApplication>())
        StandIn.idleUntil(10) { app.peekNextStartedActivity() != null }
        val next = app.nextStartedActivity
        System.out.println("" + System.currentTimeMillis() % 1000000 + " NEXT $next ${next?.extras?.keySet()?.map { it + "=" + next.extras!!.get(it) }}")
        val s2 = StandIn.open(next)
        System.out.println("" + System.currentTimeMillis() % 1000000 + " SCREENS2 " + s2.map { it.javaClass.simpleName })
        val web2 = s2[0].findViewById<WebView>(R.id.webView)
        System.out.println("" + System.currentTimeMillis() % 1000000 + " LOADED2 " + shadowOf(web2).lastLoadedUrl)
        shadowOf(web2).webViewClient.shouldOverrideUrlLoading(web2, "https://localhost/ja/play_history/1.mp4")
        val s3 = StandIn.open(app.nextStartedActivity)
        System.out.println("" + System.currentTimeMillis() % 1000000 + " SCREENS3 " + s3.map { it.javaClass.simpleName })
        StandIn.idleUntil(5) { false }
        System.out.println("" + System.currentTimeMillis() % 1000000 + " MP4REQ " + StandIn.server.lastRequest(".mp4"))
    }

    @Test
    fun explore2() {
        StandIn.storedAccount()
        val screens = StandIn.open(StandIn.launcherIntent())
        val list = screens.first { it is ServiceListActivity }
        val web = list.findViewById<WebView>(R.id.webview)
        val scheme = list.packageName.split(".")[2]
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "$scheme://send_external_webview?url=https%3A%2F%2Flocalhost%2Fja%2Finfo%2Fli")
        val app = shadowOf(ApplicationProvider.getApplicationContext<TorebaApplication>())
        StandIn.idleUntil(10) { app.peekNextStartedActivity() != null }
        val s2 = StandIn.open(app.nextStartedActivity)
        System.out.println("" + System.currentTimeMillis() % 1000000 + " X-SCREENS2 " + s2.map { it.javaClass.simpleName })
        val web2 = s2[0].findViewById<WebView>(R.id.webView)
        System.out.println("" + System.currentTimeMillis() % 1000000 + " X-LOADED2 " + shadowOf(web2).lastLoadedUrl + " chrome=" + shadowOf(web2).webChromeClient)
        shadowOf(web2).webViewClient.shouldOverrideUrlLoading(web2, "$scheme://close")
        val s3 = StandIn.open(app.nextStartedActivity)
        System.out.println("" + System.currentTimeMillis() % 1000000 + " X-SCREENS3 " + s3.map { it.javaClass.simpleName } + " finishing=" + s2[0].isFinishing)
    }
}
