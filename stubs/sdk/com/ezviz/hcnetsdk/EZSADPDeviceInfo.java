// Stand-in for the EZVIZ open camera SDK (com.videogo / com.ezviz / com.ez.stream), which no Maven
// registry serves. Cameras are devices and are not rebuilt.
package com.ezviz.hcnetsdk;

/** A camera that answered a local-network search. */
public class EZSADPDeviceInfo {
    private final String deviceSerial;
    private final String localIp;
    private final int localPort;

    public EZSADPDeviceInfo(String deviceSerial, String localIp, int localPort) {
        this.deviceSerial = deviceSerial;
        this.localIp = localIp;
        this.localPort = localPort;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public String getLocalIp() {
        return localIp;
    }

    public int getLocalPort() {
        return localPort;
    }
}
