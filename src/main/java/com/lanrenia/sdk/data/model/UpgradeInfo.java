/*
 * Data holder for a version-update answer: app and channel identity, download url, file size,
 * force flag, update time, notes and version. Getters exist for the url, size, time, notes and
 * version name, and isForceUpdate converts the int forceUpgrade into a boolean.
 */
package com.lanrenia.sdk.data.model;

/**
 * 版本更新 (index/update)
 */
public class UpgradeInfo {

    private String appId;
    private String appName;
    private String packageName;
    private String channel;
    private String channelName;
    private String downloadUrl;
    private String companyName;
    /**
     * Kept as the exact text set, so any units and formatting come from whoever fills it.
     */
    private String fileSize;
    private int forceUpgrade;  // 1 强制
    private int status;
    private String updateTime;
    private String upgradeContent;
    private int versionCode;
    private String versionName;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public void setForceUpgrade(int forceUpgrade) {
        this.forceUpgrade = forceUpgrade;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getUpgradeContent() {
        return upgradeContent;
    }

    public void setUpgradeContent(String upgradeContent) {
        this.upgradeContent = upgradeContent;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public boolean isForceUpdate() {
        // Only exactly 1 counts as forced; an unset field is 0 and reads as optional, and so does
        // any other value.
        return forceUpgrade == 1;
    }

}
