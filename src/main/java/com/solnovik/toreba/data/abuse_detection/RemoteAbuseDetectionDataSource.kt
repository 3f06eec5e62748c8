/*
 * Sends abuse-detection requests to the server as form-encoded POSTs and decodes the JSON replies
 * into model objects. Each method builds its form body and request on the main dispatcher, then
 * switches to the I/O dispatcher to run the call through ApiClient, read the whole body as text
 * and decode it. Failures from the call, a missing body or decoding propagate to the caller.
 */
package com.solnovik.toreba.data.abuse_detection

import com.solnovik.toreba.data.ApiClient
import com.solnovik.toreba.data.WebContents
import com.solnovik.toreba.data.WebUrls
import com.solnovik.toreba.model.abuse_detection.AbuseDetectionConfigData
import com.solnovik.toreba.model.abuse_detection.EvaluateAbuseDetectionResultData
import com.solnovik.toreba.util.extensions.createJson
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import app.util.DebugLog.logDebug
import okhttp3.FormBody
import okhttp3.Request
import okhttp3.Response

class RemoteAbuseDetectionDataSource(
    private val mainDispatcher: CoroutineDispatcher,
    private val ioDispatcher: CoroutineDispatcher
) {

    suspend fun evaluateAbuseDetection(requestContent: EvaluateAbuseDetectionRequestData): EvaluateAbuseDetectionResultData {
        // The inner withContext's value, returned from inside the use block, becomes this block's
        // value and so the method's result.
        return withContext(mainDispatcher) {

            // The two structured fields travel as nested JSON strings inside the form body, while
            // the rest are sent as plain text, with numbers converted by toString.
            val formBody: FormBody =
                FormBody.Builder().add(
                    "abuse_detection_data_json",
                    Json.createJson().encodeToString(requestContent.abuseDetectionResultData)
                )
                    .add("device_data_json", Json.createJson().encodeToString(requestContent.deviceData))
                    .add("app_version", requestContent.appVersion.toString())
                    .add("app_type", requestContent.appType)
                    .add("api_level", requestContent.apiLevel.toString())
                    .add("os_version", requestContent.osVersion)
                    .add("device_name", requestContent.deviceName)
                    .build()

            val request: Request = Request.Builder()
                .url(WebUrls.buildUrl(WebContents.ApiEvaluateAbuseDetection))
                .post(formBody)
                .build()

            withContext(ioDispatcher) {
                var apiResponse: Response? = null
                try {
                    apiResponse = ApiClient.execute(request)
                    // use closes the response after reading. A null body makes the !! throw, and
                    // malformed or mismatched JSON makes decodeFromString throw; both reach the
                    // catch below.
                    apiResponse.use { response: Response ->
                        val content: String = response.body!!.charStream().readText()
                        return@withContext Json.createJson().decodeFromString<EvaluateAbuseDetectionResultData>(
                            content
                        )
                    }
                } catch (e: Exception) {
                    // Logs the stack trace and rethrows, so callers still receive the original
                    // exception.
                    logDebug(e.stackTraceToString())
                    throw e
                } finally {
                    apiResponse?.close()
                }
            }
        }
    }

    suspend fun getAbuseDetectionConfig(): AbuseDetectionConfigData {
        return withContext(mainDispatcher) {
            // These values are fixed here rather than taken from
            // EvaluateAbuseDetectionRequestData's defaults, so changing one does not change the
            // other.
            val formBody: FormBody =
                FormBody.Builder().add("app_version", "141")
                    .add("app_type", "android_google")
                    .build()
            val request: Request = Request.Builder()
                .url(WebUrls.buildUrl(WebContents.ApiGetAbuseDetectionConfig))
                .post(formBody)
                .build()
            withContext(ioDispatcher) {
                var apiResponse: Response? = null
                // There is no catch here, so failures reach the caller without the debug log that
                // evaluation writes.
                try {
                    apiResponse = ApiClient.execute(request)
                    apiResponse.use { response ->
                        val content: String = response.body!!.charStream().readText()
                        return@withContext Json.createJson().decodeFromString<AbuseDetectionConfigData>(
                            content
                        )
                    }
                } finally {
                    apiResponse?.close()
                }
            }
        }
    }
}
