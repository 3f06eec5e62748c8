/*
 * Serializable holder for the integer code returned by an abuse-detection evaluation.
 */
package com.solnovik.toreba.model.abuse_detection

import kotlinx.serialization.Serializable

@Serializable
data class EvaluateAbuseDetectionResultData(
    val code: Int
)
