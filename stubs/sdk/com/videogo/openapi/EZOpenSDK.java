// Stand-in for the EZVIZ open camera SDK (com.videogo / com.ezviz / com.ez.stream), which no Maven
// registry serves. Cameras are devices and are not rebuilt.
// Device facts come from the server set on EzvizAPI:
//   api/lapp/device/info (deviceSerial) -> data {deviceSerial, deviceName, status (1 online),
//       supportPtz 0/1, supportZoom 0/1, supportTalk 0 none / 1 full / 3 half duplex,
//       cameras [{channelNo, channelName, videoLevel 0..3}]}; a missing capability counts as
//       PTZ yes, zoom no, talk half duplex, one camera on channel 1 at the balanced level.
//   api/lapp/device/version/info (deviceSerial) -> data {currentVersion, latestVersion}
//   api/lapp/device/ptz/start | stop (deviceSerial, channelNo, direction, speed)
//   api/lapp/device/video/level/set (deviceSerial, channelNo, videoLevel)
package com.videogo.openapi;

import android.app.Application;
import android.util.Log;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZDeviceVersion;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EZOpenSDK {
    private static EZOpenSDK instance;
    private static boolean showLog;

    private final String appKey;
    private volatile String accessToken;

    private EZOpenSDK(String appKey) {
        this.appKey = appKey;
    }

    public static void showSDKLog(boolean show) {
        showLog = show;
    }

    /** Peer-to-peer streaming needs a device; there is nothing to switch here. */
    public static void enableP2P(boolean enable) {
    }

    public static synchronized boolean initLib(Application application, String appKey) {
        instance = new EZOpenSDK(appKey);
        if (showLog) Log.d("EZOpenSDK", "initLib " + appKey);
        return true;
    }

    /** Null until initLib has run. */
    public static EZOpenSDK getInstance() {
        return instance;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    String getAccessToken() {
        return accessToken;
    }

    private static Map<String, String> form(String deviceSerial) {
        Map<String, String> form = new HashMap<>();
        form.put("deviceSerial", deviceSerial);
        return form;
    }

    public EZDeviceInfo getDeviceInfo(String deviceSerial) throws BaseException {
        Object data = EzvizAPI.getInstance().post("api/lapp/device/info", form(deviceSerial));
        JSONObject json = data instanceof JSONObject ? (JSONObject) data : new JSONObject();
        EZDeviceInfo info = new EZDeviceInfo();
        info.setDeviceSerial(json.optString("deviceSerial", deviceSerial));
        info.setDeviceName(json.optString("deviceName", deviceSerial));
        info.setStatus(json.optInt("status", 0));
        info.setSupportPTZ(json.optInt("supportPtz", 1) == 1);
        info.setSupportZoom(json.optInt("supportZoom", 0) == 1);
        int talk = json.optInt("supportTalk", 3);
        info.setSupportTalk(talk == 1 ? EZConstants.EZTalkbackCapability.EZTalkbackFullDuplex
                : talk == 3 ? EZConstants.EZTalkbackCapability.EZTalkbackHalfDuplex
                : EZConstants.EZTalkbackCapability.EZTalkbackNoSupport);
        List<EZCameraInfo> cameras = new ArrayList<>();
        JSONArray list = json.optJSONArray("cameras");
        if (list == null || list.length() == 0) {
            list = new JSONArray().put(new JSONObject());
        }
        for (int i = 0; i < list.length(); i++) {
            JSONObject c = list.optJSONObject(i);
            if (c == null) continue;
            EZCameraInfo camera = new EZCameraInfo();
            camera.setDeviceSerial(info.getDeviceSerial());
            camera.setCameraNo(c.optInt("channelNo", i + 1));
            camera.setCameraName(c.optString("channelName", info.getDeviceName()));
            camera.setVideoLevel(EZConstants.EZVideoLevel.of(c.optInt("videoLevel", 1)));
            cameras.add(camera);
        }
        info.setCameraInfoList(cameras);
        return info;
    }

    public EZDeviceVersion getDeviceVersion(String deviceSerial) throws BaseException {
        Object data = EzvizAPI.getInstance().post("api/lapp/device/version/info", form(deviceSerial));
        JSONObject json = data instanceof JSONObject ? (JSONObject) data : new JSONObject();
        return new EZDeviceVersion(json.optString("currentVersion", ""), json.optString("latestVersion", ""));
    }

    public boolean controlPTZ(String deviceSerial, int cameraNo, EZConstants.EZPTZCommand command,
                              EZConstants.EZPTZAction action, int speed) throws BaseException {
        Map<String, String> form = form(deviceSerial);
        form.put("channelNo", String.valueOf(cameraNo));
        form.put("direction", String.valueOf(command.getDirection()));
        form.put("speed", String.valueOf(speed));
        String path = action == EZConstants.EZPTZAction.EZPTZActionSTART
                ? "api/lapp/device/ptz/start" : "api/lapp/device/ptz/stop";
        EzvizAPI.getInstance().post(path, form);
        return true;
    }

    public boolean setVideoLevel(String deviceSerial, int cameraNo, int videoLevel) throws BaseException {
        Map<String, String> form = form(deviceSerial);
        form.put("channelNo", String.valueOf(cameraNo));
        form.put("videoLevel", String.valueOf(videoLevel));
        EzvizAPI.getInstance().post("api/lapp/device/video/level/set", form);
        return true;
    }

    public EZPlayer createPlayer(String deviceSerial, int cameraNo) {
        return new EZPlayer(deviceSerial, cameraNo);
    }

    /** A player for a device logged in on the local network under this login id. */
    public EZPlayer createPlayerWithUserId(int userId, int cameraNo, int streamType) {
        return new EZPlayer(null, cameraNo);
    }

    /**
     * Pictures from the stand-in server are stored unencrypted, so the data comes back as it is.
     */
    public byte[] decryptData(byte[] data, String verifyCode) {
        return data;
    }
}
