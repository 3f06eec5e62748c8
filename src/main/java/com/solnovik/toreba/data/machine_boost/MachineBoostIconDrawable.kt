/*
 * Pairs the animated active boost icon with its static inactive image.
 */
package com.solnovik.toreba.data.machine_boost

import android.graphics.drawable.Drawable
import com.linecorp.apng.ApngDrawable

data class MachineBoostIconDrawable(
    val active: ApngDrawable,
    val inActive: Drawable
)
