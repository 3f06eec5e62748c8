/*
 * Collects several device identifiers, picks the first usable one to build a hashed device id,
 * stores every value on the GameSession singleton and returns them in the result. Each identifier
 * is read inside its own try, so a failure becomes a string "error: " plus the exception class
 * name instead of escaping. A missing value becomes "error: null", because a null interpolates as
 * that text. Every later step treats a value as usable only when it is non-empty and lacks the
 * "error: " prefix.
 */
package com.solnovik.toreba.domain.device

import android.os.Build
import app.util.GameSession
import app.util.HashUtils
import com.solnovik.toreba.data.android_identifiers.AndroidIdentifiersRepository
import com.solnovik.toreba.domain.SuspendUseCase
import com.solnovik.toreba.model.device.DeviceIdType
import com.solnovik.toreba.model.device.GetDeviceDataUseCaseResult
import com.solnovik.toreba.model.device.WidevineData
import kotlinx.coroutines.CoroutineDispatcher

class GetDeviceDataUseCase(
    private val androidIdentifiersRepository: AndroidIdentifiersRepository,
    mainDispatcher: CoroutineDispatcher,
) : SuspendUseCase<Unit, GetDeviceDataUseCaseResult>(mainDispatcher) {
    override suspend fun execute(parameters: Unit): GetDeviceDataUseCaseResult {
        val imei = try {
            // From API 26 (O) upward the repository is never asked, so imei is always "error:
            // null" there and the IMEI branch below can't be chosen.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                "error: ${null}"
            } else {
                @Suppress("DEPRECATION")
                androidIdentifiersRepository.getDeviceId() ?: "error: ${null}"
            }
        } catch (e: Throwable) {
            "error: ${e.javaClass.name}"
        }
        val androidId = try {
            androidIdentifiersRepository.getAndroidId() ?: "error: ${null}"
        } catch (e: Throwable) {
            "error: ${e.javaClass.name}"
        }
        val idfaId = try {
            // orEmpty merges null and empty into one case. The all-zero id is rejected as an error
            // too, so it never becomes a device id.
            androidIdentifiersRepository.getAdvertisingId().orEmpty().let { idfa ->
                if (idfa.isEmpty()) {
                    "error: null or empty"
                } else if (idfa == "00000000-0000-0000-0000-000000000000") {
                    "error: 00000000-0000-0000-0000-000000000000"
                } else {
                    idfa
                }
            }
        } catch (e: Throwable) {
            "error: ${e.javaClass.name}"
        }
        // the MAC address is not collected
        val macAddress = "error: ${null}"
        val wideVineDeviceUniqueId = try {
            androidIdentifiersRepository.getWidevineDeviceUniqueId() ?: "error: ${null}"
        } catch (e: Throwable) {
            "error: ${e.javaClass.name}"
        }
        val wvSecurityLevel = try {
            androidIdentifiersRepository.getWidevineSecurityLevel() ?: "error: ${null}"
        } catch (e: Throwable) {
            "error: ${e.javaClass.name}"
        }
        // Stays Undefined only when the final fallback branch is taken.
        var deviceIdType = DeviceIdType.Undefined;

        // Priority is IMEI, then Widevine id, then Android id, then advertising id. The chosen
        // value is MD5-hashed as "toreba_" + value, so an Android id "abc" hashes "toreba_abc".
        val deviceId: String = if (imei.isNotEmpty() && !imei.startsWith("error: ")) {
            deviceIdType = DeviceIdType.Imei
            HashUtils.computeHash("toreba_$imei", "MD5")
        } else if (wideVineDeviceUniqueId.isNotEmpty() && !wideVineDeviceUniqueId.startsWith("error: ")) {
            deviceIdType = DeviceIdType.WidevineDeviceId
            HashUtils.computeHash("toreba_$wideVineDeviceUniqueId", "MD5")
        } else if (androidId.isNotEmpty() && !androidId.startsWith("error: ")) {
            deviceIdType = DeviceIdType.AndroidId
            HashUtils.computeHash("toreba_$androidId", "MD5")
        } else if (idfaId.isNotEmpty() && !idfaId.startsWith("error: ")) {
            deviceIdType = DeviceIdType.AdvertisingId
            // The "_IDFA" suffix keeps a hash of an advertising id distinct in form from hashes of
            // the other ids.
            HashUtils.computeHash("toreba_$idfaId", "MD5") + "_IDFA"
        } else if (macAddress.isNotEmpty() && !macAddress.startsWith("error: ")) {
            deviceIdType = DeviceIdType.MacAddress
            HashUtils.computeHash("toreba_$macAddress", "MD5") + "_MAC"
        } else {
            // Hashes only the prefix, so every device with no usable id gets the same id, with
            // type Undefined.
            HashUtils.computeHash("toreba_", "MD5") + "_MAC" //In case none of the id is available
        }

        val widevineData = WidevineData(wideVineDeviceUniqueId, wvSecurityLevel)

        // These writes happen before returning, so session readers see the same values as the
        // result. The Android id is stored as sessionToken.
        GameSession.getInstance().apply {
            mac = macAddress
            idfa = idfaId
            this.deviceId = deviceId
            this.imei = imei
            this.sessionToken = androidId
            this.widevineData = widevineData
            this.deviceIdType = deviceIdType
        }

        return GetDeviceDataUseCaseResult(
            deviceId, deviceIdType, imei, widevineData, androidId, idfaId, macAddress
        )
    }

}
