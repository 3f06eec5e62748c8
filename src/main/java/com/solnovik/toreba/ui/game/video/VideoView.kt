package com.solnovik.toreba.ui.game.video

import android.content.Context
import android.graphics.Color
import android.view.TextureView
import android.view.View
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import storage.PreferenceStorage
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket
import kotlin.concurrent.thread

/**
 * Stands in for the video renderer: it decodes nothing. connect opens a plain TCP connection,
 * sends one line "<offset> <channel>\n" and reads the stream on a background thread; while bytes
 * arrive the view shows a plain frame whose colour tells the camera apart (front blue, side
 * green), dimmed when the high-quality setting is off. A stream that ends or fails without a
 * disconnect call is reported to the listener.
 */
class VideoView(context: Context, private val preferenceStorage: PreferenceStorage) : View(context) {

    interface UnintentionalDisconnectionListener {
        suspend fun onUnintentionalDisconnection()
    }

    /**
     * Kept for the fragment; a plain view has no surface, so it never calls it.
     */
    var surfaceTextureListener: TextureView.SurfaceTextureListener? = null

    /**
     * There is no surface to wait for, so a stream can start at once.
     */
    val isAvailable = true

    private var listener: UnintentionalDisconnectionListener? = null

    /**
     * The legacy video screens watch these: whether a stream has delivered bytes, and how many
     * bytes have arrived; the plain frame is never rotated.
     */
    @Volatile
    var readFinished = false
        private set
    @Volatile
    var totalInputSize = 0L
        private set
    @JvmField
    val isRotated = false

    @Volatile
    private var socket: Socket? = null

    fun setUnintentionalDisconnectionListener(listener: UnintentionalDisconnectionListener) {
        this.listener = listener
    }

    fun clearSurfaceTexture() = setBackgroundColor(Color.BLACK)

    /**
     * The plain frame always fills the view, so there is no surface to size or scale.
     */
    fun applyVideoScale(width: Int, height: Int) = Unit

    fun setSurfaceSize(width: Int, height: Int) = Unit

    fun connect(address: String, port: Int, offset: Int, channel: Int) {
        disconnect()
        val current = Socket()
        socket = current
        val alpha = if (preferenceStorage.getCameraSetting()) 0xFF else 0x99
        val frame = when (channel) {
            1 -> Color.argb(alpha, 0x20, 0x40, 0xA0)
            2 -> Color.argb(alpha, 0x20, 0x90, 0x40)
            else -> Color.argb(alpha, 0x60, 0x60, 0x60)
        }
        thread(isDaemon = true, name = "video $address:$port") {
            try {
                current.connect(InetSocketAddress(address, port))
                current.getOutputStream().write("$offset $channel\n".toByteArray())
                val input = current.getInputStream()
                val buffer = ByteArray(4096)
                var read = input.read(buffer)
                if (read >= 0) {
                    readFinished = true
                    post { if (socket === current) setBackgroundColor(frame) }
                    while (read >= 0) {
                        totalInputSize += read
                        read = input.read(buffer)
                    }
                }
            } catch (e: Exception) {
                // reported below unless disconnect closed the socket
            }
            // disconnect clears the field before it closes the socket.
            if (socket === current) {
                socket = null
                current.close()
                post { setBackgroundColor(Color.BLACK) }
                listener?.let { MainScope().launch { it.onUnintentionalDisconnection() } }
            }
        }
    }

    fun disconnect() {
        val current = socket ?: return
        socket = null
        try {
            current.close()
        } catch (e: IOException) {
        }
        setBackgroundColor(Color.BLACK)
    }
}
