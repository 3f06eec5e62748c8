/*
 * Shows one prize's name and image, with a bottom close button that works by touch or by the
 * D-pad. onCreate inflates the layout, routes focus, attaches the touch handler and loads the
 * image with Glide from a URL built from the prize_id extra. Both close paths play the pressed
 * animation on down. On up they play the release animation, send the same analytics event and
 * finish the activity.
 */
package com.solnovik.toreba.ui.prize_detail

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
import com.solnovik.toreba.data.WebContents
import com.solnovik.toreba.data.WebUrls
import com.solnovik.toreba.ui.TBActivity

import app.util.AnalyticsTracker
import app.util.DebugLog
import app.databinding.InfoPanelBinding

class PrizeDetailActivity : TBActivity() {

    private lateinit var binding : InfoPanelBinding
    /**
     * Null until onCreate; calls go through ?. so nothing is logged while it is still null.
     */
    private var analytics : AnalyticsTracker? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.prize_detail)
        binding.lifecycleOwner = this
        analytics = AnalyticsTracker.getInstance(this)

        // Focus
        setupFocus()

        run {
            requireViewById<View>(R.id.closeButtonBottom).setOnTouchListener { view, event -> onCloseTouch(this, view, event) }
        }

        // The image is cached on disk in every form but never in memory, and the loading drawable
        // shows until it arrives.
        val requestOptions = RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .skipMemoryCache(true)
            .placeholder(R.drawable.loading)

        binding.titleView.gravity = Gravity.CENTER_VERTICAL
        binding.descriptionView.text = intent.getStringExtra("prize_name")
        // Example: a prize_id of 123 gives the PrizeImage base URL followed by /123/l/; a missing
        // extra is joined as the text null.
        var url = WebUrls.buildUrl(WebContents.PrizeImage) + "/" + intent.getStringExtra("prize_id") + '/' + "l/"
        DebugLog.logVerbose( "PrizeImageUrl GET " + url)
        Glide.with(this)
            .load(url)
            .apply(requestOptions)
            .into( binding.iconView)
    }

    override fun onBackPressed() {
        finish()
    }

    private fun setupFocus() {
        // Focus
        binding.scrollView.requestFocus()
        // focus next
        binding.scrollView.nextFocusLeftId = binding.button.id
        // Left and right from the scroll view both lead to button, and down leads to the bottom
        // close button.
        binding.scrollView.nextFocusRightId = binding.button.id
        binding.scrollView.nextFocusDownId = R.id.closeButtonBottom
        // Left and right from button point back at itself, so horizontal moves keep focus there
        // while down still reaches the close button.
        binding.button.nextFocusLeftId = binding.button.id
        binding.button.nextFocusRightId = binding.button.id
        binding.button.nextFocusDownId = R.id.closeButtonBottom

        // key listener
        binding.button.setOnKeyListener { view, i, keyEvent -> onCloseKey(this, view, i, keyEvent) }
    }
    /**
     * Handles D-pad center on button. Key down plays the pressed animation on the bottom close
     * button, and key up plays the release animation, logs the close selection and finishes. Other
     * keys and actions fall through untouched.
     */
    private fun onCloseKey(activity: PrizeDetailActivity, view: View, keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            when (event.action) {
                KeyEvent.ACTION_DOWN -> {
                    activity.requireViewById<View>(R.id.closeButtonBottom).startAnimation(
                        AnimationUtils.loadAnimation(
                            activity,
                            R.anim.button_pressed
                        )
                    )
                }
                KeyEvent.ACTION_UP -> {
                    activity.requireViewById<View>(R.id.closeButtonBottom).startAnimation(
                        AnimationUtils.loadAnimation(
                            activity,
                            R.anim.button_release
                        )
                    )

                    DebugLog.logInfo( "onClick")
                    analytics?.logButtonSelect("tb_prize_detail_close_bottom")
                    activity.finish()
                }
            }
        }
        // Returns false even for the handled center key, so the view's default key handling still
        // runs afterwards.
        return false
    }

    /**
     * Touch counterpart of onCloseKey with the same down and up steps; other actions, such as a
     * cancel, play no release animation and do not finish.
     */
    private fun onCloseTouch(activity: PrizeDetailActivity, view: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                activity.requireViewById<View>(R.id.closeButtonBottom).startAnimation(
                    AnimationUtils.loadAnimation(
                        activity,
                        R.anim.button_pressed
                    )
                )
            }
            MotionEvent.ACTION_UP -> {
                activity.requireViewById<View>(R.id.closeButtonBottom).startAnimation(
                    AnimationUtils.loadAnimation(
                        activity,
                        R.anim.button_release
                    )
                )

                DebugLog.logInfo( "onClick")
                analytics?.logButtonSelect("tb_prize_detail_close_bottom")
                activity.finish()
            }
        }
        return false
    }
}
