/*
 * Gets a Play Integrity nonce from the app's server, and asks Play Integrity for a token tied to a
 * given nonce. getNonce sends device data, app data and the Play services availability flag as a
 * form post, then decodes the JSON reply. getToken builds a token request from the project number
 * and the nonce, then waits for the Play task to finish. Both methods build their requests on
 * mainDispatcher and switch to ioDispatcher for the blocking call.
 */
package com.solnovik.toreba.data.playintegrity

import android.app.Application
import com.solnovik.toreba.BuildConfig
import com.solnovik.toreba.data.ApiClient
import com.solnovik.toreba.data.WebContents
import com.solnovik.toreba.data.WebUrls
import com.solnovik.toreba.util.extensions.createJson
import com.google.android.gms.tasks.Tasks
import com.google.android.play.core.integrity.IntegrityManagerFactory
import com.google.android.play.core.integrity.IntegrityTokenRequest
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import okhttp3.FormBody
import okhttp3.Request

class PlayIntegrityDataSource(
    private val application: Application,
    private val mainDispatcher: CoroutineDispatcher,
    private val ioDispatcher: CoroutineDispatcher
) {
    suspend fun getNonce(param: PlayIntegrityNonceUseCaseParam): PlayIntegrityNonceResultData =
        withContext(mainDispatcher) {
            val requestDeviceDataJson = Json.createJson()
            val requestAppDataJson = Json.createJson()
            val requestBody = FormBody.Builder()
                .add("device_data_json", requestDeviceDataJson.encodeToString(param.deviceData))
                .add("app_data_json", requestAppDataJson.encodeToString(param.appData))
                .add("google_play_services_available", param.googlePlayServicesAvailable.toString())
                .build()
            val request = Request.Builder()
                .url(WebUrls.buildUrl(WebContents.ApiGetPlayIntegrityNonce))
                .post(requestBody)
                .build()

            // The value of this inner block is what getNonce returns.
            withContext(ioDispatcher) {
                val response = ApiClient.execute(request)
                try {
                    response.use {
                        // body!! throws if the response has no body, and a reply that doesn't
                        // decode as PlayIntegrityNonceResultData throws as well; both errors reach
                        // the caller.
                        val result = it.body!!.charStream().readText()
                        Json.createJson().decodeFromString<PlayIntegrityNonceResultData>(result)
                    }
                } finally {
                    response.close()
                }
            }
        }

    suspend fun getToken(nonce: String): String = withContext(mainDispatcher) {
        val request = IntegrityTokenRequest.builder()
            .setCloudProjectNumber(BuildConfig.GOOGLE_PROJECT_NO)
            .setNonce(nonce)
            .build()
        val integrityManager = IntegrityManagerFactory.create(application)
        withContext(ioDispatcher) {
            val response = integrityManager.requestIntegrityToken(request)
            // Tasks.await blocks the thread until the task completes, so it runs on ioDispatcher;
            // if the task fails, it throws instead of returning a token.
            Tasks.await(response).token()
        }
    }
}
