/*
 * Maps integer integrity response codes to named cases; fromValue scans the entries in declaration
 * order and falls back to Undefined when nothing matches.
 */
package com.solnovik.toreba.data.playintegrity

enum class PlayIntegrityResponseCode(val value: Int) {
    Available(0),

    BlockingDevice(101),

    NonBlockingDevice(102),

    UnavailableVersion(201),

    Unavailable(202),

    /**
     * Undefined also owns code 1, so fromValue(1) returns the same case as an unmatched code such
     * as 999.
     */
    Undefined(1);

    companion object {
        /** Unknown values map to [Undefined]. */
        fun fromValue(value: Int): PlayIntegrityResponseCode {
            return values().firstOrNull { it.value == value } ?: Undefined
        }
    }
}
