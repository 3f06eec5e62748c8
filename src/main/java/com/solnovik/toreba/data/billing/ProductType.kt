/*
 * Maps a raw product type string to a fixed kind, with UNKNOWN as the fallback.
 */
package com.solnovik.toreba.data.billing

enum class ProductType(val value: String) {
    INAPP("inapp"),
    SUBS("subs"),
    UNKNOWN("unknown"),
    ;

    companion object {
        /**
         * The match is exact and case-sensitive, so null or "Subs" gives UNKNOWN.
         */
        fun fromValue(string: String?): ProductType {
            for (value in ProductType.values()) {
                if (value.value == string) {
                    return value
                }
            }
            return UNKNOWN
        }
    }
}
