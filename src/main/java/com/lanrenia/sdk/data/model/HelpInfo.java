/*
 * Carries customer-help contact details: a QR code image URL, phone, QQ, QQ group, WeChat and
 * service hours. Every getter turns a null or empty field into "", so callers can display results
 * without null checks.
 */
package com.lanrenia.sdk.data.model;

import android.text.TextUtils;

public class HelpInfo {
    private String qrcodeUrl;
    private String callphone;
    private String qq;
    private String qqGroup;
    private String weChat;
    private String serviceHours;

    public String getQrcodeUrl() {
        if(TextUtils.isEmpty(qrcodeUrl)) return "";
        if(qrcodeUrl.contains("\\")){
            qrcodeUrl = qrcodeUrl.replace("\\","");
        }
        return qrcodeUrl;
    }

    public void setQrcodeUrl(String qrcodeUrl) {
        this.qrcodeUrl = qrcodeUrl;
    }

    public String getCallphone() {
        return TextUtils.isEmpty(callphone) ? "" : callphone;
    }

    public void setCallphone(String callphone) {
        this.callphone = callphone;
    }

    public String getQq() {
        return TextUtils.isEmpty(qq) ? "" : qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getQqGroup() {
        return TextUtils.isEmpty(qqGroup) ? "" : qqGroup;
    }

    public void setQqGroup(String qqGroup) {
        this.qqGroup = qqGroup;
    }

    public String getWeChat() {
        return TextUtils.isEmpty(weChat) ? "" : weChat;
    }

    public void setWeChat(String weChat) {
        this.weChat = weChat;
    }

    public String getServiceHours() {
        return TextUtils.isEmpty(serviceHours) ? "" : serviceHours;
    }

    public void setServiceHours(String serviceHours) {
        this.serviceHours = serviceHours;
    }
}
