/*
 * Holds the tickets chosen and the boost value for a credit request, and turns them into a JSON
 * object. reset empties both fields so the object can be used again.
 */
package com.solnovik.toreba.ui.game

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

data class CreditData(
    val useTicket: MutableList<TicketParam> = ArrayList(),
    var boost: Int = 0
) {
    companion object {
        /**
         * Each ticket becomes {"ticketName": name, "isUse": 1 or 0}, with the boolean written as a
         * number.
         */
        private fun toJsonArray(creditData: CreditData): JsonArray = buildJsonArray {
            for (param in creditData.useTicket) {
                add(buildJsonObject {
                    put("ticketName", param.ticketName)
                    put("isUse", if (param.isUse) 1 else 0)
                })
            }
        }
    }

    fun reset() {
        useTicket.clear()
        boost = 0
    }

    data class TicketParam(val ticketName: String, val isUse: Boolean)

    /**
     * Keys are left out rather than sent empty: with no tickets and superMode false, the result is
     * {}; "superMode" carries the boost value.
     */
    fun toJson(superMode: Boolean): JsonElement = buildJsonObject {
        if (useTicket.isNotEmpty()) {
            put("useTicket", toJsonArray(this@CreditData))
        }
        if (superMode) {
            put("superMode", boost)
        }
    }
}
