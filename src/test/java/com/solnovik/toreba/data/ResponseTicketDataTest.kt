/*
 * Decodes ticket-data replies with the app's configured Json and checks what getFreePlayTicketData
 * derives: the ticket count, the reply's timezone carried onto the ticket object, and the per-date
 * limits. A reply whose data is an empty array gives null.
 */
package com.solnovik.toreba.data

import com.solnovik.toreba.util.extensions.createJson
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class ResponseTicketDataTest {

    private fun decode(reply: String) = Json.createJson().decodeFromString(ResponseTicketData.serializer(), reply)

    @Test
    fun ticketReplyGivesTheFreePlayTicketsAndTheirExpiryDates() {
        val tickets = decode(
            """{"code":0,"messages":"","timezone":"Asia/Tokyo","extra":1,"data":{"super_mode":null,
            "free_play":{"id":"1","name":"free","value":3,"limit_date_list":{"2025-01-31":2,"2025-02-28":1}}}}"""
        ).getFreePlayTicketData()!!

        assertEquals(3, tickets.value)
        assertEquals("Asia/Tokyo", tickets.timezone)
        // Each limit_date_list entry becomes a map with "date" and "value" keys, kept in the
        // reply's order, with the count as a string: 2 becomes "2".
        assertEquals(
            listOf(mapOf("date" to "2025-01-31", "value" to "2"), mapOf("date" to "2025-02-28", "value" to "1")),
            tickets.limitDateList
        )
    }

    @Test
    fun ticketReplyWithoutAnObjectAsDataHasNoTickets() {
        // Decoding still succeeds with an array as data, but no tickets come out of it.
        assertNull(decode("""{"code":0,"data":[]}""").getFreePlayTicketData())
    }
}
