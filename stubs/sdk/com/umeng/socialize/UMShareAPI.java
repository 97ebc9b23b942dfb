// Stand-in for the Umeng share / social sign-in SDK (com.umeng.socialize), which no Maven registry serves.
// No sign-in app is present here: every platform reports "not installed", and a request for the
// platform's user info ends in onError.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
    public static final int ACTION_GET_PROFILE = 2;
    public static final int ERROR_NOT_INSTALLED = 2008;

    private static UMShareAPI instance;

    private UMShareConfig config = new UMShareConfig();

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void setShareConfig(UMShareConfig config) {
        this.config = config;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA media) {
        return false;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA media, UMAuthListener listener) {
        listener.onStart(media);
        if (!isInstall(activity, media)) {
            listener.onError(media, ACTION_GET_PROFILE,
                    new IllegalStateException(media + " is not installed"));
        }
    }

    public void release() {
        instance = null;
    }
}
