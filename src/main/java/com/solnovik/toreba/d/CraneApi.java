/*
 * Calls go out through send, which numbers each frame with an increasing id. reserve keeps its id
 * so the matching reply can be told apart. Incoming frames go through receive on the socket's
 * thread. Replies are matched against that id, pings are answered at once, and other methods go to
 * the current listener. Methods that only the play screen handles reach it only when the listener
 * is a CraneApiListener. The socket and id counter are guarded by this object's lock, while the
 * listener is volatile and read once per frame.
 */
package com.solnovik.toreba.d;

import com.solnovik.toreba.b.ServiceConfig;
import com.solnovik.toreba.websocket.MessageClient;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.util.GameSession;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The machine's crane websocket for the legacy spectate and play screens, one per process:
 * wss://{server}:{tls port}/crane/{user}/{auth key}/20/{language}/1. ReserveView gives it the
 * server and reserves through it; the spectate screen hears the reserve results and the start of
 * play, the play screen the machine's states, time limit, coins, tickets and prize. Frames are
 * {"call", "id", "method", "param", "resp", "type"}; a reply has type "resp" and the call's id.
 * The listener is called on the socket's thread.
 */
public class CraneApi {

    public interface Listener {
        default void onReserveSuccess() {
        }

        /**
         * code is the server's bit mask of reasons.
         */
        default void onReserveFailed(int code) {
        }

        default void onReserveCancel() {
        }

        default void onPlayStart() {
        }

        void onMessage(String message);

        /**
         * The play's time limit in milliseconds, as the server sends it.
         */
        default void onTimeout(int code) {
        }
    }

    /**
     * What the play screen hears.
     */
    public interface CraneApiListener extends Listener {
        void onPlayEnd();

        void onPrizeGet();

        void onMachineStateChange(int state);

        void onTimeLimitUpdate(int millisec);

        void onTimeOut();

        void onCoinUpdate(int coin);

        void onTicketUpdate(int ticket);
    }

    /**
     * Created lazily under the class lock; it lives for the process, and screens only swap its
     * listener.
     */
    private static CraneApi instance;

    private final OkHttpClient client = new OkHttpClient();
    /**
     * Volatile because receive reads it on the socket's thread while screens set or clear it.
     */
    private volatile Listener listener;
    private WebSocket socket;
    private String serverAddress;
    private int tlsPort;
    /**
     * Counts every call, even ones sent while no socket is open.
     */
    private int nextId = 1;
    /**
     * A reply with no id reads as -2 in receive, so it never matches, even while this is still -1
     * before any reserve.
     */
    private int reserveId = -1;
    private boolean useTicket = false;

    public static synchronized CraneApi getInstance() {
        if (instance == null) {
            instance = new CraneApi();
        }
        return instance;
    }

    /**
     * The process's client, now telling listener what happens.
     */
    public static CraneApi register(Listener listener) {
        CraneApi api = getInstance();
        api.setListener(listener);
        return api;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * The machine's crane server; the socket opens with the first call that needs it.
     */
    public void setServer(String serverAddress, int tlsPort) {
        this.serverAddress = serverAddress;
        this.tlsPort = tlsPort;
    }

    /**
     * null until the service-state socket has reported the camera.
     */
    public ServiceConfig getConfig() {
        // -1 means the camera has not been reported yet.
        int camera = MessageClient.getInt("cameraEnable");
        if (camera == -1) {
            return null;
        }
        ServiceConfig config = new ServiceConfig();
        config.cameraEnable = camera;
        return config;
    }

    public synchronized void connect() {
        // Does nothing while a socket is open or before setServer has given an address.
        if (socket != null || serverAddress == null) {
            return;
        }
        GameSession session = GameSession.getInstance();
        String url = "wss://" + serverAddress + ":" + tlsPort + "/crane/" + session.userId + "/" + session.authKey
                + "/20/" + session.language + "/1?app_version=" + session.appVersion + "&app_type=android_google";
        // Both close and failure clear the field through dropped, so the next connect opens a
        // fresh socket.
        socket = client.newWebSocket(new Request.Builder().url(url).build(), new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                receive(webSocket, text);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, okhttp3.Response response) {
                dropped(webSocket);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                dropped(webSocket);
            }
        });
    }

    public synchronized void disconnect() {
        if (socket != null) {
            socket.close(1000, null);
            // Cleared at once, so the old socket's later close callback finds a different field
            // value in dropped and leaves it alone.
            socket = null;
        }
    }

    /**
     * Closes the socket and forgets the listener.
     */
    public void release() {
        disconnect();
        listener = null;
    }

    public void reserve() {
        // The frame is handed to the new socket right away, before the socket has opened.
        connect();
        JSONObject param = new JSONObject();
        try {
            param.put("wid", 0);
        } catch (JSONException e) {
            // a plain int always goes in
        }
        // Kept so receive can recognise this call's reply; if no socket exists, the id goes unused
        // and no reply will match it.
        reserveId = send("reserve", param);
    }

    public void cancelReserve() {
        // The listener is told at once and does not wait for any reply from the server.
        send("cancelReserve", null);
        Listener current = listener;
        if (current != null) {
            current.onReserveCancel();
        }
    }

    /**
     * Whether the next play uses a free-play ticket.
     */
    public void setUseTicket(boolean useTicket) {
        this.useTicket = useTicket;
    }

    public void credit() {
        JSONObject param = new JSONObject();
        try {
            param.put("free_play", useTicket);
        } catch (JSONException e) {
            // a plain boolean always goes in
        }
        send("ufoCredit1", param);
    }

    public void right() {
        send("ufoRight", null);
    }

    public void back() {
        send("ufoBack", null);
    }

    public void buttonUp() {
        send("ufoButtonUp", null);
    }

    public void notifyPurchase() {
        send("purchaseStart", null);
    }

    public void notifyQuit() {
        send("quitAction", null);
    }

    private synchronized int send(String method, Object param) {
        // The id is taken before the null check, so ids keep rising even when nothing is sent.
        int id = nextId++;
        WebSocket current = socket;
        if (current == null) {
            return id;
        }
        JSONObject frame = new JSONObject();
        try {
            // A missing param goes out as JSON null.
            frame.put("call", false).put("id", id).put("method", method).put("param", param == null ? JSONObject.NULL : param)
                    .put("resp", false).put("type", "call");
        } catch (JSONException e) {
            return id;
        }
        current.send(frame.toString());
        return id;
    }

    private synchronized void dropped(WebSocket webSocket) {
        // Only the socket still in use is cleared, so a stale socket's callback cannot drop a
        // newer connection.
        if (socket == webSocket) {
            socket = null;
        }
    }

    private void receive(WebSocket webSocket, String text) {
        // Read once, so a release on another thread halfway through a frame cannot null the
        // listener mid-dispatch.
        Listener current = listener;
        try {
            JSONObject frame = new JSONObject(text);
            String method = frame.optString("method");
            JSONObject param = frame.optJSONObject("param");
            // A missing param becomes empty, so the getInt and getString calls below throw and the
            // frame is dropped.
            if (param == null) {
                param = new JSONObject();
            }
            if ("resp".equals(frame.optString("type"))) {
                // Example: if reserve was sent with id 7, a reply with id 7 and param 0 calls
                // onReserveSuccess, and param 3 calls onReserveFailed(3).
                if (frame.optInt("id", -2) == reserveId && current != null) {
                    // a reply without a number counts as refused
                    int code = frame.optInt("param", 10);
                    if (code == 0) {
                        current.onReserveSuccess();
                    } else {
                        current.onReserveFailed(code);
                    }
                }
                // Replies to any other call are ignored.
                return;
            }
            // Pings are answered before the listener check, so they get a reply even when no
            // screen is listening.
            if ("ping".equals(method)) {
                JSONObject pong = new JSONObject();
                pong.put("ping_count", param.optString("ping_count"));
                pong.put("ping_date", param.optString("ping_date"));
                // "SS" is milliseconds padded to at least two digits: 5 ms prints "05" and 123 ms
                // prints "123".
                pong.put("pong_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SS", Locale.JAPAN).format(new Date()));
                send("pong", pong);
                return;
            }
            if (current == null) {
                return;
            }
            // Null for a plain Listener, so the play-only cases below do nothing for it.
            CraneApiListener play = current instanceof CraneApiListener ? (CraneApiListener) current : null;
            switch (method) {
                case "startPlay":
                    current.onPlayStart();
                    break;
                case "sendMessage":
                    current.onMessage(param.getString("message"));
                    break;
                case "sendLimitTime":
                    // The same limit goes both to the base listener and to the play listener's
                    // update.
                    current.onTimeout(param.getInt("limitTime"));
                    if (play != null) {
                        play.onTimeLimitUpdate(param.getInt("limitTime"));
                    }
                    break;
                case "sendTimeOut":
                    if (play != null) {
                        play.onTimeOut();
                    }
                    break;
                case "endPlay":
                    if (play != null) {
                        play.onPlayEnd();
                    }
                    break;
                case "getPrize":
                    if (play != null) {
                        play.onPrizeGet();
                    }
                    break;
                case "changeMachineState":
                    if (play != null) {
                        play.onMachineStateChange(param.getInt("state"));
                    }
                    break;
                case "setCoinNum":
                    if (play != null) {
                        play.onCoinUpdate(param.getInt("coin"));
                    }
                    break;
                case "setTicketData":
                    if (play != null) {
                        // The ticket count arrives under the same key that credit sends.
                        play.onTicketUpdate(param.getInt("free_play"));
                    }
                    break;
                // Methods not listed here are ignored.
                default:
                    break;
            }
        } catch (JSONException e) {
            // a frame without the fields its method needs is dropped
        }
    }
}
