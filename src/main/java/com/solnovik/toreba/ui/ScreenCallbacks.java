package com.solnovik.toreba.ui;

/**
 * リトライ、ダイアログキャンセル押下時のコールバック
 */
public interface ScreenCallbacks {
    /**
     * リトライアクションのときに呼ばれる
     */
    void onRetry();
    /**
     * 閉じるボタンが押されたときに呼ばれる
     */
    void onCancel();
}
