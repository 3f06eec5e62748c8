/*
 * Serializable nonce response: an integer code and nullable nonce-bearing payload.
 */
package com.solnovik.toreba.data.playintegrity

import kotlinx.serialization.Serializable

@Serializable
data class PlayIntegrityNonceResultData(
    val code: Int,
    val data: Data?
) {
    @Serializable
    data class Data(val nonce: String)
}
