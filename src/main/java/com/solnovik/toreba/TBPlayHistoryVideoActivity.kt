/*
 * Plays the video at the url intent extra in playerView with ExoPlayer, and playback starts as
 * soon as onCreate has prepared the source. The player lives from onCreate until onDestroy
 * releases it, and the close button and Back both just finish the activity.
 */
package com.solnovik.toreba

import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.widget.Button
import com.solnovik.toreba.android.R
import com.solnovik.toreba.util.Logger
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import kotlinx.android.synthetic.main.play_history_video.*

class TBPlayHistoryVideoActivity : TBActivity() {
    private lateinit var player: SimpleExoPlayer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.play_history_video)

        // One bandwidth meter feeds both the adaptive track selection and the data source, so
        // throughput measured while downloading informs which track is picked.
        val bandwidthMeter = DefaultBandwidthMeter()
        val videoTrackSelectionFactory = AdaptiveTrackSelection.Factory(bandwidthMeter)
        val trackSelector = DefaultTrackSelector(videoTrackSelectionFactory)

        player = ExoPlayerFactory.newSimpleInstance(this, trackSelector)
        playerView.setPlayer(player)

        val dataSourceFactory = DefaultDataSourceFactory(this, Util.getUserAgent(this, "toreba"), bandwidthMeter)
        val videoSource = com.google.android.exoplayer2.source.e.b_2(dataSourceFactory)
                .a(Uri.parse(intent.getStringExtra("url")))
        player.prepare(videoSource)
        player.a(true)

        findViewById<Button>(R.id.video_close).setOnClickListener {
            finish()
        }
    }

    // Every key event first goes through playerView.b(), and then the default dispatch decides the
    // result.
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        playerView.b()
        return super.dispatchKeyEvent(event)
    }

    override fun onBackPressed() {
        try {
            finish()
        } catch (ex:Exception) {
            ex.printStackTrace()
            Logger.error(ex.toString())
        }
    }

    override fun onDestroy() {
        Logger.info("TBPlayHistoryVideoActivity destroy")
        // Frees the resources the player holds. onCreate always assigns the lateinit player, so it
        // is set by the time this runs.
        player.release()
        super.onDestroy()
    }

}
