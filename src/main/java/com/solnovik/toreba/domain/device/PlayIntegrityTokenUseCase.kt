/*
 * Passes the given string to the repository's token check and returns its possibly null answer
 * unchanged, without catching any error.
 */
package com.solnovik.toreba.domain.device

import com.solnovik.toreba.data.playintegrity.PlayIntegrityRepository
import com.solnovik.toreba.domain.SuspendUseCase
import kotlinx.coroutines.CoroutineDispatcher

class PlayIntegrityTokenUseCase(
    private val playIntegrityRepository: PlayIntegrityRepository,
    mainDispatcher: CoroutineDispatcher,
    ) : SuspendUseCase<String, String?>(mainDispatcher) {
    override suspend fun execute(parameters: String): String? = playIntegrityRepository.checkToken(parameters)
}
