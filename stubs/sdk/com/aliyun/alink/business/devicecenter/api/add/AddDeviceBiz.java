// Stand-in for the aliyun alink device-centre SDK (com.aliyun.alink.business.devicecenter), which no
// Maven registry serves.
// The device is hardware and is not rebuilt: a run checks its input, asks for the Wi-Fi
// credentials, and once they are given waits out the time-out and reports that no device joined.
package com.aliyun.alink.business.devicecenter.api.add;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.aliyun.alink.business.devicecenter.base.DCErrorCode;

public class AddDeviceBiz {
    /** The listener is asked for the Wi-Fi name and password. */
    public static final int PREPARE_TYPE_WIFI = 1;

    private static final AddDeviceBiz INSTANCE = new AddDeviceBiz();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private DeviceInfo device;
    private String provisionMode;
    private int timeoutSeconds = 60;
    private IAddDeviceListener listener;
    private Runnable pendingTimeout;

    public static AddDeviceBiz getInstance() {
        return INSTANCE;
    }

    public void setDevice(DeviceInfo device) {
        this.device = device;
    }

    public void setAliProvisionMode(String mode) {
        provisionMode = mode;
    }

    public void setProvisionTimeOut(int seconds) {
        timeoutSeconds = seconds;
    }

    public void startAddDevice(Context context, IAddDeviceListener listener) {
        stopAddDevice();
        this.listener = listener;
        if (device == null) {
            listener.onPreCheck(false, new DCErrorCode("PARAMS_ERROR", "no device to add"));
            return;
        }
        listener.onPreCheck(true, null);
        listener.onProvisionPrepare(PREPARE_TYPE_WIFI);
    }

    public void toggleProvision(String ssid, String password, int timeoutSeconds) {
        IAddDeviceListener current = listener;
        if (current == null) return;
        this.timeoutSeconds = timeoutSeconds;
        current.onProvisioning();
        current.onProvisionStatus(new ProvisionStatus(0, "waiting for " + (provisionMode == null ? "device" : provisionMode)));
        pendingTimeout = () -> {
            if (listener == current) {
                listener = null;
                current.onProvisionedResult(false, null, new DCErrorCode("PROVISION_TIMEOUT", "no device joined " + ssid));
            }
        };
        handler.postDelayed(pendingTimeout, this.timeoutSeconds * 1000L);
    }

    public void stopAddDevice() {
        if (pendingTimeout != null) handler.removeCallbacks(pendingTimeout);
        pendingTimeout = null;
        listener = null;
    }
}
