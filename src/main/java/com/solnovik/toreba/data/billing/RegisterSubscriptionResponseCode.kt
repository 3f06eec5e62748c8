/*
 * Maps an integer result from subscription registration to a named outcome, with UNKNOWN_ERROR as
 * the catch-all.
 */
package com.solnovik.toreba.data.billing

enum class RegisterSubscriptionResponseCode(val value: Int?) {
    SUCCESS(0),
    ERROR(1),
    ALREADY_OWNED(2),
    OTHER_USER_ID_REGISTERED(3),
    UNKNOWN_ERROR(null),
    ;

    companion object {
        /**
         * A null input matches UNKNOWN_ERROR directly because its value is null, and unlisted
         * codes such as 4 also end there.
         */
        fun fromValue(integer: Int?): RegisterSubscriptionResponseCode {
            for (value in RegisterSubscriptionResponseCode.values()) {
                if (value.value == integer) {
                    return value
                }
            }
            return UNKNOWN_ERROR
        }
    }
}
