package com.solnovik.toreba;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;
import android.widget.TextView;

import com.solnovik.toreba.android.R;
import com.solnovik.toreba.data.FieldKeys;
import com.solnovik.toreba.data.QueryBuilder;
import com.solnovik.toreba.data.WebContents;
import com.solnovik.toreba.data.WebUrls;
import com.solnovik.toreba.util.extensions.NetworkExtKtKt;
import com.solnovik.toreba.view.TBDialog;

import java.util.concurrent.Callable;

import app.util.GameSession;

/**
 * Base of the legacy screens. onCreate runs the set-up hooks in order (initialize, initLayout,
 * setupLayout, initViews, setupViews), every resume runs handleResume, onActivityResult hands on
 * to handleActivityResult and onDestroy to onDestroyed. The full screen and the session kept
 * across recreation come from the newer base.
 */
public abstract class TBActivity extends com.solnovik.toreba.ui.TBActivity {
    /**
     * Set while a tap is being acted on, so repeated taps are dropped; the screen clears it.
     */
    protected boolean isNavigating = false;
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialize();
        initLayout();
        setupLayout();
        initViews();
        setupViews();
    }

    protected void initialize() {
    }

    protected void initLayout() {
    }

    protected void setupLayout() {
    }

    protected void initViews() {
    }

    protected void setupViews() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        handleResume();
    }

    /**
     * Drops a loading state left from the screen this one opened, then tells the screen it is
     * shown again. A screen may call it again; both steps can repeat.
     */
    protected void handleResume() {
        resetLoading();
        onAppear();
    }

    protected void resetLoading() {
    }

    protected void onAppear() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        handleActivityResult(requestCode, resultCode, data);
    }

    protected void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    protected void onDestroy() {
        onDestroyed();
        super.onDestroy();
    }

    protected void onDestroyed() {
    }

    /**
     * Loads the screen's content again after a network error; false when there is nothing to
     * reload, which leaves the error dialog up.
     */
    protected boolean reloadPage() {
        return false;
    }

    protected void finishActivity() {
        finish();
    }

    protected boolean isNetworkAvailable(Context context) {
        return NetworkExtKtKt.isNetworkAvailable(getApplication());
    }

    /**
     * Retry reloads the page and closes the dialog once it did; close finishes the screen.
     */
    public void showNetworkError(Context context) {
        TBDialog dialog = new TBDialog.DialogBuilder(context)
                .setTag("tb_dialog_network_error")
                .setMessage(R.string.NETWORK_MESSAGE)
                .setPositiveButton(R.string.TRY_AGAIN, new Callable() {
                    @Override
                    public Object call() {
                        return reloadPage();
                    }
                }, false)
                .setNegativeButton(R.string.CLOSE, new Callable() {
                    @Override
                    public Object call() {
                        finishActivity();
                        return null;
                    }
                })
                .create();
        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Back on a screen with nothing under it asks before leaving the app.
     */
    protected void onRootBackPressed() {
        TBDialog dialog = new TBDialog.DialogBuilder(this)
                .setTag("tb_dialog_quit")
                .setMessage(R.string.END_PLAY)
                .setPositiveButton(R.string.YES, new Callable() {
                    @Override
                    public Object call() {
                        finishAffinity();
                        return null;
                    }
                })
                .setNegativeButton(R.string.NO, (Callable) null)
                .create();
        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Opens the server page target in the browser, signed in through the web login with the
     * session's user id and auth key.
     */
    protected void openWebPage(String target) {
        GameSession session = GameSession.getInstance();
        String query = new QueryBuilder()
                .append(FieldKeys.UserId, "" + session.userId)
                .append(FieldKeys.AuthKey, session.authKey)
                .append(FieldKeys.Target, target)
                .append(FieldKeys.AppType, "android_google")
                .build();
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(WebUrls.INSTANCE.buildUrl(WebContents.ApiWebLogin) + "?" + query)));
    }

    protected String requestCodeName(int requestCode) {
        return "request " + requestCode;
    }

    public Handler getUiHandler() {
        return uiHandler;
    }

    protected boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /**
     * Safe from any thread: the text is set on the main thread.
     */
    protected void setTextById(final int id, final CharSequence text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TextView view = findViewById(id);
                if (view != null) {
                    view.setText(text);
                }
            }
        });
    }

    protected Spanned toSpanned(String html) {
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }
}
