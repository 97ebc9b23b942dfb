// Stand-in for the EspTouch Wi-Fi provisioning library (com.espressif.iot.esptouch), which no Maven
// registry serves. The device being provisioned is hardware and is not rebuilt: no device ever
// answers here, so a run waits out its time (or an interrupt) and reports one failed result.
package com.espressif.iot.esptouch;

import android.content.Context;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

public class EsptouchTask implements IEsptouchTask {
    /** How long a run waits for devices. */
    public static final long TIMEOUT_MILLIS = 60_000;

    private final byte[] apSsid;
    private final byte[] apBssid;
    private final byte[] apPassword;
    private boolean broadcast = true;
    private IEsptouchListener listener;
    private volatile boolean cancelled;
    private final Object lock = new Object();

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
        long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
        synchronized (lock) {
            long left;
            while (!cancelled && (left = end - System.currentTimeMillis()) > 0) {
                try {
                    lock.wait(left);
                } catch (InterruptedException e) {
                    cancelled = true;
                    Thread.currentThread().interrupt();
                }
            }
        }
        List<IEsptouchResult> results = new ArrayList<>();
        results.add(new Result(false, cancelled));
        return results;
    }

    @Override
    public void interrupt() {
        synchronized (lock) {
            cancelled = true;
            lock.notifyAll();
        }
    }

    private static final class Result implements IEsptouchResult {
        private final boolean suc;
        private final boolean cancelled;

        Result(boolean suc, boolean cancelled) {
            this.suc = suc;
            this.cancelled = cancelled;
        }

        @Override
        public boolean isSuc() {
            return suc;
        }

        @Override
        public String getBssid() {
            return null;
        }

        @Override
        public InetAddress getInetAddress() {
            return null;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public String toString() {
            return "EsptouchResult{suc=" + suc + ", cancelled=" + cancelled + "}";
        }
    }
}
