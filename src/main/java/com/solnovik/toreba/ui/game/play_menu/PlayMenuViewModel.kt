/*
 * Shows the play timer's remaining time to the view as LiveData and passes purchase start requests
 * to the crane state data source. The timer is collected in viewModelScope, so updates stop when
 * the view model is cleared, and the sound effect player is released at the same point.
 */
package com.solnovik.toreba.ui.game.play_menu

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.solnovik.toreba.sound.SoundEffectPlayer
import app.util.DebugLog
import com.solnovik.toreba.data.crane_state.CraneStateDataSource
import com.solnovik.toreba.domain.game.play_menu.PlayTimer
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class PlayMenuViewModel(
    private val craneStateDataSource: CraneStateDataSource,
    private val soundEffect: SoundEffectPlayer,
    playTimer: PlayTimer
) : ViewModel() {

    // region time left
    private val timeLeft = MutableLiveData<Int>()
    fun getTimeLeft(): LiveData<Int> = timeLeft
    // endregion

    // ViewModelの初期化
    init {
        DebugLog.logVerbose("init PlayMenuViewModel")
        // Each value emitted by remainingTime is copied into timeLeft for the view to observe.
        playTimer.remainingTime
            .onEach { timeLeft.value = it }
            .launchIn(viewModelScope)
    }

    fun resetCraneState() {
        craneStateDataSource.sendPurchaseStart()
    }

    // ViewModelの破棄
    override fun onCleared() {
        super.onCleared()
        DebugLog.logVerbose("cleared PlayMenuViewModel")
        // Releases the sound effect player when the view model is cleared.
        soundEffect.release()
    }

}
