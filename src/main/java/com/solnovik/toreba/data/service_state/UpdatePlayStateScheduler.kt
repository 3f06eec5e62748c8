/*
 * Polls play state every minute on a background coroutine. When the result has a positive code or
 * a maintenance value of -1, polling ends and one signal is emitted on updates. A failed or null
 * fetch ends polling without emitting anything. schedule() checks and assigns the job on the main
 * dispatcher and won't start a second one while one is active, and stop() cancels it.
 */
package com.solnovik.toreba.data.service_state

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.util.DebugLog

class UpdatePlayStateScheduler(
    private val playStateDataSource: PlayStateDataSource,
    private val playStateRequestData: PlayStateRequestData,
) {

    private var job: Job? = null
    private val intervalMillis = 60 * 1000L

    /**
     * No replay and one buffer slot: tryEmit never suspends, keeps only the newest signal, and
     * late subscribers miss earlier ones.
     */
    private val updateRequests = MutableSharedFlow<Unit>(
        replay = 0,
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    val updates: SharedFlow<Unit> = updateRequests.asSharedFlow()

    fun stop() {
        DebugLog.logInfo("stop")
        job?.takeIf { it.isActive }
            ?.cancel()
    }

    suspend fun schedule() = withContext(Dispatchers.Main) {

        job?.takeIf { it.isActive }
            ?.let { return@withContext }

        job = launch(Dispatchers.Default) {

            while (isActive) {
                val playStateData = try {
                    playStateDataSource.getPlayState(playStateRequestData)
                } catch (e: Exception) {
                    DebugLog.logVerbose("UpdatePlayStateScheduler error")
                    e.printStackTrace()
                    null
                }

                DebugLog.logVerbose("playStateData: $playStateData")

                if (playStateData == null)
                    // Ends the loop without reaching tryEmit, so a failed fetch sends no signal.
                    return@launch stop()

                if (playStateData.code > 0)
                    break

                if (playStateData.data?.maintenance == -1)
                    break

                delay(intervalMillis)
            }

            updateRequests.tryEmit(Unit)

            // Cancels this job itself, after tryEmit so that the signal has already been sent.
            stop()
        }
    }
}
