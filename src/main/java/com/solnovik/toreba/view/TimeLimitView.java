package com.solnovik.toreba.view;

import android.content.Context;
import android.os.Handler;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Counts the play's remaining seconds down to 0, one a second, on the handler's thread.
 */
public class TimeLimitView extends AppCompatTextView {
    private final Handler handler;
    private int seconds = 0;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            setText(String.valueOf(seconds));
            if (seconds > 0) {
                seconds--;
                handler.postDelayed(this, 1000);
            }
        }
    };

    public TimeLimitView(Context context, Handler handler) {
        super(context);
        this.handler = handler;
    }

    /**
     * Safe from any thread: restarts the count from seconds.
     */
    public void setSeconds(final int seconds) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                handler.removeCallbacks(tick);
                TimeLimitView.this.seconds = seconds;
                tick.run();
            }
        });
    }

    public void stop() {
        handler.removeCallbacks(tick);
    }
}
