/*
 * Serializable crane-state message with call and response flags, an optional id, a method name and
 * a JSON param that is left undecoded.
 */
package com.solnovik.toreba.data.crane_state

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class CraneStateMessageData(
    val call: Boolean,
    val id: Int?,
    val method: String,
    val param: JsonElement,
    val resp: Boolean,
    val type: String,
)
