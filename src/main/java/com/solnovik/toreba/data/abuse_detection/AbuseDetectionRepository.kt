/*
 * Forwards abuse-detection evaluation and config requests straight to the remote data source, with
 * no caching, mapping or error handling, so any exception from the network call reaches the
 * caller.
 */
package com.solnovik.toreba.data.abuse_detection

import com.solnovik.toreba.model.abuse_detection.AbuseDetectionConfigData
import com.solnovik.toreba.model.abuse_detection.EvaluateAbuseDetectionResultData

class AbuseDetectionRepository(
    private val remoteDataSource: RemoteAbuseDetectionDataSource,
) {

    suspend fun evaluateAbuseDetection(requestContent: EvaluateAbuseDetectionRequestData): EvaluateAbuseDetectionResultData {
        return remoteDataSource.evaluateAbuseDetection(requestContent = requestContent)
    }

    suspend fun getAbuseDetectionConfig(): AbuseDetectionConfigData {
        return remoteDataSource.getAbuseDetectionConfig()
    }
}
