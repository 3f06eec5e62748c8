/*
 * Returns the result of the view model's user coin use case, called with Unit.
 */
package com.solnovik.toreba.ui.game

class UserCoinLoader(private val viewModel: GameViewModel) {
    suspend operator fun invoke() = viewModel.userCoinUseCase(Unit)
}
