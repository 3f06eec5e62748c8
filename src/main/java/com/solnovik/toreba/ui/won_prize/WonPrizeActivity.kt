/*
 * Shows a won prize's name and image, taken from a ServiceProperty in the intent, with one bottom
 * close button. onCreate binds the layout and pins D-pad focus on the close button. It then adds a
 * touch listener with the same press and release animations as the key listener. Last, it loads
 * the image with Glide from a URL built from the service ID. Both close paths log the same
 * button-select event and finish, and back also finishes.
 */
package com.solnovik.toreba.ui.won_prize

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
import com.solnovik.toreba.data.ServiceProperty
import com.solnovik.toreba.data.WebContents
import com.solnovik.toreba.data.WebUrls
import com.solnovik.toreba.ui.TBActivity
import app.databinding.PrizeDetailBaseBinding
import app.util.AnalyticsTracker
import app.util.DebugLog

class WonPrizeActivity : TBActivity() {
    private lateinit var viewDataBinding: PrizeDetailBaseBinding

    /**
     * Set in onCreate before any listener can fire; calls go through ?. because the field is
     * nullable.
     */
    private var tracker: AnalyticsTracker? = null

    // Keeps D-pad focus on the bottom close button.
    private fun setupFocusNavigation() {
        // Left, right and down from both the scroll view and the button all point at the button,
        // so those directions cannot move focus elsewhere. Up is left to the default.
        with (viewDataBinding) {
            closeButtonBottom.requestFocus()
            scrollView.nextFocusLeftId = closeButtonBottom.id
            scrollView.nextFocusRightId = closeButtonBottom.id
            scrollView.nextFocusDownId = R.id.closeButtonBottom
            closeButtonBottom.nextFocusLeftId = closeButtonBottom.id
            closeButtonBottom.nextFocusRightId = closeButtonBottom.id
            closeButtonBottom.nextFocusDownId = R.id.closeButtonBottom
            // Returns false after animating or finishing, so the key event still reaches the
            // button's default handling.
            closeButtonBottom.setOnKeyListener { _, keyCode, event ->
                when (keyCode) {
                    KeyEvent.KEYCODE_DPAD_CENTER -> {
                        when (event.action) {
                            KeyEvent.ACTION_DOWN -> {
                                requireViewById<View>(R.id.closeButtonBottom).startAnimation(AnimationUtils.loadAnimation(this@WonPrizeActivity, R.anim.button_pressed))
                            }
                            KeyEvent.ACTION_UP -> {
                                requireViewById<View>(R.id.closeButtonBottom).startAnimation(AnimationUtils.loadAnimation(this@WonPrizeActivity, R.anim.button_release))
                                DebugLog.logInfo("onClick")
                                tracker?.logButtonSelect("tb_prize_detail_close_bottom")
                                // Closing happens on key up, after the release animation starts.
                                finish()
                            }
                        }
                    }
                }
                false
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewDataBinding = DataBindingUtil.setContentView<PrizeDetailBaseBinding>(this, R.layout.won_prize)
        tracker = AnalyticsTracker.getInstance(this)

        setupFocusNavigation()

        // Finishes on ACTION_UP wherever the finger lifts. Returning false keeps the view's normal
        // touch processing.
        requireViewById<View>(R.id.closeButtonBottom).setOnTouchListener { view: View, motionEvent: MotionEvent ->
            when (motionEvent.action) {
                MotionEvent.ACTION_DOWN -> {
                    requireViewById<View>(R.id.closeButtonBottom).startAnimation(AnimationUtils.loadAnimation(this, R.anim.button_pressed))
                }
                MotionEvent.ACTION_UP -> {
                    requireViewById<View>(R.id.closeButtonBottom).startAnimation(AnimationUtils.loadAnimation(this, R.anim.button_release))
                    DebugLog.logInfo("onClick")
                    tracker?.logButtonSelect("tb_prize_detail_close_bottom")
                    finish()
                }
            }
            false
        }
        // The image is cached on disk but not in memory, and the loading drawable shows until it
        // arrives.
        val options = RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .skipMemoryCache(true)
            .placeholder(R.drawable.loading)

        // The cast throws if the "service_data" extra is missing or of another type.
        val serviceProperty: ServiceProperty = intent.getSerializableExtra("service_data") as ServiceProperty
        viewDataBinding.prizeDetail.text = serviceProperty.serviceName
        viewDataBinding.header.visibility = View.VISIBLE

        // The built URL gets the service ID and "l" appended as path segments. For example, ID 42
        // adds "/42/l".
        val imageUrl = "${WebUrls.buildUrl(WebContents.ServiceImage)}/${serviceProperty.serviceID}/l"

        Glide.with(this).load(imageUrl).apply(options).into(viewDataBinding.prizeDetailView)
        viewDataBinding.header.gravity = Gravity.CENTER
    }

    /**
     * Finishes directly without calling super.
     */
    override fun onBackPressed() {
        finish()
    }
}
