/*
 * Shows a prize's details: either the image of a just-won prize saved in app storage, or a server
 * image built from the prize id and language. onCreate inflates the data-bound layout, stores the
 * IS_GET_PRIZE flag in the binding, then calls setupContentViews. That method attaches touch
 * handlers, calls setupKeyListeners for D-pad handling, and fills in the prize text and image from
 * intent extras. Every close path plays press and release animations, logs an analytics event
 * naming the button, and finishes. Back also finishes.
 */
package com.solnovik.toreba;

import android.content.Intent;
import androidx.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;

import butterknife.ButterKnife;

import com.solnovik.toreba.databinding.TBPrizeDetailBinding;
import com.solnovik.toreba.android.R;
import com.solnovik.toreba.data.WebUrls;
import com.solnovik.toreba.util.Logger;

import app.util.AnalyticsTracker;

public class TBPrizeDetailActivity extends TBActivity {
    private TBPrizeDetailBinding binding;
    private AnalyticsTracker tracker;
    /**
     * Set on a center-key down on the top button and required on the matching up, so a key
     * released after focus arrived mid-press does not close the screen.
     */
    private boolean closePressed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before setupContentViews, which reads its views.
        this.binding = DataBindingUtil.setContentView(this, R.layout.tb_prize_detail);
        this.tracker = AnalyticsTracker.getInstance(this);
        final boolean isGetPrize = this.getIntent().getBooleanExtra("IS_GET_PRIZE", false);
        this.binding.setIsGetPrize(isGetPrize);
        setupContentViews();
    }

    private void setupKeyListeners() {
        // Focus starts on the top button. Left, up and right keep it there, and down moves to the
        // bottom button; the bottom button's up goes to webViewCloseButton.
        this.binding.closeButton.requestFocus();
        this.binding.closeButton.setNextFocusLeftId(R.id.closeButton);
        this.binding.closeButton.setNextFocusUpId(R.id.closeButton);
        this.binding.closeButton.setNextFocusRightId(R.id.closeButton);
        this.binding.closeButton.setNextFocusDownId(R.id.closeButtonBottom);
        this.binding.closeButton.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the center key is handled. Returning false lets the view's own key handling
                // run as well.
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                    switch (event.getAction()) {
                        case KeyEvent.ACTION_DOWN:
                            TBPrizeDetailActivity.this.findViewById(R.id.closeButton).startAnimation(AnimationUtils.loadAnimation(TBPrizeDetailActivity.this, R.anim.button_pressed));
                            TBPrizeDetailActivity.this.closePressed = true;

                            break;
                        case KeyEvent.ACTION_UP:
                            if (TBPrizeDetailActivity.this.closePressed) {
                                TBPrizeDetailActivity.this.closePressed = false;
                                TBPrizeDetailActivity.this.findViewById(R.id.closeButton).startAnimation(AnimationUtils.loadAnimation(TBPrizeDetailActivity.this, R.anim.button_release));
                                Logger.info("onClick");
                                TBPrizeDetailActivity.this.tracker.logButtonSelect("tb_prize_detail_close");
                                TBPrizeDetailActivity.this.finish();
                            }
                            break;
                    }
                }

                return false;
            }
        });
        this.binding.closeButtonBottom.setNextFocusLeftId(this.binding.closeButtonBottom.getId());
        this.binding.closeButtonBottom.setNextFocusUpId(R.id.webViewCloseButton);
        this.binding.closeButtonBottom.setNextFocusRightId(this.binding.closeButtonBottom.getId());
        this.binding.closeButtonBottom.setNextFocusDownId(R.id.closeButtonBottom);
        this.binding.closeButtonBottom.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                    switch (event.getAction()) {
                        case KeyEvent.ACTION_DOWN:
                            TBPrizeDetailActivity.this.findViewById(R.id.closeButtonBottom).startAnimation(AnimationUtils.loadAnimation(TBPrizeDetailActivity.this, R.anim.button_pressed));
                            break;
                        // Unlike the top button, no earlier down is required here; any center-key
                        // up while this button is focused closes the screen.
                        case KeyEvent.ACTION_UP:
                            TBPrizeDetailActivity.this.findViewById(R.id.closeButtonBottom).startAnimation(AnimationUtils.loadAnimation(TBPrizeDetailActivity.this, R.anim.button_release));
                            Logger.info("onClick");
                            TBPrizeDetailActivity.this.tracker.logButtonSelect("tb_prize_detail_close_bottom");
                            TBPrizeDetailActivity.this.finish();
                            break;
                    }
                }

                return false;
            }
        });
    }

    private void setupContentViews() {
        ButterKnife.bind(this);
        this.setupKeyListeners();
        // Returning false lets the touch reach the view's normal handling too. ACTION_UP closes
        // whatever the lift position, and other actions play no animation.
        this.findViewById(R.id.closeButton).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        TBPrizeDetailActivity.this.findViewById(R.id.closeButton).startAnimation(AnimationUtils.loadAnimation(TBPrizeDetailActivity.this, R.anim.button_pressed));
                        break;
                    case MotionEvent.ACTION_UP:
                        TBPrizeDetailActivity.this.findViewById(R.id.closeButton).startAnimation(AnimationUtils.loadAnimation(TBPrizeDetailActivity.this, R.anim.button_release));
                        Logger.info("onClick");
                        TBPrizeDetailActivity.this.tracker.logButtonSelect("tb_prize_detail_close");
                        TBPrizeDetailActivity.this.finish();
                        break;
                }
                return false;
            }
        });
        this.findViewById(R.id.closeButtonBottom).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        TBPrizeDetailActivity.this.findViewById(R.id.closeButtonBottom).startAnimation(AnimationUtils.loadAnimation(TBPrizeDetailActivity.this, R.anim.button_pressed));
                        break;
                    case MotionEvent.ACTION_UP:
                        TBPrizeDetailActivity.this.findViewById(R.id.closeButtonBottom).startAnimation(AnimationUtils.loadAnimation(TBPrizeDetailActivity.this, R.anim.button_release));
                        Logger.info("onClick");
                        TBPrizeDetailActivity.this.tracker.logButtonSelect("tb_prize_detail_close_bottom");
                        TBPrizeDetailActivity.this.finish();
                        break;
                }
                return false;
            }
        });
        Intent intent = this.getIntent();
        // PRIZE_INFO is always passed to the binding, while PRIZE_NAME is read only for a prize
        // that was not just won.
        this.binding.setPrizeInfo(intent.getStringExtra("PRIZE_INFO"));
        if (this.getIntent().getBooleanExtra("IS_GET_PRIZE", false)) {
            // A won prize's image is read from toreba_prizeImage.jpg in the app's files directory.
            String path = this.getFilesDir().getAbsolutePath() + "/toreba_prizeImage.jpg";
            this.binding.prizeImageView.setURI(path);
        } else {
            this.binding.setPrizeName(intent.getStringExtra("PRIZE_NAME"));
            String lang = intent.getStringExtra("LANG");
            // For lang "ja" and PRIZE_ID "123" this gives the base URL plus
            // "/ja/image/prize/123/l/".
            this.binding.prizeImageView.setURL(WebUrls.INSTANCE.getBaseUrl() + "/" + lang + "/image/prize/" + intent.getStringExtra("PRIZE_ID") + "/l/");
        }

        // Runs last, after the content and listeners are set up.
        applyFullscreen();
    }

    @Override
    public void onBackPressed() {
        this.finish();
    }
}
