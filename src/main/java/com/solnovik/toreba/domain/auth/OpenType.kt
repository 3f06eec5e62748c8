/*
 * Maps string codes to content-opening modes; null or unknown codes fall back to SettingDependent.
 */
package com.solnovik.toreba.domain.auth

enum class OpenType(val string: String) {
    SettingDependent("0"),
    OutsideApp("1"),
    InsideApp("2"),
    ;

    companion object {
        fun fromString(s: String?): OpenType =  values().firstOrNull { it.string == s } ?: SettingDependent
    }
}
