// Stand-in for the EZVIZ open camera SDK (com.videogo / com.ezviz / com.ez.stream), which no Maven
// registry serves. Cameras are devices and are not rebuilt.
package com.ezviz.hcnetsdk;

/** A camera logged in on the local network. */
public class EZHCNetDeviceInfo {
    private final int loginId;

    public EZHCNetDeviceInfo(int loginId) {
        this.loginId = loginId;
    }

    public int getLoginId() {
        return loginId;
    }
}
