/*
 * Sends statistics events straight to a third-party endpoint, with no storage of failed reports
 * for a later retry. Each report method builds a parameter map, usually through params, and
 * appends an endpoint path to baseUrl. send then stamps the time, signs the map with the caller's
 * key and starts an asynchronous request whose result is only logged. The singleton holds no
 * per-call state.
 */
package com.lanrenia.sdk.analytics;

import com.lanrenia.sdk.analy.data.model.EmptyInfo;
import com.lanrenia.sdk.config.UrlConfig;
import com.lanrenia.sdk.net.ResultCallback;
import com.lanrenia.sdk.net.ThreadedRequest;
import com.lanrenia.sdk.util2.LogUtil;
import com.lanrenia.sdk.util2.SignUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 第三方平台（E_TPARTY）统计上报
 */
public class TPartyTracker {

    /**
     * Read once when the class loads, so every report uses the same base URL.
     */
    private static final String baseUrl = UrlConfig.getMcvThirdUrl();
    private static TPartyTracker instance;

    public static TPartyTracker getInstance() {
        if (instance == null) {
            synchronized (TPartyTracker.class) {
                if (instance == null) {
                    instance = new TPartyTracker();
                }
            }
        }
        return instance;
    }

    private TPartyTracker() {
    }

    /**
     * Adds time before sign so the timestamp is covered by the signature; the caller's map is
     * modified in place.
     */
    public void send(final String url, Map<String, String> params, String tgKey) {
        params.put("time", System.currentTimeMillis() + "");
        params.put("sign", SignUtil.sign(params, tgKey));
        ThreadedRequest.startRequest(url, params,
                new ResultCallback() {
                    @Override
                    public void onSuccess(String tag, Object jsonObj) {
                        EmptyInfo data = EmptyInfo.parse((String) jsonObj);
                        // Only code 200 counts as success. Parse errors give code -1 and are
                        // logged as warnings together with the url.
                        if (data.getCode() == 200) {
                            LogUtil.debug(tag + " collection success");
                        } else {
                            LogUtil.warn(url + "," + data.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(String tag, Throwable e) {
                        // Network errors are only logged; the event is not sent again.
                        LogUtil.error(tag, e);
                    }
                });
    }

    /**
     * Shared fields for device-level events; role reports skip it and send no device, channel or
     * os.
     */
    private Map<String, String> params(String appId, String device, String channelid) {
        Map<String, String> params = new HashMap<>();
        params.put("gid", appId);
        params.put("device", device);
        params.put("channel", channelid);
        params.put("os", "android");
        return params;
    }

    public void reportInstall(String appId, String tgKey, String device, String channelid, String imei, String mac, String androidid) {
        Map<String, String> params = params(appId, device, channelid);
        params.put("imei", imei);
        params.put("mac", mac);
        params.put("androidid", androidid);
        // The path is appended as is, so the request goes to baseUrl + "user/install" and baseUrl
        // must supply any separator.
        send(baseUrl + "user/install", params, tgKey);
    }

    public void reportVersion(String appId, String tgKey, String device, String channelid, int sdkVercode, String sdkVername) {
        Map<String, String> params = params(appId, device, channelid);
        // The version code is sent as its decimal string; for example, 26 becomes "26".
        params.put("sdk_vercode", sdkVercode + "");
        params.put("sdk_vername", sdkVername);
        send(baseUrl + "index/sdk", params, tgKey);
    }

    public void reportLogin(String appId, String tgKey, String device, String channelid, String uid, String username) {
        Map<String, String> params = params(appId, device, channelid);
        params.put("uid", uid);
        params.put("username", username);
        send(baseUrl + "user/login", params, tgKey);
    }

    public void reportLogout(String appId, String tgKey, String device, String channelid, String uid, String username) {
        Map<String, String> params = params(appId, device, channelid);
        params.put("uid", uid);
        params.put("username", username);
        send(baseUrl + "user/logout", params, tgKey);
    }

    public void reportPay(String appId, String tgKey, String device, String channelid, String uid, String username,
                          String orderid, String payMoney) {
        Map<String, String> params = params(appId, device, channelid);
        params.put("uid", uid);
        params.put("username", username);
        params.put("orderid", orderid);
        params.put("paymoney", payMoney);
        send(baseUrl + "pay/paylog", params, tgKey);
    }

    /**
     * No time is added here; send stamps it along with the other signed fields.
     */
    public void reportRoleInfo(String appId, String tgKey, String uid, String username, String sid, String role, String level) {
        Map<String, String> params = new HashMap<>();
        params.put("gid", appId);
        params.put("uid", uid);
        params.put("username", username);
        params.put("sid", sid);
        params.put("role", role);
        params.put("level", level);
        send(baseUrl + "user/roleinfo", params, tgKey);
    }
}
