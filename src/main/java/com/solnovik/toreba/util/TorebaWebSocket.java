/*
 * Keeps a merged copy of a machine's state, received over a WebSocket as JSON, and tells listeners
 * about changes. The single shared instance is used in order: connect, then getString or getInt
 * reads and listener callbacks, then disconnect. connect resets the merged store and builds the
 * socket with its handler overrides, and the message handler copies each changed key from the data
 * object into receivedValues. disconnect drops the socket, the store and both listeners. Values
 * are kept as strings and converted on read.
 */
package com.solnovik.toreba.util;

import java.net.URI;
import java.net.URISyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

public class TorebaWebSocket {
    private org.java_websocket.a.a socket;
    /**
     * Created when the class loads, so getInstance always returns the same object.
     */
    private static final TorebaWebSocket instance = new TorebaWebSocket();
    private TorebaWebSocket.ValueChangeListener valueListener = null;
    private TorebaWebSocket.ConnectionListener connectionListener = null;
    /**
     * Holds the latest value of each key across messages; connect replaces it with an empty object
     * and disconnect sets it to null.
     */
    private JSONObject receivedValues;
    private boolean firstMessage = true;

    private TorebaWebSocket() {}

    public static synchronized TorebaWebSocket getInstance() {
        return instance;
    }

    /**
     * The copy loop runs from the first constant up to max, so max is only a bound and is never
     * looked up, and any new key must sit before it.
     */
    public enum receiveInfoKeys {
        continue_play_count,
        decideTimeY,
        is_playing,
        connector_num,
        connector_num_updated,
        coin1,
        waiter_num,
        machineType,
        controlMode,
        BGMThema,
        play1,
        operateTimeout,
        decideTimeX,
        opMode,
        maintenance,
        is_tutorial_mode,
        nico_commu_id,
        stmOffset,
        play_user,
        cameraEnable,
        isFreePlayTicket,
        max
    }
    public void connect(String machineID) throws URISyntaxException {
        receivedValues = new JSONObject();
        URI uri = new URI("ws://api.crane.example:8008" + "/msg/" + machineID);

        // Reset so that onFirstMessage fires at most once per connect.
        firstMessage = true;
        socket = new org.java_websocket.a.a(uri) {

            @Override
            public void a(org.java_websocket.b.h handshakedata) {
                DebugLog.b("webSocket connect!");
            }

            @Override
            public void a(String message) {
                DebugLog.b("webSocket receive message");
                // 部分的なデータ(diff)でsocketからきていても席数などを保持して結合しとく
                try {
                    JSONObject root = new JSONObject(message);
                    // A message whose data is absent or null returns here, before the
                    // first-message block, so it does not count as the first message.
                    if(root.isNull("data")) {
                        return;
                    }
                    JSONObject info = root.getJSONObject("data");
                    for (int i = receiveInfoKeys.continue_play_count.ordinal(); i < receiveInfoKeys.max.ordinal(); i++) {
                        receiveInfoKeys key = receiveInfoKeys.values()[i];
                        // 切断後はreceivedValuesがnullになる
                        JSONObject values = receivedValues;
                        if(values != null) {
                            String newValue;
                            String oldValue;
                            try {
                                // A key absent from this message throws and is skipped, so a diff
                                // that carries only some keys leaves the others as they were. For
                                // example, if only waiter_num arrives, every other stored value
                                // stays untouched and no other callback fires.
                                newValue = info.getString(key.toString());
                                oldValue = getValueOrEmpty(values, key.toString());
                            } catch (JSONException e) {
                                continue;
                            }
                            // The comparison is on string form, so an unchanged value fires no
                            // callback. Removing first makes accumulate store a single value
                            // rather than an array.
                            if (!newValue.equals(oldValue)) {
                                values.remove(key.toString());
                                values.accumulate(key.toString(), newValue);
                                if (valueListener != null) {
                                    valueListener.onValueChanged(key.toString(), newValue);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    DebugLog.d(e.toString());
                }
                // Also reached after a JSON parse error, since the catch above falls through.
                if (firstMessage) {
                        if(connectionListener != null) {
                            connectionListener.onFirstMessage();
                            // firstMessageは発火だけなのでその後の処理はnullにする
                            connectionListener = null;
                        }
                        firstMessage = false;
                }
            }

            @Override
            public void a(int code, String reason, boolean remote) {
                DebugLog.b("webSocket disconnect!");
            }

            @Override
            public void a(Exception ex) {
                DebugLog.d("webSocket error!");
                DebugLog.d(ex.toString());
                // Only a listener that the first message has not yet cleared receives onError.
                if(connectionListener != null) {
                    connectionListener.onError();
                }
                b();
            }
        };
        socket.a();
    }
    public void disconnect() {
        DebugLog.b("close");
        try {
            socket.b();
        } catch(Exception e) {
            e.printStackTrace();
            DebugLog.d(e.toString());
        }
        socket = null;
        receivedValues = null;
        // setValueListener ignores null, so this is the only place the value listener is removed,
        // and callers must set both listeners again before the next connect.
        valueListener = null;
        connectionListener = null;
    }
    /**
     * Returns an empty string when the key is absent, and "-1" when the lookup throws, which
     * includes a null json after disconnect.
     */
    private String getValueOrEmpty(JSONObject json, String targetKey){
        String value = "";
        try{
            if(json.has(targetKey)){
                value = json.getString(targetKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.d(e.toString());
            value = "-1";
        }
        return value;
    }
    /**
     * After disconnect this returns "-1" rather than an empty string, because getValueOrEmpty
     * catches the null store itself.
     */
    public String getString(TorebaWebSocket.receiveInfoKeys key) {
        String ret = "";
        try {
            ret = getValueOrEmpty(this.receivedValues, key.toString());
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return ret;
    }
    /**
     * Parses the stored string. A missing key gives an empty string, which fails to parse and
     * yields -1, and after disconnect the "-1" fallback also gives -1.
     */
    public int getInt(TorebaWebSocket.receiveInfoKeys key) {
        int ret = -1;
        try {
            ret = getValueOrEmpty(this.receivedValues, key.toString()) != null ? Integer.valueOf(getValueOrEmpty(this.receivedValues, key.toString())) : -1;
        } catch (NullPointerException | NumberFormatException e) {
            e.printStackTrace();
        }
        return ret;
    }
    public interface ValueChangeListener {
        void onValueChanged(String key, String newValue);
    }
    public void setValueListener(TorebaWebSocket.ValueChangeListener listener) {
        if (listener != null) {
            this.valueListener = listener;
        }
    }
    public interface ConnectionListener {
        void onFirstMessage();
        void onError();
    }
    public void setConnectionListener(TorebaWebSocket.ConnectionListener listener) {
        this.connectionListener = listener;
    }
}
