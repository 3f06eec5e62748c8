/*
 * Reports whether the app has a usable connection. Before Android 10 it checks the active
 * network's connected flag; from Android 10 on it checks that network's transports.
 */
package com.solnovik.toreba.util.extensions

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build

@Suppress("DEPRECATION")
fun Application.isNetworkAvailable(): Boolean {
    val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
        connectivityManager.activeNetworkInfo?.isConnected == true
    } else {
        val capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
        // Only Wi-Fi and cellular count here, so an Ethernet connection or missing capabilities
        // gives false.
        val isWifi = capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ?: false
        val isCellular = capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ?: false
        isWifi || isCellular
    }
}
