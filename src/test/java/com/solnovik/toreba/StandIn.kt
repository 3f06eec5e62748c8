package com.solnovik.toreba

import android.os.Looper
import com.solnovik.toreba.data.WebUrls
import org.robolectric.Shadows.shadowOf
import standin.server.StandInServer

/** The stand-in game server on this machine, started once, with the app pointed at it. */
object StandIn {
    val server: StandInServer by lazy {
        StandInServer.trustStandIn()
        StandInServer().start()
    }

    fun start(): StandInServer {
        server
        WebUrls.setHost("localhost")
        return server
    }

    /** Runs the main looper until [done] holds, for at most [seconds]. */
    fun idleUntil(seconds: Int = 20, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(20)
        }
        return done()
    }
}
