/*
 * Holds a present payload that kotlinx.serialization can decode from JSON and that
 * java.io.Serializable can also carry.
 */
package com.solnovik.toreba.model

import java.io.Serializable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable as KSerializable

@KSerializable
data class CleanPresent(
        var coin: String = "",
        var freePlay: FreePlay? = null,
        var message: String = ""
) : Serializable {
    /**
     * The JSON key limit_day maps to limitDay, and absent fields decode to empty strings.
     */
    @KSerializable
    data class FreePlay(
            var num: String = "",
            @SerialName("limit_day") var limitDay: String = ""
    ) : Serializable
}
