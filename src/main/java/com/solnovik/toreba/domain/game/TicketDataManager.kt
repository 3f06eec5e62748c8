/*
 * Keeps the ticket count and a list of tickets grouped by expiry as LiveData, both filled from the
 * repository's ticket data. The count also follows the crane's ticket events: each event with
 * content triggers a repository refresh and then overwrites the count. getTicketList turns each
 * entry of limitDateList into a TicketItem, with an expiry date when its "date" parses and without
 * one otherwise.
 */
package com.solnovik.toreba.domain.game

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.solnovik.toreba.data.Repository
import com.solnovik.toreba.domain.game.service.crane_state.CraneApi
import com.solnovik.toreba.logging.Logger
import com.solnovik.toreba.util.DateParser
import java.util.Calendar

class TicketDataManager(private val repository: Repository) {
    private val ticketNum = MediatorLiveData<Int>()
    val ticketNumLiveData: LiveData<Int>
        get() {
            return ticketNum
        }

    fun refresh() {
        repository.refreshTicketData()
    }

    private val ticketList = MutableLiveData<ArrayList<DateParser.TicketItem>>()
    val ticketListLiveData: LiveData<ArrayList<DateParser.TicketItem>>
        get() {
            return ticketList
        }

    init {
        // Reload ticket data whenever the crane reports a new ticket count
        ticketNum.addSource(CraneApi.getInstance().ticketData) { event ->
            event?.let { data ->
                data.getContentIfNotHandled()?.let {
                    refresh()
                    ticketNum.value = it
                }
            }
        }
    }

    suspend fun getTicketNum() {
        val data = repository.fetchTicketData()
        // LiveData.value must be set on the main thread, so callers must run this on it; a null
        // fetch result sets the count to null.
        ticketNum.value = data?.value
    }

    suspend fun getTicketList() {
        val data = repository.fetchTicketData()
        data?.let {
            val ticketList: ArrayList<DateParser.TicketItem> = ArrayList<DateParser.TicketItem>()
            for (i in it.limitDateList.indices) {
                // チケットの有効期限
                val date = DateParser.parseDate(it.limitDateList[i]["date"])

                val newTicket: DateParser.TicketItem = DateParser.TicketItem()
                if (date != null) {
                    newTicket.setLimitDate(true)

                    newTicket.setYear(date.get(Calendar.YEAR))
                    // Calendar.MONTH is zero-based, so January (0) becomes 1.
                    newTicket.setMonth(date.get(Calendar.MONTH) + 1)
                    newTicket.setDay(date.get(Calendar.DATE))

                    // A missing "value" counts as 0; a non-numeric one makes toInt throw.
                    val value = it.limitDateList[i]["value"] ?: "0"
                    newTicket.setCount(value.toInt())
                } else {
                    newTicket.setLimitDate(false)

                    val value = it.limitDateList[i]["value"] ?: "0"
                    newTicket.setCount(value.toInt())

                    Logger.log("no_limit_ticket")
                }
                ticketList.add(newTicket)
            }
            // The list is replaced as a whole; when the fetch returns null, the previous list
            // stays.
            this.ticketList.value = ticketList
        }
    }
}
