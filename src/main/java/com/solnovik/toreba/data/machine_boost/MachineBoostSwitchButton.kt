/*
 * Holds a switch button's enabled flag and its optional background drawable.
 */
package com.solnovik.toreba.data.machine_boost

import android.graphics.drawable.Drawable

data class MachineBoostSwitchButton(
    val isEnable: Boolean,
    val background: Drawable?
)
