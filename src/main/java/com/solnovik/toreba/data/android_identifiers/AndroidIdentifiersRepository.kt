/*
 * Wraps a hardware identifier data source and keeps each identifier in memory after it is first
 * read, so that later calls return the stored value instead of querying the source again. Every
 * getter switches to an injected dispatcher: the advertising ID getter uses the default dispatcher
 * and all the others use the main dispatcher. The AppsFlyer ID is the only value that is passed
 * through without being stored.
 */
package com.solnovik.toreba.data.android_identifiers

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class AndroidIdentifiersRepository(
    private val androidIdentifiersDataSource: HardwareAndroidIdentifiersDataSource,
    private val mainDispatcher: CoroutineDispatcher,
    private val defaultDispatcher: CoroutineDispatcher,
) {
    /**
     * Each of these fields is null until its getter reads a non-null value. A null result is
     * stored as null, so the next call asks the source again.
     */
    private var deviceId: String? = null
    private var androidId: String? = null
    private var networkOperatorName: String? = null
    private var advertisingId: String? = null
    private var widevineDeviceUniqueId: String? = null
    private var widevineSecurityLevel: String? = null

    suspend fun getAdvertisingId(): String? {
        // This getter runs on the default dispatcher, not the main one.
        return withContext(defaultDispatcher) {
            // The labelled return leaves withContext early with the stored value.
            advertisingId?.let { return@withContext it }

            advertisingId = androidIdentifiersDataSource.getAdvertisingId()
            advertisingId
        }
    }

    suspend fun getAndroidId(): String? {
        return withContext(mainDispatcher) {
            androidId?.let { return@withContext it }

            androidId = androidIdentifiersDataSource.getAndroidId()
            androidId
        }
    }

    suspend fun getAppsFlyerUniqueId(): String? {
        return withContext(mainDispatcher) {
            // Nothing is stored, so every call reaches the data source.
            androidIdentifiersDataSource.getAppsFlyerUniqueId()
        }
    }

    suspend fun getDeviceId(): String? {
        return withContext(mainDispatcher) {
            deviceId?.let { return@withContext it }

            deviceId = androidIdentifiersDataSource.getDeviceId()
            deviceId
        }
    }

    suspend fun getNetworkOperatorName(): String? {
        return withContext(mainDispatcher) {
            networkOperatorName?.let { return@withContext it }

            networkOperatorName = androidIdentifiersDataSource.getNetworkOperatorName()
            networkOperatorName
        }
    }

    suspend fun getWidevineDeviceUniqueId(): String? {
        return withContext(mainDispatcher) {
            widevineDeviceUniqueId?.let { return@withContext it }

            widevineDeviceUniqueId = androidIdentifiersDataSource.getWidevineDeviceUniqueId()
            widevineDeviceUniqueId
        }
    }

    suspend fun getWidevineSecurityLevel(): String? {
        return withContext(mainDispatcher) {
            widevineSecurityLevel?.let { return@withContext it }

            widevineSecurityLevel = androidIdentifiersDataSource.getWidevineSecurityLevel()
            widevineSecurityLevel
        }
    }
}
