// Stand-in for the Umeng share / social sign-in SDK (com.umeng.socialize), which no Maven registry serves.
// WeChat counts as installed while a WeChat account is signed in on the device (weChatAccount, the
// keys the SDK gives: openid, accessToken, ...); a request for its user info then completes with that
// account. Every other platform, or WeChat with no account, reports "not installed" and ends in onError.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
    public static final int ACTION_GET_PROFILE = 2;
    public static final int ERROR_NOT_INSTALLED = 2008;

    private static UMShareAPI instance;

    /** The WeChat account signed in on this device; null: WeChat is not installed. */
    public static java.util.Map<String, String> weChatAccount;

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
        return media == SHARE_MEDIA.WEIXIN && weChatAccount != null;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA media, UMAuthListener listener) {
        listener.onStart(media);
        if (!isInstall(activity, media)) {
            listener.onError(media, ACTION_GET_PROFILE,
                    new IllegalStateException(media + " is not installed"));
        } else {
            listener.onComplete(media, ACTION_GET_PROFILE, weChatAccount);
        }
    }

    public void release() {
        instance = null;
    }
}
