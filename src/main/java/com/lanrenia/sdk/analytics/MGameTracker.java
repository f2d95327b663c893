/*
 * Builds and signs statistics reports for install, register, the login variants, logout, payment,
 * role and version events, then hands them to AnalyReporter. Each report method fills a parameter
 * map with the game id, channel and a millisecond timestamp, picks an endpoint from ApiUrlsPhone
 * and calls report, which adds the signature last. Install, logout, payment and role reports also
 * call remedy. remedy resends register, payment and role reports kept by SpUtil under their
 * endpoint URLs, and drops each one only after the server answers code 200. The single instance
 * holds no state.
 */
package com.lanrenia.sdk.analytics;

import android.text.TextUtils;

import com.lanrenia.sdk.analy.api.AnalyAgent;
import com.lanrenia.sdk.analy.data.model.EmptyInfo;
import com.lanrenia.sdk.net.ResultCallback;
import com.lanrenia.sdk.net.ThreadedRequest;
import com.lanrenia.sdk.util2.LogUtil;
import com.lanrenia.sdk.util2.SignUtil;
import com.lanrenia.sdk.util2.SpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 7477 手游（E_7477_MGAME）统计上报，接口见 {@link ApiUrlsPhone}
 */
public class MGameTracker {

    private static MGameTracker instance;

    /**
     * Lazily creates the one instance with double-checked locking.
     */
    public static MGameTracker getInstance() {
        if (instance == null) {
            synchronized (MGameTracker.class) {
                if (instance == null) {
                    instance = new MGameTracker();
                }
            }
        }
        return instance;
    }

    private MGameTracker() {
    }

    /** 签名后按 AnalyReporter 的方式上报（失败的存起来由 remedy 补发） */
    public void report(AnalyAgent.AnalyConfig config, String url, Map<String, String> params) {
        // The sign is computed over the map as it stands, so every other key must be added before
        // this call; the caller's map is modified in place.
        params.put("sign", SignUtil.sign(params, config.mTGkey));
        AnalyReporter.getInstance().report(config, url, params);
    }

    /**
     * Common fields for user events; callers such as reportPay add keys like orderid before report
     * signs the map.
     */
    private Map<String, String> userParams(AnalyAgent.AnalyConfig config, String device, String uid, String username) {
        Map<String, String> params = new HashMap<>();
        params.put("gid", config.mAppID);
        params.put("channel", config.mChannelID);
        params.put("uid", uid);
        params.put("username", username);
        params.put("device", device);
        params.put("os", "android");
        // Epoch milliseconds, turned into a string by concatenation.
        params.put("time", System.currentTimeMillis() + "");
        return params;
    }

    public void reportInstall(AnalyAgent.AnalyConfig config, String device, String imei, String mac, String androidid) {
        Map<String, String> params = new HashMap<>();
        params.put("gid", config.mAppID);
        params.put("channel", config.mChannelID);
        params.put("device", device);
        params.put("os", "android");
        params.put("imei", imei);
        params.put("mac", mac);
        params.put("androidid", androidid);
        params.put("time", System.currentTimeMillis() + "");
        report(config, ApiUrlsPhone.installUrl, params);
        remedy(config);
    }

    public void reportRegister(AnalyAgent.AnalyConfig config, String device, String uid, String username) {
        // Register reports carry the same fields as logins; only the endpoint differs.
        report(config, ApiUrlsPhone.registerUrl, userParams(config, device, uid, username));
    }

    public void reportLogin(AnalyAgent.AnalyConfig config, String device, String uid, String username) {
        report(config, ApiUrlsPhone.loginUrl, userParams(config, device, uid, username));
    }

    // 游客试玩登录
    public void reportLoginTrial(AnalyAgent.AnalyConfig config, String device, String uid, String username) {
        report(config, ApiUrlsPhone.loginTrialUrl, userParams(config, device, uid, username));
    }

    public void reportLoginWithPhone(AnalyAgent.AnalyConfig config, String device, String uid, String username) {
        report(config, ApiUrlsPhone.phoneLoginUrl, userParams(config, device, uid, username));
    }

    // 设备登录
    public void reportLoginByDevice(AnalyAgent.AnalyConfig config, String device, String uid, String username) {
        // Device login goes to tryPlayUrl, not to loginTrialUrl, which the trial login above uses.
        report(config, ApiUrlsPhone.tryPlayUrl, userParams(config, device, uid, username));
    }

    public void reportLogout(AnalyAgent.AnalyConfig config, String device, String uid, String username) {
        report(config, ApiUrlsPhone.logoutUrl, userParams(config, device, uid, username));
        remedy(config);
    }

    public void reportPay(AnalyAgent.AnalyConfig config, String device, String uid, String username,
                          String orderid, String payMoney) {
        Map<String, String> params = userParams(config, device, uid, username);
        params.put("orderid", orderid);//订单id
        params.put("paymoney", payMoney);//付款金额
        report(config, ApiUrlsPhone.payLogUrl, params);
        remedy(config);
    }

    public void reportRoleInfo(AnalyAgent.AnalyConfig config, String uid, String username, String sid,
                               String role, String level) {
        // Built without userParams, so role reports carry no device or os field.
        Map<String, String> params = new HashMap<>();
        params.put("gid", config.mAppID);//游戏id
        params.put("channel", config.mChannelID);
        params.put("uid", uid);//用户id
        params.put("username", username);//用户名
        params.put("sid", sid);//区id
        params.put("role", role);//角色名
        params.put("level", level);//角色等级
        params.put("time", System.currentTimeMillis() + "");
        report(config, ApiUrlsPhone.roleInfoV1Url, params);
        remedy(config);
    }

    public void reportVersion(AnalyAgent.AnalyConfig config, String device, int androidSDKInt, String androidSDKName) {
        Map<String, String> params = new HashMap<>();
        params.put("gid", config.mAppID);
        params.put("channel", config.mChannelID);
        // Here the device id goes under device_uuid, and both the Android SDK level and this
        // library's AnalyAgent version are sent.
        params.put("device_uuid", device);
        params.put("sdk_vercode", androidSDKInt + "");
        params.put("sdk_vername", androidSDKName);
        params.put("cpssdk_vercode", AnalyAgent.VERSION_CODE + "");
        params.put("cpssdk_vername", AnalyAgent.VERSION_NAME);
        params.put("os", "android");
        params.put("time", System.currentTimeMillis() + "");
        report(config, ApiUrlsPhone.indexUrl, params);
    }

    /**
     * 补发之前失败的注册、支付和角色上报
     */
    public void remedy(final AnalyAgent.AnalyConfig config) {
        // Only these three endpoint keys are read back and resent.
        for (final String key : new String[]{ApiUrlsPhone.registerUrl, ApiUrlsPhone.payLogUrl, ApiUrlsPhone.roleInfoV1Url}) {
            String value = SpUtil.getString(config.mCxt, key, "");
            if (TextUtils.isEmpty(value)) {
                continue;
            }
            // 一行一条失败的上报 (AnalyReporter 存的), 逐条补发; 补发成功的只删它那一行
            for (final String line : value.trim().split("\n")) {
                // The target is key + line. For example, a stored value "L1\nL2\n" trims to
                // "L1\nL2" and starts two requests, key+"L1" and key+"L2".
                ThreadedRequest.startRequest(key + line, new ResultCallback() {
                    @Override
                    public void onSuccess(String tag, Object jsonObj) {
                        EmptyInfo data = EmptyInfo.parse((String) jsonObj);
                        // Only code 200 removes the line. Any other code, and onFailure, leave it
                        // kept for the next remedy call.
                        if (data.getCode() == 200) {
                            LogUtil.debug(key + " remedy success");
                            AnalyReporter.forgetKept(config.mCxt, key, line);
                        } else {
                            LogUtil.warn(data.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(String tag, Throwable e) {
                        LogUtil.error(tag, e);
                    }
                });
            }
        }
    }
}
