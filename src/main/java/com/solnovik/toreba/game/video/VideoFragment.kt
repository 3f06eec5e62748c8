/*
 * Shows the camera video stream in a TBH264View, a TextureView, and keeps it connected as the
 * shared GameViewModel directs. Camera events go through applyCameraChannel, which connects at
 * once if the surface exists. If the surface is not ready, a one-shot surface listener connects
 * once the texture becomes available. Channel events switch the channel on the open connection,
 * and close events disconnect. While the game is not active, a coroutine samples the view's total
 * input size each second and asks the game view model to reconnect when the count runs down.
 * onCreate must run before onCreateView because every observer uses both view models.
 */
package com.solnovik.toreba.game.video

import android.content.res.Configuration
import android.graphics.SurfaceTexture
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.solnovik.toreba.FunctionObserver
import com.solnovik.toreba.data.TBServiceData
import com.solnovik.toreba.domain.game.CameraChannel
import com.solnovik.toreba.game.CameraData
import com.solnovik.toreba.game.GameActivity
import com.solnovik.toreba.game.GameViewModel
import com.solnovik.toreba.logging.TBContext
import com.solnovik.toreba.logging.TBLogger
import com.solnovik.toreba.widget.h264.TBH264View

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VideoFragment : Fragment(), CoroutineScope {

    companion object {
        /**
         * Only the service data goes into the arguments bundle, under the key that
         * createVideoViewModel reads back.
         */
        fun createFragment(parameters: VideoArguments): VideoFragment {
            val bundle = Bundle()
            bundle.putSerializable("service_data_key", parameters.getServiceData())

            return VideoFragment().apply { arguments = bundle }
        }
    }

    /**
     * Created in onCreateView and null before that, so every use goes through a safe call.
     */
    private var videoView: TBH264View? = null
    private lateinit var videoViewModel: VideoViewModel
    private lateinit var gameViewModel: GameViewModel
    private val surfaceListener: SurfaceListener = SurfaceListener()
    /**
     * Total input size recorded at the last check where it grew; each check measures new input
     * against it.
     */
    private var inputSizeUpdate:Long = 0L
    private val coroutineJob = Job()
    /**
     * launch in startVideoCheck uses this context, so the check starts on the main thread as a
     * child of coroutineJob.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + coroutineJob

    /**
     * The running check, if any; startVideoCheck looks at it so that a second check is not
     * launched.
     */
    private var videoCheckJob: Job? = null
    /**
     * Checks without new input left before a reconnect is requested; reset to 5 on new input and
     * after each reconnect.
     */
    private var countDown: Int = 5

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TBContext.context()
        // The hosting activity must be a GameActivity, or this cast throws.
        gameViewModel = (activity as GameActivity).getViewModel()
        videoViewModel = createVideoViewModel()
    }

    /**
     * Throws if the fragment is detached or has no arguments, so it only works for fragments built
     * by createFragment.
     */
    fun createVideoViewModel(): VideoViewModel {
        val activity = activity!!
        val application = activity.application
        val arguments: Bundle = arguments!!
        val serviceData: TBServiceData = arguments.getSerializable("service_data_key") as TBServiceData
        val factory = VideoViewModelFactory(application, serviceData)
        // The factory is used only when this fragment has no VideoViewModel yet; otherwise the
        // stored one is returned.
        return ViewModelProviders.of(this, factory).get(VideoViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val context = context!!
        videoView = TBH264View(context)
        videoView?.surfaceTextureListener = surfaceListener

        // Sizes the view to its parent after the first layout pass.
        videoView?.let { it.viewTreeObserver.addOnGlobalLayoutListener(GlobalLayoutListener(it)) }
        gameViewModel.cameraChannelEvent.observe(viewLifecycleOwner,  Observer {
            if (it != null) {
                var channel: CameraChannel? = it.getContentIfNotHandled()
                if (channel != null) {
                    if(channel == CameraChannel.Undefined){ //undifendを検出したら前回のchannelを反転
                        // Example: a stored Front gives Side; a stored Side or Undefined gives
                        // Front.
                        channel = if(videoViewModel.getChannel()==CameraChannel.Front)
                            CameraChannel.Side
                        else
                            CameraChannel.Front
                    }

                    val data: CameraData = if(gameViewModel.active.value == true){//ゲーム開始後
                        videoViewModel.getPlayCameraData()
                    }else{ //ゲーム開始準備中
                        videoViewModel.getStandbyCameraData()
                    }
                    // Switches channel on the current connection by enum ordinal, with the offset
                    // for the current phase; storing the channel afterwards lets the next
                    // Undefined event flip from it.
                    videoView?.connectToChannel(channel.ordinal, data.getOffset())
                    videoViewModel.setChannel(channel)
                }
            }
        })

        //ゲーム開始時振り分け
        gameViewModel.active.observe(viewLifecycleOwner, Observer {
            // A null value falls to the else branch and cancels the check, the same as a started
            // game.
            if (it == false) {
                startVideoCheck()
            } else {
                //ゲーム開始後動画はvideoCheckしない.
                videoCheckJob?.cancel()
            }
        })
        gameViewModel.maintenanceNormal.observe(viewLifecycleOwner, Observer{
            // The check runs only while maintenance is normal and the game has not started.
            // Otherwise the check is cancelled.
            if (it == true && gameViewModel.active.value == false) {
                startVideoCheck()
            } else {
                videoCheckJob?.cancel()
            }
        })


        // These observers are not tied to the view lifecycle; they stay registered across stop and
        // start and are removed only in onDestroy.
        gameViewModel.cameraEvent.observeForever(connectCameraObserver)
        gameViewModel.cameraCloseEvent.observeForever(disconnectCameraObserver)

        // keeps an observer on maintenanceNormal for the lifetime of the view
        gameViewModel.maintenanceNormal.observe(viewLifecycleOwner, EmptyBooleanObserver)
        return videoView
    }

    override fun onDestroy() {
        super.onDestroy()
        gameViewModel.cameraEvent.removeObserver(connectCameraObserver)
        gameViewModel.cameraCloseEvent.removeObserver(disconnectCameraObserver)
        TBLogger.info("VideoFragment destroy")
    }

     override fun onDestroyView() {
        super.onDestroyView()
     }


    override fun onStart() {
        super.onStart()
        gameViewModel.setControlAction()
        // Only an explicit false starts the check; null leaves it alone.
        if(gameViewModel.active.value == false) {
            startVideoCheck()
        }
    }

    override fun onStop() {
        super.onStop()
        // onStart restarts the check, but the connection dropped here is not restored by this
        // fragment itself.
        videoCheckJob?.cancel()
        videoView?.disconnect()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * The default listener once a surface exists: it prepares and sizes the view but never
     * connects. Returning true from onSurfaceTextureDestroyed lets the TextureView release the
     * texture.
     */
    private inner class SurfaceListener : TextureView.SurfaceTextureListener {
        override fun onSurfaceTextureAvailable(st: SurfaceTexture, width: Int, height: Int) {
            TBLogger.debug("textureAvailable")
            videoView?.initAttacher()
            videoView?.let { it.fitVideoSize(it.width, it.height) }
        }

        override fun onSurfaceTextureSizeChanged(st: SurfaceTexture, width: Int, height: Int) {
            videoView?.let { it.fitVideoSize(it.width, it.height) }
            TBLogger.debug("textureSizeChanged")
        }

        override fun onSurfaceTextureDestroyed(st: SurfaceTexture): Boolean {
            TBLogger.debug("textureDestroyed")
            return true
        }

        override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {

        }
    }

    // sizes the video view to its parent once the first layout pass is done
    class GlobalLayoutListener(private val target: View) : ViewTreeObserver.OnGlobalLayoutListener {

        /**
         * The listener removes itself first, so sizing happens once per registration.
         */
        override fun onGlobalLayout() {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {

                target.viewTreeObserver.removeGlobalOnLayoutListener(this)

            } else {

                target.viewTreeObserver.removeOnGlobalLayoutListener(this)

            }

            // Throws if this listener is attached to any view other than a TBH264View.
            val texture: TBH264View = target as TBH264View

            val parent = (target.getParent()) as? View
            // Without a parent View the listener is already removed, so sizing is skipped for
            // good.
            if (parent != null) {
                target.setLayoutParams(FrameLayout.LayoutParams(parent.width, parent.height))
                texture.setSurfaceSize(parent.width, parent.height)
            }
        }

    }

     fun startVideoCheck() {
         // Repeated triggers from onStart and the observers do not stack checks while one is
         // active.
         if(videoCheckJob != null && videoCheckJob!!.isActive) return
         TBLogger.info("startVideoCheck :" + videoCheckJob?.isActive)

        videoCheckJob = launch {
            withContext(Dispatchers.IO) {
                //video check
                delay(1000)
                while (isActive) {
                    videoView?.let {
                        // Example: baseline 1000 and total 1500 give 500, so countDown resets to 5
                        // and the baseline becomes 1500. If the total stays at 1500, each check
                        // decrements countDown, and the fifth such check triggers a reconnect.
                        val lastInputSize = it.getTotalInputSize() - inputSizeUpdate
                        if( lastInputSize > 0 ) {
                            countDown = 5
                            inputSizeUpdate = it.getTotalInputSize()
                        }else{
                            countDown--
                        }
                        TBLogger.info("totalInputSize "+ it.getTotalInputSize()+ " inputSizeUpdate "+ inputSizeUpdate   +" countDown " + countDown)
                        if (countDown <= 0 ) {
                            // The reconnect request runs on the main thread. countDown is then
                            // reset, so the next request needs another full run of checks without
                            // input.
                            withContext(Dispatchers.Main) {
                                gameViewModel.reconnectCamera()
                            }
                            countDown = 5
                        }
                    }
                    delay(1000)
                }
            }
        }
    }

    /**
     * Connects only when the surface is available and maintenance is normal. Either way the
     * default listener is put back.
     */
    private val connectCameraObserver = FunctionObserver<CameraChannel> {
        TBLogger.info("connectCameraEvent :" + it)
        if (videoView?.isAvailable ?: false) {
            if(gameViewModel.maintenanceNormal.value ?: false) { //接続すべき時だけ接続
                applyCameraChannel(it)
            }
            videoView?.surfaceTextureListener = surfaceListener
        }else{
            // Until the texture exists, a one-shot listener keeps the channel and connects when
            // the surface appears.
            videoView?.surfaceTextureListener = createCameraSurfaceListener(it)
        }

    }

    // camera Close
    private val disconnectCameraObserver = FunctionObserver<Unit> {
        TBLogger.info("disconnectCameraEvent: ")
        videoView?.disconnect()
    }

    /**
     * Picks the camera data for the current phase. Unlike the channel observer, an Undefined
     * channel here keeps the stored channel instead of flipping it. Example: a stored Side gives
     * Side, and a stored Undefined gives Front.
     */
    private fun applyCameraChannel(channel: CameraChannel) {
        val data: CameraData = if (gameViewModel.active.value == true) {
            videoViewModel.getPlayCameraData()
        } else {
            videoViewModel.getStandbyCameraData()
        }
        var newchannel = channel
        if (channel == CameraChannel.Undefined) {
            if (videoViewModel.getChannel() != CameraChannel.Undefined) {
                newchannel = videoViewModel.getChannel()
            } else {
                newchannel = CameraChannel.Front
            }
        }
        videoViewModel.setChannel(newchannel)
        // Opens a full connection with address, port, offset and the channel's ordinal.
        videoView?.connectToCamera(data.getAddress(), data.getPort(), data.getOffset(), newchannel.ordinal)
    }

    private fun createCameraSurfaceListener(channel: CameraChannel): TextureView.SurfaceTextureListener {
        return object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(st: SurfaceTexture, width: Int, height: Int) {
                TBLogger.debug("textureAvailable")
                videoView?.initAttacher()
                // Falls back to 0 for both sizes if the view is gone.
                videoView?.fitVideoSize(videoView?.width ?: 0, videoView?.height ?: 0)
                if (gameViewModel.maintenanceNormal.value ?: false) {
                    applyCameraChannel(channel)
                }
                // Restoring the default listener means this listener connects at most once per
                // camera event.
                videoView?.surfaceTextureListener = surfaceListener
            }

            override fun onSurfaceTextureDestroyed(st: SurfaceTexture): Boolean {
                TBLogger.debug("textureDestroyed")
                return true
            }

            override fun onSurfaceTextureSizeChanged(st: SurfaceTexture, width: Int, height: Int) {
                TBLogger.debug("textureSizeChanged")
                videoView?.fitVideoSize(videoView?.width ?: 0 , videoView?.height ?: 0)
            }

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
            }

        }
    }

    /**
     * Ignores every value; it only keeps maintenanceNormal observed for the view's lifetime.
     */
    private object EmptyBooleanObserver : Observer<Boolean> {
        override fun onChanged(t: Boolean?) {}
    }


}
