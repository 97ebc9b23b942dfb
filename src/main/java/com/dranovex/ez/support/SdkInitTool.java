/*
 * Initialises the video SDK and installs an access token into it, reusing the cached token while
 * it is fresh and otherwise fetching and caching a new one. Both initSdk and setupToken pass the
 * token through setupParam, which also points the SDK at the open API and auth servers.
 */
package com.dranovex.ez.support;

import android.app.Application;

import cn.calterix.base.utils.SnackbarExtUtils;

import com.blankj.utilcode.util.LogUtils;
import com.dranovex.ez.base.Constants;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EzvizAPI;

//萤石云初始化工具
public class SdkInitTool {
    public interface InitListener {
        void success();

        void fail(String err);
    }

    public static void initSdk(Application application, InitListener listener) {
        EZOpenSDK.showSDKLog(false);
        EZOpenSDK.enableP2P(false);
        EZOpenSDK.initLib(application, "YOUR_APP_KEY");
        // In the fetch branch the listener fires later on the HTTP thread; in the cached branch it
        // fires synchronously before initSdk returns.
        if (AccessTokenUtils.isNeedGetNew()) {
            AccessTokenUtils.getFormEz(new AccessTokenUtils.GetListener() {
                @Override
                public void get(String token, long expire) {
                    setupParam(token);
                    AccessTokenUtils.saveToLocal(token, expire);
                    listener.success();
                }

                @Override
                public void fail(String err) {
                    listener.fail("获取AccessToken失败：" + err);
                }
            });
        } else {
            setupParam(AccessTokenUtils.getFromLocal());
            listener.success();
        }
    }

    /**
     * Always fetches a new token regardless of expiry; a failure shows up only as an on-screen
     * tip.
     */
    public static void setupToken() {
        AccessTokenUtils.getFormEz(new AccessTokenUtils.GetListener() {
            @Override
            public void get(String token, long expire) {
                setupParam(token);
                AccessTokenUtils.saveToLocal(token, expire);
            }

            @Override
            public void fail(String err) {
                SnackbarExtUtils.Companion.showTipView("监控配置初始化失败：" + err);
            }
        });
    }

    private static void setupParam(String token) {
        // Exceptions from the SDK are logged under the tag "Ez" and swallowed, so callers still go
        // on to report success.
        try {
            EZOpenSDK.getInstance().setAccessToken(token);
            EzvizAPI.getInstance().setServerUrl(Constants.URL_OPEN_API_SERVER, Constants.URL_OPEN_AUTH_API_SERVER);
        } catch (Exception e) {
            LogUtils.eTag("Ez", e.toString());
            e.printStackTrace();
        }
    }
}
