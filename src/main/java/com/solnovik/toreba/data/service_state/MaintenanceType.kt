/*
 * Maps a server maintenance code string to a named service state.
 */
package com.solnovik.toreba.data.service_state

enum class MaintenanceType(val string: String) {
    Normality("0"),
    Maintenance("1"),
    Replenishing1("2"),
    Replenishing2("3"),
    Loading("Loading");

    companion object {
        fun fromValue(value: String): MaintenanceType {
            // Unmatched codes such as "9" fall back to Normality.
            return values().find { it.string == value } ?: Normality
        }
    }
}
