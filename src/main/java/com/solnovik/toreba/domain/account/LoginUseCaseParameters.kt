/*
 * Carries login and registration input. A null email or password makes the use cases fall back to
 * stored values, and appData and packageName have fixed defaults.
 */
package com.solnovik.toreba.domain.account

import com.solnovik.toreba.model.AppData
import com.solnovik.toreba.model.device.GetDeviceDataUseCaseResult

data class LoginUseCaseParameters(
    val email: String? = null,
    val password: String? = null,
    val safetyNetAttestation: String? = null,
    val playIntegrityToken: String? = null,
    val isGoogleApiAvailable: Int,
    val deviceData: GetDeviceDataUseCaseResult,
    val appData: AppData = AppData(141, "android_google"),
    val packageName: String = "com.solnovik.toreba.android"
)
