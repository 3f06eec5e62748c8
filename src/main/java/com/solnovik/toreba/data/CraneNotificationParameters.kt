/*
 * Carries an instance UUID and button texts, plus an optional message, tag, image URL and
 * duration, as one Serializable value.
 */
package com.solnovik.toreba.data

import java.io.Serializable
import java.util.UUID

data class CraneNotificationParameters (
    val instanceId : UUID,
    val notificationId : String?,
    val buttonTexts : ArrayList<String>,
    val message : String?,
    val fireBaseTag : String? = null,
    val imageUrl : String? = null,
    val duration : Int?
) : Serializable
