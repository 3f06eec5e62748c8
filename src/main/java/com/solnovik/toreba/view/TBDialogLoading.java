/*
 * Shows a full-screen, non-cancelable loading dialog whose message view pulses by alternating two
 * 1.2-second fade animations, each starting the other when it ends. Instances come only from
 * LoadingDialogBuilder, and the pulse begins in the constructor.
 */
package com.solnovik.toreba.view;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solnovik.toreba.android.R;

public class TBDialogLoading extends Dialog {

    @BindView(R.id.dialog_message)
    RelativeLayout messageView;
    private AlphaAnimation fadeIn;
    private AlphaAnimation fadeOut;

    private TBDialogLoading(Context context) {
        super(context, R.style.customProgressDialog);

        setContentView(R.layout.tb_progress_dialog);
        if (getWindow() != null) {
            // MATCH_PARENT in both directions stretches the dialog window over the whole screen.
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // Binding must precede the animation setup because the listeners and the first
        // startAnimation use messageView.
        ButterKnife.bind(this);

        // fade in and out alternately, forever
        fadeIn = new AlphaAnimation(0, 1);
        // 1200 ms per fade, so one full dim-and-brighten cycle takes 2.4 s.
        fadeIn.setDuration(1200);
        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // fadeOut is assigned below, but this only runs once fadeIn ends, by which point
                // it is set.
                messageView.startAnimation(fadeOut);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setDuration(1200);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                messageView.startAnimation(fadeIn);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Started in the constructor, before the dialog is shown.
        messageView.startAnimation(fadeIn);
    }

    public static class LoadingDialogBuilder {

        private TBDialogLoading dialog;

        public LoadingDialogBuilder(Context context) {
            dialog = new TBDialogLoading(context);
            // Not cancelable, so the back key and outside taps leave it up.
            dialog.setCancelable(false);
        }

        public TBDialogLoading create() {
            return dialog;
        }
    }
}
