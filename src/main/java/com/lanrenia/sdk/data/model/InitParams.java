/*
 * Mutable holder for the values a game passes to SDK initialization: app id and key, platform, a
 * tg key and two further app name and app id settings. Every field has a plain getter and setter
 * and starts null. Nothing here checks the values, so callers must handle null or empty fields
 * before using them.
 */
package com.lanrenia.sdk.data.model;

/**
 * SDK 初始化参数
 */
public class InitParams {

    private String appID;
    private String appKey;
    private String platform;
    private String tgKey;
    private String toutiaoAppName;
    private String toutiaoMobileAppId;

    public String getAppID() {
        return appID;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getTgKey() {
        return tgKey;
    }

    public void setTgKey(String tgKey) {
        this.tgKey = tgKey;
    }

    public String getToutiaoAppName() {
        return toutiaoAppName;
    }

    public void setToutiaoAppName(String toutiaoAppName) {
        this.toutiaoAppName = toutiaoAppName;
    }

    public String getToutiaoMobileAppId() {
        return toutiaoMobileAppId;
    }

    public void setToutiaoMobileAppId(String toutiaoMobileAppId) {
        this.toutiaoMobileAppId = toutiaoMobileAppId;
    }
}
