/*
 * Four constants naming the source that triggered a back event.
 */
package com.solnovik.toreba.ui.game;

public enum BackEventType {
    ByUser,

    BySystem,

    ByAfterTutorialOver,

    /** 強制退室時の処理 */
    ByForceToLeave,
}
