/*
 * Fetches an access token from the open API over HTTP and caches it, with its expiry, in shared
 * preferences. Callers check isNeedGetNew, read the cached token with getFromLocal, or call
 * getFormEz and usually store the result with saveToLocal. Results arrive asynchronously through
 * GetListener.
 */
package com.dranovex.ez.support;

import com.blankj.utilcode.util.SPUtils;
import com.dranovex.ez.base.Constants;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.Calendar;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class AccessTokenUtils {
    public interface GetListener {
        void get(String token, long expire);

        void fail(String err);
    }


    //判断是否需要重新获取AccessToken
    public static boolean isNeedGetNew() {
        Calendar c = Calendar.getInstance();
        // True when the stored expiry is less than 1000*1000*60*60 = 3,600,000,000 ms (1000 hours)
        // ahead of now; with nothing stored, the default 0 makes the difference negative, so a new
        // fetch is requested.
        return (SPUtils.getInstance().getLong("ACCESS_TOKEN_EXPIRE", 0L) - c.getTimeInMillis()) < (1000L * 1000 * 60 * 60);
    }

    public static String getFromLocal() {
        return SPUtils.getInstance().getString("ACCESS_TOKEN");
    }

    public static void saveToLocal(String token, long expire) {
        SPUtils.getInstance().put("ACCESS_TOKEN", token);
        SPUtils.getInstance().put("ACCESS_TOKEN_EXPIRE", expire);
    }

    /**
     * Posts the appKey and appSecret form to the token endpoint; the listener is invoked later on
     * OkHttp's background thread, not on the caller's thread.
     */
    public static void getFormEz(final GetListener listener) {
        OkHttpClient httpClient = new OkHttpClient();
        FormBody body = new FormBody.Builder()
                .add("appKey", "YOUR_APP_KEY")
                .add("appSecret", "YOUR_APP_SECRET")
                .build();

        Request request = new Request.Builder()
                .url(Constants.URL_OPEN_API_SERVER + "api/lapp/token/get")
                .post(body)
                .build();

        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.fail(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody body = response.body();
                // Only an HTTP 200 that has a body is parsed; the JSON code field is then checked
                // separately as the string "200".
                if (response.code() == 200 && body != null) {
                    ResponseData responseData = new Gson().fromJson(body.string(), ResponseData.class);
                    if(responseData==null) {
                        listener.fail("登录失败，请更新！");
                    }else if (responseData.code.equals("200")) {
                        listener.get(responseData.data.accessToken, responseData.data.expireTime);
                    } else {
                        listener.fail(responseData.msg);
                    }
                } else {
                    // Closes the unread response before reporting its HTTP status message.
                    response.close();
                    listener.fail(response.message());
                }
            }
        });
    }

    public static void main(String[] args) {
        getFormEz(new GetListener() {
            @Override
            public void get(String token, long expire) {
                System.out.println(token + "\t" + expire);
            }

            @Override
            public void fail(String err) {
                System.out.println(err);
            }
        });
    }

    /**
     * Gson target for the response JSON: code and msg carry the API status, and data holds the
     * token and its expiry time.
     */
    class ResponseData {
        String code;
        String msg;
        DataBean data;
    }

    public static class DataBean {
        String accessToken;
        long expireTime;
    }
}
