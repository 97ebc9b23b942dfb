// Stand-in for AppUpdater's UpdateConfig (com.king.app.updater), which no Maven registry serves: only the
// settings the settings screen sets.
package com.king.app.updater;

public class UpdateConfig {
    private String url;
    private boolean installApk;
    private int notificationIcon;

    public String getUrl() { return url; }

    public void setUrl(String url) { this.url = url; }

    public boolean isInstallApk() { return installApk; }

    public void setInstallApk(boolean installApk) { this.installApk = installApk; }

    public int getNotificationIcon() { return notificationIcon; }

    public void setNotificationIcon(int notificationIcon) { this.notificationIcon = notificationIcon; }
}
