/*
 * Sets the maintenance mask type from the enabled flag through the view model.
 */
package com.solnovik.toreba.ui.game

class MaintenanceMaskUpdater(private val viewModel: GameViewModel, private val enabled: Boolean) {
    suspend operator fun invoke() {
        viewModel.maintenanceManager.updateMaintenanceMaskType(enabled)
    }
}
