/*
 * Sends signed statistics events to the ApiUrls endpoints and keeps failed ones for a later retry.
 * Each report method fills a parameter map, signs it with config.mTGkey and passes it to report,
 * which posts it on a background request. On failure, the parameters are encoded into one
 * query-string line and appended through SpUtil under the request tag. remedy later replays the
 * lines stored under the register, pay log and role info URLs, and forgetKept removes each line
 * once its replay returns code 200. Appends and removals share the AnalyReporter.class lock.
 */
package com.lanrenia.sdk.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.lanrenia.sdk.analy.api.AnalyAgent;
import com.lanrenia.sdk.analy.data.model.EmptyInfo;
import com.lanrenia.sdk.net.ParamEncoder;
import com.lanrenia.sdk.net.ResultCallback;
import com.lanrenia.sdk.net.ThreadedRequest;
import com.lanrenia.sdk.util2.LogUtil;
import com.lanrenia.sdk.util2.SignUtil;
import com.lanrenia.sdk.util2.SpUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

public class AnalyReporter {

    /**
     * Created lazily, once, under the class lock in getInstance.
     */
    private static AnalyReporter instance;

    public static AnalyReporter getInstance() {
        if (instance == null) {
            synchronized (AnalyReporter.class) {
                if (instance == null) {
                    instance = new AnalyReporter();
                }
            }
        }
        return instance;
    }

    private AnalyReporter() {
    }

    /**
     * config supplies the Context used to store failures, and the callback captures url and params
     * so that a failure saves exactly what was sent.
     */
    public void report(final AnalyAgent.AnalyConfig config, final String url, final Map<String, String> params) {
        ThreadedRequest.startRequest(url, params,
                new ResultCallback() {
                    @Override
                    public void onSuccess(String tag, Object jsonObj) {
                        EmptyInfo data = EmptyInfo.parse((String) jsonObj);
                        if (data.getCode() == 200) {
                            LogUtil.debug(tag + " collection success");
                        } else if (data.getCode() == -103) {
                            LogUtil.debug(data.getMessage());
                        } else {
                            // Any code other than 200 or -103 is logged as a warning together with
                            // the URL.
                            LogUtil.warn(url + "," + data.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(String tag, Throwable e) {
                        LogUtil.error(tag, e);
                        // 补发走 url 查询串: 值按 POST 时一样编码
                        Map<String, String> query = new HashMap<>();
                        for (Map.Entry<String, String> p : params.entrySet()) {
                            query.put(p.getKey(), ParamEncoder.encode(String.valueOf(p.getValue())));
                        }
                        // 同一接口失败的上报逐行追加, 不覆盖还没补发的
                        synchronized (AnalyReporter.class) {
                            SpUtil.putString(config.mCxt, tag,
                                    SpUtil.getString(config.mCxt, tag, "") + "\n" + ParamEncoder.encodeParams(query));
                        }
                    }
                });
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
        params.put("sign", SignUtil.sign(params, config.mTGkey));
        report(config, ApiUrls.installUrl, params);
        // The install, logout, pay and role info reports also call remedy, so stored failures are
        // retried on those events.
        remedy(config);
    }

    public void reportRegister(AnalyAgent.AnalyConfig config, String device, String cp_userid, String cp_username,
                               String register_type, String area) {
        Map<String, String> params = new HashMap<>();
        params.put("gid", config.mAppID);
        params.put("uid", cp_userid);
        params.put("username", cp_username);
        params.put("reg_type", register_type);
        params.put("area", area);
        params.put("device", device);
        params.put("channel", config.mChannelID);
        params.put("os", "android");
        params.put("time", System.currentTimeMillis() + "");
        params.put("sign", SignUtil.sign(params, config.mTGkey));
        report(config, ApiUrls.registerUrl, params);
    }

    public void reportLoginTrial(AnalyAgent.AnalyConfig config, String device, String cp_userid, String cp_username) {
        Map<String, String> params = new HashMap<>();
        params.put("gid", config.mAppID);
        params.put("uid", cp_userid);
        params.put("username", cp_username);
        // Trial logins always send login_type "2", whereas reportLogin takes the type from its
        // caller.
        params.put("login_type", "2");
        params.put("device", device);
        params.put("channel", config.mChannelID);
        params.put("os", "android");
        params.put("time", System.currentTimeMillis() + "");
        params.put("sign", SignUtil.sign(params, config.mTGkey));
        report(config, ApiUrls.loginTrialUrl, params);
    }

    public void reportLogin(AnalyAgent.AnalyConfig config, String device, String cp_userid, String cp_username, String login_type) {
        Map<String, String> params = new HashMap<>();
        params.put("gid", config.mAppID);
        params.put("uid", cp_userid);
        params.put("username", cp_username);
        params.put("login_type", login_type);
        params.put("device", device);
        params.put("channel", config.mChannelID);
        params.put("os", "android");
        params.put("time", System.currentTimeMillis() + "");
        params.put("sign", SignUtil.sign(params, config.mTGkey));
        report(config, ApiUrls.loginUrl, params);
    }

    public void reportLogout(AnalyAgent.AnalyConfig config, String device, String cp_userid, String cp_username) {
        Map<String, String> params = new HashMap<>();
        params.put("gid", config.mAppID);
        params.put("channel", config.mChannelID);
        params.put("uid", cp_userid);
        params.put("username", cp_username);
        params.put("device", device);
        params.put("time", System.currentTimeMillis() + "");
        params.put("sign", SignUtil.sign(params, config.mTGkey));
        report(config, ApiUrls.logoutUrl, params);
        remedy(config);
    }

    public void reportPay(AnalyAgent.AnalyConfig config, String device, String cp_userid, String cp_username, String cp_orderid,
                          String product_id, String pay_money, String currency_code, String cp_roleid) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", cp_userid);//用户id
        params.put("username", cp_username);//用户名
        params.put("gid", config.mAppID);//游戏id
        params.put("orderid", cp_orderid);//(CP)订单id
        params.put("paymoney", pay_money);//付款金额
        params.put("channel", config.mChannelID);//渠道号
        params.put("device", device);//设备id
        params.put("cp_role_id", cp_roleid);//当前充值角色id
        params.put("product_id", product_id);//商品id
        params.put("currency_code", currency_code);//货币code
        params.put("time", System.currentTimeMillis() + "");//请求时间(毫秒数)
        params.put("sign", SignUtil.sign(params, config.mTGkey));
        report(config, ApiUrls.payLogUrl, params);
        remedy(config);
    }

    public void reportRoleInfo(AnalyAgent.AnalyConfig config, String cp_userid, String cp_username, String sid, String cp_roleid, String role, String level){
        Map<String, String> params = new HashMap<>();
        params.put("gid", config.mAppID);//游戏id
        params.put("uid", cp_userid);//用户id
        params.put("username", cp_username);//用户名
        params.put("sid", sid);//区id
        params.put("cp_role_id", cp_roleid);//当前角色id
        params.put("level", level);//角色等级
        params.put("time", System.currentTimeMillis() + "");//请求时间(毫秒数)
        params.put("sign", SignUtil.sign(params, config.mTGkey));
        // role is added after sign is computed, so it is not covered by the signature, and it is
        // encoded here while the other values are sent as given.
        params.put("role", ParamEncoder.encode(role));
        report(config, ApiUrls.roleInfoUrl, params);
        remedy(config);
    }

    public void reportVersion(AnalyAgent.AnalyConfig config, String device, int androidSDKInt, String androidSDKName) {
        Map<String, String> params = new HashMap<>();
        params.put("gid", config.mAppID);
        params.put("channel", config.mChannelID);
        // This endpoint takes device_uuid instead of device, and it reports both the Android SDK
        // level and this agent's version code and name.
        params.put("device_uuid", device);
        params.put("sdk_vercode", androidSDKInt + "");
        params.put("sdk_vername", androidSDKName);
        params.put("cpssdk_vercode", AnalyAgent.VERSION_CODE + "");
        params.put("cpssdk_vername", AnalyAgent.VERSION_NAME);
        params.put("os", "android");
        params.put("time", System.currentTimeMillis() + "");
        params.put("sign", SignUtil.sign(params, config.mTGkey));
        report(config, ApiUrls.indexUrl, params);
    }

    public void reportActive(AnalyAgent.AnalyConfig config, String device, String cp_userid, String cp_username, String active_type) {
        Map<String, String> params = new HashMap<>();
        params.put("gid", config.mAppID);
        params.put("channel", config.mChannelID);
        params.put("uid", cp_userid);
        params.put("username", cp_username);
        params.put("active_type", active_type);
        params.put("device_id", device);
        params.put("os", "android");
        params.put("time", System.currentTimeMillis() + "");
        params.put("sign", SignUtil.sign(params, config.mTGkey));
        report(config, ApiUrls.activeUrl, params);
    }

    /** 补发成功: 只删 key 下存的这一行失败上报 (与追加用同一把锁) */
    static void forgetKept(Context context, String key, String line) {
        // The pattern matches the line only as a whole entry: it must follow the start or a
        // newline, which is removed along with it, and be followed by a newline or the end, and
        // Pattern.quote keeps characters such as "?" literal. Example: a store of "\na=1\nb=2" and
        // the line "a=1" leave "\nb=2". replaceFirst removes only one copy, so two identical
        // stored lines need two successful replays.
        synchronized (AnalyReporter.class) {
            SpUtil.putString(context, key, SpUtil.getString(context, key, "")
                    .replaceFirst("(^|\n)" + Pattern.quote(line) + "(?=\n|$)", ""));
        }
    }

    public void remedy(final AnalyAgent.AnalyConfig config) {
        // Only the register, pay log and role info URLs are read back, so failures stored under
        // any other tag are not replayed here.
        Map<String, String> map = new HashMap<>();
        map.put(ApiUrls.registerUrl, SpUtil.getString(config.mCxt, ApiUrls.registerUrl, ""));
        map.put(ApiUrls.payLogUrl, SpUtil.getString(config.mCxt, ApiUrls.payLogUrl, ""));
        map.put(ApiUrls.roleInfoUrl, SpUtil.getString(config.mCxt, ApiUrls.roleInfoUrl, ""));
        Iterator<Map.Entry<String, String>> iter = map.entrySet().iterator();
        Map.Entry<String, String> entry;
        while (iter.hasNext()) {
            entry = iter.next();
            final String key = entry.getKey();
            String value = entry.getValue();
            // Nothing is stored for this URL, so nothing is sent.
            if (TextUtils.isEmpty(value)) {
                continue;
            }
            // 一行一条失败的上报, 逐条补发; 补发成功的只删它那一行
            for (final String line : value.trim().split("\n")) {
                // The stored line is appended directly to the URL it was kept under and sent
                // without a parameter map. A failed replay is only logged, so its line stays
                // stored for the next remedy.
                String url = key + line;
                ThreadedRequest.startRequest(url, new ResultCallback() {
                            @Override
                            public void onSuccess(String tag, Object jsonObj) {
                                EmptyInfo data = EmptyInfo.parse((String) jsonObj);
                                // Only a 200 reply removes the line, and because key and line are
                                // this iteration's final copies, the callback deletes exactly the
                                // entry it replayed.
                                if (data.getCode() == 200) {
                                    LogUtil.debug(key + " remedy success");
                                    forgetKept(config.mCxt, key, line);
                                } else {
                                    LogUtil.warn(data.getMessage());
                                }
                            }

                            @Override
                            public void onFailure(String tag, Throwable e) {
                                LogUtil.error(tag, e);
                            }
                        }
                );
            }
        }
    }
}
