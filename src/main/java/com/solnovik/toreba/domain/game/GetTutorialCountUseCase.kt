/*
 * Reads the tutorial count from the repository through the suspend use-case base, using the given
 * dispatcher.
 */
package com.solnovik.toreba.domain.game

import com.solnovik.toreba.data.Repository
import com.solnovik.toreba.domain.SuspendUseCase
import kotlinx.coroutines.CoroutineDispatcher

class GetTutorialCountUseCase(
    private val repository: Repository,
    mainDispatcher: CoroutineDispatcher
) : SuspendUseCase<Unit, Int>(mainDispatcher) {
    override suspend fun execute(parameter: Unit): Int {
        // A null count from the repository throws a NullPointerException rather than returning a
        // default.
        return repository.getTutorialCount()!!
    }
}
