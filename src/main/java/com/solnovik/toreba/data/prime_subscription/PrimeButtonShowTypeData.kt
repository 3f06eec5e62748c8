/*
 * Serializable pair of an integer code and a nullable payload, whose integer comes from the JSON
 * key show_type.
 */
package com.solnovik.toreba.data.prime_subscription

import kotlinx.serialization.Serializable
import kotlinx.serialization.SerialName

@Serializable
data class PrimeButtonShowTypeData(
    val code: Int,
    val `data`: Data?
) {
    @Serializable
    data class Data(
        @SerialName("show_type")
        val showType: Int
    )
}
