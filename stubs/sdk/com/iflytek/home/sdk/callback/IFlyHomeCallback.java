// Stand-in for the iFlytek home SDK (com.iflytek.home.sdk), which no Maven registry serves; only
// com.iflytek.home.sdk.push is the project's own.
package com.iflytek.home.sdk.callback;

/** What a registered web page asks of the app. */
public abstract class IFlyHomeCallback {
    public abstract void openNewPage(String tag, String params);

    public abstract void closePage();
}
