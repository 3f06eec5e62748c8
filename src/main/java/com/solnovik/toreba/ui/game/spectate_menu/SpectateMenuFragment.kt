/*
 * Drives the spectate menu screen: it inflates a layout bound to GameActivity's view model, turns
 * press-and-release touches on four controls into purchase, ticket, reserve and subscription
 * actions, and shows messages from its own SpectateMenuViewModel as a toast or an error dialog.
 * The reserve control connects the crane, or while loading asks for confirmation in a dialog on
 * the parent fragment manager, whose attach listener is added in onCreateView and removed in
 * onDestroyView. Both purchase paths log an analytics event, call requestMenu and open
 * PurchaseActivity through the activity's launcher.
 */
package com.solnovik.toreba.ui.game.spectate_menu

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentOnAttachListener
import androidx.fragment.app.viewModels
import app.databinding.SpectateMenuBinding
import app.util.AnalyticsTracker
import app.util.RectBounds
import app.util.RectUtils
import event.EventObserver
import com.solnovik.toreba.android.R
import com.solnovik.toreba.domain.game.spectate_menu.MediaType
import com.solnovik.toreba.ui.ConfirmDialogFragment
import com.solnovik.toreba.ui.EventDialogParameters
import com.solnovik.toreba.ui.game.GameActivity
import com.solnovik.toreba.ui.purchase.PurchaseActivity
import com.solnovik.toreba.ui.purchase.PurchaseType
import dagger.hilt.android.AndroidEntryPoint

/**
 * [GameActivity]上のViewModelを元に動作することを想定しています。
 */
@AndroidEntryPoint
class SpectateMenuFragment : Hilt_SpectateMenuFragment() {
    /**
     * Only messages are read from this fragment-scoped instance; the layout and every button
     * action use the activity's view model through the binding.
     */
    private val viewModel: SpectateMenuViewModel by viewModels()
    private lateinit var viewDataBinding: SpectateMenuBinding
    /**
     * Time in milliseconds of the last accepted reserve tap; starting at 0 lets the first tap
     * through.
     */
    private var lastReserveClickTime: Long = 0
    private lateinit var tracker: AnalyticsTracker
    /**
     * Kept as a single instance so onDestroyView can remove exactly the listener that onCreateView
     * added.
     */
    private val cancelDialogAttachListener = FragmentOnAttachListener { fragmentManager, fragment ->
        onCancelDialogAttached(fragmentManager, fragment)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewDataBinding = SpectateMenuBinding.inflate(inflater, container, false)
        // Binding expressions and all button handlers read this activity-level view model; the
        // cast requires the host activity to be a GameActivity.
        viewDataBinding.viewModel = (activity as GameActivity).viewModel
        viewDataBinding.lifecycleOwner = viewLifecycleOwner

        // Added on every onCreateView and paired with removal in onDestroyView, so a recreated
        // view does not stack listeners.
        initFragmentOnAttachListener()

        viewModel.messages.observe(viewLifecycleOwner, EventObserver {
            // Any incoming message ends the loading state first, so the reserve button goes back
            // to connecting instead of offering to cancel.
            viewDataBinding.viewModel?.isLoading?.also { ls -> ls.value = false }

            // Toast messages show the body briefly; every other media type becomes a
            // reserve-failure dialog on the child manager, which the cancel-dialog listener on the
            // parent manager does not watch.
            when (it.mediaType) {
                MediaType.Toast -> Toast.makeText(activity, it.body, Toast.LENGTH_SHORT).show()
                else -> {
                    val fireBaseTag = "tb_spectate_dialog_reserve_error"
                    val positiveText = getString(R.string.CLOSE)
                    val title = getString(R.string.RESERVE_FAILED)
                    val msg = it.body

                    ConfirmDialogFragment
                        .newInstance(EventDialogParameters(neutralButtonText = positiveText, title = title, message = msg, fireBaseTag = fireBaseTag))
                        .show(childFragmentManager, "reserve_error_dialog")
                }
            }
        })

        // Assigned here, before onViewCreated binds the touch handlers that log through it, so the
        // lateinit field is set before any tap can arrive.
        tracker = AnalyticsTracker.getInstance(requireContext())

        return viewDataBinding.root
    }

    private fun initFragmentOnAttachListener() {
        // ダイアログからのイベント流し込みを受け取る
        parentFragmentManager.addFragmentOnAttachListener(cancelDialogAttachListener)
    }

    /**
     * Only a ConfirmDialogFragment tagged "reserve_cancel_dialog" is wired. Its retryEvent clears
     * crane data first, then resets the crane state.
     */
    private fun onCancelDialogAttached(fragmentManager: FragmentManager, fragment: Fragment) {
        when (fragment.tag) {
            ("reserve_cancel_dialog") -> {
                if (fragment is ConfirmDialogFragment) {
                    // Observed with the view lifecycle owner, so the subscription ends together
                    // with this fragment's view.
                    fragment.getViewModel().retryEvent.observe(viewLifecycleOwner, EventObserver {
                        viewDataBinding.viewModel?.resetCrane()
                        viewDataBinding.viewModel?.cancelConnect()
                    })
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindTouchListeners()
    }

    override fun onDestroyView() {
        // Removing it stops the parent manager from calling back into a fragment whose view and
        // view lifecycle owner are gone.
        parentFragmentManager.removeFragmentOnAttachListener(cancelDialogAttachListener)
        super.onDestroyView()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun bindTouchListeners() {
        // Looked up by id rather than through the binding; if the layout lacks this view,
        // findViewById returns null and no listener is set.
        val purchaseButton =
            viewDataBinding.root.findViewById<View>(R.id.purchaseButton)
        purchaseButton?.setOnTouchListener { v, event ->
            onPurchaseButtonTouch(v, event)
        }
        viewDataBinding.actionButton.setOnTouchListener { v, event ->
            onSecondaryButtonTouch(v, event)
        }
        viewDataBinding.playButtonImage.setOnTouchListener { v, event ->
            onReserveButtonTouch(v, event)
        }
        viewDataBinding.iconImage.setOnTouchListener { v, event ->
            onPrimeButtonTouch(v, event)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun onPurchaseButtonTouch(view: View, event: MotionEvent): Boolean {
        // All four handlers follow one pattern: consuming ACTION_DOWN keeps the rest of the
        // gesture coming to this view, and the action fires on ACTION_UP only when the release
        // point lies within the view's width and height, so sliding off before lifting does
        // nothing. Every other action returns false.
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                view.startAnimation(
                    AnimationUtils.loadAnimation(
                        this.context,
                        R.anim.button_pressed
                    )
                )
                return true
            }
            MotionEvent.ACTION_UP -> {
                view.startAnimation(
                    AnimationUtils.loadAnimation(
                        this.context,
                        R.anim.button_release
                    )
                )
                if (RectUtils.isInside(view.width, view.height, event.x, event.y)) {
                    tracker.logButtonSelect("tb_spectate_purchase")
                    // requestMenu runs before PurchaseActivity starts; the type extra stays null
                    // here, unlike the prime button.
                    viewDataBinding.viewModel?.requestMenu()
                    launchPurchase()
                }
                return true
            }
        }
        return false
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun onSecondaryButtonTouch(view: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                view.startAnimation(
                    AnimationUtils.loadAnimation(
                        this.context,
                        R.anim.button_pressed
                    )
                )
                return true
            }
            MotionEvent.ACTION_UP -> {
                view.startAnimation(
                    AnimationUtils.loadAnimation(
                        this.context,
                        R.anim.button_release
                    )
                )
                if (RectUtils.isInside(view.width, view.height, event.x, event.y)) {
                    // No analytics event is logged for this button, unlike the other three.
                    viewDataBinding.viewModel?.doTicketDialogAction()
                }
                return true
            }
        }
        return false
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun onReserveButtonTouch(view: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                view.startAnimation(
                    AnimationUtils.loadAnimation(
                        this.context,
                        R.anim.button_pressed
                    )
                )
                return true
            }
            MotionEvent.ACTION_UP -> {
                view.startAnimation(
                    AnimationUtils.loadAnimation(
                        this.context,
                        R.anim.button_release
                    )
                )
                if (RectBounds.isInside(view.width, view.height, event.x, event.y)) {
                    // Taps within one second of the last accepted one are ignored: after one
                    // accepted at 5000 ms, a tap at 5800 fails 5800 > 6000 and is dropped, while
                    // one at 6001 passes. The timestamp is updated before branching, so connect
                    // and cancel share this throttle.
                    if (System.currentTimeMillis() > lastReserveClickTime + 1000) {
                        lastReserveClickTime = System.currentTimeMillis()
                        // A null loading value counts as not loading and takes the connect branch.
                        if (viewDataBinding.viewModel?.isLoading?.value != true) {
                            tracker.logButtonSelect("tb_spectate_reserve")
                            viewDataBinding.viewModel?.connectCrane()
                        } else {
                            tracker.logButtonSelect("tb_spectate_reserve_cancel")
                            val fireBaseTag = "tb_spectate_dialog_reserve_cancel"
                            val title = getString(R.string.RESERVE_CANCEL)
                            val positiveText = getString(R.string.YES)
                            val negativeText = getString(R.string.NO)
                            // The dialog is shown on parentFragmentManager with this exact tag.
                            // The attach listener registered on that manager needs both to hook
                            // its retryEvent.
                            ConfirmDialogFragment
                                .newInstance(EventDialogParameters(positiveButtonText = positiveText, negativeButtonText = negativeText, message = title, fireBaseTag = fireBaseTag))
                                .show(parentFragmentManager,"reserve_cancel_dialog")
                        }
                    }
                }
                return true
            }
        }
        return false
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun onPrimeButtonTouch(view: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                view.startAnimation(
                        AnimationUtils.loadAnimation(
                                this.context,
                                R.anim.button_pressed
                        )
                )
                return true
            }
            MotionEvent.ACTION_UP -> {
                view.startAnimation(
                        AnimationUtils.loadAnimation(
                                this.context,
                                R.anim.button_release
                        )
                )
                if (RectUtils.isInside(view.width, view.height, event.x, event.y)) {
                    tracker.logButtonSelect("tb_prime_button")
                    viewDataBinding.viewModel?.requestMenu()
                    // Same flow as the purchase button, but passes PurchaseType.Subs.value as the
                    // type extra.
                    launchPurchase(PurchaseType.Subs.value)
                }
                return true
            }
        }
        return false
    }

    /**
     * Launched through GameActivity's purchaseLauncher so the purchase result is delivered to the
     * activity; the extras are referrer "viewer" and type, which may be null.
     */
    private fun launchPurchase(type: String? = null) {
        val intent = Intent(context, PurchaseActivity::class.java)
        intent.putExtra("referrer", "viewer")
        intent.putExtra("type", type)
        (activity as GameActivity).purchaseLauncher.launch(intent)
    }
}
