/*
 * Shared base for the account screens that sends a login or registration request off the main
 * thread and turns the server's reply into either a stored session and a jump to the service list,
 * or an error dialog. Subclasses call startLogin with entered or selected credentials. An
 * AsyncTask gathers device and session details, calls ApiClient, and hands the filled-in request
 * back on the UI thread to handleLoginResult. The loading dialog, the running task and the
 * GameSession instance are shared state: onResume builds a fresh loading dialog, onPause dismisses
 * and drops both dialogs, and onDestroy cancels a running task so that its late result is ignored.
 */
package com.solnovik.toreba;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;

import com.appsflyer.AppsFlyerLib;
import com.solnovik.toreba.android.R;
import com.solnovik.toreba.util.ApiClient;
import com.solnovik.toreba.util.Logger;
import com.solnovik.toreba.view.TBDialog;
import com.solnovik.toreba.view.TBDialogLoading;

import java.io.IOException;

import app.util.AnalyticsTracker;
import app.util.GameSession;

import org.json.JSONObject;

public abstract class TBAccountActivity extends TBActivity {
    protected AnalyticsTracker tracker;
    protected GameSession session;
    /**
     * Rebuilt in onResume and set to null in onPause, so startLogin creates one itself when it
     * finds null.
     */
    private TBDialogLoading loadingDialog;
    /**
     * In this class this field is only ever dismissed and cleared in onPause.
     */
    private TBDialog dialog;
    /**
     * Held only so onDestroy can cancel a request that is still in flight.
     */
    private AsyncTask loginTask = null;

    @Override
    public void initialize() {
        tracker = AnalyticsTracker.getInstance(this);
        session = GameSession.getInstance();
    }
    @Override
    public void onResume() {
        Logger.info("onResume");
        super.onResume();
        // Fetched again on every resume, so the field follows whatever getInstance returns at that
        // moment rather than the value from initialize.
        session = GameSession.getInstance();
        loadingDialog = new TBDialogLoading.LoadingDialogBuilder(this).create();
    }

    @Override
    public void onPause() {
        Logger.info("onPause");
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Both dialogs are dropped while paused so the activity keeps no window references; a
        // later startLogin or onResume makes a new loading dialog.
        dialog = null;
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
        super.onPause();
    }

    @Override
    public void onDestroy() {
        Logger.info("onDestroy");
        // Cancelling makes isCancelled true, which onLoginFinished checks so a result arriving
        // after destruction does not touch the dead activity.
        if (loginTask != null && !loginTask.isCancelled()) {
            Logger.debug("cancel");
            loginTask.cancel(true);
        }
        loginTask = null;
        super.onDestroy();
    }

    /**
     * Entry point for subclasses; it must run on the UI thread because it shows a dialog and
     * starts an AsyncTask.
     */
    void startLogin(final boolean isRegister, final String email, final String password) {
        if (!isNetworkAvailable(this)) {
            // Code 0 with an empty message falls to the default branch of showErrorDialog and
            // shows the MSG_ERROR_SET_INVITE_CODE text.
            showErrorDialog(0, "");
            return;
        }
        Logger.info("login");
        if (loadingDialog == null) {
            loadingDialog = new TBDialogLoading.LoadingDialogBuilder(this).create();
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        // The credentials travel as one LoginRequest, which is the task's only parameter and also
        // its return value once result is filled in.
        final LoginRequest request = new LoginRequest();
        request.isRegister = isRegister;
        request.email = email;
        request.password = password;
        request.result = null;
        loginTask = new AsyncTask<LoginRequest, Void, LoginRequest>() {
            @Override
            protected LoginRequest doInBackground(LoginRequest... requests) {
                Logger.info("doInBackground : " + requests[0].isRegister);
                // Registration and login send the same device fields: session device id and client
                // id, carrier name, SDK level as text, OS release, device name, language, time
                // zone, SIM country and the AppsFlyer id.
                if (requests[0].isRegister) {
                    try {
                        requests[0].result = ApiClient.register(requests[0].email, requests[0].password,
                                "" + session.deviceId,
                                session.clientId,
                                session.getCarrierName(TBAccountActivity.this),
                                "" + Build.VERSION.SDK_INT,
                                Build.VERSION.RELEASE,
                                Build.DEVICE,
                                session.language,
                                session.timeZone,
                                session.getSimCountry(TBAccountActivity.this),
                                AppsFlyerLib.getInstance().getAppsFlyerUID(TBAccountActivity.this.getApplicationContext())
                        );
                        Logger.debug("register_result :" + requests[0].result.code);
                    } catch (IOException e) {
                        Logger.error("ERROR 01");
                    }
                } else {
                    try {
                        requests[0].result = ApiClient.login(requests[0].email, requests[0].password,
                                "" + session.deviceId,
                                session.clientId,
                                session.getCarrierName(TBAccountActivity.this),
                                "" + Build.VERSION.SDK_INT,
                                Build.VERSION.RELEASE,
                                Build.DEVICE,
                                session.language,
                                session.timeZone,
                                session.getSimCountry(TBAccountActivity.this),
                                AppsFlyerLib.getInstance().getAppsFlyerUID(TBAccountActivity.this.getApplicationContext())
                        );
                        Logger.debug("login_result :" + requests[0].result.code);
                    } catch (IOException e) {
                        Logger.error("ERROR 02");
                    }
                }
                return requests[0];
            }

            @Override
            protected void onPostExecute(LoginRequest result) {
                this.onLoginFinished(result);
            }

            // Runs on the UI thread. If the activity is finishing or the task was cancelled it
            // returns early and leaves the loading dialog for onPause to dismiss.
            protected void onLoginFinished(LoginRequest result) {
                Logger.info("onPostExecute");
                if (isFinishing() || isCancelled()) {
                    Logger.debug("isFinishing || isCancelled");
                    return;
                }
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                handleLoginResult(result);
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    /**
     * Three outcomes: no response gives the code 0 dialog, a non-zero code clears the stored
     * credentials and shows that code's dialog, and code 0 saves the session and opens the service
     * list.
     */
    private void handleLoginResult(LoginRequest result) {
        Logger.info("loginResult");
        try {
            if(result == null || result.result == null) {
                showErrorDialog(0, "");
                return;
            }
            // Blanking email and password means the input screen, which prefills its fields from
            // the session, opens empty after a rejected attempt.
            if(result.result.code != 0) {
                session.setEmail(this,"");
                session.setPassword(this, "");
                showErrorDialog((result != null && result.result != null)?result.result.code: 0,
                        (result != null && result.result != null)?result.result.message:"");
                return;
            }
            // A successful body must contain a data object with an integer user_id and a string
            // auth_key; if either is missing, a JSONException is thrown and caught below. For
            // example, code 0 with an empty message then shows the default error text.
            final JSONObject data = result.result.body.getJSONObject("data");
            session.setEmail(this,result.email);
            session.setPassword(this, result.password);
            session.setUserId(data.getInt("user_id"));
            session.authKey = data.getString("auth_key");
            Intent nextIntent = new Intent(this, TBServiceListActivity.class);
            startActivity(nextIntent);
            // Finishing removes this screen from the back stack, so back from the service list
            // does not return to login.
            finish();
            Logger.debug("email : " + session.getEmail(this));

        } catch (Exception e) {
            // The fallback dialog reuses the response's code and message, so any failure after a
            // successful code still reports code 0.
            e.printStackTrace();
            Logger.error(e.toString());
            showErrorDialog((result != null && result.result != null)?result.result.code: 0,
                            (result != null && result.result != null)?result.result.message:"");
        }
    }

    /**
     * Picks the dialog text by code. For 101, 102, 104, 108, 109 and the default branch, a
     * non-empty message overrides the built-in string; code 1 always uses ENTRY_ERROR. For
     * example, (108, "") shows EMAIL_VALID_ERROR and (500, "Busy") shows "Busy". message must not
     * be null, because isEmpty is called on it.
     */
    protected void showErrorDialog(final int errorCode, final String message) {
        Logger.info("showErrorDialog :" + errorCode + " " + message);
        TBDialog.DialogBuilder dialogBuilder = new TBDialog.DialogBuilder(this)
                .setTag("tb_account_dialog_login_error");

        switch (errorCode) {
            case 101:
                if (message.isEmpty()) {
                    dialogBuilder.setMessage(R.string.USER_ID_ERROR);
                } else {
                    dialogBuilder.setMessage(message);
                }
                break;
            case 102:
                if (message.isEmpty()) {
                    dialogBuilder.setMessage(R.string.PASSWORD_ERROR);
                } else {
                    dialogBuilder.setMessage(message);
                }
                break;
            case 104:
                if (message.isEmpty()) {
                    dialogBuilder.setMessage(R.string.REGISTRATION_ERROR);
                } else {
                    dialogBuilder.setMessage(message);
                }
                break;
            case 108:
                if (message.isEmpty()) {
                    dialogBuilder.setMessage(R.string.EMAIL_VALID_ERROR);
                } else {
                    dialogBuilder.setMessage(message);
                }
                break;
            case 109:
                if (message.isEmpty()) {
                    dialogBuilder.setMessage(R.string.PASSWORD_VALID_ERROR);
                } else {
                    dialogBuilder.setMessage(message);
                }
                break;
            case 1:
                dialogBuilder.setMessage(R.string.ENTRY_ERROR);
                break;
            default:
                if (message.isEmpty()) {
                    dialogBuilder.setMessage(R.string.MSG_ERROR_SET_INVITE_CODE);
                } else {
                    dialogBuilder.setMessage(message);
                }
                break;
        }
        TBDialog errorDialog = dialogBuilder.create();
        // The isFinishing check keeps a dialog from being shown on an activity that is being torn
        // down.
        if (!errorDialog.isShowing() && !isFinishing()) {
            errorDialog.show();
        }
    }

    /**
     * Carries the input to the background task and the ApiResponse back. result stays null when
     * the request failed with an IOException.
     */
    private class LoginRequest {
        boolean isRegister;
        String email;
        String password;
        ApiClient.ApiResponse result;
    }
}
