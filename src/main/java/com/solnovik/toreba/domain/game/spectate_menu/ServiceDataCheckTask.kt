/*
 * Re-fetches the service data for the held hardware and prize IDs at a fixed interval, and posts
 * an event through LiveData when the fetch returns null or the ID, name or info differ from the
 * held copy. start launches the loop on the IO dispatcher under a supervisor job. cancelCheck
 * stops that loop but leaves the scope usable, so start can launch it again.
 */
package com.solnovik.toreba.domain.game.spectate_menu

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.solnovik.toreba.Event
import com.solnovik.toreba.data.Repository
import com.solnovik.toreba.data.TBServiceData
import com.solnovik.toreba.logging.Logger

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ServiceDataCheckTask(
	private val repository: Repository,
	private val serviceData: TBServiceData
): CoroutineScope {

	private val parentJob = SupervisorJob()

	override val coroutineContext: CoroutineContext
		get() = Dispatchers.Main + parentJob

	/** サービスデータのチェックタスク */
	private var checkJob: Job? = null
	fun start() {
		// Only one check loop runs at a time; once the job has finished or been cancelled, start
		// may launch a new one.
		if (checkJob?.isActive == true) return

		checkJob = launch {
			withContext(Dispatchers.IO) {
				// 30 * 10_000 ms is 300,000 ms, so the first check and each later one come five
				// minutes apart.
				delay(30 * 10_000L)
				while (isActive) {
					val hardwareId = serviceData.hardwareID
					val prizeId = serviceData.prizeID
					val service = repository.fetchServiceData(hardwareId, prizeId)
					if (service == null) {
						Logger.error("Service data null")
						results.postValue(Event(Unit))
						// cancelling this scope makes the following delay end the loop
						coroutineContext.cancel()
					} else if (serviceData.serviceID != service.serviceID
						|| serviceData.serviceName != service.serviceName
						|| serviceData.serviceInfo != service.serviceInfo
					) {
						Logger.warn("Service data mismatch")
						results.postValue(Event(Unit))
						coroutineContext.cancel()
					}
					Logger.debug("serviceDataCheckJob")
					delay(30 * 10_000L)
				}
			}
		}
	}
	/**
	 * Cancels only the launched check job; parentJob itself stays active.
	 */
	fun cancelCheck() = coroutineContext.cancelChildren()

	/** 取得結果 */
	private val results = MutableLiveData<Event<Unit>>()

	/**
	 * サービスデータのチェック結果
	 * エラーが発生した場合、Event の onUnhandledContent に Unit が返される。
	 * */
	fun getResults(): LiveData<Event<Unit>> = results

}
