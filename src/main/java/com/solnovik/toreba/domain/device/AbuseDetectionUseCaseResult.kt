/*
 * Result codes of abuse detection, looked up by their integer value; any value not listed maps to
 * Undefined.
 */
package com.solnovik.toreba.domain.device

/**
 * [AbuseDetectionUseCase]の処理結果
 *
 * @property value 設定されている値
 */
enum class AbuseDetectionUseCaseResult(val value: Int) {

    /** 処理が正常に終了 */
    Success(0),

    /** 何らかの異常 */
    Error(1),

    StandAlone(200),

    /** 不正処理検知 */
    AbuseDevice(201),

    /** 不明な状態 */
    Undefined(-1),
    ;

    companion object {
        /**
         * For example, fromValue(201) gives AbuseDevice and fromValue(5) gives Undefined.
         */
        fun fromValue(value: Int): AbuseDetectionUseCaseResult =
            values().firstOrNull { it.value == value } ?: Undefined
    }
}
