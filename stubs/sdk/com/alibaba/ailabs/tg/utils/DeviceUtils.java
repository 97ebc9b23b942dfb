// Stand-in for the AliGenie SDK utilities (com.alibaba.ailabs.tg.utils), which no Maven registry serves.
package com.alibaba.ailabs.tg.utils;

import android.content.Context;
import android.provider.Settings;

public final class DeviceUtils {
    private DeviceUtils() {
    }

    public static String getAndroidID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
