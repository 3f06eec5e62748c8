/*
 * Holds the ticket count, the per-date ticket list and the server timezone as observable state
 * flows. Creating an instance starts collecting the crane free-play flow on the main dispatcher.
 * Each event with integer content clears the repository's ticket detail and then publishes that
 * integer as the count. getTicketList and getTicketNum ask the repository for the ticket detail
 * using the device's timezone id and publish the result.
 */
package com.solnovik.toreba.domain.game

import adapter.CraneNotificationHolder.CraneNotificationItem
import com.solnovik.toreba.data.Repository
import com.solnovik.toreba.data.crane_state.CraneStateDataSource
import java.util.TimeZone
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import event.Event

class TicketManager(
    private val repository: Repository,
    private val craneStateDataSource: CraneStateDataSource,
    coroutineScope: CoroutineScope,
) {
    /**
     * Event content must be an Int or null; null events and null content leave the state
     * unchanged.
     */
    private class TicketNumCollector(private val manager: TicketManager) : FlowCollector<Event<*>?> {
        override suspend fun emit(event: Event<*>?) {
            val data = event?.content as Int?
            data?.let {
                // The stored ticket detail is cleared before the new count is published.
                manager.refreshRepository()
                manager._ticketNum.value = data
            }
        }
    }

    /**
     * Stays null until the first integer free-play event or a getTicketNum call.
     */
    private val _ticketNum = MutableStateFlow<Int?>(null)
    val ticketNum: StateFlow<Int?> = _ticketNum.asStateFlow()
    /**
     * Stays null until getTicketList receives a detail, and is left unchanged when the detail is
     * null.
     */
    private val _ticketList = MutableStateFlow<ArrayList<CraneNotificationItem>?>(null)
    val ticketList: StateFlow<ArrayList<CraneNotificationItem>?> = _ticketList.asStateFlow()
    /**
     * Defaults to JST and goes back to JST whenever a detail carries no timezone.
     */
    private val _timezone = MutableStateFlow<String>("JST")
    val timezone: StateFlow<String> = _timezone.asStateFlow()

    // region Functions
    suspend fun getTicketList() {
        withContext(Dispatchers.Main) {
            val timezoneId = TimeZone.getDefault().getID()
            val detail = repository.getTicketDetail(timezoneId)
            detail?.let {
                val list: ArrayList<CraneNotificationItem> = arrayListOf()
                // Each entry is a map: {date: d, value: "3"} becomes a disabled item with count 3.
                // A missing value counts as 0, and a non-numeric value makes Integer.valueOf
                // throw.
                for (i in 0..it.limitDateList.size-1) {
                    val date = it.limitDateList[i]["date"]
                    val value = it.limitDateList[i]["value"] ?: "0"
                    val notificationItem = CraneNotificationItem().apply {
                        this.date = date
                        this.setEnabled(false).setCount(Integer.valueOf(value))
                        // The same value is written for every entry, so an empty limitDateList
                        // leaves the timezone as it was.
                        _timezone.value = it.timezone ?: "JST"
                    }
                    list.add(notificationItem)
                }
                _ticketList.value = list
            }
        }
    }

    suspend fun getTicketNum() {
        val timezoneId = TimeZone.getDefault().getID()
        val detail = repository.getTicketDetail(timezoneId)
        // A null detail resets the count to null.
        _ticketNum.value = detail?.value
    }

    fun refreshRepository() {
        repository.clearTicketDetail()
    }
    // endregion

    init {
        // Collection lasts as long as coroutineScope, so cancelling the scope stops the count
        // updates.
        coroutineScope.launch(Dispatchers.Main) {
            craneStateDataSource.freePlayFlow.collect(
                TicketNumCollector(this@TicketManager)
            )
        }
    }
}
