/*
 * Serializable result with an optional status code and message; both default to null, so an empty
 * object decodes.
 */
package com.solnovik.toreba.data.billing

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.solnovik.toreba.data.billing.BillingDataSource.RegisterSubscriptionResult")
data class RegisterSubscriptionResult(
    val code: Int? = null,
    val messages: String? = null
)
