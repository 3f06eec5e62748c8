package com.solnovik.toreba.data.service_state

import kotlinx.serialization.Serializable

/**
 * プレイ可能かどうかの情報をかねているデータモデルクラスです。
 *
 * @param code 通信結果のエラーコード
 * @param data プレイ可能かどうかの情報などが格納されたデータクラス
 */
@Serializable
data class PlayStateResultData(
    val code: Int,
    val data: Data? = null
) {
    /**
     * @param maintenance メンテナンス中かどうかが格納されています
     */
    @Serializable
    data class Data(
        val maintenance: Int? = null
    )
}
