// Stand-in for the EspTouch Wi-Fi provisioning library (com.espressif.iot.esptouch), which no Maven
// registry serves.
package com.espressif.iot.esptouch;

import java.net.InetAddress;

/** What one provisioning run learned about one device. */
public interface IEsptouchResult {
    boolean isSuc();

    String getBssid();

    InetAddress getInetAddress();

    boolean isCancelled();
}
