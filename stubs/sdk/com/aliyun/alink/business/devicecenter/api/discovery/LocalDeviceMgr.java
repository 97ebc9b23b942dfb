// Stand-in for the aliyun alink device-centre SDK (com.aliyun.alink.business.devicecenter), which no
// Maven registry serves.
// The SDK finds the speakers in range that wait to be provisioned; here the speakers in range listen
// on this machine's loopback, port DEVICE_PORT (the speaker stand-in, stubs/server/stubs/device/
// TmallSpeaker). While a discovery runs it sends the datagram "discover" every 300 ms; a waiting
// speaker answers "found\n<productKey>\n<deviceName>\n<mac>". After each round the listener gets
// every speaker that answered so far (an empty list while none has).
package com.aliyun.alink.business.devicecenter.api.discovery;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

public class LocalDeviceMgr {
    /** The port the speakers listen on (discovery and provisioning). */
    public static final int DEVICE_PORT = 7002;

    private static final LocalDeviceMgr INSTANCE = new LocalDeviceMgr();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile IDeviceDiscoveryListener listener;

    public static LocalDeviceMgr getInstance() {
        return INSTANCE;
    }

    public void startDiscovery(Context context, EnumSet<DiscoveryType> types, Map<String, Object> params,
                               IDeviceDiscoveryListener listener) {
        this.listener = listener;
        new Thread(() -> discover(types, listener), "local-device-discovery").start();
    }

    public void stopDiscovery() {
        listener = null;
    }

    private void discover(EnumSet<DiscoveryType> types, IDeviceDiscoveryListener current) {
        List<DeviceInfo> found = new ArrayList<>();
        byte[] out = "discover".getBytes(StandardCharsets.UTF_8);
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(300);
            byte[] in = new byte[512];
            while (listener == current) {
                socket.send(new DatagramPacket(out, out.length, InetAddress.getLoopbackAddress(), DEVICE_PORT));
                try {
                    while (true) {
                        DatagramPacket answer = new DatagramPacket(in, in.length);
                        socket.receive(answer);
                        String[] f = new String(in, 0, answer.getLength(), StandardCharsets.UTF_8).split("\n", -1);
                        if (f.length != 4 || !f[0].equals("found")) continue;
                        boolean known = false;
                        for (DeviceInfo d : found) known |= d.mac.equals(f[3]);
                        if (known) continue;
                        DeviceInfo device = new DeviceInfo();
                        device.productKey = f[1];
                        device.deviceName = f[2];
                        device.mac = f[3];
                        found.add(device);
                    }
                } catch (SocketTimeoutException e) {
                    // the round is over
                }
                List<DeviceInfo> list = new ArrayList<>(found);
                for (DiscoveryType type : types) {
                    handler.post(() -> {
                        if (listener == current) current.onDeviceFound(type, list);
                    });
                }
            }
        } catch (IOException e) {
            // the network went away: the discovery ends
        }
    }
}
