/*
 * Holds a version check reply whose code defaults to null when absent.
 */
package com.solnovik.toreba.model

import kotlinx.serialization.Serializable

@Serializable
data class VersionCheckResultData(
    val code: Int? = null,
    val messages: String
)
