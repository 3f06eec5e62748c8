/*
 * Fetches an integer show type for the prime subscription button from a server endpoint, as a
 * suspend call that implements PrimeSubscriptionApi. The form request is built on mainDispatcher.
 * The blocking HTTP call runs on ioDispatcher, and the returned JSON is parsed back on
 * mainDispatcher. Failures come out as exceptions, never as a null result.
 */
package com.solnovik.toreba.data.prime_subscription

import com.solnovik.toreba.data.ApiClient
import com.solnovik.toreba.data.WebContents
import com.solnovik.toreba.data.WebUrls.buildUrl
import java.io.IOException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.FormBody
import okhttp3.Request

class RemotePrimeButtonShowTypeDataSource(
    private val mainDispatcher: CoroutineDispatcher,
    private val ioDispatcher: CoroutineDispatcher,
) : PrimeSubscriptionApi {
    override suspend fun getPrimeButtonShowType(
        userId: Int,
        appType: String,
        appVersion: String
    ): Int {
        return withContext(mainDispatcher) {
            val builder = FormBody.Builder()
                .add("app_type", "android_google")
                .add("user_id", userId.toString())
                .add("app_version", 141.toString())
            val body = builder.build()
            val request = Request.Builder()
                .url(buildUrl(WebContents.ApiGetPrimeButtonShowType))
                .post(body)
                .build()
            // execute() blocks the calling thread, so it is moved onto ioDispatcher. A null body
            // is turned into IOException, so parsing always receives a string.
            val responseString = withContext(ioDispatcher) {
                ApiClient.client.newCall(request).execute().body?.string()
                    ?: throw IOException("response didn't come")
            }
            val jsonElement: JsonElement = Json.parseToJsonElement(responseString)

            val dataList = jsonElement.jsonObject["data"]?.jsonObject

            // Reads data.show_type as an int, so {"data":{"show_type":2}} yields 2. A missing data
            // object or missing key throws IllegalArgumentException.
            return@withContext dataList?.get("show_type")?.jsonPrimitive?.int
                ?: throw IllegalArgumentException("response doesn't contain the list \"data\" or the list is broken")
        }
    }
}
