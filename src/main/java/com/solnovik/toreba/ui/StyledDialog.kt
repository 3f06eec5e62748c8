/*
 * Shows dialogs in the TBDialog theme with no title, with the window stretched to fill the screen.
 * Any view passed to setContentView is wrapped in a FrameLayout that centres it with margins taken
 * from dimension resources.
 */
package com.solnovik.toreba.ui

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatDialog
import com.solnovik.toreba.android.R

/**
 * TBDialog テーマのダイアログ。
 *
 * setContentView に渡された View を上下左右の余白付きで中央に配置する。
 */
class StyledDialog(context: Context) : AppCompatDialog(context, R.style.TBDialog) {

    init {
        // The no-title feature must be requested before any content is set, which is why it is
        // done at construction time.
        supportRequestWindowFeature(android.view.Window.FEATURE_NO_TITLE)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ウィンドウを縦横とも MATCH_PARENT に広げる
        window?.setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
    }

    override fun setContentView(view: View) {
        // Only this View overload is overridden, so content set by layout id is not wrapped.
        super.setContentView(wrapWithMargins(view))
    }

    private fun wrapWithMargins(view: View): View {
        val res = context.resources
        val vMargin = res.getDimensionPixelSize(R.dimen.dialog_vertical_margin)
        val hMargin = res.getDimensionPixelSize(R.dimen.dialog_horizontal_margin)
        val frame = FrameLayout(context)
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        // The horizontal margin is applied to the left and right and the vertical margin to the
        // top and bottom, keeping the wrapped content clear of the full-screen window's edges.
        params.setMargins(hMargin, vMargin, hMargin, vMargin)
        params.gravity = android.view.Gravity.CENTER
        frame.addView(view, params)
        return frame
    }
}
