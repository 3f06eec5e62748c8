/*
 * Asks the view model's crane state data source to reload.
 */
package com.solnovik.toreba.ui.game

class CraneStateRefresher(private val viewModel: GameViewModel) {
    operator fun invoke() {
        viewModel.craneStateDataSource.refresh()
    }

}
