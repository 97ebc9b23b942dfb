// Stand-in for the aliyun alink device-centre SDK (com.aliyun.alink.business.devicecenter), which no
// Maven registry serves.
// A run checks its input and asks for the Wi-Fi credentials. Given them, it asks the app's request
// service (ISoundBoxProvisionRequestService) for an auth code and hands the speaker, on this
// machine's loopback at LocalDeviceMgr.DEVICE_PORT (the speaker stand-in, stubs/server/stubs/device/
// TmallSpeaker), the datagram "provision\n<mac>\n<ssid>\n<password>\n<auth code>" every 300 ms. A
// speaker that joined that network signs in to the cloud with the code and answers
// "joined\n<productKey>\n<deviceName>"; the run then asks the request service for the auth result and
// reports the device. A speaker that cannot join stays silent, so the run ends at its time-out.
package com.aliyun.alink.business.devicecenter.api.add;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.aliyun.alink.business.devicecenter.api.discovery.LocalDeviceMgr;
import com.aliyun.alink.business.devicecenter.base.DCErrorCode;
import com.aliyun.alink.business.devicecenter.channel.http.IRequestCallback;
import com.aliyun.alink.business.devicecenter.provision.soundbox.channel.http.ISoundBoxProvisionRequestService;
import com.aliyun.alink.business.devicecenter.provision.soundbox.channel.http.model.request.GetAuthCodeRequest;
import com.aliyun.alink.business.devicecenter.provision.soundbox.channel.http.model.request.GetAuthResultRequest;
import com.aliyun.alink.business.devicecenter.provision.soundbox.channel.http.model.response.GetAuthResultResponse;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

public class AddDeviceBiz {
    /** The listener is asked for the Wi-Fi name and password. */
    public static final int PREPARE_TYPE_WIFI = 1;

    private static final AddDeviceBiz INSTANCE = new AddDeviceBiz();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private DeviceInfo device;
    private String provisionMode;
    private int timeoutSeconds = 60;
    private volatile IAddDeviceListener listener;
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
        DeviceInfo target = device;
        current.onProvisioning();
        current.onProvisionStatus(new ProvisionStatus(0, "waiting for " + (provisionMode == null ? "device" : provisionMode)));
        pendingTimeout = () -> finish(current, null, new DCErrorCode("PROVISION_TIMEOUT", "no device joined " + ssid));
        handler.postDelayed(pendingTimeout, this.timeoutSeconds * 1000L);
        ISoundBoxProvisionRequestService service = ISoundBoxProvisionRequestService.Holder.service;
        if (service == null) {
            finish(current, null, new DCErrorCode("PARAMS_ERROR", "no request service registered"));
            return;
        }
        service.getAuthCode(new GetAuthCodeRequest(), new IRequestCallback<String>() {
            private boolean sent;

            @Override
            public void onSuccess(String authCode) {
                if (sent) return;
                sent = true;
                new Thread(() -> provision(current, service, target, ssid, password, authCode), "add-device").start();
            }

            @Override
            public void onFail(DCErrorCode error) {
                finish(current, null, error);
            }
        });
    }

    public void stopAddDevice() {
        if (pendingTimeout != null) handler.removeCallbacks(pendingTimeout);
        pendingTimeout = null;
        listener = null;
    }

    private void provision(IAddDeviceListener current, ISoundBoxProvisionRequestService service, DeviceInfo target,
                           String ssid, String password, String authCode) {
        byte[] out = ("provision\n" + target.mac + "\n" + ssid + "\n" + password + "\n" + authCode)
                .getBytes(StandardCharsets.UTF_8);
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(300);
            byte[] in = new byte[512];
            while (listener == current) {
                socket.send(new DatagramPacket(out, out.length, InetAddress.getLoopbackAddress(), LocalDeviceMgr.DEVICE_PORT));
                DatagramPacket answer = new DatagramPacket(in, in.length);
                try {
                    socket.receive(answer);
                } catch (SocketTimeoutException e) {
                    continue;
                }
                String[] f = new String(in, 0, answer.getLength(), StandardCharsets.UTF_8).split("\n", -1);
                if (f.length != 3 || !f[0].equals("joined")) continue;
                DeviceInfo joined = new DeviceInfo();
                joined.productKey = f[1];
                joined.deviceName = f[2];
                joined.mac = target.mac;
                handler.post(() -> service.getAuthResult(new GetAuthResultRequest(), new IRequestCallback<GetAuthResultResponse>() {
                    @Override
                    public void onSuccess(GetAuthResultResponse result) {
                        finish(current, joined, null);
                    }

                    @Override
                    public void onFail(DCErrorCode error) {
                        finish(current, null, error);
                    }
                }));
                return;
            }
        } catch (IOException e) {
            handler.post(() -> finish(current, null, new DCErrorCode("NETWORK_ERROR", e.toString())));
        }
    }

    /** Reports the run's one result on the main thread, unless it was stopped or already reported. */
    private void finish(IAddDeviceListener current, DeviceInfo joined, DCErrorCode error) {
        if (listener != current) return;
        stopAddDevice();
        current.onProvisionedResult(joined != null, joined, error);
    }
}
