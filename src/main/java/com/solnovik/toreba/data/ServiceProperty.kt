/*
 * Holds one service's connection, viewer, play and account settings decoded from JSON with
 * kotlinx.serialization, and it implements java.io.Serializable so an instance can also go through
 * Java object serialization. Three nested serializers normalize server fields on the way in: the
 * play address loses its port, the admin flag is read from an integer, and a non-object pay rate
 * is replaced with an empty object. The nested PayRate and MachineBoost types are
 * java.io.Serializable too, because Java serialization of the outer record also writes its fields.
 */
package com.solnovik.toreba.data

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonTransformingSerializer

/**
 * Properties without a default, such as hardwareID, authKey or payRates, must be present in the
 * JSON or decoding fails. The prizeID property has no SerialName, so its key is "prizeID". The
 * prizeID and isPool properties are var, so they can be changed after decoding.
 */
@Serializable
data class ServiceProperty(
    @SerialName("service_id")
    val serviceID: Int = 0,

    @SerialName("hardware_id")
    val hardwareID: String,

    @SerialName("service_name")
    val serviceName: String,

    @SerialName("service_info")
    val serviceInfo: String,

    @SerialName("hardware_name")
    val hardwareName: String,

    @SerialName("hardware_info")
    val hardwareInfo: String,

    var prizeID: String = "",

    @SerialName("websocket_port")
    val websocketPort: Int = 0,

    @SerialName("websocket_ssl_port")
    val websocketTslPort: Int = 0,

    @SerialName("viewer_address")
    val viewerAddress: String,

    @SerialName("viewer_video_port")
    val viewerVideoPort: Int = 0,

    @SerialName("viewer_websocket_ssl_port")
    val viewerVideoTslPort: Int = 0,

    @SerialName("viewer_video_ch")
    val viewerVideoCH: Int = 0,

    @Serializable(with = ServerAddressSerializer::class)
    @SerialName("server_address")
    val playVideoAddress: String,

    @SerialName("play_video_port")
    val playVideoPort: Int = 0,

    @Serializable(with = IsAdminSerializer::class)
    @SerialName("is_admin")
    val isAdmin: Boolean = false,

    @SerialName("user_id")
    val userID: Int = 0,

    @SerialName("auth_key")
    val authKey: String,

    @Serializable(with = PayRate.PayRateJsonSerializer::class)
    @SerialName("pay_rates")
    val payRates: PayRate,

    @SerialName("is_pool")
    var isPool: Boolean = false,

    @SerialName("api_address")
    val apiAddress: String = "api.toreba.net",

    @SerialName("super_mode")
    val machineBoost: MachineBoost? = null,
) : java.io.Serializable {

    object ServerAddressSerializer : KSerializer<String> {
        override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor(
            "server_address", PrimitiveKind.STRING
        )

        // Drops a trailing ":port" part from the address.
        override fun deserialize(decoder: Decoder): String {
            var value = decoder.decodeString()
            if (value.indexOf(":") > 0) {
                value = value.substring(0, value.indexOf(":"))
            }
            return value
        }

        /**
         * The address is written back as it is, so a port removed while decoding does not come
         * back in the output.
         */
        override fun serialize(encoder: Encoder, value: String) {
            encoder.encodeString(value)
        }
    }

    object IsAdminSerializer : KSerializer<Boolean> {
        override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor(
            "is_admin", PrimitiveKind.BOOLEAN
        )

        // The flag arrives as an integer; 1 means admin.
        override fun deserialize(decoder: Decoder): Boolean {
            // Any other integer, such as 0 or 2, yields false.
            return decoder.decodeInt() == 1
        }

        /**
         * Output is the integer form that deserialize reads: 1 for admin, otherwise 0.
         */
        private fun encodeBoolean(encoder: Encoder, value: Boolean) = if (value) {
            encoder.encodeInt(1)
        } else {
            encoder.encodeInt(0)
        }

        override fun serialize(encoder: Encoder, value: Boolean) {
            encodeBoolean(encoder, value)
        }
    }

    @Serializable
    data class PayRate(
        @SerialName("amount")
        val amount: String = "",

        @SerialName("currency")
        val currency: String = ""
    ) : java.io.Serializable {
        /**
         * Only decoding is changed. Any pay_rates value that is not a JSON object, for example []
         * or "", becomes {}. That object then decodes to PayRate("", "") through the defaults.
         */
        object PayRateJsonSerializer : JsonTransformingSerializer<PayRate>(PayRate.serializer()) {
            override fun transformDeserialize(element: JsonElement): JsonElement {
                return if (element !is JsonObject) JsonObject(mapOf()) else element
            }
        }
    }

    // A missing super_mode leaves machineBoost null through its default, but when the object is
    // present, allowCredit, playMode, tp and multi have no defaults and must all be present.
    @Serializable
    data class MachineBoost(
        @SerialName("allow_credit")
        val allowCredit: ArrayList<String>,

        @SerialName("play_mode")
        val playMode: ArrayList<String>,

        @SerialName("tp")
        val tp: Int,

        @SerialName("multi")
        val multi: Int,

        @SerialName("is_beta")
        val isBeta: Boolean?,
    ) : java.io.Serializable
}
