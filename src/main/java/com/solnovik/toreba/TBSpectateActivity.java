/*
 * Drives the spectate screen for one remote machine: it shows the live video, keeps the coin,
 * queue and viewer counts current, and lets the user reserve a turn, buy coins, view tickets or
 * leave. onSetup reads the service data and registers listeners on MessageClient and CraneApi, and
 * attachVideoView binds and fills the layout again after every orientation change. MessageClient
 * messages update the counts and the maintenance state, and CraneApi callbacks drive the
 * reservation and hand over to the play screen with request 6. onResume starts a Timer that polls
 * maintenance and checks the service, and onStop cancels the fetch tasks and the timer and
 * detaches both listeners. The reserved flag and the maintenance fields are shared between the UI
 * thread, the Timer thread and the listeners.
 */
package com.solnovik.toreba;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import butterknife.OnTouch;
import butterknife.Optional;

import com.solnovik.toreba.android.R;
import com.solnovik.toreba.d.CraneApi;
import com.solnovik.toreba.websocket.MessageClient;
import com.solnovik.toreba.data.ServiceProperty;
import com.solnovik.toreba.data.TBTicketData;
import com.solnovik.toreba.data.WebUrls;
import com.solnovik.toreba.ui.tutorial.TBTutorialActivity;
import com.solnovik.toreba.util.ApiClient;
import com.solnovik.toreba.util.Logger;
import com.solnovik.toreba.util.extensions.JsonExtKtKt;
import com.solnovik.toreba.view.ReserveView;
import com.solnovik.toreba.view.SideMenuView;
import com.solnovik.toreba.view.TBDialog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

import adapter.CraneNotificationHolder.CraneNotificationItem;
import app.util.AnalyticsTracker;
import app.util.GameSession;
import app.util.RectUtils;
import c2.MusicPlayerFactory;
import kotlinx.serialization.json.Json;
import storage.PreferenceStorage;
import ticket.TicketListAdapter;

public class TBSpectateActivity extends TBVideoActivity {

    @BindView(R.id.sideMenu) LinearLayout sideMenu;

    @BindView(R.id.playCost) TextView playCost;
    @BindView(R.id.playNum) TextView playNum;
    @BindView(R.id.hardwareInfo) TextView hardwareInfo;
    @BindView(R.id.ticketCount) TextView ticketCount;
    @BindView(R.id.viewerCount) TextView viewerCount;

    @BindView(R.id.tutorialBln) View tutorialBln;
    @BindView(R.id.prize_preview) View prizePreview;
    @BindView(R.id.maintenanceBlock) View maintenanceBlock;
    @BindView(R.id.maintenanceBar) View maintenanceBar;
    @BindView(R.id.menuButton) Button menuButton;
    @BindView(R.id.backButton) Button backButton;
    @BindView(R.id.purchaseButton) Button purchaseButton;
    @BindView(R.id.cameraButton) Button cameraButton;
    @BindView(R.id.checkTicketButton) Button checkTicketButton;
    @BindView(R.id.reserveButtonHolder) RelativeLayout reserveButtonHolder;
    @BindView(R.id.ticketDialogHolder) RelativeLayout ticketDialogHolder;
    @BindView(R.id.waitingList) View waitingList;

    /**
     * Loads the service list page in attachVideoView and is detached and destroyed in onDestroy.
     */
    @BindView(R.id.webview) WebView webview;

    /**
     * Both animators target ticketDialogHolder, which starts at zero scale, and ticketDialogOpen
     * records which of them ran last, so the toggle and outside touches pick the right one.
     */
    private AnimatorSet ticketOpenAnimator;
    private AnimatorSet ticketCloseAnimator;

    /**
     * Read from the intent in onSetup, where a null value or a missing hardware ID ends the screen
     * before any layout is built.
     */
    private ServiceProperty serviceData = null;

    /**
     * Null until a ticket fetch succeeds; toggleTicketList treats null the same as zero tickets.
     */
    private TBTicketData ticketData = null;

    /**
     * Each fetch keeps at most one task here: starting a new one cancels the old one, and onStop
     * cancels all four and clears them.
     */
    private AsyncTask cameraTask;
    private AsyncTask coinTask;
    private AsyncTask tutorialTask;
    private AsyncTask ticketTask;

    private final int initialMode = 1;
    /**
     * Copied from the key.prize extra of the play screen's result and handed back to the caller by
     * leaveScreen.
     */
    private boolean prizeObtained = false;
    private boolean ticketDialogOpen = false;
    private boolean tutorialShown = false;
    /**
     * True from a successful reservation until it is cancelled, play starts or the screen is left;
     * the orientation switches read it to show the waiting list again.
     */
    private boolean reserved = false;
    /**
     * maintenanceOn mirrors the raw server code (any value other than "0"), while
     * maintenanceActive is the state onPauseChanged last applied to the screen, which for admins
     * also depends on the maintenanceEnabled preference.
     */
    private boolean maintenanceActive = false;
    private boolean maintenanceOn = false;
    /**
     * Set when the menu button opens settings, so the next onResume compares the push setting;
     * onResume clears it every time.
     */
    private boolean fromSettings = false;
    /**
     * Push setting as last seen, compared with the session's current value after returning from
     * settings.
     */
    private boolean notifEnabled = false;

    /**
     * Time in ms of the last camera button release, used for the 350 ms debounce.
     */
    private long lastTouchTime = 0L;

    private ReserveView reserveView = null;
    /**
     * Last code from CraneApi onTimeout, handed to the play screen as service_timeout.
     */
    private int serviceTimeout = 0;
    /**
     * Raw maintenance code. "0" is off, "1" picks the maintenance mask, "2" and "3" pick the
     * restocking mask, and "2" also keeps an existing reservation.
     */
    private String maintenanceCode = "0";
    /**
     * startServiceChecks replaces this with a new Timer, because a cancelled java.util.Timer
     * cannot schedule tasks again.
     */
    private Timer timer = new Timer();

    private CraneApi.Listener craneListener;
    private Context context;
    /**
     * Read by MenuFocusListener, which hides this holder's menu when focus leaves.
     */
    SideMenuView menuHolder;
    private boolean firstRun = true;

    /**
     * connectType starts at -1, so the first onNetworkChanged only records the network type and
     * does not restart the connection.
     */
    public TBSpectateActivity() {
        super();
        cameraTask = null;
        coinTask = null;
        tutorialTask = null;
        ticketTask = null;

        connectType = -1;
    }

    /**
     * Runs before any layout exists. Missing service data ends the screen through showConnectError
     * before any client is registered, and attachVideoView repeats the same check so it does
     * nothing in that case.
     */
    @Override
    protected void onSetup() {
        Logger.info("create");
        serviceData = (ServiceProperty) getIntent().getSerializableExtra("service_data");
        if (serviceData == null || serviceData.getHardwareID() == null) {
            showConnectError();
            return;
        }

        super.onSetup();
        setContentView(R.layout.tb_spectate);
        applyFullscreen();
        userSession = GameSession.getInstance();

        // 画面向きの選定
        boolean portrait = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
        // In portrait the video frame gets a 4:3 height taken from the screen width, so a width of
        // 1080 gives 810; switchToPortrait repeats this after rebuilding the layout.
        if (portrait) {
            float height = userSession.screenWidth;
            float height3rd = height*0.75f;
            FrameLayout frame = (FrameLayout)findViewById(R.id.videoSize);
            ViewGroup.LayoutParams param = frame.getLayoutParams();
            param.height = (int)height3rd;
            frame.requestLayout();
        }

        // Builds messageListener and craneListener before they are registered below. Registering first
        // would pass the previous or null listeners.
        onVideoReady();

        // onResume, handleActivityResult and playBgmIfNeeded register again, because onStop and
        // onPlayStart detach these listeners.
        messageClient = MessageClient.register(messageListener);
        craneApi = CraneApi.register(craneListener);
        // Created once here and re-added to the new holder by each attachVideoView after a layout
        // change.
        reserveView = new ReserveView(this, getUiHandler());
        analytics = AnalyticsTracker.getInstance(this);
        context = this;
    }

    /**
     * Runs again after every setContentView in the orientation switches, so each step must be
     * repeatable: ButterKnife rebinds the new views, the reserve view is connected and re-added,
     * the web view reloads and the ticket dialog is inflated afresh.
     */
    @Override
    void attachVideoView() {
        if (serviceData == null || serviceData.getHardwareID() == null) {
            return;
        }

        Logger.info("layout");
        super.attachVideoView();
        // Binding has to follow super.attachVideoView and come before any use of the @BindView
        // fields below.
        ButterKnife.bind(this);

        // DisplayMetrics
        float fDensity = getResources().getDisplayMetrics().density;
        // menu width change
        if (sideMenu != null) {
            // Tablets whose density lies between 1.3 and 1.4 get a fixed 220 px menu. All others
            // get 160 px per whole density step, rounded up, so density 2.625 gives 3 × 160 = 480
            // px.
            boolean inRange = false;
            if (isTablet(this)){
                inRange = (fDensity < 1.4 && fDensity > 1.3);
            }

            if (inRange) {
                ViewGroup.LayoutParams lp = sideMenu.getLayoutParams();
                lp.width = 220;
            } else {
                ViewGroup.LayoutParams lp = sideMenu.getLayoutParams();
                lp.width = (int) (Math.ceil(fDensity)*160);
            }
        }

        // マルチタッチ(ピンチ操作)は動画ビューに渡す
        LinearLayout videoBlock = (LinearLayout) findViewById(R.id.videoBlock);
        // Only gestures with two or more pointers, such as a pinch, go to the video view and are
        // consumed. Single-finger touches return false, so the buttons inside the block still
        // receive them.
        videoBlock.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // マルチタッチの場合
                if(event.getPointerCount() > 1) {
                    if(videoView != null) {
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

        // The reused reserve view connects with the play video address and both websocket ports,
        // then takes the holder's width and height.
        reserveView.setup();
        reserveView.connect(serviceData.getPlayVideoAddress(), serviceData.getWebsocketPort(), serviceData.getWebsocketTslPort());
        reserveButtonHolder.addView(reserveView);
        reserveView.setWidth(reserveButtonHolder.getLayoutParams().width);
        reserveView.setHeight(reserveButtonHolder.getLayoutParams().height);

        // Text
        playNum.setText(MessageClient.getString("play1"));
        // MessageClient.getInt gives -1 for a value it does not have; the cost is then left blank,
        // and the wait and viewer counts show 0.
        int coin = MessageClient.getInt("coin1");
        playCost.setText(coin != -1 ? NumberFormat.getInstance().format(coin) : "");
        setTextById(R.id.coinNum, NumberFormat.getInstance().format(userSession.coinCount));
        int wait = MessageClient.getInt("waiter_num");
        setTextById(R.id.waitNum, getString(R.string.WAIT_NUM, wait != -1 ? wait : 0 ));
        int view = MessageClient.getInt("connector_num");
        setTextById(R.id.viewNum, getString(R.string.VIEW_NUM, view != -1 ? view : 0));
        updateWaitingList();

        notifEnabled = userSession.isPushEnabled(this);

        // メンテナンス
        maintenanceCode = MessageClient.getString("maintenance");
        Logger.debug("メンテナンスモード 1:"+ maintenanceCode);
        // Any code other than "0" counts as maintenance, and onPauseChanged decides what the
        // screen then shows.
        maintenanceOn = !"0".equals(maintenanceCode);
        Logger.debug("メンテナンスモード 2:"+ maintenanceOn);

        onPauseChanged(maintenanceOn);
        // The tutorial balloon shows the remaining count and is visible only while that count is
        // above zero.
        if (userSession.tutorialCount > 0){
            setTextById(R.id.tutorialWhite,String.valueOf(userSession.tutorialCount));
            tutorialBln.setVisibility(View.VISIBLE);
        }else {
            tutorialBln.setVisibility(View.INVISIBLE);
        }

        // webview
        webview.setBackgroundColor(0);
        WebSettings settings = webview.getSettings();
        // JavaScript is enabled and the app's suffix is appended to the default user agent before
        // the service list page loads.
        settings.setJavaScriptEnabled(true);
        settings.setUserAgentString(settings.getUserAgentString() + " toreba toreba_android_google");

        // build service list url
        String serviceLink = WebUrls.INSTANCE.getBaseUrl() + "/" + userSession.language + "/app_view/play/service_list/android/" + userSession.userId + "/" + serviceData.getHardwareID() + "/" + serviceData.getPrizeID();
        // The service list URL joins the base URL, language, user ID, hardware ID and prize ID as
        // path segments.
        webview.loadUrl(serviceLink);

        webview.setWebViewClient(new WebViewClient() {

            // Both overloads are kept: the String form serves WebViews before API 24 and the
            // WebResourceRequest form from API 24 on. Each one re-applies fullscreen and goes
            // through handlePrizeUri.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                applyFullscreen();
                Uri uri = Uri.parse(url);
                return handlePrizeUri(uri);
            }

            @TargetApi(24)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                applyFullscreen();
                Uri uri = request.getUrl();
                return handlePrizeUri(uri);
            }

            // Always returns true, so the WebView never navigates away from the service list. Only
            // the host "play_prize_view" opens the prize detail screen, and if the name is missing
            // or cannot be URL-decoded the service's own name is used.
            private boolean handlePrizeUri(Uri uri) {
                if ("play_prize_view".equals(uri.getHost())) {
                    String serviceName;
                    try {
                        serviceName = URLDecoder.decode(uri.getQueryParameter("prize_name"), "UTF-8");
                    } catch (UnsupportedEncodingException | IllegalArgumentException | NullPointerException e) {
                        e.printStackTrace();
                        serviceName = serviceData.getServiceName();
                    }
                    // The prize ID from the link goes to analytics and to the detail screen, while
                    // PRIZE_INFO always comes from this screen's service data.
                    String prizeID = uri.getQueryParameter("prize_id");
                    analytics.logPrizeSelect(prizeID);
                    Intent prizeIntent = new Intent(TBSpectateActivity.this, TBPrizeDetailActivity.class);
                    prizeIntent.putExtra("IS_GET_PRIZE", false);
                    prizeIntent.putExtra("PRIZE_NAME", serviceName);
                    prizeIntent.putExtra("PRIZE_INFO", serviceData.getServiceInfo());
                    prizeIntent.putExtra("PRIZE_ID", prizeID);
                    prizeIntent.putExtra("LANG", userSession.language);
                    startActivity(prizeIntent);
                }
                return true;
            }


        });

        // Ticket
        getLayoutInflater().inflate(R.layout.tb_ticket, ticketDialogHolder, true);
        // The dialog starts at zero scale, so it stays hidden until ticketOpenAnimator runs.
        // ticketDialogOpen is reset because a rebuilt layout always starts with the dialog closed.
        ticketDialogHolder.setScaleX(0.0f);
        ticketDialogHolder.setScaleY(0.0f);
        ticketDialogOpen = false;
        ticketOpenAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.ticket_dialog_open);
        ticketCloseAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.ticket_dialog_close);
        ticketOpenAnimator.setTarget(ticketDialogHolder);
        ticketCloseAnimator.setTarget(ticketDialogHolder);

        // A marquee scrolls only when the TextView is single-line and selected, and a repeat limit
        // of -1 makes it scroll without end.
        hardwareInfo.setSingleLine();
        hardwareInfo.setFocusableInTouchMode(true);
        hardwareInfo.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        hardwareInfo.setMarqueeRepeatLimit(-1);
        hardwareInfo.setSelected(true);
        hardwareInfo.setText(toSpanned(serviceData.getHardwareName() + "  " + serviceData.getHardwareInfo()));

        applyFullscreen();

    }

    // MARK: - lifecycles

    @Override
    protected void playBgmIfNeeded() {
        // Re-registers either listener whose client was cleared, restarts the camera connection
        // and refreshes the coin count, tutorial count and tickets. onPauseChanged calls it when
        // maintenance ends, and onBackKey calls it after leaving the queue.
        Logger.info("load");
        if (messageClient == null) {
            messageClient = MessageClient.register(messageListener);
        }
        if (craneApi == null) {
            craneApi = CraneApi.register(craneListener);
        }

        connectCameraAsync();

        updateUserCoinAsync();
        updateUserTutorialCountAsync();
        updateTicketDetailAsync();

    }

    /**
     * The show-tutorial flag is cleared before the dialog opens, so one set flag gives one dialog.
     */
    @Override
    protected void onAppear() {
        Logger.info("appear");
        if (userSession.shouldShowTutorial(this)) {
            userSession.setShowTutorial(this, false);
            showTutorialDialog();
        }
    }

    /**
     * Every resume stops the old timer and starts a fresh set of checks, then re-registers both
     * listeners that onStop removed.
     */
    @Override
    public void onResume() {
        super.onResume();
        applyFullscreen();

        reserveView.reset();
        reserveView.setup();

        timer.cancel();
        timer.purge();
        startServiceChecks();

        // Listeners are rebuilt only when missing, so the existing objects are reused across
        // resumes.
        if (messageListener == null || craneListener == null){
            onVideoReady();
        }

        messageClient = MessageClient.register(messageListener);
        craneApi = CraneApi.register(craneListener);

        // 設定から戻った時
        if (fromSettings) {
            if (notifEnabled != userSession.isPushEnabled(this)) {
                notifEnabled = userSession.isPushEnabled(this);
                userSession.setPushEnabled(this, notifEnabled);
                connectChannel(1);
            }
        }
        fromSettings = false;
        // Admins may have toggled the maintenanceEnabled preference in settings, so the
        // maintenance display is worked out again.
        if (serviceData.isAdmin()){
            onPauseChanged(maintenanceOn);
        }
    }

    /**
     * cancel(false) lets a running background call finish, but a cancelled AsyncTask never applies
     * its result in onPostExecute. The fields are nulled so the next fetch starts a new task. The
     * listeners are detached so messages stop reaching the stopped screen.
     */
    @Override
    public void onStop() {
        super.onStop();

        if (cameraTask != null && cameraTask.getStatus() != AsyncTask.Status.FINISHED) {
            cameraTask.cancel(false);
        }
        cameraTask = null;

        if (coinTask != null && coinTask.getStatus() != AsyncTask.Status.FINISHED) {
            coinTask.cancel(false);
        }
        coinTask = null;

        if (tutorialTask != null && tutorialTask.getStatus() != AsyncTask.Status.FINISHED) {
            tutorialTask.cancel(false);
        }
        tutorialTask = null;

        if (ticketTask != null && ticketTask.getStatus() != AsyncTask.Status.FINISHED) {
            ticketTask.cancel(false);
        }
        ticketTask = null;

        timer.cancel();
        timer.purge();

        disconnectCamera();

        if (messageClient != null){
            messageClient.setListener((MessageClient.MessageListener) null);
        }
        if (craneApi != null){
            craneApi.setListener((CraneApi.Listener) null);
        }
    }

    /**
     * Closes the message socket and drops both clients, then cancels any pending reservation
     * before the base class tears the screen down.
     */
    @Override
    protected void onDestroyScreen() {
        Logger.info("destroy");
        if (messageClient != null) {
            messageClient.close();
        }
        messageClient = null;
        craneApi = null;

        if (reserveView != null) {
            reserveView.cancelReservation();
            reserved = false;
        }
        super.onDestroyScreen();
    }

    /**
     * Shows the error, then ends the screen with RESULT_OK and key.prize false, the same result
     * shape leaveScreen returns. Both the setup guard and the periodic service check use it.
     */
    private void showConnectError() {
        showMessage(getString(R.string.CONNECT_ERROR));

        Bundle results = new Bundle();
        boolean prizeObtained = false;
        results.putBoolean("key.prize", prizeObtained);
        finishWithExtras(RESULT_OK, results);
    }

    @Override
    protected void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Listeners are re-registered first, because onPlayStart detached the crane listener and
        // onStop detached both while the other screen was showing.
        messageClient = MessageClient.register(messageListener);
        craneApi = CraneApi.register(craneListener);

        Logger.info("activityResult");
        // Request 6 is the play screen started by onPlayStart, 8 is the purchase screen and 9 is
        // the tutorial.
        if (requestCode == 6) {
            if (resultCode == RESULT_OK) {
                // ユーザ結果: OK
                // ボタンを元に戻す
                Logger.debug("RESULT_OK");

                // A finished play ends the reservation, and the wait and viewer counts are redrawn
                // from the latest MessageClient values.
                reserveView.cancelReservation();
                reserved = false;
                int wait = MessageClient.getInt("waiter_num");
                setTextById(R.id.waitNum, getString(R.string.WAIT_NUM, wait != -1 ? wait : 0 ));
                int view = MessageClient.getInt("connector_num");
                setTextById(R.id.viewNum, getString(R.string.VIEW_NUM, view != -1 ? view : 0));

                Bundle results = null;
                if (data != null) {
                    results = data.getExtras();
                }

                // key.prize is updated only when the result carries extras; otherwise the earlier
                // value stays.
                if (results != null) {
                    if (results.getBoolean("key.prize", false)) {
                        prizeObtained = true;
                    } else {
                        prizeObtained = false;
                    }
                }

            } else if (resultCode == RESULT_CANCELED) {
                Logger.debug("RESULT_CANCELED");
                // A cancel or disconnect result from the play screen closes this screen too and
                // passes the same code on.
                setResultAndFinish(RESULT_CANCELED);

            } else if (resultCode == RESULT_FIRST_USER) {
                Logger.debug("RESULT_DISCONNECTED");
                setResultAndFinish(RESULT_FIRST_USER);
            }
        } else if(requestCode == 8) {
            // Returning from purchase refetches the coin count.
            updateUserCoinAsync();
        } else if (requestCode == 9) {
            // Returning from the tutorial opens the dialog again, now with the repeat text, so the
            // loop ends only when the user taps NO.
            showTutorialDialog();
        }
    }

    /**
     * Rebuilds the whole layout for landscape and then restores what the new views do not hold by
     * themselves.
     */
    @Override
    protected void switchToLandscape() {
        Logger.info("orientationLandscape");
        super.switchToLandscape();

        // reserveView must leave its old holder before the layout is replaced, because
        // attachVideoView adds it to the new holder and a View that still has a parent cannot be
        // added again.
        reserveButtonHolder.removeView(reserveView);

        setContentView(R.layout.tb_spectate);
        attachVideoView();
        // Refetches tickets to fill the new layout's ticket count.
        updateTicketDetailAsync();

        // プレビューを隠す
        if (prizePreview != null){
            prizePreview.setVisibility(View.INVISIBLE);
        }
        // 予約してた場合列情報を横画面に反映させる
        if (reserved && userSession.tutorialCount <= 0){
            // A held reservation shows the waiting list again, unless tutorialCount is above zero,
            // the same rule onReserveSuccess uses.
            waitingList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void switchToPortrait() {
        Logger.info("orientationPortrait");
        super.switchToPortrait();

        // Same detach-before-rebuild step as in switchToLandscape.
        reserveButtonHolder.removeView(reserveView);

        setContentView(R.layout.tb_spectate);
        attachVideoView();
        updateTicketDetailAsync();

        // 動画枠の高さ
        float rectHeight = userSession.screenWidth;
        // Portrait reapplies the 4:3 video height from onSetup, because the new layout starts at
        // its default size.
        float rect75p = rectHeight*0.75f;
        FrameLayout frame = (FrameLayout)findViewById(R.id.videoSize);
        ViewGroup.LayoutParams param = frame.getLayoutParams();
        param.height = (int)rect75p;
        frame.requestLayout();

        // 予約してた場合列情報を画面に反映させる
        if (reserved && userSession.tutorialCount <= 0){
            waitingList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        analytics.logButtonSelect("tb_spectate_back_phone");
        confirmLeave();
    }

    // MARK: - 配信機能

    @Override
    protected void onVideoReady() {
        // Builds new listener objects on each call; they take effect only when registered
        // afterwards.
        messageListener = new MessageClient.MessageListener() {
            @Override
            public void onMessage(String messageKey, String value) {
                switch (messageKey) {
                    case "connector_num":
                        Logger.debug("API # onMessage # connector_num: " + value);
                        // connector_num and waiter_num are parsed with Integer.valueOf, so the
                        // values are expected to be decimal integers.
                        TBSpectateActivity.this.setTextById(R.id.viewNum, TBSpectateActivity.this.getString(R.string.VIEW_NUM, Integer.valueOf(value)));
                        break;

                    case "maintenance":
                        Logger.debug("API # onMessage # maintenance: " + value);
                        // The raw code is stored before onPauseChanged runs, because that method
                        // reads maintenanceCode to choose the mask and to decide whether the
                        // reservation survives.
                        maintenanceCode = value;
                        maintenanceOn = !"0".equals(value);
                        onPauseChanged(maintenanceOn);
                        break;

                    case "waiter_num":
                        //順番待ち人数
                        Logger.debug("API # onMessage # waiter_num: " + value);
                        TBSpectateActivity.this.setTextById(R.id.waitNum, TBSpectateActivity.this.getString(R.string.WAIT_NUM, Integer.valueOf(value)));
                        break;

                    case "waiting_list":
                        Logger.debug("API # onMessage # waiting_list: " + value);
                        // The message value is not used, since updateWaitingList reads the list
                        // again from MessageClient.
                        updateWaitingList();
                        break;

                    default:
                        Logger.debug("API # onMessage # " + messageKey + ": " + value);
                        break;
                }

            }
        };

        // Each crane event goes to the activity method of the same name, except that onMessage
        // shows the text and onTimeout only stores the code for the next play screen.
        craneListener = new CraneApi.Listener() {
            @Override
            public void onReserveSuccess() {
                TBSpectateActivity.this.onReserveSuccess();
            }

            @Override
            public void onReserveFailed(int code) {
                TBSpectateActivity.this.onReserveFailed(code);
            }

            @Override
            public void onReserveCancel() {
                TBSpectateActivity.this.onReserveCancel();
            }

            @Override
            public void onPlayStart() {
                TBSpectateActivity.this.onPlayStart();
            }

            @Override
            public void onMessage(String msg) {
                TBSpectateActivity.this.sendMessage(msg);
            }

            @Override
            public void onTimeout(int code) {
                TBSpectateActivity.this.serviceTimeout = code;
            }
        };

    }

    /**
     * Works out whether maintenance should apply to the screen, and when the result or the code
     * calls for it, drops the camera, cancels or keeps the reservation and redraws the reserve
     * button, camera button, mask and bar.
     */
    @Override
    void onPauseChanged(final boolean isMaintenance) {
        Logger.debug("setMaintenance : " + isMaintenance);
        super.onPauseChanged(isMaintenance);

        /// アプリ設定ページでメンテナンスを有効にしているかどうかの判定
        boolean maintainEnabled = prefs.getBoolean("maintenanceEnabled", false);
        // For admins maintenance applies only when the maintenanceEnabled preference is on;
        // everyone else follows the server. For example, an admin with the preference off and code
        // "1" gets shouldSetMaintance false, so the screen plays normally and only the maintenance
        // bar appears.
        boolean shouldSetMaintance = isMaintenance;

        if (serviceData.isAdmin()){
            shouldSetMaintance = maintainEnabled && isMaintenance;
            Logger.debug("shouldSetMaint 社内: " + shouldSetMaintance);
        }else {
            Logger.debug("shouldSetMaint 社外: " + shouldSetMaintance);
        }

        // The block runs when the applied state changes, or whenever the code is "1", "2" or "3".
        // So a switch between those codes, which leaves the state true, still redraws the mask.
        if (shouldSetMaintance != maintenanceActive || "2".equals(maintenanceCode) || "3".equals(maintenanceCode) || "1".equals(maintenanceCode)) {
            maintenanceActive = shouldSetMaintance;

            // The camera stays connected while the video view is rotated.
            if (!videoView.isRotated){
                disconnectCamera();
            }

            if (shouldSetMaintance) {

                // Code "2" keeps an existing reservation, and every other maintenance code cancels
                // it.
                if (!"2".equals(maintenanceCode)) {
                    reserveView.cancelReservation();
                    reserved = false;
                }

            } else {
                // Leaving maintenance reconnects the camera and refreshes the counts through
                // playBgmIfNeeded.
                playBgmIfNeeded();
            }

            final boolean finalMaintenanceActive = shouldSetMaintance;

            // View changes are posted to the UI thread, because MaintenancePollTask also calls
            // this method from the Timer thread.
            getUiHandler().post(new Runnable() {
                @Override
                public void run() {

                    TBSpectateActivity.this.setPlaybackPaused(finalMaintenanceActive);
                    Logger.debug("maintenance: " + maintenanceCode);
                    // A reserved user under code "2" keeps the reserve view visible, and the
                    // waiting list is not hidden in that case.
                    if (reserved && "2".equals(maintenanceCode)) {
                        reserveView.setVisibility(View.VISIBLE);
                    } else {
                        reserveView.setVisibility(finalMaintenanceActive ? View.INVISIBLE : View.VISIBLE);
                        // 休憩中は列も消す
                        if (finalMaintenanceActive) {
                            waitingList.setVisibility(View.INVISIBLE);
                        }
                    }

                    // カメラボタン
                    cameraButton.setVisibility(finalMaintenanceActive ? View.INVISIBLE : View.VISIBLE);

                    // The mask shows only while maintenance applies: code "1" gets the maintenance
                    // drawable and "2" or "3" the restocking one. The bar set next appears only
                    // when the server reports maintenance but the mask is off, as for admins with
                    // the preference off.
                    if (finalMaintenanceActive) {
                        maintenanceBlock.setVisibility(View.VISIBLE);
                        if ("1".equals(maintenanceCode)) {
                            maintenanceBlock.setBackgroundResource(R.drawable.video_mask_maintenance);
                        } else if ("2".equals(maintenanceCode) || "3".equals(maintenanceCode)) {
                            maintenanceBlock.setBackgroundResource(R.drawable.video_mask_restocking);
                        }
                    } else {
                        maintenanceBlock.setVisibility(View.INVISIBLE);
                    }

                    // メンテナンス中だが表示を抑えている場合はバーを出す
                    maintenanceBar.setVisibility(finalMaintenanceActive || !isMaintenance ? View.INVISIBLE : View.VISIBLE);

                    Logger.debug("shouldSetMaint: " + finalMaintenanceActive);
                    Logger.debug("maintenance: " + isMaintenance);
                    Logger.debug("maintenanceEnabled: " + maintainEnabled);
                }
            });
        } else {
            Logger.debug("No need to check");
        }
    }


    /**
     * Last network type seen, or -1 before the first report.
     */
    private int connectType;
    /**
     * Restarts the connection only when the type actually changes. For example, a first call with
     * 1 only stores it, another 1 is ignored, and a later 0 stores 0 and restarts.
     */
    @Override
    protected void onNetworkChanged(int networkType) {
        Logger.debug("connectType : " + networkType);

        // 接続種別が変わったときのみ
        if (connectType == -1) {
            connectType = networkType;
            return;
        }
        if (networkType == connectType) return;

        connectType = networkType;
        restartConnection(this);
    }

    /**
     * Returns false with no side effects when canLeave refuses. Otherwise it drops the reservation
     * and the camera, then reconnects through playBgmIfNeeded and returns true.
     */
    @Override
    protected boolean onBackKey() {
        if (!canLeave(this)) {
            return false;
        }

        reserveView.cancelReservation();
        reserved = false;
        disconnectCamera();
        playBgmIfNeeded();
        return true;
    }

    /**
     * Logs the oauth_verifier query parameter when one is present; intents without data are
     * ignored.
     */
    @Override
    public void onNewIntent(Intent intent) {

        Logger.info("onNewIntent");

        Uri uri = intent.getData();
        if (uri == null) {
            return;
        }

        String verifier = uri.getQueryParameter("oauth_verifier");
        if (verifier != null) {
            Logger.debug("verifier received");
            Logger.debug("uri host = " + uri.getHost());
        }
    }

    // MARK: - Dialog

    private void showTutorialDialog() {
        // The first showing uses PLAY_TUTORIAL and later ones PLAY_TUTORIAL_AGAIN; tutorialShown
        // lasts for this activity instance.
        String message;
        if (!tutorialShown) {
            message = getString(R.string.PLAY_TUTORIAL);
            tutorialShown = true;
        } else {
            message = getString(R.string.PLAY_TUTORIAL_AGAIN);
        }
        TBDialog dialog = new TBDialog.DialogBuilder(this)
                .setTag("tb_dialog_spectate_tutorial")
                .setMessage(message)
                .setPositiveButton(R.string.YES, new Callable() {
                    @Override
                    public Object call() throws Exception {
                        Intent intent = new Intent(TBSpectateActivity.this, TBTutorialActivity.class);
                        intent.putExtra("service", false);
                        // Request 9 brings the result back through handleActivityResult, which
                        // opens this dialog again.
                        TBSpectateActivity.this.startActivityForResult(intent, 9);
                        return null;
                    }
                })
                .setNegativeButton(R.string.NO, null)
                .create();
        // The dialog is shown only if it is not already showing and the activity is not finishing.
        if (!dialog.isShowing() && !isFinishing()) {
            dialog.show();
        }
    }

    // MARK: - Network

    private void connectCameraAsync() {
        // Starts one camera task on the thread pool. Its background step does nothing if it was
        // cancelled or cameraEnable is -1; otherwise it connects to the viewer address, port and
        // channel with that value, then connects channel 1.
        if (cameraTask == null) {
            cameraTask = new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void[] params) {
                    int sid = MessageClient.getInt("cameraEnable");
                    if (isCancelled() || sid == -1) {
                        return null;
                    }
                    connectCamera(serviceData.getViewerAddress(), serviceData.getViewerVideoPort(), serviceData.getViewerVideoCH(), sid);

                    connectChannel(1);

                    return null;
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } else {
            // An existing task is cancelled with interruption and the field cleared, so the single
            // recursive call takes the first branch and starts exactly one new task.
            cameraTask.cancel(true);
            cameraTask = null;
            connectCameraAsync();
        }
    }

    /**
     * Fetches the coin count in the background and shows it formatted for the current locale.
     */
    private void updateUserCoinAsync() {
        Logger.info("updateUserCoinAsync");

        if (coinTask != null) {
            coinTask.cancel(false);
            coinTask = null;
        }

        coinTask = new AsyncTask<Void, Void, ApiClient.ApiResponse>() {
            @Override
            protected ApiClient.ApiResponse doInBackground(Void[] params) {
                try {
                    return ApiClient.fetchUserCoin("" + userSession.userId, userSession.authKey, "1");
                } catch (IOException e) {

                }

                return null;
            }

            @Override
            protected void onPostExecute(ApiClient.ApiResponse response) {
                Logger.debug("onPostExecute");
                // A failed fetch leaves the response null, and that case, like a body without
                // data.coin, ends in the catch branch and blanks the coin count.
                if (isCancelled()) {
                    return;
                }

                try {
                    JSONObject data = response.body.getJSONObject("data");
                    userSession.coinCount = data.getInt("coin");
                    TBSpectateActivity.this.setTextById(R.id.coinNum, NumberFormat.getInstance().format(userSession.coinCount));

                } catch (JSONException | NullPointerException ex) {
                    TBSpectateActivity.this.setTextById(R.id.coinNum, "");
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Fetches the tutorial count, stores it in the session and redraws the balloon from it.
     */
    private void updateUserTutorialCountAsync() {
        Logger.info("updateUserTutorialCountAsync");

        if (tutorialTask != null) {
            tutorialTask.cancel(false);
            tutorialTask = null;
        }

        tutorialTask = new AsyncTask<Void, Void, ApiClient.ApiResponse>() {
            @Override
            protected ApiClient.ApiResponse doInBackground(Void[] params) {
                try {
                    return ApiClient.fetchTutorialCount("" + userSession.userId, userSession.authKey);
                } catch (IOException e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(ApiClient.ApiResponse response) {
                Logger.debug("onPostExecute");
                if (isCancelled()) {
                    return;
                }
                try {
                    JSONObject data = response.body.getJSONObject("data");
                    userSession.tutorialCount = data.getInt("tutorial_count");
                    // Posted to the UI handler; the balloon is visible only while the count is
                    // above zero.
                    getUiHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            TBSpectateActivity.this.setTextById(R.id.tutorialWhite, String.valueOf(userSession.tutorialCount));
                            if (userSession.tutorialCount > 0){
                                TBSpectateActivity.this.tutorialBln.setVisibility(View.VISIBLE);
                            }else {
                                TBSpectateActivity.this.tutorialBln.setVisibility(View.INVISIBLE);
                            }
                        }
                    });
                } catch (Exception e) {
                    // Any failure, including a null response after an IOException, is only logged
                    // and leaves the balloon as it was.
                    Logger.error(e.toString());
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Fetches the ticket detail and shows the free_play count.
     */
    private void updateTicketDetailAsync(){
        Logger.debug("updateTicketDetailAsync");

        if (ticketTask != null) {
            ticketTask.cancel(false);
            ticketTask = null;
        }

        ticketTask = new AsyncTask<Void, Void, ApiClient.ApiResponse>() {
            @Override
            protected ApiClient.ApiResponse doInBackground(Void[] params) {
                try {
                    return ApiClient.fetchTicketDetail("" + userSession.userId, userSession.authKey);
                } catch (IOException e) {

                }

                return null;
            }

            @Override
            protected void onPostExecute(ApiClient.ApiResponse response) {
                Logger.debug("onPostExecute");
                if (isCancelled()) {
                    return;
                }

                // ticketData is replaced only after parsing succeeds, so a failed fetch keeps the
                // earlier data for toggleTicketList.
                try {
                    JSONObject data = response.body.getJSONObject("data");
                    JSONObject ticketJson = data.getJSONObject("free_play");
                    TBTicketData ticket = new TBTicketData(ticketJson);
                    ticketCount.setText(String.valueOf(ticket.value));
                    ticketData = ticket;
                } catch (Exception e) {
                    Logger.error(e.toString());
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * reserved is set on the UI thread together with the waiting list, which stays hidden while
     * tutorialCount is above zero; the success message is shown directly.
     */
    public void onReserveSuccess() {
        Logger.debug("reserveSuccessful");
        getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                reserved = true;
                if (userSession.tutorialCount <= 0){
                    waitingList.setVisibility(View.VISIBLE);
                }
            }
        });
        showMessage(getString(R.string.RESERVE_SUCCESS));
    }

    public void onReserveCancel() {
        Logger.debug("reserveCancel");
        getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                waitingList.setVisibility(View.INVISIBLE);
                reserved = false;

                if (maintenanceOn) {
                    // During maintenance the reserve button is hidden again after the cancel.
                    reserveView.setVisibility(View.INVISIBLE);
                }

            }
        });
    }

    /**
     * Turns a failure code into one message and shows it. Generic codes get a toast-style message,
     * and bit-coded ones get a dialog and a cancelled reservation.
     */
    public void onReserveFailed(int code) {
        Logger.debug("reserveFailed: " +  code);

        // Code 10 is checked before the bit loop, so it shows RESERVE_ERROR instead of the
        // NO_PRIZE and LIMIT_GET texts its bits 1 and 3 would give. Any code with bit 10 (0x400)
        // set also gets RESERVE_ERROR.
        if (code == 10) {
            showMessage(getString(R.string.RESERVE_ERROR));
        }else if ((code & 0x400) > 0) {
            showMessage(getString(R.string.RESERVE_ERROR));
        }else {
            String message = "";
            // Each of bits 1 to 8 adds one text, joined with no separator. For example, code 6
            // sets bits 1 and 2 and gives NO_PRIZE followed by LIMIT_PLAY. Bit 0 and bits above 8
            // add nothing.
            for (int i = 1; i <= 8; i++) {
                int flag = 1 << i;
                if ((flag & code) > 0) {
                    switch (i) {
                        case 1:
                            message = message + getString(R.string.NO_PRIZE);
                            break;
                        case 2:
                            message = message + getString(R.string.LIMIT_PLAY);
                            break;
                        case 3:
                            message = message + getString(R.string.LIMIT_GET);
                            break;
                        case 4:
                            message = message + getString(R.string.RESERVE_ERROR);
                            break;
                        case 5:
                            message = message + getString(R.string.NOT_ENOUGH_POINT);
                            break;
                        case 6:
                            message = message + getString(R.string.LIMIT_FREE_PLAY);
                            break;
                        case 7:
                            message = message + getString(R.string.MAX_RESERVE);
                            break;
                        case 8:
                            message = message + getString(R.string.NETWORK_MESSAGE);
                            break;
                    }
                }
            }

            final String finalMessage = message;
            // The dialog is built on the UI thread, and the reserve view's reservation is
            // cancelled after it is shown.
            getUiHandler().post(new Runnable() {
                @Override
                public void run() {
                    TBDialog dialog = new TBDialog.DialogBuilder(TBSpectateActivity.this)
                            .setTag("tb_spectate_dialog_reserve_error")
                            .setMessage(finalMessage)
                            .setNeutralButton(R.string.OK, null)
                            .create();
                    if (!dialog.isShowing() && !isFinishing()) {
                        dialog.show();
                    }
                    reserveView.cancelReservation();
                }
            });
        }
    }

    /**
     * Detaches the crane listener before handing over to the play screen, which is started with
     * request 6, the service data and the last timeout code. handleActivityResult re-registers the
     * listener on return.
     */
    public void onPlayStart() {
        Logger.debug("playStart");
        if (craneApi != null){
            craneApi.setListener((CraneApi.Listener) null);
        }
        Intent playIntent = new Intent(this, TBPlayActivity.class);
        // REORDER_TO_FRONT brings an existing play screen forward instead of stacking another one.
        playIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        playIntent.putExtra("service_data", serviceData);
        playIntent.putExtra("service_timeout", serviceTimeout);
        startActivityForResult(playIntent, 6);
        reserved = false;

        this.getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                tutorialBln.setVisibility(View.INVISIBLE);
                waitingList.setVisibility(View.INVISIBLE);
            }
        });
    }

    public void sendMessage(String msg) {
        Logger.debug("sendMessage");
        showMessage(msg);
    }

    /**
     * Asks for confirmation only while the reserve view holds a reservation; otherwise it leaves
     * at once.
     */
    private void confirmLeave() {
        if (reserveView.isReserved()) {
            TBDialog dialog = new TBDialog.DialogBuilder(this)
                    .setTag("tb_spectate_dialog_reserve_quit")
                    .setMessage(R.string.SPECTATE_CANCEL_CONFIRM)
                    .setPositiveButton(R.string.YES, new Callable() {
                        @Override
                        public Object call() throws Exception {
                            leaveScreen();
                            return null;
                        }
                    })
                    .setNegativeButton(R.string.NO, null)
                    .create();
            if (!dialog.isShowing() && !isFinishing()) {
                dialog.show();
            }
        } else {
            leaveScreen();
        }
    }

    /**
     * Returns RESULT_OK with the prize flag from the last play, then stops the music and the
     * camera.
     */
    private void leaveScreen() {
        Bundle results = new Bundle();
        results.putBoolean("key.prize", prizeObtained);
        finishWithExtras(RESULT_OK, results);
        releaseSoundAndCamera();
    }

    // MARK: - クリック

    @OnTouch(R.id.purchaseButton)
    public boolean purchaseButton(View view, MotionEvent event) {
        // Each button handler animates the press on ACTION_DOWN and the release on ACTION_UP, and
        // acts only if the finger lifts inside the view's bounds. Returning true for ACTION_DOWN
        // keeps the rest of the gesture coming here.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.button_pressed));
                return true;
            case MotionEvent.ACTION_UP:
                view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.button_release));
                if (RectUtils.isInside(view.getWidth(), view.getHeight(), event.getX(), event.getY())) {
                    if (analytics == null) {
                        analytics = AnalyticsTracker.getInstance(this);
                    }
                    analytics.logButtonSelect("tb_spectate_purchase");
                    Intent intent = new Intent(this, TBPurchaseActivity.class);
                    intent.putExtra("referrer", "viewer");
                    // Request 8 makes handleActivityResult refetch the coin count.
                    startActivityForResult(intent, 8);
                }
                return true;
        }
        return false;
    }

    @OnTouch(R.id.checkTicketButton)
    public boolean ticketDetailsButton(View view, MotionEvent event){
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.button_pressed));
                return true;
            case MotionEvent.ACTION_UP:
                if (analytics == null) {
                    analytics = AnalyticsTracker.getInstance(this);
                }
                // Analytics is logged before the bounds check, so a release outside the button is
                // counted too.
                analytics.logButtonSelect("tb_spectate_check_ticket");
                view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.button_release));
                if (RectUtils.isInside(view.getWidth(), view.getHeight(), event.getX(), event.getY())) {

                    toggleTicketList();
                }
                return true;
        }
        return false;
    }

    /**
     * Closing just runs the close animation. Opening shows ticket_none and stops if there is no
     * data or zero tickets; otherwise it builds a new list.
     */
    private void toggleTicketList() {

        if (ticketDialogOpen) {
            ticketCloseAnimator.start();
            ticketDialogOpen = false;
        } else {
            ticketDialogOpen = true;
            ticketOpenAnimator.start();

            if (ticketData == null || ticketData.value == 0) {
                findViewById(R.id.ticket_none).setVisibility(View.VISIBLE);
                return;
            }

            findViewById(R.id.ticket_none).setVisibility(View.INVISIBLE);

            ArrayList<CraneNotificationItem> entryList = new ArrayList<CraneNotificationItem>();

            // The adapter gets the empty list first and is notified after the loop fills it, so
            // the rows appear once complete.
            TicketListAdapter adapter = new TicketListAdapter(this);
            adapter.setTickets(entryList);

            ListView listView = (ListView)findViewById(R.id.ticket_list_view);
            listView.setAdapter(adapter);

            for (int i = 0; i < ticketData.limitDateList.size(); ++i) {
                // An entry without a date still adds a row that holds only its count.
                String cc = ticketData.limitDateList.get(i).get("date");
                CraneNotificationItem entry = new CraneNotificationItem();
               if (cc != null) {
                   entry.setCount(Integer.valueOf(ticketData.limitDateList.get(i).get("value"))).date = cc;
                } else {
                   entry.setCount(Integer.valueOf(ticketData.limitDateList.get(i).get("value")));
                   Logger.debug("no_limit_ticket");
                }
                entryList.add(entry);
            }

            adapter.notifyDataSetChanged();
        }
    }

    @OnTouch(R.id.menuButton)
    public boolean menuButton(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.button_pressed));
                return true;
            case MotionEvent.ACTION_UP:
                view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.button_release));
                if (RectUtils.isInside(view.getWidth(), view.getHeight(), event.getX(), event.getY())) {
                    if (analytics == null) {
                        analytics = AnalyticsTracker.getInstance(this);
                    }
                    analytics.logButtonSelect("tb_spectate_menu");
                    Intent settings = new Intent(this, TBSettingsActivity.class);
                    settings.putExtra("isAdmin", serviceData.isAdmin());
                    // Set before the settings screen starts, so the next onResume compares the
                    // push setting.
                    fromSettings = true;
                    startActivity(settings);
                }
                return true;
        }
        return false;
    }

    /**
     * Ignores taps until the video has finished reading and more than 350 ms have passed since the
     * last release. For example, a release at 1000 ms followed by a release at 1300 ms gives an
     * interval of 300 and no channel change.
     */
    @OnTouch(R.id.cameraButton)
    public boolean cameraButton(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                long nowTime = Calendar.getInstance().getTimeInMillis();
                long iv = nowTime - this.lastTouchTime;
                if ((videoView.getReadFinished()) && iv > 350L) {
                    view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.button_pressed));
                    Logger.info(String.valueOf(event.getX()));
                }
                return true;
            case MotionEvent.ACTION_UP:
                nowTime = Calendar.getInstance().getTimeInMillis();
                iv = nowTime - this.lastTouchTime;
                if ((videoView.getReadFinished()) && iv > 350L) {
                    view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.button_release));
                    if (RectUtils.isInside(view.getWidth(), view.getHeight(), event.getX(), event.getY())) {
                        if (analytics == null) {
                            analytics = AnalyticsTracker.getInstance(this);
                        }
                        analytics.logButtonSelect("tb_spectate_camera");
                        nextChannel();
                    }
                }
                // lastTouchTime is updated on every release, ignored ones included, so quick
                // repeated taps keep pushing the next accepted tap back.
                this.lastTouchTime = Calendar.getInstance().getTimeInMillis();
                return true;
        }
        return false;
    }

    /**
     * Returns false for every action, so the button's own touch handling runs as well.
     */
    @OnTouch(R.id.backButton)
    public boolean backButton(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.button_pressed));
                break;
            case MotionEvent.ACTION_UP:
                view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.button_release));
                if (RectUtils.isInside(view.getWidth(), view.getHeight(), event.getX(), event.getY())) {
                    if (analytics == null) {
                        analytics = AnalyticsTracker.getInstance(this);
                    }
                    analytics.logButtonSelect("tb_spectate_back");
                    confirmLeave();
                }
                break;
        }
        return false;
    }

    @OnTouch(R.id.webViewButton)
    @Optional
    public boolean openWebview(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.button_pressed));
                return true;
            case MotionEvent.ACTION_UP:
                if (analytics == null) {
                    analytics = AnalyticsTracker.getInstance(this);
                }
                analytics.logButtonSelect("tb_spectate_webview");
                view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.button_release));
                if (prizePreview != null){
                    // Anything not INVISIBLE, GONE included, becomes INVISIBLE, and INVISIBLE
                    // becomes VISIBLE.
                    prizePreview.setVisibility(prizePreview.getVisibility() != View.INVISIBLE ? View.INVISIBLE : View.VISIBLE);
                }

                return true;
        }
        return false;
    }

    @OnTouch(R.id.webViewCloseButton)
    @Optional
    public boolean closeWebview(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.button_pressed));
                return true;
            case MotionEvent.ACTION_UP:
                if (analytics == null) {
                    analytics = AnalyticsTracker.getInstance(this);
                }
                analytics.logButtonSelect("tb_spectate_webview_close");
                view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.button_release));
                if (prizePreview != null) {
                    prizePreview.setVisibility(View.INVISIBLE);
                }
                return true;
        }
        return false;
    }

    /**
     * A touch outside the open dialog closes it with the close animation.
     */
    @OnTouch(R.id.ticketDialogHolder)
    public boolean ticketDialogTouch(View view, MotionEvent event){
        switch (event.getAction()) {
            case MotionEvent.ACTION_OUTSIDE:
                if (ticketDialogOpen) {
                    ticketDialogOpen = false;
                    ticketCloseAnimator.start();
                }
                return true;
        }
        return false;
    }

    // MARK: - その他

    private void releaseSoundAndCamera() {
        // Stops the music through a fresh player from the factory, then drops the camera
        // connection.
        MusicPlayerFactory.create(new PreferenceStorage(this)).stop();
        disconnectCamera();
    }

    /**
     * Works only on a fresh Timer, which is why the field is replaced. MaintenancePollTask runs
     * every second after one second, and the service check runs every 1000 × 60 × 5 = 300000 ms
     * after the first five minutes.
     */
    public void startServiceChecks() {
        timer = new Timer();
        timer.schedule(new MaintenancePollTask(), 1000, 1000);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread. A failed fetch, a parse error, or a service whose ID,
                // name or info differs from the one this screen opened with ends the screen
                // through showConnectError.
                Logger.debug("Service data check");
                ApiClient.ApiResponse response = null;
                try {
                    response = ApiClient.fetchServiceData(serviceData.getHardwareID(),
                                                     "",
                                                     userSession.deviceId,
                                                     userSession.appVersion,
                                                     "" + userSession.userId);
                } catch (IOException e) {

                }

                if (response == null) {
                    Logger.error("Service data null");
                    showConnectError();
                    return;
                }

                try {
                    JSONObject data = response.body.getJSONObject("data");
                    ServiceProperty playService = JsonExtKtKt.createJson(Json.Default).decodeFromString(ServiceProperty.Companion.serializer(), data.getJSONObject("service_data").toString());

                    if (serviceData.getServiceID() != playService.getServiceID() ||
                            !serviceData.getServiceName().equals(playService.getServiceName()) ||
                            !serviceData.getServiceInfo().equals(playService.getServiceInfo())) {
                        Logger.info("Service data mismatch");
                        showConnectError();
                    }

                } catch (Exception e) {
                    Logger.error(e.toString());
                    e.printStackTrace();
                    showConnectError();
                }
            }
        }, 1000 * 60 * 5, 1000 * 60 * 5);
    }

    /**
     * Finds the user's 1-based place in the queue. For example, "[12, 34, 56]" with user ID 34
     * loses its brackets and spaces, splits into three entries and shows "2".
     */
    public void updateWaitingList() {
        Logger.debug("waitingList");
        // まずは順番待ちリストを取得
        String waitList = MessageClient.getString("waiting_list");
        Logger.debug(waitList);

        String removeValue = waitList.replaceAll("\\[","");
        removeValue = removeValue.replaceAll("\\]","");
        removeValue = removeValue.replaceAll("\\s","");
        String[] wait = removeValue.split(",");

        int[] waitInt = new int[wait.length];
        int pos = -1;

        // 文字列→数値
        for(int i= 0; i < wait.length; i++)
        {
            try {
                waitInt[i] = Integer.parseInt(wait[i]);
                Logger.debug(userSession.userId+" : "+waitInt[i]);
                // Entries that fail to parse become -1 and never match. If the ID appears twice,
                // the later place wins.
                if (userSession.userId == waitInt[i]) pos = i+1;
            } catch (NumberFormatException e) { waitInt[i] = -1; }
        }

        // 自分の位置が見つかったなら
        if (pos >= 0) {
            // A user not in the list is shown "0".
            TBSpectateActivity.this.setTextById(R.id.frontWaitNum, String.valueOf(pos));
        }else {
            TBSpectateActivity.this.setTextById(R.id.frontWaitNum, "0");
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyType = event.getKeyCode();
        int act = event.getAction();

        return super.dispatchKeyEvent(event);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The WebView is removed from its parent, stopped, cleared of its clients and child views,
        // then destroyed, and the field is nulled so this block runs once.
        if (webview != null) {
            ((ViewGroup) webview.getParent()).removeView(webview);
            webview.stopLoading();
            webview.setWebChromeClient(null);
            webview.setWebViewClient(null);
            webview.removeAllViews();
            webview.destroy();
            webview = null;
        }
    }

    // MARK: - Private classes

    private class MaintenancePollTask extends TimerTask{
        /**
         * Counts down the polls with no new video input; it starts at 5 and goes back to 5 on any
         * growth or after a reconnect.
         */
        int pollCount = 5;
        /**
         * Byte total from the last poll that saw growth; starting at 0 means the first poll after
         * any data counts as growth.
         */
        long lastSize = 0;

        /**
         * Runs every second on the Timer thread, and a new instance comes with each
         * startServiceChecks, so both counters restart on every resume.
         */
        @Override
        public void run() {
            // read maintenance status
            final String maintenanceStatus = MessageClient.getString("maintenance");
            final boolean shouldSetMaintance = !"0".equals(maintenanceStatus);
            // onPauseChanged is called only when the on/off state differs from maintenanceOn; a
            // change between two nonzero codes is not picked up here.
            if (shouldSetMaintance != maintenanceOn){
                maintenanceCode = maintenanceStatus;
                maintenanceOn = shouldSetMaintance;
                onPauseChanged(maintenanceOn);
            }

            // During maintenance the stall check is skipped, so pollCount and lastSize stay as
            // they were.
            if (shouldSetMaintance) return;

            // check socket pause
            long diff = videoView.getTotalInputSize() - lastSize;
            // Any growth resets the countdown; five polls in a row with no new bytes bring it to
            // 0.
            if (diff > 0){
                pollCount = 5;
                lastSize = videoView.getTotalInputSize();
            }else {
                pollCount --;
            }

            // reset socket
            if (pollCount <=0){
                // The reconnect is posted to the UI thread, and the countdown restarts so the next
                // one needs another five stalled polls.
                pollCount = 5;
                getUiHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        disconnectCamera();
                        connectCameraAsync();
                    }
                });
            }
        }
    }
}
