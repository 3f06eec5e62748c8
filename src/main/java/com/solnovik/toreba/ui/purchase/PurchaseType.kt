/*
 * Maps a stored string to a purchase kind, falling back to Default for null or unknown values.
 */
package com.solnovik.toreba.ui.purchase

enum class PurchaseType(val value : String) {
    Default("default"),
    Subs("subs");


    companion object {
        fun fromValue(value: String?): PurchaseType {
            return values().find { it.value == value } ?: Default
        }
    }
}
