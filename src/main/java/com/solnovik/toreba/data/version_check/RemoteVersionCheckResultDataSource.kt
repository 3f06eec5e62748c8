/*
 * Posts a fixed app version and app type as a form to the version-check endpoint and decodes the
 * JSON reply into VersionCheckResultData. checkVersion runs on the main dispatcher and switches to
 * the IO dispatcher only for the blocking network call, so parsing happens back on the main
 * dispatcher.
 */
package com.solnovik.toreba.data.version_check

import com.solnovik.toreba.data.ApiClient
import com.solnovik.toreba.data.WebContents
import com.solnovik.toreba.data.WebUrls
import com.solnovik.toreba.model.VersionCheckResultData
import com.solnovik.toreba.util.extensions.createJson
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import okhttp3.FormBody
import okhttp3.Request

class RemoteVersionCheckResultDataSource(
    private val mainDispatcher: CoroutineDispatcher,
    private val ioDispatcher: CoroutineDispatcher
) {

    suspend fun checkVersion(): VersionCheckResultData = withContext(mainDispatcher) {
        val body = FormBody.Builder()
            .add("app_version", "141")
            .add("app_type", "android_google")
            .build()
        val request = Request.Builder()
            .url(WebUrls.buildUrl(WebContents.ApiVersionCheck))
            .post(body)
            .build()
        // The blocking HTTP call runs on the IO dispatcher
        val result = withContext(ioDispatcher) {
            // If the response has no body, this throws VersionCheckFailedException, so a null
            // never reaches the decoder.
            ApiClient.client
                .newCall(request)
                .execute()
                .body?.string()
                ?: throw VersionCheckFailedException("checkVersion result is null")
        }
        // Malformed or mismatched JSON throws here and reaches the caller unwrapped.
        Json.createJson().decodeFromString<VersionCheckResultData>(result)
    }

    class VersionCheckFailedException(message: String) : Exception(message)
}
