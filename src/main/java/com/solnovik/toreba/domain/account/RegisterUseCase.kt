/*
 * Registers an account with the same steps as login, differing only in calling accountRegister on
 * the repository. It takes LoginUseCaseParameters and builds a LoginRequestParam, so field
 * defaults and validation match login. The result code decides whether preference storage keeps or
 * loses the email and password.
 */
package com.solnovik.toreba.domain.account

import app.util.GameSession
import com.solnovik.toreba.data.Repository
import com.solnovik.toreba.data.account.LoginRequestParam
import com.solnovik.toreba.data.android_identifiers.AndroidIdentifiersRepository
import com.solnovik.toreba.domain.SuspendUseCase
import com.solnovik.toreba.model.LoginResultData
import kotlinx.coroutines.CoroutineDispatcher
import storage.PreferenceStorage

class RegisterUseCase(
    private val repository: Repository,
    private val androidIdentifiersRepository: AndroidIdentifiersRepository,
    private val preferenceStorage: PreferenceStorage,
    mainDispatcher: CoroutineDispatcher
) : SuspendUseCase<LoginUseCaseParameters, LoginResultData>(mainDispatcher) {
    override suspend fun execute(parameters: LoginUseCaseParameters): LoginResultData {
        // The Int from isGoogleApiAvailable is kept as text and written to GameSession before any
        // check, so it is set even when validation throws below.
        val clientVersion = parameters.isGoogleApiAvailable.toString()
        GameSession.getInstance().clientVersion = clientVersion
        val password = parameters.password ?: preferenceStorage.password
        val email = parameters.email ?: preferenceStorage.email
        if (email.isNullOrEmpty()) throw EmailEmptyException("emailAddress is null or empty.")
        val appsFlyerUniqueId = androidIdentifiersRepository.getAppsFlyerUniqueId()
        // Checked after the email, so a missing email is reported first when both are absent.
        if (appsFlyerUniqueId.isNullOrEmpty()) throw LoginResultNullException(
            "appsFlyerUniqueId is null or empty."
        )
        val param = LoginRequestParam(
            email = email,
            password = password.orEmpty(),
            registrationId = preferenceStorage.registrationId.orEmpty(),
            advertisingId = parameters.deviceData.advertisingId,
            appsFlyerUId = appsFlyerUniqueId,
            googlePlayServicesAvailable = clientVersion,
            deviceData = parameters.deviceData,
            appData = parameters.appData,
            safetyNetAttestation = parameters.safetyNetAttestation,
            playIntegrityToken = parameters.playIntegrityToken,
            packageName = parameters.packageName,
        )
        val loginResultData = repository.accountRegister(param)
        // Keep the account only when the server reports success
        if (loginResultData.code == 0) {
            preferenceStorage.email = email
            // The password may be null here if neither the parameter nor storage had one.
            preferenceStorage.password = password
        } else {
            preferenceStorage.email = null
            preferenceStorage.password = null
        }
        return loginResultData
    }
}
