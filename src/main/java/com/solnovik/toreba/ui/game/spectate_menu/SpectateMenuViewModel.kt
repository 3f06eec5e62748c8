/*
 * Feeds messages from a ReserveFailedMessageCreator, built over the crane-state data source, to
 * the UI as LiveData events. The init block collects the creator's flow in viewModelScope, so
 * collection ends when the ViewModel is cleared.
 */
package com.solnovik.toreba.ui.game.spectate_menu

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import event.Event
import com.solnovik.toreba.data.crane_state.CraneStateDataSource
import com.solnovik.toreba.domain.game.spectate_menu.ReserveFailedMessageCreator
import com.solnovik.toreba.domain.game.spectate_menu.SpectateMessage
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class SpectateMenuViewModel(
    application: Application,
    craneStateDataSource: CraneStateDataSource
) : AndroidViewModel(application) {

    private val _messages = MutableLiveData<Event<SpectateMessage>>()
    private val reserveFailedMessageCreator =
        ReserveFailedMessageCreator(craneStateDataSource, application, viewModelScope)
    /**
     * Read-only view for observers; only this class writes it.
     */
    val messages: LiveData<Event<SpectateMessage>>
        get() = _messages

    init {
        // Re-wrap each unhandled message in a fresh event for the UI
        reserveFailedMessageCreator.messageFlow.onEach {
            // Null flow values and events already consumed are skipped via return@onEach, leaving
            // the last posted value untouched.
            _messages.value = Event(it?.getContentIfNotHandled() ?: return@onEach)
        }.launchIn(viewModelScope)
    }
}
