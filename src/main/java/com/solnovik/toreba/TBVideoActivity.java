package com.solnovik.toreba;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.solnovik.toreba.android.R;
import com.solnovik.toreba.d.CraneApi;
import com.solnovik.toreba.ui.game.video.VideoView;
import com.solnovik.toreba.websocket.MessageClient;

import app.util.AnalyticsTracker;
import app.util.GameSession;
import audio.MusicPlayer;
import c2.MusicPlayerFactory;
import storage.PreferenceStorage;

/**
 * Base of the legacy spectate and play screens. It owns the live video, which attachVideoView
 * puts into the layout's videoSize frame after each layout, and the fields the screens keep their
 * session, service-state and crane clients in. Hooks: onSetup when created, onVideoReady for the
 * screen's listeners, playBgmIfNeeded on each start, switchToLandscape/Portrait on rotation,
 * onNetworkChanged (on the main thread) with the transport on every capabilities report,
 * onDestroyScreen when destroyed.
 */
public abstract class TBVideoActivity extends TBActivity {
    protected GameSession userSession;
    protected MessageClient messageClient;
    protected MessageClient.MessageListener messageListener;
    protected CraneApi craneApi;
    protected AnalyticsTracker analytics;
    protected SharedPreferences prefs;
    protected VideoView videoView;

    private String cameraAddress;
    private int cameraPort;
    private int cameraOffset;
    private int channel = 1;
    private ConnectivityManager.NetworkCallback networkCallback;

    @Override
    protected void initialize() {
        onSetup();
    }

    @Override
    protected void setupViews() {
        attachVideoView();
    }

    /**
     * Reads the display size into the session and starts listening to the network.
     */
    protected void onSetup() {
        prefs = getSharedPreferences("com.solnovik.toreba.android", MODE_PRIVATE);
        userSession = GameSession.getInstance();
        userSession.screenWidth = getResources().getDisplayMetrics().widthPixels;
        userSession.screenHeight = getResources().getDisplayMetrics().heightPixels;
        videoView = new VideoView(this, new PreferenceStorage(this));
        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
                final int type = capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                        ? NetworkCapabilities.TRANSPORT_WIFI : NetworkCapabilities.TRANSPORT_CELLULAR;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onNetworkChanged(type);
                    }
                });
            }
        };
        ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).registerDefaultNetworkCallback(networkCallback);
    }

    void attachVideoView() {
        if (videoView.getParent() != null) {
            ((ViewGroup) videoView.getParent()).removeView(videoView);
        }
        ((FrameLayout) findViewById(R.id.videoSize)).addView(videoView, 0,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    protected abstract void onVideoReady();

    @Override
    protected void onStart() {
        super.onStart();
        playBgmIfNeeded();
    }

    /**
     * Plays the machine's music unless it is playing already.
     */
    protected void playBgmIfNeeded() {
        MusicPlayer player = MusicPlayerFactory.create(new PreferenceStorage(this));
        if (!player.isPlaying()) {
            player.play(this, Math.max(MessageClient.getInt("BGMThema"), 1));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!isChangingConfigurations()) {
            onBackgroundStop();
        }
    }

    /**
     * The screen left the foreground: the music stops.
     */
    void onBackgroundStop() {
        MusicPlayerFactory.create(new PreferenceStorage(this)).stop();
    }

    @Override
    protected void onDestroyed() {
        onDestroyScreen();
    }

    protected void onDestroyScreen() {
        // A screen that finished before onSetup ran has nothing to undo.
        if (videoView == null) {
            return;
        }
        disconnectCamera();
        ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).unregisterNetworkCallback(networkCallback);
    }

    @Override
    public void onLandscapeEntered() {
        switchToLandscape();
    }

    @Override
    public void onPortraitEntered() {
        switchToPortrait();
    }

    /**
     * The screen inflates its layout again after this; the video leaves the old one.
     */
    protected void switchToLandscape() {
        ((ViewGroup) videoView.getParent()).removeView(videoView);
    }

    protected void switchToPortrait() {
        ((ViewGroup) videoView.getParent()).removeView(videoView);
    }

    /**
     * The machine went into maintenance or out of it.
     */
    void onPauseChanged(boolean paused) {
    }

    /**
     * networkType is the transport, NetworkCapabilities.TRANSPORT_WIFI or _CELLULAR.
     */
    protected void onNetworkChanged(int networkType) {
    }

    /**
     * Drops and restarts the screen's connections; false when the screen keeps them.
     */
    protected boolean onBackKey() {
        return false;
    }

    /**
     * The screen may drop its connections while the network can take new ones.
     */
    protected boolean canLeave(Context context) {
        return isNetworkAvailable(context);
    }

    /**
     * After the network changed: the screen restarts its connections, or the network error shows.
     */
    protected void restartConnection(Context context) {
        if (!onBackKey()) {
            showNetworkError(context);
        }
    }

    /**
     * Remembers the video server; connectChannel connects to it.
     */
    protected void connectCamera(String address, int port, int offset, int camera) {
        cameraAddress = address;
        cameraPort = port;
        cameraOffset = offset;
    }

    /**
     * Safe from any thread: shows camera channel 1 (front) or 2 (side).
     */
    protected void connectChannel(final int channel) {
        this.channel = channel;
        if (cameraAddress == null) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                videoView.connect(cameraAddress, cameraPort, cameraOffset, channel);
            }
        });
    }

    protected void nextChannel() {
        connectChannel(channel == 1 ? 2 : 1);
    }

    protected void disconnectCamera() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                videoView.disconnect();
            }
        });
    }

    /**
     * While paused the video is hidden.
     */
    protected void setPlaybackPaused(boolean paused) {
        videoView.setVisibility(paused ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Safe from any thread.
     */
    protected void showMessage(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(TBVideoActivity.this, message, Toast.LENGTH_LONG).show();
            }
        });
    }
}
