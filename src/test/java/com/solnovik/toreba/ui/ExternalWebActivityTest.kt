/*
 * Exercises ExternalWebActivity through its WebView's clients, reusing the helpers in
 * TBWebActivityTest's companion to find links, tap them and catch what the app starts next. One
 * test follows a service-list link into the screen and closes it back to the service list. The
 * other sends a picked image through the file chooser and checks which store links leave the app.
 */
package com.solnovik.toreba.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import com.solnovik.toreba.StandIn
import com.solnovik.toreba.android.R
import com.solnovik.toreba.ui.TBWebActivityTest.Companion.context
import com.solnovik.toreba.ui.TBWebActivityTest.Companion.links
import com.solnovik.toreba.ui.TBWebActivityTest.Companion.next
import com.solnovik.toreba.ui.TBWebActivityTest.Companion.serviceListLinks
import com.solnovik.toreba.ui.TBWebActivityTest.Companion.signedInList
import com.solnovik.toreba.ui.TBWebActivityTest.Companion.tap
import com.solnovik.toreba.ui.service_list.ServiceListActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ExternalWebActivityTest {

    @Test
    fun closeLinkReturnsToTheServiceList() {
        // The service list served for the signed-in user holds a link containing
        // send_external_webview; tapping it starts the external screen.
        tap(signedInList(), R.id.webview, serviceListLinks().first { "send_external_webview" in it })
        val external = StandIn.open(next()).single() as ExternalWebActivity
        val page = shadowOf(external.findViewById<WebView>(R.id.webView)).lastLoadedUrl
        // The close link is taken from the HTML the server returns for the URL the WebView last
        // loaded.
        assertTrue(tap(external, R.id.webView, links(page).first { "close" in it }))
        assertTrue(external.isFinishing)
        assertEquals(ServiceListActivity::class.java.name, next().component?.className)
    }

    @Test
    fun fileChooserHandsThePickedImagesToThePageAndStoreLinksOpenTheStore() {
        StandIn.start()
        val external = StandIn.open(Intent(context(), ExternalWebActivity::class.java).putExtra("url", "https://localhost/ja/info/li")).single()
        val web = external.findViewById<WebView>(R.id.webView)
        var picked: Array<Uri>? = null
        // True means the app took the chooser request and will answer through the callback, which
        // here records what the page would receive.
        assertTrue(shadowOf(web).webChromeClient.onShowFileChooser(web, { picked = it }, null))
        val chooser = next()
        assertEquals("image/*", chooser.type)
        val image = Uri.parse("content://media/external/images/1")
        // RESULT_OK with the image as data, as a picker would return it, must reach the callback
        // as a one-element array.
        shadowOf(external).receiveResult(chooser, Activity.RESULT_OK, Intent().setData(image))
        assertArrayEquals(arrayOf(image), picked)

        // An app details link is handled and sent to the store app's package; a store search link
        // is not handled, so the WebView loads it in place.
        assertTrue(tap(external, R.id.webView, "https://play.google.com/store/apps/details?id=com.example.game"))
        assertEquals("com.android.vending", next().`package`)
        assertFalse(tap(external, R.id.webView, "https://play.google.com/store/search?q=game"))
    }
}
