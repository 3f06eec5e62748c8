/*
 * Reads the stored email and password back from preference storage as one result, with no network
 * call. Both values may be null, for instance after a failed login or registration has cleared
 * them.
 */
package com.solnovik.toreba.domain.account

import com.solnovik.toreba.domain.UseCase
import kotlinx.coroutines.CoroutineDispatcher
import storage.PreferenceStorage

class GetSuccessfulLoginAccountUseCase(
    private val preferenceStorage: PreferenceStorage,
    defaultDispatcher: CoroutineDispatcher
) : UseCase<Unit, GetSuccessfulLoginAccountUseCaseResult>(defaultDispatcher) {

    override fun execute(parameters: Unit): GetSuccessfulLoginAccountUseCaseResult =
        GetSuccessfulLoginAccountUseCaseResult(
            preferenceStorage.email,
            preferenceStorage.password
        )
}
