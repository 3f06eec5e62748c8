/*
 * Shows a web page in an in-app WebView, picked by the launching intent's "url" extra and sent as
 * a POST when a "post_data" extra is present. onCreate inflates the binding first, then wires
 * billing results to dialogs and finally sets up the WebView, since both steps read the binding.
 * Every navigation the WebView attempts goes through handleUrl, which routes .mp4 links to the
 * video player, hands hosts outside the allowed domains to an external app and lets the rest load
 * in place. Back walks WebView history before closing, and onDestroy tears the WebView down.
 */
package com.solnovik.toreba.ui

import android.annotation.TargetApi
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.activity.viewModels
import com.solnovik.toreba.android.R
import com.solnovik.toreba.ui.game.WebViewClientWithProgressDialog
import com.solnovik.toreba.ui.play_history_video.TBPlayHistoryVideoActivity
import com.solnovik.toreba.ui.purchase.BillingViewModel
import com.solnovik.toreba.widget.PauseIsStopLifecycleOwner
import dagger.hilt.android.AndroidEntryPoint
import app.databinding.WebBinding2
import event.EventObserver
import app.util.DebugLog
import app.util.GameSession
import kotlin.text.Regex

@AndroidEntryPoint
class TBWebActivity : Hilt_TBWebActivity() {

    private lateinit var binding: WebBinding2
    private lateinit var pauseIsStopLifecycleOwner: PauseIsStopLifecycleOwner
    private val billingViewModel: BillingViewModel by viewModels()

    companion object

    private fun handleUrl(view: WebView, urlString: String): Boolean {
        if (urlString.contains(".mp4")) {
            val intent = Intent(applicationContext, TBPlayHistoryVideoActivity::class.java)
            intent.putExtra("url", urlString)
            startActivity(intent)
            return true
        }

        val uri = Uri.parse(urlString)

        // Hosts outside these domains are opened in an external app
        return if (!Regex("\\.prizes\\.example$|(^|\\.)test\\.devstudio\\.example$|\\.arcade\\.example$").containsMatchIn(uri.host ?: "")) {
            openExternalUrl(uri)
            true
        } else {
            false
        }
    }

    private fun setupWebView() {
        // ACTION_UP closes the activity even if the finger slid off the button before lifting.
        binding.button.setOnTouchListener { _: View, event: MotionEvent ->
            when (event.action) {
                MotionEvent.ACTION_DOWN ->
                    requireViewById<View>(R.id.closeButtonBottom)
                        .startAnimation(AnimationUtils.loadAnimation(this, R.anim.button_pressed))
                MotionEvent.ACTION_UP -> {
                    requireViewById<View>(R.id.closeButtonBottom)
                        .startAnimation(AnimationUtils.loadAnimation(this, R.anim.button_release))
                    finish()
                }
                else -> {
                }
            }
            // Returning false leaves the event unconsumed, so the button's own touch handling
            // still runs.
            false
        }

        binding.webView.apply {
            settings.apply {
                javaScriptEnabled = true
                userAgentString = "$userAgentString prizeapp prizeapp_android_google android_google/141"
            }
            // Both overloads send the URL to handleUrl: the String form on older platforms and the
            // request form from API N on.
            webViewClient = object : WebViewClientWithProgressDialog(this@TBWebActivity) {
                override fun shouldOverrideUrlLoading(view: WebView, urlString: String): Boolean {
                    return handleUrl(view, urlString)
                }

                @TargetApi(android.os.Build.VERSION_CODES.N)
                @Suppress("OVERRIDE_DEPRECATION")
                override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                    return handleUrl(view, request.url.toString())
                }
            }
            val url = intent.getStringExtra("url")
            val postData = intent.getStringExtra("post_data")
            DebugLog.logVerbose("url: $url postData: $postData")
            // Without a url there is nothing to show, so the activity closes before any load.
            if (url == null) {
                finish()
                return
            }
            if (postData != null) {
                // The extra is sent as the request body using Kotlin's default UTF-8 encoding.
                postUrl(url, postData.toByteArray())
            } else {
                loadUrl(url)
            }
        }
    }

    private fun observeBillingResult() {
        // Attached to this activity's lifecycle so that the billing observers below follow it
        // rather than the activity itself.
        pauseIsStopLifecycleOwner = PauseIsStopLifecycleOwner()
        lifecycle.addObserver(pauseIsStopLifecycleOwner)
        billingViewModel.getConnected().observe(pauseIsStopLifecycleOwner, EventObserver {
            showSimpleDialog(getString(R.string.BUY_COIN), getString(R.string.PURCHASED))
        })
        billingViewModel.getMessage().observe(pauseIsStopLifecycleOwner, EventObserver {
            // The error detail is appended right after the localized text, with no separator
            // between them.
            showSimpleDialog(getString(R.string.BUY_COIN), getString(R.string.BUY_COMMUNICATION_ERROR) + it)
        })
        billingViewModel.getRestored().observe(pauseIsStopLifecycleOwner, EventObserver {
            showSimpleDialog(getString(R.string.TOREBA_PRIME), getString(R.string.SUBSCRIPTION_REGISTRATION_COMPLETE))
        })
        billingViewModel.getRegisterResult().observe(pauseIsStopLifecycleOwner, EventObserver {
            showSimpleDialog(getString(R.string.TOREBA_PRIME), getString(R.string.SUBSCRIPTION_REGISTRATION_ERROR) + it)
        })
    }

    private fun openExternalUrl(uri: Uri) {
        // If no app can open the URI the error is only logged; handleUrl still returns true, so
        // the WebView stays on its current page.
        try {
            startActivity(Intent(Intent.ACTION_VIEW, uri))
        } catch (e: ActivityNotFoundException) {
            DebugLog.logDebug(e.toString())
        }
    }

    override fun onBackPressed() {
        try {
            // Any exception is logged instead of closing the screen, so the activity stays open.
            if (binding.webView.canGoBack()) {
                binding.webView.goBack()
            } else {
                finish()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            DebugLog.logDebug(e.toString())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = WebBinding2.inflate(layoutInflater)
        setContentView(binding.root)

        GameSession.getInstance().loggedIn = true
        observeBillingResult()
        setupWebView()
    }

    override fun onDestroy() {
        // The WebView is detached from its parent and stopped before destroy() so it is no longer
        // part of the view tree when its resources are released.
        val webView = binding.webView
        (webView.parent as ViewGroup).removeView(webView)
        webView.stopLoading()
        webView.webChromeClient = null
        webView.removeAllViews()
        webView.destroy()
        binding.button.setOnKeyListener(null)
        super.onDestroy()
    }
}
