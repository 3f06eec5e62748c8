/*
 * Hosts an in-app WebView screen that loads the URL passed in the "url" extra and decides, link by
 * link, whether the page stays in the WebView or is handed elsewhere. onCreate sets the layout,
 * raises the shared TBContext webViewOpened flag and then runs setupViews. setupViews wires the
 * close button and the WebView client, whose overrides all funnel through handleUrl. Views are
 * looked up through findCachedView, which memoizes each lookup by id. onBackPressed walks the
 * WebView history before closing, and onDestroy detaches and destroys the WebView before calling
 * the superclass.
 */
package com.solnovik.toreba

import android.annotation.TargetApi
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.Button
import com.solnovik.toreba.android.R
import com.solnovik.toreba.util.ApiConfig
import com.solnovik.toreba.util.Logger
import com.solnovik.toreba.util.TBContext
import com.solnovik.toreba.util.TBWebViewClient

class TBWebActivity : TBActivity() {
    private var viewCache: HashMap<Int, View?>? = null

    private fun setupViews() {
        findCachedView(ViewIds.closeButtonBottom).let {
            it as Button
            it.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(view: View, event: MotionEvent): Boolean {
                    // Pressed and released animations give touch feedback, and returning false
                    // leaves the event unconsumed so the button's own handling still runs. Release
                    // finishes the activity whatever the finger's position.
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> findViewById<View>(R.id.closeButtonBottom)
                            .startAnimation(
                                AnimationUtils.loadAnimation(this@TBWebActivity, R.anim.button_pressed)
                            )
                        MotionEvent.ACTION_UP -> {
                            findViewById<View>(R.id.closeButtonBottom).startAnimation(
                                AnimationUtils.loadAnimation(this@TBWebActivity, R.anim.button_release)
                            )
                            finish()
                        }
                    }
                    return false
                }
            })
        }

        findCachedView(ViewIds.webView).let { webView ->
            with((webView as WebView).settings) {
                javaScriptEnabled = true
                // Extra tokens are appended to the default agent, not substituted for it, so the
                // stock browser identification is kept.
                userAgentString = "$userAgentString toreba toreba_android_google"
            }

            webView.webViewClient = object : TBWebViewClient(this) {
                override fun onPageFinished(view: WebView, url: String) {
                    super.onPageFinished(view, url)
                }

                // Both overloads exist because older platforms call the String variant and API 24+
                // calls the request variant; each routes to handleUrl so the rules apply once.
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    return handleUrl(view, url)
                }

                @TargetApi(Build.VERSION_CODES.N)
                override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                    return handleUrl(view, request.url.toString())
                }
            }
        }

        val url = intent.getStringExtra("url")

        Logger.debug("url.substring(Consts.BASE_URL.length()) :http://dev.example/" + url.substring(ApiConfig.BASE_URL.length))

        (findCachedView(ViewIds.webView) as WebView).loadUrl(url)
    }

    override fun onBackPressed() {
        try {
            if ((findCachedView(ViewIds.webView) as WebView).canGoBack()) {
                (findCachedView(ViewIds.webView) as WebView).goBack()
            } else {
                finish()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.error(e.toString())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.web)
        val glob = TBContext.getInstance()
        // Set before setupViews so other code that reads the shared context sees the web view as
        // open while it loads.
        glob.webViewOpened = true
        setupViews()
    }

    override fun onDestroy() {
        // The WebView is removed from its parent before stopLoading and destroy, so it is no
        // longer attached to the layout when it is torn down.
        if (findCachedView(ViewIds.webView) != null) {
            ((findCachedView(ViewIds.webView) as WebView).parent as ViewGroup)
                .removeView(findCachedView(ViewIds.webView) as WebView)
            (findCachedView(ViewIds.webView) as WebView).stopLoading()
            (findCachedView(ViewIds.webView) as WebView).webChromeClient = null
            (findCachedView(ViewIds.webView) as WebView).webViewClient = null
            (findCachedView(ViewIds.webView) as WebView).removeAllViews()
            (findCachedView(ViewIds.webView) as WebView).destroy()
        }
        findCachedView(ViewIds.closeButtonBottom).let {
            (it as Button).setOnKeyListener(null)
        }
        super.onDestroy()
    }

    private fun handleUrl(view: WebView, url: String): Boolean {
        if (url.endsWith(".mp4")) {
            startActivity(Intent(applicationContext, TBPlayHistoryVideoActivity::class.java).apply {
                putExtra("url", url)
            })
            return true
        }

        with(Uri.parse(url)) {
            return when (host) {
                "twitter.com", "www.facebook.com", "plus.google.com", "line.me" -> {
                    openExternal(this)
                    true
                }
                else -> false
            }
        }
    }

    /**
     * Finishing after the hand-off means returning from the external app does not land back on
     * this web screen.
     */
    private fun openExternal(uri: Uri) {
        startActivity(Intent(Intent.ACTION_VIEW, uri))
        finish()
    }

    /**
     * IDごとに取得したViewをキャッシュして返すメソッド
     */
    fun findCachedView(id: Int): View? {
        // The map is created lazily on first lookup. A null result is stored but still counts as a
        // miss, so a view that was absent is searched for again on the next call.
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view: View? = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }
}
