/*
 * Sends a login update through the crane state data source every 15 seconds after a first
 * 15-second wait, and adds a play notification while the game session reports playing. The loop
 * ends when the data source reports closed or when stop cancels the job. Calling schedule first
 * stops any running loop before starting a new one.
 */
package com.solnovik.toreba.data.crane_state

import app.util.DebugLog
import app.util.GameSession
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UpdateLoginScheduler(
    private val craneStateDataSource: CraneStateDataSource
) {
    private val initialDelay: Long = 15000
    private val interval: Long = 15000

    private var job: Job? = null

    fun stop() {
        DebugLog.logInfo("stop")
        val value = job ?: return
        if (value.isActive) {
            value.cancel()
        }
    }

    /**
     * This suspends until the loop ends, because withContext waits for the child launched inside
     * it.
     */
    suspend fun schedule() = withContext(Dispatchers.Default) {
        stop()

        job = launch(Dispatchers.Default) {
            delay(initialDelay)
            while (isActive) {
                if (craneStateDataSource.isClosed()) {
                    // This cancels the loop's own job before the break leaves the loop.
                    stop()
                    break
                }
                craneStateDataSource.sendUpdateLogin()
                if (GameSession.getInstance().playing) {
                    craneStateDataSource.sendNotifyPlay()
                }
                delay(interval)
            }
        }
    }
}
