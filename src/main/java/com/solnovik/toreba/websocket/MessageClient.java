package com.solnovik.toreba.websocket;

import com.solnovik.toreba.data.ApiClient;
import com.solnovik.toreba.data.WebUrls;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The machine's service-state websocket, wss://{host}/ws/msg/{hardware id}, one client per
 * process. It keeps the latest value of every key the server sends (viewers, waiters, maintenance,
 * waiting list, play cost ...) for the static getters and hands each to the registered listener.
 * The callbacks run on the socket's thread.
 */
public class MessageClient {

    public interface ConnectionListener {
        void onConnected();

        void onFailed();
    }

    public interface MessageListener {
        void onMessage(String key, String value);
    }

    private static MessageClient instance;
    private static final Map<String, String> values = new ConcurrentHashMap<>();

    private ConnectionListener connectionListener;
    private MessageListener listener;
    private WebSocket socket;

    /**
     * A new client for a new machine: the previous one is closed and its values dropped.
     */
    public static synchronized MessageClient create(ConnectionListener connectionListener) {
        if (instance != null) {
            instance.close();
        }
        values.clear();
        instance = new MessageClient();
        instance.connectionListener = connectionListener;
        return instance;
    }

    public static synchronized MessageClient getInstance() {
        if (instance == null) {
            instance = new MessageClient();
        }
        return instance;
    }

    /**
     * The current client, now telling listener what arrives.
     */
    public static MessageClient register(MessageListener listener) {
        MessageClient client = getInstance();
        client.setListener(listener);
        return client;
    }

    /**
     * -1 when the key has not arrived or is no number.
     */
    public static int getInt(String key) {
        try {
            return Integer.parseInt(values.get(key));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Empty when the key has not arrived.
     */
    public static String getString(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }

    public void setListener(MessageListener listener) {
        this.listener = listener;
    }

    public void connect(String hardwareId) throws URISyntaxException {
        URI uri = new URI("wss://" + WebUrls.INSTANCE.getHost() + "/ws/msg/" + hardwareId);
        socket = ApiClient.INSTANCE.getClient().newWebSocket(new Request.Builder().url(uri.toString()).build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                if (connectionListener != null) {
                    connectionListener.onConnected();
                }
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                if (connectionListener != null) {
                    connectionListener.onFailed();
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                try {
                    JSONObject data = new JSONObject(text).getJSONObject("data");
                    Iterator<String> keys = data.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        String value = data.getString(key);
                        synchronized (MessageClient.class) {
                            if (instance != MessageClient.this) {
                                return;
                            }
                            values.put(key, value);
                        }
                        MessageListener current = listener;
                        if (current != null) {
                            current.onMessage(key, value);
                        }
                    }
                } catch (JSONException e) {
                    // a frame without a data object carries no values
                }
            }
        });
    }

    public void close() {
        if (socket != null) {
            socket.close(1000, null);
            socket = null;
        }
    }
}
