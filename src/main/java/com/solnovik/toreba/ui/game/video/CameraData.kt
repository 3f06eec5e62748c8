/*
 * Serializable holder of an address, port, offset and a mutable channel that defaults to 1.
 */
package com.solnovik.toreba.ui.game.video

import java.io.Serializable

data class CameraData(
    val address: String,
    val port: Int,
    val offset: Int,
    var channel: Int = 1
) : Serializable
