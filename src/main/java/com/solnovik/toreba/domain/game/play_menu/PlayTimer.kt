/*
 * Turns each non-null limit time from the crane state source into a once-per-second countdown
 * exposed as a state flow. The init collector calls run, which cancels any active countdown
 * through stopTimer before launching a new one, so a newer limit replaces the running countdown.
 * stopTimer can also be called from outside to freeze the value.
 */
package com.solnovik.toreba.domain.game.play_menu

import app.util.DebugLog
import com.solnovik.toreba.data.crane_state.CraneStateDataSource
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class PlayTimer(
    craneStateDataSource: CraneStateDataSource,
    mainDispatcher: CoroutineDispatcher,
    private val defaultDispatcher: CoroutineDispatcher
) {
    private val scope = CoroutineScope(SupervisorJob() + mainDispatcher)

    /**
     * Null until the first limit event arrives; after that it keeps the last second written, even
     * once the countdown ends or is stopped.
     */
    private val _remainingTime = MutableStateFlow<Int?>(null)
    val remainingTime = _remainingTime.asStateFlow()

    private var job: Job? = null

    init {
        craneStateDataSource.limitTimeFlow
            .onEach { event ->
                val limitTime = event?.content ?: return@onEach
                // limit time arrives in milliseconds, the countdown runs in seconds
                run(limitTime / 1000)
            }
            .launchIn(scope)
    }

    fun stopTimer() {
        DebugLog.logInfo("stop")
        if (job?.isActive == true) job?.cancel()
    }

    private suspend fun run(limitTime: Int) {
        stopTimer()

        job = scope.launch(defaultDispatcher) {
            // Integer division makes 30500 ms into 30, so the values 30 down to 0 are written, 31
            // values about one second apart.
            for (time in limitTime downTo 0) {
                if (!isActive) break
                _remainingTime.value = time

                delay(1000)
            }
        }
    }
}
