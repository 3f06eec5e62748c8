package audio

import android.content.Context
import android.media.MediaPlayer
import storage.PreferenceStorage

/**
 * Loops the machine's background music, the raw resource "bgm" + theme number, at the stored BGM
 * volume times the master volume; silent while either is muted.
 */
class MusicPlayer(private val preferenceStorage: PreferenceStorage) {

    private var player: MediaPlayer? = null

    val isPlaying: Boolean
        get() = player?.isPlaying == true

    fun play(context: Context, bgmType: Int) {
        stop()
        // The themes are numbered by the server, so the track is looked up by name.
        val track = context.resources.getIdentifier("bgm$bgmType", "raw", context.packageName)
        if (track == 0) return
        val created = MediaPlayer.create(context, track) ?: return
        created.isLooping = true
        player = created
        applySettings()
        created.start()
    }

    fun stop() {
        player?.release()
        player = null
    }

    fun applySettings() {
        val volume = with(preferenceStorage) {
            if (isMasterMuted || isBgmMuted) 0f else bgmVolume * masterVolume
        }
        player?.setVolume(volume, volume)
    }
}
