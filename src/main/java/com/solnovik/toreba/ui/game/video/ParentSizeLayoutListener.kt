/*
 * Sizes a VideoView to match its parent once, after the first global layout pass, setting both its
 * layout params and its surface size.
 */
package com.solnovik.toreba.ui.game.video

import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout

class ParentSizeLayoutListener(private val view: View) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Unregisters first so the parent size is applied only once, not on every later layout
        // pass.
        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
        val videoView = view as VideoView
        (videoView.parent as? View)?.let {
            videoView.layoutParams = FrameLayout.LayoutParams(it.width, it.height)
            videoView.setSurfaceSize(it.width, it.height)
        }
    }
}
