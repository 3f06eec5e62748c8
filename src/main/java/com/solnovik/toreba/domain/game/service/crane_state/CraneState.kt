/*
 * Maps numeric crane status codes to named states, with a fallback state for any code not listed.
 */
package com.solnovik.toreba.domain.game.service.crane_state

enum class CraneState(val int: Int) {

    /**
     * 該当するステータスがない場合
     */
    Unknown(-1),

    /**
     * 自動上昇中
     */
    Catching(201),

    /**
     * 移動中
     */
    Moving(202),

    /**
     * アーム開き中
     */
    Open(203),

    /**
     * 初期位置に戻ってクレーンが止まった/制限時間オーバー
     */
    End(204),

    /**
     * 自動で初期位置に戻っている最中
     */
    InitPosition(205),

    /**
     * 自動下降開始時点
     */
    StartCatch(242),

    /**
     * 左右の操作回数の上限に達した
     */
    AvailableRight(253),

    /**
     * 奥行きの操作回数の上限に達した
     */
    AvailableDepth(254),
    ;

    companion object {
        /**
         * Scans the declared values in order, so fromCode(203) gives Open and an unlisted code
         * such as 0 gives Unknown.
         */
        fun fromCode(code: Int): CraneState {
            for (state in values()) {
                if (state.int == code) return state
            }
            return Unknown
        }
    }
}
