/*
 * Shows a web-rendered service list in a WebView and turns in-page links into app actions. Setup
 * POSTs the user, device and version parameters to the list page, and handleUrl then intercepts
 * each navigation: same-site links are reposted with those parameters, other web links go to an
 * external viewer, and custom-scheme hosts are dispatched to login, purchase, settings, server
 * switching or play. Choosing play fetches service data off the main thread, decodes it and opens
 * a WebSocket, then saves the prize image and opens the spectate screen. Results from spectate
 * (5), purchase (8) and tutorial (9) either reload the list or close the activity. The
 * isNavigating flag blocks repeated taps until a page finishes loading or the screen reappears.
 */
package com.solnovik.toreba;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solnovik.toreba.android.R;
import com.solnovik.toreba.common.TBWebViewClient;
import com.solnovik.toreba.fcm.FcmTopicManager;
import com.solnovik.toreba.websocket.MessageClient;
import com.solnovik.toreba.data.ServiceProperty;
import com.solnovik.toreba.data.WebUrls;
import com.solnovik.toreba.ui.tutorial.TBTutorialActivity;
import com.solnovik.toreba.util.ApiClient;
import com.solnovik.toreba.util.Logger;
import com.solnovik.toreba.util.extensions.JsonExtKtKt;
import com.solnovik.toreba.view.TBDialogLoading;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;

import org.json.JSONObject;

import app.util.AnalyticsTracker;
import app.util.GameSession;
import kotlinx.serialization.json.Json;

public class TBServiceListActivity extends TBActivity{
	
	@BindView(R.id.webview)
	WebView webview;
	
	// インスタンス変数
	private boolean pending = false;
	private GameSession appContext = null;
	/**
	 * Service chosen via play; set by connectWebSocket before connecting, read by the connection
	 * callback and startSpectate, and cleared by resetLoading.
	 */
	private ServiceProperty serviceData = null;
	/**
	 * Form-encoded body sent with every POST to the site; it is built in setupViews and stays
	 * empty until then.
	 */
	private String requestParams = "";
	/**
	 * Set while a play request is in progress and cleared on connect, failure or resetLoading;
	 * here it is only read for logging.
	 */
	private boolean loading = false;
	private boolean enabled = true;
	boolean ready = true;
	// ダイアログ
	private TBDialogLoading loadingDialog;
	// イベントトラッカー
	private AnalyticsTracker tracker;

	@Override
	protected void initialize(){
		Logger.info("create");
		setContentView(R.layout.tb_service_list);
		// アプリ情報を取得する
		appContext = GameSession.getInstance();
		// イベントトラッカーを初期化する
		tracker = AnalyticsTracker.getInstance(this);
		// 通知クライアントを初期化する
		try{
			new FcmTopicManager().onTokenRefresh();
		}catch(NullPointerException e){
			e.printStackTrace();
			Logger.error(e.toString());
		}
	}

	@Override
	protected void setupViews(){
		Logger.info("layout");
		// ビューをバインドする
		ButterKnife.bind(this);
		// Example: user 12 on device abc gives user_id=12&device_id=abc&app_version=101; the
		// version is written here as a fixed number, not read from the session.
		requestParams = "user_id=" + appContext.userId + "&device_id=" + appContext.deviceId + "&app_version=101";
		// ダイアログの設定
		loadingDialog = new TBDialogLoading.LoadingDialogBuilder(this).create();
		WebSettings settings = webview.getSettings();
		settings.setJavaScriptEnabled(true);
		// Caching is off, so each load goes to the network.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// ユーザーエージェント設定
		String ua = settings.getUserAgentString();
		settings.setUserAgentString(ua + " toreba toreba_android_google");
		// webViewClient セットアップ
		webview.setWebViewClient(new TBWebViewClient(this){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url){
				return handleUrl(view, url);
			}
			@TargetApi(Build.VERSION_CODES.N)
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request){
				return handleUrl(view,request.getUrl().toString());
			}
			@Override
			public void onPageFinished(WebView view, String uri) {
				super.onPageFinished(view, uri);
				// Clearing the flag here lets the next tapped link through once the current page
				// has loaded.
				isNavigating = false;
			}
		});
		// WebViewにPOSTでリクエストをする
		if (!isNetworkAvailable(this)){
			showNetworkError(this);
		} else{
			// The list is fetched by POST, so the parameters travel in the body; the debug line
			// below only prints them as a query string.
			webview.postUrl(WebUrls.INSTANCE.getBaseUrl() + "/" + appContext.language + "/app_view/android/service_list", requestParams.getBytes());
			Logger.debug(WebUrls.INSTANCE.getBaseUrl() + "/" + appContext.language + "/app_view/android/service_list?" + requestParams);
		}
	}
	/**
	 * Returns true in every branch, so the WebView never loads a URL on its own and this method
	 * decides each navigation. Checks run in order: network, same-site link, review host,
	 * non-custom scheme, then the custom-scheme hosts.
	 */
	private boolean handleUrl(WebView view, String url){
		Logger.debug("url = " + url);
		if (!isNetworkAvailable(this)){
			showNetworkError(this);
			return true;
		}
		// Same-site links are reloaded as a POST carrying the session parameters; a link tapped
		// while another is pending is ignored.
		if (url.startsWith(WebUrls.INSTANCE.getBaseUrl() + "/")){
			if (!isNavigating){
				isNavigating = true;
				view.stopLoading();
				view.postUrl(url, requestParams.getBytes());
			}
			return true;
		}
		Uri urlHost = Uri.parse(url);
		Logger.debug("urlHost = " + urlHost.getHost());
		// Following a link to the review host switches the base host and restarts at account
		// selection.
		if ("review.prize-app.example".equals(urlHost.getHost())){
			WebUrls.INSTANCE.setHost("review.prize-app.example");
			Logger.debug("change to REVIEW_SERVER");
			startActivity(new Intent(this, TBAccountSelectActivity.class));
			finish();
			return true;
		}
		// Any other scheme, such as an https page on another site, is handed to an external app;
		// when no app can handle it, the case is only recorded.
		if (!"toreba".equals(urlHost.getScheme())){
			if (!isNavigating){
				isNavigating = true;
				Intent intent = new Intent(Intent.ACTION_VIEW, urlHost);
				if (intent.resolveActivity(getPackageManager()) != null){
					startActivity(intent);
				} else{
					AnalyticsTracker.recordException("No browser available", new Exception("No browser available"));
				}
			}
			return true;
		}
		// login
		if ("login".equals(urlHost.getHost())){
			if (!isNavigating){
				isNavigating = true;
				startActivity(new Intent(this, TBAccountSelectActivity.class));
				finish();
			}
			return true;
		}
		// reload
		if ("reload".equals(urlHost.getHost())){
			// Reload skips the isNavigating guard and reposts the list directly.
			view.stopLoading();
			view.postUrl(WebUrls.INSTANCE.getBaseUrl() + "/" + appContext.language + "/app_view/android/service_list", requestParams.getBytes());
			return true;
		}
		// send_web
		if ("send_web".equals(urlHost.getHost())){
			if (!isNavigating){
				isNavigating = true;
				// The target query parameter is passed on as the page to open.
				openWebPage(urlHost.getQueryParameter("target"));
			}
			return true;
		}
		// purchase
		if ("purchase".equals(urlHost.getHost())){
			if (!isNavigating){
				isNavigating = true;
				Intent intent = new Intent(this, TBPurchaseActivity.class);
				intent.putExtra("referrer", "service_list");
				// Request code 8 makes handleActivityResult reload the list on OK or close this
				// screen on cancel.
				startActivityForResult(intent, 8);
			}
			return true;
		}
		// resolution_menu
		if ("resolution_menu".equals(urlHost.getHost())){
			if (!isNavigating){
				isNavigating = true;
				Intent intent = new Intent(this, TBSettingsActivity.class);
				intent.putExtra("isAdmin", false);
				startActivity(intent);
			}
			return true;
		}
		// test_mode
		if ("test_mode".equals(urlHost.getHost())){
			// The whole query must match exactly, for example mode=test. A missing query becomes
			// empty and falls to default, which still restarts at account selection with the host
			// unchanged.
			switch(urlHost.getQuery() == null ? "" : urlHost.getQuery()){
			case "mode=test":
				WebUrls.INSTANCE.setHost("test.prize-app.example");
				break;
			case "mode=review":
				WebUrls.INSTANCE.setHost("review.prize-app.example");
				break;
			case "mode=production":
				WebUrls.INSTANCE.setHost("www.prize-app.example");
				break;
			default:
				Logger.debug("unknown test_mode :" + urlHost.getQuery());
			}
			startActivity(new Intent(this, TBAccountSelectActivity.class));
			finish();
			return true;
		}
		if ("play".equals(urlHost.getHost())){
			Logger.info("loading : " + loading);
			if (!isNavigating){
				isNavigating = true;
				// すでにロード中の場合は終了する
				if (loadingDialog.isShowing()){
					Logger.info("loading...");
					return true;
				}
				// サービスロード状態
				loading = true;
				// ロード開始
				if (!loadingDialog.isShowing() && !isFinishing()){
					loadingDialog.show();
				}
				// サービスを選択したことを送信して、サービスのWebSocket通信準備を開始させる
				String hardwareId = urlHost.getQueryParameter("hardware_id");
				String prizeId = urlHost.getQueryParameter("prize_id");
				// A missing prize_id is sent as an empty string, while hardware_id is passed as
				// is, even when null.
				if (prizeId == null){
					prizeId = "";
				}
				requestServiceData(hardwareId, prizeId, appContext.deviceId, appContext.appVersion);
			}
			return true;
		}
		if ("back".equals(urlHost.getHost())){
			// 戻るボタン相当の処理
			onBackPressed();
			return true;
		}
		// Unrecognised custom-scheme hosts are consumed without any action.
		return true;
	}

	@Override
	protected void resetLoading() {
		// Drops the chosen service and hides the dialog so that a new play request can start.
		Logger.info("load");
		serviceData = null;
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		loading = false;
	}

	@Override
	protected void onAppear(){
		// Returning to this screen reopens link handling, since the flag may still be set by the
		// link that launched another activity.
		isNavigating = false;
		Logger.info("appear");
		Logger.debug("Userid :" + appContext.userId);
		if (appContext.isTutorialRequired(this)){
			Intent intent = new Intent(this, TBTutorialActivity.class);
			intent.putExtra("service", true);
			// Under request code 9, OK from the tutorial reloads the list and cancel closes this
			// screen.
			startActivityForResult(intent, 9);
		}
		Logger.debug("TBContext_info" + appContext.toString());
	}

	@Override
	protected void onDestroyed() {
		Logger.info("destroy");
		try{
			new FcmTopicManager().onMessageReceived();
		}catch (Exception e){
			e.printStackTrace();
		}
		
		super.onDestroyed();
	}

	@Override
	protected void handleActivityResult(int resultRequest, int resultResponse, Intent data) {
		Logger.info("activityResult");
		Bundle bundle = null;
		WebView view = (WebView)findViewById(R.id.webview);
		switch(resultRequest){
			// Request 5 returns from spectating. The review prompt appears only when the result
			// carries key.prize as true and the session allows a review.
			case 5:
				if(resultResponse == RESULT_OK){
					Logger.debug("RESULT_OK : "+ requestCodeName(resultRequest));
					if (data != null){
						bundle = data.getExtras();
					}
					if (bundle != null && bundle.getBoolean("key.prize", false) && appContext.shouldShowReview(this)){
						showReviewDialog();
					}
				}else if(resultResponse == RESULT_CANCELED){
					Logger.debug("RESULT_CANCELED : " + requestCodeName(resultRequest));
					finish();
				}else {
					Logger.debug("RESULT : " + requestCodeName(resultRequest));
				}
				break;
			case 9:
				if(resultResponse == RESULT_OK){
					Logger.debug("RESULT_OK : " + requestCodeName(resultRequest));
					view.postUrl(WebUrls.INSTANCE.getBaseUrl() + "/" + appContext.language + "/app_view/android/service_list",requestParams.getBytes());
				}else if(resultResponse == RESULT_CANCELED){
					Logger.debug("RESULT_CANCELED : " + requestCodeName(resultRequest));
					finish();
				}
				break;
			case 8:
				if (resultResponse == RESULT_OK){
					Logger.debug("RESULT_OK : " + requestCodeName(resultRequest));
					view.postUrl(WebUrls.INSTANCE.getBaseUrl() + "/" + appContext.language + "/app_view/android/service_list", requestParams.getBytes());
				} else if (resultResponse == RESULT_CANCELED){
					Logger.debug("RESULT_CANCELED : " + requestCodeName(resultRequest));
					finish();
				}
				break;
		}
	}

	/**
	 * Runs the fetch on the thread pool and handles the reply on the main thread. The arguments
	 * travel positionally as params[0] to params[3], so their order must match the
	 * fetchServiceData call in fetch.
	 */
	private void requestServiceData(String hardwareId, String prizeId, String uuid, String deviceId) {
		Logger.info("serviceSelected");
		new AsyncTask<String, Void, Object>() {
			@Override
			protected Object doInBackground(String... params) {
				return fetch(params);
			}

			@Override
			protected void onPostExecute(Object result) {
				handleResult((ServiceFetchResult) result);
			}

			protected ServiceFetchResult fetch(String... params) {

				ServiceFetchResult fetchResult = new ServiceFetchResult();
				try {
					// An IOException leaves result null, which handleResult shows as a network
					// error.
					fetchResult.result = ApiClient.fetchServiceData(params[0], params[1], params[2], params[3], TBServiceListActivity.this.appContext.userId + "");
				} catch (IOException e) {
					fetchResult.result = null;
					AnalyticsTracker.recordException("Could not fetch service data", e);
				}
				// The IDs are kept with the result so handleResult can attach the prize ID after
				// decoding.
				fetchResult.hardwareId = params[0];
				fetchResult.prizeId = params[1];
				return fetchResult;
			}
			
			protected void handleResult(ServiceFetchResult fetchResult) {
				// Only code 0 goes on; null, 901, 1 and any other code all end in the network
				// error dialog.
				if (fetchResult.result == null) {
					showNetworkError(TBServiceListActivity.this);
					
				} else if (fetchResult.result.code == 901) {
					showNetworkError(TBServiceListActivity.this);
					
				} else if (fetchResult.result.code == 1) {
					showNetworkError(TBServiceListActivity.this);
					
				} else if (fetchResult.result.code == 0) {
					try {
						JSONObject serviceData = fetchResult.result.body.getJSONObject("data");
						// Decodes data.service_data into ServiceProperty; a missing key or a
						// decode failure lands in the catch below.
						ServiceProperty data = JsonExtKtKt.createJson(Json.Default).decodeFromString(ServiceProperty.Companion.serializer(), serviceData.getJSONObject("service_data").toString());
						data.setPrizeID(fetchResult.prizeId);
						Logger.debug(data.toString());
						// The session auth key is replaced only when the response carries one.
						if(data.getAuthKey()!=null){
							TBServiceListActivity.this.appContext.authKey = data.getAuthKey();
						}
						tracker.logHardwareSelect(data.getHardwareID());
						connectWebSocket(data);

					}catch(Exception e){
						e.printStackTrace();
						Logger.error(e.toString());
						AnalyticsTracker.recordException("Could not parse service data", e);
						showNetworkError(TBServiceListActivity.this);
					}
				}else {
					showNetworkError(TBServiceListActivity.this);
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, hardwareId, prizeId, uuid, deviceId);
	}

	@Override
	protected boolean reloadPage() {
		setupViews();
		return true;
	}

	/**
	 * Stores the service before starting so the callbacks and startSpectate can read it. The
	 * connection runs on the thread pool with the hardware ID as its argument.
	 */
	private void connectWebSocket(final ServiceProperty data) {
		Logger.info("connectiveWebServer");
		serviceData = data;
		new AsyncTask<String, Void, Void>() {
			@Override
			protected Void doInBackground(String... params) {
				MessageClient client = MessageClient.create(new MessageClient.ConnectionListener() {
					@Override
					public void onConnected() {
						Logger.info("Websocket connection successful");
						// 成功したら、観戦画面に遷移する
						// サービス画像を取得して保存する
						try {
							// The image is downloaded and saved before spectate opens. A null
							// bitmap skips saving, and a read failure is printed while spectate
							// still starts.
							Bitmap b = loadServiceImage(serviceData.getServiceID());
							if (b != null) {
								savePrizeImage(b);
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
						startSpectate();
						// ダイアログを閉じて、状態をもどす
						if (loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						loading = false;
					}
					
					@Override
					public void onFailed() {
						if (loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						loading = false;
						// エラーを表示する
						TBServiceListActivity.this.getUiHandler().post(new Runnable() {
							public void run() {
								showNetworkError(TBServiceListActivity.this);
							}
						});
					}
				});
				try {
					client.connect(params[0]);
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
				return null;
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, serviceData.getHardwareID());
	}
	private void startSpectate(){
		// Detaches this screen's connection listener before handing over to spectate.
		MessageClient.getInstance().setListener(null);
		Intent intent = new Intent(this, TBSpectateActivity.class);
		// Brings an existing spectate instance to the front instead of stacking another.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra("service_data", serviceData);
		startActivityForResult(intent, 5);
	}
	/**
	 * Writes the image as a full-quality JPEG to a fixed private file, overwriting the previous
	 * one. The temporary copy is recycled afterwards and the caller's bitmap is left alone.
	 */
	private void savePrizeImage(Bitmap image){
		Bitmap b = null;
		String path = "toreba_prizeImage.jpg";
		Logger.debug("save bitmap path = " + path);
		FileOutputStream fo = null;
		try{
			fo = openFileOutput(path, MODE_PRIVATE);
			b = image.copy(Bitmap.Config.ARGB_8888, true);
			// JPEG 圧縮する
			b.compress(Bitmap.CompressFormat.JPEG, 100, fo);
		}catch(IOException e){
			e.printStackTrace();
		} finally{
			if (b != null){
				b.recycle();
			}
			if (fo != null){
				try{
					fo.close();
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		}
	}
	private Bitmap loadServiceImage (int serviceId) throws IOException {
		// Example: service 42 is read from /image/service/42/l under the current base URL. Returns
		// null when the stream cannot be decoded as an image.
		String url = WebUrls.INSTANCE.getBaseUrl() + "/image/service/"+serviceId+"/l";
		InputStream is = new java.net.URL(url).openStream();
		Bitmap b = BitmapFactory.decodeStream(is);
		is.close();
		return b;
	}
	@Override
	public void onNewIntent(Intent intent) {
		Logger.info("onNewIntent");
		super.onNewIntent(intent);
		// Stores the new intent so that later getIntent calls return it.
		setIntent(intent);
	}
	// レビュー依頼ダイアログを表示する
	private void showReviewDialog(){
		// Either button turns the review flag off in the session.
		DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// REVIEWボタンを押した
				appContext.setShowReview(TBServiceListActivity.this, false);
				// ストアのレビューページを開く
				tracker.logButtonSelect("tb_dialog_review_true");
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.solnovik.toreba.android")));
			}
		};
		DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// CLOSEボタンを押した
				tracker.logButtonSelect("tb_dialog_review_false");
				appContext.setShowReview(TBServiceListActivity.this, false);
				dialog.dismiss();
			}
		};
		showDialogFull(getString(R.string.REVIEW_DIALOG_TITLE), 
			getString(R.string.REVIEW_DIALOG_MESSAGE), 
			getString(R.string.REVIEW_WRITE), positiveListener, 
			getString(R.string.CLOSE), 
			negativeListener
		);
	}
	// バックボタン用の処理
	@Override
	public void onBackPressed(){
		onRootBackPressed();
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event){
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Carries the API response and the hardware and prize IDs from the worker thread to
	 * handleResult; a null result means the request failed.
	 */
	private class ServiceFetchResult{
		ApiClient.ApiResponse result;
		String hardwareId;
		String prizeId;
	}

}
