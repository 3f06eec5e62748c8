/*
 * Runs the title screen: it shows a WebView, connects analytics libraries, and reacts to
 * TitleViewModel events by showing tagged ConfirmDialogFragments or moving to the next activity.
 * Each dialog is shown under a tag, and handleFragmentAttached wires that dialog's view model
 * events back to the activity when the fragment attaches. The permission flow loops between
 * TitleViewModel.checkReadPhoneStatePermission, the system permission prompt,
 * onRequestPermissionsResult and booleanState. The screen leaves through loginResult, which opens
 * ServiceListActivity or AccountSelectActivity and finishes, or through dialogs that call finish.
 * The activity registers itself in TorebaApplication.activeScreens while it is alive.
 */
package com.solnovik.toreba.ui.title

import android.Manifest
import android.annotation.TargetApi
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.activity.viewModels
import androidx.core.app.ActivityCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.appsflyer.AppsFlyerLib
import com.solnovik.toreba.TorebaApplication
import com.solnovik.toreba.android.R
import com.solnovik.toreba.data.WebContents
import com.solnovik.toreba.data.WebUrls
import com.solnovik.toreba.model.VersionCheckResultData
import com.solnovik.toreba.ui.ConfirmDialogFragment
import com.solnovik.toreba.ui.EventDialogParameters
import com.solnovik.toreba.ui.ScreenCallbacks
import com.solnovik.toreba.ui.account_select.AccountSelectActivity
import com.solnovik.toreba.ui.game.WebViewClientWithProgressDialog
import com.solnovik.toreba.ui.service_list.ServiceListActivity
import com.tapjoy.Tapjoy
import dagger.hilt.android.AndroidEntryPoint
import app.databinding.WebBinding as TbTitleBinding
import event.Event
import event.EventObserver
import javax.inject.Inject
import app.util.DebugLog
import app.util.PlayServicesHelper

@AndroidEntryPoint
class TitleActivity : Hilt_TitleActivity(), ScreenCallbacks {
    /**
     * Injected by Hilt before onCreate runs, so the lazy titleViewModel factory can use it on
     * first access.
     */
    @Inject
    lateinit var titleViewModelAssistedFactory: TitleViewModel.AssistedFactory

    companion object {
        /**
         * Passed to the Play services error dialog; no onActivityResult in this class handles it.
         */
        private const val ERROR_DIALOG_REQUEST_CODE = 9000
        /**
         * Matched in onRequestPermissionsResult; results with any other code are ignored.
         */
        private const val PERMISSION_REQUEST_CODE = 1
        /**
         * The tags below are the only key handleFragmentAttached uses to choose a dialog's
         * handlers, so a new dialog needs both a tag here and a branch there.
         */
        private const val QUIT_DIALOG_TAG = "quit_dialog"
        private const val NETWORK_ERROR_DIALOG_TAG = "network_error_dialog"
        private const val PERMISSION_ERROR_DIALOG_TAG = "permission_error_dialog"
        private const val DETECT_FRAUD_DIALOG_TAG = "detect_fraud_dialog"
        private const val VERSION_CHECK_FAIL_DIALOG_TAG = "version_check_fail_dialog"
    }

    /**
     * Sends every navigation, old and new API alike, through handleUrlOverride, so both paths
     * behave the same.
     */
    inner class UrlOverrideClient :
        WebViewClientWithProgressDialog(this@TitleActivity) {

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean = handleUrlOverride(view, url)

        /**
         * The request-based overload is only called by the platform on API 24 and later; older
         * devices use the String overload above.
         */
        @TargetApi(Build.VERSION_CODES.N)
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
            handleUrlOverride(view, request.url.toString())
    }

    private lateinit var viewDataBinding: TbTitleBinding
    /**
     * Created lazily on first access in onCreate; the flag is true only when the launch intent is
     * ACTION_MAIN with CATEGORY_LAUNCHER, such as a tap on the home screen icon.
     */
    private val titleViewModel: TitleViewModel by viewModels {
        TitleViewModel.createFactory(titleViewModelAssistedFactory, intent.action == Intent.ACTION_MAIN && intent.hasCategory(Intent.CATEGORY_LAUNCHER))
    }

    /**
     * Only called after a version check dialog with code 1 (version update) is dismissed.
     */
    private fun setUpWebView() {
        val webView = findViewById<WebView>(R.id.web_view_null)!!
        webView.settings.javaScriptEnabled = true
        val userAgentString = webView.settings.userAgentString
        // Keeps the default user agent and appends the app's own tokens, so pages can tell this
        // client apart from a plain browser.
        webView.settings.userAgentString = userAgentString +
                " toreba toreba_android_google android_google/141"
        // Must be set before loadUrl so the redirect chain from the first page already goes
        // through handleUrlOverride.
        webView.webViewClient = UrlOverrideClient()
        webView.loadUrl(WebUrls.buildUrl(WebContents.StoreRedirect))
    }

    /**
     * Shown instead of the default back action; which event each button raises is decided inside
     * ConfirmDialogFragment.
     */
    private fun showQuitDialog() {
        val message = getString(R.string.END_PLAY)
        val yes = getString(R.string.YES)
        val no = getString(R.string.NO)
        ConfirmDialogFragment.newInstance(
            EventDialogParameters(negativeButtonText = no, positiveButtonText = yes, message = message, fireBaseTag = "tb_dialog_quit")
        ).show(supportFragmentManager, QUIT_DIALOG_TAG)
    }

    /**
     * Its retry event rechecks the permission and restarts the flow; its finish event opens the
     * web home page in an external app.
     */
    private fun showNetworkErrorDialog() {
        val message = getString(R.string.CONNECT_ERROR_MESSAGE)
        val confirm = getString(R.string.MENU_WEB_PAGE)
        val cancel = getString(R.string.OK)
        ConfirmDialogFragment.newInstance(
            EventDialogParameters(negativeButtonText = confirm, positiveButtonText = cancel, fireBaseTag = "tb_dialog_network_error", message = message)
        ).show(supportFragmentManager, NETWORK_ERROR_DIALOG_TAG)
    }

    /**
     * isRetryInfoAvailable is stored as the dialog content; on dismiss, true retries the
     * permission request and false opens the app's system settings page.
     */
    private fun showPermissionErrorDialog(message: String, isRetryInfoAvailable: Boolean) {
        val cancel = getString(R.string.CLOSE)

        ConfirmDialogFragment.newInstance(
            EventDialogParameters(
                neutralButtonText = cancel,
                message = message,
                content = isRetryInfoAvailable
            )
        ).show(supportFragmentManager, PERMISSION_ERROR_DIALOG_TAG)
    }

    /**
     * Raised by blockedEvent; dismissing it always finishes the activity.
     */
    private fun showEmulatorDialog() {
        val message = getString(R.string.CONNECT_ERROR)
        val cancel = getString(R.string.CLOSE)

        ConfirmDialogFragment.newInstance(
            EventDialogParameters(
                fireBaseTag = "tb_title_dialog_emulator",
                neutralButtonText = cancel,
                message = message,
                errorCode = "1101"
            )
        ).show(supportFragmentManager, DETECT_FRAUD_DIALOG_TAG)
    }

    /**
     * Example: code 2 gives a CLOSE button and the maintenance tag, and on dismiss the activity
     * finishes. Code 1 gives an OK button and the update tag, and on dismiss the WebView is set
     * up. A null or unknown code gives CLOSE with a null tag and finishes on dismiss.
     */
    private fun showVersionCheckFailDialog(versionCheckResultData: VersionCheckResultData) {
        val versionCheckCode = versionCheckResultData.code
        val cancel = if (versionCheckCode != null && versionCheckCode == 1) { // VERSION UPDATE
            getString(R.string.OK)
        } else {
            getString(R.string.CLOSE)
        }

        val dialogId = if (versionCheckCode != null && versionCheckCode == 2) { // MAINTENANCE
            "tb_title_dialog_maintenance"
        } else if (versionCheckCode != null && versionCheckCode == 3) { // LOGIN ERROR
            "tb_title_dialog_loginerror"
        } else if (versionCheckCode != null && versionCheckCode == 1) { // VERSION UPDATE
            "tb_title_dialog_update"
        } else {
            null
        }

        // The dismiss handler branches only on whether the dialog's extraData equals the Int 1.
        ConfirmDialogFragment.newInstance(
            EventDialogParameters(
                neutralButtonText = cancel,
                message = versionCheckResultData.messages,
                content = versionCheckCode,
                fireBaseTag = dialogId
            )
        ).show(supportFragmentManager, VERSION_CHECK_FAIL_DIALOG_TAG)
    }

    /**
     * Called in onCreate before any view model event can show a dialog, so every dialog shown from
     * then on gets its observers.
     */
    private fun registerFragmentListener() {
        supportFragmentManager.addFragmentOnAttachListener { fragmentManager, fragment ->
            handleFragmentAttached(fragmentManager, fragment)
        }
    }

    /**
     * Runs on each fragment attach, including dialogs the FragmentManager recreates, so handlers
     * are bound again without the show methods. Fragments that are not ConfirmDialogFragment, or
     * whose tag is not listed, get no observers.
     */
    private fun handleFragmentAttached(fragmentManager: FragmentManager, fragment: Fragment) {
        fragment.run {
            if (this is ConfirmDialogFragment) {
                val viewModel = this.getViewModel()
                when (tag) {
                    QUIT_DIALOG_TAG -> {
                        // Observers use the activity as lifecycle owner and EventObserver, so each
                        // event is handled at most once and stops when the activity is destroyed.
                        viewModel.retryEvent.observe(this@TitleActivity, EventObserver {
                            finish()
                        })
                        viewModel.finishEvent.observe(this@TitleActivity, EventObserver {
                            titleViewModel.checkReadPhoneStatePermission()
                        })
                    }
                    NETWORK_ERROR_DIALOG_TAG -> {
                        viewModel.finishEvent.observe(this@TitleActivity, EventObserver {
                            val uri = Uri.parse(WebUrls.buildUrl(WebContents.WebHome))
                            val intent = Intent(Intent.ACTION_VIEW, uri)
                            this@TitleActivity.startActivity(intent)
                        })
                        viewModel.retryEvent.observe(this@TitleActivity, EventObserver {
                            titleViewModel.checkReadPhoneStatePermission()
                        })
                    }
                    PERMISSION_ERROR_DIALOG_TAG -> {
                        viewModel.dismissEvent.observe(this@TitleActivity, EventObserver {
                            val isRetry = viewModel.extraData
                            // extraData is cast safely: a null or non-Boolean value matches
                            // neither branch, and the dismiss does nothing.
                            if(isRetry as? Boolean == true) {
                                titleViewModel.checkReadPhoneStatePermission()
                            } else if(isRetry as? Boolean == false) {
                                // 設定へ遷移
                                val intent = Intent(ACTION_APPLICATION_DETAILS_SETTINGS)
                                // The package URI makes the settings intent open this app's own
                                // details page, where the user can grant the permission by hand.
                                intent.data = Uri.fromParts("package", this@TitleActivity.packageName, null)
                                // NO_HISTORY keeps the settings screen out of the back stack once
                                // the user leaves it.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                                this@TitleActivity.startActivity(intent)
                            }
                        })
                    }
                    VERSION_CHECK_FAIL_DIALOG_TAG -> {
                        viewModel.dismissEvent.observe(this@TitleActivity, EventObserver {
                            // A null or non-Int extraData falls into the else branch and finishes
                            // the activity.
                            when(viewModel.extraData as? Int) {
                                1 -> {
                                    setUpWebView()
                                } else -> {
                                    finish()
                                }
                            }
                        })
                    }
                    DETECT_FRAUD_DIALOG_TAG -> {
                        viewModel.dismissEvent.observe(this@TitleActivity, EventObserver {
                            finish()
                        })
                    }
                }
            }
        }
    }

    /**
     * Called through ScreenCallbacks; dismissAllowingStateLoss avoids an exception if the state
     * was already saved.
     */
    override fun onRetry() {
        // Dismiss every dialog fragment currently shown
        supportFragmentManager.fragments.forEach {
            (it as? DialogFragment)?.apply {
                dismissAllowingStateLoss()
            }
        }
    }

    /**
     * Overrides the default back action, so back never closes the screen without going through the
     * quit dialog.
     */
    override fun onBackPressed() {
        showQuitDialog()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        DebugLog.logVerbose("sfsdfsd:onCreate" + (intent.action == Intent.ACTION_MAIN) + " " + (intent.hasCategory(Intent.CATEGORY_LAUNCHER)))

        // Must run before titleViewModel is first used below; setting the lifecycle owner lets
        // bound LiveData refresh the layout.
        viewDataBinding = DataBindingUtil.setContentView(this, R.layout.tb_title)
        viewDataBinding.lifecycleOwner = this
        registerFragmentListener()

        AppsFlyerLib.getInstance().apply {
            start(application) //AppsFlyer SDKの起動
            sendPushNotificationData(this@TitleActivity) //プッシュ通知のログを送信するためのメソッド
        }

        // connect returns false when the connection cannot be made; the app carries on either way
        // and only logs the result.
        if (Tapjoy.connect(applicationContext, "YOUR_TAPJOY_SDK_KEY")) {
            // Tapjoy.connect successful! Features can be used.
            DebugLog.logVerbose("tapjoy connect!")
        } else {
            DebugLog.logVerbose("tapjoy failed!")
        }
        Tapjoy.setDebugEnabled(false)

        // This is the first access to titleViewModel, which creates it through the assisted
        // factory.
        titleViewModel.apply {
            // Raised when the permission is not granted; the answer arrives in
            // onRequestPermissionsResult with PERMISSION_REQUEST_CODE.
            permissionDeniedEvent.observe(this@TitleActivity, EventObserver {
                ActivityCompat.requestPermissions(this@TitleActivity,
                    arrayOf(Manifest.permission.READ_PHONE_STATE),
                    PERMISSION_REQUEST_CODE)
            })

            genericErrorEvent.observe(this@TitleActivity, EventObserver {
                showNetworkErrorDialog()
            })
            blockedEvent.observe(this@TitleActivity, EventObserver {
                showEmulatorDialog()
            })
            // The event holds a Play services status code; getErrorDialog can return null for
            // codes that have no dialog, hence the safe call.
            googleErrorCode.observe(this@TitleActivity, EventObserver {
                val googleApi = PlayServicesHelper.getAvailability()
                val dialog = googleApi.getErrorDialog(this@TitleActivity, it, ERROR_DIALOG_REQUEST_CODE)
                dialog?.show()
            })
            versionCheckResult.observe(this@TitleActivity, EventObserver {
                showVersionCheckFailDialog(it)
            })
            // Both branches finish this activity, so back from the next screen does not return to
            // the title.
            loginResult.observe(this@TitleActivity, EventObserver {
                DebugLog.logVerbose("loginEvent.observe: $it")
                if (it) {
                    startActivity(Intent(this@TitleActivity, ServiceListActivity::class.java))
                    finish()
                } else {
                    startActivity(Intent(this@TitleActivity, AccountSelectActivity::class.java))
                    finish()
                }
            })

            // true means the system still allows a rationale, so a retry dialog is shown; false
            // leads the user to the app settings instead.
            booleanState.observe(this@TitleActivity, EventObserver {
                if(it) {
                    val message = getString(R.string.PERMISSION_EXPLANATION_READ_PHONE_STATE)
                    this@TitleActivity.showPermissionErrorDialog(message,true)
                } else {
                    val message = getString(R.string.PERMISSION_EXPLANATION_READ_PHONE_STATE_LEAD_SETTINGS)
                    this@TitleActivity.showPermissionErrorDialog(message,false)
                }
            })
        }

        // Paired with the removal in onDestroy, so the set holds this activity only while it is
        // alive.
        val toreapplication = application as TorebaApplication
        toreapplication.activeScreens.add(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        val toreapplication = application as TorebaApplication
        toreapplication.activeScreens.remove(this)
    }

    /**
     * Only the first grant result is read, since a single permission is requested.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // An empty result array, for example from an interrupted request, is ignored, so no dialog
        // follows.
        if(grantResults.isNotEmpty()) {
            if (requestCode == PERMISSION_REQUEST_CODE) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    // A false result here usually means the user chose not to be asked again,
                    // which is why that path leads to the settings page.
                    if(ActivityCompat.shouldShowRequestPermissionRationale(this@TitleActivity, Manifest.permission.READ_PHONE_STATE)) {
                        titleViewModel.booleanState.value = Event(true)
                    } else {
                        titleViewModel.booleanState.value = Event(false)
                    }
                } else {
                    // On grant, the view model recheck continues the title flow.
                    titleViewModel.checkReadPhoneStatePermission()
                }
            }
        }
    }

    /**
     * Always returns true, so the WebView never loads any navigated URL itself; pages only change
     * through loadUrl in setUpWebView.
     */
    fun handleUrlOverride(view: WebView, url: String): Boolean {
        DebugLog.logInfo("url : $url")

        val uri = Uri.parse(url)
        // Only this app's Play Store details link is handed to an external app; every other URL is
        // logged and dropped.
        if (url.startsWith("https://play.google.com/store/apps/details?id=com.solnovik.toreba.android")) {
            val intent = Intent(Intent.ACTION_VIEW, uri)
            startActivity(intent)
        }

        return true
    }

    /**
     * Left empty: a cancel needs no action on this screen.
     */
    override fun onCancel() {
    }
}
