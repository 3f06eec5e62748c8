/*
 * Maps a string code to a maintenance state; fromValue returns Normality for any code that matches
 * none.
 */
package com.solnovik.toreba.domain.game.service.machine_state

enum class MaintenanceType(val string: String) {
	Normality("0"),
	Maintenance("1"),
	Replenishing1("2"),
	Replenishing2("3");

	companion object {
		fun fromValue(value: String): MaintenanceType {
			MaintenanceType.values().forEach { type ->
				if (type.string == value)
					return type
			}
			return Normality
		}
	}
}
