// Stand-in for the EZVIZ open camera SDK (com.videogo / com.ezviz / com.ez.stream), which no Maven
// registry serves. Cameras are devices and are not rebuilt.
// Cameras on the local network are hardware: a search finds none, and a login is refused.
package com.videogo.openapi;

import com.ezviz.hcnetsdk.EZHCNetDeviceInfo;
import com.ezviz.hcnetsdk.EZSADPDeviceInfo;
import com.videogo.exception.BaseException;

public class EZHCNetDeviceSDK {
    /** Login error: no device answered at that address. */
    public static final int ERROR_NO_DEVICE = 7;

    public interface SadpDeviceFoundListener {
        void onDeviceFound(EZSADPDeviceInfo information);
    }

    private static final EZHCNetDeviceSDK INSTANCE = new EZHCNetDeviceSDK();

    private SadpDeviceFoundListener listener;

    public static EZHCNetDeviceSDK getInstance() {
        return INSTANCE;
    }

    public boolean startLocalSearch(SadpDeviceFoundListener listener) {
        this.listener = listener;
        return true;
    }

    public boolean stopLocalSearch() {
        listener = null;
        return true;
    }

    public EZHCNetDeviceInfo loginDeviceWithUerName(String userName, String password, String ip, int port)
            throws BaseException {
        throw new BaseException("no device at " + ip + ":" + port, ERROR_NO_DEVICE);
    }
}
