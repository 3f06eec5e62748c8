/*
 * Lets a user view their own invite code, enter someone else's code, and copy their code before
 * opening a store page. GameSession supplies the user and device ids for both server calls, which
 * run on AsyncTask so network work stays off the UI thread. One non-cancelable progress dialog is
 * shown before each call and dismissed in onPostExecute, and the result handlers map numeric
 * result codes to string resources and dialogs.
 */
package com.solnovik.toreba;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solnovik.toreba.android.R;
import com.solnovik.toreba.util.ApiClient;
import com.solnovik.toreba.view.TBDialog;

import java.io.IOException;
import java.util.concurrent.Callable;

import app.util.AnalyticsTracker;
import app.util.DebugLog;
import app.util.GameSession;

import org.json.JSONObject;

public class TBInviteCodeActivity extends TBActivity {
	private GameSession appSession = null;
	/**
	 * Shared by the fetch and the submit; because it cannot be cancelled, the user waits until
	 * onPostExecute dismisses it.
	 */
	private ProgressDialog progressDialog = null;

	private Button reviewButton = null;
	private Button sendCodeButton = null;

	/**
	 * Filled from the code field of a successful fetch and copied to the clipboard by
	 * openReviewPage.
	 */
	private String inviteCode = "";

	@Override
	protected void initLayout() {
		setContentView(R.layout.tb_invite_code);
		// initViews reads appSession and shows progressDialog, so both must be set here before it
		// runs.
		this.appSession = GameSession.getInstance();
		this.progressDialog = new ProgressDialog(this);
		this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		this.progressDialog.setMessage(getText(R.string.CONNECTING));
		this.progressDialog.setCancelable(false);
	}

	@Override
	protected void initViews() {
		// After wiring the three buttons, initViews starts the code fetch, so the progress dialog
		// appears as soon as the screen is built.
		this.reviewButton = ((Button) findViewById(R.id.inviteReviewButton));
		this.reviewButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AnalyticsTracker.getInstance(TBInviteCodeActivity.this).logButtonSelect("tb_invite_review");
				TBInviteCodeActivity.this.openReviewPage();
			}
		});


		// ----- 招待コードを入力して送信 ----- //
		this.sendCodeButton = ((Button) findViewById(R.id.inviteSendCodeButton));
		this.sendCodeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AnalyticsTracker.getInstance(TBInviteCodeActivity.this).logButtonSelect("tb_invite_send");
				EditText inputCodeView = (EditText) TBInviteCodeActivity.this.findViewById(R.id.inviteInputCode);
				String inputCode = inputCodeView.getText().toString();
				// The field text is sent exactly as typed, with no trimming or empty check; the
				// server's result code decides the outcome.
				TBInviteCodeActivity.this.submitInviteCode("" + TBInviteCodeActivity.this.appSession.userId, TBInviteCodeActivity.this.appSession.deviceId, inputCode);
			}
		});

		// ----- 閉じるボタン ----- //
		findViewById(R.id.closeButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AnalyticsTracker.getInstance(TBInviteCodeActivity.this).logButtonSelect("tb_invite_close");
				TBInviteCodeActivity.this.finish();
			}
		});

		// ----- 招待コードの取出とか ----- //
		loadInviteCode("" + this.appSession.userId, this.appSession.deviceId);
	}

	@Override
	protected void handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		DebugLog.logVerbose("activityResult");
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void loadInviteCode(String userId, String deviceId)
	{
		this.progressDialog.show();
		AsyncTask task = new AsyncTask()
		{
			protected Object doInBackground(Object[] params)
			{
				// execute receives a String array as its varargs, so params is that array and the
				// cast holds.
				return callApi((String[])(String[]) params);
			}

			protected ApiClient.ApiResponse callApi(String... params)
			{
				ApiClient.ApiResponse response = null;
				// An IOException leaves response null; onPostExecute still passes it on, the null
				// then fails inside the try of showInviteCodeResult, and its catch shows the fetch
				// error dialog.
				try {
					response = ApiClient.fetchCode(params[0], params[1]);
				}
				catch (IOException e) {
				}
				return response;
			}

			protected void onPostExecute(Object response)
			{
				handleResponse((ApiClient.ApiResponse)response);
			}

			protected void handleResponse(ApiClient.ApiResponse response)
			{
				TBInviteCodeActivity.this.progressDialog.dismiss();
				showInviteCodeResult(response);
			}
		};
		task.execute(new String[] { userId, deviceId });
	}

	/**
	 * A nonzero code is a failure: 101 and 102 set specific messages, any other code leaves the
	 * text unchanged, and every failure hides the review button and its label, then shows the
	 * error dialog.
	 */
	private void showInviteCodeResult(ApiClient.ApiResponse response)
	{
		try
		{
			TextView usedCodeView = (TextView)findViewById(R.id.inviteUsedCodeView);
			EditText inputCodeView = (EditText)findViewById(R.id.inviteInputCode);
			if (response.code != 0) {
				switch (response.code) {
				case 101:
					usedCodeView.setText(R.string.INVITE_CODE_PLAY_COUNT_ERROR);
					break;
				case 102:
					usedCodeView.setText(R.string.INVITE_CODE_USED_DEVICE_ERROR);
				}
				usedCodeView.setTextSize(14.0F);

				// 4 is View.INVISIBLE, so the button keeps its layout space but cannot be seen or
				// tapped.
				this.reviewButton.setVisibility(4);
				findViewById(R.id.inviteReviewButtonLabel).setVisibility(4);

				showGetCodeError();
			}
			else
			{
				JSONObject dataJson = response.body.getJSONObject("data");

				// When data has used_code, that value is shown (0 is View.VISIBLE) and the input
				// field and send button are hidden, so no further code can be sent from this
				// screen.
				if (dataJson.has("used_code")) {
					usedCodeView.setText(dataJson.getString("used_code"));
					usedCodeView.setVisibility(0);

					TextView inviteInputCodeLabel = (TextView)findViewById(R.id.inviteInputCodeLabel);
					inviteInputCodeLabel.setText(R.string.INVITE_USED_CODE_MESSAGE);

					inputCodeView.setVisibility(4);
					this.sendCodeButton.setVisibility(4);
				}
				TextView getCodeView = (TextView)findViewById(R.id.inviteGetCodeView);
				// getString throws JSONException if code is absent, and the catch below then shows
				// the fetch error dialog.
				this.inviteCode = dataJson.getString("code");
				getCodeView.setText(this.inviteCode);

				this.reviewButton.setVisibility(0);
			}

		}
		catch (Exception e)
		{
			// Any failure here, including a null response or a missing JSON key, ends with the
			// fetch error dialog.
			e.printStackTrace();
			DebugLog.logError(e.toString());
			showGetCodeError();
		}
	}

	/**
	 * Follows the same background pattern as loadInviteCode, adding the entered code as a third
	 * task parameter.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void submitInviteCode(String userId, String deviceId, String inputCode) {
		this.progressDialog.show();
		AsyncTask task = new AsyncTask()
		{
			protected Object doInBackground(Object[] params)
			{
				return callApi((String[])(String[])params);
			}

			protected ApiClient.ApiResponse callApi(String... params)
			{
				ApiClient.ApiResponse response = null;
				// An IOException yields null, which showSubmitResult's catch turns into the
				// generic submit error dialog.
				try {
					response = ApiClient.submitCode(params[0], params[1], params[2]);
				}
				catch (IOException e) {
				}
				return response;
			}

			protected void onPostExecute(Object response)
			{
				handleResponse((ApiClient.ApiResponse)response);
			}

			protected void handleResponse(ApiClient.ApiResponse response) {
				TBInviteCodeActivity.this.progressDialog.dismiss();
				showSubmitResult(response);
			}
		};
		task.execute(new String[] { userId, deviceId, inputCode });
	}

	/**
	 * Code 0 shows a success dialog with the completion title and body on two lines; codes 100 to
	 * 109 each map to their own error string, and any other code, such as 110, falls to the
	 * generic submit error.
	 */
	private void showSubmitResult(ApiClient.ApiResponse response) {
		try {
			if (response.code == 0) {
				TBDialog dialog = new TBDialog.DialogBuilder(this).setMessage(getString(R.string.INVITE_COMPLETE_TITLE) + "\n" + getString(R.string.INVITE_COMPLETE)).setNeutralButton(getString(R.string.CLOSE), (Callable) null).create();
				dialog.show();
			} else {
				String message;

				switch (response.code) {
				case 100:
					message = getString(R.string.MSG_ERROR_INVITE_CODE_NOTHING);
					break;
				case 101:
					message = getString(R.string.MSG_ERROR_INVITE_CODE_SELF_USER);
					break;
				case 102:
					message = getString(R.string.MSG_ERROR_INVITE_CODE_MUTUAL_INVITE);
					break;
				case 103:
					message = getString(R.string.MSG_ERROR_INVITE_CODE_USED_USER);
					break;
				case 104:
					message = getString(R.string.MSG_ERROR_INVITE_CODE_MAX_LIMIT);
					break;
				case 105:
					message = getString(R.string.MSG_ERROR_INVITE_CODE_SELF_IP);
					break;
				case 106:
					message = getString(R.string.MSG_ERROR_INVITE_CODE_USED_IP);
					break;
				case 107:
					message = getString(R.string.MSG_ERROR_INVITE_CODE_CHECK_KEY_ERROR);
					break;
				case 108:
					message = getString(R.string.MSG_ERROR_INVITE_CODE_SELF_DEVICE);
					break;
				case 109:
					message = getString(R.string.MSG_ERROR_INVITE_CODE_USED_DEVICE);
					break;
				default:
					message = getString(R.string.MSG_ERROR_SET_INVITE_CODE);
				}

				TBDialog dialog = new TBDialog.DialogBuilder(this).setMessage(message).setNeutralButton(getString(R.string.CLOSE), (Callable) null).create();
				dialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.logError(e.toString());

			String message = getString(R.string.MSG_ERROR_SET_INVITE_CODE);
			TBDialog dialog = new TBDialog.DialogBuilder(this).setMessage(message).setNeutralButton(getString(R.string.CLOSE), (Callable) null).create();
			dialog.show();
		}
	}

	private void showGetCodeError() {
		String message = getString(R.string.MSG_ERROR_GET_INVITE_CODE);
		TBDialog dialog = new TBDialog.DialogBuilder(this).setMessage(message).setNeutralButton(getString(R.string.CLOSE), (Callable) null).create();
		dialog.show();
	}

	/**
	 * Copies inviteCode to the clipboard, then opens the store page with a VIEW intent. Below API
	 * level 11 the older android.text.ClipboardManager is used, because ClipData and
	 * android.content.ClipboardManager arrived in level 11.
	 */
	private void openReviewPage()
	{
		if (Build.VERSION.SDK_INT < 11) {
			copyInviteCodeLegacy();
		} else {
			copyInviteCode(this.inviteCode);
		}
		String reviewPageUrl = "https://play.google.com/store/apps/details?id=com.solnovik.toreba.android";
		startActivity(new Intent("android.intent.action.VIEW", Uri.parse(reviewPageUrl)));
	}

	@SuppressWarnings("deprecation")
	private void copyInviteCodeLegacy() {
		// The older text clipboard takes the string directly; "clipboard" is the value of
		// Context.CLIPBOARD_SERVICE.
		ClipboardManager clipboardManager = (ClipboardManager)getSystemService("clipboard");
		clipboardManager.setText(this.inviteCode);
	}

	@TargetApi(11)
	private void copyInviteCode(String code) {
		android.content.ClipboardManager clipboardManager = (android.content.ClipboardManager)getSystemService("clipboard");
		// The clip holds one plain-text item, so pasting returns exactly the code.
		ClipData.Item item = new ClipData.Item(code);
		String[] mimeTypes = { "text/plain" };
		ClipData clipData = new ClipData("data", mimeTypes, item);
		clipboardManager.setPrimaryClip(clipData);
	}
}
