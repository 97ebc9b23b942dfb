/*
 * Builds a Wi-Fi provisioning presenter from a type string and gives every mode the same
 * lifecycle. Callers create an instance, attach a Callback with setCallback, then call
 * startConfigWifi with an application and intent, and later stopConfigWifi. Subclasses report
 * connection, progress, error and timeout events through the stored callback and fill in the type
 * and name fields.
 */
package com.dranovex.ez.support.configwifi;

import android.app.Application;
import android.content.Intent;

public abstract class ConfigWifiExecutingActivityPresenter  {
    String mType;
    String mName;
    Callback mCallback;

    public interface Callback {
        void onConnectedToWifi();

        void onConnectedToPlatform();

        void onConfigError(int error, String msg);

        void onConfigInfo(int progress);

        void onTimeout();
    }


    /**
     * Returns null for any type that matches none of the three constants, so callers must check
     * the result before using it.
     */
    public static ConfigWifiExecutingActivityPresenter create(String type) {
        switch (type) {
            case ConfigWifiTypeConstants.FULL_SDK_AP:
                return new ApConfigWifiPresenterForFullSdk();
            case ConfigWifiTypeConstants.FULL_SDK_SOUND_WAVE:
                return new SoundWaveConfigWifiPresenterForFullSdk();
            case ConfigWifiTypeConstants.FULL_SDK_SMART_CONFIG:
                return new SmartConfigWifiPresenterForFullSdk();
        }
        return null;
    }

    public String getType() {
        return mType;
    }

    public String getName() {
        return mName;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public abstract void startConfigWifi(Application application, Intent intent);

    public abstract void stopConfigWifi();
}
