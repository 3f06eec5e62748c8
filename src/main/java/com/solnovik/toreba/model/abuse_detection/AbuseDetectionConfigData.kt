/*
 * Describes the serializable shape of a JSON configuration response, a numeric code plus a Data
 * object that holds one check entry for each listed device or runtime attribute, all sharing the
 * same item type.
 */
package com.solnovik.toreba.model.abuse_detection

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Neither property has a default, so decoding fails unless both code and data are present.
 */
@Serializable
data class AbuseDetectionConfigData(val code: Int, val data: Data) {

    /**
     * Snake_case JSON keys map to camelCase properties through SerialName, and all sixteen entries
     * are required.
     */
    @Serializable
    data class Data(
        @SerialName("device_id")
        val deviceId: AbuseDetectionItemData,
        val product: AbuseDetectionItemData,
        val manufacturer: AbuseDetectionItemData,
        val brand: AbuseDetectionItemData,
        val device: AbuseDetectionItemData,
        val model: AbuseDetectionItemData,
        val hardware: AbuseDetectionItemData,
        val fingerprint: AbuseDetectionItemData,
        val file: AbuseDetectionItemData,
        val opengl: AbuseDetectionItemData,
        @SerialName("mac_address")
        val macAddress: AbuseDetectionItemData,
        @SerialName("network_operator_name")
        val networkOperatorName: AbuseDetectionItemData,
        @SerialName("build_tags")
        val buildTags: AbuseDetectionItemData,
        @SerialName("installed_package")
        val installedPackage: AbuseDetectionItemData,
        @SerialName("stack_trace")
        val stackTrace: AbuseDetectionItemData,
        @SerialName("binary_runs")
        val binaryRuns: AbuseDetectionItemData
    ) {

        /**
         * Both fields are required, and an empty check_list decodes to an empty list.
         */
        @Serializable
        data class AbuseDetectionItemData(
            @SerialName("is_need_check")
            val isNeedCheck: Boolean,
            @SerialName("check_list")
            val checkList: List<String>
        )
    }
}
