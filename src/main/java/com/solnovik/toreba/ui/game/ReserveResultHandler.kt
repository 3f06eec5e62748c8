/*
 * Handles a reservation result by fetching the tutorial count. A failure only posts a refresh
 * event. Otherwise it posts the reserve-success message, and first marks the crane ready when a
 * successful count is zero or less.
 */
package com.solnovik.toreba.ui.game

import common.Event
import common.Resource
import com.solnovik.toreba.android.R

class ReserveResultHandler(private val viewModel: GameViewModel) {
    suspend operator fun invoke() {
        val resource = viewModel.tutorialCountUseCase(Unit)
        if (resource is Resource.Failure) {
            viewModel.refreshEventLive.value = Event(Unit)
            return
        } else if (resource is Resource.Success<Int> && resource.value <= 0) {
            // A null loading value counts as not loading.
            if (viewModel.isLoading.value != true) {
                viewModel.craneReadyLive.value = true
            }
        }
        viewModel.countEventLive.value = Event(R.string.RESERVE_SUCCESS)
    }
}
