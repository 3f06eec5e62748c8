/*
 * Pairs a device unique ID with a security level, serializable as JSON and, through
 * java.io.Serializable, in bundles.
 */
package com.solnovik.toreba.model.device

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class WidevineData(
    @SerialName("device_unique_id") val deviceUniqueId: String,
    @SerialName("security_level") val securityLevel: String
) : java.io.Serializable
