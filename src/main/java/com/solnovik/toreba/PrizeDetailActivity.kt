/*
 * Shows one prize, given by the prize_name and prize_id intent extras, as a title and a large
 * image on a full-screen screen that touch or a remote control can close. onCreate binds the
 * layout, keeps full-screen mode reapplied, wires D-pad focus and loads the image with Glide. The
 * close button's touch and D-pad-center handlers both animate it, send the same tracking event and
 * finish.
 */
package com.solnovik.toreba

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
import com.solnovik.toreba.android.R
import com.solnovik.toreba.databinding.PrizeDetailBinding
import com.solnovik.toreba.screen.FullScreenHelper
import com.solnovik.toreba.util.ApiConfig
import com.solnovik.toreba.util.Logger
import com.solnovik.toreba.util.TBTracker

class PrizeDetailActivity : TBActivity() {

    private lateinit var binding: PrizeDetailBinding
    private var tracker: TBTracker? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.prize_detail)
        // Lets LiveData bound in the layout follow this activity's lifecycle.
        binding.setLifecycleOwner(this)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Reapplies full-screen whenever system UI visibility changes while the window has
            // focus; the listener is only registered on KitKat and later.
            window.decorView.setOnSystemUiVisibilityChangeListener { visibility -> if (hasWindowFocus()) FullScreenHelper.applyFullScreen(this@PrizeDetailActivity) }
        }

        tracker = TBTracker.getInstance(this)

        setupFocusNavigation()

        // Returns false, so the touch is never consumed. The down action plays the pressed
        // animation, and the up action plays the release animation, tracks the close and finishes.
        findViewById<View>(R.id.closeButtonBottom).setOnTouchListener(object : View.OnTouchListener{
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        findViewById<View>(R.id.closeButtonBottom).startAnimation(AnimationUtils.loadAnimation(this@PrizeDetailActivity, R.anim.button_pressed))
                    }
                    MotionEvent.ACTION_UP -> {
                        findViewById<View>(R.id.closeButtonBottom).startAnimation(AnimationUtils.loadAnimation(this@PrizeDetailActivity, R.anim.button_release))
                        Logger.debug("onClick")
                        tracker?.sendEvent("tb_prize_detail_close_bottom")
                        finish()
                    }
                }
                return false
            }
        })
        val options = RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.a)
                .a(true)
                .placeholder(R.drawable.loading)

        binding.header.setGravity(Gravity.CENTER_VERTICAL)
        binding.prizeDetail.text = intent.getStringExtra("prize_name")

        val urlIndex = getString(R.string.LANGUAGE_STRING)
        // The URL is BASE_URL plus the localized LANGUAGE_STRING segment, then
        // /image/prize/<id>/l/. For prize_id 42 it ends in /image/prize/42/l/, and a missing extra
        // is inserted as the text null.
        val url = "${ApiConfig.BASE_URL + urlIndex}/image/prize/${(intent.getStringExtra("prize_id"))}/l/";
        val requestManger = Glide.with(this)
        val builder = requestManger.load(url)
        // The loading drawable stays in prizeImage until Glide delivers the image.
        builder.apply(options).into(binding.prizeImage)
    }

    /**
     * Back only finishes, without the tracking event that the close button sends.
     */
    override fun onBackPressed() {
        finish()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            // Regaining focus reapplies full-screen mode.
            FullScreenHelper.applyFullScreen(this@PrizeDetailActivity)
        }
    }

    private fun setupFocusNavigation() {

        binding.scrollView.requestFocus()

        // Left, right and down from the scroll view all lead to the close button. The close button
        // points those same directions back at itself, so focus cannot leave it that way, and up
        // is left to Android's default focus search.
        binding.scrollView.nextFocusLeftId = binding.closeButtonBottom.id
        binding.scrollView.nextFocusRightId = binding.closeButtonBottom.id
        binding.scrollView.nextFocusDownId = R.id.closeButtonBottom

        binding.closeButtonBottom.nextFocusLeftId = binding.closeButtonBottom.id
        binding.closeButtonBottom.nextFocusRightId = binding.closeButtonBottom.id
        binding.closeButtonBottom.nextFocusDownId = R.id.closeButtonBottom

        // A D-pad center press on the close button behaves like a touch on it
        binding.closeButtonBottom.setOnKeyListener { v, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                // KeyEvent's down and up action values equal MotionEvent's ACTION_DOWN and
                // ACTION_UP, so a center press mirrors the touch handler. Other keys and actions
                // fall through to false and stay unconsumed.
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        findViewById<View>(R.id.closeButtonBottom).startAnimation(AnimationUtils.loadAnimation(this@PrizeDetailActivity, R.anim.button_pressed))
                    }
                    MotionEvent.ACTION_UP -> {
                        findViewById<View>(R.id.closeButtonBottom).startAnimation(AnimationUtils.loadAnimation(this@PrizeDetailActivity, R.anim.button_release))
                        Logger.debug("onClick")
                        tracker?.sendEvent("tb_prize_detail_close_bottom")
                        finish()
                    }
                }
            }
            false
        }
    }
}
