/*
 * Shows a title-less dialog in the customProgressDialog style whose window fills the parent, with
 * any view set through the single-View setContentView placed at the bottom-end corner inside a new
 * FrameLayout.
 */
package com.solnovik.toreba.ui

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatDialog
import com.solnovik.toreba.android.R

class LoadingDialog(context: Context): AppCompatDialog(context, R.style.customProgressDialog) {

    /**
     * Returns a new FrameLayout holding only the given view, so the view must not already have a
     * parent or addView throws.
     */
    private fun wrapInCenteredLayout(view: View): View {
        val frameLayout = FrameLayout(this.context)

        val layoutParam = FrameLayout.LayoutParams(     // subview の layout size を宣言
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.END or Gravity.BOTTOM  // 右下に配置
        }

        frameLayout.addView(view, layoutParam)

        return frameLayout
    }

    /**
     * Runs in the constructor, ahead of onCreate and any content, since window features must be
     * requested before content is added.
     */
    init {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Dialog の inner contentView とは別クラスの外部構造体である Dialog.window にアクセスする
        // window が null の可能性もある
        this.window?.apply {
            setLayout(     // subview の width, height を親ビューと同一に設定
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }

    /**
     * Only this single-View overload is overridden, so other setContentView overloads are not
     * wrapped by this class.
     */
    override fun setContentView(view: View) {
        super.setContentView(wrapInCenteredLayout(view))
    }
}
