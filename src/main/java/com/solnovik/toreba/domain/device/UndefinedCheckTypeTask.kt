/*
 * Answers an unknown check type with a fixed message, passing the current code and detection list
 * through unchanged.
 */
package com.solnovik.toreba.domain.device

import com.solnovik.toreba.model.abuse_detection.AbuseDetectionResultData.ResultData
import kotlin.jvm.internal.Ref

internal class UndefinedCheckTypeTask(
    private val code: Ref.IntRef,
    private val detectionList: MutableList<String>,
) {
    operator fun invoke(): ResultData =
        ResultData(code.element, "CheckType is Undefined.", detectionList)
}
