/*
 * Hosts a service list page in a WebView, loaded by POST with user, device and version fields, and
 * turns link taps into app actions. Pages of the own site load normally, other schemes go to
 * outside apps, and custom-scheme commands open login, purchase, settings or web content, or start
 * a game. Starting a game takes two coroutine steps: selectService fetches the machine's service
 * data, then connectWebServer registers a MachineStateManager listener and connects, and
 * onConnected opens GameActivity. Dialogs are requested by tag through dialogLiveData, and
 * onAttachFragment wires their buttons back to quitting, retrying or opening the site.
 * serviceData, loading and the loading dialog are shared by these steps and reset in onStart, and
 * onStop cancels both jobs.
 */
package com.solnovik.toreba.service_list

import android.annotation.TargetApi
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProviders

import com.solnovik.toreba.Event
import com.solnovik.toreba.FunctionObserver
import com.solnovik.toreba.TBActivity
import com.solnovik.toreba.TBPurchaseActivity
import com.solnovik.toreba.TBTutorialActivity
import com.solnovik.toreba.TBWebActivity
import com.solnovik.toreba.account_select.AccountSelectActivity
import com.solnovik.toreba.android.R
import com.solnovik.toreba.core.ApiConfig
import com.solnovik.toreba.core.Logger
import com.solnovik.toreba.core.TBContext
import com.solnovik.toreba.core.TBTracker
import com.solnovik.toreba.core.TBWebViewClient
import com.solnovik.toreba.core.TokenApi
import com.solnovik.toreba.core.net.ApiResponse
import com.solnovik.toreba.data.RepositoryFactory
import com.solnovik.toreba.data.TBServiceData
import com.solnovik.toreba.data.local.AccountDataSource
import com.solnovik.toreba.dialog.CommonDialogFragment
import com.solnovik.toreba.dialog.DialogConfig
import com.solnovik.toreba.domain.ConnectionLiveData
import com.solnovik.toreba.domain.auth.OpenRequest
import com.solnovik.toreba.domain.auth.OpenType
import com.solnovik.toreba.domain.auth.OpenWebContentUseCase
import com.solnovik.toreba.domain.game.service.machine_state.MachineStateManager
import com.solnovik.toreba.game.GameActivity
import com.solnovik.toreba.loading.LoadingDialog
import com.solnovik.toreba.settings.SettingsActivity

import java.io.IOException
import java.net.URISyntaxException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ServiceListActivity : TBActivity() {
	private val tbContext = TBContext.context()
	private lateinit var webview: WebView
	private lateinit var tracker: TBTracker
	private var serviceData: TBServiceData? = null
	private var loadingDialog: LoadingDialog? = null
	private var loading = false
	/**
	 * Built once in setupWebView and reused as the body of every later reload, so reloads must
	 * come after setupWebView has run.
	 */
	private var postData = ""
	/**
	 * Kept so that a new play request, or onStop, can cancel a fetch that is still running.
	 */
	private var serviceSelectJob: Job? = null
	private var connectJob: Job? = null

	private val quitDialogTag = "quit_dialog"
	private val networkErrorDialogTag = "network_error_dialog"

	/**
	 * Carries a dialog tag wrapped in Event; the observer set up in onCreate picks the dialog. Its
	 * value is set with setValue, which LiveData allows only on the main thread.
	 */
	private val dialogLiveData = MutableLiveData<Event<String>>()

	private fun setupWebView() {
		postData = "user_id=" + tbContext.userId + "&device_id=" + tbContext.deviceID + "&app_version=106"
		// Until this runs loadingDialog is null, and the play branch of handleUrl then skips its
		// double-tap guard.
		loadingDialog = LoadingDialog.Builder(this).create()

		webview = findViewById(R.id.webview)
		val webSettings = webview.settings
		webSettings.javaScriptEnabled = true
		// Caching is turned off so that every load and reload of the list asks the server again.
		webSettings.setAppCacheEnabled(false)
		webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
		// Appends app markers to the WebView's default user agent rather than replacing it.
		webSettings.userAgentString = webSettings.userAgentString + " toreba toreba_android_google"
		webview.webViewClient = object : TBWebViewClient(this) {
			override fun onPageFinished(view: WebView, url: String) {
				super.onPageFinished(view, url)
			}

			// The String overload serves older platforms; both overloads route to handleUrl, so
			// the same rules apply on every API level.
			override fun shouldOverrideUrlLoading(webView: WebView, url: String): Boolean {
				return handleUrl(webView, url)
			}

			@TargetApi(Build.VERSION_CODES.N)
			override fun shouldOverrideUrlLoading(webView: WebView, request: WebResourceRequest): Boolean {
				return handleUrl(webView, request.url.toString())
			}
		}

		// When offline nothing is loaded. The error dialog's try-again button calls setupWebView
		// again, which repeats this check.
		if (!ConnectionLiveData.isConnected(this)) {
			dialogLiveData.value = Event(networkErrorDialogTag)
		} else {
			val url = ApiConfig.BASE_URL + tbContext.clientPath + "/app_view/android/service_list"
			webview.postUrl(url, postData.toByteArray())
			// Logs the request as a query string for reading only; the request itself sends
			// postData as a POST body.
			Logger.log(ApiConfig.BASE_URL + tbContext.clientPath + "/app_view/android/service_list?" + postData)
		}
	}

	private fun showReviewDialog() {

		// The review flag is cleared before the store page opens, so the prompt is offered only
		// once whichever button is pressed.
		val onWriteClickListener = DialogInterface.OnClickListener { dialog, _ ->
			AccountDataSource.getInstance(application).shouldShowReview = false
			tracker.trackEvent("tb_dialog_review_true")
			val openRate = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.solnovik.toreba.android"))
			startActivity(openRate)
		}
		val onCloseListener = DialogInterface.OnClickListener { dialog, _ ->
			tracker.trackEvent("tb_dialog_review_false")
			AccountDataSource.getInstance(application).shouldShowReview = false
			dialog.dismiss()
		}
		showDialog(getString(R.string.REVIEW_DIALOG_TITLE),
				getString(R.string.REVIEW_DIALOG_MESSAGE),
				getString(R.string.REVIEW_WRITE),
				onWriteClickListener,
				getString(R.string.CLOSE),
				onCloseListener)
	}

    private fun showNetworkErrorDialog() {
        // Runs pending commits first so that a dialog from a show() call just made is found by its
        // tag and not shown twice when two errors arrive close together.
        supportFragmentManager.executePendingTransactions()
        if (supportFragmentManager.findFragmentByTag(networkErrorDialogTag) != null){
            return
        }
        val message = getString(R.string.CONNECT_ERROR_MESSAGE)
        val negative = getString(R.string.MENU_WEB_PAGE)
        val positive = getString(R.string.TRY_AGAIN)


        // The tag inside DialogConfig differs from the fragment tag; onAttachFragment matches on
        // the fragment tag networkErrorDialogTag to wire the buttons.
        CommonDialogFragment.DialogFactory.create(DialogConfig(negative, positive, message = message, tag = "tb_dialog_network_error")).show(supportFragmentManager, networkErrorDialogTag)
    }

	private fun showQuitDialog() {
		if (supportFragmentManager.findFragmentByTag(quitDialogTag) != null){
			return
		}
		val message = getString(R.string.END_PLAY)
		val positive = getString(R.string.YES)
		val  cancel = getString(R.string.NO)

        CommonDialogFragment.DialogFactory.create(DialogConfig( cancel, positive, message = message, tag = "tb_dialog_quit")).show(supportFragmentManager,quitDialogTag)
    }

	private fun startGame() {
		// Clears the machine-state listener so that a later onConnected cannot reach startGame a
		// second time.
		MachineStateManager.getInstance().setListener(null)
		val gameIntent = Intent(this, GameActivity::class.java)
		gameIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
		gameIntent.putExtra("service_data", serviceData)
		// The result returns to onActivityResult under the same request code, retryLimit.
		startActivityForResult(gameIntent, retryLimit)
	}

	/**
	 * Three request codes are handled: retryLimit for the game, 9 for the tutorial and 8 for
	 * purchase. RESULT_CANCELED from any of them finishes this screen; RESULT_OK from tutorial or
	 * purchase reloads the list. For example, backing out of purchase with RESULT_CANCELED closes
	 * the list. Other codes and results are ignored.
	 */
	override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
		super.onActivityResult(requestCode, resultCode, intent)
		Logger.logDebug("activityResult")
		if (requestCode == retryLimit) {
			if (resultCode == Activity.RESULT_OK) {
				// The review prompt needs three things: the game returned OK, the extra key.prize
				// is true and the review flag is still set.
				if (intent?.extras?.getBoolean("key.prize") == true) {
					if (AccountDataSource.getInstance(application).shouldShowReview) {
						showReviewDialog()
					}
				}
			} else if (resultCode == Activity.RESULT_CANCELED) {
				finish()
			}
		} else if (requestCode == 9) {
			if (resultCode == Activity.RESULT_OK) {
				val url = ApiConfig.BASE_URL + tbContext.clientPath + "/app_view/android/service_list"
				webview.postUrl(url, postData.toByteArray())
			} else if (resultCode == Activity.RESULT_CANCELED) {
				finish()
			}
		} else if (requestCode == 8) {
			if (resultCode == Activity.RESULT_OK) {
				val url = ApiConfig.BASE_URL + tbContext.clientPath + "/app_view/android/service_list"
				webview.postUrl(url, postData.toByteArray())
			} else if (resultCode == Activity.RESULT_CANCELED) {
				finish()
			}
		}
	}

	override fun onBackPressed() {
		// Back never finishes directly; it asks for the quit dialog, whose confirm calls
		// finishAffinity.
		dialogLiveData.value = Event(quitDialogTag)
	}

	private lateinit var serviceListViewModel: ServiceListViewModel

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.tb_service_list)

		// OutsideApp URLs go to an external viewer and InsideApp URLs to TBWebActivity with a url
		// extra; any other type is ignored.
		serviceListViewModel = getServiceListViewModel().also {
			it.resultLiveData.observe(this, FunctionObserver { result ->
				when (result.type) {
					OpenType.OutsideApp -> startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(result.url)))
					OpenType.InsideApp -> {
						val intent = Intent(this, TBWebActivity::class.java)
						intent.putExtra("url", result.url)
						startActivity(intent)
					}
					else -> {
					}
				}
			})
		}

		// Tags other than the two dialog tags are ignored.
		dialogLiveData.observe(this, FunctionObserver{key ->
			if(key == networkErrorDialogTag){
				showNetworkErrorDialog()
			}else if(key == quitDialogTag){
				showQuitDialog()
			}
		})

		tracker = TBTracker.getTracker(this)
		// A NullPointerException from session setup is only logged, and the screen goes on to load
		// the page.
		try {
			tbContext.session.init(applicationContext)
			tbContext.session.register(this)
		} catch (e: NullPointerException) {
			e.printStackTrace()
			Logger.logError(e.toString())
		}

		setupWebView()
	}

	override fun onDestroy() {
		super.onDestroy()
			try {
				tbContext.session.unregister(this)
			} catch (e: Exception) {
				e.printStackTrace()
			}
	}




	/**
	 * setIntent makes later getIntent calls see the newest intent instead of the one that created
	 * the activity.
	 */
	override fun onNewIntent(intent: Intent) {
		Logger.logDebug("onNewIntent")
		super.onNewIntent(intent)
		setIntent(intent)
	}

	override fun onResume() {
		super.onResume()
			Logger.logDebug("appear connectionLiveData:" + !ConnectionLiveData.isConnected(this))
			Logger.log("Userid :" + tbContext.userId)

		// The tutorial starts on every resume while the flag is set; its result comes back as
		// request code 9.
		if (AccountDataSource.getInstance(application).shouldShowTutorial) {
			val intent = Intent(this, TBTutorialActivity::class.java)
			intent.putExtra("service", true)
			startActivityForResult(intent, 9)
		}
		Logger.log("TBContext_info" + tbContext.toString())
	}

	/**
	 * Clears the state of the last play request, so returning from GameActivity leaves no stale
	 * service data, spinner or loading flag and a new play tap goes through.
	 */
	override fun onStart() {
		super.onStart()
		serviceData = null
		loadingDialog?.let {
			if (it.isShowing) {
				it.dismiss()
			}
		}
		loading = false
	}

	override fun onStop() {
		super.onStop()
		serviceSelectJob?.let {
			if (it.isActive) {
				it.cancel()
			}
		}
		connectJob?.let {
			if (it.isActive) {
				it.cancel()
			}
		}
	}



	/**
	 * Builds the use case on every call, but ViewModelProviders returns the same ViewModel for
	 * this activity, so the factory is used only when none exists yet.
	 */
	fun getServiceListViewModel(): ServiceListViewModel {
		val repository = RepositoryFactory.create(application)
		val accountDataSource = AccountDataSource.getInstance(application)
		val openWebContentUseCase = OpenWebContentUseCase(repository, accountDataSource)
		return ViewModelProviders.of(this, ServiceListViewModelFactory(openWebContentUseCase)).get(ServiceListViewModel::class.java)
	}

	// Pages of the own site load in the WebView; the "toreba" scheme carries app commands.
	private fun handleUrl(webView: WebView, url: String): Boolean {
		Logger.log("url = $url")
		// The connection check comes first, so while offline every navigation, even to the own
		// site, is consumed and shows the error dialog.
		if (!ConnectionLiveData.isConnected(this)){
			dialogLiveData.value = Event(networkErrorDialogTag)
			return true
		}
		if (url.startsWith(ApiConfig.BASE_URL))
			return false
		val uri = Uri.parse(url)
		// Changes the shared ApiConfig.BASE_URL from which every later URL here is built, then
		// restarts at account selection.
		if (uri.host == "review.arcade.example") {
			ApiConfig.BASE_URL = "https://review.arcade.example/"
			Logger.log("change to REVIEW_SERVER")
			startActivity(Intent(this, AccountSelectActivity::class.java))
			finish()
			return true
		}
		// Any scheme other than toreba goes to whatever activity resolves it; if none resolves, an
		// error is tracked and the link is still consumed.
		if (uri.scheme != "toreba") {
			val intent = Intent(Intent.ACTION_VIEW, uri)
			if (intent.resolveActivity(packageManager) != null) {
				startActivity(intent)
			} else {
				TBTracker.trackError("No browser available", Exception("No browser available"))
			}
			return true
		}
		if (uri.host == "login") {
			startActivity(Intent(this, AccountSelectActivity::class.java))
			finish()
			return true
		} else if (uri.host == "reload") {
			webView.stopLoading()
			val url2 = ApiConfig.BASE_URL + tbContext.clientPath + "/app_view/android/service_list"
			webView.postUrl(url2, postData.toByteArray())
			return true
		} else if (uri.host == "send_web") {
			// With no target parameter nothing is opened, but the link is still consumed.
			val openType = OpenType.fromString(uri.getQueryParameter("open_type"))
			val target = uri.getQueryParameter("target")
            target?.let {
                val language = getString(R.string.LANGUAGE_STRING)
                serviceListViewModel.requestOpen(OpenRequest(it , openType, language))
            }
            return true
		} else if (uri.host == "purchase") {
			val intent = Intent(this, TBPurchaseActivity::class.java)
			intent.putExtra("referrer", "service_list")
			startActivityForResult(intent, 8)
			return true
		} else if (uri.host == "resolution_menu") {
			val intent = Intent(this, SettingsActivity::class.java)
			intent.putExtra("isAdmin", false)
			startActivity(intent)
			return true
		} else if (uri.host == "test_mode") {
			// The whole query string is compared, so "mode=review&x=1" falls to the log branch,
			// and account selection still restarts after it.
			when (uri.query) {
				"mode=review" -> ApiConfig.BASE_URL = "https://review.arcade.example/"
				"mode=production" -> ApiConfig.BASE_URL = "https://www.arcade.example/"
				"mode=test" -> ApiConfig.BASE_URL = "https://test.arcade.example/"
				else -> Logger.log("unknown test_mode :" + uri.query)
			}
			startActivity(Intent(this, AccountSelectActivity::class.java))
			finish()
			return true
		} else if (uri.host == "play") {
			Logger.logDebug("loading : $loading")
			// A dialog that is showing means a play request is in flight, so a second tap is
			// dropped. If loadingDialog is null there is no guard and the request goes ahead.
			loadingDialog?.let {
				if (it.isShowing) {
					Logger.logDebug("loading...")
					return true
				}
				loading = true
				if (!it.isShowing && !isFinishing)
					it.show()
			}
			val hardwareID = uri.getQueryParameter("hardware_id") ?: ""
			val prizeID = uri.getQueryParameter("prize_id") ?: ""
			val deviceID = tbContext.deviceID
			selectService(hardwareID, prizeID, "android_google", deviceID)
			return true
		} else if (uri.host == "back") {
			// Falls through to the final return, so the back link is consumed as well.
			onBackPressed()
		}
		// Unknown toreba hosts are consumed with no action.
		return true
	}

	/**
	 * Cancels any earlier fetch, calls the API on GlobalScope, then parses on the main thread.
	 * Only a non-null response with status 0 leads on to connectWebServer; an IOException, any
	 * other status or a parse failure shows the network error dialog instead.
	 */
	private fun selectService(hardwareID: String, prizeID: String, appType: String, deviceId: String) {
		serviceSelectJob?.let {
			if (it.isActive) {
				it.cancel()
			}
		}
		serviceSelectJob = GlobalScope.launch
		{
			var result = ServiceResult().also {
				try {
					it.response = TokenApi.fetchServiceData(hardwareID, prizeID, appType, deviceId, "" + tbContext.userId)
				} catch (e: IOException) {
					it.response = null
					TBTracker.trackError("Could not fetch service data", e)
				}
			}
			result.noteHardwareId(hardwareID)
			result.prizeID = prizeID
			withContext(Dispatchers.Main) {
				if (result.response != null && result.response?.status == 0) {
					try {
						// Expects the service object at data.service_data; a missing key throws
						// and lands in the catch below.
						val data = result.response?.json?.getJSONObject("data")?.getJSONObject("service_data")
						val service = TBServiceData(data)
						service.prizeID = result.prizeID
						Logger.log(service.toString())
						// The stored authKey is replaced only when the new service data carries
						// one.
						if (service.authKey != null) {
							tbContext.authKey = service.authKey
						}
						tracker.setHardwareId(service.hardwareID)
						connectWebServer(service)
					} catch (e: Exception) {
						e.printStackTrace()
						Logger.logError(e.toString())
						TBTracker.trackError("Could not parse service data", e)
						dialogLiveData.value = Event(networkErrorDialogTag)
					}
				} else {
					dialogLiveData.value = Event(networkErrorDialogTag)
				}
			}
		}
	}

	/**
	 * Carries the response and prize id from the background fetch into the main-thread block.
	 */
	inner class ServiceResult {
		var response: ApiResponse? = null
		var prizeID: String? = null
		// The hardware id is not kept here.
		fun noteHardwareId(hardwareId: String) {}
	}

	private fun connectWebServer(data: TBServiceData) {
		// Stored before connecting so that startGame can pass it to GameActivity.
		serviceData = data
		connectJob?.let {
			if (it.isActive) {
				it.cancel()
			}
		}
		connectJob = GlobalScope.launch {
			// The listener is set before connect is called, so callbacks caused by this connection
			// reach it.
			MachineStateManager.getInstance().setListener(object : MachineStateManager.MachineStateListener {
				override fun onConnected() {
					Logger.logDebug("Websocket connection successful")
					startGame()
					loadingDialog?.let {
						if (it.isShowing) {
							it.dismiss()
						}
					}
					loading = false
				}

				override fun onError() {
					loadingDialog?.let {
						if (it.isShowing) {
							it.dismiss()
						}
					}
					loading = false
					// Hops to the main thread because dialogLiveData is set with setValue.
					GlobalScope.launch(Dispatchers.Main) {
						dialogLiveData.value = Event(networkErrorDialogTag)
                    }
				}
			})
			try {
				MachineStateManager.getInstance().connect(data.hardwareID)
			} catch (e: URISyntaxException) {
				e.printStackTrace()
			}
		}
	}

	/**
	 * Wires dialog buttons by fragment tag each time a CommonDialogFragment attaches, including
	 * when it is re-attached after the activity is recreated. Quit confirm closes the task; for
	 * the network error, open-url opens BASE_URL in a browser and confirm retries through
	 * setupWebView.
	 */
	override fun onAttachFragment(fragment: Fragment) {
		super.onAttachFragment(fragment)
		if ( fragment is CommonDialogFragment){
			val viewModel = fragment.viewModel

			when (fragment.tag){
				quitDialogTag ->{
					viewModel.confirmEvent.observe(this, FunctionObserver {
						finishAffinity()
					})
				}
				networkErrorDialogTag ->{
					viewModel.openUrlEvent.observe(this, FunctionObserver{
						val intent = Intent(Intent.ACTION_VIEW, Uri.parse(ApiConfig.BASE_URL))
						startActivity(intent)
					})
					viewModel.confirmEvent.observe(this, FunctionObserver {
						setupWebView()
					})

				}
			}
		}
	}
}
