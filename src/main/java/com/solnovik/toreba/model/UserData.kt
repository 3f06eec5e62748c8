/*
 * Models a response of status code, messages and nested data; kotlinx serialization decodes it,
 * mapping snake_case keys via SerialName.
 */
package com.solnovik.toreba.model

import java.io.Serializable
import kotlinx.serialization.Serializable as KSerializable
import kotlinx.serialization.SerialName

@KSerializable
data class UserData(
    val code: Int,
    val data: Data,
    val messages: String
) {
    /**
     * presents defaults to an empty list when its key is absent.
     */
    @KSerializable
    data class Data(
        val coin: Int?,
        var presents: ArrayList<Present> = ArrayList(),
        @SerialName("stock_info") val stockInfo: StockInfo?
    ) {
        /**
         * Also java.io.Serializable, so a Present can pass through Java object serialization.
         */
        @KSerializable
        data class Present(
            val coin: String,
            @SerialName("item_json") val itemJson: String?,
            val message: String
        ) : Serializable
        @KSerializable
        data class StockInfo(
            @SerialName("stock_num") val stockNum: Int?
        )
    }
}
