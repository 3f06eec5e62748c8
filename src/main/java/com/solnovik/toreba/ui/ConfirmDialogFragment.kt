/*
 * Builds and runs a three-button confirmation dialog whose content comes from fragment arguments
 * and whose taps are turned into one-shot events on a TBWebViewModel. newInstance packs an
 * EventDialogParameters into a Bundle, and onCreateView unpacks it into the view model before
 * inflating the data-bound layout. Each button's touch listener plays press and release
 * animations, optionally logs an analytics tag, dismisses the dialog and posts its own event.
 * onDismiss then posts reloadEvent, so any close, whether from a button or not, also signals a
 * reload.
 */
package com.solnovik.toreba.ui

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.lifecycle.ViewModelProvider
import com.solnovik.toreba.android.R
import event.Event
import app.databinding.EventDialogBinding
import app.util.AnalyticsTracker
import app.util.RectUtils

/**
 * Dialog with three buttons whose taps are reported to TBWebViewModel as events.
 */
class ConfirmDialogFragment : CancelableDialogFragment() {

    companion object {
        /**
         * The error code is written only when non-null, so a missing code reads back as null
         * rather than as a stored null string.
         */
        fun newInstance(parameters: EventDialogParameters): ConfirmDialogFragment {
            val args = Bundle()
            args.putString("title_key", parameters.title)
            args.putString("message_key", parameters.message)
            args.putString("negative_button_text_key", parameters.negativeButtonText)
            args.putString("positive_button_text_key", parameters.positiveButtonText)
            args.putString("neutral_button_text_key", parameters.neutralButtonText)
            args.putString("fire_base_tag_key", parameters.fireBaseTag)
            args.putSerializable("content_key", parameters.content)
            parameters.errorCode?.let {
                args.putString("error_code_key", it)
            }

            val fragment = ConfirmDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var viewModel: TBWebViewModel
    /**
     * ViewModelProvider(this) scopes the view model to this fragment, so repeated calls return the
     * same instance for as long as the fragment's ViewModelStore lives.
     */
    fun getViewModel(): TBWebViewModel {
        return ViewModelProvider(this).get(TBWebViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        viewModel = getViewModel()
        // Bundle values are copied into view model fields whose names do not match the keys: the
        // title goes to subtitleText, the message to errorText, the analytics tag to pageUrl, and
        // the negative, positive and neutral labels to titleText, messageText and buttonText.
        arguments?.let { args: Bundle ->
            viewModel.subtitleText.value = args.getString("title_key")
            viewModel.errorText.value = args.getString("message_key")
            viewModel.pageUrl = args.getString("fire_base_tag_key")
            viewModel.titleText.value = args.getString("negative_button_text_key")
            viewModel.messageText.value = args.getString("positive_button_text_key")
            viewModel.buttonText.value = args.getString("neutral_button_text_key")
            // toIntOrNull turns an absent or non-numeric code into null, so "404" gives 404 and
            // "E12" gives null.
            viewModel.progressValue.value = args.getString("error_code_key")?.toIntOrNull()
            viewModel.extraData = args.getSerializable("content_key")

            val binding: EventDialogBinding = EventDialogBinding.inflate(inflater, container, false)
            // The view model is the binding's listener and the view lifecycle owner drives its
            // LiveData, so the layout updates from the values set above.
            binding.setListener(viewModel)
            binding.lifecycleOwner = viewLifecycleOwner
            val dialogView = binding.root
            // The listener returns false, so the touch is never consumed and the view's own press
            // and click handling still runs alongside the animations.
            binding.buttonOne.setOnTouchListener { view: View, e: MotionEvent ->
                when (e.action) {
                    MotionEvent.ACTION_DOWN -> view.startAnimation(
                        AnimationUtils.loadAnimation(
                            this@ConfirmDialogFragment.context,
                            R.anim.button_pressed
                        )
                    )

                    MotionEvent.ACTION_UP -> {
                        view.startAnimation(
                            AnimationUtils.loadAnimation(
                                this@ConfirmDialogFragment.context,
                                R.anim.button_release
                            )
                        )
                        // The lift point and view size go to RectUtils.isInside, and only a true
                        // result counts as a tap, so a finger dragged off the button before
                        // lifting only animates.
                        if (RectUtils.isInside(view.width, view.height, e.x, e.y)) {
                            // The tag is logged with a suffix, so a tag of "err_page" is logged as
                            // "err_page_negative"; a null or empty tag skips logging.
                            if (!this@ConfirmDialogFragment.viewModel.pageUrl.isNullOrEmpty()) {
                                AnalyticsTracker.getInstance(
                                    this@ConfirmDialogFragment.requireContext()
                                ).logButtonSelect(
                                    this@ConfirmDialogFragment.viewModel.pageUrl + "_negative"
                                )
                            }
                            this@ConfirmDialogFragment.dismiss()
                            // The negative button posts finishEvent after dismissing.
                            this@ConfirmDialogFragment.viewModel.finishEvent.value =
                                Event(Unit)
                        }
                    }
                }
                false
            }


            // The raw values 0 and 1 are the platform values of ACTION_DOWN and ACTION_UP, so this
            // branch matches the other two buttons.
            binding.buttonThree.setOnTouchListener { view: View, e: MotionEvent ->
                when (e.action) {
                    0 -> view.startAnimation(
                        AnimationUtils.loadAnimation(
                            this@ConfirmDialogFragment.context,
                            R.anim.button_pressed
                        )
                    )

                    1 -> {
                        view.startAnimation(
                            AnimationUtils.loadAnimation(
                                this@ConfirmDialogFragment.context,
                                R.anim.button_release
                            )
                        )
                        if (RectUtils.isInside(view.width, view.height, e.x, e.y)) {
                            if (!this@ConfirmDialogFragment.viewModel.pageUrl.isNullOrEmpty()) {
                                AnalyticsTracker.getInstance(this@ConfirmDialogFragment.requireContext()).logButtonSelect(
                                    this@ConfirmDialogFragment.viewModel.pageUrl + "_positive"
                                )
                            }
                            this@ConfirmDialogFragment.dismiss()
                            // The positive button posts retryEvent and logs the "_positive"
                            // suffix.
                            this@ConfirmDialogFragment.viewModel.retryEvent.value =
                                Event(Unit)
                        }
                    }
                }
                false
            }
            binding.buttonTwo.setOnTouchListener { view: View, e: MotionEvent ->
                when (e.action) {
                    MotionEvent.ACTION_DOWN -> view.startAnimation(
                        AnimationUtils.loadAnimation(
                            this@ConfirmDialogFragment.context,
                            R.anim.button_pressed
                        )
                    )

                    MotionEvent.ACTION_UP -> {
                        view.startAnimation(
                            AnimationUtils.loadAnimation(
                                this@ConfirmDialogFragment.context,
                                R.anim.button_release
                            )
                        )
                        if (RectUtils.isInside(view.width, view.height, e.x, e.y)) {
                            if (!this@ConfirmDialogFragment.viewModel.pageUrl.isNullOrEmpty()) {
                                AnalyticsTracker.getInstance(this@ConfirmDialogFragment.requireContext()).logButtonSelect(
                                    this@ConfirmDialogFragment.viewModel.pageUrl + "_neutral"
                                )
                            }
                            // Unlike the other two buttons, the neutral button posts dismissEvent
                            // before calling dismiss().
                            this@ConfirmDialogFragment.viewModel.dismissEvent.value =
                                Event(Unit)
                            this@ConfirmDialogFragment.dismiss()
                        }
                    }
                }
                false
            }
            return dialogView
        }
        // With no arguments no view is built, and creating the view fails with this exception.
        throw IllegalArgumentException("Required value was null.".toString())
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // This runs for every dismissal, including those started by the three buttons, so those
        // closes also post reloadEvent.
        viewModel.reloadEvent.value = Event(Unit)
    }
}
