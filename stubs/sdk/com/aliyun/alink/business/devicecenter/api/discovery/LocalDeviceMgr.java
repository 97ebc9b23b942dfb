// Stand-in for the aliyun alink device-centre SDK (com.aliyun.alink.business.devicecenter), which no
// Maven registry serves.
// The devices are hardware and are not rebuilt: a discovery reports, for each type asked for,
// that no device was found.
package com.aliyun.alink.business.devicecenter.api.discovery;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Map;

public class LocalDeviceMgr {
    private static final LocalDeviceMgr INSTANCE = new LocalDeviceMgr();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private IDeviceDiscoveryListener listener;

    public static LocalDeviceMgr getInstance() {
        return INSTANCE;
    }

    public void startDiscovery(Context context, EnumSet<DiscoveryType> types, Map<String, Object> params,
                               IDeviceDiscoveryListener listener) {
        this.listener = listener;
        for (DiscoveryType type : types) {
            handler.post(() -> {
                if (this.listener == listener) listener.onDeviceFound(type, new ArrayList<DeviceInfo>());
            });
        }
    }

    public void stopDiscovery() {
        listener = null;
    }
}
