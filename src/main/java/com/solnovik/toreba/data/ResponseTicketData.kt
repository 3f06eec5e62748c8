/*
 * Models a ticket API response decoded with kotlinx.serialization, and substitutes empty JSON
 * objects where the ticket data or the free play date list arrive as something other than an
 * object. getFreePlayTicketData flattens the free play entry's date map into a list of date/value
 * maps and passes it, with the free play value and the response timezone, to TBTicketData.
 */
package com.solnovik.toreba.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonTransformingSerializer
import app.util.DebugLog

@Serializable
data class ResponseTicketData(
    val code: Int,
    val messages: String = "",

    @Serializable(with = TicketData.TicketDataSerializer::class)
    val data: TicketData,

    val timezone: String? = null
) : java.io.Serializable {

    @Serializable
    data class TicketData(
        @SerialName("free_play")
        val freePlay: FreePlay? = null,

        @SerialName("super_mode")
        val superMode: SuperMode? = null
    ) : java.io.Serializable {

        @Serializable
        data class FreePlay(
            val id: String,
            val name: String,
            val value: Int,

            @SerialName("limit_date_list")
            @Serializable(with = JsonObjectSerializer::class)
            val limitDateList: JsonObject,
        ) : java.io.Serializable {
            // Anything other than a JSON object is read as an empty object.
            object JsonObjectSerializer : JsonTransformingSerializer<JsonObject>(JsonObject.serializer()) {
                override fun transformDeserialize(element: JsonElement): JsonElement {
                    // FreePlay still requires id, name and value, so only the date list falls
                    // back; getFreePlayTicketData then builds an empty list from it.
                    return if (element !is JsonObject) JsonObject(emptyMap()) else element
                }
            }
        }

        @Serializable
        data class SuperMode(
            val id: String,
            val name: String,
            val value: Int
        ) : java.io.Serializable

        // Anything other than a JSON object is read as an empty TicketData.
        object TicketDataSerializer : JsonTransformingSerializer<TicketData>(TicketData.serializer()) {
            /**
             * The fallback decodes because both fields default to null, giving a TicketData with
             * no free play and no super mode.
             */
            override fun transformDeserialize(element: JsonElement): JsonElement {
                return if (element !is JsonObject) JsonObject(emptyMap()) else element
            }

        }
    }

    fun getFreePlayTicketData(): TBTicketData? {
        // A missing free play entry gives null, unlike an entry with no dates, which gives an
        // empty list.
        if (data.freePlay == null)
            return null
        val limitDateList = arrayListOf<HashMap<String, String>>()
        try {
            var it: String
            data.freePlay.limitDateList.keys.iterator().run {
                while (hasNext()) {
                    it = next()
                    // Values are written with the JsonElement's string form, so {"a": 3} yields
                    // value "3" but {"a": "x"} keeps the quotes as "\"x\"".
                    limitDateList.add(
                        hashMapOf(
                            "date" to it,
                            "value" to "${data.freePlay.limitDateList[it]}"
                        )
                    )
                }
            }
        } catch (logE: Exception) {
            DebugLog.logDebug(logE.stackTraceToString())
            // Clearing drops any entries already added, so a failure yields no dates rather than a
            // partial list.
            limitDateList.clear()
        }
        return TBTicketData(data.freePlay.value, limitDateList, timezone)
    }

}
