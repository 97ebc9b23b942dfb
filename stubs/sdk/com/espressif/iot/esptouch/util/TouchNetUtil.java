// Stand-in for the EspTouch Wi-Fi provisioning library (com.espressif.iot.esptouch), which no Maven
// registry serves.
package com.espressif.iot.esptouch.util;

public final class TouchNetUtil {
    private TouchNetUtil() {
    }

    /** "aa:bb:cc:dd:ee:ff" to its six bytes; null when the text is no such address. */
    public static byte[] parseBssid2bytes(String bssid) {
        if (bssid == null) return null;
        String[] parts = bssid.split(":");
        if (parts.length != 6) return null;
        byte[] out = new byte[6];
        try {
            for (int i = 0; i < 6; i++) out[i] = (byte) Integer.parseInt(parts[i], 16);
        } catch (NumberFormatException e) {
            return null;
        }
        return out;
    }
}
