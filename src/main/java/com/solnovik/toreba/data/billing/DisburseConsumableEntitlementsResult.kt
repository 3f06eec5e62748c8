/*
 * Serializable result with an optional status code and message, each defaulting to null when the
 * encoded input omits it.
 */
package com.solnovik.toreba.data.billing

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.solnovik.toreba.data.billing.BillingDataSource.DisburseConsumableEntitlementsResult")
data class DisburseConsumableEntitlementsResult(
    val code: Int? = null,
    val messages: String? = null
)
