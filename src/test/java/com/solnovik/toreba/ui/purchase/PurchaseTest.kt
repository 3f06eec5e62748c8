/*
 * Robolectric tests of the coin and subscription screens, opened from the service list or from a
 * game. The test supplies the billing side itself: product details are added to the repository by
 * reflection, and purchases are handed to its onPurchasesUpdated. The PostingWebView shadow
 * records the POST each screen loads its page with. Assertions check the server's last request
 * bodies, coin balances, dialogs and toasts, and waits poll a condition through frames. After each
 * test, GameScreen.leave frees any machine the test opened.
 */
package com.solnovik.toreba.ui.purchase

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.webkit.WebView
import androidx.databinding.DataBindingUtil
import androidx.test.core.app.ApplicationProvider
import androidx.test.platform.app.InstrumentationRegistry
import app.databinding.SpectateMenuBinding
import app.util.GameSession
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.solnovik.toreba.StandIn
import com.solnovik.toreba.TorebaApplication
import com.solnovik.toreba.android.R
import com.solnovik.toreba.ui.confirmDialog
import com.solnovik.toreba.ui.frames
import com.solnovik.toreba.ui.game.GameScreen
import com.solnovik.toreba.ui.service_list.PostingWebView
import com.solnovik.toreba.ui.service_list.ServiceListActivity
import com.solnovik.toreba.ui.texts
import com.tapjoy.TJPlacement
import com.tapjoy.Tapjoy
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PostingWebView::class])
class PurchaseTest {
    private val server get() = StandIn.server
    private val uid get() = GameSession.getInstance().userId
    private val repository get() = ApplicationProvider.getApplicationContext<TorebaApplication>().billingRepository
    private val host get() = InstrumentationRegistry.getInstrumentation()
    /**
     * This is the OK billing result passed with every reported purchase and with setup finished.
     */
    private val ok = BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build()

    /** The signed-in start: the list, on whose page [link] is tapped. */
    private fun list(link: String) = StandIn.storedAccount().let { ShadowChoreographer.setPaused(true); StandIn.open(StandIn.launcherIntent()).first { it is ServiceListActivity } }
        .also { list -> list.findViewById<WebView>(R.id.webview).let { shadowOf(it).webViewClient.shouldOverrideUrlLoading(it, link) } }

    /** Leaves the game that a test opened, so the next test finds its machine free. */
    @After
    fun leave() = GameScreen.leave()

    private fun open(link: String) = next(list(link)) as PurchaseActivity

    /** Waits for the screen that [from] starts, then opens it over [from]. */
    private fun next(from: Activity): Activity {
        // Peeking leaves the started intent for StandIn.next to open.
        frames { shadowOf(from.application).peekNextStartedActivity() != null }
        return StandIn.next(from)
    }

    private fun posted(p: PurchaseActivity): Pair<String, String> {
        val web = Shadow.extract<PostingWebView>(p.findViewById<WebView>(R.id.webView))
        // lastPost holds the URL and body of the POST that loaded the page; the screen posts it
        // soon after opening, so this waits for it.
        frames(10) { web.lastPost != null }
        return web.lastPost!!
    }

    /** The page's part: a tapped link goes to the screen's WebViewClient. */
    private fun tap(p: PurchaseActivity, url: String) =
        p.findViewById<WebView>(R.id.webView).let { shadowOf(it).webViewClient.shouldOverrideUrlLoading(it, url) }

    /** Billing's answer to a product query (coin_100), which the host's missing Play Store never gives. */
    private fun billingKnowsCoin100() = ReflectionHelpers.getField<ArrayList<ProductDetails>>(repository, "inAppDetails").add(
        ProductDetails::class.java.getDeclaredConstructor(String::class.java).apply { isAccessible = true }.newInstance(
            """{"productId":"coin_100","type":"inapp","name":"100 coins","oneTimePurchaseOfferDetails":{"priceAmountMicros":120000000,"priceCurrencyCode":"JPY","formattedPrice":"¥120"}}"""))

    /** The test's own call: billing reports a purchase to the app's listener. */
    private fun billingReports(json: String) = repository.onPurchasesUpdated(ok, mutableListOf(Purchase(json, "signature")))

    /** Runs [action] and returns the message of the alert dialog it brings up, or null. */
    private fun dialogAfter(action: () -> Unit): String? {
        val before = ShadowAlertDialog.getLatestAlertDialog()
        action()
        frames(10) { ShadowAlertDialog.getLatestAlertDialog() !== before }
        // The dialog is compared by reference with the one shown before, so an older dialog is
        // never returned.
        return ShadowAlertDialog.getLatestAlertDialog().takeIf { it !== before }?.let { shadowOf(it).message.toString() }
    }

    @Test
    fun postsThePageWithNoSkuDetailsAndItsBillingLinkAsksForTheAccountIdThenBilling() {
        val p = open("toreba://purchase")
        val (url, body) = posted(p)
        assertEquals("https://localhost/app_view/android/purchase", url)
        // Billing knows no products yet, so both product-detail fields in the body are empty.
        assertTrue(body, body.endsWith("&app_version=141&referrer=service_list&inapp_sku_details=&subs_sku_details="))
        val page = OkHttpClient().newCall(Request.Builder().url(url).post(body.toRequestBody()).build()).execute().body!!.string()
        // The link is read from the page's HTML, so &amp; is turned back into & before it is
        // tapped.
        val link = Regex("toreba://in_app_billing[^\"]*").find(page)!!.value.replace("&amp;", "&")

        tap(p, link)
        // Without product details, the billing link shows the fetch error dialog.
        frames(5) { confirmDialog(p, PurchaseActivity.FETCHING_SKUS_DETAILS_ERROR_DIALOG) != null }
        assertEquals(p.getString(R.string.CONNECT_ERROR_MESSAGE), texts(confirmDialog(p, PurchaseActivity.FETCHING_SKUS_DETAILS_ERROR_DIALOG)!!.view).first())

        billingKnowsCoin100()
        val shown = dialogAfter { tap(p, link) }
        assertEquals("app_type=android_google&user_id=$uid&app_version=141", server.lastRequest("get_obfuscated_account_id")!!.body!!.clone().readUtf8())
        // The error dialog's message ends with the billing response name and code.
        assertEquals(p.getString(R.string.BUY_COMMUNICATION_ERROR) + "SERVICE_DISCONNECTED(-1)", shown)
    }

    @Test
    fun aReportedPurchaseIsSentWithItsCheckKeyAndConsumedOnZeroOrTwo() {
        val p = open("toreba://purchase")
        posted(p)
        billingKnowsCoin100()
        // The JSON is left open so each report can close it differently. The nanoTime token makes
        // the purchase new for this test.
        val purchase = """{"productId":"coin_100","purchaseToken":"t${System.nanoTime()}","purchaseState":1"""
        val consumeRefused = p.getString(R.string.BUY_COMMUNICATION_ERROR) + "SERVICE_DISCONNECTED(-1)"
        assertEquals(consumeRefused, dialogAfter { billingReports("$purchase}") })
        // The purchase is credited once: 500 + 100 = 600.
        assertEquals(600, server.coins(uid))
        assertTrue(server.lastRequest("android_api/purchase")!!.body!!.clone().readUtf8().contains("&price_currency_code=JPY&user_id=$uid&"))
        assertEquals(consumeRefused, dialogAfter { billingReports("$purchase}") })
        // Reporting the same token again adds nothing.
        assertEquals(600, server.coins(uid))
        // The server refuses another account's purchase (code 1): nothing is consumed.
        assertEquals(p.getString(R.string.BUY_COMMUNICATION_ERROR) + "ERROR(6)",
            dialogAfter { billingReports("""{"productId":"coin_100","purchaseToken":"u${System.nanoTime()}","obfuscatedAccountId":"other"}""") })
        assertEquals(600, server.coins(uid))
    }

    @Test
    fun primeOpensTheBlockedSubscriptionPageAndHidesOnceSubscribedPlayAsksPurchaseStart() {
        val game = GameScreen.open("1001", "9001")
        val menu = DataBindingUtil.getBinding<SpectateMenuBinding>(game.supportFragmentManager.findFragmentByTag("spectate_menu")!!.requireView())!!
        val prime = menu.iconImage
        assertTrue(frames(10) { game.viewModel.primeButtonShowType.value != null })
        assertEquals(View.VISIBLE, prime.visibility)
        GameScreen.tap(prime)
        val p = next(game) as PurchaseActivity
        // Opened from the prime button, the screen's type is subs and its referrer is viewer.
        assertEquals(listOf("subs", "viewer"), listOf(p.intent.getStringExtra("type"), p.intent.getStringExtra("referrer")))
        assertEquals("https://localhost/en/app_view/android/subscription", posted(p).first)
        tap(p, "toreba://in_app_billing?product_id=subscription_monthly&sku_type=subs")
        // Tapping the subscription link shows only the expected toast text.
        assertEquals("使用するデータベースの異なるホストへの切り替え後は、サブスクを購入できません!", ShadowToast.getTextOfLatestToast())

        val done = dialogAfter { billingReports("""{"productId":"subscription_monthly","purchaseToken":"s${System.nanoTime()}","purchaseState":1,"acknowledged":false}""") }
        assertEquals(p.getString(R.string.SUBSCRIPTION_REGISTRATION_COMPLETE), done)
        // Tapping the dialog's positive button finishes the screen with RESULT_OK.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(frames(2) { p.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(p).resultCode)
        // The test brings the game back by hand: restart and start, deliver the result, then
        // resume, as a returning activity gets its result before onResume.
        host.run { callActivityOnRestart(game); callActivityOnStart(game) }
        shadowOf(game).receiveResult(p.intent, Activity.RESULT_OK, Intent())
        host.callActivityOnResume(game)
        // Once subscribed, the prime button is hidden.
        assertTrue(frames(10) { prime.visibility == View.INVISIBLE })

        // From the play menu, the crane hears purchaseStart before the coin page opens.
        GameScreen.tap(menu.playButtonImage)
        assertTrue(frames(20) { game.supportFragmentManager.findFragmentByTag("play_menu") != null })
        GameScreen.tap(game.supportFragmentManager.findFragmentByTag("play_menu")!!.requireView().requireViewById<View>(R.id.purchaseButton))
        assertTrue(frames(5) { server.floor().lastCraneCall("purchaseStart") != null })
        // The coin page opened from the play menu has the referrer play.
        assertEquals("play", (next(game) as PurchaseActivity).intent.getStringExtra("referrer"))
        // The game is resumed so that leave can end the turn.
        host.run { callActivityOnRestart(game); callActivityOnStart(game); callActivityOnResume(game) }
    }

    @Test
    fun onConnectBillingFetchesTheItemsAndLeavesAcknowledgedSubscriptions() {
        val p = open("toreba://purchase?type=subs")
        posted(p)
        val before = server.lastRequest("get_purchase_item")
        // Setting up billing makes the screen fetch the purchase items.
        repository.onBillingSetupFinished(ok)
        assertTrue(frames(10) { server.lastRequest("get_purchase_item") !== before })
        assertEquals("app_type=android_google&user_id=$uid&app_version=141", server.lastRequest("get_purchase_item")!!.body!!.clone().readUtf8())

        val token = "s${System.nanoTime()}"
        billingReports("""{"productId":"subscription_monthly","purchaseToken":"$token","purchaseState":1,"acknowledged":true}""")
        // frames is given a condition that never holds, so it simply runs its full wait.
        frames(2) { false }
        // An acknowledged subscription is not registered with the server again.
        assertTrue(server.lastRequest("register_subscription")?.body?.clone()?.readUtf8()?.contains(token) != true)
    }

    @Test
    fun hostOfferOpensTheFreePointsPlacementWhichHasNoContent() {
        val p = open("toreba://purchase")
        tap(p, "toreba://offer")
        // Opening the offer sets the Tapjoy user id to the signed-in user.
        assertEquals("$uid", Tapjoy.getUserID())
        assertEquals("FreeTPButtonClick", ReflectionHelpers.getField<TJPlacement>(p, "tapjoyPlacement").name)
        // The progress dialog is added in a pending transaction, so it is run now before the
        // check.
        p.supportFragmentManager.executePendingTransactions()
        assertNotNull(p.supportFragmentManager.findFragmentByTag("progress_dialog"))
        // The progress dialog goes away because the placement has no content.
        assertTrue(frames(5) { p.supportFragmentManager.findFragmentByTag("progress_dialog") == null })
    }
}
