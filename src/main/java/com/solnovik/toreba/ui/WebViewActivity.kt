/*
 * Hosts a full-screen WebView that loads a URL obtained asynchronously from OpenWebContentUseCase.
 * onCreate builds a container and the WebView, configures settings, a chrome client that shows
 * full-screen video inside the same container, and a client that never intercepts navigation. A
 * coroutine on the main thread runs the use case and writes its Resource into authResultLiveData.
 * A MediatorLiveData forwards that value to loadAuthUrl, and onDestroy cancels the coroutine and
 * tears down the WebView.
 */
package com.solnovik.toreba.ui

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.solnovik.toreba.data.LocalizeManager
import com.solnovik.toreba.domain.auth.AuthResult
import com.solnovik.toreba.domain.auth.OpenType
import com.solnovik.toreba.domain.auth.OpenWebContentUseCase
import com.solnovik.toreba.domain.auth.OpenWebContentUseCaseParameters
import com.solnovik.toreba.ui.game.WebViewClientWithProgressDialog
import event.Event
import event.EventObserver
import common.Resource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.util.DebugLog
import app.util.GameSession

class WebViewActivity : AppCompatActivity() {
    init {
        // The GameSession singleton is fetched during construction, before onCreate, and the
        // returned instance is not kept.
        GameSession.getInstance()
    }

    private lateinit var webview: WebView
    var videoView: View? = null
    private val resultLiveData: MediatorLiveData<Event<AuthResult>> = MediatorLiveData()
    val result: LiveData<Event<AuthResult>>
        get() = this.resultLiveData
    private val authResultLiveData: MutableLiveData<Resource<AuthResult>> = MutableLiveData()
    /**
     * This must be assigned before the launched coroutine runs; otherwise reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var openWebContentUseCase: OpenWebContentUseCase

    private fun loadAuthUrl(resource: Resource<AuthResult>) {
        (resource as? Resource.Success<AuthResult>)?.data?.let {
            DebugLog.logVerbose("agadfgsdfg")
            webview.loadUrl(it.url)
        }
    }

    private var layoutContainer: FrameLayout? = null
    private var authJob: Job? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        webview = WebView(this@WebViewActivity)

        // A new container is added only when none exists or the existing one is not a direct child
        // of the content root; -1 is MATCH_PARENT for both width and height.
        if (layoutContainer == null || layoutContainer?.parent != findViewById<View>(android.R.id.content)) {
            layoutContainer = FrameLayout(this).also {
                addContentView(it, ViewGroup.LayoutParams(-1, -1))
                it.isFocusable = true
                it.isFocusableInTouchMode = true
            }

        }

        layoutContainer?.addView(webview, FrameLayout.LayoutParams(-1, -1, Gravity.NO_GRAVITY))

        val settings = webview.settings.apply {

            setSupportZoom(true)
            builtInZoomControls =true// 设置出现缩放工具

            displayZoomControls = false
            loadWithOverviewMode = true
            useWideViewPort = true

            javaScriptEnabled = true
            mediaPlaybackRequiresUserGesture = false
            databaseEnabled = true
            domStorageEnabled = true
            // The agent string is appended to rather than replaced, so pages still see the default
            // WebView agent ahead of the app tokens.
            userAgentString += " toreba toreba_android_google android_google/141"

            // LOAD_NO_CACHE makes every load go to the network.
            cacheMode = WebSettings.LOAD_NO_CACHE
        }
        webview.apply {
            isFocusable = true
            isFocusableInTouchMode = true
            webChromeClient = object : WebChromeClient() {
                override fun onHideCustomView() {
                    super.onHideCustomView()
                    if (layoutContainer != null) {
                        layoutContainer?.removeView(videoView)
                        layoutContainer?.setBackgroundColor(Color.TRANSPARENT)
                        videoView = null
                    }
                }

                // The full-screen video view is placed over the WebView in the same container on a
                // black background, and onHideCustomView removes it and clears the background
                // again.
                override fun onShowCustomView(view: View, callback: WebChromeClient.CustomViewCallback) {
                    super.onShowCustomView(view, callback)
                    if (layoutContainer != null) {
                        this@WebViewActivity.videoView = view
                        layoutContainer?.setBackgroundColor(Color.BLACK)
                        layoutContainer?.addView(this@WebViewActivity.videoView)
                    }
                }
            }

            webViewClient =
                object : WebViewClientWithProgressDialog(this@WebViewActivity) {
                    override fun shouldOverrideUrlLoading(
                        view_: WebView,
                        request_: WebResourceRequest,
                    ): Boolean {
                        DebugLog.logVerbose(
                            "shouldOverrideUrlLoading :" + request_.url
                        )
                        // Returning false from both overloads lets the WebView load every URL
                        // itself, including redirects.
                        return false
                    }

                    override fun shouldOverrideUrlLoading(
                        view_: WebView,
                        url_: String
                    ): Boolean {
                        return false
                    }
                }
        }

        // A MediatorLiveData only forwards from its sources while it has an active observer.
        resultLiveData.addSource(authResultLiveData) { resource: Resource<AuthResult> ->
            loadAuthUrl(
                resource
            )
        }

        // This observer does nothing with the result; it exists only to make resultLiveData active
        // so that loadAuthUrl is reached.
        this@WebViewActivity.result.observe(this@WebViewActivity, EventObserver<AuthResult> { })

        // The use case result is written on the main thread because setting LiveData.value there
        // is required.
        authJob = GlobalScope.launch(Dispatchers.Main) {
            authResultLiveData.value =
                openWebContentUseCase.invoke(
                    OpenWebContentUseCaseParameters(
                        "service",
                        OpenType.SettingDependent,
                        LocalizeManager.getLocalization()))
        }

    }


    override fun onDestroy() {
        // The job is cancelled first so that a late result cannot call loadUrl on a destroyed
        // WebView.
        authJob?.cancel()
        (webview.parent as ViewGroup).removeView(webview)
        webview.stopLoading()
        webview.webChromeClient = null
        webview.removeAllViews()
        webview.destroy()
        super.onDestroy()
    }
}
