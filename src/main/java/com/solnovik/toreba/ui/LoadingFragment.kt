/*
 * Shows a non-cancelable LoadingDialog whose content is inflated from ProgressDialogBinding, with
 * its two message views blinking without end. Two AlphaAnimations hand off to each other through
 * their listeners, and both messages always share the same animation instance.
 */
package com.solnovik.toreba.ui

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import androidx.fragment.app.DialogFragment
import app.databinding.ProgressDialogBinding

class LoadingFragment : DialogFragment() {

    companion object {
    }

    /**
     * ダイアログを作成するのに必要な情報を元にして、作成して返す
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Set before the dialog is returned, so back presses and outside touches cannot dismiss
        // it.
        this.isCancelable = false
        return LoadingDialog(requireContext())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment's root view is added to the dialog by
        // DialogFragment, not here.
        val binding: ProgressDialogBinding =
            ProgressDialogBinding.inflate(inflater, container, false)

        // アニメーションの導入（文字の点滅）
        val fadeInAnimation = AlphaAnimation(0.0f, 1.0f).apply {
            duration = 1200
        }
        val fadeOutAnimation = AlphaAnimation(1.0f, 0.0f).apply {
            duration = 1200
        }
        // Each listener holds the opposite animation, so the pair loops: 1200 ms fading in, then
        // 1200 ms fading out, a 2400 ms cycle repeated.
        fadeInAnimation.setAnimationListener(FadeInListener(binding, fadeOutAnimation))
        fadeOutAnimation.setAnimationListener(FadeOutListener(binding, fadeInAnimation))

        // Both views get the same instance, so they fade in step.
        binding.message1.startAnimation(fadeInAnimation)
        binding.message2.startAnimation(fadeInAnimation)

        return binding.root
    }

    class FadeInListener(
        private val binding: ProgressDialogBinding,
        private val fadeOutAnimation: AlphaAnimation
    ): Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation) {}
        override fun onAnimationRepeat(animation: Animation) {}
        override fun onAnimationEnd(animation: Animation) {
            // Restarts both messages, not only the one whose animation ended.
            binding.message1.startAnimation(fadeOutAnimation)
            binding.message2.startAnimation(fadeOutAnimation)
        }
    }

    class FadeOutListener(
        private val binding: ProgressDialogBinding,
        private val fadeInAnimation: AlphaAnimation
    ): Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation) {}
        override fun onAnimationRepeat(animation: Animation) {}
        override fun onAnimationEnd(animation: Animation) {
            // Closes the loop by starting fade-in again on both messages.
            binding.message1.startAnimation(fadeInAnimation)
            binding.message2.startAnimation(fadeInAnimation)
        }
    }
}
