/*
 * Shows the page given in the "url" intent extra in a WebView and intercepts navigation for three
 * special hosts. "close" opens ServiceListActivity and finishes this activity. play.google.com
 * app-detail links are handed to the Play Store app. "send_external_webview" loads its "url" query
 * parameter in the same WebView. Page file pickers are served by an image content picker, and the
 * WebView's callback is held in fileCallback until the result arrives. Back walks the WebView
 * history and finishes with RESULT_OK once there is nothing left to go back to.
 */
package com.solnovik.toreba.ui

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts

import com.solnovik.toreba.android.R
import com.solnovik.toreba.ui.service_list.ServiceListActivity

import app.util.DebugLog

class ExternalWebActivity : TBActivity() {
    companion object
    /**
     * The file-chooser callback still waiting for a result; at most one is held at a time.
     */
    private var fileCallback: ValueCallback<Array<Uri>>? = null
    lateinit private var getContentLauncher: ActivityResultLauncher<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without a "url" extra the WebView is never configured or loaded.
        val url: String? = intent?.getStringExtra("url")

        setContentView(R.layout.external_webview)

        url?.let {
            val v = requireViewById<View>(R.id.webView)
            setupWebView(v, it)
        }
        // Registered in onCreate because activity result launchers must be registered before the
        // activity is started. The pending callback is cleared after delivery, so a later result
        // cannot reach a stale callback.
        this.getContentLauncher = registerForActivityResult(ActivityResultContracts.GetMultipleContents()) { value ->
            DebugLog.logVerbose("delivering file to web uri = $value")
            fileCallback?.onReceiveValue(value.toTypedArray())
            fileCallback = null
        }
    }

    override fun onBackPressed() {
        val wv = requireViewById<WebView>(R.id.webView)
        if (wv.canGoBack()) {
            wv.goBack()
        } else {
            setResultAndFinish(RESULT_OK)
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView(v: View, url: String) {
        // Looking up the same ID on v returns v itself, since a view's lookup matches its own ID.
        val wv: WebView = v.requireViewById(R.id.webView)
        val settings: WebSettings = wv.settings

        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true // WebStorageの有効化
        // Pages are always fetched from the network, never from the HTTP cache.
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        // Appends to the default agent string instead of replacing it, so the WebView's own
        // identifiers remain.
        settings.userAgentString = settings.userAgentString + " toreba toreba_android_google android_google/141"

        wv.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)

            }

            // The string overload serves older API levels and the request overload serves API 24
            // and later; both route to handleUrl, so the behaviour is the same. Returning true
            // stops the WebView from loading the URL.
            @Suppress("DEPRECATION")
            override fun shouldOverrideUrlLoading(view_: WebView, url_: String): Boolean {
                return handleUrl(view_, url_)
            }

            @TargetApi(Build.VERSION_CODES.N)
            override fun shouldOverrideUrlLoading(view_: WebView, request_: WebResourceRequest): Boolean {
                return handleUrl(view_, request_.url.toString())
            }
        }
        wv.webChromeClient = object : WebChromeClient() {
            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>,
                fileChooserParams: FileChooserParams?
            ): Boolean {
                // A previous unanswered callback is answered with null before it is replaced, so
                // the WebView is not left waiting on it.
                if (fileCallback != null) {
                    fileCallback?.onReceiveValue(null)
                }
                fileCallback = filePathCallback
                // Only images are offered, whatever the page's fileChooserParams ask for.
                getContentLauncher.launch("image/*")
                return true
            }
        }
        DebugLog.logVerbose("loading url = $url")
        wv.loadUrl(url)
    }

    private fun handleUrl(view: WebView, url: String): Boolean {
        val uri = Uri.parse(url)

        if (uri.host == "close") {
            val intent = Intent(this, ServiceListActivity::class.java)
            startActivity(intent)

            finish()

            return true
        }

        if (uri.host == "play.google.com") {
            val path: String = uri.path ?: return false

            if (!"/store/apps/details\\/*?".toRegex().containsMatchIn(path)) {
                DebugLog.logVerbose("Host == play.google.com. But path != /store/apps/details\\/*?")
                return false
            }

            DebugLog.logVerbose("Google play store is incoming ")
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = uri
            intent.setPackage("com.android.vending")
            startActivity(intent)
            return true
        } else if (uri.host == "send_external_webview") {
            // A missing "url" parameter is swallowed and still returns true, so nothing is loaded.
            val target: String = try {
                uri.getQueryParameter("url") ?: throw NullPointerException("target is null")
            } catch (e: NullPointerException) {
                e.printStackTrace()
                return true
            }
            view.loadUrl(target)
            return true
        }
        return false
    }
}
