/*
 * Serializable enumeration of device-identifier kinds, each pairing its JSON name with a matching
 * string property.
 */
package com.solnovik.toreba.model.device

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Keep each SerialName equal to its constructor string, or encoded JSON and the string property
 * will disagree.
 */
@Serializable
enum class DeviceIdType(val string: String) {
    @SerialName("imei")
    Imei("imei"),

    @SerialName("android_id")
    AndroidId("android_id"),

    @SerialName("widevine_device_id")
    WidevineDeviceId("widevine_device_id"),

    @SerialName("advertising_id")
    AdvertisingId("advertising_id"),

    @SerialName("mac_address")
    MacAddress("mac_address"),

    @SerialName("undefined")
    Undefined("undefined"),

    @SerialName("test")
    Test("test")
}
