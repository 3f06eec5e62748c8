/*
 * Reads identifiers for the device and the app, each through a suspend function that first
 * switches to one of the three injected dispatchers. The advertising ID uses the IO dispatcher,
 * the AppsFlyer UID and both Widevine queries use the main dispatcher, and the Android ID, device
 * ID and operator name use the default dispatcher. The telephony manager is looked up once, at
 * construction, and shared by the device ID and operator name calls. Each Widevine call builds its
 * own MediaDrm and frees it before returning, so no call depends on another and they can run in
 * any order.
 */
package com.solnovik.toreba.data.android_identifiers

import android.app.Application
import android.content.Context
import android.media.MediaDrm
import android.provider.Settings
import android.telephony.TelephonyManager
import android.util.Base64
import app.util.DebugLog
import com.appsflyer.AppsFlyerLib
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import java.util.UUID

class HardwareAndroidIdentifiersDataSource(
    private val application: Application,
    private val mainDispatcher: CoroutineDispatcher,
    private val ioDispatcher: CoroutineDispatcher,
    private val defaultDispatcher: CoroutineDispatcher
) {
    private val telephonyManager = application.applicationContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    suspend fun getAdvertisingId(): String? {
        return withContext(ioDispatcher) {
            // The lookup blocks, so it runs on the IO dispatcher, and the returned id may be null.
            loadAdvertisingInfo().id
        }
    }

    suspend fun getAppsFlyerUniqueId(): String? {
        return withContext(mainDispatcher) {
            AppsFlyerLib.getInstance().getAppsFlyerUID(application)
        }
    }

    suspend fun getAndroidId(): String {
        return withContext(defaultDispatcher) {
            Settings.Secure.getString(application.contentResolver, Settings.Secure.ANDROID_ID)
        }
    }
    // DeviceIDの取得
    suspend fun getDeviceId(): String {
        return withContext(defaultDispatcher) {
            // A SecurityException on API 29 or later is rethrown as UnsupportedOperationException.
            // On older versions the original exception propagates.
            try{
               telephonyManager.deviceId
            } catch(securityException: SecurityException){
                if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q){
                    throw UnsupportedOperationException("sdk version is more than 29")
                } else {
                    throw securityException
                }
            }
        }
    }


    suspend fun getNetworkOperatorName(): String{
        return withContext(defaultDispatcher){
            telephonyManager.networkOperatorName
        }
    }


    private fun loadAdvertisingInfo(): AdvertisingIdClient.Info {
        return AdvertisingIdClient.getAdvertisingIdInfo(application)
    }

    //widevineのIDを取得する。
    suspend fun getWidevineDeviceUniqueId(): String {
        return withContext(mainDispatcher) {
            val WIDEVINE_UUID = UUID.fromString("edef8ba9-79d6-4ace-a3c8-27dcd51d21ed")
            var mediaDrm = MediaDrm(WIDEVINE_UUID)
            try {
                val widevineId = mediaDrm.getPropertyByteArray("deviceUniqueId")
                // The raw bytes become one line of Base64 with no padding, so 32 bytes give 43
                // characters instead of 44.
                val widevineUniqueId = Base64.encodeToString(widevineId, Base64.NO_WRAP or Base64.NO_PADDING)
                DebugLog.logInfo("getDeviceUniqueId :" + widevineUniqueId)
                widevineUniqueId
            } finally {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                    mediaDrm.close()
                } else {
                    mediaDrm.release()
                }
            }
        }
    }

    //widevineのsecurityLevelを取得する。
    suspend fun getWidevineSecurityLevel(): String {
        return withContext(mainDispatcher) {
            val WIDEVINE_UUID = UUID.fromString("edef8ba9-79d6-4ace-a3c8-27dcd51d21ed")
            var mediaDrm = MediaDrm(WIDEVINE_UUID)
            try {
                // The security level is returned exactly as the DRM plugin reports it.
                val widevineId = mediaDrm.getPropertyString("securityLevel")
                DebugLog.logInfo("securityLevel :" + widevineId!!)
                widevineId
            } finally {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                    mediaDrm.close()
                } else {
                    mediaDrm.release()
                }
            }
        }
    }
}
