/*
 * Builds the two camera sources once from the ServiceProperty passed in at creation and keeps the
 * camera channel the screen has picked. The channel starts as Undefined until a caller sets it.
 */
package com.solnovik.toreba.ui.game.video

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.solnovik.toreba.data.ServiceProperty
import com.solnovik.toreba.domain.game.CameraChannel
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject

/**
 * The camera the fragment shows and where each stream comes from: spectators read the viewer
 * stream, the player reads the machine's play stream (offset 0).
 */
class VideoViewModel @AssistedInject constructor(
    application: Application,
    @Assisted service: ServiceProperty
) : AndroidViewModel(application) {

    /**
     * Dagger fills in the Application, and this factory takes the per-screen ServiceProperty that
     * Dagger cannot know.
     */
    @dagger.assisted.AssistedFactory
    interface VideoViewModelFactory {
        fun create(service: ServiceProperty): VideoViewModel
    }

    companion object {
        /**
         * Wraps the assisted factory so that ViewModelProvider can build the model with this
         * screen's service.
         */
        fun createFactory(assistedFactory: VideoViewModelFactory, service: ServiceProperty): ViewModelProvider.Factory {
            return object : ViewModelProvider.Factory {
                /**
                 * The cast is unchecked because create ignores modelClass and returns a
                 * VideoViewModel whatever class is asked for.
                 */
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T = assistedFactory.create(service) as T
            }
        }
    }

    /**
     * This is a plain field, so nothing is notified when it changes; readers see the last value
     * written.
     */
    var cameraChannel = CameraChannel.Undefined

    /**
     * Address, port and channel are read from the service once, here at construction.
     */
    val viewerCameraData = CameraData(service.viewerAddress, service.viewerVideoPort, service.viewerVideoCH)

    val playCameraData = CameraData(service.playVideoAddress, service.playVideoPort, 0)
}
