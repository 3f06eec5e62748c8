/*
 * Reads a Serializable from a Bundle: typed lookup on Android 13 and later, untyped lookup with a
 * cast on older versions.
 */
package com.solnovik.toreba.util.extensions

import android.os.Build
import android.os.Bundle
import java.io.Serializable

/** Get optional [Serializable] with type Safe */
fun <T : Serializable> Bundle.getSerializableCompat(key: String?, m_class: Class<T>): T? =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        getSerializable(key, m_class)
    } else {
        @Suppress("DEPRECATION")
        getSerializable(key) as T
    }
