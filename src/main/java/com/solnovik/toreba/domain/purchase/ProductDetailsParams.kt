/*
 * Serializable product details whose snake_case JSON keys map onto the price micros, currency code
 * and formatted price properties.
 */
package com.solnovik.toreba.domain.purchase

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ProductDetailsParams(
    val productId: String,
    val type: String,
    val name: String,
    val description: String,
    @SerialName("price_amount_micros")
    val priceAmountMicros: Long,
    @SerialName("price_currency_code")
    val priceCurrencyCode: String,
    @SerialName("price")
    val formattedPrice: String
) {
    /**
     * Returns an empty string, so logging an instance shows none of its fields.
     */
    override fun toString(): String {
        return ""
    }
}
