package com.solnovik.toreba.view;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageButton;

import com.solnovik.toreba.android.R;
import com.solnovik.toreba.d.CraneApi;
import com.solnovik.toreba.sound.TBSoundEffect;

import app.util.RectUtils;

/**
 * The play screen's single crane button. What a touch does follows the machine's state: at the
 * start position a release inside the button pays for a play, while the crane may move right or
 * back it moves as long as the button is held, and during the catch it does nothing.
 */
public class PlayButton extends AppCompatImageButton {
    private static final int START = 205;
    private static final int CATCH = 242;
    private static final int RIGHT = 253;
    private static final int DEPTH = 254;

    private final CraneApi craneApi;
    private final TBSoundEffect soundEffect;
    private volatile int mode = START;

    public PlayButton(Context context, Handler handler, CraneApi craneApi, TBSoundEffect soundEffect) {
        super(context);
        this.craneApi = craneApi;
        this.soundEffect = soundEffect;
        setImageResource(R.drawable.button_play);
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        press();
                        return true;
                    case MotionEvent.ACTION_UP:
                        release(RectUtils.isInside(v.getWidth(), v.getHeight(), event.getX(), event.getY()));
                        return true;
                    case MotionEvent.ACTION_CANCEL:
                        release(false);
                        return true;
                }
                return false;
            }
        });
    }

    public void setSize(int width, int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = width;
        params.height = height;
        setLayoutParams(params);
    }

    /**
     * Takes the machine's new state and gives the camera to show for it: 1 front, 2 side, -1 no
     * change.
     */
    public int resolveIndex(int state) {
        switch (state) {
            case START:
            case RIGHT:
                mode = state;
                return -1;
            case CATCH:
                mode = state;
                return 1;
            case DEPTH:
                mode = state;
                return 2;
            default:
                return -1;
        }
    }

    private void press() {
        if (mode == RIGHT) {
            soundEffect.play(TBSoundEffect.seList.right, false);
            craneApi.right();
        } else if (mode == DEPTH) {
            soundEffect.play(TBSoundEffect.seList.right, false);
            craneApi.back();
        }
    }

    private void release(boolean inside) {
        if (mode == START && inside) {
            soundEffect.play(TBSoundEffect.seList.coin, false);
            craneApi.credit();
        } else if (mode == RIGHT || mode == DEPTH) {
            craneApi.buttonUp();
        }
    }
}
