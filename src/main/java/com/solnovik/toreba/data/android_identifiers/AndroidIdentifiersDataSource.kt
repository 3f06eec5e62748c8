/*
 * Reads device and install identifiers from Android system services, the Google Play advertising
 * ID client, the AppsFlyer SDK, MediaDrm properties and network interfaces. Each one comes from
 * its own suspend method that switches to a coroutine dispatcher before calling the platform. A
 * single shared instance comes from getOrCreate, and it resolves the telephony and Wi-Fi managers
 * once, from the application context, when it is built. The methods share no mutable state and can
 * be called in any order. Several of them report an unsupported SDK level by throwing
 * UnsupportedOperationException rather than returning null.
 */
package com.solnovik.toreba.data.android_identifiers

import android.app.Application
import android.content.Context
import android.media.MediaDrm
import android.net.wifi.WifiManager
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.util.Base64

import com.appsflyer.AppsFlyerLib
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import app.util.DebugLog

import java.net.NetworkInterface
import java.util.Collections
import java.util.UUID

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AndroidIdentifiersDataSource(
    private val application: Application,
) {
    companion object {
        private var instance: AndroidIdentifiersDataSource? = null

        /**
         * The unlocked read returns an existing instance without locking, and the second null
         * check inside the lock stops two threads that both saw null from building two instances.
         * Once an instance exists, the application passed on later calls is ignored.
         */
        fun getOrCreate(application: Application): AndroidIdentifiersDataSource =
            instance?.also {} ?: synchronized(AndroidIdentifiersDataSource::class.java) {
                instance ?: AndroidIdentifiersDataSource(
                    application = application
                ).also { instance = it }
            }
    }

    /**
     * Resolved eagerly at construction, and the cast throws if the service lookup yields null.
     */
    private val telephonyManager =
        application.applicationContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    private val wifiManager =
        application.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager

    suspend fun getAndroidId(): String? = withContext(Dispatchers.Default) {
        return@withContext Settings.Secure.getString(
            application.contentResolver,
            Settings.Secure.ANDROID_ID
        )
    }

    suspend fun getAdvertisingId(): String? = withContext(Dispatchers.Default) {
        return@withContext AdvertisingIdClient.getAdvertisingIdInfo(application).id
    }

    /**
     * Creates a MediaDrm object for the given scheme UUID, reads its device-unique-id byte
     * property and returns it as Base64 with no padding or line breaks. For example, a 32-byte
     * value becomes 43 characters instead of 44. Throws below API 18 before touching MediaDrm.
     */
    suspend fun getWidevineDeviceUniqueId(): String {
        return withContext(Dispatchers.Main) {
            val supportSessionId = Build.VERSION.SDK_INT >= 18
            if (!supportSessionId) {
                throw UnsupportedOperationException("sdk version is lass than 18")
            } else {
                val wideVineUuid: UUID = UUID.fromString("edef8ba9-79d6-4ace-a3c8-27dcd51d21ed")
                val mediaDrm = MediaDrm(wideVineUuid)
                try {
                    val deviceId: ByteArray? = mediaDrm.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID)
                    val res = Base64.encodeToString(
                        deviceId,
                        Base64.NO_PADDING or Base64.NO_WRAP
                    )

                    DebugLog.logDebug("getDeviceUniqueId :$res")

                    res
                } finally {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        mediaDrm.close();
                    } else {
                        mediaDrm.release();
                    }
                }
            }
        }
    }

    /**
     * Follows the same lifecycle and SDK gate as getWidevineDeviceUniqueId, but reads the
     * "securityLevel" string property and returns it unchanged.
     */
    suspend fun getWidevineSecurityLevel(): String {
        return withContext(Dispatchers.Main) {
            val supportSessionId = Build.VERSION.SDK_INT >= 18
            if (!supportSessionId)  {
                throw UnsupportedOperationException("sdk version is lass than 18")
            } else {
                val wideVineUuid: UUID = UUID.fromString("edef8ba9-79d6-4ace-a3c8-27dcd51d21ed")
                val mediaDrm = MediaDrm(wideVineUuid)
                try {
                    val deviceId: String = mediaDrm.getPropertyString("securityLevel")
                    val res = deviceId

                    DebugLog.logDebug("securityLevel :$res")

                    res
                } finally {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        mediaDrm.close();
                    } else {
                        mediaDrm.release();
                    }
                }
            }
        }
    }

    /**
     * Delegates to the AppsFlyer SDK singleton on the main dispatcher.
     */
    suspend fun getAppsFlyerUniqueId(): String? = withContext(Dispatchers.Main) {
        return@withContext AppsFlyerLib.getInstance().getAppsFlyerUID(application)
    }

    /**
     * A SecurityException from the telephony call is rethrown unchanged below API 29; from API 29
     * on it is replaced by UnsupportedOperationException.
     */
    suspend fun getDeviceId(): String? = withContext(Dispatchers.Default) {
        try {
            return@withContext telephonyManager.deviceId
        } catch (exception: SecurityException) {
            if (Build.VERSION.SDK_INT >= 29) {
                throw UnsupportedOperationException("sdk version is more than 29")
            } else {
                throw exception
            }
        }
    }

    suspend fun getNetworkOperatorName(): String? = withContext(Dispatchers.Default) {
        return@withContext telephonyManager.networkOperatorName
    }

    /**
     * Below API 26 this throws before reaching TelephonyManager, since the imei getter exists only
     * from API 26. That UnsupportedOperationException is not caught by the SecurityException
     * handler, so it propagates unchanged.
     */
    suspend fun getImei(): String? = withContext(Dispatchers.Default) {
        try {
            val supportImei = Build.VERSION.SDK_INT >= 26
            if (!supportImei)  {
                throw UnsupportedOperationException("sdk version is lass than 26")
            }
            return@withContext telephonyManager.imei
        } catch (exception: SecurityException) {
            if (Build.VERSION.SDK_INT >= 29) {
                throw UnsupportedOperationException("sdk version is more than 29")
            } else {
                throw exception
            }
        }
    }

    /**
     * Uses the same API 26 gate and SecurityException mapping as getImei, reading the meid getter
     * instead.
     */
    suspend fun getMeid(): String? = withContext(Dispatchers.Default) {
        try {
            val supportMeid = Build.VERSION.SDK_INT >= 26
            if (!supportMeid)  {
                throw UnsupportedOperationException("sdk version is lass than 26")
            }
            return@withContext telephonyManager.meid
        } catch (exception: SecurityException) {
            if (Build.VERSION.SDK_INT >= 29) {
                throw UnsupportedOperationException("sdk version is more than 29")
            } else {
                throw exception
            }
        }
    }

    /**
     * Reads the hardware address of the wlan0 interface, or the Wi-Fi connection info below API 23.
     */
    suspend fun getMacAddress(): String? = withContext(Dispatchers.Default) {
        // From API 23 (M) the interface list is scanned for one named wlan0, matched
        // case-insensitively. The first match decides the result, and null is returned when that
        // interface has no hardware address.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val all: List<NetworkInterface> = Collections.list(NetworkInterface.getNetworkInterfaces())
            for (nif in all) {
                if (!nif.name.equals("wlan0", ignoreCase = true)) continue

                val macBytes: ByteArray = nif.hardwareAddress ?: return@withContext null

                val res = StringBuilder()
                // Masking with 0xFF stops negative bytes printing as sign-extended ints, so byte
                // -1 gives "ff". Bytes below 0x10 print as one digit, so 0x0A gives "a".
                for (b in macBytes) {
                    res.append(Integer.toHexString(b.toInt() and 0xFF))
                    res.append(":")
                }
                // Removes the trailing colon the loop leaves; the emptiness check covers an empty
                // address array, which yields an empty string.
                if (res.isNotEmpty()) {
                    res.deleteCharAt(res.length - 1)
                }
                return@withContext res.toString()
            }
        } else {
            // Below API 23 the address comes from the current Wi-Fi connection info instead.
            return@withContext wifiManager.connectionInfo.macAddress
        }
        // Reached only when no interface is named wlan0.
        return@withContext null
    }
}
