/*
 * Each public call builds either a form body or a path URL. post and get turn it into an OkHttp
 * Request, and send runs it through the data layer's shared client. send then parses the reply
 * into an ApiResponse. Form calls take their URL from a WebContents entry, while path calls append
 * their arguments to that URL.
 */
package com.solnovik.toreba.util;

import com.solnovik.toreba.data.WebContents;
import com.solnovik.toreba.data.WebUrls;

import java.io.IOException;

import api.TokenApi;
import app.util.GameSession;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The legacy screens' server calls, blocking: call them off the main thread. Each sends its
 * request through the app's HTTP client and returns the reply's code, message and JSON body; a
 * failed request or a reply that is no JSON throws IOException.
 */
public class ApiClient {

    /**
     * Inside this file this name means the nested class, not the package's ApiResponse callback.
     */
    public static class ApiResponse {
        /**
         * Taken from the body's own "code" field, and 0 when that field is absent; the HTTP status
         * is not read.
         */
        public int code;
        /**
         * Taken from the body's "messages" field, and empty when that field is absent.
         */
        public String message;
        public JSONObject body;
    }

    /**
     * An empty password registers a Google account, any other a mail account.
     */
    public static ApiResponse register(String email, String password, String deviceId, String clientId, String carrier,
                                       String apiLevel, String osVersion, String deviceName, String language,
                                       String timeZone, String simCountry, String appsflyerId) throws IOException {
        // The password must not be null, because isEmpty() runs on it before any request is sent.
        return post(password.isEmpty() ? WebContents.ApiGoogleRegister : WebContents.ApiDefaultRegister,
                account(email, password, deviceId, clientId, carrier, apiLevel, osVersion, deviceName, language, timeZone, simCountry, appsflyerId));
    }

    public static ApiResponse login(String email, String password, String deviceId, String clientId, String carrier,
                                    String apiLevel, String osVersion, String deviceName, String language,
                                    String timeZone, String simCountry, String appsflyerId) throws IOException {
        // Login uses the same route choice and the same form as register, so the two differ only
        // in their endpoint.
        return post(password.isEmpty() ? WebContents.ApiGoogleLogin : WebContents.ApiDefaultLogin,
                account(email, password, deviceId, clientId, carrier, apiLevel, osVersion, deviceName, language, timeZone, simCountry, appsflyerId));
    }

    /**
     * The form is shared by register and login. The app version comes from GameSession rather than
     * from the arguments, so GameSession must be filled in before either call.
     */
    private static FormBody.Builder account(String email, String password, String deviceId, String clientId, String carrier,
                                            String apiLevel, String osVersion, String deviceName, String language,
                                            String timeZone, String simCountry, String appsflyerId) {
        return new FormBody.Builder()
                .add("email", email)
                .add("password", password)
                .add("version", GameSession.getInstance().appVersion)
                .add("device_id", deviceId)
                .add("app_type", clientId)
                .add("carrier", carrier)
                .add("api_level", apiLevel)
                .add("os_version", osVersion)
                .add("device_name", deviceName)
                .add("language", language)
                .add("timezone", timeZone)
                .add("sim_country", simCountry)
                .add("appsflyer_id", appsflyerId);
    }

    public static ApiResponse fetchServiceData(String hardwareId, String prizeId, String deviceId, String appVersion,
                                               String userId) throws IOException {
        // Unlike the account form, app_type here is fixed rather than taken from a client id
        // argument.
        return post(WebContents.ApiGetServiceData, new FormBody.Builder()
                .add("hardware_id", hardwareId)
                .add("prize_id", prizeId)
                .add("device_id", deviceId)
                .add("app_version", appVersion)
                .add("user_id", userId)
                .add("app_type", "android_google"));
    }

    public static ApiResponse fetchUserCoin(String userId, String authKey, String kind) throws IOException {
        // The values are joined into the path as given, without encoding. For example, user 42,
        // key k and kind 1 give the URL plus "/42/k/1".
        return get(WebUrls.INSTANCE.buildUrl(WebContents.ApiGetUserCoin) + "/" + userId + "/" + authKey + "/" + kind);
    }

    public static ApiResponse fetchTutorialCount(String userId, String authKey) throws IOException {
        return get(WebUrls.INSTANCE.buildUrl(WebContents.ApiGetUserTutorial) + "/" + userId + "/" + authKey);
    }

    public static ApiResponse fetchTicketDetail(String userId, String authKey) throws IOException {
        // The timezone comes from GameSession as a query parameter, not from the arguments.
        return get(WebUrls.INSTANCE.buildUrl(WebContents.ApiGetTicketData) + "/" + userId + "/" + authKey
                + "/?timezone=" + GameSession.getInstance().timeZone);
    }

    /**
     * The user's own invite code, made on the server the first time.
     */
    public static ApiResponse fetchCode(String userId, String deviceId) throws IOException {
        return post(WebContents.ApiCreateInviteCode, new FormBody.Builder()
                .add("user_id", userId)
                .add("device_id", deviceId));
    }

    /**
     * Redeems someone else's invite code.
     */
    public static ApiResponse submitCode(String userId, String deviceId, String code) throws IOException {
        return post(WebContents.ApiCheckInviteCode, new FormBody.Builder()
                .add("user_id", userId)
                .add("device_id", deviceId)
                .add("code", code));
    }

    /**
     * The HTTP client's IOException passes through, undeclared by the Kotlin call.
     */
    public static void updateRegistrationToken(String token) throws IOException {
        // The user id is read from GameSession, so it must be set before this call.
        TokenApi.Companion.getClient().updateToken(GameSession.getInstance().userId, "android_google", token, "0");
    }

    private static ApiResponse post(WebContents content, FormBody.Builder form) throws IOException {
        // The URL is rebuilt from content on every call.
        return send(new Request.Builder().url(WebUrls.INSTANCE.buildUrl(content)).post(form.build()).build());
    }

    private static ApiResponse get(String url) throws IOException {
        // A builder given no method sends a GET.
        return send(new Request.Builder().url(url).build());
    }

    private static ApiResponse send(Request request) throws IOException {
        // The class name is fully qualified because it clashes with this class's own name.
        // Try-with-resources closes the response once the body has been read.
        try (Response response = com.solnovik.toreba.data.ApiClient.INSTANCE.execute(request)) {
            ApiResponse result = new ApiResponse();
            result.body = new JSONObject(response.body().string());
            // The whole reply must be one JSON object; an array or plain text throws
            // JSONException.
            result.code = result.body.optInt("code");
            result.message = result.body.optString("messages");
            return result;
        } catch (JSONException e) {
            // Wrapping here means callers handle one exception type for both network and parse
            // failures.
            throw new IOException(e);
        }
    }
}
