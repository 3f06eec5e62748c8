/*
 * Serializable data class carrying a device unique id and security level, mapped from JSON by
 * Gson.
 */
package com.solnovik.toreba.domain.device

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class WidevineData(
    @SerializedName("device_unique_id") val deviceUniqueId: String,
    @SerializedName("security_level") val securityLevel: String
) : Serializable
