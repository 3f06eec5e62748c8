/*
 * Plays short sound effects through one MediaPlayer per seList entry, each loaded from the raw
 * resource the constructor maps to it. prepare must run with a non-null context before any play,
 * pause or release call, since it creates the players array that the other methods index by enum
 * ordinal. release2 stops and frees every player and clears the context, after which playSound
 * does nothing.
 */
package com.solnovik.toreba.sound;

import android.content.Context;
import android.media.MediaPlayer;

import com.solnovik.toreba.android.R;

public class TorebaSoundEffect {
    private MediaPlayer[] players = null;
    /**
     * max is the sixth constant, so its ordinal 5 sizes both arrays and it has no sound of its
     * own.
     */
    private final int[] soundIds = new int[seList.max.ordinal()];
    private Context context = null;
    public enum seList {
        coin,
        bar,
        right,
        open,
        play_start,
        max;
    }
    public TorebaSoundEffect() {
        soundIds[seList.coin.ordinal()] = R.raw.coin;
        soundIds[seList.bar.ordinal()] = R.raw.bar;
        soundIds[seList.right.ordinal()] = R.raw.right;
        soundIds[seList.open.ordinal()] = R.raw.open3;
        soundIds[seList.play_start.ordinal()] = R.raw.play_start;
    }
    public void prepare(Context context) {
        this.context = context;
        if (this.context!= null) {
            players = new MediaPlayer[seList.max.ordinal()];
            for (int i = 0; i < seList.max.ordinal(); i++) {
                players[i] = MediaPlayer.create(this.context, soundIds[i]);
                players[i].setVolume(1.0f, 1.0f);
            }
        }
    }
    public void release2() {
        pauseAll();
        for (int i = 0; i < seList.max.ordinal(); i++) {
            players[i].stop();
            players[i].release();
            players[i] = null;
        }
        context = null;
    }
    public void playSound(seList target, boolean loop) {
        this.playSoundById(target.ordinal(), loop);
    }
    /**
     * Works as a toggle: a player that is already playing is paused, otherwise it gets the
     * requested loop flag and starts, which after a pause resumes from the paused position.
     * Without a context nothing happens.
     */
    private void playSoundById(int id, boolean loop) {
        if (context!= null) {
            if (players[id].isPlaying()) {
                this.pauseSoundById(id);
            } else {
                players[id].setLooping(loop);
                players[id].start();
            }
        }
    }
    public void pauseSound(seList target) {
        this.pauseSoundById(target.ordinal());
    }

    private void pauseSoundById(int id) {
        if (players[id].isPlaying()) {
            players[id].pause();
        }
    }
    public void pauseAll() {
        for (int i = 0; i < seList.max.ordinal(); i++) {
            if (players[i].isPlaying()) {
                players[i].pause();
            }
        }
    }
}
