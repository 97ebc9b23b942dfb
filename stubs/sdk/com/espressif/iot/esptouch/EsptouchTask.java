// Stand-in for the EspTouch Wi-Fi provisioning library (com.espressif.iot.esptouch), which no Maven
// registry serves. The library broadcasts the network's SSID, BSSID and password to the devices in
// range until one answers; here the devices in range listen on this machine's loopback, port
// DEVICE_PORT (the panel stand-in, stubs/server/stubs/device/WifiPanel). A run sends one datagram,
// [ssid length][ssid][password length][password][bssid, 6 bytes], every 200 ms until the devices it
// waits for have answered, the wait ends or it is interrupted. A device that joined the network
// answers [ssid length + password length + 9][its bssid, 6 bytes][its IPv4 address, 4 bytes]; one
// that could not join stays silent, as a device does, so the run ends with one failed result.
package com.espressif.iot.esptouch;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EsptouchTask implements IEsptouchTask {
    /** How long a run waits for devices (a setting of this stand-in). */
    public static long timeoutMillis = 60_000;
    /** The port the devices listen on. */
    public static final int DEVICE_PORT = 7001;

    private final byte[] apSsid;
    private final byte[] apBssid;
    private final byte[] apPassword;
    private boolean broadcast = true;
    private IEsptouchListener listener;
    private volatile boolean cancelled;

    public EsptouchTask(byte[] apSsid, byte[] apBssid, byte[] apPassword, Context context) {
        this.apSsid = apSsid;
        this.apBssid = apBssid;
        this.apPassword = apPassword;
    }

    public void setPackageBroadcast(boolean broadcast) {
        this.broadcast = broadcast;
    }

    @Override
    public void setEsptouchListener(IEsptouchListener listener) {
        this.listener = listener;
    }

    @Override
    public List<IEsptouchResult> executeForResults(int expectTaskResultCount) {
        if (apSsid == null || apPassword == null) {
            throw new IllegalArgumentException("SSID and password are required");
        }
        ByteArrayOutputStream datum = new ByteArrayOutputStream();
        datum.write(apSsid.length);
        datum.write(apSsid, 0, apSsid.length);
        datum.write(apPassword.length);
        datum.write(apPassword, 0, apPassword.length);
        datum.write(apBssid != null ? apBssid : new byte[6], 0, 6);
        byte[] out = datum.toByteArray();
        List<IEsptouchResult> results = new ArrayList<>();
        long end = System.currentTimeMillis() + timeoutMillis;
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(200);
            byte[] in = new byte[64];
            while (!cancelled && results.size() < expectTaskResultCount && System.currentTimeMillis() < end) {
                if (Thread.currentThread().isInterrupted()) {
                    cancelled = true;
                    break;
                }
                socket.send(new DatagramPacket(out, out.length, InetAddress.getLoopbackAddress(), DEVICE_PORT));
                DatagramPacket answer = new DatagramPacket(in, in.length);
                try {
                    socket.receive(answer);
                } catch (SocketTimeoutException e) {
                    continue;
                }
                if (answer.getLength() != 11 || (in[0] & 0xff) != apSsid.length + apPassword.length + 9) continue;
                StringBuilder bssid = new StringBuilder();
                for (int i = 1; i <= 6; i++) bssid.append(String.format("%02x", in[i]));
                boolean known = false;
                for (IEsptouchResult r : results) known |= r.getBssid().equals(bssid.toString());
                if (known) continue;
                Result result = new Result(true, false, bssid.toString(),
                        InetAddress.getByAddress(Arrays.copyOfRange(in, 7, 11)));
                results.add(result);
                if (listener != null) listener.onEsptouchResultAdded(result);
            }
        } catch (IOException e) {
            // the network went away: what was found so far is the result
        }
        if (results.isEmpty()) {
            results.add(new Result(false, cancelled, null, null));
        }
        return results;
    }

    @Override
    public void interrupt() {
        cancelled = true;
    }

    private static final class Result implements IEsptouchResult {
        private final boolean suc;
        private final boolean cancelled;
        private final String bssid;
        private final InetAddress address;

        Result(boolean suc, boolean cancelled, String bssid, InetAddress address) {
            this.suc = suc;
            this.cancelled = cancelled;
            this.bssid = bssid;
            this.address = address;
        }

        @Override
        public boolean isSuc() {
            return suc;
        }

        @Override
        public String getBssid() {
            return bssid;
        }

        @Override
        public InetAddress getInetAddress() {
            return address;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public String toString() {
            return "EsptouchResult{suc=" + suc + ", cancelled=" + cancelled + ", bssid=" + bssid
                    + ", address=" + address + "}";
        }
    }
}
