/*
 * A WebViewClient that shows a loading dialog while a page loads. onPageStarted and onPageFinished
 * post one-shot events to LiveData, which is observed with the activity's lifecycle. A start event
 * shows a LoadingFragment under the tag "progress_dialog" unless one is already present, and a
 * finish event dismisses the fragment found by that tag. SSL errors cancel the request.
 */
package com.solnovik.toreba.ui.game

import android.graphics.Bitmap
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import event.Event
import event.EventObserver
import app.util.DebugLog
import com.solnovik.toreba.ui.LoadingFragment

open class WebViewClientWithProgressDialog(context: FragmentActivity) :
    WebViewClient() {

    private val pageStartEvent = MutableLiveData<Event<Unit>>()

    private val pageFinishEvent = MutableLiveData<Event<Unit>>()

    private val activity = context

    /**
     * Created in init but only checked for null in onPageFinished; the dialog that appears is a
     * separate instance found by tag.
     */
    private val progressDialog: LoadingFragment?

    init {
        DebugLog.logInfo("construct")

        progressDialog = LoadingFragment()

        // The observers follow the activity's lifecycle, so the events are handled only while it
        // is at least started.
        pageStartEvent.observe(context, EventObserver {
            activity.supportFragmentManager.let {
                // The tag check keeps repeated page starts from stacking several dialogs.
                if (it.findFragmentByTag("progress_dialog") == null) {
                    LoadingFragment().show(it, "progress_dialog")
                    // Running the transaction now makes the new dialog findable by tag straight
                    // away, both for the next start event and for the finish event.
                    it.executePendingTransactions()
                }
            }
        })

        pageFinishEvent.observe(context, EventObserver {
            activity.supportFragmentManager.let {
                val fragment = it.findFragmentByTag("progress_dialog") as LoadingFragment?
                fragment?.dismiss()
            }
        })
    }

    override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
        DebugLog.logInfo("onReceivedSslError")
        // cancel() rejects the certificate, so the request fails instead of loading.
        handler.cancel()
    }

    override fun onPageStarted(view: WebView, url: String, bitmap: Bitmap?) {
        DebugLog.logVerbose("start  : " + url)

        super.onPageStarted(view, url, bitmap)

        try {
            pageStartEvent.value = Event(Unit)
        } catch (e: NullPointerException) {
            e.printStackTrace()
            DebugLog.logDebug("$e")
        }
    }


    override fun onPageFinished(view: WebView, url: String) {
        DebugLog.logVerbose("finish : " + url)

        super.onPageFinished(view, url)

        progressDialog?.let {
            try {
                pageFinishEvent.value = Event(Unit)
            } catch (e: Exception) {
                e.printStackTrace()
                DebugLog.logDebug("$e")
            }
        }
    }
}
