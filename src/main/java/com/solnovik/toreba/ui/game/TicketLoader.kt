/*
 * Refreshes tickets first, then asks the view model to show the machine boost.
 */
package com.solnovik.toreba.ui.game

class TicketLoader(private val viewModel: GameViewModel) {
    suspend operator fun invoke() {
        viewModel.ticketManager.refreshTickets()
        viewModel.invokeShowMachineBoost()
    }
}
