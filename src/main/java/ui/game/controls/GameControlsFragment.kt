/*
 * Lays an overlay of touch-driven controls over the game screen and routes button taps to the
 * hosting GameActivity's view model. onCreateView inflates the overlay binding and attaches that
 * view model. onViewCreated then fills the scrolling hardware label and installs the touch
 * listeners. Most button listeners play a press animation on ACTION_DOWN and a release animation
 * on ACTION_UP, and act only when the finger lifts inside the view. Acting means logging an
 * analytics event and then posting an event to the view model, calling it, or opening settings.
 */
package ui.game.controls

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import event.Event
import com.solnovik.toreba.android.R
import app.databinding.VideoOverlayBinding
import app.util.AnalyticsTracker
import app.util.RectUtils
import com.solnovik.toreba.domain.game.CameraChannel
import com.solnovik.toreba.ui.game.BackEventType
import com.solnovik.toreba.ui.game.GameActivity
import com.solnovik.toreba.ui.settings.SettingsActivity
import java.util.Calendar

class GameControlsFragment : Fragment() {
    private lateinit var binding: VideoOverlayBinding

    /**
     * Time in milliseconds of the last ACTION_UP on the camera button. It is used to ignore camera
     * taps that come within 350 ms of the previous one, and it starts at 0, so the first tap
     * always passes.
     */
    private var lastClickTime: Long = 0

    @SuppressLint("ClickableViewAccessibility")
    private fun setupTouchListeners() {
        val tracker = AnalyticsTracker.getInstance(requireContext())

        // consume all touch events on the divider
        binding.bottomDivider.setOnTouchListener { v, event -> consumeTouch(v, event) }

        // menu/settings button touch event listener
        val menuTouch = { v: View, event: MotionEvent ->
            when (event.action) {
                // Returning true for ACTION_DOWN keeps the view receiving the rest of the gesture,
                // including the ACTION_UP that does the work; other actions return false.
                MotionEvent.ACTION_DOWN -> {
                    val shake = AnimationUtils.loadAnimation(context, R.anim.button_pressed)
                    v.startAnimation(shake)
                    true
                }
                MotionEvent.ACTION_UP -> {

                    // The hit test uses view-local coordinates, so a finger dragged off the button
                    // before lifting still plays the release animation but opens nothing.
                    val hit = RectUtils.isInside(v.width, v.height, event.x, event.y)
                    val shake = AnimationUtils.loadAnimation(context, R.anim.button_release)
                    v.startAnimation(shake)

                    if (hit) {
                        tracker.logButtonSelect("tb_spectate_menu")

                        val intent = Intent(context, SettingsActivity::class.java)
                        // The non-null assertion throws if the binding has no view model, which
                        // onCreateView sets before this listener is installed.
                        intent.putExtra("isAdmin", binding.gameViewModel!!.serviceProperty.isAdmin)

                        // The settings screen is started through the activity's launcher, so any
                        // result goes back to GameActivity; the cast throws if another activity
                        // hosts this fragment.
                        val act = activity as GameActivity
                        act.settingLauncher.launch(intent)
                    }

                    true
                }
                else -> false
            }
        }
        binding.nextButton.setOnTouchListener(menuTouch)

        // camera channel touch event listener
        val cameraTouch = { v: View, event: MotionEvent ->

            fun View.animate(close: Boolean) {
                val animation = AnimationUtils.loadAnimation(
                    this@GameControlsFragment.context, if (close) R.anim.button_release else R.anim.button_pressed
                )
                this.startAnimation(animation)
            }

            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // Debounce example: a release at 10,000 ms followed by a press at 10,200 ms
                    // gives 200, which is not above 350, so no animation plays; a press at 10,400
                    // ms gives 400 and animates.
                    if (Calendar.getInstance().timeInMillis - lastClickTime > 350) {
                        v.animate(false)
                    }
                    true
                }
                MotionEvent.ACTION_UP -> {

                    if (Calendar.getInstance().timeInMillis - lastClickTime > 350) {
                        v.animate(true)

                        val hit = RectUtils.isInside(v.width, v.height, event.x, event.y)
                        if (hit) {
                            // The same tap is logged under a "play" or a "spectate" name depending
                            // on whether the view model's isLoading value is currently true.
                            if (binding.gameViewModel?.isLoading?.value == true) {
                                tracker.logButtonSelect("tb_play_camera")
                            } else {
                                tracker.logButtonSelect("tb_spectate_camera")
                            }
                            // A new Event object is assigned on every accepted tap, even though
                            // the channel value is always CameraChannel.Undefined.
                            binding.gameViewModel?.cameraChangeEvent?.value = Event(CameraChannel.Undefined)
                        }
                    }

                    // This runs on every ACTION_UP, including ignored or off-target ones, so a
                    // burst of fast taps keeps pushing the blocked window forward.
                    lastClickTime = Calendar.getInstance().timeInMillis

                    true
                }
                else -> false
            }
        }
        binding.secondaryButton.setOnTouchListener(cameraTouch)

        // prize preview web view touch event listener
        val webViewTouch = { v: View, event: MotionEvent ->
            val pressed = event.action == MotionEvent.ACTION_DOWN
            val released = event.action == MotionEvent.ACTION_UP

            // press/release animation
            if (pressed || released) {
                // This listener returns true only for ACTION_DOWN and ACTION_UP, so any other
                // action is left unconsumed.
                val animation = AnimationUtils.loadAnimation(
                    context,
                    if (pressed) R.anim.button_pressed else R.anim.button_release
                )
                v.startAnimation(animation)
            }

            if (released) {
                val hit = RectUtils.isInside(v.width, v.height, event.x, event.y)
                if (hit) {
                    if (binding.gameViewModel?.isLoading?.value == true) {
                        tracker.logButtonSelect("tb_play_webview")
                    } else {
                        tracker.logButtonSelect("tb_spectate_webview")
                    }
                    binding.gameViewModel?.screenEvent?.value = Event(Unit)
                }
            }

            pressed || released
        }

        // The view is looked up by id with a nullable result, so when the layout lacks it the safe
        // call simply installs no listener.
        val prizePreviewButton = binding.root.findViewById<View>(R.id.prizePreviewButton)
        prizePreviewButton?.setOnTouchListener(webViewTouch)

        // back button touch event listener
        val backTouch = { v: View, event: MotionEvent ->
            fun View.animate(close: Boolean) {
                val animation = AnimationUtils.loadAnimation(
                    this@GameControlsFragment.context, if (close) R.anim.button_release else R.anim.button_pressed
                )
                this.startAnimation(animation)
            }

            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    v.animate(false)
                    true
                }
                MotionEvent.ACTION_UP -> {
                    v.animate(true)
                    val hit = RectUtils.isInside(v.width, v.height, event.x, event.y)
                    if (hit) {
                        if (binding.gameViewModel?.isLoading?.value == true) {
                            tracker.logButtonSelect("tb_play_back")
                        } else {
                            tracker.logButtonSelect("tb_spectate_back")
                        }
                        // The back request is passed to the view model tagged as user-initiated
                        // rather than acted on here.
                        binding.gameViewModel?.checkBackEventType(BackEventType.ByUser)
                    }

                    true
                }
                else -> false
            }
        }
        binding.backButton.setOnTouchListener(backTouch)

        // machine boost help touch event listener
        val boostTouch = { v: View, event: MotionEvent ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    val shake = AnimationUtils.loadAnimation(context, R.anim.button_pressed)
                    v.startAnimation(shake)
                    true
                }
                MotionEvent.ACTION_UP -> {
                    val shake = AnimationUtils.loadAnimation(context, R.anim.button_release)
                    v.startAnimation(shake)

                    val hit = RectUtils.isInside(v.width, v.height, event.x, event.y)
                    if (hit) {
                        // Unlike the other buttons, a boost-help tap is not logged to analytics
                        // before the view model is called.
                        binding.gameViewModel?.onMachineBoostHelpEventAction()
                    }
                    true
                }
                else -> false
            }
        }
        binding.machineBoostHelp.setOnTouchListener(boostTouch)
    }

    /**
     * Scrolls the hardware name and info as a marquee; marquee scrolling needs single-line text
     * and a selected view, and a repeat limit of -1 makes it scroll indefinitely.
     */
    private fun bindHardwareName() {
        with(binding.hardwareInfo) {
            isSingleLine = true
            isFocusableInTouchMode = true
            ellipsize = TextUtils.TruncateAt.MARQUEE
            marqueeRepeatLimit = -1
            isSelected = true
            // The name and info are joined by two spaces and parsed as HTML, so any markup in
            // either string is rendered instead of shown as text.
            text = HtmlCompat.fromHtml(
                "${binding.gameViewModel!!.serviceProperty.hardwareName}  ${
                    binding.gameViewModel!!.serviceProperty.hardwareInfo}",
                HtmlCompat.FROM_HTML_MODE_LEGACY)
        }
    }

    /**
     * Called to have the fragment instantiate its user interface view.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = VideoOverlayBinding.inflate(inflater, container, false)
        binding.gameViewModel = (activity as GameActivity).viewModel
        // Using the view's lifecycle lets bound LiveData update the overlay only while this view
        // exists.
        binding.lifecycleOwner = viewLifecycleOwner

        return binding.root
    }

    /**
     * Called immediately after [onCreateView]
     * has returned, but before any saved state has been restored in to the view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both calls read binding.gameViewModel, so they must run after onCreateView has assigned
        // it.
        bindHardwareName()
        setupTouchListeners()
    }

    /**
     * consume event without doing any action
     */
    private fun consumeTouch(view: View, event: MotionEvent): Boolean {
        // Both arguments are ignored; returning true stops the touch here for every action.
        return true
    }
}
