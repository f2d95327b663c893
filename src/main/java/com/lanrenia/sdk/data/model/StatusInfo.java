/*
 * Data holder for which login methods a game shows: one int switch each for guest, phone and
 * account login, plus a default method and an overall status. Only the int values have getters;
 * id, appid and appname can be set but not read back here.
 */
package com.lanrenia.sdk.data.model;

/**
 * 登录方式开关 (game/getSdkstatus), 1 显示
 */
public class StatusInfo {

    private String id;
    private String appid;
    private String appname;
    private int defaultStatus;  // 默认登录方式 0-4
    private int trialStatus;  // 游客
    private int phoneStatus;  // 手机
    private int unameStatus;  // 账号
    private int status;

    public void setId(String id) {
        this.id = id;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public int getDefaultStatus() {
        return defaultStatus;
    }

    public void setDefaultStatus(int defaultStatus) {
        this.defaultStatus = defaultStatus;
    }

    public int getTrialStatus() {
        return trialStatus;
    }

    public void setTrialStatus(int trialStatus) {
        this.trialStatus = trialStatus;
    }

    public int getPhoneStatus() {
        return phoneStatus;
    }

    public void setPhoneStatus(int phoneStatus) {
        this.phoneStatus = phoneStatus;
    }

    public int getUnameStatus() {
        return unameStatus;
    }

    public void setUnameStatus(int unameStatus) {
        this.unameStatus = unameStatus;
    }

    /**
     * Returned as a raw int; this class gives its values no meaning.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
