/*
 * Bundles the abuse-detection result and device data for evaluation with app and platform fields;
 * the platform defaults are read from android.os.Build at construction, so they describe the
 * running device unless overridden.
 */
package com.solnovik.toreba.data.abuse_detection

import android.os.Build
import com.solnovik.toreba.model.abuse_detection.AbuseDetectionResultData
import com.solnovik.toreba.model.device.GetDeviceDataUseCaseResult

data class EvaluateAbuseDetectionRequestData(
    val abuseDetectionResultData: AbuseDetectionResultData,
    val deviceData: GetDeviceDataUseCaseResult,
    val appVersion: Int = 141,
    val appType: String = "android_google",
    val apiLevel: Int = Build.VERSION.SDK_INT,
    val osVersion: String = Build.VERSION.RELEASE,
    val deviceName: String = Build.DEVICE,
)
