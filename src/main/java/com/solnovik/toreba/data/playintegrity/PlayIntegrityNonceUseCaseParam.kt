/*
 * Serializable nonce request bundling device data, the Play Services availability result and app
 * data, which uses a default when callers omit it.
 */
package com.solnovik.toreba.data.playintegrity

import com.solnovik.toreba.model.AppData
import com.solnovik.toreba.model.device.GetDeviceDataUseCaseResult
import kotlinx.serialization.Serializable

@Serializable
data class PlayIntegrityNonceUseCaseParam(
    val deviceData: GetDeviceDataUseCaseResult,
    val googlePlayServicesAvailable: Int,
    val appData: AppData = AppData(141, "android_google"),
)
