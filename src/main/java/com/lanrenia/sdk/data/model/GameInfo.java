/*
 * Data holder for game-level settings: app id, content, logo and several URLs, with field and
 * accessor names kept in underscore form. Only the customer service and group URLs have getters;
 * the other fields can be set but not read back through this class.
 */
package com.lanrenia.sdk.data.model;

/**
 * 游戏信息 (v1/app/appInfo)
 */
public class GameInfo {

    private String appid;
    private String content;
    private String logo;
    private String tg_url;
    private String kf_url;  // 客服
    private String policy_url;
    private String qq_url;  // QQ群

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setTg_url(String tg_url) {
        this.tg_url = tg_url;
    }

    public String getKf_url() {
        return kf_url;
    }

    public void setKf_url(String kf_url) {
        this.kf_url = kf_url;
    }

    public void setPolicy_url(String policy_url) {
        this.policy_url = policy_url;
    }

    public String getQq_url() {
        return qq_url;
    }

    public void setQq_url(String qq_url) {
        this.qq_url = qq_url;
    }
}
