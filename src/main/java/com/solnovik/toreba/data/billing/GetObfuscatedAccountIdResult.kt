/*
 * Serializable result pairing an optional code and message with a required data string; decoding
 * fails if data is missing.
 */
package com.solnovik.toreba.data.billing

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.solnovik.toreba.data.billing.BillingDataSource.GetObfuscatedAccountIdResult")
data class GetObfuscatedAccountIdResult(
    val code: Int? = null,
    val messages: String? = null,
    val data: String
)
