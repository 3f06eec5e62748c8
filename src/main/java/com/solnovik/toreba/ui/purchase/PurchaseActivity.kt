/*
 * Hosts a purchase page in a WebView and turns the page's special link hosts into billing,
 * offer-wall and close actions. onCreate builds the binding and the WebView client, then observes
 * two view models. The purchase view model supplies a URL and POST body for the WebView, and its
 * events show or hide one shared "progress_dialog" LoadingFragment. Billing outcomes from
 * BillingViewModel become dialogs. The network-error ConfirmDialogFragment is shown under one tag,
 * and its buttons are wired by a fragment-attach listener. The back key, the close button and the
 * close link all finish with RESULT_OK.
 */
package com.solnovik.toreba.ui.purchase

import android.annotation.TargetApi
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.animation.AnimationUtils
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.solnovik.toreba.android.R
import com.solnovik.toreba.data.WebContents
import com.solnovik.toreba.data.WebUrls
import com.solnovik.toreba.data.billing.ProductType
import com.solnovik.toreba.ui.ConfirmDialogFragment
import com.solnovik.toreba.ui.EventDialogParameters
import com.solnovik.toreba.ui.LoadingFragment
import com.solnovik.toreba.ui.game.WebViewClientWithProgressDialog
import com.solnovik.toreba.widget.PauseIsStopLifecycleOwner
import com.tapjoy.TJActionRequest
import com.tapjoy.TJError
import com.tapjoy.TJPlacement
import com.tapjoy.TJPlacementListener
import com.tapjoy.Tapjoy
import dagger.hilt.android.AndroidEntryPoint
import app.databinding.WebBinding2 as WebBinding
import event.EventObserver
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.util.AnalyticsTracker
import app.util.DebugLog
import app.util.GameSession

@AndroidEntryPoint
class PurchaseActivity : Hilt_PurchaseActivity() {

    /**
     * Used only by the purchaseViewModel delegate. Hilt fills it during super.onCreate, so that
     * lazy delegate must not be touched before then.
     */
    @Inject
    lateinit var purchaseActivityAssistedFactory: PurchaseViewModel.AssistedFactory

    /**
     * Assigned from the second setContentView in onCreate, so every view this class touches comes
     * from this binding.
     */
    private lateinit var viewDataBinding: WebBinding
    /**
     * Created and added to this activity's lifecycle in observeBillingResult. Billing observers
     * are bound to it rather than to the activity, so its state, not the activity's, decides when
     * they receive values.
     */
    private lateinit var pauseIsStopLifecycleOwner: PauseIsStopLifecycleOwner
    /**
     * Built lazily on first access from the intent's referrer and type extras; a missing extra is
     * passed as the empty string.
     */
    private val purchaseViewModel: PurchaseViewModel by viewModels {
        PurchaseViewModel.createFactory(
            purchaseActivityAssistedFactory,
            intent.getStringExtra(KEY_REFERRER) ?: "",
            intent.getStringExtra(KEY_TYPE) ?: "",
        )
    }

    private val billingViewModel: BillingViewModel by viewModels()
    /**
     * Holds the placement from the latest callShowOffers; each offer request replaces it.
     */
    private var tapjoyPlacement: TJPlacement? = null

    /**
     * Registered in onCreate before any error dialog is shown. Only ConfirmDialogFragments tagged
     * FETCHING_SKUS_DETAILS_ERROR_DIALOG get listeners; every other fragment is ignored.
     */
    private fun initFragmentOnAttachListener() {
        supportFragmentManager.addFragmentOnAttachListener { _, childFragment ->
            if (childFragment is ConfirmDialogFragment) {
                val dialogViewModel = childFragment.getViewModel()
                when (childFragment.tag) {
                    FETCHING_SKUS_DETAILS_ERROR_DIALOG -> {
                        dialogViewModel.finishEvent.observe(
                            this,
                            EventObserver {
                                // The finish button opens the web home page in an external viewer;
                                // this activity itself stays open.
                                val uri = Uri.parse(WebUrls.buildUrl(WebContents.WebHome))
                                val intent = Intent(Intent.ACTION_VIEW, uri)
                                startActivity(intent)
                            },
                        )

                        dialogViewModel.retryEvent.observe(
                            this,
                            EventObserver {
                                // Null extraData ends the retry with no action. Any non-null value
                                // is cast to Boolean, so a value of another type throws
                                // ClassCastException.
                                dialogViewModel.extraData ?: return@EventObserver

                                val isUrlRequest = dialogViewModel.extraData as Boolean

                                // True disconnects billing and false reconnects it.
                                if (isUrlRequest) {
                                    billingViewModel.disconnect()
                                } else {
                                    billingViewModel.connect()
                                }
                            },
                        )
                    }
                }
            }
        }
    }

    /**
     * Call once. Each call makes a new lifecycle owner and registers all six billing observers
     * again.
     */
    private fun observeBillingResult() {
        pauseIsStopLifecycleOwner = PauseIsStopLifecycleOwner()
        lifecycle.addObserver(pauseIsStopLifecycleOwner)
        billingViewModel.getConnected().observe(
            pauseIsStopLifecycleOwner,
            EventObserver {
                val title = getString(R.string.BUY_COIN)
                val message = getString(R.string.PURCHASED)
                // The OK button on the success dialog finishes the activity with RESULT_OK.
                showDialogWithListener(title, message, DialogInterface.OnClickListener { _, _ -> setResultAndFinish(Activity.RESULT_OK) })
            },
        )
        billingViewModel.getMessage().observe(
            pauseIsStopLifecycleOwner,
            EventObserver {
                // The event payload is appended directly to the localized error text.
                showSimpleDialog(getString(R.string.BUY_COIN), getString(R.string.BUY_COMMUNICATION_ERROR) + it)
            },
        )
        billingViewModel.getRestored().observe(pauseIsStopLifecycleOwner, EventObserver {
            val title = getString(R.string.TOREBA_PRIME)
            val message = getString(R.string.SUBSCRIPTION_REGISTRATION_COMPLETE)
            showDialogWithListener(title, message, DialogInterface.OnClickListener { _, _ -> setResultAndFinish(Activity.RESULT_OK) })
        })
        billingViewModel.getRegisterResult().observe(pauseIsStopLifecycleOwner, EventObserver {
            showSimpleDialog(getString(R.string.TOREBA_PRIME), getString(R.string.SUBSCRIPTION_REGISTRATION_ERROR) + it)
        })
        billingViewModel.getSubscribed().observe(pauseIsStopLifecycleOwner, EventObserver {
            // Runs any committed but pending show() first, so findFragmentByTag sees a dialog
            // shown moments ago. Without it, two quick events could stack two identical error
            // dialogs.
            supportFragmentManager.executePendingTransactions()
            if (supportFragmentManager.findFragmentByTag(FETCHING_SKUS_DETAILS_ERROR_DIALOG) != null) {
                return@EventObserver
            }

            val message = getString(R.string.CONNECT_ERROR_MESSAGE)
            val webPageButtonText = getString(R.string.MENU_WEB_PAGE)
            val positiveButtonText = getString(R.string.OK)
            // Unlike the acknowledged case below, this passes the event payload to the dialog as
            // content.
            val eventDialogParameters = EventDialogParameters(
                webPageButtonText,
                positiveButtonText,
                message = message,
                fireBaseTag = "tb_dialog_network_error",
                content = it,
            )
            val dialogFragment = ConfirmDialogFragment.newInstance(eventDialogParameters)
            dialogFragment.show(supportFragmentManager, FETCHING_SKUS_DETAILS_ERROR_DIALOG)
        })
        billingViewModel.getAcknowledged().observe(
            pauseIsStopLifecycleOwner,
            EventObserver
            {
                supportFragmentManager.executePendingTransactions()
                if (supportFragmentManager.findFragmentByTag(FETCHING_SKUS_DETAILS_ERROR_DIALOG) != null) {
                    return@EventObserver
                }

                val message = getString(R.string.CONNECT_ERROR_MESSAGE)
                val webPageButtonText = getString(R.string.MENU_WEB_PAGE)
                val positiveButtonText = getString(R.string.OK)
                val eventDialogParameters = EventDialogParameters(
                    webPageButtonText,
                    positiveButtonText,
                    message = message,
                    fireBaseTag = "tb_dialog_network_error",
                )
                val dialogFragment = ConfirmDialogFragment.newInstance(eventDialogParameters)
                dialogFragment.show(supportFragmentManager, FETCHING_SKUS_DETAILS_ERROR_DIALOG)
            },
        )
    }

    /**
     * Returns false, so the touch is not consumed. ACTION_UP finishes even if the finger slid off
     * the button; ACTION_CANCEL is ignored, so the pressed animation is left in place.
     */
    private fun onPurchaseButtonTouch(view: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                val anim = AnimationUtils.loadAnimation(
                    this,
                    R.anim.button_pressed,
                )
                view.startAnimation(anim)
            }
            MotionEvent.ACTION_UP -> {
                AnalyticsTracker.getInstance(this).logButtonSelect("tb_purchase_close")
                val anim = AnimationUtils.loadAnimation(
                    this,
                    R.anim.button_release,
                )
                view.startAnimation(anim)
                setResultAndFinish(Activity.RESULT_OK)
            }
        }
        return false
    }

    /**
     * Back always finishes the activity and never walks back through WebView history.
     */
    override fun onBackPressed() {
        setResultAndFinish(Activity.RESULT_OK)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.web)
        initFragmentOnAttachListener()

        // This inflates the layout a second time and replaces the content set by the plain
        // setContentView above.
        viewDataBinding = DataBindingUtil.setContentView(this, R.layout.web)
        viewDataBinding.lifecycleOwner = this

        viewDataBinding.button.setOnTouchListener(::onPurchaseButtonTouch)

        val webSettings: WebSettings = viewDataBinding.webView.settings
        webSettings.javaScriptEnabled = true
        // Appends fixed app tokens to the platform user agent so the page can detect it is inside
        // this app.
        webSettings.userAgentString = webSettings.userAgentString + " toreba toreba_android_google android_google/141"
        viewDataBinding.webView.webViewClient = object : WebViewClientWithProgressDialog(this) {
            override fun onPageFinished(view: WebView, url: String) {
                // After every finished load, the page's own toreba_android_app_load function is
                // called. If the page lacks it, the error stays inside the page's JavaScript.
                super.onPageFinished(view, url)
                // Execute the javascript notice function
                view.evaluateJavascript("(function() { toreba_android_app_load(); })();", null)
            }

            // Both overloads route to shouldOpenUrl; the WebResourceRequest one is used from API
            // 24.
            override fun shouldOverrideUrlLoading(view_: WebView, url_: String): Boolean {
                return shouldOpenUrl(view_, url_)
            }

            // Since API 24.
            @TargetApi(Build.VERSION_CODES.N)
            override fun shouldOverrideUrlLoading(view_: WebView, request_: WebResourceRequest): Boolean {
                return shouldOpenUrl(view_, request_.url.toString())
            }
        }

        observeBillingResult()
        purchaseViewModel.purchaseEvents.observe(
            this,
            EventObserver { showProgressDialog() }
        )
        // Purchase events show the loading dialog and subscription events dismiss it; both use the
        // same tag.
        purchaseViewModel.subscriptionEvents.observe(
            this,
            EventObserver { dismissProgressDialog() }
        )
        purchaseViewModel.webViewParams.observe(this, EventObserver {
            DebugLog.logVerbose("loadWebViewEvent ${it.first}?${it.second}")
            // first is the URL and second the form body, sent as the string's UTF-8 bytes in a
            // POST.
            viewDataBinding.webView.postUrl(it.first, it.second.toByteArray())
        })
    }

    /**
     * Returns early while a LoadingFragment is showing, so repeated taps on the offer link do not
     * stack requests. The activity and user ID are set before the placement is fetched.
     */
    private fun callShowOffers() {
        supportFragmentManager.executePendingTransactions()
        if (supportFragmentManager.findFragmentByTag("progress_dialog") is LoadingFragment) return
        Tapjoy.setActivity(this)
        Tapjoy.setUserID(GameSession.getInstance().userId.toString())
        tapjoyPlacement = Tapjoy.getPlacement(
            "FreeTPButtonClick",
            object : TJPlacementListener {
                override fun onRequestSuccess(placement: TJPlacement) {
                    DebugLog.logInfo("success")
                }

                override fun onRequestFailure(
                    placement: TJPlacement,
                    error: TJError,
                ) {
                    DebugLog.logInfo("failed $error")
                    // lifecycleScope runs the dismissal on the main thread, whichever thread
                    // delivers the callback.
                    lifecycleScope.launch {
                        dismissProgressDialog()
                    }
                }

                override fun onContentReady(placement: TJPlacement) {
                    DebugLog.logInfo("ready")
                    // Content is shown as soon as it is ready; nothing waits for a user action.
                    placement.showContent()
                }

                override fun onContentShow(placement: TJPlacement) {
                    DebugLog.logInfo("show")
                    lifecycleScope.launch {
                        // Keeps the loading dialog up for 1000 ms after the offer appears. The
                        // coroutine is cancelled if the activity is destroyed first.
                        delay(1000)
                        dismissProgressDialog()
                    }
                }

                override fun onContentDismiss(placement: TJPlacement) {
                    DebugLog.logInfo("dismiss")
                }

                override fun onPurchaseRequest(
                    placement: TJPlacement,
                    request: TJActionRequest,
                    productId: String,
                ) {
                    DebugLog.logVerbose("productId = $productId")
                }

                override fun onRewardRequest(
                    placement: TJPlacement,
                    request: TJActionRequest,
                    str: String,
                    quantity: Int,
                ) {
                    DebugLog.logVerbose("quantity = $quantity")
                }

                override fun onClick(placement: TJPlacement) {}
            }
        )
        // The dialog is shown before requestContent, so the failure and show callbacks always have
        // something to dismiss.
        showProgressDialog()
        tapjoyPlacement?.requestContent()
    }

    /**
     * Shows the dialog only if no fragment holds the tag and the activity is at least STARTED,
     * because show() after state is saved throws.
     */
    private fun showProgressDialog() {
        supportFragmentManager.executePendingTransactions()
        if (supportFragmentManager.findFragmentByTag("progress_dialog") == null &&
            lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
        ) {
            LoadingFragment().show(supportFragmentManager, "progress_dialog")
        }
    }

    /**
     * dismissAllowingStateLoss lets this run even after state is saved. It does nothing when no
     * LoadingFragment holds the tag.
     */
    private fun dismissProgressDialog() {
        supportFragmentManager.executePendingTransactions()
        val loadingFragment = supportFragmentManager.findFragmentByTag("progress_dialog") as? LoadingFragment
        loadingFragment?.dismissAllowingStateLoss()
    }

    fun shouldOpenUrl(view: WebView, url: String): Boolean {
        DebugLog.logInfo("url : $url")
        val uri = Uri.parse(url)
        when {
            // bitcashのmyページへのリンクはベースブラウザを立ち上げて処理させる。
            url.startsWith("https://secure.bitcash.jp/my/docs/settlement/") -> {
                val intent = Intent(Intent.ACTION_VIEW, uri)
                startActivity(intent)
                return true
            }

            // 支付宝リンク
            Regex(".*alipays://.*").matches(url) -> {
                val intentAlipay: Intent? = try {
                    packageManager.getLaunchIntentForPackage("com.eg.android.AlipayGphone")
                } catch (e: Exception) {
                    null
                }
                if (intentAlipay != null) {
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    startActivity(intent)
                }
                return true
            }

            // WEBマネーapp
            Regex(".*webmoneyapp://.*").matches(url) -> {
                val intentWebMoney: Intent? = try {
                    packageManager.getLaunchIntentForPackage("jp.co.webmoney.app")
                } catch (e: Exception) {
                    null
                }
                if (intentWebMoney != null) {
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    startActivity(intent)
                }
                return true
            }

            uri.host == "in_app_billing" -> {
                // A missing product_id becomes the empty string. INAPP and UNKNOWN both start an
                // in-app purchase, any other type does nothing, and the link counts as handled
                // either way.
                val productId = uri.getQueryParameter("product_id") ?: ""
                when (ProductType.fromValue(uri.getQueryParameter("sku_type"))) {
                    ProductType.INAPP, ProductType.UNKNOWN -> billingViewModel.launchInAppBilling(this, productId)
                    ProductType.SUBS -> billingViewModel.launchSubscriptionBilling(this, productId)
                    else -> {}
                }

                return true
            }

            uri.host == "offer" -> {
                callShowOffers()

                return true
            }

            uri.host == "close" -> {
                AnalyticsTracker.getInstance(this).logButtonSelect("tb_purchase_close")
                setResultAndFinish(Activity.RESULT_OK)
                return true
            }

            uri.scheme == "http" || uri.scheme == "https" -> {
                return false
            }

            else -> {
                val intent = Intent(Intent.ACTION_VIEW, uri)
                startActivity(intent)
                return true
            }
        }
    }

    /**
     * The dialog tag links the show calls to the attach listener; the two keys name the intent
     * extras read when the purchase view model is built.
     */
    internal companion object {
        const val FETCHING_SKUS_DETAILS_ERROR_DIALOG = "fetching_skus_details_error_dialog"
        const val KEY_REFERRER = "referrer"
        const val KEY_TYPE = "type"
    }
}
