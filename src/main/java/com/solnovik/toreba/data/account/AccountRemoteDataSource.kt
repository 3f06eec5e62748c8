/*
 * Sends account login and registration requests as form-encoded POSTs and decodes each reply into
 * a LoginResultData. Both public methods build the same set of form fields from a
 * LoginRequestParam, including an MD5 of the device MAC address from computeMd5. Each picks a
 * password or Google endpoint from whether the password is empty. Each builds the request on
 * mainDispatcher and switches to ioDispatcher only for the blocking HTTP call through the shared
 * ApiClient.client.
 */
package com.solnovik.toreba.data.account

import app.util.HashUtils
import com.solnovik.toreba.data.ApiClient
import com.solnovik.toreba.data.WebContents
import com.solnovik.toreba.data.WebUrls
import com.solnovik.toreba.model.LoginResultData
import com.solnovik.toreba.util.extensions.createJson
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import okhttp3.FormBody
import okhttp3.Request

/**
 * Two dispatchers are injected: one runs request building and JSON decoding, the other runs the
 * blocking OkHttp execute call.
 */
class AccountRemoteDataSource(
    private val mainDispatcher: CoroutineDispatcher,
    private val ioDispatcher: CoroutineDispatcher
) {
    /**
     * Thrown when the HTTP response has no body to decode.
     */
    class AccountRemoteDataSourceException(message: String): Exception(message)

    /**
     * Returns an empty string instead of a hash when the MAC address is null, blank or starts with
     * "error: ", so the mac_md5 field is always present. For example, null gives "" and "error: x"
     * gives "".
     */
    private fun computeMd5(macAddress: String?) =
        if (!macAddress.isNullOrBlank() && !macAddress.startsWith("error: ")) {
            HashUtils.computeHash(macAddress, "MD5")
        } else {
            ""
        }

    /**
     * Suspends until the server replies and returns the decoded LoginResultData. Network and
     * decoding exceptions propagate to the caller.
     */
    suspend fun login(
        param: LoginRequestParam
    ) = withContext(mainDispatcher) {
        val json = Json.createJson()
        val url = WebUrls.buildUrl(
            when {
                // An empty password selects the Google login endpoint. For example, password ""
                // builds the ApiGoogleLogin URL, while "abc" builds ApiDefaultLogin.
                param.password.isNotEmpty() -> WebContents.ApiDefaultLogin
                else -> WebContents.ApiGoogleLogin
            }
        )
        val macAddress = param.deviceData.macAddress
        // The raw address is sent as mac_address alongside its hash. The hash field is empty
        // whenever computeMd5 rejects the raw value.
        val macMd5 = computeMd5(macAddress)
        // Missing SafetyNet and Play Integrity tokens are sent as empty strings. The Widevine data
        // goes as one JSON-encoded field built with the same Json instance used for decoding.
        val loginParam = FormBody.Builder()
            .add("email", param.email)
            .add("password", param.password)
            .add("version", param.appData.appVersion.toString())
            .add("device_id", param.deviceData.deviceId)
            .add("registration_id", param.registrationId)
            .add("api_level", param.deviceData.apiLevel)
            .add("os_version", param.deviceData.osVersion)
            .add("device_name", param.deviceData.deviceName)
            .add("advertising_id", param.deviceData.advertisingId)
            .add("mac_md5", macMd5)
            .add("app_type", param.appData.appType)
            .add("appsflyer_id", param.appsFlyerUId)
            .add("mac_address", macAddress)
            .add("device_id_type", param.deviceData.deviceIdType.string)
            .add("widevine", json.encodeToString(param.deviceData.widevineData))
            .add(
                "google_play_services_available",
                param.googlePlayServicesAvailable
            )
            .add("android_id", param.deviceData.androidId)
            .add("imei", param.deviceData.imei)
            .add(
                "safetynet_attestation", param.safetyNetAttestation ?: ""
            )
            .add(
                "token_playintegrity", param.playIntegrityToken ?: ""
            )
            .add("package_name", param.packageName)
            .build()
        val request = Request.Builder()
            .url(url)
            .post(loginParam)
            .build()
        // execute() blocks the thread, which is why it runs on ioDispatcher. A null body throws
        // AccountRemoteDataSourceException before any decoding.
        val responseString = withContext(ioDispatcher) {
            ApiClient.client.newCall(request).execute().body?.string()
                ?: throw AccountRemoteDataSourceException("Exception occurred login(LoginRequestParam)")
        }
        // Decoding runs back on mainDispatcher. A body that does not match LoginResultData makes
        // kotlinx.serialization throw.
        json.decodeFromString<LoginResultData>(responseString)
    }

    /**
     * Builds the same form fields as login, but posts them to the register endpoints and decodes
     * the same LoginResultData type.
     */
    suspend fun register(
        param: LoginRequestParam
    ) = withContext(mainDispatcher) {
        val json = Json.createJson()
        val url = WebUrls.buildUrl(
            when {
                // As in login, an empty password selects the Google variant, here
                // ApiGoogleRegister.
                param.password.isNotEmpty() -> WebContents.ApiDefaultRegister
                else -> WebContents.ApiGoogleRegister
            }
        )
        val macAddress = param.deviceData.macAddress
        val macMd5 = computeMd5(macAddress)
        val registerParam = FormBody.Builder()
            .add("email", param.email)
            .add("password", param.password)
            .add("version", param.appData.appVersion.toString())
            .add("device_id", param.deviceData.deviceId)
            .add("registration_id", param.registrationId)
            .add("api_level", param.deviceData.apiLevel)
            .add("os_version", param.deviceData.osVersion)
            .add("device_name", param.deviceData.deviceName)
            .add("advertising_id", param.deviceData.advertisingId)
            .add("mac_md5", macMd5)
            .add("app_type", param.appData.appType)
            .add("appsflyer_id", param.appsFlyerUId)
            .add("mac_address", macAddress)
            .add("device_id_type", param.deviceData.deviceIdType.string)
            .add("widevine", json.encodeToString(param.deviceData.widevineData))
            .add(
                "google_play_services_available",
                param.googlePlayServicesAvailable
            )
            .add("android_id", param.deviceData.androidId)
            .add("imei", param.deviceData.imei)
            .add(
                "safetynet_attestation", param.safetyNetAttestation ?: ""
            )
            .add(
                "token_playintegrity", param.playIntegrityToken ?: ""
            )
            .add("package_name", param.packageName)
            .build()
        val request = Request.Builder()
            .url(url)
            .post(registerParam)
            .build()
        // Same blocking call on ioDispatcher as in login. Its exception message names register so
        // the two failures can be told apart.
        val responseString = withContext(ioDispatcher) {
            ApiClient.client.newCall(request).execute().body?.string()
                ?: throw AccountRemoteDataSourceException("Exception occurred register(LoginRequestParam)")
        }
        json.decodeFromString<LoginResultData>(responseString)
    }
}
