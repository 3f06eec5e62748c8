package com.solnovik.toreba.common;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solnovik.toreba.TBActivity;

/**
 * The legacy screens' WebViewClient: a page of theirs that fails to load shows the screen's
 * network error. Screens override the navigation and page-finished callbacks.
 */
public class TBWebViewClient extends WebViewClient {
    protected final TBActivity activity;

    public TBWebViewClient(TBActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (request.isForMainFrame()) {
            activity.showNetworkError(activity);
        }
    }
}
