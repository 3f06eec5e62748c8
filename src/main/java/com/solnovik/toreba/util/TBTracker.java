/*
 * Reports UI events to two analytics services. trackEvent sends an Adjust event whose token is
 * chosen by screen orientation, and trackButton logs a Firebase select_content event tagged with
 * the button name and orientation. Both read the Configuration that readConfiguration stores, so
 * they send nothing until it has been called. The constructor obtains the FirebaseAnalytics
 * instance that trackButton uses.
 */
package com.solnovik.toreba.util;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import app.util.DebugLog;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.google.firebase.analytics.FirebaseAnalytics;

// アプリのイベントのAdjustトラッキングとFirebaseAnalyticsトラッキングをする
public class TBTracker {

    /**
     * Each constant's name must also exist in both token enums, because trackEvent looks tokens up
     * by name.
     */
    public enum TrackingEvents{
        // 画面方向に関わらず使う
        UI_PLAY_BACK_INAPP,              // アプリ内の「戻る」ボタン
        UI_PLAY_BACK_PHONE,              // Android端末の「戻る」ボタン
        UI_PLAY_CAMERA,                  // カメラ切り替え
        UI_PLAY_MOVE_BACK,               // 後ろ移動
        UI_PLAY_MOVE_RIGHT,              // 横移動
        UI_PLAY_PRIZE_DETAIL,            // 景品詳細を確認
        UI_PLAY_PURCHASE,                // コインを追加補充する
        UI_PLAY_START,                   // プレイ開始
        UI_PLAY_TICKET_CANCEL,           // チケット使用をキャンセル
        UI_PLAY_TICKET_USE,              // チケットを使う
        UI_SPECTATE_BACK_INAPP,          // アプリ内の「戻る」ボタン
        UI_SPECTATE_BACK_PHONE,          // Android端末の「戻る」ボタン
        UI_SPECTATE_CAMERA,              // カメラ切り替え
        UI_SPECTATE_MENU,                // メニュー表示・非表示
        UI_SPECTATE_MENU_QUALITY_SELECT, // メニュー内の画質切替ボタン
        UI_SPECTATE_MENU_QUALITY_SELECT_HIGH,              // メニュー内の画質切替ボタン
        UI_SPECTATE_MENU_QUALITY_SELECT_LOW,              // メニュー内の画質切替ボタン
        UI_SPECTATE_MENU_TICKET,         // チケットを使う
        UI_SPECTATE_PRIZE_DETAIL,        // 景品詳細を確認
        UI_SPECTATE_PURCHASE,            // コインを追加補充する
        UI_SPECTATE_RESERVE,             // 待機列に並ぶ
        UI_SPECTATE_RESERVE_CANCEL,      // 待機列から抜ける
    }

    // Adjustの記録identifierは画面方向ごとにあるのでまとめとくためのEnum
    private enum TokenAdjustPortrait{
        UI_PLAY_BACK_INAPP("75h6a1"),
        UI_PLAY_BACK_PHONE("kgdavs"),
        UI_PLAY_CAMERA("nmm6a6"),
        UI_PLAY_MOVE_BACK("sbyk9q"),
        UI_PLAY_MOVE_RIGHT("frvugt"),
        UI_PLAY_PRIZE_DETAIL("dmztog"),
        UI_PLAY_PURCHASE("i3tewo"),
        UI_PLAY_START("6jw5f5"),
        UI_PLAY_TICKET_CANCEL("2yuvex"),
        UI_PLAY_TICKET_USE("6xe3zf"),
        UI_SPECTATE_BACK_INAPP("swytmu"),
        UI_SPECTATE_BACK_PHONE("gns8v2"),
        UI_SPECTATE_CAMERA("od1kuv"),
        UI_SPECTATE_MENU("d3ims9"),
        UI_SPECTATE_MENU_QUALITY_SELECT("5m0z0x"),
        UI_SPECTATE_MENU_QUALITY_SELECT_HIGH("z11t46"),
        UI_SPECTATE_MENU_QUALITY_SELECT_LOW("5zbk7a"),
        UI_SPECTATE_MENU_TICKET("qz9nhv"),
        UI_SPECTATE_PRIZE_DETAIL("7ni68r"),
        UI_SPECTATE_PURCHASE("fuomrb"),
        UI_SPECTATE_RESERVE("49k9ql"),
        UI_SPECTATE_RESERVE_CANCEL("tfkw0w");
        private final String text;
        private TokenAdjustPortrait(String s) {
            text = s;
        }
        public String getString() {
            return text;
        }
    }
    private enum TokenAdjustLandscape{
        UI_PLAY_BACK_INAPP("px95dz"),
        UI_PLAY_BACK_PHONE("ovozm1"),
        UI_PLAY_CAMERA("mvbkbm"),
        UI_PLAY_MOVE_BACK("imk8ys"),
        UI_PLAY_MOVE_RIGHT("ilhxs1"),
        UI_PLAY_PRIZE_DETAIL("8blxub"),
        UI_PLAY_PURCHASE("fotyv2"),
        UI_PLAY_START("1nytjm"),
        UI_PLAY_TICKET_CANCEL("k93hyy"),
        UI_PLAY_TICKET_USE("qcf87k"),
        UI_SPECTATE_BACK_INAPP("n7yc8q"),
        UI_SPECTATE_BACK_PHONE("mwia17"),
        UI_SPECTATE_CAMERA("uzc9e8"),
        UI_SPECTATE_MENU("oa621m"),
        UI_SPECTATE_MENU_QUALITY_SELECT("bo7wl0"),
        UI_SPECTATE_MENU_QUALITY_SELECT_HIGH("85wl1d"),
        UI_SPECTATE_MENU_QUALITY_SELECT_LOW("ufgi2b"),
        UI_SPECTATE_MENU_TICKET("9ks3ji"),
        UI_SPECTATE_PRIZE_DETAIL("7au6ac"),
        UI_SPECTATE_PURCHASE("jp8ja3"),
        UI_SPECTATE_RESERVE("jt7mhj"),
        UI_SPECTATE_RESERVE_CANCEL("61vlw6");

        private final String text;
        private TokenAdjustLandscape(String s) {
            text = s;
        }
        public String getString() {
            return text;
        }
    }
    /**
     * Null until readConfiguration runs, which makes both tracking methods no-ops.
     */
    private Configuration configuration = null;

    private FirebaseAnalytics analytics = null;

    /**
     * With a null context, analytics stays null, so trackButton needs a tracker built with a real
     * context.
     */
    public TBTracker(Context context) {
        if(context != null)
        analytics = FirebaseAnalytics.getInstance(context);
    }
    /**
     * Stores the resources' Configuration; both tracking methods read its orientation field each
     * time they run.
     */
    public void readConfiguration(Context context) {
        configuration = context.getResources().getConfiguration();
    }

    public void trackEvent(TrackingEvents event){

        if(configuration != null) {

            String eventName = event.name();
            String token = "";
            // Any orientation other than portrait, including undefined, uses the landscape token.
            if(configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                // valueOf throws IllegalArgumentException if the token enum lacks a constant with
                // this name, so TrackingEvents and both token enums must list the same names. For
                // example, UI_PLAY_START in landscape resolves to
                // TokenAdjustLandscape.UI_PLAY_START.
                token = TokenAdjustPortrait.valueOf(eventName).getString();
            }
            else {
                token = TokenAdjustLandscape.valueOf(eventName).getString();
            }
            DebugLog.logInfo("event : " + eventName);
            DebugLog.logInfo("token : " + token);
            AdjustEvent e = new AdjustEvent(token);
            Adjust.trackEvent(e);
        }

    }

    public void trackButton(String name) {

        if(configuration != null) {
            // Encodes orientation as a number: landscape gives 1, and portrait or any other value
            // gives 0. It is sent as the Firebase VALUE parameter, so a tap in portrait logs VALUE
            // 0.0.
            int orientation = (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) ? 1 : 0;

            Bundle params = new Bundle();
            // The button name travels in the CONTENT_TYPE parameter, so all buttons share the one
            // select_content event and are told apart by this field.
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, name);
            params.putDouble(FirebaseAnalytics.Param.VALUE, orientation);
            DebugLog.logInfo("button: " + name);
            DebugLog.logInfo("orientation: " + orientation);
            analytics.logEvent("select_content", params);
        }
    }
}
