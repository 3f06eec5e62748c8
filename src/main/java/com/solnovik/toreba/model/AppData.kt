/*
 * Serializable app version and type, read from or written as the JSON keys app_version and
 * app_type.
 */
package com.solnovik.toreba.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AppData(
    @SerialName("app_version")
    val appVersion: Int,
    @SerialName("app_type")
    val appType: String
)
