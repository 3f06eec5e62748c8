/*
 * Bundles email, password, device and app identifiers, device and app data, and optional
 * attestation tokens into one immutable value that kotlinx.serialization can encode as a single
 * structured payload.
 */
package com.solnovik.toreba.data.account

import com.solnovik.toreba.model.AppData
import com.solnovik.toreba.model.device.GetDeviceDataUseCaseResult
import kotlinx.serialization.Serializable

/**
 * Only the two token fields have defaults (null), so callers may omit either one; every other
 * field must be given when constructing.
 */
@Serializable
data class LoginRequestParam(
    val email: String,
    val password: String,
    val registrationId: String,
    val advertisingId: String,
    val appsFlyerUId: String,
    val googlePlayServicesAvailable: String,
    val deviceData: GetDeviceDataUseCaseResult,
    val appData: AppData,
    val safetyNetAttestation: String? = null,
    val playIntegrityToken: String? = null,
    val packageName: String,
)
