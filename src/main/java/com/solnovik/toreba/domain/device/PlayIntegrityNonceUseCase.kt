package com.solnovik.toreba.domain.device

import com.solnovik.toreba.data.playintegrity.PlayIntegrityNonceResultData
import com.solnovik.toreba.data.playintegrity.PlayIntegrityNonceUseCaseParam
import com.solnovik.toreba.data.playintegrity.PlayIntegrityRepository
import com.solnovik.toreba.domain.SuspendUseCase
import kotlinx.coroutines.CoroutineDispatcher

class PlayIntegrityNonceUseCase(
    private val playIntegrityRepository: PlayIntegrityRepository,
    mainDispatcher: CoroutineDispatcher,
) : SuspendUseCase<PlayIntegrityNonceUseCaseParam, PlayIntegrityNonceResultData>(mainDispatcher) {
    /**
     * Hands the parameters straight to the repository. Nothing here catches errors, so anything
     * requestNonce throws leaves execute as is.
     */
    override suspend fun execute(parameters: PlayIntegrityNonceUseCaseParam): PlayIntegrityNonceResultData {

        return playIntegrityRepository.requestNonce(parameters)
    }
}
