/*
 * Serializable machine-state reply: a numeric code, nullable id and messages, and a nullable map
 * from string keys to Data entries.
 */
package com.solnovik.toreba.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MachineStateData(
    val code: Int,
    val data: Map<String, Data>?,
    val id: String?,
    val messages: String?,
) {
    /**
     * Missing fields decode to false and 0, and isPlaying is read from and written to the
     * is_playing key.
     */
    @Serializable
    data class Data(
        @SerialName("is_playing")
        var isPlaying: Boolean = false,
        var maintenance: Int = 0,
    )
}
