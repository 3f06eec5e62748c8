/*
 * Returns the result of the view model's tutorial count use case, called with Unit.
 */
package com.solnovik.toreba.ui.game

class TutorialCountLoader(private val viewModel: GameViewModel) {
    suspend operator fun invoke() = viewModel.tutorialCountUseCase(Unit)
}
