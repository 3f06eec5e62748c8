/*
 * Models a login response: a code, messages and an optional block holding the user id and auth
 * key.
 */
package com.solnovik.toreba.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class LoginResultData(val code: Int?, val messages: String?, val data: Data?) {
    /**
     * Only guideToContact has a default, so only guide_to_contact may be absent from the JSON.
     */
    @Serializable
    data class Data(
        @SerialName("user_id") val userId: Int?,
        @SerialName("auth_key") val authKey: String?,
        @SerialName("guide_to_contact") val guideToContact: Int? = null
    )
}
