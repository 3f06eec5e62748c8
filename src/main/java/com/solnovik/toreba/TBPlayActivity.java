/*
 * Runs the play screen of a remote machine session. onSetup reads the service data and timeout
 * from the launching intent, builds the time limit view, ticket button and play button, registers
 * listeners with MessageClient and CraneApi, and connects. attachVideoView fills the tb_play
 * layout and runs again after every orientation switch, so the views built in code are detached
 * first and then re-added. Push messages and CraneApi callbacks update the counts, maintenance,
 * machine state, timer, coins and tickets. machineState gates onPauseChanged, while isPlayLocked
 * and ticketData drive the ticket controls. endPlay detaches both listeners, releases CraneApi and
 * finishes with a result that carries prizeObtained.
 */
package com.solnovik.toreba;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solnovik.toreba.android.R;
import com.solnovik.toreba.b.ServiceConfig;
import com.solnovik.toreba.d.CraneApi;
import com.solnovik.toreba.websocket.MessageClient;
import com.solnovik.toreba.data.ServiceProperty;
import com.solnovik.toreba.data.TBTicketData;
import com.solnovik.toreba.data.WebUrls;
import com.solnovik.toreba.util.ApiClient;
import com.solnovik.toreba.util.Logger;
import com.solnovik.toreba.sound.TBSoundEffect;
import com.solnovik.toreba.view.PlayButton;
import com.solnovik.toreba.view.TBDialog;
import com.solnovik.toreba.view.TicketCheckButton;
import com.solnovik.toreba.view.TimeLimitView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import adapter.CraneNotificationHolder.CraneNotificationItem;
import app.util.AnalyticsTracker;
import app.util.GameSession;
import app.util.RectUtils;
import ticket.TicketListAdapter;

public class TBPlayActivity extends TBVideoActivity {

  /**
   * Assigned by ButterKnife.bind in attachVideoView, so these fields point into the newest layout
   * only after that call.
   */
  @BindView(R.id.backButton)
  Button backButton;
  @BindView(R.id.cameraButton)
  Button cameraButton;
  @BindView(R.id.checkTicketButton)
  Button checkTicketButton;
  @BindView(R.id.prize_preview)
  View prizePreview;
  @BindView(R.id.purchaseButton)
  Button purchaseButton;

  private TBSoundEffect soundEffect = null;
  private PlayButton playButton = null;
  private TimeLimitView timeLimitView = null;
  private TicketCheckButton ticketCheckButton = null;

  /**
   * Service description that the launching intent passes as "service_data". It supplies the
   * hardware and prize ids, the video address and port, the names and the admin flag.
   */
  private ServiceProperty serviceData = null;
  /**
   * Last ticket detail parsed by refreshTicketDetail. It stays null until a fetch succeeds, and a
   * failed fetch keeps the previous value.
   */
  private TBTicketData ticketData = null;

  /**
   * Built by onVideoReady together with messageListener. onResume rebuilds both if either is null.
   */
  private CraneApi.CraneApiListener craneListener = null;

  /**
   * Both animators target ticketDialogView and are reloaded on each attachVideoView, because that
   * view is recreated with the layout.
   */
  private AnimatorSet ticketOpenAnimator = null;
  private AnimatorSet ticketCloseAnimator = null;

  /**
   * Created once and kept across orientation changes. Only its parent container changes, so the
   * loaded page is not requested again.
   */
  private WebView webView = null;

  /**
   * Set on state 253 and cleared on state 205. While it is set, updateTicketCount keeps the ticket
   * button hidden even when tickets remain.
   */
  private boolean isPlayLocked = false;
  /**
   * Copied from the CraneApi config in onSetup, or -1 when there is no config. It is passed to
   * connectCamera.
   */
  private int cameraEnable = 0;

  /**
   * Set by openPrizeDetail and returned to the caller as "key.prize" by endPlay.
   */
  private boolean prizeObtained = false;

  /**
   * Set from the result of request code 0. When it is true, onResume disconnects and ends play
   * instead of re-registering the listeners.
   */
  private boolean playEnded = false;


  /**
   * Tells toggleTicketList which animator to start. It is reset to false whenever the popup is
   * rebuilt in its hidden, zero-scale state.
   */
  private boolean ticketDialogOpen = false;

  /**
   * True when the latest maintenance value is anything other than "0". The value comes from
   * MessageClient at layout time or from a push message.
   */
  private boolean maintenanceMode = false;

  /**
   * Last state passed to adjustSurfaceSize, starting at 205. onPauseChanged does nothing unless it
   * equals 205.
   */
  private int machineState = 205;
  private String maintenanceFlag = "0";

  /**
   * Stays -1 until onNetworkChanged receives its first report.
   */
  private int lastConnectType = -1;

  /**
   * Creates the views that attachVideoView later places: timeLimitView, ticketCheckButton and
   * playButton. Those three must exist before the layout is filled. It also registers the
   * listeners, connects CraneApi and starts the opening sound.
   */
  @SuppressLint("ClickableViewAccessibility")
  @SuppressWarnings("unchecked")
  @Override
  protected void onSetup() {
    Logger.trace("create");
    super.onSetup();
    setContentView(R.layout.tb_play);
    applyFullscreen();

    // userSessionの受け取り
    userSession = GameSession.getInstance();

    // ミニマムのサービスデータ受け取り
    serviceData = (ServiceProperty) getIntent().getSerializableExtra("service_data");

    // userSessionのプレイ中フラグをON
    userSession.playing = true;

    // 画面向きの取得
    boolean portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

    // In portrait the video frame height is set to 75% of the stored screen height, so 1920 px
    // gives 1440. switchToPortrait repeats this after rebuilding the layout.
    if (portrait) {
      float baseSize = userSession.screenHeight * 0.75f;
      FrameLayout layout = (FrameLayout) findViewById(R.id.videoSize);
      layout.getLayoutParams().height = (int) (baseSize);
      layout.requestLayout();
    }

    // リスナーの生成
    onVideoReady();
    messageClient = MessageClient.register(messageListener);

    craneApi = CraneApi.register(craneListener);
    ServiceConfig cfg = craneApi.getConfig();
    if (cfg != null)
      cameraEnable = cfg.cameraEnable;
    else
      cameraEnable = -1;

    // タイムリミット表示を生成
    timeLimitView = new TimeLimitView(this, getUiHandler());
    // The timeout extra is in milliseconds and must be present, because unboxing a missing (null)
    // extra throws. For example, 60000 displays 60 seconds.
    int limit = (Integer) getIntent().getSerializableExtra("service_timeout");
    timeLimitView.setSeconds(limit / 1000);
    timeLimitView.setTextColor(Color.rgb(0, 0, 0));
    if (isTablet(this)) {
      timeLimitView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
    } else {
      timeLimitView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
    }

    // チケット使用ボタンの生成
    ticketCheckButton = new TicketCheckButton(this, getUiHandler(), craneApi);
    // Views built in code get a generated id that cannot clash with ids from the layout resources.
    ticketCheckButton.setId(View.generateViewId());
    ticketCheckButton.setText(getString(R.string.TICKET_USE));
    // Starts disabled. adjustSurfaceSize and updateTicketCount enable it later, based on the
    // machine state or the ticket count.
    ticketCheckButton.setEnable(false);
    ticketCheckButton.setVisibility(View.VISIBLE);
    ticketCheckButton.setButtonDrawable(R.drawable.button_check);
    ticketCheckButton.setTextColor(Color.BLACK);
    if (isTablet(this)) {
      ticketCheckButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
    } else {
      ticketCheckButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
    }

    // サービスへ接続
    craneApi.connect();

    // サウンドエフェクトの設定
    soundEffect = new TBSoundEffect(this);
    soundEffect.play(TBSoundEffect.seList.play_start, false);
    // Created after connect and shares the same craneApi and soundEffect instances.
    playButton = new PlayButton(this, getUiHandler(), craneApi, soundEffect);
    playButton.setId(View.generateViewId());

    // イベントトラッカー設定
    analytics = AnalyticsTracker.getInstance(this);
  }

  /**
   * Fills the current tb_play layout with bindings, listeners and values. It runs on the first
   * layout and after each orientation switch, so every step must tolerate being repeated. The web
   * view is created only once, and the views added by addView must already have been removed from
   * their old parents.
   */
  @SuppressLint("ClickableViewAccessibility")
  @Override
  void attachVideoView() {
    Logger.trace("layout");
    super.attachVideoView();

    // ButterKnife のボタン登録
    ButterKnife.bind(this);

    // The menu width is the density rounded up, times 160. Density 2.0 gives 320 and density 2.625
    // rounds to 3 and gives 480. Tablets with a density strictly between 1.3 and 1.4 get a fixed
    // 220.
    if (findViewById(R.id.playMenu) != null) {
      LinearLayout playMenu = (LinearLayout) findViewById(R.id.playMenu);
      float scale = getResources().getDisplayMetrics().density;
      if (isTablet(this)) {
        if (1.4 > scale && scale > 1.3) {
          playMenu.getLayoutParams().width = (220);
        } else {
          playMenu.getLayoutParams().width = ((int) Math.ceil(scale) * 160);
        }
      } else {
        playMenu.getLayoutParams().width = (int) (Math.ceil(scale) * 160);
      }
    }

    LinearLayout videoBlock = (LinearLayout) findViewById(R.id.videoBlock);
    // Touches with two or more pointers are forwarded to videoView and consumed. Single touches
    // return false and continue along the normal dispatch path.
    videoBlock.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        if (event.getPointerCount() > 1) {
          if (videoView != null) {
            videoView.dispatchTouchEvent(event);
          }
          return true;
        }
        return false;
      }
    });

    if (analytics == null) {
      analytics = AnalyticsTracker.getInstance(this);
    }

    bindCameraButton();

    bindBackButton();

    // プレイコスト設定
    int playCost = (int) MessageClient.getInt("coin1");
    // -1 stands for no value and shows an empty cost. Any other value is formatted with locale
    // grouping, so 1000 shows as 1,000 in an English locale.
    setTextById(R.id.playCost, playCost != -1 ? NumberFormat.getInstance().format(playCost) : "");

    // 待機人数設定
    int waitNum = (int) MessageClient.getInt("waiter_num") - 1;
    // One is subtracted from the raw waiter_num before it is shown. Raw 3 shows 2, and raw 0
    // becomes -1, which is shown as 0.
    setTextById(R.id.waitNum, getString(R.string.WAIT_NUM, waitNum == -1 ? 0 : waitNum));

    // 観戦人数設定
    int viewNum = (int) MessageClient.getInt("connector_num");
    setTextById(R.id.viewNum, getString(R.string.VIEW_NUM, viewNum == -1 ? 0 : viewNum));

    // チケット確認ボタン
    bindCheckTicketButton();

    bindWebViewButtons();

    // 所持コイン設定
    setTextById(R.id.coinNum, NumberFormat.getInstance().format(userSession.coinCount));

    // タイムリミットを画面に乗せる
    ((RelativeLayout)findViewById(R.id.limitTimeNum)).addView(timeLimitView);

    // playButtonを画面に乗せる
    ((RelativeLayout)findViewById(R.id.play_button)).addView(playButton);
    // 120 dp converted to pixels for a square button, so density 3.0 gives 360 by 360 px.
    int px = (int) (120 * getResources().getDisplayMetrics().density);
    playButton.setSize(px, px);

    // ticketCheckButtonを画面に乗せる
    ((RelativeLayout)findViewById(R.id.ticketCheckBox)).addView(ticketCheckButton);

    bindPurchaseButton();

    // メンテナンス処理
    maintenanceFlag = MessageClient.getString("maintenance");
    // Any value other than "0", including null, counts as maintenance. onPauseChanged applies it
    // only while machineState is 205.
    maintenanceMode = !"0".equals(maintenanceFlag);
    onPauseChanged(maintenanceMode);

    if (userSession.tutorialCount > 0) {
      setTextById(R.id.tutorialWhite, String.valueOf(userSession.tutorialCount));
      findViewById(R.id.tutorialBln).setVisibility(View.VISIBLE);
    } else {
      findViewById(R.id.tutorialBln).setVisibility(View.INVISIBLE);
    }

    // websViewを生成
    if (webView == null) {
      // Reached only on the first layout. Later calls reuse this instance, so rotation does not
      // reload the page.
      webView = new WebView(this);
      webView.setId(View.generateViewId());
      WebSettings ws = webView.getSettings();
      ws.setJavaScriptEnabled(true);

      String uaString = ws.getUserAgentString();
      // Fixed tokens are appended to the default user agent and sent with every request from this
      // view.
      uaString += " toreba toreba_android_google";
      ws.setUserAgentString(uaString);

      GameSession userSession = GameSession.getInstance();

      // The preview URL is built from the base URL, then language, user id, hardware id and prize
      // id as path segments.
      String preViewServerUrl = WebUrls.INSTANCE.getBaseUrl() + "/" + userSession.language +
          "/app_view/play/service_list/android/" +
          userSession.userId + "/" + serviceData.getHardwareID() + "/" + serviceData.getPrizeID();

      webView.loadUrl(preViewServerUrl);
    }

    // websViewを乗せる
    ((RelativeLayout)findViewById(R.id.webView)).addView(webView);

    // webViewがURLを読み込む前に処理（URLでの画面遷移をしないようにしています）
    webView.setWebViewClient(new WebViewClient() {
      // Every navigation attempt is intercepted and returns true, so the WebView never leaves its
      // first page. Both overloads re-apply fullscreen and then hand the URI to handleUri.
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        applyFullscreen();
        Uri uri = Uri.parse(url);
        return handleUri(uri);
      }

      // This WebResourceRequest overload is the one the platform calls from API 24. Older versions
      // use the String overload above.
      @TargetApi(Build.VERSION_CODES.N)
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        applyFullscreen();
        Uri uri = Uri.parse(request.getUrl().toString());
        return handleUri(uri);
      }

      private boolean handleUri(Uri uri) {
        // Only the host play_prize_view triggers an action. For example, prize_name=A%2520B comes
        // back from getQueryParameter as "A%20B", and URLDecoder then turns it into "A B".
        if ("play_prize_view".equals(uri.getHost())) {
          String item_name_encoded = "";
          try {
            // prize_name is URL-decoded as UTF-8. If it is missing or cannot be decoded, the
            // service name is used instead.
            item_name_encoded = URLDecoder.decode(uri.getQueryParameter("prize_name"), "UTF-8");
          } catch (UnsupportedEncodingException | IllegalArgumentException | NullPointerException e) {
            e.printStackTrace();
            item_name_encoded = serviceData.getServiceName();
          }
          String item_id = uri.getQueryParameter("prize_id");
          analytics.logPrizeSelect(item_id);

          Intent intent = new Intent(TBPlayActivity.this, TBPrizeDetailActivity.class);
          intent.putExtra("PRIZE_ID", item_id);
          intent.putExtra("PRIZE_NAME", item_name_encoded);
          intent.putExtra("PRIZE_INFO", serviceData.getServiceInfo());
          intent.putExtra("LANG", userSession.language);

          startActivity(intent);
          return true;
        } else {
          // All other links are also reported as handled, so they are never loaded.
          return true;
        }
      }
    });

    // チケット使用ボタンの上に出現させるポップアップデータの表示
    View view = getLayoutInflater().inflate(R.layout.tb_ticket, null);
    ((RelativeLayout) findViewById(R.id.ticketDialogView)).addView(view);
    // The popup starts at scale zero and therefore invisible, matching ticketDialogOpen being
    // false, so the next toggle opens it.
    findViewById(R.id.ticketDialogView).setScaleX(0f);
    findViewById(R.id.ticketDialogView).setScaleY(0f);
    ticketDialogOpen = false;
    // The animators are loaded again here because their target belongs to the newly inflated
    // layout.
    ticketOpenAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.ticket_dialog_open);
    ticketCloseAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.ticket_dialog_close);
    ticketOpenAnimator.setTarget(findViewById(R.id.ticketDialogView));
    ticketCloseAnimator.setTarget(findViewById(R.id.ticketDialogView));

    // 機材の名前、型番を設定
    TextView hwView = (TextView) findViewById(R.id.hardwareInfo);
    hwView.setSingleLine();
    hwView.setFocusableInTouchMode(true);
    hwView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
    // A repeat limit of -1 keeps the marquee running forever. The view must also be selected, on
    // the next line, for the marquee to scroll.
    hwView.setMarqueeRepeatLimit(-1);
    hwView.setSelected(true);
    String mainName = serviceData.getHardwareName();
    String subName = serviceData.getHardwareInfo();
    hwView.setText(toSpanned(mainName + "  " + subName));
  }

  /**
   * Refreshes the ticket detail, then connects the camera and play channel 1 on the thread pool
   * executor instead of the UI thread. onPauseChanged calls it whenever the machine is at state
   * 205 and maintenance is not applied.
   */
  @Override
  protected void playBgmIfNeeded() {
    Logger.trace("load");
    super.playBgmIfNeeded();
    refreshTicketDetail();

    new AsyncTask<Void, Void, Void>() {
      @Override
      protected Void doInBackground(Void... params) {
        // カメラの接続
        connectCamera(serviceData.getPlayVideoAddress(), serviceData.getPlayVideoPort(), 0, cameraEnable);
        // playチャンネルの接続
        connectChannel(1);

        return null;
      }
    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

  }

  /**
   * If a child screen reported that play ended, this disconnects and finishes at once. Otherwise
   * it re-registers both listeners, which onStop removed from the clients, and restores
   * fullscreen.
   */
  @Override
  public void onResume() {
    super.onResume();

    if (playEnded) {
      craneApi.disconnect();
      endPlay();
      return;
    }
    if (messageListener == null || craneListener == null) {
      onVideoReady();
    }
    messageClient = MessageClient.register(messageListener);
    craneApi = CraneApi.register(craneListener);
    // Only admin sessions reapply maintenance here. The maintenanceEnabled preference changes the
    // outcome only for admins.
    if (serviceData.isAdmin()) {
      onPauseChanged(maintenanceMode);
    }
    applyFullscreen();
  }

  /**
   * Removes both listeners from the clients so that callbacks stop while the screen is not
   * visible. onResume registers them again.
   */
  @Override
  public void onStop() {
    super.onStop();

    if (messageClient != null) {
      messageClient.setListener(null);
    }
    if (craneApi != null) {
      craneApi.setListener(null);
    }
  }


  /**
   * Releases the sound effects, stops the timer, drops the client references and clears the
   * playing flag that onSetup set.
   */
  @Override
  protected void onDestroyScreen() {
    super.onDestroyScreen();
    if (soundEffect != null) {
      soundEffect.release2();
    }
    soundEffect = null;

    if (timeLimitView != null) {
      timeLimitView.stop();
    }
    timeLimitView = null;
    messageClient = null;
    craneApi = null;


    // userSessionのプレイ中フラグをOFF
    userSession.playing = false;
  }

  /**
   * Rebuilds the screen for landscape. The four code-built views are removed from their
   * containers, the layout is inflated again, and attachVideoView adds them to the new containers.
   */
  @Override
  protected void switchToLandscape(){
    Logger.trace("orientationLandscape");
    super.switchToLandscape();

    /*
		 * デタッチしないとaddViewできない
		 */
    ((RelativeLayout)findViewById(R.id.play_button)).removeView(playButton);
    ((RelativeLayout)findViewById(R.id.limitTimeNum)).removeView(timeLimitView);
    ((RelativeLayout)findViewById(R.id.ticketCheckBox)).removeView(ticketCheckButton);
    ((RelativeLayout)findViewById(R.id.webView)).removeView(webView);

    setContentView(R.layout.tb_play);

    attachVideoView();
  }

  /**
   * Performs the same rebuild as switchToLandscape, then re-applies the 75% video height that
   * onSetup uses in portrait.
   */
  @Override
  protected void switchToPortrait(){
    Logger.trace("orientationPortrait");
    super.switchToPortrait();

    /*
		 * デタッチしないとaddViewできない
		 */
    ((RelativeLayout)findViewById(R.id.play_button)).removeView(playButton);
    ((RelativeLayout)findViewById(R.id.limitTimeNum)).removeView(timeLimitView);
    ((RelativeLayout)findViewById(R.id.ticketCheckBox)).removeView(ticketCheckButton);
    ((RelativeLayout)findViewById(R.id.webView)).removeView(webView);

    setContentView(R.layout.tb_play);

    attachVideoView();

    float baseSize = userSession.screenHeight * 0.75f;
    FrameLayout layout = (FrameLayout) findViewById(R.id.videoSize);
    layout.getLayoutParams().height = (int) (baseSize);
    layout.requestLayout();
  }

  /**
   * Applies or lifts maintenance only while machineState is 205 and ignores the call in other
   * states. Admin sessions honor maintenance only when the maintenanceEnabled preference is set,
   * which defaults to true. Other sessions follow the flag directly. For example, an admin with
   * the preference off and maintenance on gets shouldSetMaint false, keeps playing and sees the
   * maintenance bar.
   */
  @Override
  void onPauseChanged(boolean maintenance){
    if (machineState != 205) {
      return;
    }

    Logger.debug("setMaintenance : " + maintenance);
    super.onPauseChanged(maintenance);

    boolean isEnableMaintenanceBrake = prefs.getBoolean("maintenanceEnabled", true);

    boolean shouldSetMaint;

    if (serviceData.isAdmin()) {

      if (isEnableMaintenanceBrake && maintenance) {
        shouldSetMaint = true;
      } else {
        shouldSetMaint = false;
      }

    } else {
      shouldSetMaint = maintenance;
    }

    // The camera is disconnected unless videoView reports isRotated. When maintenance is not
    // applied, playBgmIfNeeded on the next step reconnects it.
    if (!videoView.isRotated) {
      disconnectCamera();
    }

    if (!shouldSetMaint) {
      playBgmIfNeeded();
    }

    final boolean maint = shouldSetMaint;
    getUiHandler().post(new Runnable() {
      @Override
      public void run() {
        setPlaybackPaused(maint);
        Logger.debug("maintenance: " + maintenanceFlag);

        // Applied maintenance hides the play button and shows the block. The bar appears only when
        // maintenance is on but not applied, which can happen only for an admin with the
        // preference off.
        playButton.setVisibility(maint ? View.INVISIBLE : View.VISIBLE);

        findViewById(R.id.maintenanceBlock).setVisibility(maint ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.maintenanceBar).setVisibility(maint || !maintenance ? View.INVISIBLE : View.VISIBLE);

        Logger.debug("shouldSetMaint: " + maint);

        Logger.debug("maintenance: " + maintenance);
        Logger.debug("maintenanceEnabled: " + isEnableMaintenanceBrake);
      }
    });
  }

  /**
   * The hardware back key does not leave the screen directly. It logs the press and asks for
   * confirmation through showQuitDialog.
   */
  @Override
  public void onBackPressed() {
    Logger.trace("backPressed");
    if (analytics == null) {
      analytics = AnalyticsTracker.getInstance(this);
    }
    analytics.logButtonSelect("tb_play_back_phone");
    showQuitDialog();
  }

  /**
   * Fetches data.tutorial_count, stores it in the session, and updates the balloon, which shows
   * the count when it is above zero and is hidden otherwise. Any failure lands in the catch and
   * leaves the count unchanged. This includes the null response returned after an IOException.
   */
  private void updateTutorialCountAsync() {
    Logger.trace("updateUserTutorialCountAsync");
    new AsyncTask<Void, Void, ApiClient.ApiResponse>() {
      @Override
      protected ApiClient.ApiResponse doInBackground(Void... parameter) {
        ApiClient.ApiResponse response;
        try {
          response = ApiClient.fetchTutorialCount(userSession.userId + "", userSession.authKey);
        } catch (IOException e) {
          return null;
        }
        return response;
      }

      @Override
      protected void onPostExecute(ApiClient.ApiResponse response) {
        try {
          JSONObject data = response.body.getJSONObject("data");
          userSession.tutorialCount = data.getInt("tutorial_count");
          getUiHandler().post(new Runnable() {
            @Override
            public void run() {
              setTextById(R.id.tutorialWhite, String.valueOf(userSession.tutorialCount));
              if (userSession.tutorialCount > 0) {
                findViewById(R.id.tutorialBln).setVisibility(View.VISIBLE);
              } else {
                findViewById(R.id.tutorialBln).setVisibility(View.INVISIBLE);
              }
            }
          });
        } catch (Exception e) {
          e.printStackTrace();
          Logger.error(e.toString());
        }


      }
    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }

  // チケット所持枚数の更新
  private void refreshTicketDetail() {
    // Reads data.free_play from the response, shows its value in ticketNum and keeps the parsed
    // TBTicketData for toggleTicketList. On any failure, including a null response, ticketData
    // keeps its old value.
    Logger.debug("updateTicketDetailAsync");
    new AsyncTask<Void, Void, ApiClient.ApiResponse>() {
      @Override
      protected ApiClient.ApiResponse doInBackground(Void... parameter) {
        ApiClient.ApiResponse response;
        try {
          response = ApiClient.fetchTicketDetail(userSession.userId + "", userSession.authKey);
        } catch (IOException e) {
          return null;
        }
        return response;
      }

      @Override
      protected void onPostExecute(ApiClient.ApiResponse response) {
        Logger.debug("onPostExecute");
        try {
          JSONObject data = response.body.getJSONObject("data").getJSONObject("free_play");
          TBTicketData datas = new TBTicketData(data);
          TextView ticketNumView = (TextView) findViewById(R.id.ticketNum);
          ticketNumView.setText(String.valueOf(datas.value));
          ticketData = datas;
        } catch (Exception e) {
          Logger.error(e.toString());
        }


      }
    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }

  /**
   * For example, reports 1, 1, 0 record 1, ignore the repeated 1, and then record 0 and show the
   * dialog.
   */
  @Override
  protected void onNetworkChanged(int connectType) {
    Logger.debug("connectType : " + connectType);
    // The first report only records the connection type. A later report of another type shows
    // the error dialog once, and the new type is recorded.
    if (lastConnectType == -1) {
      lastConnectType = connectType;
      return;
    } else if (connectType == lastConnectType) {
      return;
    }
    lastConnectType = connectType;
    showNetworkErrorDialog();
  }

  /**
   * The positive button disconnects and ends play. The negative button opens the base web URL
   * through ACTION_VIEW. The dialog is shown only if it is not already showing and the activity is
   * not finishing.
   */
  protected void showNetworkErrorDialog() {

    TBDialog dialog = new TBDialog.DialogBuilder(this)

        .setTag("tb_dialog_network_error")
        .setMessage(R.string.CONNECT_ERROR_MESSAGE)
        .setPositiveButton(R.string.PLAY_QUIT_YES, new Callable() {
          @Override
          public Object call() {
            craneApi.disconnect();
            endPlay();
            return null;
          }
        })
        .setNegativeButton(R.string.MENU_WEB_PAGE, new Callable() {
          @Override
          public Object call() {
            Uri uri = Uri.parse(WebUrls.INSTANCE.getBaseUrl());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
            return null;
          }
        })
        .create();
    if (!dialog.isShowing() && !isFinishing()) {
      dialog.show();
    }
  }

  /**
   * Only builds messageListener and craneListener. onSetup and onResume are the ones that register
   * them.
   */
  @Override
  protected void onVideoReady() {
    messageListener = new MessageClient.MessageListener() {
      @Override
      public void onMessage(String subject, String data) {
        // Counts arrive as strings and are parsed with Integer.valueOf, so a value that is not
        // numeric throws NumberFormatException.
        if ("connector_num".equals(subject)) {
          Logger.debug("API # onMessage # connector_num: " + data);
          setTextById(R.id.viewNum, getString(R.string.VIEW_NUM, Integer.valueOf(data)));
        } else if ("waiter_num".equals(subject)) {
          Logger.debug("API # onMessage # waiter_num: " + data);
          setTextById(R.id.waitNum, getString(R.string.WAIT_NUM, Integer.valueOf(data)));
        } else if ("maintenance".equals(subject)) {
          Logger.debug("API # onMessage # maintenance: " + data);
          // Uses the same rule as at layout time: anything other than "0" means maintenance.
          maintenanceMode = !"0".equals(data);
          onPauseChanged(maintenanceMode);
        } else {
          Logger.debug("API # onMessage # " + subject + ": " + data);
        }
      }
    };

    craneListener = new CraneApi.CraneApiListener() {
      @Override
      public void onPlayEnd() {
        Logger.debug("TBCraneApi # onPlayEnd");
        endPlay();
      }

      @Override
      public void onPrizeGet() {
        Logger.debug("TBCraneApi # onPrizeGet");
        openPrizeDetail();
      }

      @Override
      public void onMessage(String message) {
        Logger.debug("TBCraneApi # onMessage: " + message);
        sendMessage(message);
      }

      @Override
      public void onMachineStateChange(int state) {
        Logger.debug("TBCraneApi # onMachineStateChange: " + state);
        adjustSurfaceSize(state);
      }

      @Override
      public void onTimeLimitUpdate(int millisec) {
        Logger.debug("TBCraneApi # onTimeLimitUpdate: " + millisec);
        setTimeLimit(millisec);
      }

      // Only logs the timeout. The screen ends through onPlayEnd.
      @Override
      public void onTimeOut() {
        Logger.debug("TBCraneApi # onTimeOut");
      }

      @Override
      public void onCoinUpdate(int coin) {
        Logger.debug("TBCraneApi # onCoinUpdate: " + coin);
        // The coin count is stored in the shared session and also shown on screen.
        userSession.coinCount = coin;
        setCoinNum(coin);
      }

      @Override
      public void onTicketUpdate(int ticket) {
        Logger.debug("TBCraneApi # onTicketUpdate: " + ticket);
        updateTicketCount(ticket);
      }
    };

  }

  /**
   * Reached from onPlayEnd, from onResume after playEnded is set, from the network dialog and from
   * forceQuit. Removing the listeners first keeps late callbacks from reaching a finishing screen.
   */
  public void endPlay() {
    Logger.trace("endPlay");
    if (messageClient != null) {
      messageClient.setListener(null);
    }
    if (craneApi != null) {
      craneApi.setListener(null);
      craneApi.release();
    }
    Bundle extras = new Bundle();
    extras.putBoolean("key.prize", prizeObtained);
    finishWithExtras(RESULT_OK, extras);
  }

  // 機材状態の変更通知が来た時に呼ばれ、画面の状態を変更する
  public void adjustSurfaceSize(final int state) {
    Logger.trace("changeMachineState");
    // Stored before the switch so that onPauseChanged in case 205 sees 205 and passes its gate.
    machineState = state;
    // 10未満の状態ではチケットボタンの有効/無効のみ更新する
    if (state < 10) {
      boolean isCan = state == 0;
      ticketCheckButton.setEnable(isCan);
      return;
    }
    // State 205 unlocks play, refreshes the tutorial count, reapplies maintenance and shows the
    // ticket button. State 253 locks play and hides the button. For any state from 10 upward,
    // including others, the code continues to the channel lookup.
    switch (state) {
      case 205:
        isPlayLocked = false;
        updateTutorialCountAsync();
        onPauseChanged(maintenanceMode);
        getUiHandler().post(new Runnable() {
          @Override
          public void run() {
            ticketCheckButton.setVisibility(View.VISIBLE);
          }
        });
        break;
      case 253:
        isPlayLocked = true;
        getUiHandler().post(new Runnable() {
          @Override
          public void run() {
            ticketCheckButton.setVisibility(View.INVISIBLE);
          }
        });
        break;
    }
    // resolveIndex maps the state to a camera channel. -1 means no switch is needed.
    int cnum = playButton.resolveIndex(state);
    if (cnum != -1) {
      connectChannel(cnum);
    }
  }

  public void setCoinNum(int coinNum) {
    Logger.trace("setCoinNum");
    setTextById(R.id.coinNum, NumberFormat.getInstance().format(coinNum));
  }

  public void setTimeLimit(int millisec) {
    Logger.trace("setTimeLimit");
    // Integer division drops the remainder, so 59999 ms shows 59 seconds.
    timeLimitView.setSeconds(millisec / 1000);
  }

  /**
   * Opens the prize detail in its obtained mode and records the win, which endPlay later returns
   * as key.prize.
   */
  public void openPrizeDetail() {
    Logger.trace("getPrize");
    Intent intent = new Intent(this, TBPrizeDetailActivity.class);
    intent.putExtra("IS_GET_PRIZE", true);
    intent.putExtra("PRIZE_INFO", serviceData.getServiceInfo());
    startActivity(intent);
    prizeObtained = true;
  }

  public void sendMessage(String message) {
    Logger.trace("sendMessage");
    showMessage(message);
  }

  /**
   * Shows the count and enables the button when the count is above zero. The button is visible
   * only when play is not locked, so a count of 2 during state 253 enables the button but keeps it
   * hidden. A full refresh then updates ticketData to match the pushed count.
   */
  public void updateTicketCount(final int count) {
    setTextById(R.id.ticketNum, "" + count);
    final boolean enabled = count > 0 ? true : false;
    ticketCheckButton.setEnable(enabled);
    getUiHandler().post(new Runnable() {
      @Override
      public void run() {
        if (enabled && !isPlayLocked) {
          ticketCheckButton.setVisibility(View.VISIBLE);
        } else {
          ticketCheckButton.setVisibility(View.INVISIBLE);
        }
      }
    });
    refreshTicketDetail();
  }

  /**
   * Request code 0 stores the endPlay extra, which defaults to true when absent. onResume reads
   * playEnded next.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    switch (requestCode) {
      case 0:
        playEnded = data.getBooleanExtra("endPlay", true);
      default:
        break;
    }
  }

  /**
   * Time of the last camera button release in milliseconds. It stays 0 until the first release, so
   * the first press is never suppressed by the interval check.
   */
  private long lastTouchTime = 0;

  /**
   * Animations and the channel switch run only once videoView reports getReadFinished and more
   * than 350 ms have passed since the last release. lastTouchTime is updated on every release,
   * even an ignored one. For example, releases at 1000 and 1200 ms ignore the second and move the
   * window to 1200. The switch fires only when the finger lifts inside the button.
   */
  private void bindCameraButton(){
    View button = findViewById(R.id.cameraButton);
    button.setOnTouchListener(new View.OnTouchListener(){
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        switch(event.getAction()) {
          case MotionEvent.ACTION_DOWN:
            if(videoView.getReadFinished() && Calendar.getInstance().getTimeInMillis() - lastTouchTime > 350) {
              Animation anim = AnimationUtils.loadAnimation(TBPlayActivity.this, R.anim.button_pressed);
              findViewById(R.id.cameraButton).startAnimation(anim);
            }
            break;
          case MotionEvent.ACTION_UP: {
            if (videoView.getReadFinished() && Calendar.getInstance().getTimeInMillis() - lastTouchTime > 350) {
              Animation anim;
              anim = AnimationUtils.loadAnimation(TBPlayActivity.this, R.anim.button_release);
              findViewById(R.id.cameraButton).startAnimation(anim);
              boolean contains = RectUtils.isInside(v.getWidth(), v.getHeight(), event.getX(), event.getY());
              if (contains) {
                if (analytics == null) {
                  analytics = AnalyticsTracker.getInstance(TBPlayActivity.this);
                }
                analytics.logButtonSelect("tb_play_camera");
                nextChannel();
              }
            }
            lastTouchTime = Calendar.getInstance().getTimeInMillis();
            break;
          }
          default:
            break;
        }
        return false;
      }

    });
  }


  /**
   * Uses the same press and release animations without any time check. A release inside the bounds
   * logs the event and opens the quit dialog.
   */
  private void bindBackButton(){
    View button = findViewById(R.id.backButton);
    button.setOnTouchListener(new View.OnTouchListener(){
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        switch(event.getAction()) {
          case MotionEvent.ACTION_DOWN:
            Animation anim = AnimationUtils.loadAnimation(TBPlayActivity.this, R.anim.button_pressed);
            findViewById(R.id.backButton).startAnimation(anim);
            break;
          case MotionEvent.ACTION_UP:
            anim = AnimationUtils.loadAnimation(TBPlayActivity.this, R.anim.button_release);
            findViewById(R.id.backButton).startAnimation(anim);
            boolean contains = RectUtils.isInside(v.getWidth(), v.getHeight(), event.getX(), event.getY());
            if(contains) {
              if (analytics == null) {
                analytics = AnalyticsTracker.getInstance(TBPlayActivity.this);
              }
              analytics.logButtonSelect("tb_play_back");
              showQuitDialog();
            }
            break;
          default:
            break;
        }
        return false;
      }
    });
  }

  /**
   * A release inside the bounds notifies CraneApi before opening the purchase screen with referrer
   * "play".
   */
  private void bindPurchaseButton(){
    View button = findViewById(R.id.purchaseButton);
    button.setOnTouchListener(new View.OnTouchListener(){
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        switch(event.getAction()) {
          case MotionEvent.ACTION_DOWN:
            Animation anim = AnimationUtils.loadAnimation(TBPlayActivity.this, R.anim.button_pressed);
            findViewById(R.id.purchaseButton).startAnimation(anim);
            break;
          case MotionEvent.ACTION_UP:
            anim = AnimationUtils.loadAnimation(TBPlayActivity.this, R.anim.button_release);
            findViewById(R.id.purchaseButton).startAnimation(anim);

            boolean contains = RectUtils.isInside(v.getWidth(), v.getHeight(), event.getX(), event.getY());
            if(contains) {
              if (analytics == null) {
                analytics = AnalyticsTracker.getInstance(TBPlayActivity.this);
              }
              analytics.logButtonSelect("tb_play_purchase");
              craneApi.notifyPurchase();
              Intent intent = new Intent(TBPlayActivity.this, TBPurchaseActivity.class);
              intent.putExtra("referrer", "play");
              startActivity(intent);
            }
            break;
          default:
            break;
        }
        return false;
      }
    });
  }

  /**
   * A release inside the bounds opens or closes the ticket popup.
   */
  private void bindCheckTicketButton(){
    View button = findViewById(R.id.checkTicketButton);
    button.setOnTouchListener(new View.OnTouchListener(){
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        switch(event.getAction()) {
          case MotionEvent.ACTION_DOWN:
            Animation anim = AnimationUtils.loadAnimation(TBPlayActivity.this, R.anim.button_pressed);
            findViewById(R.id.checkTicketButton).startAnimation(anim);
            break;
          case MotionEvent.ACTION_UP:
            anim = AnimationUtils.loadAnimation(TBPlayActivity.this, R.anim.button_release);
            findViewById(R.id.checkTicketButton).startAnimation(anim);
            boolean contains = RectUtils.isInside(v.getWidth(), v.getHeight(), event.getX(), event.getY());
            if(contains) {
              toggleTicketList();
            }
            break;
          default:
            break;
        }
        return false;
      }
    });
  }

  /**
   * Opening shows the empty notice when ticketData is null or its value is 0. Otherwise it adds
   * one entry per limitDateList element: dated entries carry their date, undated ones only a
   * count. entries is filled after setTickets, and notifyDataSetChanged is sent afterward. Only
   * opening is logged to analytics.
   */
  private void toggleTicketList() {
    if(!ticketDialogOpen) {
      ticketDialogOpen = true;
      ticketOpenAnimator.start();

      if(ticketData != null && ticketData.value != 0) {
        findViewById(R.id.ticket_none).setVisibility(View.INVISIBLE);
        ListView list = (ListView)findViewById(R.id.ticket_list_view);
        ArrayList<CraneNotificationItem> entries = new ArrayList<>();
        TicketListAdapter adapter = new TicketListAdapter(this);
        adapter.setTickets(entries);
        list.setAdapter(adapter);
        int i = 0;
        while( i < ticketData.limitDateList.size() ) {
          String cal = ticketData.limitDateList.get(i).get("date");
          CraneNotificationItem ticket = new CraneNotificationItem();

          if(cal != null) {
            ticket.date = cal;
            // Each element's "value" string is parsed as an integer, so a missing or non-numeric
            // value throws.
            ticket
                .setCount(Integer.valueOf(ticketData.limitDateList.get(i).get("value")));
            entries.add(ticket);
          }
          else {
            ticket.setCount(Integer.valueOf(ticketData.limitDateList.get(i).get("value")));
            entries.add(ticket);
            Logger.debug("no_limit_ticket");
          }
          i++;
        }
        adapter.notifyDataSetChanged();

      }
      else {
        findViewById(R.id.ticket_none).setVisibility(View.VISIBLE);
      }

      if (analytics == null) {
        analytics = AnalyticsTracker.getInstance(this);
      }
      analytics.logButtonSelect("tb_play_check_ticket");
    }
    else {
      ticketDialogOpen = false;
      ticketCloseAnimator.start();
    }
  }

  /**
   * Each button is wired only if the current layout contains it. The open button toggles
   * prize_preview: INVISIBLE becomes VISIBLE, and both VISIBLE and GONE become INVISIBLE. The
   * close button always hides it.
   */
  private void bindWebViewButtons() {
    if(findViewById(R.id.webViewButton) != null) {
      findViewById(R.id.webViewButton).setOnTouchListener(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
          switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
              Animation anim = AnimationUtils.loadAnimation(TBPlayActivity.this, R.anim.button_pressed);
              findViewById(R.id.webViewButton).startAnimation(anim);
              break;
            case MotionEvent.ACTION_UP:
              if (analytics == null) {
                analytics = AnalyticsTracker.getInstance(TBPlayActivity.this);
              }
              analytics.logButtonSelect("tb_play_webview");
              anim = AnimationUtils.loadAnimation(TBPlayActivity.this, R.anim.button_release);
              findViewById(R.id.webViewButton).startAnimation(anim);
              findViewById(R.id.prize_preview).setVisibility(findViewById(R.id.prize_preview).getVisibility() == View.INVISIBLE ? View.VISIBLE : View.INVISIBLE);
              break;
            default:
              break;
          }
          return false;
        }
      });
    }
    if(findViewById(R.id.webViewCloseButton) != null) {
      findViewById(R.id.webViewCloseButton).setOnTouchListener(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
          switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
              Animation anim = AnimationUtils.loadAnimation(TBPlayActivity.this, R.anim.button_pressed);
              findViewById(R.id.webViewCloseButton).startAnimation(anim);
              break;
            case MotionEvent.ACTION_UP:
              if (analytics == null) {
                analytics = AnalyticsTracker.getInstance(TBPlayActivity.this);
              }
              analytics.logButtonSelect("tb_play_webview");
              anim = AnimationUtils.loadAnimation(TBPlayActivity.this, R.anim.button_release);
              findViewById(R.id.webViewCloseButton).startAnimation(anim);
              findViewById(R.id.prize_preview).setVisibility(View.INVISIBLE);
              break;
            default:
              break;
          }
          return false;
        }
      });
    }
  }



  /**
   * Yes notifies CraneApi of the quit and then runs forceQuit. No only closes the dialog. Nothing
   * is shown while the activity is finishing.
   */
  private void showQuitDialog() {
    TBDialog dialog = new TBDialog.DialogBuilder(this)
        .setTag("tb_play_dialog_quit")
        .setMessage(R.string.RESERVE_QUIT)
        .setPositiveButton(R.string.YES, new Callable() {
          @Override
          public Object call() {
            craneApi.notifyQuit();
            forceQuit();
            return null;
          }
        }).setNegativeButton(R.string.NO, null).create();
    if (!isFinishing()) {
      dialog.show();
    }
  }

  /**
   * Passes every key event to the superclass unchanged.
   */
  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    int action = event.getAction();
    int keyCode = event.getKeyCode();
    return super.dispatchKeyEvent(event);

  }

  /**
   * The disconnect and endPlay run on the thread pool executor. The disconnect is skipped when
   * onDestroyScreen has already set craneApi to null.
   */
  public void forceQuit() {
    AsyncTask<Void, Void, Void> EndPlay = new AsyncTask<Void, Void, Void>() {

      @Override
      protected Void doInBackground(Void... parameter) {

        if (craneApi != null) {
          craneApi.disconnect();
        }
        endPlay();
        return null;
      }
    };
    EndPlay.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }


  /**
   * Calls the parent first, then pauses every sound effect. The effects are released only in
   * onDestroyScreen.
   */
  @Override
  void onBackgroundStop() {
    super.onBackgroundStop();
    //アプリを終了すると音も停止
    soundEffect.pauseAll();
  }
}
