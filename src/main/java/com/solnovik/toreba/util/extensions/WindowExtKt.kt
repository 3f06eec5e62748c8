package com.solnovik.toreba.util.extensions

import android.graphics.Point
import android.os.Build
import android.view.WindowInsets
import androidx.fragment.app.FragmentActivity
import app.util.DebugLog

/**
 * Get window size with excluding system gesture area (not safe area)
 * @see getRealWindowSize To get entire screen size.
 */
fun FragmentActivity.getWindowSize(): Point =
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
        // Before R this is the display's app area; with no display the point stays 0,0.
        Point().apply { @Suppress("DEPRECATION") windowManager.defaultDisplay?.getSize(this) }
    } else {
        windowManager.currentWindowMetrics.let {
            // Insets are read ignoring visibility, so hidden navigation bars and cutouts are still
            // subtracted. Example: 1080x2400 bounds with 63 top and 126 bottom inset gives
            // 1080x2211.
            val rawWindowInsets = it.windowInsets.getInsetsIgnoringVisibility(
                WindowInsets.Type.navigationBars() or WindowInsets.Type.displayCutout()
            )
            val windowInsets = rawWindowInsets.right + rawWindowInsets.left
            val heightWithInset = rawWindowInsets.top + rawWindowInsets.bottom
            Point(it.bounds.width() - windowInsets, it.bounds.height() - heightWithInset)
        }
    }

/** Get entire screen size including system gesture area, like navigation bar */
fun FragmentActivity.getRealWindowSize(): Point =
    (if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
        Point().apply {
            @Suppress("DEPRECATION")
            windowManager.defaultDisplay?.getRealSize(this)
        }
    } else {
        // Full window bounds, with no insets removed.
        Point().apply { windowManager.currentWindowMetrics.let { set(it.bounds.width(), it.bounds.height()) } }
    }).also { DebugLog.logVerbose("Sdk version:${Build.VERSION.SDK_INT} size:$it") }
