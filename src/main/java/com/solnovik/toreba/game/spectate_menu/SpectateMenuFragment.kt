/*
 * Spectate-mode menu that binds the host activity's GameViewModel into the SpectateMenu layout and
 * turns touches on its buttons into purchase, settings, ticket and crane-reservation actions.
 * onCreateView sets up the binding, a custom-view toast and an observer on coinEvent, and must run
 * before onViewCreated installs the touch listeners, since both read viewDataBinding. A reserve
 * tap either calls connectToCrane or opens a confirm dialog. That dialog's positive click is
 * caught through onAttachFragment and stops the crane and ends play. Coin results come back
 * through showResult, which clears loading, disconnects the crane and reports the outcome as a
 * toast or a dialog.
 */
package com.solnovik.toreba.game.spectate_menu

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
import androidx.lifecycle.Observer
import com.solnovik.toreba.FunctionObserver
import com.solnovik.toreba.android.R
import com.solnovik.toreba.domain.game.service.crane_state.CraneApi
import com.solnovik.toreba.databinding.SpectateMenuBinding
import com.solnovik.toreba.game.GameActivity
import com.solnovik.toreba.game.GameViewModel
import com.solnovik.toreba.util.TBContext
import com.solnovik.toreba.util.TBTracker
import com.solnovik.toreba.util.TouchBoundsChecker
import com.solnovik.toreba.util.TouchHitChecker
import com.solnovik.toreba.dialog.CommonDialogFragment
import com.solnovik.toreba.dialog.DialogConfig
import com.solnovik.toreba.settings.SettingsActivity
import com.solnovik.toreba.TBPurchaseActivity

class SpectateMenuFragment :  Fragment() {

    /**
     * Assigned in onCreateView; the touch listeners, the dialog observer and showResult all reach
     * the view model through it.
     */
    private lateinit var viewDataBinding: SpectateMenuBinding
    /**
     * Built once per view with the custom toast layout and reused for each reservation-error
     * message.
     */
    private lateinit var toast: Toast
    private lateinit var tracker: TBTracker
    /**
     * Time of the last accepted reserve tap in epoch milliseconds. Rejected taps leave it
     * unchanged, so the one-second window counts from the last accepted tap.
     */
    private var lastClickTime = 0L

    /**
     * Fires for every child fragment that attaches, so the tag check picks out the cancel dialog
     * shown by the reserve button under that same tag.
     */
    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
        if(childFragment.tag == "reserve_cancel_dialog" && childFragment is CommonDialogFragment) {
            // On a confirmed cancel the crane is stopped first and play is ended second. The
            // observer lives as long as this fragment, not its view.
            childFragment.viewModel.positiveClickEvent.observe(this, FunctionObserver {
                viewDataBinding.viewModel?.stopCrane()
                viewDataBinding.viewModel?.endPlay()
            })
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding = SpectateMenuBinding.inflate(inflater, container, false)
        // The cast throws ClassCastException unless the host is a GameActivity.
        val viewModel = (activity as GameActivity).viewModel

        // When the event yields no unhandled content, the observer returns early, so a result
        // whose content has already been handled is not shown.
        viewModel.coinEvent.observe(viewLifecycleOwner, Observer { e -> showResult(e?.getContentIfNotHandled() ?: return@Observer) })

        binding.apply {
            this.viewModel = viewModel
            // Gives the binding a lifecycle owner so that LiveData-bound views update while the
            // view is alive.
            lifecycleOwner = viewLifecycleOwner
        }
        viewDataBinding = binding
        val context = context!!
        tracker = TBTracker.getTracker(context)
        // Because the root is non-null, LayoutInflater attaches the inflated layout to
        // toast_container and returns that container. The toast therefore shows the container when
        // it exists.
        val layout = inflater.inflate(R.layout.transient_notification, viewDataBinding.root.findViewById<ViewGroup>(R.id.toast_container))
        toast = Toast(context).apply {
            duration = Toast.LENGTH_SHORT
            view = layout
        }

        return viewDataBinding.root
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        TBContext.context()
        setupTouchListeners()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The listeners act on ACTION_UP without calling performClick, which this lint suppression
     * covers.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun setupTouchListeners() {
        // DOWN plays the press animation and returns true so the view receives the rest of the
        // gesture. UP acts only when the finger lifts inside the view, so dragging off the button
        // cancels the action. All other actions return false.
        viewDataBinding.purchaseButton.setOnTouchListener{ v, event ->
            when(event.action) {
                MotionEvent.ACTION_DOWN -> {
                    v.startAnimation(AnimationUtils.loadAnimation(context, R.anim.button_pressed))
                    true
                }
                MotionEvent.ACTION_UP -> {
                    v.startAnimation(AnimationUtils.loadAnimation(context, R.anim.button_release))
                    if(TouchHitChecker.isInside(v.width, v.height, event.x, event.y)) {
                        tracker.trackEvent("tb_spectate_purchase")
                        val intent = Intent(context, TBPurchaseActivity::class.java)
                        // Tags the purchase screen as opened from the viewer.
                        intent.putExtra("referrer", "viewer")
                        startActivityForResult(intent, 8)
                    }
                    true
                }
                else -> false
            }
        }

        // menuButton is nullable on the binding, so this listener is installed only when the
        // layout contains that view.
        viewDataBinding.menuButton?.setOnTouchListener{ v, event ->
            when(event.action) {
                MotionEvent.ACTION_DOWN -> {
                    v.startAnimation(AnimationUtils.loadAnimation(context, R.anim.button_pressed))
                    true
                }
                MotionEvent.ACTION_UP -> {
                    v.startAnimation(AnimationUtils.loadAnimation(context, R.anim.button_release))
                    if(TouchHitChecker.isInside(v.width, v.height, event.x, event.y)) {
                        tracker.trackEvent("tb_spectate_menu")
                        val intent = Intent(context, SettingsActivity::class.java)
                        // Both the view model and its serviceData must be non-null at tap time, or
                        // the !! throws.
                        intent.putExtra("isAdmin", viewDataBinding.viewModel!!.serviceData!!.isAdmin)
                        startActivityForResult(intent, 11)
                    }
                    true
                }
                else -> false
            }
        }

        viewDataBinding.ticketButton.setOnTouchListener { v, event ->
            when(event.action) {
                MotionEvent.ACTION_DOWN -> {
                    v.startAnimation(AnimationUtils.loadAnimation(context, R.anim.button_pressed))
                    true
                }
                MotionEvent.ACTION_UP -> {
                    v.startAnimation(AnimationUtils.loadAnimation(context, R.anim.button_release))
                    if(TouchHitChecker.isInside(v.width, v.height, event.x, event.y)) {
                        viewDataBinding.viewModel?.doTicketDialogAction()
                    }
                    true
                }
                else -> false
            }
        }

        viewDataBinding.reserveButton.setOnTouchListener{ v, event ->
            when(event.action) {
                MotionEvent.ACTION_DOWN -> {
                    v.startAnimation(AnimationUtils.loadAnimation(context, R.anim.button_pressed))
                    true
                }
                MotionEvent.ACTION_UP -> {
                    v.startAnimation(AnimationUtils.loadAnimation(context, R.anim.button_release))
                    // The bounds check is combined with a one-second debounce. A tap accepted at
                    // 5000 ms sets lastClickTime to 5000, a tap at 5800 is ignored, and one at
                    // 6001 is accepted.
                    if(TouchBoundsChecker.isInside(v.width, v.height, event.x, event.y)
                        && System.currentTimeMillis() > lastClickTime + 1000
                    ) {
                        lastClickTime = System.currentTimeMillis()
                        // While loading is true the reserve button offers to cancel instead of
                        // connecting again. The tag given to the dialog must match the one checked
                        // in onAttachFragment.
                        if(viewDataBinding.viewModel?.loading?.value == true) {
                            tracker.trackEvent("tb_spectate_reserve_cancel")
                            CommonDialogFragment.dialogFactory.newInstance(
                                DialogConfig(
                                    negativeButton = getString(R.string.NO),
                                    positiveButton = getString(R.string.YES),
                                    message = getString(R.string.RESERVE_CANCEL),
                                    trackingName = "tb_spectate_dialog_reserve_cancel")
                            ).show(childFragmentManager, "reserve_cancel_dialog")
                        } else {
                            tracker.trackEvent("tb_spectate_reserve")
                            // Starts a reservation when none is in progress.
                            viewDataBinding.viewModel?.connectToCrane()
                        }
                    }
                    true
                }
                else -> false
            }
        }
    }

    /**
     * result is a bit set of outcome flags. Loading is cleared and the crane connection is dropped
     * before the outcome is reported.
     */
    private fun showResult(result: Int) {
        viewDataBinding.viewModel?.loading?.value = false
        CraneApi.getInstance().disconnect()
        // Result code 10 or bit 10 set: plain reservation error toast; otherwise build a message from bits 1..8
        if(result == 10 || (result and (1 shl 10)) > 0) {
            toast.setText(getString(R.string.RESERVE_ERROR))
            toast.show()
        } else {
            // Example: 6 has bits 1 and 2 set and yields NO_PRIZE followed by LIMIT_PLAY, joined
            // with no separator. Bit 0 and bits above 8 other than bit 10 add nothing, and 0
            // produces a dialog with an empty message. A value of 10 never reaches this loop,
            // because it takes the toast branch even though it has bits 1 and 3 set.
            var message = ""
            for(i in 1..8) {
                if((1 shl i and result) > 0) {
                    when(i) {
                        1 -> message += getString(R.string.NO_PRIZE)
                        2 -> message += getString(R.string.LIMIT_PLAY)
                        3 -> message += getString(R.string.LIMIT_GET)
                        4 -> message += getString(R.string.RESERVE_ERROR)
                        5 -> message += getString(R.string.NOT_ENOUGH_POINT)
                        6 -> message += getString(R.string.LIMIT_FREE_PLAY)
                        7 -> message += getString(R.string.MAX_RESERVE)
                        8 -> message += getString(R.string.NETWORK_MESSAGE)
                    }
                }
            }
            // The error dialog is shown only while the fragment still has a context.
            if(context != null) {
                CommonDialogFragment.dialogFactory.newInstance(
                    DialogConfig(
                        message = message,
                        neutralButton = getString(R.string.OK),
                        trackingName = "tb_spectate_dialog_reserve_error")
                ).show(childFragmentManager, "reserve_error_dialog")
            }
        }
    }

    companion object
}
