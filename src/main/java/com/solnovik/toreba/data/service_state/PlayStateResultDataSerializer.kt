/*
 * Decodes PlayStateResultData.Data but first replaces any JSON value that is not an object with an
 * empty object.
 */
package com.solnovik.toreba.data.service_state

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonTransformingSerializer

object PlayStateResultDataSerializer : JsonTransformingSerializer<PlayStateResultData.Data>(
    PlayStateResultData.Data.serializer()
) {
    /**
     * A JSON array, primitive or null becomes {} here, so the Data serializer is always given an
     * object.
     */
    override fun transformDeserialize(element: JsonElement): JsonElement =
        if (element is JsonObject) element else JsonObject(emptyMap())
}
