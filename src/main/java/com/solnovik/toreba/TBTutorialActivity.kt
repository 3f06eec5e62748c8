/*
 * Shows a tutorial or play-guide web page and closes when the page navigates to a toreba-scheme
 * login, finish or back link. onCreate reads the service flag from the intent. The flag picks the
 * page path and also changes input handling. Outside service mode, D-pad right and center presses
 * become synthetic touches at the screen centre, and back is ignored. In service mode, keys pass
 * through and back opens a quit dialog, whose finish event is observed in onAttachFragment and
 * closes the task through finishAffinity.
 */
package com.solnovik.toreba

import android.annotation.TargetApi
import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.fragment.app.Fragment
import com.solnovik.toreba.android.R
import com.solnovik.toreba.common.ApiConfig
import com.solnovik.toreba.common.Logger
import com.solnovik.toreba.common.TBContext
import com.solnovik.toreba.common.TBTracker
import com.solnovik.toreba.common.TBWebViewClient
import com.solnovik.toreba.data.source.AccountDataSource
import com.solnovik.toreba.dialog.CommonDialogFragment
import com.solnovik.toreba.dialog.DialogConfig
import com.solnovik.toreba.util.FullScreenHelper
import kotlinx.android.synthetic.main.tb_tutorial.*

class TBTutorialActivity : TBActivity() {

    private val appContext = TBContext.context()

    // Set in onCreate before the page loads; handleUrl uses it, so it must exist before any
    // navigation.
    private lateinit var tracker: TBTracker

    /** サービスモード（サービス側からの起動） */
    private var serviceMode: Boolean = false

    /** 初回はtouchDownを送信する */
    private var firstTouch = true

    // Sends every navigation to handleUrl; onPageFinished adds nothing to the base class.
    inner class TutorialWebViewClient : TBWebViewClient {

        constructor(baseActivity: TBActivity) : super(baseActivity) {
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
        }

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            return handleUrl(url)
        }

        @TargetApi(24)
        override fun shouldOverrideUrlLoading(
                view: WebView,
                request: WebResourceRequest
        ): Boolean {
            return handleUrl(request.url.toString())
        }
    }

    // Returns early when a fragment with this tag is already attached, so repeated back presses
    // never stack dialogs.
    private fun showQuitDialog() {
        val tag = "quit_dialog"
        if (supportFragmentManager.findFragmentByTag(tag) != null) {
            return
        }

        val message = getString(R.string.END_PLAY)
        val positiveButtonText = getString(R.string.YES)
        val negativeButtonText = getString(R.string.NO)

        val config =
            DialogConfig(
                positiveButtonText = positiveButtonText,
                negativeButtonText = negativeButtonText,
                message = message,
                tag = "tb_dialog_quit"
            )
        // Shown under the quit_dialog tag, which onAttachFragment matches in order to observe the
        // finish event.
        CommonDialogFragment.DialogFactory.create(config).show(supportFragmentManager, tag)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tb_tutorial)

        tracker = TBTracker.getTracker(this)
        tracker.logEvent("tutorial_begin")

        // サービスモード判定
        serviceMode = intent.getBooleanExtra("service", false)

        // Form body with the user and device ids from TBContext; the values are inserted without
        // URL encoding.
        val postData =
            "user_id=${TBContext.context().userId}" +
                "&device_id=${TBContext.context().deviceId}" +
                "&app_version=106"

        // webview setup
        val settings = webview.settings
        settings.javaScriptEnabled = true
        // append user agent
        settings.userAgentString = settings.userAgentString + " toreba toreba_android_google"
        webview.webViewClient = TutorialWebViewClient(this)

        // Base URL plus the context's path segment. Service mode picks the tutorial page and
        // otherwise the play guide; both are posted with postData.
        val host = "${ApiConfig.BASE_URL}${TBContext.context().pathSegment}/"
        val url =
            if (serviceMode) {
                host + "app_view/home/page/nolayout/tutorial"
            } else {
                host + "app_view/home/page/nolayout/playguide"
            }
        Logger.info("URL_TUTORIAL$url?$postData")
        webview.postUrl(url, postData.toByteArray())
    }

    // Only a CommonDialogFragment tagged quit_dialog gets an observer. Its finish event calls
    // finishAffinity, which closes this activity together with those below it in the same task.
    override fun onAttachFragment(fragment: Fragment) {
        super.onAttachFragment(fragment)
        if (fragment is CommonDialogFragment) {
            val dialog = fragment as CommonDialogFragment
            val viewModel = dialog.viewModel
            when (dialog.tag) {
                "quit_dialog" ->
                    viewModel.finishEvent.observe(
                        this,
                        FunctionObserver { this.finishAffinity() }
                    )
            }
        }
    }

    // Outside service mode, D-pad right and center become a synthetic touch at the screen centre.
    // The first key-down sends ACTION_DOWN, further key-downs while the key is held send
    // ACTION_MOVE, and key-up sends ACTION_UP. On a 1080x1920 screen the touch lands at (540,
    // 960). Handled keys return true; all others go to super.
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        var isHandled = false
        when {
            // サービスモードの場合握らない
            serviceMode -> Unit
            else -> {
                when (event.keyCode) {
                    KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER -> {
                        when (event.action) {
                            KeyEvent.ACTION_DOWN -> {
                                val screenSize = FullScreenHelper.getScreenSize(this)
                                when {
                                    firstTouch -> {
                                        dispatchTouchEvent(
                                            MotionEvent.obtain(
                                                SystemClock.uptimeMillis(),
                                                SystemClock.uptimeMillis(),
                                                MotionEvent.ACTION_DOWN,
                                                (screenSize.x / 2).toFloat(),
                                                (screenSize.y / 2).toFloat(),
                                                0
                                            )
                                        )
                                        firstTouch = false
                                    }
                                    else ->
                                        dispatchTouchEvent(
                                            MotionEvent.obtain(
                                                SystemClock.uptimeMillis(),
                                                SystemClock.uptimeMillis(),
                                                MotionEvent.ACTION_MOVE,
                                                (screenSize.x / 2).toFloat(),
                                                (screenSize.y / 2).toFloat(),
                                                0
                                            )
                                        )
                                }
                                isHandled = true
                            }
                            KeyEvent.ACTION_UP -> {
                                // Reset first so the next press starts a new gesture with
                                // ACTION_DOWN.
                                firstTouch = true
                                val screenSize = FullScreenHelper.getScreenSize(this)
                                dispatchTouchEvent(
                                    MotionEvent.obtain(
                                        SystemClock.uptimeMillis(),
                                        SystemClock.uptimeMillis(),
                                        MotionEvent.ACTION_UP,
                                        (screenSize.x / 2).toFloat(),
                                        (screenSize.y / 2).toFloat(),
                                        0
                                    )
                                )
                                isHandled = true
                            }
                            else -> {}
                        }
                    }
                    else -> {}
                }
            }
        }

        return isHandled || super.dispatchKeyEvent(event)
    }

    // Outside service mode, back is swallowed entirely; in service mode it asks to quit instead of
    // finishing.
    override fun onBackPressed() {
        if (!serviceMode) return

        showQuitDialog()
    }

    private companion object

    // Only toreba-scheme URLs with host login, finish or back are consumed. Each finishes with
    // RESULT_OK, logs tutorial_complete and calls setEnabled(false) on AccountDataSource. Every
    // other URL, including those hosts on other schemes, returns false so the WebView loads it.
    private fun handleUrl(url: String): Boolean {

        val uri = Uri.parse(url)
        Logger.info("url : $url")

        when {
            uri.host == "login" || uri.host == "finish" || uri.host == "back" -> {
                when {
                    uri.scheme == "toreba" -> {
                        finishWithResultCode(Activity.RESULT_OK)
                        tracker.logEvent("tutorial_complete")
                        AccountDataSource.get(application).setEnabled(false)
                        return true
                    }
                    else -> return false
                }
            }
            else -> return false
        }
    }

}
