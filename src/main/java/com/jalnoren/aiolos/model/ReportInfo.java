/*
 * A plain holder for the app's side of one upload. ReportInfoBuilder fills it with the key and
 * channel passed to Aiolos.startup and with the app's package and version.
 */
package com.jalnoren.aiolos.model;

/**
 * The app's side of the payload: key, channel, package and version.
 */
public class ReportInfo {
    /**
     * Nothing here checks it; it stays null until set.
     */
    private String accountId;
    private String appKey;
    private String appToken;
    private String channel;
    private String packageName;
    /**
     * Kept as a string, as it is sent.
     */
    private String appVersion;

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAppToken(String appToken) {
        this.appToken = appToken;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }
}
