/*
 * Builds the play menu screen and routes its button touches to the host game's view model, which
 * it shares with the GameActivity, and to a PlayMenuViewModel of its own. onCreateView inflates
 * the binding, installs both view models and starts observing loading and boost events;
 * setUpListeners then attaches the touch handlers, which rely on the binding and tracker already
 * being set. Each button handler plays a pressed animation on down and a release animation on up,
 * and most act only when the finger lifts inside the view. The boost toggle stays in sync both
 * ways: user taps call setMachineBoostOn, and machineBoostEvent updates the toggle.
 */
package com.solnovik.toreba.ui.game.play_menu

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import app.databinding.PlayMenuBinding
import event.Event
import app.util.AnalyticsTracker
import app.util.RectUtils
import com.solnovik.toreba.android.R
import com.solnovik.toreba.domain.game.service.crane_state.CraneState
import com.solnovik.toreba.ui.game.GameActivity
import com.solnovik.toreba.ui.game.GameViewModel
import com.solnovik.toreba.ui.purchase.PurchaseActivity
import com.solnovik.toreba.view.CheckableFrameLayout

class PlayMenuFragment : HiltPlayMenuFragment() {

    private lateinit var viewDataBinding: PlayMenuBinding
    private lateinit var tracker: AnalyticsTracker

    private val viewModel: PlayMenuViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        viewDataBinding = PlayMenuBinding.inflate(inflater, container, false).apply {
            lifecycleOwner = this@PlayMenuFragment.viewLifecycleOwner

            // The host must be a GameActivity, or this cast throws ClassCastException and the
            // screen cannot be created.
            val activityViewModel = (activity as GameActivity).viewModel
            // Seeds the toggle from the boost value current at creation, before any later
            // machineBoostEvent can update it.
            checkableFrame.isChecked = activityViewModel.isMachineBoostOn.value
            gameViewModel = activityViewModel
            // When loading reports false, the free play checkbox is cleared.
            gameViewModel?.isLoading?.observe(viewLifecycleOwner, Observer { onFreePlayStateChanged(it) })
            gameViewModel?.machineBoostEvent?.observe(viewLifecycleOwner, Observer { onToggleStateChanged(it) })

            playMenuViewModel = viewModel
        }
        tracker = AnalyticsTracker.getInstance(requireContext())
        return viewDataBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpListeners()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setUpListeners() {
        viewDataBinding.icon.setOnTouchListener { targetView, event ->
            onStartTouch(targetView, event)
        }

        // Looked up by id with a safe call, so a layout without purchaseButton simply gets no
        // listener.
        viewDataBinding.root.findViewById<View>(R.id.purchaseButton)?.setOnTouchListener { targetView, event ->
            onPurchaseTouch(targetView, event)
        }

        viewDataBinding.confirmButton.setOnTouchListener { targetView, event ->
            onSpectateTouch(targetView, event)
        }

        viewDataBinding.checkBox.setOnClickListener {
            onFreePlayClick(it)
        }
        viewDataBinding.checkableFrame.setOnTouchListener { targetView, event ->
            onToggleTouch(targetView, event)
        }
    }

    /**
     * Returning true on ACTION_DOWN claims the gesture so the matching ACTION_UP reaches this
     * handler; other actions return false and are left unconsumed.
     */
    private fun onToggleTouch(targetView: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                targetView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.button_pressed))
                return true
            }
            MotionEvent.ACTION_UP -> {
                targetView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.button_release))
                val isInside = RectUtils.isInside(targetView.width, targetView.height, event.x, event.y)
                // The boost toggles only if the finger lifts inside the view and the crane is in
                // CraneState.InitPosition; otherwise the release plays its animation and changes
                // nothing.
                if (isInside && viewDataBinding.gameViewModel?.craneState?.value == CraneState.InitPosition) {
                    val view = targetView as? CheckableFrameLayout
                    if (view != null) {
                        view.toggle()
                        // Sends the toggle's new checked value, read after toggle(), so the view
                        // model and the frame agree.
                        viewDataBinding.gameViewModel?.setMachineBoostOn(view.isChecked)
                    }
                }
                return true
            }
            else -> return false
        }
    }

    private fun onStartTouch(targetView: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                targetView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.button_pressed))
                // The play button acts on press as well as release, unlike the other buttons,
                // which act only on release.
                viewDataBinding.gameViewModel?.playButtonPressAction()
                return true
            }
            MotionEvent.ACTION_UP -> {
                targetView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.button_release))
                // メイン操作ボタンのセンサ値操作のイベント発行
                val isInside = RectUtils.isInside(targetView.width, targetView.height, event.x, event.y)
                // The release is always reported, and isInside tells the view model whether it
                // ended within the button.
                viewDataBinding.gameViewModel?.playButtonReleaseAction(isInside)
                return true
            }
            else -> return false
        }
    }

    private fun onPurchaseTouch(targetView: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                targetView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.button_pressed))
                return true
            }
            MotionEvent.ACTION_UP -> {
                targetView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.button_release))
                if (RectUtils.isInside(targetView.width, targetView.height, event.x, event.y)) {
                    tracker.logButtonSelect("tb_play_purchase")
                    // Resets the crane state and asks for the menu before PurchaseActivity opens
                    // through the activity's launcher, tagged with referrer "play".
                    viewDataBinding.playMenuViewModel?.resetCraneState()
                    viewDataBinding.gameViewModel?.requestMenu()

                    val intent = Intent(context, PurchaseActivity::class.java).apply {
                        putExtra("referrer", "play")
                    }
                    (activity as GameActivity).purchaseLauncher.launch(intent)
                }
                return true
            }
            else -> return false
        }
    }

    private fun onSpectateTouch(targetView: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                targetView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.button_pressed))
                return true
            }
            MotionEvent.ACTION_UP -> {
                targetView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.button_release))
                if (RectUtils.isInside(targetView.width, targetView.height, event.x, event.y)) {
                    tracker.logButtonSelect("tb_spectate_check_ticket")
                    viewDataBinding.gameViewModel?.doTicketDialogAction()
                }
                return true
            }
            else -> return false
        }
    }

    private fun onFreePlayClick(view: View) {
        // Sends the checkbox's checked state at click time under the key "free_play".
        viewDataBinding.gameViewModel?.setUseTicket("free_play", viewDataBinding.checkBox.isChecked)
    }

    private fun onFreePlayStateChanged(isLoading: Boolean?) {
        // Null or true leave the checkbox unchanged; only a finished load clears both its selected
        // and checked state.
        if (isLoading == false) {
            viewDataBinding.checkBox.isSelected = false
            viewDataBinding.checkBox.isChecked = false
        }
    }

    private fun onToggleStateChanged(flag: Event<Boolean>?) {
        // A null event or one already handled returns here, so each boost event is applied once.
        val loadingState = flag?.contentIfNotHandled ?: return
        viewDataBinding.gameViewModel?.setMachineBoostOn(loadingState)
        viewDataBinding.checkableFrame.isChecked = loadingState
    }
}
