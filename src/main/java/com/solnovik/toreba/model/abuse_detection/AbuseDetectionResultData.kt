/*
 * Kotlinx serialization models for a JSON result of device checks, with one ResultData entry per
 * check and snake_case keys mapped to camelCase properties through SerialName.
 */
package com.solnovik.toreba.model.abuse_detection

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * No property has a default, so decoding throws a missing-field error if any check's key is
 * absent.
 */
@Serializable
data class AbuseDetectionResultData(
    @SerialName("device_id") val deviceId: ResultData,
    val product: ResultData,
    val manufacturer: ResultData,
    val brand: ResultData,
    val device: ResultData,
    val model: ResultData,
    val hardware: ResultData,
    val fingerprint: ResultData,
    val file: ResultData,
    val opengl: ResultData,
    @SerialName("mac_address") val macAddress: ResultData,
    @SerialName("network_operator_name") val networkOperatorName: ResultData,
    @SerialName("build_tags") val buildTags: ResultData,
    @SerialName("installed_package") val installedPackage: ResultData,
    @SerialName("stack_trace") val stackTrace: ResultData,
    @SerialName("binary_runs") val binaryRuns: ResultData
) {

    /**
     * Only message may be omitted from the JSON, decoding to null; code and detection_list are
     * required.
     */
    @Serializable
    data class ResultData(
        val code: Int,
        val message: String? = null,
        @SerialName("detection_list") val detectionList: List<String>
    )
}
