/*
 * Checks the device ID against configured regex patterns and writes the outcome into code and
 * message holders shared with the caller. The ID is fetched only below Android O, so on newer
 * versions, or when fetching throws, deviceId stays null and the code becomes 4 with no matching
 * done. Otherwise each pattern that matches the whole ID is appended to detectionList, and
 * useCase.detectionCode turns that list into the code.
 */
package com.solnovik.toreba.domain.device

import android.os.Build
import com.solnovik.toreba.model.abuse_detection.AbuseDetectionConfigData
import com.solnovik.toreba.model.abuse_detection.AbuseDetectionResultData.ResultData
import kotlin.jvm.internal.Ref

internal class CheckDeviceIdTask(
    private val useCase: AbuseDetectionUseCase,
    private val message: Ref.ObjectRef<String>,
    private val code: Ref.IntRef,
    private val data: AbuseDetectionConfigData.Data.AbuseDetectionItemData,
    private val detectionList: MutableList<String>
) {

    suspend operator fun invoke(): ResultData {
        var deviceId: String? = null
        try {
            // Android O以降ではデバイスIDを取得しない
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                deviceId = useCase.androidIdentifiersRepository.fetchDeviceId()
            }
        } catch (e: Exception) {
            // Only the exception text is kept; deviceId stays null, so the code still becomes 4.
            message.element = e.toString()
        }

        code.element = if (deviceId == null) {
            4
        } else {
            data.checkList.forEach {
                val regex = Regex(it)
                if (regex.matches(deviceId)) {
                    detectionList.add(it)
                }
            }
            useCase.detectionCode(detectionList)
        }
        return ResultData(code.element, message.element, detectionList)
    }
}
