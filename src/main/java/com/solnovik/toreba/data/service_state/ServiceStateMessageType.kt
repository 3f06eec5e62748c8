/*
 * Maps the raw string keys of service-state messages to enum constants, with Unknown returned for
 * any key that is not listed.
 */
package com.solnovik.toreba.data.service_state

enum class ServiceStateMessageType(val string: String) {

    Unknown(""),

    ConnectorNum("connector_num"),
    Coin1("coin1"),
    WaiterNum("waiter_num"),
    BgmTheme("BGMThema"),
    Play1("play1"),
    Maintenance("maintenance"),
    IsFreePlayTicket("isFreePlayTicket"),
    WaitingList("waiting_list"),


    Boost("super_mode"),
    ;

    companion object {
        private val map = values().associateBy(ServiceStateMessageType::string)
        /**
         * Matching is exact and case-sensitive: only "BGMThema" gives BgmTheme, while "bgmthema"
         * gives Unknown.
         */
        fun fromString(value: String) = map[value] ?: Unknown
    }
}
