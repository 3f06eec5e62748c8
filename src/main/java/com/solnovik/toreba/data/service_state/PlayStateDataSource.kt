/*
 * Asks the server whether play is currently possible for a service and decodes the answer into
 * PlayStateResultData. getPlayState adds user, hardware, version, app and service fields to the
 * service-select parameters and posts them as a form. It runs the blocking call on Dispatchers.IO
 * and decodes on the main dispatcher.
 */
package com.solnovik.toreba.data.service_state

import com.solnovik.toreba.data.ApiClient
import com.solnovik.toreba.data.WebContents
import com.solnovik.toreba.data.WebUrls.buildUrl
import com.solnovik.toreba.util.extensions.createJson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import okhttp3.FormBody
import okhttp3.Request

object PlayStateDataSource {

    /**
     * プレイ可能かどうかの情報を取得します。
     *
     * @param playStateRequestData リクエストに使う情報
     *
     * @return プレイ可能情報を格納しているデータモデルクラスのインスタンス
     */
    suspend fun getPlayState(playStateRequestData: PlayStateRequestData): PlayStateResultData? {
        return withContext(Dispatchers.Main) {
            // リクエストを作成します
            val params = playStateRequestData.serviceSelectParams
            // These assignments overwrite any same-named entries already present in the
            // service-select parameters.
            params["user_id"] = playStateRequestData.userId
            params["hardware_id"] = playStateRequestData.hardwareId
            params["app_version"] = playStateRequestData.appVersion.toString()
            params["app_type"] = playStateRequestData.appType
            params["service_id"] = playStateRequestData.serviceId

            val body = FormBody.Builder()
            // Every map entry, including any extra service-select keys, becomes a form field.
            params.forEach { param ->
                body.add(param.key, param.value)
            }

            val request = Request.Builder()
                .url(buildUrl(WebContents.ApiGetPlayState))
                .post(body.build())
                .build()

            // A null response body makes getPlayState return null instead of throwing.
            val resultBody = withContext(Dispatchers.IO) {
                ApiClient.client.newCall(request).execute().body?.string()
            } ?: return@withContext null

            // レスポンスをデコードします
            val json = Json.createJson()

            // Decoding uses the createJson configuration. Malformed JSON throws a serialization
            // exception rather than returning null.
            json.decodeFromString<PlayStateResultData>(resultBody)
        }
    }
}
