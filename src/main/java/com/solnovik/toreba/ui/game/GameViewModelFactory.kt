/*
 * Builds the game view model through its assisted factory from the service property, play-state
 * scheduler and force-leave flag. modelClass is ignored, and the result is cast to T without a
 * check.
 */
package com.solnovik.toreba.ui.game

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.solnovik.toreba.data.ServiceProperty
import com.solnovik.toreba.data.service_state.UpdatePlayStateScheduler

class GameViewModelFactory(
    private val assistedFactory: GameViewModel.AssistedFactory,
    private val property: ServiceProperty,
    private val scheduler: UpdatePlayStateScheduler,
    private val forceLeave: Boolean
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = assistedFactory.create(property, scheduler, forceLeave) as T
}
