/*
 * Serializable snapshot of a device's identifiers: the chosen deviceId with its DeviceIdType, the
 * individual IMEI, Widevine, Android, advertising and MAC values, plus OS details from Build.
 */
package com.solnovik.toreba.model.device

import android.os.Build
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The Build defaults are read when an instance is created, so decoding JSON that lacks those
 * fields fills them from the decoding device rather than the sender.
 */
@Serializable
data class GetDeviceDataUseCaseResult(
    @SerialName("device_id")
    val deviceId: String,

    @SerialName("device_id_type")
    val deviceIdType: DeviceIdType,

    @SerialName("imei")
    val imei: String,

    @SerialName("widevine")
    val widevineData: WidevineData,

    @SerialName("android_id")
    val androidId: String,

    @SerialName("advertising_id")
    val advertisingId: String,

    @SerialName("mac_address")
    val macAddress: String,

    @SerialName("os_version")
    val osVersion: String = Build.VERSION.RELEASE,

    @SerialName("api_level")
    val apiLevel: String = Build.VERSION.SDK_INT.toString(),

    @SerialName("device_name")
    val deviceName: String = Build.DEVICE,
)
