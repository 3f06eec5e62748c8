/*
 * Shows a prize page for the current user, machine and prize in a WebView inside the game screen's
 * preview frame. The fragment is retained, so one WebView held in a field outlives view
 * recreation. onCreateView creates and loads it once and later reattaches it with the new activity
 * as base context. onDestroyView detaches it from its old parent, and onDestroy tears it down.
 * Tapped play_prize_view links open the prize detail screen, and releasing the action button logs
 * the choice and hides the fragment.
 */
package webview

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Intent
import android.content.MutableContextWrapper
import android.content.res.Configuration
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import app.databinding.PrizePreviewBinding
import app.util.AnalyticsTracker
import app.util.DebugLog
import app.util.GameSession
import app.util.RectUtils
import com.solnovik.toreba.android.R
import com.solnovik.toreba.data.WebContents
import com.solnovik.toreba.data.WebUrls
import com.solnovik.toreba.ui.game.GameActivity
import com.solnovik.toreba.ui.prize_detail.PrizeDetailActivity
import java.io.UnsupportedEncodingException
import java.net.URLDecoder

/**
 * A simple [Fragment] subclass.
 *
 */
class WebViewFragment : Fragment() {
    private lateinit var viewDataBinding: PrizePreviewBinding
    private lateinit var tracker: AnalyticsTracker
    /**
     * Created once per fragment instance and kept across view recreation; null until the first
     * onCreateView and again after onDestroy.
     */
    private var webView: WebView? = null

    @SuppressLint("ClickableViewAccessibility")
    private fun setupButtonTouch() {
        // The safe call skips setup when the binding has no action button.
        viewDataBinding.actionButton?.setOnTouchListener(::handleButtonTouch)
    }

    /**
     * Returns true for down and up so the listener consumes the gesture. A release outside the
     * view's bounds only plays the release animation, so sliding a finger off cancels the tap.
     */
    private fun handleButtonTouch(v: View, e: MotionEvent) = when (e.action) {
        MotionEvent.ACTION_DOWN -> {
            v.startAnimation(AnimationUtils.loadAnimation(context, R.anim.button_pressed))
            true
        }
        MotionEvent.ACTION_UP -> {
            v.startAnimation(AnimationUtils.loadAnimation(context, R.anim.button_release))
            if (RectUtils.isInside(v.width, v.height, e.x, e.y)) {
                // 遊ぶボタンかみるボタンを判断してレポートする
                if (viewDataBinding.viewModel?.isLoading?.value == true) {
                    tracker.logButtonSelect("tb_play_webview")
                } else {
                    tracker.logButtonSelect("tb_spectate_webview_close")
                }
                // Hides rather than removes, so the fragment and its loaded WebView stay available
                // to be shown again.
                parentFragmentManager.beginTransaction().hide(this).commit()
            }
            true
        }
        else -> false
    }

    private fun loadPrizeUrl() {
        val base = WebUrls.buildUrl(WebContents.PrizeList)
        val user = "/" + GameSession.getInstance().userId
        val machine = "/" + viewDataBinding.viewModel?.serviceProperty?.hardwareID
        val prizeId = "/" + viewDataBinding.viewModel?.serviceProperty?.prizeID

        // For example user 12, hardware 3 and prize 45 give base + "/12/3/45".
        val url = base + user + machine + prizeId

        webView?.apply {
            setBackgroundResource(R.drawable.loading)
            settings.javaScriptEnabled = true
            settings.apply {
                userAgentString += " toreba toreba_android_google android_google/141"
            }
            setBackgroundColor(Color.TRANSPARENT)
            // Every URL is intercepted, since handlePrizeUri returns true on every path, so the
            // WebView never navigates on its own.
            webViewClient = object : WebViewClient() {
                private fun handlePrizeUri(uri: Uri): Boolean {
                    if ("play_prize_view" == uri.host) {
                        // A missing prize_name makes requireNotNull throw
                        // IllegalArgumentException, as does a malformed percent escape. Both fall
                        // back to the service name, and with no service name the link is consumed
                        // without opening anything. For example prize_name=Big%20Bear decodes to
                        // Big Bear.
                        val prizeName = try {
                            val query = uri.getQueryParameter("prize_name")
                            URLDecoder.decode(requireNotNull(query), "UTF-8")
                        } catch (e: UnsupportedEncodingException) {
                            DebugLog.logDebug(e.stackTraceToString())
                            viewDataBinding.viewModel?.serviceProperty?.serviceName ?: return true
                        } catch (e: IllegalArgumentException) {
                            DebugLog.logDebug(e.stackTraceToString())
                            viewDataBinding.viewModel?.serviceProperty?.serviceName ?: return true
                        }
                        val prizeId = uri.getQueryParameter("prize_id")

                        // 景品をタップしたことをログに残す
                        tracker.logPrizeSelect(prizeId)

                        val intent = Intent(this@WebViewFragment.context, PrizeDetailActivity::class.java)
                        intent.putExtra("prize_id", prizeId)
                        intent.putExtra("prize_name", prizeName)
                        startActivity(intent)
                    }
                    return true
                }

                // Older WebView versions call this string form; the request form below is used
                // from Android 7.0, and both route through handlePrizeUri.
                @Suppress("OverridingDeprecatedMember")
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    val uri = Uri.parse(url)
                    return handlePrizeUri(uri)
                }

                @TargetApi(Build.VERSION_CODES.N)
                override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                    val uri = request.url
                    return handlePrizeUri(uri)
                }
            }
            loadUrl(url)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Keeps this instance, and its webView field, across configuration changes such as
        // rotation.
        retainInstance = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        viewDataBinding = PrizePreviewBinding.inflate(inflater, container, false)
        viewDataBinding.apply {
            // The host must be GameActivity, and the view model is bound before loadPrizeUrl,
            // which reads its service property.
            viewModel = (activity as GameActivity).viewModel
            lifecycleOwner = viewLifecycleOwner

            if (webView == null) {
                webView = WebView(MutableContextWrapper(requireActivity()))
                loadPrizeUrl()
            } else {
                (webView?.context as? MutableContextWrapper)?.setBaseContext(requireActivity())
            }
            previewFrame.removeAllViews()
            previewFrame.addView(
                webView,
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            )
        }

        // Analytics
        tracker = AnalyticsTracker.getInstance(requireContext())

        return viewDataBinding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        webView?.stopLoading()
        webView?.webChromeClient = null
        webView?.removeAllViews()
        webView?.destroy()
        webView = null
    }

    override fun onDestroyView() {
        // 上記で行っている配置切り替えの場合、未だ親Viewに紐づいているため、削除してあげる
        val parentViewGroup = webView?.parent
        // A view can have only one parent, so the retained WebView must leave the old layout
        // before onCreateView adds it to the new frame.
        if (retainInstance && parentViewGroup is ViewGroup) {
            parentViewGroup.removeView(webView)
        }

        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupButtonTouch()

        val currentOrientation = resources.configuration.orientation
        // Landscape hides the preview and portrait shows it, each time the view is created.
        if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            parentFragmentManager.beginTransaction().hide(this).commit()
        } else {
            parentFragmentManager.beginTransaction().show(this).commit()
        }
    }
}
