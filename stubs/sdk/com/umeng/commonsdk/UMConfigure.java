// Stand-in for the Umeng common SDK (com.umeng.commonsdk). com.umeng.umsdk:common:9.4.4 is served,
// but its classes carry no stack map frames and fail the JVM's verifier, so they cannot run here.
// No analytics service is reached: the calls are only logged.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public final class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private static boolean logEnabled;

    private UMConfigure() {
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void preInit(Context context, String key, String channelName) {
        log("preInit " + channelName);
    }

    public static void init(Context context, String key, String channelName, int deviceType, String pushSecret) {
        log("init " + channelName + " device type " + deviceType);
    }

    private static void log(String message) {
        if (logEnabled) Log.d("UMConfigure", message);
    }
}
