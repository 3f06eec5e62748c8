/*
 * Shows the detail screen for a won prize: the prize name, a large image fetched from the server,
 * and one close button that ends the screen. The prize arrives as a TBServiceData extra under
 * "service_data". onCreate sets the data binding first, because setupFocus and the listeners read
 * views through it. The screen closes when the button is released by touch or by the D-pad center
 * key; both paths play the press and release animations and log the same tracker event. The system
 * bars are hidden again whenever the window gains focus, and whenever they reappear while the
 * window has focus.
 */
package com.solnovik.toreba.won_prize

import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.animation.AnimationUtils
import androidx.databinding.DataBindingUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.solnovik.toreba.TBActivity
import com.solnovik.toreba.android.R
import com.solnovik.toreba.data.TBServiceData
import com.solnovik.toreba.databinding.WonPrizeBinding
import com.solnovik.toreba.util.FullScreenHelper
import com.solnovik.toreba.logging.ApiConfig
import com.solnovik.toreba.logging.Logger
import com.solnovik.toreba.logging.TBTracker

/**
 * 賞品詳細画面（WonPrizeActivity）
 */
class WonPrizeActivity : TBActivity() {
    /**
     * Assigned in onCreate and used with safe calls, so a missing tracker only skips logging.
     */
    private var tracker: TBTracker? = null
    private lateinit var viewDataBinding: WonPrizeBinding


    /**
     * 画面作成処理
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run before setupFocus, which reads the lateinit binding and would throw if it
        // were unset.
        viewDataBinding = DataBindingUtil.setContentView<WonPrizeBinding>(this,R.layout.won_prize)
        if (Build.VERSION.SDK_INT >= 19) {
            // Re-hides the system bars after they reappear, for example after a swipe, but only
            // while this window holds focus.
            window.decorView.setOnSystemUiVisibilityChangeListener(
                View.OnSystemUiVisibilityChangeListener { visibility ->
                    if (hasWindowFocus()) {
                        FullScreenHelper.hideSystemUi(this@WonPrizeActivity)
                    }
                })
        }


        tracker = TBTracker.getInstance(this)
        setupFocus()



        findViewById<View>(R.id.closeButtonBottom).setOnTouchListener(
            View.OnTouchListener { v, event ->
                when (event.action) {
                    // Returning false on press leaves the event to the view's own handling.
                    MotionEvent.ACTION_DOWN -> {
                        findViewById<View>(R.id.closeButtonBottom).startAnimation(
                            AnimationUtils.loadAnimation(this, R.anim.button_pressed)
                        )
                        return@OnTouchListener false
                    }
                    MotionEvent.ACTION_UP -> {
                        findViewById<View>(R.id.closeButtonBottom).startAnimation(
                            AnimationUtils.loadAnimation(this, R.anim.button_release)
                        )
                        Logger.info("onClick")
                        tracker?.logEvent("tb_prize_detail_close_bottom")
                        finish()
                        return@OnTouchListener false
                    }
                }
                // Other actions such as cancel are ignored, so a canceled touch neither plays the
                // release animation nor closes the screen.
                false
            })


        val options = RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.a)
            .a(true)
            .placeholder(R.drawable.loading)

        // The caller must supply this extra; if it is missing, the non-null cast throws.
        val data = intent.getSerializableExtra("service_data") as TBServiceData

        viewDataBinding.prizeDetail.setText(data.serviceName)

        viewDataBinding.header.setVisibility(View.VISIBLE)

        // For a serviceID of 42, this yields BASE_URL followed by "image/service/42/l".
        val imageUrl = ApiConfig.BASE_URL + "image/service/" + data.serviceID + "/l"
        val req = Glide.with(this)
            .load(imageUrl)
        req.apply(options)
        req.into(viewDataBinding.prizeImage)


            viewDataBinding.header.setGravity(Gravity.CENTER)
    }

    /**
     * Backボタン押下
     */
    override fun onBackPressed() {
        // Back only finishes the screen and logs no tracker event, unlike the close button.
        finish()
    }

    /**
     * フォーカス設定
     */
    private fun setupFocus() {
        // The close button starts with focus, so D-pad users can close the screen right away.
        viewDataBinding.closeButtonBottom.requestFocus()
        // Left, right and down from the scroll view, and from the button itself, all lead to the
        // button. This keeps D-pad focus on the button, since up is not redirected.
        viewDataBinding.scrollView.setNextFocusLeftId(viewDataBinding.closeButtonBottom.id)
        viewDataBinding.scrollView.setNextFocusRightId(viewDataBinding.closeButtonBottom.id)
        viewDataBinding.scrollView.setNextFocusDownId(R.id.closeButtonBottom)
        viewDataBinding.closeButtonBottom.setNextFocusLeftId(viewDataBinding.closeButtonBottom.id)
        viewDataBinding.closeButtonBottom.setNextFocusRightId(viewDataBinding.closeButtonBottom.id)
        viewDataBinding.closeButtonBottom.setNextFocusDownId(R.id.closeButtonBottom)
        viewDataBinding.closeButtonBottom.setOnKeyListener { view: View?, keyCode: Int, event: KeyEvent ->
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                when (event.action) {
                    KeyEvent.ACTION_DOWN -> findViewById<View>(R.id.closeButtonBottom).startAnimation(
                        AnimationUtils.loadAnimation(this, R.anim.button_pressed)
                    )
                    KeyEvent.ACTION_UP -> {
                        findViewById<View>(R.id.closeButtonBottom).startAnimation(
                            AnimationUtils.loadAnimation(this, R.anim.button_release)
                        )
                        Logger.info("onClick")
                        tracker?.logEvent("tb_prize_detail_close_bottom")
                        finish()
                    }
                }
            }
            // Returning false lets key events continue to default handling after the animation and
            // close.
            false
        }
    }

    /**
     * フォーカスが変化した時の処理
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Only gaining focus re-hides the system bars, and losing focus does nothing.
        if (hasFocus) {
            FullScreenHelper.hideSystemUi(this)
        }
    }
}
