/*
 * Hosts the in-app purchase page in a WebView and turns its link clicks into native actions.
 * onCreate builds a form-encoded post body, requests a Tapjoy placement, initializes billing from
 * GameSession and posts the body to the purchase page; every later navigation reaches handleUrl
 * through the inner WebViewClient. A successful billing result arriving in onActivityResult is
 * handed to consume, and the BillingListener callback onConsumeResult closes the loading dialog
 * and reports the outcome. postParam, placement and loadingDialog are lateinit and set in
 * onCreate, so handleUrl, onBackPressed and the billing callbacks depend on it having run first;
 * onDestroy releases billing.
 */
package com.solnovik.toreba

import android.annotation.TargetApi
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.animation.AnimationUtils
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.solnovik.toreba.android.R
import app.util.AnalyticsTracker
import app.util.GameSession
import com.solnovik.toreba.common.BillingManager
import com.solnovik.toreba.common.TBWebViewClient
import com.solnovik.toreba.data.WebUrls
import com.solnovik.toreba.util.Logger
import com.solnovik.toreba.view.TBDialogLoading
import com.tapjoy.TJActionRequest
import com.tapjoy.TJError
import com.tapjoy.TJPlacement
import com.tapjoy.TJPlacementListener
import com.tapjoy.Tapjoy

class TBPurchaseActivity : TBActivity(), BillingManager.BillingListener {

    /**
     * Form body sent on the first load and sent again when back returns to the purchase page, so
     * the page gets the same user, device and referrer values each time.
     */
    private lateinit var postParam : String
    /**
     * Requested in onCreate; the offer branch of handleUrl shows it only once Tapjoy reports
     * content that is both available and ready.
     */
    private lateinit var placement: TJPlacement
    private val placementListener = PlacementListener()
    /**
     * Shown while a purchase is being consumed and dismissed in onConsumeResult.
     */
    private lateinit var loadingDialog: TBDialogLoading

    private val appContext = GameSession.getInstance()

    /**
     * Receives Tapjoy placement callbacks and only logs them; it changes no activity state, so
     * handleUrl checks readiness by reading the placement flags directly.
     */
    class PlacementListener : TJPlacementListener {
        override fun onRequestSuccess(placement: TJPlacement) {
            Logger.debug( "success")
        }

        override fun onRequestFailure(placement: TJPlacement, error: TJError) {
            Logger.debug( "failed $error")
        }

        override fun onContentReady(placement: TJPlacement) {
            Logger.debug( "ready")
        }

        override fun onContentShow(placement: TJPlacement) {
            Logger.debug( "show")
        }

        override fun onContentDismiss(placement: TJPlacement) {
            Logger.debug( "dismiss")
        }

        override fun onPurchaseRequest(placement: TJPlacement, request: TJActionRequest, productId: String) {
            Logger.info("productId = $productId")
        }

        override fun onRewardRequest(placement: TJPlacement, request: TJActionRequest, itemId: String, quantity: Int) {
            Logger.info("quantity = $quantity")
        }
    }

    /**
     * Returns true when the activity handles the URL itself and false when the WebView should load
     * it. Branches are tested in order, so the special hosts win over the generic http/https
     * check; for example a link with host in_app_billing and product_id=coin100 starts a purchase
     * of coin100 and returns true, while an ordinary https page returns false and loads in place.
     */
    fun handleUrl(view: WebView, url: String): Boolean {

        Logger.debug("url : $url")

        val uri = Uri.parse(url)

        var intent: Intent? = null

        when {
            // A URL under this fixed prefix is opened outside the WebView by whatever app handles
            // the view intent.
            url.startsWith("https://secure.bitcash.jp/my/docs/settlement/") -> {

                startActivity(Intent(Intent.ACTION_VIEW, uri))

                return true
            }
            // The custom scheme may appear anywhere in the URL. It is opened only when the named
            // package has a launch intent and is otherwise dropped without a message. True is
            // returned either way, so the WebView never tries to load the scheme itself.
            url.matches(Regex(".*alipays://.*")) -> {
                try {
                    intent = packageManager.getLaunchIntentForPackage("com.eg.android.AlipayGphone")
                } catch (e: Exception) {}
                if (intent != null) {
                    startActivity(Intent(Intent.ACTION_VIEW, uri))
                }
                return true
            }
            // Same rule as the branch above, for a different scheme and package.
            url.matches(Regex(".*webmoneyapp://.*")) -> {
                try {
                    intent = packageManager.getLaunchIntentForPackage("jp.co.webmoney.app")
                } catch (e: Exception) {}
                if (intent != null) {
                    startActivity(Intent(Intent.ACTION_VIEW, uri))
                }
                return true
            }
            uri.host == "in_app_billing" -> {
                // The !! on the next line requires product_id; a URL without it throws before the
                // try block is reached.
                val productId = uri.getQueryParameter("product_id")
                Logger.info("productID : ${productId!!}")
                try {
                    // Purchases under the current user id; a non-zero returned code shows a
                    // load-failure dialog with the code inserted into the message.
                    val code = appContext.appBilling.purchase(applicationContext, this, "${appContext.userId}", productId as String)
                    Logger.info("code : ${appContext.appBilling.codeToString(code)}($code)")
                        if (code != 0) {
                            showSimpleDialog(getString(R.string.ERROR), getString(R.string.PURCHASE_PAGE_LOAD_FAILED, code))
                        }
                } catch (e: Exception) {
                    e.printStackTrace()
                    Logger.error(e.toString())
                }
                return true
            }
            uri.host == "offer" -> {
                // Both flags are compared with true, so a null flag counts as not ready. If the
                // content is not ready, nothing happens and the activity stays open.
                if (placement.isContentAvailable == true) {
                    if (placement.isContentReady == true) {
                        placement.showContent()
                        // Finishes with RESULT_OK right after the offer is shown.
                        setResultAndFinish(Activity.RESULT_OK)
                    }
                }
                return true
            }
            uri.host == "close" -> {
                AnalyticsTracker.getInstance(this).logButtonSelect("tb_purchase_close")
                setResultAndFinish(Activity.RESULT_OK)
                return true
            }
            (uri.scheme == "http" || uri.scheme == "https") -> {
                return false
            }
            else -> {
                // Any other scheme is handed to the system as a view intent.
                startActivity(Intent(Intent.ACTION_VIEW, uri))
                return true
            }
        }
    }

    /**
     * BillingListener callback after consume. It dismisses the loading dialog shown in
     * onActivityResult. A code of 0 reports success; any other code appends its text and number to
     * the communication-error message. If codeToString throws, the fixed fallback text is used
     * instead, so code 3 would read as that text followed by (3).
     */
    override fun onConsumeResult(code: Int) {
        Logger.debug("consumeResult : $code")
        if (loadingDialog.isShowing) loadingDialog.dismiss()
        val errString: String = try {
            appContext.appBilling.codeToString(code)
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.error(e.toString())
            "Error Code : "
        }
        if (code != 0) {
            showSimpleDialog(getString(R.string.BUY_COIN),
                    getString(R.string.BUY_COMMUNICATION_ERROR)
                            +  "${errString}(${code})")
        } else {
            showSimpleDialog(getString(R.string.BUY_COIN), getString(R.string.PURCHASED))
        }
    }

    /**
     * parseResult returns a string array. Index 0 is the status, indexes 1 and 2 are logged as
     * error and request, and when the status is "0", indexes 3 and 4 are the token and purchase
     * data passed to consume. The early return skips parsing when request 1001 comes back with
     * result code 0 and no data.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1001 && resultCode == 0 && data == null) return
        val result = appContext.appBilling.parseResult(requestCode, data)
        if (result[0] != "0") {
            Logger.error("code  : ${result[0]}")
            Logger.error("error : ${result[1]}")
            Logger.error("req   : ${result[2]}")
            // Status "1" returns with no dialog. Any other non-zero status shows an error built as
            // error text plus status, for example "msg(5)".
            if (result[0] == "1") {
                return
            } else {
                showSimpleDialog(getString(R.string.ERROR), getString(R.string.PURCHASE_ERROR, "${result[1]}(${result[0]})"))
                return
            }
        } else {
            // The dialog stays up until onConsumeResult dismisses it.
            if (!loadingDialog.isShowing) loadingDialog.show()
            val tokenList = ArrayList<String>()
            val purchaseData = ArrayList<String>()
            tokenList.add(result[3])
            purchaseData.add(result[4])
            try {
                // Consumes this single purchase with the activity as listener, so the result comes
                // back in onConsumeResult.
                appContext.appBilling.consume(this, tokenList, purchaseData,this)
            } catch (e: Exception) {
                e.printStackTrace()
                Logger.error(e.toString())
            }
        }
    }

    /**
     * Forwards every navigation to handleUrl and, after each page load, calls the page's load hook
     * and sets up the bottom close button.
     */
    inner class TilePurchaseWebViewClient : TBWebViewClient {

        constructor(baseActivity: TBActivity) : super(baseActivity) {
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            // evaluateJavascript exists from API 19 on; older versions run the same function
            // through a javascript: URL.
            if (Build.VERSION.SDK_INT >= 19) {
                view.evaluateJavascript("(function() { toreba_android_app_load(); })();", null)
            } else {
                view.loadUrl("javascript:toreba_android_app_load();")
            }
            // The touch listener is set again on every page finish and replaces the previous one.
            // It plays the press and release animations, and on ACTION_UP it logs and finishes the
            // activity. Returning false leaves the event unconsumed.
            requireViewById<View>(R.id.closeButtonBottom).setOnTouchListener { v, event ->
                when(event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        requireViewById<View>(R.id.closeButtonBottom).startAnimation(
                            AnimationUtils.loadAnimation(this@TBPurchaseActivity,
                                R.anim.button_pressed)
                        )
                    }
                    MotionEvent.ACTION_UP -> {
                        AnalyticsTracker.getInstance(this@TBPurchaseActivity).logButtonSelect("tb_purchase_close")
                        requireViewById<View>(R.id.closeButtonBottom).startAnimation(
                            AnimationUtils.loadAnimation(this@TBPurchaseActivity,
                                R.anim.button_release)
                        )
                        setResultAndFinish(Activity.RESULT_OK)
                    }
                }
                false
            }
        }

        override fun shouldOverrideUrlLoading(webView: WebView, url: String): Boolean {
            return handleUrl(webView, url)
        }

        /**
         * API 24 overload that takes a request; both overloads share handleUrl.
         */
        @TargetApi(24)
        override fun shouldOverrideUrlLoading(webView: WebView, request: WebResourceRequest): Boolean {
            return handleUrl(webView, request.url.toString())
        }
    }

    /**
     * On the purchase page, back finishes the activity. On any other page it posts postParam to
     * the purchase page again instead of stepping back through history. Any exception is logged
     * and the press is then ignored.
     */
    override fun onBackPressed() {
        val webView = findViewById<View>(R.id.webView) as WebView
        try {
            val history = webView.copyBackForwardList()
            val currentItem = history.getItemAtIndex(history.currentIndex)
            val url = currentItem.url
            Logger.debug("url = $url")
            // This is a prefix match, so purchase-page URLs with a query or a deeper path also
            // count as the purchase page.
            if (url.startsWith("${WebUrls.getBaseUrl()}/app_view/android/purchase")) {
                setResultAndFinish(Activity.RESULT_OK)
            } else {
                webView.postUrl(
                    "${WebUrls.getBaseUrl()}/app_view/android/purchase",
                    postParam.toByteArray()
                )
            }
        } catch(e: Exception) {
            e.printStackTrace()
            Logger.error(e.toString())
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.web)

        // Built from GameSession's user and device ids plus the intent's referrer extra. A missing
        // extra is inserted as the text null, and no value is URL-encoded.
        postParam = "user_id=${GameSession.getInstance().userId}&device_id=${GameSession.getInstance().deviceId}&app_version=106&referrer=${intent.getStringExtra("referrer")}"
        Logger.info("postParam :${postParam}")

        Tapjoy.setUserID(appContext.userId.toString())
        Tapjoy.setActivity(this)
        // The placement has to be requested here before handleUrl's offer branch can find content
        // ready.
        placement = Tapjoy.getPlacement("FreeTPButtonClick", placementListener)
        placement.requestContent()

        loadingDialog = TBDialogLoading.LoadingDialogBuilder(this).create()

        // Only a NullPointerException from initialize is caught; any other exception propagates
        // out of onCreate.
        try {
            appContext.appBilling.initialize(applicationContext)
        } catch (e: NullPointerException) {
            e.printStackTrace()
            Logger.error(e.toString())
        }

        val webView = requireViewById<WebView>(R.id.webView)
        val settings = webView.settings

        settings.javaScriptEnabled = true
        // Appends app tokens to the default user agent, so the page's server receives them with
        // every request.
        settings.userAgentString = settings.userAgentString + " toreba toreba_android_google"

        webView.webViewClient = TilePurchaseWebViewClient(this)

        // The first load is a POST of postParam, the same body onBackPressed posts again.
        webView.postUrl("${WebUrls.getBaseUrl()}/app_view/android/purchase", postParam.toByteArray())
    }

    /**
     * Billing is released before super.onDestroy; a failure is logged so that destruction still
     * completes.
     */
    override fun onDestroy() {
        try {
            appContext.appBilling.release(this)
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.error(e.toString())
        }
        super.onDestroy()
    }
}
