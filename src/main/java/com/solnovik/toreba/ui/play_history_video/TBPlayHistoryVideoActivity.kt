/*
 * Plays one video from the URL in the intent's "url" extra, in a full-screen player with a close
 * button. onCreate builds the player, attaches a progressive source and starts playback at once.
 * Key presses bring the controls back, and onDestroy releases the player that onCreate created.
 */
package com.solnovik.toreba.ui.play_history_video

import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Button

import com.solnovik.toreba.android.R
import com.solnovik.toreba.ui.TBActivity
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.MediaItem

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter

import app.util.DebugLog
import app.databinding.PlayHistoryVideoBinding

class TBPlayHistoryVideoActivity : TBActivity() {

    private lateinit var binding: PlayHistoryVideoBinding

    /**
     * Created in onCreate and released in onDestroy, so onDestroy assumes onCreate has run.
     */
    private lateinit var player : SimpleExoPlayer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PlayHistoryVideoBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val cache = DefaultBandwidthMeter.Builder(this).build()
        val trackSelectionFactory = AdaptiveTrackSelection.Factory()
        val trackSelector = DefaultTrackSelector(this, trackSelectionFactory)
        player = SimpleExoPlayer.Builder(this).setTrackSelector(trackSelector).build()

        // The bandwidth meter held in cache is passed as the transfer listener, so it observes the
        // reads made through sources from this factory.
        val dataSourceFactory: DefaultDataSourceFactory = DefaultDataSourceFactory(
            this@TBPlayHistoryVideoActivity,
            Util.getUserAgent(this, "toreba"),
            cache
        )

        // A progressive source reads the URL as a single media file rather than as a segmented
        // stream.
        val videoSource = ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(Uri.parse(intent.getStringExtra("url"))))
        player.setMediaSource(videoSource)
        player.prepare()
        // Playback begins as soon as preparation has buffered enough, without any user action.
        player.setPlayWhenReady(true)
        binding.playerView.player = player

        requireViewById<Button>(R.id.video_close).setOnClickListener(::onCloseClick)
    }

    private fun onCloseClick(view: View) {
        finish()
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Called on every key event before normal dispatch
        binding.playerView.showController()
        return super.dispatchKeyEvent(event)
    }

    override fun onDestroy() {
        DebugLog.logVerbose("TBPlayHistoryVideoActivity destroy")
        // Frees the player's resources; the player must not be used after this call.
        player.release()
        super.onDestroy()
    }

    override fun onBackPressed() {
        try {
            finish()
        } catch(e: Exception) {
            e.printStackTrace()
            DebugLog.logDebug(e.toString())
        }
    }
}
