/*
 * Keeps at most one countdown per UUID in a process-wide map and runs each one on a shared
 * coroutine scope. schedule registers the new timer and stops any timer it replaces, then starts
 * the new one. A finished timer removes its own entry only while that entry is still mapped to it,
 * so a newer timer under the same id stays. Each Timer posts its remaining milliseconds to
 * LiveData from a background dispatcher.
 */
package com.solnovik.toreba.ui.game

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.util.DebugLog
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

object CraneNotificationTimer {
    /**
     * SupervisorJob keeps a failure in one timer coroutine from cancelling the other timers.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private val timers = ConcurrentHashMap<UUID, Timer>()

    fun snapshotTimers(): Map<UUID, Timer> = timers.toMap()

    suspend fun schedule(uuid: UUID, duration: Int, interval: Int) {
        lateinit var timer: Timer
        timer = Timer(object : Timer.OnCountFinishListener {
            override fun onCountFinished() {
                timers.remove(uuid, timer)
            }
        })
        timers.put(uuid, timer)?.stop()
        timer.start(duration, interval)
    }

    class Timer(private val onCountFinishListener: OnCountFinishListener) {
        private val countLiveData = MutableLiveData<Int>()
        val count: LiveData<Int> get() = countLiveData

        var isFinished: Boolean = false
            private set

        private var job: Job? = null

        suspend fun start(duration: Int, tickIntervalMills: Int) {
            stop()
            // Integer division: 1000 ms at 20 ms gives 50, so the loop posts 1000, 980 … 0, which
            // is 51 values. An interval of 0 throws ArithmeticException.
            val countMax = duration / tickIntervalMills
            val startTime = System.currentTimeMillis()
            job = scope.launch(Dispatchers.Default) {
                for (i in countMax downTo 0) {
                    if (!isActive) break
                    // Wait until the next tick's scheduled time, measured from the start, to avoid drift
                    val delay = tickIntervalMills - ((System.currentTimeMillis() - startTime) - (countMax - i) * tickIntervalMills)
                    countLiveData.postValue(tickIntervalMills * i)
                    delay(delay)
                }
                isFinished = true
                onCountFinishListener.onCountFinished()
            }
        }

        fun stop() {
            DebugLog.logInfo("stop")
            isFinished = false
            job?.let {
                if (it.isActive) it.cancel()
            }
        }

        interface OnCountFinishListener {
            fun onCountFinished()
        }
    }
}
