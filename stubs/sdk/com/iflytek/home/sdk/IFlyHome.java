// Stand-in for the iFlytek home SDK (com.iflytek.home.sdk), which no Maven registry serves; only
// com.iflytek.home.sdk.push is the project's own.
// No iFlytek service is reached. The SDK keeps its app id and the custom token the app sets, and
// answers its requests itself on the main thread: an auth code or device code is issued only
// with a token; an auth code is confirmed only by the voice box, which is hardware and is not
// rebuilt, so its state stays "pending".
package com.iflytek.home.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.iflytek.home.sdk.callback.IFlyHomeCallback;
import com.iflytek.home.sdk.callback.IFlyHomeLoginCallback;
import com.iflytek.home.sdk.callback.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Response;

public final class IFlyHome {
    public enum LoginWay {
        STANDARD,
        CUSTOM_TOKEN
    }

    /** openLogin: the SDK has not been initialised. */
    public static final int LOGIN_NOT_INIT = 0;
    /** openLogin: the page was opened. */
    public static final int LOGIN_OPENED = 1;
    /** openLogin: the SDK was set up for another way of signing in. */
    public static final int LOGIN_WRONG_WAY = -2;

    /** The access token in use; set by setCustomToken. */
    public static volatile String token;

    private static String appId;
    private static LoginWay loginWay;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<String, WebView> WEB_VIEWS = new HashMap<>();

    private IFlyHome() {
    }

    public static void init(Context context, String id, LoginWay way) {
        appId = id;
        loginWay = way;
    }

    public static void setCustomToken(String customToken) {
        token = customToken;
    }

    public static String getToken() {
        return token;
    }

    public static int openLogin(IFlyHomeLoginCallback callback) {
        if (appId == null) return LOGIN_NOT_INIT;
        if (loginWay == LoginWay.CUSTOM_TOKEN) return LOGIN_WRONG_WAY;
        callback.openNewPage(UUID.randomUUID().toString());
        return LOGIN_OPENED;
    }

    public static String register(WebView webView, IFlyHomeCallback callback, String tag) {
        String key = tag != null ? tag : UUID.randomUUID().toString();
        WEB_VIEWS.put(key, webView);
        return key;
    }

    public static void resumeWebView(String tag) {
        WebView webView = WEB_VIEWS.get(tag);
        if (webView != null) webView.onResume();
    }

    public static void pauseWebView(String tag) {
        WebView webView = WEB_VIEWS.get(tag);
        if (webView != null) webView.onPause();
    }

    public static void getClientAuthCode(String clientId, String scope, ResponseCallback callback) {
        if (token == null || token.isEmpty()) {
            reply(callback, 401, error("invalid_token", "no access token"));
            return;
        }
        reply(callback, 200, field("auth_code", UUID.randomUUID().toString().replace("-", "")));
    }

    public static void checkAuthCodeState(String authCode, ResponseCallback callback) {
        reply(callback, 400, error("authorization_pending", "the device has not used code " + authCode));
    }

    public static void getDeviceCode(String clientId, String deviceId, ResponseCallback callback) {
        if (token == null || token.isEmpty()) {
            reply(callback, 401, error("invalid_token", "no access token"));
            return;
        }
        reply(callback, 200, field("device_code", UUID.randomUUID().toString().replace("-", "")));
    }

    private static String field(String name, String value) {
        try {
            return new JSONObject().put(name, value).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String error(String code, String message) {
        try {
            return new JSONObject().put("error", code).put("error_description", message).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void reply(ResponseCallback callback, int code, String json) {
        MAIN.post(() -> {
            if (code / 100 == 2) {
                callback.onResponse(Response.success(json));
            } else {
                callback.onResponse(Response.error(code,
                        ResponseBody.create(json, MediaType.get("application/json"))));
            }
        });
    }
}
