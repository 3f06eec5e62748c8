/*
 * Hosts a VideoView that shows a camera feed for the game screen, driven by events from the
 * activity's GameViewModel. onCreateView builds the view, sizes it through
 * ParentSizeLayoutListener and subscribes to camera change, connect and disconnect events. A
 * connect event connects at once when the TextureView surface is available. Otherwise a one-shot
 * surface listener waits for the surface, connects, then restores the default listener.
 * applyCameraChannel chooses play or viewer camera data by the loading flag and stores the chosen
 * channel in VideoViewModel, which onChannelSelected reads to toggle channels. An unintentional
 * disconnection schedules a reload after five seconds, with at most one pending at a time.
 */
package com.solnovik.toreba.ui.game.video

import android.graphics.SurfaceTexture
import android.os.Bundle
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import event.Event
import event.EventObserver
import com.solnovik.toreba.data.ServiceProperty
import com.solnovik.toreba.domain.game.CameraChannel
import com.solnovik.toreba.ui.game.GameActivity
import com.solnovik.toreba.ui.game.GameViewModel
import app.util.DebugLog
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import storage.PreferenceStorage

class VideoFragment : Hilt_VideoFragment() {

    companion object {
        /**
         * Stores the service property under the same key that the videoViewModel delegate reads
         * back, so the two keys must stay equal.
         */
        fun newInstance(parameters: VideoFragmentArgs): VideoFragment {
            val bundle = Bundle().also {
                it.putSerializable("service_data_key", parameters.serviceProperty)
            }
            return VideoFragment().also {
                it.arguments = bundle
            }
        }
    }
    /**
     * Created lazily on first access; requireArguments means the fragment must have been built
     * through newInstance, or arguments set some other way, before this is used.
     */
    private val videoViewModel: VideoViewModel by viewModels {
        val ad = requireArguments().getSerializable("service_data_key") as ServiceProperty
        VideoViewModel.createFactory(videoViewModelAssistedFactory, ad)
    }
    private var videoView: VideoView? = null
    /**
     * Taken from the hosting GameActivity in onCreateView, so the fragment expects to be hosted by
     * a GameActivity.
     */
    private lateinit var gameViewModel: GameViewModel

    /**
     * Default listener: re-applies the video scale to the view's current size when the surface
     * appears or resizes, but never connects.
     */
    private val surfaceTextureListener = object : TextureView.SurfaceTextureListener {
        override fun onSurfaceTextureAvailable(surface: SurfaceTexture, i: Int, j: Int) {
            DebugLog.logInfo("textureAvailable")
            videoView?.clearSurfaceTexture()
            videoView?.let { it.applyVideoScale(it.width, it.height) }
        }

        override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, i: Int, j: Int) {
            videoView?.let { it.applyVideoScale(it.width, it.height) }
            DebugLog.logInfo("textureSizeChanged")
        }

        // Returning true lets the TextureView release the SurfaceTexture itself.
        override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
            DebugLog.logInfo("textureDestroyed")
            return true
        }

        override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
    }
    /**
     * With a ready surface it connects only if the camera is reported available. Without one, it
     * installs a listener that connects once the surface appears.
     */
    private val connectCameraEventObserver = EventObserver<CameraChannel> {
        DebugLog.logVerbose("connectCameraEvent :$it")
        if (videoView?.isAvailable == true) {
            if (gameViewModel.isCameraAvailable.value == true) applyCameraChannel(it)
            // Reinstalls the default listener, replacing any one-shot listener left by an earlier
            // connect event.
            videoView?.surfaceTextureListener = surfaceTextureListener
        } else {
            videoView?.surfaceTextureListener = createChannelSurfaceListener(it)
        }
    }
    private val disconnectCameraEventObserver = EventObserver<Unit> {
        DebugLog.logVerbose("disconnectCameraEvent: ")
        videoView?.disconnect()
    }
    /**
     * Pending delayed reload; while it is active, further disconnections are ignored.
     */
    private var disconnectJob: Job? = null
    @Inject
    lateinit var mainDispatcher: CoroutineDispatcher
    @Inject
    lateinit var videoViewModelAssistedFactory: VideoViewModel.VideoViewModelFactory
    @Inject
    lateinit var preferenceStorage: PreferenceStorage

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        app.util.GameSession.getInstance()
        gameViewModel = (activity as GameActivity).viewModel
        videoView = VideoView(requireContext(), preferenceStorage).also {
            it.surfaceTextureListener = surfaceTextureListener
        }
        videoView?.let { it.viewTreeObserver.addOnGlobalLayoutListener(ParentSizeLayoutListener(it)) }
        // Observers are bound to the view lifecycle, so they stop once the view is destroyed.
        gameViewModel.cameraChangeEvent.observe(viewLifecycleOwner, Observer { onChannelSelected(it) })
        gameViewModel.cameraConnectEvent.observe(viewLifecycleOwner, connectCameraEventObserver)
        gameViewModel.cameraDisconnectEvent.observe(viewLifecycleOwner, disconnectCameraEventObserver)
        gameViewModel.isCameraAvailable.observe(viewLifecycleOwner, Observer { onConnectionStateChanged(it) })
        videoView?.setUnintentionalDisconnectionListener(object :VideoView.UnintentionalDisconnectionListener{
            override suspend fun onUnintentionalDisconnection() {
                DebugLog.logVerbose("onDisconnect ${disconnectJob?.isActive}")
                // Example: two disconnections 2 s apart cause one reload, 5 s after the first.
                if (disconnectJob?.isActive == true) return
                // Reload the camera and play data after a five second delay
                disconnectJob = lifecycleScope.launch(mainDispatcher) {
                    delay(5000)
                    gameViewModel.reload()
                }
            }
        })
        return videoView
    }

    override fun onDestroy() {
        super.onDestroy()
        DebugLog.logVerbose("VideoFragment destroy")

    }

    override fun onStart() {
        super.onStart()
        gameViewModel.checkMaintenance()

    }

    override fun onStop() {
        super.onStop()
        DebugLog.logVerbose("onStop videofragment")
        // Disconnects each time the fragment stops; onStart here only checks maintenance and does
        // not reconnect.
        videoView?.disconnect()
    }

    private fun onChannelSelected(event: Event<CameraChannel>?) = event?.getContent()?.let {
        var channel = it
        // Undefined acts as a toggle: a stored Front gives Side, and a stored Side or Undefined
        // gives Front.
        if (channel == CameraChannel.Undefined) {
            channel = if (videoViewModel.cameraChannel == CameraChannel.Front) CameraChannel.Side else CameraChannel.Front
        }
        gameViewModel.reconnectCamera(channel)
        videoViewModel.cameraChannel = channel
    }

    // Connects to the given channel once the surface is available, then restores the default listener
    private fun createChannelSurfaceListener(channel: CameraChannel) = object : TextureView.SurfaceTextureListener {
        override fun onSurfaceTextureAvailable(surface: SurfaceTexture, i: Int, j: Int) {
            DebugLog.logInfo("textureAvailable")
            videoView?.clearSurfaceTexture()
            videoView?.let { it.applyVideoScale(it.width, it.height) }
            if (gameViewModel.isCameraAvailable.value == true) applyCameraChannel(channel)
            // Swapping back means each pending connect event connects at most once.
            videoView?.surfaceTextureListener = surfaceTextureListener
        }

        override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, i: Int, j: Int) {
            DebugLog.logInfo("textureSizeChanged")
            videoView?.let { it.applyVideoScale(it.width, it.height) }
        }

        override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
            DebugLog.logInfo("textureDestroyed")
            return true
        }

        override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
    }
    private fun applyCameraChannel(channel: CameraChannel) {
        // Play data is used only while isLoading is true; viewer data is used otherwise, including
        // when the value is null.
        val cameraData = if (gameViewModel.isLoading.value == true) videoViewModel.playCameraData else videoViewModel.viewerCameraData
        // Fallback order is the given channel, then the stored channel, then Front. For example,
        // Undefined with a stored Side connects to Side.
        val connectChannel = if (channel != CameraChannel.Undefined) channel else {
            if (videoViewModel.cameraChannel != CameraChannel.Undefined) videoViewModel.cameraChannel else CameraChannel.Front
        }
        videoViewModel.cameraChannel = connectChannel
        // The channel is passed as its enum ordinal, so the declaration order of CameraChannel
        // matters to connect.
        videoView?.connect(cameraData.address, cameraData.port, cameraData.offset, connectChannel.ordinal)
    }
    private fun onConnectionStateChanged(it: Boolean) = Unit
}
