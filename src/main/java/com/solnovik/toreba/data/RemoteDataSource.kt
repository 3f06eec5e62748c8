/*
 * Fetches account and game data from a web API with OkHttp and parses the JSON replies with
 * kotlinx.serialization. The suspend methods build each request on mainDispatcher, run the
 * blocking call on ioDispatcher, then parse the reply back on mainDispatcher. getServiceData does
 * no dispatcher switch and blocks whichever thread calls it. The GET methods put the user id and
 * auth key from the shared GameSession instance into the URL path. Failures are handled in
 * different ways: some methods return null, and others throw.
 */
package com.solnovik.toreba.data

import app.util.AnalyticsTracker
import app.util.DebugLog
import app.util.GameSession
import com.solnovik.toreba.util.extensions.createJson
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.int
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.FormBody
import okhttp3.Request

class RemoteDataSource(
    private val mainDispatcher: CoroutineDispatcher,
    private val ioDispatcher: CoroutineDispatcher
) {
    /**
     * Thrown when a reply has no body. getServiceData, getTutorialCount and getUserCoin catch it
     * and return null, while getAuthKey and getTicketData let it propagate.
     */
    class RemoteDataSourceException(message: String) : Exception(message)

    /**
     * The shared session singleton that supplies the device id, user id and auth key for requests.
     */
    private val clientInfo = GameSession.getInstance()

    suspend fun getAuthKey(userId: String) = withContext(mainDispatcher) {
        val body = FormBody.Builder()
            .add("user_id", userId)
            .build()

        val url = WebUrls.buildUrl(WebContents.ApiGetAuthKey)
        val request = Request.Builder().url(url).post(body).build()

        /**
         * Only the body string comes back to mainDispatcher; the blocking execute stays on
         * ioDispatcher.
         */
        val response = withContext(ioDispatcher) {
            val response = ApiClient.client.newCall(request).execute()
            response.body?.string() ?: throw RemoteDataSourceException("Exception occurred getAuthKey(String)")
        }

        val json = Json.parseToJsonElement(response)
        /**
         * Yields null only when "data" is missing. A reply that is not a JSON object, or a "data"
         * that is an object or array, throws.
         */
        return@withContext json.jsonObject["data"]?.jsonPrimitive?.content
    }

    /**
     * Writes the six fixed keys into the caller's params map, overwriting any entries with the
     * same names, and the map stays changed after return. Any failure is sent to analytics and
     * yields null.
     */
    fun getServiceData(hardwareId: String, prizeId: String, params: HashMap<String, String>): ServiceProperty? {
        return try {
            params["app_type"] = "android_google"
            params["app_version"] = "141"
            params["device_id"] = clientInfo.deviceId
            params["user_id"] = clientInfo.userId.toString()
            params["hardware_id"] = hardwareId
            params["prize_id"] = prizeId

            val body = FormBody
                .Builder()
                .run {
                    // Each map entry becomes one form field, in the map's iteration order.
                    for (entry in params) {
                        add(entry.key, entry.value)
                    }
                    build()
                }

            val url = WebUrls.buildUrl(WebContents.ApiGetServiceData)
            val request = Request.Builder().url(url).post(body).build()

            val response = ApiClient.client.newCall(request).execute()
            val responseString = response.body?.string() ?: throw RemoteDataSourceException("invalid response")
            val jsonData = Json.parseToJsonElement(responseString).jsonObject["data"]?.jsonObject
            // A missing "data" or "service_data" is raised here so that the catch below turns it
            // into null.
            val serviceData = jsonData?.get("service_data") ?: throw IllegalArgumentException("data is null")

            Json.createJson().decodeFromJsonElement<ServiceProperty>(serviceData)
        } catch (e: Exception) {
            AnalyticsTracker.recordException("Could NOT get service data", e)
            e.printStackTrace()
            null
        }
    }

    suspend fun getTicketData(timeZoneId: String): ResponseTicketData? {
        return withContext(mainDispatcher) {
            val query = QueryBuilder()
                .append(FieldKeys.TimeZone, timeZoneId)
                .build()

            val url = WebUrls.buildUrl(WebContents.ApiGetTicketData)
            val request = Request
                .Builder()
                .url("$url/${clientInfo.userId}/${clientInfo.authKey}/?$query")
                .build()

            val response = withContext(ioDispatcher) {
                ApiClient.execute(request)
            }
            // use closes the response even when the body is missing and the throw fires.
            val responseBody = response.use {
                it.body?.charStream()?.readText() ?: throw RemoteDataSourceException("Exception occurred getTicketData")
            }
            // Only decoding failures are caught here; network errors and a missing body reach the
            // caller.
            return@withContext try {
                Json.createJson().decodeFromString<ResponseTicketData>(responseBody)
            } catch (e: Exception) {
                DebugLog.logDebug(e.stackTraceToString())
                null
            }
        }
    }

    suspend fun getTutorialCount(): Int? {
        return withContext(mainDispatcher) {
            return@withContext try {
                val url = WebUrls.buildUrl(WebContents.ApiGetUserTutorial) + "/${clientInfo.userId}/${clientInfo.authKey}"
                val request = Request.Builder().url(url).build()
                val response = withContext(ioDispatcher) {
                    val response = ApiClient.client.newCall(request).execute()
                    response.body?.string() ?: throw RemoteDataSourceException("Exception occurred getTutorialCount()")
                }

                val json = Json.parseToJsonElement(response)
                // Missing keys give null. A non-integer tutorial_count makes int throw, and the
                // catch below turns that into null.
                return@withContext json.jsonObject["data"]?.jsonObject?.get("tutorial_count")?.jsonPrimitive?.int
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }

    suspend fun getUserCoin(): Int? {
        return withContext(mainDispatcher) {
            return@withContext try {
                val url = WebUrls.buildUrl(WebContents.ApiGetUserCoin) + "/${clientInfo.userId}/${clientInfo.authKey}/1"
                val request = Request.Builder().url(url).build()
                val response = withContext(ioDispatcher) {
                    val response = ApiClient.client.newCall(request).execute()
                    response.body?.string() ?: throw RemoteDataSourceException("Exception occurred getUserCoin")
                }
                val json = Json.parseToJsonElement(response)
                // intOrNull returns null for a coin value that is not an integer instead of
                // throwing.
                return@withContext json.jsonObject["data"]?.jsonObject?.get("coin")?.jsonPrimitive?.intOrNull
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }
}
