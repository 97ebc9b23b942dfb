// Stand-in for the EZVIZ open camera SDK (com.videogo / com.ezviz / com.ez.stream), which no Maven
// registry serves. Cameras are devices and are not rebuilt.
// A player without video: it goes through the states a real one reports, by the message codes
// the app reads, and keeps the position of a recording as it plays. Live view and talk need the
// device online (status 1 from the server); a talk needs the device's talk capability.
package com.videogo.openapi;

import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZDeviceRecordFile;

import java.util.Calendar;

public class EZPlayer {
    public static final int MSG_REALPLAY_CONNECTION_START = 100;
    public static final int MSG_REALPLAY_PLAY_SUCCESS = 102;
    public static final int MSG_REALPLAY_PLAY_FAIL = 103;
    public static final int MSG_REALPLAY_CONNECTION_SUCCESS = 125;
    public static final int MSG_REALPLAY_STREAM_START = 126;
    public static final int MSG_REALPLAY_STREAM_SUCCESS = 127;
    public static final int MSG_REALPLAY_STOP_SUCCESS = 133;
    public static final int MSG_TALK_START_SUCCESS = 113;
    public static final int MSG_TALK_START_FAIL = 114;
    public static final int MSG_TALK_STOP_SUCCESS = 115;
    public static final int MSG_PLAYBACK_FINISH = 201;
    public static final int MSG_PLAYBACK_PLAY_SUCCESS = 205;
    public static final int MSG_PLAYBACK_PLAY_FAIL = 206;
    public static final int MSG_PLAYBACK_STOP_SUCCESS = 221;

    private final String deviceSerial;
    private final int cameraNo;
    private final Handler timer = new Handler(Looper.getMainLooper());
    private Handler handler;
    private SurfaceHolder surfaceHolder;
    private String verifyCode;
    private boolean soundOn;
    private boolean talkSending;
    private volatile boolean released;
    private EZDeviceRecordFile playbackFile;
    private long playbackPosition;
    private long playbackResumedAt = -1;
    private final Runnable finishPlayback = () -> {
        pausePosition();
        send(MSG_PLAYBACK_FINISH, "finished");
    };

    EZPlayer(String deviceSerial, int cameraNo) {
        this.deviceSerial = deviceSerial;
        this.cameraNo = cameraNo;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setSurfaceHold(SurfaceHolder holder) {
        surfaceHolder = holder;
    }

    /**
     * The code is only stored in this stub and nothing is decrypted, unlike the EZVIZ SDK, where
     * it decrypts a device's encrypted stream.
     */
    public void setPlayVerifyCode(String code) {
        verifyCode = code;
    }

    private void send(int what, Object obj) {
        Handler h = handler;
        if (h != null && !released) h.obtainMessage(what, obj).sendToTarget();
    }

    /** The device's facts, or the reason they could not be had; LAN players know no serial. */
    private Object lookUp() {
        if (deviceSerial == null) return null;
        EZOpenSDK sdk = EZOpenSDK.getInstance();
        if (sdk == null) return new ErrorInfo(EzvizAPI.ERROR_NETWORK, "SDK not initialised", null);
        try {
            EZDeviceInfo info = sdk.getDeviceInfo(deviceSerial);
            if (info.getStatus() != 1) return new ErrorInfo(2003, "设备不在线", null);
            return info;
        } catch (BaseException e) {
            return e.getErrorInfo();
        }
    }

    private void inBackground(Runnable work) {
        Thread t = new Thread(work, "EZPlayer");
        t.setDaemon(true);
        t.start();
    }

    public boolean startRealPlay() {
        // A player made without a serial skips the lookup and always reports success in this stub,
        // while the EZVIZ SDK connects to the device before it reports.
        send(MSG_REALPLAY_CONNECTION_START, deviceSerial == null ? "lan" : deviceSerial);
        inBackground(() -> {
            Object found = lookUp();
            if (found instanceof ErrorInfo) {
                send(MSG_REALPLAY_PLAY_FAIL, found);
                return;
            }
            send(MSG_REALPLAY_CONNECTION_SUCCESS, "connected");
            send(MSG_REALPLAY_STREAM_START, "stream");
            send(MSG_REALPLAY_STREAM_SUCCESS, "stream");
            send(MSG_REALPLAY_PLAY_SUCCESS, "playing");
        });
        return true;
    }

    public boolean stopRealPlay() {
        send(MSG_REALPLAY_STOP_SUCCESS, "stopped");
        return true;
    }

    public boolean startPlayback(EZDeviceRecordFile file) {
        if (file == null || file.getStartTime() == null || file.getStopTime() == null) {
            send(MSG_PLAYBACK_PLAY_FAIL, new ErrorInfo(400, "no recording", null));
            return false;
        }
        playbackFile = file;
        playbackPosition = file.getStartTime().getTimeInMillis();
        send(MSG_REALPLAY_CONNECTION_START, "playback");
        inBackground(() -> {
            Object found = lookUp();
            if (found instanceof ErrorInfo) {
                send(MSG_PLAYBACK_PLAY_FAIL, found);
                return;
            }
            timer.post(this::resumePosition);
            send(MSG_PLAYBACK_PLAY_SUCCESS, "playing");
        });
        return true;
    }

    private void resumePosition() {
        if (playbackFile == null || released) return;
        playbackResumedAt = System.currentTimeMillis();
        timer.removeCallbacks(finishPlayback);
        timer.postDelayed(finishPlayback,
                Math.max(0, playbackFile.getStopTime().getTimeInMillis() - playbackPosition));
    }

    private void pausePosition() {
        if (playbackResumedAt >= 0) {
            playbackPosition += System.currentTimeMillis() - playbackResumedAt;
            if (playbackFile != null) {
                playbackPosition = Math.min(playbackPosition, playbackFile.getStopTime().getTimeInMillis());
            }
            playbackResumedAt = -1;
        }
        timer.removeCallbacks(finishPlayback);
    }

    public boolean pausePlayback() {
        pausePosition();
        send(MSG_PLAYBACK_STOP_SUCCESS, "paused");
        return true;
    }

    public boolean resumePlayback() {
        if (playbackFile == null) return false;
        if (playbackResumedAt < 0) resumePosition();
        return true;
    }

    public boolean seekPlayback(Calendar time) {
        if (playbackFile == null || time == null) return false;
        boolean playing = playbackResumedAt >= 0;
        pausePosition();
        long start = playbackFile.getStartTime().getTimeInMillis();
        long stop = playbackFile.getStopTime().getTimeInMillis();
        playbackPosition = Math.max(start, Math.min(stop, time.getTimeInMillis()));
        if (playing) resumePosition();
        send(MSG_PLAYBACK_PLAY_SUCCESS, "seeked");
        return true;
    }

    /** Where the recording being played stands now; null when no recording is playing. */
    public Calendar getOSDTime() {
        if (playbackFile == null) return null;
        long now = playbackPosition;
        if (playbackResumedAt >= 0) now += System.currentTimeMillis() - playbackResumedAt;
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(Math.min(now, playbackFile.getStopTime().getTimeInMillis()));
        return c;
    }

    public boolean openSound() {
        // Only a flag is set in this stub and no sound plays, unlike the EZVIZ SDK, which plays
        // the stream's audio.
        soundOn = true;
        return true;
    }

    public boolean closeSound() {
        soundOn = false;
        return true;
    }

    public boolean startVoiceTalk() {
        inBackground(() -> {
            Object found = lookUp();
            if (found instanceof ErrorInfo) {
                send(MSG_TALK_START_FAIL, found);
            } else if (found instanceof EZDeviceInfo && ((EZDeviceInfo) found).isSupportTalk()
                    == EZConstants.EZTalkbackCapability.EZTalkbackNoSupport) {
                send(MSG_TALK_START_FAIL, new ErrorInfo(400, "talk not supported", null));
            } else {
                send(MSG_TALK_START_SUCCESS, "talking");
            }
        });
        return true;
    }

    public boolean stopVoiceTalk() {
        talkSending = false;
        send(MSG_TALK_STOP_SUCCESS, "talk stopped");
        return true;
    }

    /** Half duplex: true sends the phone's voice, false listens. */
    public void setVoiceTalkStatus(boolean sending) {
        // Only the flag changes in this stub and no voice is captured or sent, unlike the EZVIZ
        // SDK, which switches the talk direction.
        talkSending = sending;
    }

    public boolean release() {
        released = true;
        pausePosition();
        surfaceHolder = null;
        return true;
    }
}
