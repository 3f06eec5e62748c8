/*
 * Holds the identifiers, app version and app type passed to PlayStateDataSource.getPlayState when
 * requesting play state.
 */
package com.solnovik.toreba.data.service_state

import java.util.HashMap

data class PlayStateRequestData(
    val userId: String,
    val hardwareId: String,
    val serviceId: String,
    val appVersion: Int = 141,
    val appType: String = "android_google",
    val serviceSelectParams: HashMap<String, String>
)
