// Stand-in for AppUpdater (com.king.app.updater), which no Maven registry serves. The real one downloads the
// APK at the config's URL and installs it; this host installs no APK, so start() only keeps the last request.
package com.king.app.updater;

import android.content.Context;

public class AppUpdater {
    public static UpdateConfig lastStarted;

    private final UpdateConfig config;

    public AppUpdater(Context context, UpdateConfig config) {
        this.config = config;
    }

    public void start() {
        lastStarted = config;
    }
}
