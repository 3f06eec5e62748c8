/*
 * Turns a JSON object into crane notification parameters and rejects objects that have neither
 * reply buttons nor a display time.
 */
package com.solnovik.toreba.domain.game

import com.solnovik.toreba.data.CraneNotificationParameters
import com.solnovik.toreba.domain.SuspendUseCase
import java.util.UUID
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/** Retrieve data from JsonElement
 */
class GenerateCraneNotificationParametersUseCase(dispatcher: CoroutineDispatcher)
    : SuspendUseCase<JsonElement, CraneNotificationParameters>(dispatcher) {

    /**
     * Thrown when the object has no reply_list entries and no display_time.
     */
    class NoButtonsAndDurationException(message: String) : IllegalArgumentException(message)

    override suspend fun execute(parameter: JsonElement): CraneNotificationParameters {

        /**
         * If reply_list is missing, this gives an empty list; otherwise each element's string
         * content becomes one button text.
         */
        val buttons = parameter.jsonObject["reply_list"]?.jsonArray?.map { it.jsonPrimitive.content } ?: listOf()

        /**
         * When display_time is present, it must be an integer primitive, or the int accessor
         * throws.
         */
        var displayTimeMillisec = parameter.jsonObject["display_time"]?.jsonPrimitive?.int

        /**
         * For example, {"message":"hi"} is rejected, while a single reply with no display_time is
         * accepted.
         */
        if (buttons.isEmpty() && displayTimeMillisec == null) {
            throw NoButtonsAndDurationException("The parameter JsonElement doesn't contain neither reply_list nor display_time $parameter")
        }

        /**
         * A fresh random id is made on every call, separate from the notification_id that comes in
         * the JSON.
         */
        val notificationId = UUID.randomUUID()

        val notificationIdentifier = parameter.jsonObject["notification_id"]?.jsonPrimitive?.content

        val message = parameter.jsonObject["message"]?.jsonPrimitive?.content

        /**
         * image_url is decoded as a JSON string, so a non-string value makes decoding throw.
         */
        val imageUrl = parameter.jsonObject["image_url"]?.let {
            Json.decodeFromJsonElement<String>(it)
        }

        return CraneNotificationParameters(
            instanceId = notificationId,
            notificationId = notificationIdentifier,
            buttonTexts = ArrayList(buttons),
            message = message,
            imageUrl = imageUrl,
            duration = displayTimeMillisec,
        )
    }
}
