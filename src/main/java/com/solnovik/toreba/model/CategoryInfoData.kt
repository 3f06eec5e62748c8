/*
 * Serializable record pairing tag entries from key "0" with a string-to-string map from key "2".
 */
package com.solnovik.toreba.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Key "2" has no default, so default Json settings reject input that lacks it, while a missing "0"
 * leaves tagInfo null.
 */
@Serializable
data class CategoryInfoData(
    @SerialName("0")
    val tagInfo: List<TagInfo>? = null,
    @SerialName("2")
    val category: Map<String, String>?,
) {
    /**
     * Every field defaults to null, so any of them may be absent from a tag entry.
     */
    @Serializable
    data class TagInfo(
        val display: Int? = null,
        val name: String? = null,
        val priority: Int? = null,
        val tag: String? = null
    )
}
