package com.solnovik.toreba.ui.service_list

import android.webkit.WebView
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowWebView

/** Robolectric's WebView records no POST: this shadow keeps the last postUrl's address and body. */
@Implements(WebView::class)
class PostingWebView : ShadowWebView() {
    var lastPost: Pair<String, String>? = null

    @Implementation
    protected fun postUrl(url: String, postData: ByteArray) {
        lastPost = url to String(postData)
    }
}
