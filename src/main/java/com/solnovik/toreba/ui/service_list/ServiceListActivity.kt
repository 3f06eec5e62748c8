/*
 * Hosts a WebView that loads the service list page by POSTing user, device and app fields, and
 * turns the page's custom-scheme navigations into native actions. Those actions include launching
 * the game, purchase, tutorial, settings and account-selection screens, opening web content and
 * requesting Tapjoy offers. View-model events (auth results, service readiness, timeouts, dialog
 * requests) and billing LiveData drive the dialogs and activity launches, and each
 * ConfirmDialogFragment gets its button observers when it attaches, chosen by its tag. One
 * LoadingFragment tagged "progress_dialog" doubles as a busy flag: it is shown before loads,
 * service selection and offer requests, and dismissed on start, on readiness, on timeout and after
 * offer display. setupWebView builds postParams and assigns webview, so it must run before any
 * reload or result callback posts to the page.
 */
package com.solnovik.toreba.ui.service_list

import android.annotation.TargetApi
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.solnovik.toreba.android.R
import com.solnovik.toreba.data.FieldKeys
import com.solnovik.toreba.data.QueryBuilder
import com.solnovik.toreba.data.WebContents
import com.solnovik.toreba.data.WebUrls
import com.solnovik.toreba.domain.NetworkConnectivityLiveData
import com.solnovik.toreba.domain.auth.OpenType
import com.solnovik.toreba.domain.auth.OpenWebContentUseCaseParameters
import com.solnovik.toreba.ui.ExternalWebActivity
import com.solnovik.toreba.ui.ConfirmDialogFragment
import com.solnovik.toreba.ui.EventDialogParameters
import com.solnovik.toreba.ui.LoadingFragment
import com.solnovik.toreba.ui.account_select.AccountSelectActivity
import com.solnovik.toreba.ui.game.GameActivity
import com.solnovik.toreba.ui.game.WebViewClientWithProgressDialog
import com.solnovik.toreba.ui.purchase.BillingViewModel
import com.solnovik.toreba.ui.purchase.PurchaseActivity
import com.solnovik.toreba.ui.settings.SettingsActivity
import com.solnovik.toreba.ui.tutorial.TBTutorialActivity
import com.solnovik.toreba.ui.TBWebActivity
import com.solnovik.toreba.util.extensions.isNetworkAvailable
import com.solnovik.toreba.widget.PauseIsStopLifecycleOwner
import com.tapjoy.TJActionRequest
import com.tapjoy.TJError
import com.tapjoy.TJPlacement
import com.tapjoy.TJPlacementListener
import com.tapjoy.Tapjoy
import dagger.hilt.android.AndroidEntryPoint
import event.EventObserver
import app.util.DebugLog
import app.util.GameSession
import app.util.AnalyticsTracker
import storage.PreferenceStorage
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.nio.charset.Charset
import javax.inject.Inject

@AndroidEntryPoint
class ServiceListActivity : Hilt_ServiceListActivity() {

    companion object {
        /**
         * Lives in the companion, so it is shared by every instance; onResume reads and clears it,
         * so one set triggers exactly one setupWebView on the next resume.
         */
        private var reloadOnResume: Boolean = false

        fun setReloadOnResume(reloadOnResume: Boolean) {
            ServiceListActivity.reloadOnResume = reloadOnResume
        }
    }

    /**
     * Assigned in setupWebView, which onCreate calls; reloadWebView and the launcher callbacks
     * dereference it, so they depend on that call having run.
     */
    private lateinit var webview: WebView
    private lateinit var tracker: AnalyticsTracker
    /**
     * The placement from the latest callShowOffers call; each offer request replaces it.
     */
    private var placement: TJPlacement? = null
    private lateinit var connectivityLiveData: NetworkConnectivityLiveData
    @Inject
    lateinit var preferenceStorage: PreferenceStorage

    private val gameSession: GameSession = GameSession.getInstance()
    /**
     * Form-encoded body for the service-list POST, empty until setupWebView builds it; the
     * spectate result can post it with an extra tutorial_end field appended.
     */
    private var postParams: String = ""

    private val serviceListViewModel: ServiceListViewModel by viewModels()
    private val billingViewModel: BillingViewModel by viewModels()

    /**
     * Owner for the billing observers; onCreate creates it and adds it to this activity's
     * lifecycle before observeViewModelEvents binds to it.
     */
    private lateinit var pauseIsStopLifecycleOwner: PauseIsStopLifecycleOwner

    private lateinit var spectateLauncher: ActivityResultLauncher<Intent>
    private lateinit var tutorialLauncher: ActivityResultLauncher<Intent>
    private lateinit var purchaseLauncher: ActivityResultLauncher<Intent>

    /**
     * Back presses never finish directly; they raise "quit_dialog" through the view model, and the
     * dialogMessage observer shows the confirm dialog.
     */
    override fun onBackPressed() {
        serviceListViewModel.showDialog("quit_dialog")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tb_service_list)

        // Must be in place before any dialog is shown, because the confirm dialogs get their
        // button observers only when they attach.
        registerFragmentAttachListener()
        // registerForActivityResult has to be called before the activity reaches STARTED, which is
        // why this runs in onCreate.
        registerActivityLaunchers()

        pauseIsStopLifecycleOwner = PauseIsStopLifecycleOwner()
        lifecycle.addObserver(pauseIsStopLifecycleOwner)

        observeViewModelEvents()

        // With a non-null root, this two-argument inflate attaches the notification layout to the
        // toast container.
        layoutInflater.inflate(
            R.layout.transient_notification,
            findViewById<ViewGroup>(R.id.toast_container)
        )

        serviceListViewModel.authResult.observe(
            this,
            EventObserver { result ->
                when (result.openType) {
                    OpenType.OutsideApp ->
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(result.url)))
                    OpenType.InsideApp -> {
                        val intent = Intent(this, TBWebActivity::class.java)
                        intent.putExtra("url", result.url)
                        startActivity(intent)
                    }
                    else -> {}
                }
            })
        serviceListViewModel.noServiceEvent.observe(
            this,
            EventObserver { showNetworkErrorDialog() }
        )
        serviceListViewModel.dialogMessage.observe(
            this,
            EventObserver<String> {
                // These strings match the tags checked in onFragmentAttached and the dialog show
                // methods; any other message is ignored.
                when (it) {
                    "network_error_dialog" -> showNetworkErrorDialog()
                    "quit_dialog" -> showQuitDialog()
                }
            }
        )
        serviceListViewModel.serviceReadyEvent.observe(
            this,
            EventObserver {
                val intent = Intent(this, GameActivity::class.java)
                // REORDER_TO_FRONT brings an existing GameActivity forward instead of stacking
                // another. Its result comes back through spectateLauncher, and the progress dialog
                // shown by the "play" branch is closed here.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                intent.putExtra("service_data", it.serviceProperty)
                intent.putExtra("service_select_params", it.serviceSelectParams)
                spectateLauncher.launch(intent)
                dismissProgressDialogIfCan()
            }
        )
        serviceListViewModel.timeoutEvent.observe(
            this,
            EventObserver {
                dismissProgressDialogIfCan()
                showNetworkErrorDialog()
            }
        )
        tracker = AnalyticsTracker.getInstance(this)
        connectivityLiveData = NetworkConnectivityLiveData(application)
        // Null values are dropped in onConnectivityChanged, and only a loss of network reacts.
        connectivityLiveData.observe(
            this,
            Observer { isNetworkAvailable: Boolean? -> onConnectivityChanged(isNetworkAvailable) }
        )
        setupWebView()
    }

    override fun onNewIntent(intent: Intent) {
        DebugLog.logDebug("onNewIntent")
        super.onNewIntent(intent)
        // Replaces the stored intent so later getIntent calls see the newest one, not the one that
        // first created the activity.
        setIntent(intent)
    }

    override fun onPause() {
        super.onPause()
        DebugLog.logVerbose("g5rtrtertr")
    }

    override fun onResume() {
        super.onResume()

        DebugLog.logDebug("appear connectionLiveData:" + !application.isNetworkAvailable())
        DebugLog.logVerbose("Userid :" + gameSession.userId)

        // Checked on every resume, so the tutorial launches again on each resume for as long as
        // storage reports it as required.
        if(preferenceStorage.isTutorialRequired()) {
            val intent = Intent(this, TBTutorialActivity::class.java)
            intent.putExtra("service", true)
            tutorialLauncher.launch(intent)
        }

        DebugLog.logVerbose("TBContext_info" + gameSession)

        if (reloadOnResume) {
            // Cleared before the rebuild so a later resume does not repeat it unless the flag is
            // set again.
            reloadOnResume = false
            setupWebView()
        }
    }

    override fun onStart() {
        super.onStart()
        // Clears any progress dialog left from before leaving, for example after returning from
        // GameActivity or an offer screen.
        dismissProgressDialogIfCan()
    }

    private fun registerActivityLaunchers() {

        spectateLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val isAfterTutorialPlayOver = result.data?.extras?.getBoolean("is_after_tutorial_play_over", false)
            DebugLog.logDebug("activityResult ${result.resultCode} $isAfterTutorialPlayOver")

            // With no extras, data is null and every check below is false, so nothing is shown or
            // reloaded.
            val data = result.data?.extras

            // レビューダイアログ表示
            if (data?.getBoolean("is_get_prize", false) == true && preferenceStorage.isMaintenanceEnabled()) {
                showReviewDialog()
            }

            // The tutorial-end case takes priority over is_should_reload. It posts the same body
            // with "&tutorial_end=1" appended, so a body of "a=1" is sent as "a=1&tutorial_end=1".
            if (data?.getBoolean("is_after_tutorial_play_over", false) == true) {
                val url = WebUrls.buildUrl(WebContents.ServiceList)
                val tutorialEndPostParams = "$postParams&tutorial_end=1".toByteArray(Charset.forName("UTF-8"))
                webview.postUrl(url, tutorialEndPostParams)
            } else if (data?.getBoolean("is_should_reload", false) == true) {
                // 服务列表再次加载一次
                val url = WebUrls.buildUrl(WebContents.ServiceList)
                val params = postParams.toByteArray(Charset.forName("UTF-8"))
                webview.postUrl(url, params)
            }
        }

        tutorialLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val isAfterTutorialPlayOver = result.data?.extras?.getBoolean("is_after_tutorial_play_over", false)
            DebugLog.logDebug("activityResult ${result.resultCode} $isAfterTutorialPlayOver")

            // Reloads whatever the result code, so cancelling the tutorial still refreshes the
            // list.
            reloadWebView()
        }

        purchaseLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val isAfterTutorialPlayOver = result.data?.extras?.getBoolean("is_after_tutorial_play_over", false)
            DebugLog.logDebug("activityResult ${result.resultCode} $isAfterTutorialPlayOver")

            // Asks the page script to refresh its state. observeViewModelEvents then restores the
            // billing observers removed before the purchase launch; adding an observer already
            // attached with the same owner is a no-op for LiveData.
            webview.loadUrl("javascript:getTpState();")
            observeViewModelEvents()
        }
    }

    private fun onFragmentAttached(fragment: Fragment) {
        // Only ConfirmDialogFragment instances are wired, by tag, and other fragments pass
        // through. Each attach adds fresh observers with this activity as owner.
        if (fragment !is ConfirmDialogFragment) return

        val viewModel = fragment.getViewModel()

        when (fragment.tag) {
            "quit_dialog" ->
                viewModel.retryEvent.observe(this, EventObserver { finishAffinity() })
            "network_error_dialog" -> {
                viewModel.finishEvent.observe(
                    this,
                    EventObserver {
                        startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(WebUrls.buildUrl(WebContents.WebHome))
                            )
                        )
                    }
                )
                // Retry rebuilds the WebView, which checks the network again and shows this dialog
                // anew if still offline.
                viewModel.retryEvent.observe(this, EventObserver { setupWebView() })
            }
            "fetching_skus_details_error_dialog" -> {
                viewModel.finishEvent.observe(
                    this,
                    EventObserver {
                        startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(WebUrls.buildUrl(WebContents.WebHome))
                            )
                        )
                    }
                )
                viewModel.retryEvent.observe(
                    this,
                    EventObserver {
                        // A null extraData ignores the tap. Otherwise it must be a Boolean, since
                        // the cast would throw on any other type.
                        if (viewModel.extraData == null) return@EventObserver
                        if (viewModel.extraData as Boolean) {
                            billingViewModel.connect()
                        } else {
                            billingViewModel.disconnect()
                        }
                    }
                )
            }
        }
    }

    // Web 服务列表显示
    private fun setupWebView() {
        // Rebuilds postParams on each call, so user and device changes in the session are picked
        // up by later reloads.
        val qB = QueryBuilder()

        postParams = qB.append(FieldKeys.UserId, gameSession.userId.toString())
            .append(FieldKeys.DeviceId, gameSession.deviceId)
            .append(FieldKeys.AppVersion, "141")
            .append(FieldKeys.AppType, "android_google")
            .build()

        this.showProgressDialog()

        // requireViewById throws if the view is absent, unlike findViewById returning null.
        this.webview = requireViewById(R.id.webview)
        // Clearing the cache and setting LOAD_NO_CACHE make every load fetch the page from the
        // network.
        webview.clearCache(true)
        val settings = webview.settings
        settings.setJavaScriptEnabled(true)
        settings.setDomStorageEnabled(true)
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE)
        settings.setUserAgentString(settings.getUserAgentString() + " toreba toreba_android_google android_google/141")

        webview.webViewClient = WebClient(this)

        // When offline, the page is not loaded at all; the dialog's retry runs this method again.
        if (!application.isNetworkAvailable()) {
            showNetworkErrorDialog()
        } else {
            reloadWebView()
            DebugLog.logVerbose(
                WebUrls.buildUrl(WebContents.ServiceList) + "?" + postParams
            )
        }
    }

    /**
     * Both overrides forward to handleUrlLoading. The string overload covers older platforms and
     * the request overload covers API N and later, so every navigation is handled the same way.
     */
    private class WebClient(
        private val activity: ServiceListActivity,
    ) : WebViewClientWithProgressDialog(activity) {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            return activity.handleUrlLoading(view, url)
        }

        @TargetApi(Build.VERSION_CODES.N)
        override fun shouldOverrideUrlLoading(
            view: WebView,
            request: WebResourceRequest,
        ): Boolean {
            val url = request.url.toString()
            return activity.handleUrlLoading(view, url)
        }
    }

    private fun callShowOffers() {
        // Flushes pending commits so a progress dialog shown just before is found; an existing one
        // means a request is in flight and this call returns.
        supportFragmentManager.executePendingTransactions()
        if (supportFragmentManager.findFragmentByTag("progress_dialog") is LoadingFragment) {
            return
        }
        DebugLog.logVerbose("dfsfsfd")
        Tapjoy.setActivity(this)
        Tapjoy.setUserID(GameSession.getInstance().userId.toString())
        // The placement shows its content as soon as it is ready. The progress dialog is closed
        // one second after display, or at once on failure.
        placement = Tapjoy.getPlacement(
            "FreeTPButtonClick",
            object : TJPlacementListener {
                override fun onContentDismiss(placement: TJPlacement) {
                    DebugLog.logDebug("dismiss")
                }

                override fun onRequestSuccess(placement: TJPlacement) {
                    DebugLog.logDebug("success")
                }

                override fun onContentReady(placement: TJPlacement) {
                    DebugLog.logDebug("ready")
                    placement.showContent()
                }

                override fun onContentShow(placement: TJPlacement) {
                    DebugLog.logDebug("show")
                    // lifecycleScope runs on the main dispatcher and is cancelled when the
                    // activity is destroyed, so the fragment work happens on the main thread even
                    // if the callback arrives elsewhere.
                    lifecycleScope.launch {
                        delay(1000)
                        dismissProgressDialogIfCan()
                    }
                }

                override fun onRequestFailure(placement: TJPlacement, error: TJError) {
                    DebugLog.logDebug("failed $error")
                    lifecycleScope.launch {
                        dismissProgressDialogIfCan()
                    }
                }

                override fun onClick(placement: TJPlacement) {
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
                    itemId: String,
                    quantity: Int,
                ) {
                    DebugLog.logVerbose("quantity = $quantity")
                }
            }
        )
        // Shown after the placement exists and before the request, so the guard at the top blocks
        // repeat calls until a callback dismisses it.
        showProgressDialog()
        placement?.requestContent()
    }

    private fun handleUrlLoading(
        view: WebView,
        url: String,
    ): Boolean {
        // Returning false lets the WebView load the URL itself, and returning true consumes it.
        // Checks run in order: network, same host, a switch to another known host, the custom
        // scheme, and then an external app.
        DebugLog.logVerbose("url = $url")
        // network error
        if (!application.isNetworkAvailable()) {
            DebugLog.logVerbose("no network on loading $url")
            serviceListViewModel.showDialog("network_error_dialog")
            return true
        }
        val uri = Uri.parse(url)
        // load self page
        if (WebUrls.getHost() == uri.host) {
            return false
        }

        // The pattern is matched with contains and anchored by $, so any host ending in one of the
        // listed suffixes matches. The current host was already handled above, so a match switches
        // hosts and restarts at account selection.
        if (uri.host != null && uri.host!!.contains("\\.toreba\\.net$|test\\.cyberstep\\.com$|\\.cranegame\\.us$"
                .toRegex())) {
            WebUrls.setHost(uri.host ?: "www.toreba.net")
            DebugLog.logVerbose("change to REVIEW_SERVER")

            val accountSelectIntent = Intent(this, AccountSelectActivity::class.java)
            startActivity(accountSelectIntent)
            finish()
            return true
        }

        // Unknown hosts under the custom scheme match no branch but still reach the final return
        // true, so nothing loads.
        when (uri.scheme) {
            "toreba" -> when(uri.host) {
                "login" -> {
                    val accountSelectIntent = Intent(this, AccountSelectActivity::class.java)
                    startActivity(accountSelectIntent)
                    finish()
                }
                "reload" -> reloadWebView()
                "send_web" -> {
                    // A link without a target parameter is ignored; the language comes from the
                    // app's string resources.
                    val openType = OpenType.fromString(uri.getQueryParameter("open_type"))
                    val target = uri.getQueryParameter("target")
                    if (target != null) {
                        val languageCode = getString(R.string.LANGUAGE_STRING)
                        serviceListViewModel.openWebContent(
                            OpenWebContentUseCaseParameters(
                                target, openType, languageCode
                            )
                        )
                    }
                }
                "purchase" -> {
                    // Billing observers are removed first so this activity's billing dialogs stay
                    // silent during the purchase flow; the purchase result callback adds them
                    // back.
                    unobserveBillingEvents()
                    val intent = Intent(this, PurchaseActivity::class.java)
                    intent.putExtra("referrer", "service_list")
                    intent.putExtra("type", uri.getQueryParameter("type"))
                    purchaseLauncher.launch(intent)
                }
                "offer" -> callShowOffers()
                "resolution_menu" -> {
                    val intent = Intent(this, SettingsActivity::class.java)
                    intent.putExtra("isAdmin", false)
                    startActivity(intent)
                }
                "test_mode" -> {
                    // The raw query string is compared whole, so "mode=review&x=1" falls to the
                    // else branch yet still restarts at account selection with the host unchanged.
                    when (uri.query) {
                        "mode=review" -> WebUrls.setHost("review.toreba.net")
                        "mode=production" -> WebUrls.setHost("www.toreba.net")
                        "mode=test" -> WebUrls.setHost("toreba-test.solnovik.com")
                        "mode=webtest" -> WebUrls.setHost("toreba-webtest.solnovik.com")
                        "mode=fetest" -> WebUrls.setHost("toreba-fetest.solnovik.com")
                        else -> DebugLog.logVerbose("unknown test_mode :" + uri.query)
                    }
                    val accountSelectIntent = Intent(this, AccountSelectActivity::class.java)
                    startActivity(accountSelectIntent)
                    finish()
                }
                "play" -> {
                    // An existing progress dialog means a selection is already pending, so
                    // repeated taps are swallowed until serviceReadyEvent or timeoutEvent
                    // dismisses it.
                    if (supportFragmentManager.findFragmentByTag("progress_dialog") != null) {
                        return true
                    }
                    this.showProgressDialog()
                    val serviceSelectParams: HashMap<String, String> = HashMap()
                    // Every query parameter is copied, and getQueryParameter returns the first
                    // value of a repeated key. For example, with hardware_id=7&prize_id=3,
                    // deviceId is "7", p1Id is "3", and both stay in the map; a missing id becomes
                    // "".
                    for (key in uri.queryParameterNames) {
                        serviceSelectParams[key] = uri.getQueryParameter(key) ?: ""
                    }
                    val deviceId = uri.getQueryParameter("hardware_id") ?: ""
                    val p1Id = uri.getQueryParameter("prize_id") ?: ""
                    DebugLog.logVerbose("serviceSelectParams: ${serviceSelectParams.entries.joinToString()}")
                    serviceListViewModel.serviceSelected(deviceId, p1Id, serviceSelectParams)
                }
                "back" -> onBackPressed()
                "send_external_webview" -> {
                    // A missing url parameter is still passed on, as a null extra.
                    val externalURL = uri.getQueryParameter("url")
                    val externalIntent = Intent(this, ExternalWebActivity::class.java)
                    externalIntent.putExtra("url", externalURL)
                    startActivity(externalIntent)
                }
            }
            else -> {
                val browserIntent = Intent(Intent.ACTION_VIEW, uri)
                // resolveActivity returns null when no app can handle the URI; the failure is then
                // recorded instead of crashing on startActivity, and the link is still consumed.
                if (browserIntent.resolveActivity(packageManager) != null) {
                    this.startActivity(browserIntent)
                } else {
                    AnalyticsTracker.recordException("No browser available", Exception("No browser available"))
                }
            }
        }

        return true
    }

    private fun reloadWebView() {
        // Stops any load in progress before posting the current body again as UTF-8 bytes.
        webview.stopLoading()
        val url = WebUrls.buildUrl(WebContents.ServiceList)
        val params = postParams.toByteArray(Charset.forName("UTF-8"))
        webview.postUrl(url, params)
    }

    private fun showReviewDialog() {
        // Both buttons clear the maintenance flag and log their choice; the positive button opens
        // the store listing through ACTION_VIEW.
        val positiveListener = DialogInterface.OnClickListener { _, _ ->
            preferenceStorage.setMaintenanceEnabled(false)
            tracker.logButtonSelect("tb_dialog_review_true")
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=com.solnovik.toreba.android")
                )
            )
        }
        val negativeListener = DialogInterface.OnClickListener { dialog, _ ->
            tracker.logButtonSelect("tb_dialog_review_false")
            preferenceStorage.setMaintenanceEnabled(false)
            dialog.dismiss()
        }
        this.showDialogFull(
            getString(R.string.REVIEW_DIALOG_TITLE),
            getString(R.string.REVIEW_DIALOG_MESSAGE),
            getString(R.string.REVIEW_WRITE),
            positiveListener,
            getString(R.string.CLOSE),
            negativeListener
        )
    }

    /**
     * Kept as fields so observeViewModelEvents and unobserveBillingEvents add and remove the very
     * same instances; removal only works on the instance that was added.
     */
    private val showInappPurchaseSuccessDialogEventObserver = EventObserver<Unit> {
        val title = getString(R.string.BUY_COIN)
        val msg = getString(R.string.PURCHASED)
        showSimpleDialog(title, msg)
    }

    /**
     * The message from the event is appended straight after the localized error text.
     */
    private val showInappPurchaseErrorDialogEventObserver = EventObserver<String> { message ->
        showSimpleDialog(
            getString(R.string.BUY_COIN),
            getString(R.string.BUY_COMMUNICATION_ERROR) + message
        )
    }

    private val showSubsPurchaseSuccessDialogEventObserver = EventObserver<Unit> {
        showSimpleDialog(
            getString(R.string.TOREBA_PRIME),
            getString(R.string.SUBSCRIPTION_REGISTRATION_COMPLETE)
        )
    }

    private val showSubsPurchaseErrorDialogEventObserver = EventObserver<String> { message ->
        showSimpleDialog(
            getString(R.string.TOREBA_PRIME),
            getString(R.string.SUBSCRIPTION_REGISTRATION_ERROR) + message
        )
    }

    private val showFetchingSkusDetailsErrorDialogEventObserver = EventObserver<Boolean> {
        val manager = supportFragmentManager
        // Flushes pending commits so a dialog shown a moment ago is found, keeping at most one on
        // screen. The event's Boolean goes into the dialog as content.
        manager.executePendingTransactions()
        if (manager.findFragmentByTag("fetching_skus_details_error_dialog") != null) {
            return@EventObserver
        }
        ConfirmDialogFragment.newInstance(
            EventDialogParameters(
                message = getString(R.string.CONNECT_ERROR_MESSAGE),
                negativeButtonText = getString(R.string.MENU_WEB_PAGE),
                positiveButtonText = getString(R.string.OK),
                fireBaseTag = "tb_dialog_network_error",
                content = it,
            )
        )
            .show(manager, "fetching_skus_details_error_dialog")
    }

    private fun unobserveBillingEvents() {
        // Mirrors the pairs in observeViewModelEvents one for one; any new pair must be added in
        // both places.
        billingViewModel.getConnected().removeObserver(showInappPurchaseSuccessDialogEventObserver)
        billingViewModel.getMessage().removeObserver(showInappPurchaseErrorDialogEventObserver)
        billingViewModel.getRestored().removeObserver(showSubsPurchaseSuccessDialogEventObserver)
        billingViewModel.getRegisterResult().removeObserver(showSubsPurchaseErrorDialogEventObserver)
        billingViewModel.getSubscribed().removeObserver(showFetchingSkusDetailsErrorDialogEventObserver)
    }

    private fun observeViewModelEvents() {
        // Bound to pauseIsStopLifecycleOwner rather than the activity, so these observers follow
        // that owner's state.
        billingViewModel.getConnected().observe(pauseIsStopLifecycleOwner, showInappPurchaseSuccessDialogEventObserver)
        billingViewModel.getMessage().observe(pauseIsStopLifecycleOwner, showInappPurchaseErrorDialogEventObserver)
        billingViewModel.getRestored().observe(pauseIsStopLifecycleOwner, showSubsPurchaseSuccessDialogEventObserver)
        billingViewModel.getRegisterResult().observe(pauseIsStopLifecycleOwner, showSubsPurchaseErrorDialogEventObserver)
        billingViewModel.getSubscribed().observe(pauseIsStopLifecycleOwner, showFetchingSkusDetailsErrorDialogEventObserver)
    }

    private fun showNetworkErrorDialog() {
        // Flushing first lets findFragmentByTag see a show committed earlier, so repeated triggers
        // produce one dialog.
        supportFragmentManager.executePendingTransactions()
        if (supportFragmentManager.findFragmentByTag("network_error_dialog") != null) {
            return
        }
        val message = getString(R.string.CONNECT_ERROR_MESSAGE)
        ConfirmDialogFragment.newInstance(
            EventDialogParameters(
                message = message,
                negativeButtonText = getString(R.string.MENU_WEB_PAGE),
                positiveButtonText = getString(R.string.OK),
                fireBaseTag = "tb_dialog_network_error",
            )
        )
            .show(supportFragmentManager, "network_error_dialog")
    }

    private fun showQuitDialog() {
        val manager = supportFragmentManager
        manager.executePendingTransactions()
        if (manager.findFragmentByTag("quit_dialog") != null) {
            return
        }
        ConfirmDialogFragment.newInstance(
            EventDialogParameters(
                message = getString(R.string.END_PLAY),
                positiveButtonText = getString(R.string.YES),
                negativeButtonText = getString(R.string.NO),
                fireBaseTag = "tb_dialog_quit",
            )
        ).show(manager, "quit_dialog")
    }

    private fun showProgressDialog() {
        DebugLog.logVerbose("showProgressDialogIfCan")
        val manager = supportFragmentManager
        manager.executePendingTransactions()
        if (manager.findFragmentByTag("progress_dialog") != null) {
            return
        }

        // Below STARTED nothing is shown, because committing a DialogFragment after state is saved
        // throws. A skipped show leaves no dialog behind, so the "play" and offer guards do not
        // block.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            LoadingFragment()
                .show(supportFragmentManager, "progress_dialog")
        }
    }

    private fun dismissProgressDialogIfCan() {
        DebugLog.logVerbose("dismissProgressDialogIfCan")
        supportFragmentManager.executePendingTransactions()
        (supportFragmentManager.findFragmentByTag("progress_dialog") as LoadingFragment?)?.dismissAllowingStateLoss()
    }

    private fun onConnectivityChanged(isNetworkAvailable: Boolean?) {
        // Null is ignored and only a loss of network shows the dialog; getting the connection back
        // does not dismiss it.
        val isNetworkAvailable = isNetworkAvailable ?: return
        if (!isNetworkAvailable) showNetworkErrorDialog()
    }

    private fun registerFragmentAttachListener() {
        // Each attached fragment goes to onFragmentAttached, which wires confirm dialogs by their
        // tag.
        supportFragmentManager.addFragmentOnAttachListener { _, fragment ->
            onFragmentAttached(fragment)
        }
    }
}
