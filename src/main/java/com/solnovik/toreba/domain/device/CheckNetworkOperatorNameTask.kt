/*
 * Checks the network operator name against configured regex patterns. If fetching throws, its text
 * goes into the shared message holder, and a null name sets code to 3 with no matching done.
 * Otherwise each pattern that matches the whole name is added to detectionList, and
 * useCase.detectionCode gives the code. The code is stored in the shared holder and returned in
 * the result.
 */
package com.solnovik.toreba.domain.device

import com.solnovik.toreba.model.abuse_detection.AbuseDetectionConfigData
import com.solnovik.toreba.model.abuse_detection.AbuseDetectionResultData.ResultData
import kotlin.jvm.internal.Ref

internal class CheckNetworkOperatorNameTask(
    private val useCase: AbuseDetectionUseCase,
    private val message: Ref.ObjectRef<String>,
    private val code: Ref.IntRef,
    private val data: AbuseDetectionConfigData.Data.AbuseDetectionItemData,
    private val detectionList: MutableList<String>,
) {
    suspend operator fun invoke(): ResultData {
        val networkOperatorName: String? = try {
            useCase.androidIdentifiersRepository.fetchNetworkOperatorName()
        } catch (e: Exception) {
            message.element = e.toString()
            null
        }

        code.element = if (networkOperatorName == null) {
            3
        } else {
            data.checkList.forEach {
                val regex = Regex(it)
                if (regex.matches(networkOperatorName)) detectionList.add(it)
            }
            useCase.detectionCode(detectionList)
        }
        return ResultData(code.element, message.element, detectionList)
    }
}
