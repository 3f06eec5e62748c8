/*
 * Activity that opens TitleActivity each time it starts and ignores the back button.
 */
package com.solnovik.toreba.ui;

import android.content.Intent;
import android.os.Bundle;

import app.util.DebugLog;

import com.solnovik.toreba.ui.title.TitleActivity;

public final class TBWebLinkActivity extends TBActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DebugLog.logInfo("onCreate");
    }


    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every onStart, so each return to this activity launches TitleActivity again.
        // Nothing here finishes this activity.
        Intent intent = new Intent(this, TitleActivity.class);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        //親クラスの呼び出しはしないようにする。
    }
}
