/*
 * Maps each camera channel to an integer code, with zero for Undefined.
 */
package com.solnovik.toreba.domain.game

enum class CameraChannel(val code: Int) {
    Undefined(0),
    Front(1),
    Side(2);

    companion object {}
}
