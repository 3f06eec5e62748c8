/*
 * Preloads one MediaPlayer per seList entry at a volume read from shared preferences, then plays
 * or pauses them by enum value until release2 frees them. A player's slot is its entry's ordinal,
 * which also indexes the resource list in the constructor, so the two orders must match.
 */
package com.solnovik.toreba.sound;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;

import com.solnovik.toreba.android.R;

public class TBSoundEffect {

    /**
     * When the constructor gets a null context it returns before filling this array, leaving every
     * slot null, so play and pause calls do nothing.
     */
    private MediaPlayer[] players = new MediaPlayer[seList.values().length];
    private Context context;

    public TBSoundEffect(Context context) {
        int[] resourceid = {
                R.raw.coin,
                R.raw.bar,
                R.raw.right,
                R.raw.open3,
                R.raw.play_start,
        };
        this.context = context;

        if (this.context == null) {
            return;
        }

        SharedPreferences sp = context.getSharedPreferences("com.solnovik.toreba.android", Context.MODE_PRIVATE);
        float soundVolume = 0;
        // Either mute flag silences every effect; otherwise the volume is the product of the two
        // settings, e.g. 0.5 × 0.8 = 0.4.
        boolean muted = sp.getBoolean("masterMute", false) || sp.getBoolean("seMute", false);
        if (muted) {
            soundVolume = 0;
        } else {
            soundVolume = sp.getFloat("seVolume", 1.0f) * sp.getFloat("masterVolume", 1.0f);
        }

        players = new MediaPlayer[seList.values().length];
        for (int i = 0; i < seList.values().length; i++) {
            players[i] = MediaPlayer.create(context, resourceid[i]);
            players[i].setVolume(soundVolume, soundVolume);
        }
    }

    public void release2() {
        pauseAll();

        for (int i = 0; i < seList.values().length; i++) {
            if (players[i] != null) {
                players[i].stop();
                players[i].reset();
                players[i].release();
                players[i] = null;
            }
        }
        // With the context cleared, later play calls return at once.
        context = null;
    }

    public void play(seList index, boolean repeat) {
        playIndex(index.ordinal(), repeat);
    }

    private void playIndex(int index, boolean repeat) {
        if (context == null || players[index] == null) {
            return;
        }
        // a sound that is already playing gets paused instead
        if (players[index].isPlaying()) {
            pauseIndex(index);
            return;
        }
        // Looping is set on each start, so the same effect can be played looping once and played
        // singly later.
        players[index].setLooping(repeat);
        players[index].start();
    }

    public void pause2(seList index) {
        pauseIndex(index.ordinal());
    }

    private void pauseIndex(int index) {
        if (players[index] != null) {
            if (players[index].isPlaying()) {
                players[index].pause();
            }
        }
    }

    public void pauseAll() {
        for (int i = 0; i < seList.values().length; i++) {
            if (players[i] != null) {
                if (players[i].isPlaying()) {
                    players[i].pause();
                }
            }
        }
    }

    /**
     * Declaration order fixes the ordinals used as indexes into the players and resource arrays.
     */
    public enum seList {
        coin,
        bar,
        right,
        open,
        play_start
    }

}
