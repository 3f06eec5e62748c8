/*
 * Runs the remote version check, which takes no input, and returns the data source's result
 * unchanged; the given dispatcher is handed to SuspendUseCase.
 */
package com.solnovik.toreba.domain.version_check

import com.solnovik.toreba.data.version_check.RemoteVersionCheckResultDataSource
import com.solnovik.toreba.domain.SuspendUseCase
import com.solnovik.toreba.model.VersionCheckResultData
import kotlinx.coroutines.CoroutineDispatcher

class VersionCheckUseCase(
    private val remoteVersionCheckResultDataSource: RemoteVersionCheckResultDataSource,
    mainDispatcher: CoroutineDispatcher
) : SuspendUseCase<Unit, VersionCheckResultData>(mainDispatcher) {
    override suspend fun execute(parameters: Unit): VersionCheckResultData =
        remoteVersionCheckResultDataSource.checkVersion()
}
