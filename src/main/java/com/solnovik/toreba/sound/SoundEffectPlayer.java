/*
 * Loads one clip per sound effect category into a single pool when constructed. Each play starts
 * that category's clip and records its stream id, which lets stopAll stop the last stream started
 * for each category. release frees the pool.
 */
package com.solnovik.toreba.sound;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

import com.solnovik.toreba.android.R;

import storage.PreferenceStorage;

/**
 * Plays the sound effects with a SoundPool, at the stored SE volume times the master volume, read
 * on each play; silent while either is muted.
 */
public class SoundEffectPlayer {

    private final PreferenceStorage preferenceStorage;
    private final SoundPool soundPool;
    /** Indexed by SoundEffectCategory.getInt(). */
    private final int[] soundIds = new int[SoundEffectCategory.values().length];
    private final int[] streamIds = new int[soundIds.length];

    public SoundEffectPlayer(PreferenceStorage preferenceStorage, Context context) {
        this.preferenceStorage = preferenceStorage;
        // The stream limit equals the category count, so every category can sound at the same
        // time.
        soundPool = new SoundPool.Builder()
                .setMaxStreams(soundIds.length)
                .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).build())
                .build();
        // A resource's position must equal its category's getInt(), because the loop below uses
        // that value to index both arrays.
        int[] resourceIds = {R.raw.coin, R.raw.bar, R.raw.right, R.raw.open3, R.raw.play_start};
        for (SoundEffectCategory category : SoundEffectCategory.values()) {
            soundIds[category.getInt()] = soundPool.load(context, resourceIds[category.getInt()], 1);
        }
    }

    public void play(SoundEffectCategory category, boolean repeat) {
        // Example: SE volume 0.5 and master volume 0.8 give 0.4 on both channels; either mute
        // gives 0.
        float volume = preferenceStorage.isMasterMuted() || preferenceStorage.isSeMuted()
                ? 0f : preferenceStorage.getSeVolume() * preferenceStorage.getMasterVolume();
        // A loop value of -1 repeats until the stream is stopped, and 0 plays the clip once.
        streamIds[category.getInt()] = soundPool.play(soundIds[category.getInt()], volume, volume, 1, repeat ? -1 : 0, 1f);
    }

    public void stopAll() {
        for (int streamId : streamIds) {
            // Stops the stream last started for each category.
            soundPool.stop(streamId);
        }
    }

    public void release() {
        soundPool.release();
    }
}
