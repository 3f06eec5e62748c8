/*
 * Serializable camera endpoint with address, port and offset, plus a changeable channel that
 * defaults to 1.
 */
package com.solnovik.toreba.game

import java.io.Serializable

data class CameraData(
		val address: String,
		val port: Int,
		val offset: Int,
		var channel: Int = 1
): Serializable
