// Stand-in for the iFlytek home SDK (com.iflytek.home.sdk), which no Maven registry serves; only
// com.iflytek.home.sdk.push is the project's own.
package com.iflytek.home.sdk.callback;

public interface IFlyHomeLoginCallback {
    void onLoginSuccess();

    void onLoginFailed(int type, Throwable error);

    /** The login wants a page shown; true when the callback has shown it itself. */
    boolean openNewPage(String tag);
}
