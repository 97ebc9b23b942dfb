// Stand-in for the EspTouch Wi-Fi provisioning library (com.espressif.iot.esptouch), which no Maven
// registry serves.
package com.espressif.iot.esptouch.util;

import java.nio.charset.StandardCharsets;

public final class ByteUtil {
    private ByteUtil() {
    }

    public static byte[] getBytesByString(String string) {
        return string.getBytes(StandardCharsets.UTF_8);
    }
}
