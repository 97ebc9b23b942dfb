// Stand-in for the EZVIZ open camera SDK (com.videogo / com.ezviz / com.ez.stream), which no Maven
// registry serves. Cameras are devices and are not rebuilt.
// The cloud calls go to the server set with setServerUrl (the app points it at its own setting),
// as form posts in the EZVIZ open API's shape: {"code":"200","msg":..,"data":..}; any other code
// is thrown as a BaseException carrying that code.
package com.videogo.openapi;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZDeviceRecordFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class EzvizAPI {
    /** Error code when the server could not be reached or answered nonsense. */
    public static final int ERROR_NETWORK = 120001;

    private static final EzvizAPI INSTANCE = new EzvizAPI();

    private final OkHttpClient client = new OkHttpClient();
    private volatile String apiServer;
    private volatile String authServer;

    public static EzvizAPI getInstance() {
        return INSTANCE;
    }

    public void setServerUrl(String apiUrl, String authUrl) {
        apiServer = apiUrl;
        authServer = authUrl;
    }

    /** Posts the form to the API server and gives back the reply's "data" (null when absent). */
    Object post(String path, Map<String, String> form) throws BaseException {
        String base = apiServer;
        if (base == null || base.isEmpty()) {
            throw new BaseException("EZVIZ API server is not set", ERROR_NETWORK);
        }
        String url = base.endsWith("/") ? base + path : base + "/" + path;
        FormBody.Builder body = new FormBody.Builder();
        String token = EZOpenSDK.getInstance().getAccessToken();
        if (token != null) body.add("accessToken", token);
        for (Map.Entry<String, String> e : form.entrySet()) {
            if (e.getValue() != null) body.add(e.getKey(), e.getValue());
        }
        Request request = new Request.Builder().url(url).post(body.build()).build();
        try (Response response = client.newCall(request).execute()) {
            String text = response.body() == null ? "" : response.body().string();
            JSONObject json = new JSONObject(text);
            String code = json.optString("code", String.valueOf(response.code()));
            if (!"200".equals(code)) {
                int number;
                try {
                    number = Integer.parseInt(code);
                } catch (NumberFormatException nfe) {
                    number = ERROR_NETWORK;
                }
                throw new BaseException(json.optString("msg", code), number);
            }
            return json.opt("data");
        } catch (IOException | JSONException e) {
            throw new BaseException(String.valueOf(e.getMessage()), ERROR_NETWORK);
        }
    }

    public List<EZDeviceRecordFile> searchRecordFileFromDevice(String deviceSerial, int channelNo,
                                                               Calendar startTime, Calendar endTime) throws BaseException {
        Map<String, String> form = new java.util.HashMap<>();
        form.put("deviceSerial", deviceSerial);
        form.put("channelNo", String.valueOf(channelNo));
        if (startTime != null) form.put("startTime", String.valueOf(startTime.getTimeInMillis()));
        if (endTime != null) form.put("endTime", String.valueOf(endTime.getTimeInMillis()));
        form.put("recType", "2");
        Object data = post("api/lapp/video/by/time", form);
        List<EZDeviceRecordFile> files = new ArrayList<>();
        if (data instanceof JSONArray) {
            JSONArray array = (JSONArray) data;
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item == null) continue;
                Calendar start = Calendar.getInstance();
                start.setTimeInMillis(item.optLong("startTime"));
                Calendar stop = Calendar.getInstance();
                stop.setTimeInMillis(item.optLong("endTime"));
                files.add(new EZDeviceRecordFile(start, stop));
            }
        }
        return files;
    }
}
