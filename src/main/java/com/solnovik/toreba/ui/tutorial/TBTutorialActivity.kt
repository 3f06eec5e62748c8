/*
 * Shows a web tutorial or play guide in a WebView and closes when the page navigates to a "toreba"
 * scheme link. onCreate builds POST parameters from the session, extends the user agent, and
 * installs a WebView client whose two overrides both pass the URL to handleUrl. It then posts to
 * the chosen page and clears the need-tutorial preference. A fragment-attach listener makes the
 * quit dialog's retry event call finishAffinity. That dialog opens only from back presses in
 * service mode. Outside service mode, D-pad right and center keys become synthetic touches at the
 * screen center.
 */
package com.solnovik.toreba.ui.tutorial

import android.annotation.TargetApi
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.solnovik.toreba.data.FieldKeys
import com.solnovik.toreba.data.QueryBuilder
import com.solnovik.toreba.data.WebContents
import com.solnovik.toreba.data.WebUrls
import com.solnovik.toreba.ui.ConfirmDialogFragment
import com.solnovik.toreba.ui.EventDialogParameters
import com.solnovik.toreba.ui.game.WebViewClientWithProgressDialog
import com.solnovik.toreba.util.extensions.getRealWindowSize
import dagger.hilt.android.AndroidEntryPoint
import app.databinding.TutorialBinding
import event.EventObserver
import javax.inject.Inject
import storage.PreferenceStorage
import app.util.AnalyticsTracker
import app.util.DebugLog
import app.util.GameSession
import com.solnovik.toreba.android.R

@AndroidEntryPoint
class TBTutorialActivity : Hilt_TBTutorialActivity() {
    private lateinit var tracker: AnalyticsTracker

    /**
     * True when the next D-pad press should start a gesture with ACTION_DOWN. It goes false after
     * that down, so key repeats send ACTION_MOVE, and key up resets it.
     */
    private var isTouchReady = true

    private lateinit var binding: TutorialBinding

    /**
     * Read from the "service" intent extra. True picks the Tutorial page over PlayGuide, turns off
     * D-pad touch emulation and lets back open the quit dialog.
     */
    private var serviceMode: Boolean = false

    @Inject
    lateinit var preferenceStorage: PreferenceStorage

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = TutorialBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Registered so that a quit dialog attached later has its retry event observed.
        registerFragmentCallback()

        tracker = AnalyticsTracker.getInstance(this)
        tracker.logEvent("tutorial_begin")

        serviceMode = intent.getBooleanExtra("service", false)

        val params = QueryBuilder()
            .append(FieldKeys.UserId, GameSession.getInstance().userId.toString())
            .append(FieldKeys.DeviceId, GameSession.getInstance().deviceId)
            .append(FieldKeys.AppVersion, "141")
            .build()

        val webView = binding.webview

        val webSettings = webView.settings
        webSettings.javaScriptEnabled = true
        // Appends to the default user agent instead of replacing it.
        webSettings.userAgentString = webSettings.userAgentString + " toreba toreba_android_google android_google/141"

        webView.webViewClient = object : WebViewClientWithProgressDialog(this) {
            // Returning true from handleUrl stops the WebView from loading the URL; false lets it
            // load normally.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean =
                handleUrl(url)

            // The API 24 overload takes a request object but behaves the same as the older
            // overload, because both delegate to handleUrl.
            @TargetApi(24)
            override fun shouldOverrideUrlLoading(
                view: WebView,
                request: WebResourceRequest
            ): Boolean = handleUrl(request.url.toString())
        }

        val url = WebUrls.buildUrl(if (serviceMode) WebContents.Tutorial else WebContents.PlayGuide)

        DebugLog.logVerbose("URL_TUTORIAL$url?$params")

        // The query string goes in the POST body; Kotlin's toByteArray encodes it as UTF-8. The
        // preference is cleared once loading starts, not when the tutorial completes.
        webView.postUrl(url, params.toByteArray())
        preferenceStorage.setNeedTutorial(false)
    }

    companion object

    private fun handleUrl(url: String): Boolean {
        val uri = Uri.parse(url)
        DebugLog.logVerbose("url : $url")

        val host = uri.host

        return when (uri.scheme) {
            "toreba" -> {
                when (host) {
                    "login", "finish", "back" -> {
                        setResultAndFinish(RESULT_OK)
                        tracker.logEvent("tutorial_complete")
                        true
                    }
                    else -> false
                }
            }
            else -> false
        }
    }

    private fun registerFragmentCallback() {
        supportFragmentManager.addFragmentOnAttachListener(::onFragmentAttached)
    }

    /**
     * Reacts only to a ConfirmDialogFragment tagged "quit_dialog"; any other fragment or tag is
     * ignored.
     */
    private fun onFragmentAttached(fragmentManager: FragmentManager, fragment: Fragment) {
        if (fragment is ConfirmDialogFragment) {
            val viewModel = fragment.getViewModel()
            when (fragment.tag) {
                "quit_dialog" -> {
                    viewModel.retryEvent.observe(this, EventObserver {
                        finishAffinity()
                    })
                }
            }
        }
    }

    private fun showQuitDialog() {
        // Skips the dialog if one with this tag is already added, so repeated back presses do not
        // stack dialogs.
        if (supportFragmentManager.findFragmentByTag("quit_dialog") != null) {
            return
        }
        val message = getString(R.string.END_PLAY)
        val confirm = getString(R.string.YES)
        val cancel = getString(R.string.NO)

        val dialog = ConfirmDialogFragment.newInstance(
            EventDialogParameters(
                negativeButtonText = cancel,
                positiveButtonText = confirm,
                message = message,
                fireBaseTag = "tb_dialog_quit"
            )
        )
        dialog.show(supportFragmentManager, "quit_dialog")
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        var result = false

        // D-pad right/center presses become a touch at the center of the screen.
        if (!serviceMode) {
            when (event.keyCode) {
                KeyEvent.KEYCODE_DPAD_RIGHT,
                KeyEvent.KEYCODE_DPAD_CENTER -> {
                    when (event.action) {
                        KeyEvent.ACTION_DOWN -> {
                            // Each synthetic event is placed at half the real window size. For
                            // example, a 1920x1080 window gives a touch at (960, 540).
                            val size = getRealWindowSize()
                            if (isTouchReady) {
                                dispatchTouchEvent(
                                    MotionEvent.obtain(
                                        SystemClock.uptimeMillis(),
                                        SystemClock.uptimeMillis(),
                                        MotionEvent.ACTION_DOWN,
                                        (size.x / 2).toFloat(),
                                        (size.y / 2).toFloat(),
                                        0
                                    )
                                )
                                isTouchReady = false
                            } else {
                                // While the key is held, repeated ACTION_DOWN key events arrive
                                // with isTouchReady false and send moves at the same point.
                                dispatchTouchEvent(
                                    MotionEvent.obtain(
                                        SystemClock.uptimeMillis(),
                                        SystemClock.uptimeMillis(),
                                        MotionEvent.ACTION_MOVE,
                                        (size.x / 2).toFloat(),
                                        (size.y / 2).toFloat(),
                                        0
                                    )
                                )
                            }
                            result = true
                        }
                        KeyEvent.ACTION_UP -> {
                            // Reset before the up is dispatched, so the next press starts a new
                            // gesture.
                            isTouchReady = true
                            val size = getRealWindowSize()
                            val touchEvent = MotionEvent.obtain(
                                SystemClock.uptimeMillis(),
                                SystemClock.uptimeMillis(),
                                MotionEvent.ACTION_UP,
                                (size.x / 2).toFloat(),
                                (size.y / 2).toFloat(),
                                0
                            )
                            dispatchTouchEvent(touchEvent)
                            result = true
                        }
                    }
                }
            }
        }

        // Keys that were not converted, and every key in service mode, fall through to the default
        // dispatch.
        return result || super.dispatchKeyEvent(event)
    }

    override fun onBackPressed() {
        // Outside service mode, back is swallowed entirely. In service mode it shows the quit
        // dialog instead of finishing, and super is never called.
        if (!serviceMode) {
            return
        }
        showQuitDialog()
    }
}
