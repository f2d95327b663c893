/*
 * Sends a signed install report to ApiUrlsH5.installUrl on a background request and only logs the
 * outcome. reportInstall builds and signs the parameters, and send posts them and sorts the
 * response by its code. Failures are logged and not kept for a later retry.
 */
package com.lanrenia.sdk.analytics;

import com.lanrenia.sdk.analy.data.model.EmptyInfo;
import com.lanrenia.sdk.net.ResultCallback;
import com.lanrenia.sdk.net.ThreadedRequest;
import com.lanrenia.sdk.util2.LogUtil;
import com.lanrenia.sdk.util2.SignUtil;

import java.util.HashMap;
import java.util.Map;

public class ActivationReporter {
    /**
     * Created lazily, once, under the class lock in getInstance.
     */
    private static ActivationReporter instance;

    public static ActivationReporter getInstance() {
        if (instance == null) {
            synchronized (ActivationReporter.class) {
                if (instance == null) {
                    instance = new ActivationReporter();
                }
            }
        }
        return instance;
    }

    private ActivationReporter() {
    }

    public void send(final String url, final Map<String, String> params) {
        ThreadedRequest.startRequest(url, params,
                new ResultCallback() {
                    @Override
                    public void onSuccess(String tag, Object jsonObj) {
                        EmptyInfo data = EmptyInfo.parse((String) jsonObj);
                        // Code 200 logs success at debug level, -103 logs the server message at
                        // debug level, and any other code logs the message as a warning.
                        if (data.getCode() == 200) {
                            LogUtil.debug(tag + " collection success");
                        } else if (data.getCode() == -103) {
                            LogUtil.debug(data.getMessage());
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

    public void reportInstall(String appId, String tGkey, String device_uuid, String channelid, String IMEI, String mac, String game_android_id) {
        Map<String, String> params = new HashMap<>();
        params.put("gid", appId);
        params.put("device", device_uuid);
        params.put("channel", channelid);
        params.put("os", "android");
        params.put("imei", IMEI);
        params.put("mac", mac);
        params.put("androidid", game_android_id);
        // time is the current epoch milliseconds as text. sign is computed by SignUtil with tGkey
        // over every field put before it, so a field added after this line would not be covered by
        // the signature.
        params.put("time", System.currentTimeMillis() + "");
        params.put("sign", SignUtil.sign(params, tGkey));
        send(ApiUrlsH5.installUrl, params);
    }
}
