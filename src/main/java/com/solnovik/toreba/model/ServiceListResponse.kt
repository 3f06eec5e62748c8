/*
 * Describes a service-list response decoded with kotlinx.serialization: the top level wraps an
 * optional Data block, which holds the services and a policy value. Each Service maps snake_case
 * JSON keys to properties. A Category's tag list is decoded through TagListSerializer, so it may
 * arrive as an array or as an object.
 */
package com.solnovik.toreba.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonTransformingSerializer

/**
 * code and data have no defaults, so both keys must be present, although data may be null.
 */
@Serializable
data class ServiceListResponse(
    val code: Int,
    val messages: String = "",
    val data: Data?,
    val id: String? = ""
) {
    @Serializable
    data class Data(
        @SerialName("view_service_list")
        val viewServiceList: ArrayList<Service>? = null,

        @SerialName("check_policy")
        val checkPolicy: Int? = null
    ) {
        /**
         * Only prizeId and category may be left out; the other keys must appear, even if null.
         */
        @Serializable
        data class Service(
            @SerialName("id")
            val serviceId: String?,
            val name: String?,

            @SerialName("hardware_id")
            val hardwareId: String?,

            @SerialName("prize_id")
            val prizeId: String? = null,

            val category: Category? = null,
            @SerialName("coin1")
            val coin: String?,
            @SerialName("image_url")
            val imageUrl: String?
        ) {
            @Serializable
            data class Category(
                @SerialName("tag_list")
                @Serializable(with = TagListSerializer::class) // Use a custom serializer to handle the ambiguity
                val tagListJson: List<String>
            )
        }
    }

    // Custom serializer for the tag list to handle both list and map
    object TagListSerializer : JsonTransformingSerializer<List<String>>(ListSerializer(String.serializer())) {
        override fun transformDeserialize(element: JsonElement): JsonElement {
            // Objects keep only their values, in order, so {"a":"x","b":"y"} decodes as ["x","y"];
            // other elements pass through unchanged to the list serializer.
            return when (element) {
                is JsonArray -> element
                is JsonObject -> JsonArray(element.values.toList())
                else -> element
            }
        }
    }
}
