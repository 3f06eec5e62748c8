/*
 * Maps a server integer to a button mode; a null or unknown value falls back to Invisible.
 */
package com.solnovik.toreba.domain

enum class PrimeButtonShowType(
    val value: Int
) {
    Invisible(0),
    TorebaPrime(1);

    companion object {
        fun fromValue(integer: Int?): PrimeButtonShowType =
            values().firstOrNull { it.value == integer } ?: Invisible
    }
}
