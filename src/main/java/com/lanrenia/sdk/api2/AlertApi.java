/*
 * Fetches the pop-up activity data through a signed GET request and delivers it to the caller as
 * one AdInfo. getInstance lazily builds a single instance, and its constructor reads the app id
 * and key from the shared SDK preferences. load builds and signs the query, stores the caller's
 * callback in a field and hands one shared listener to RequestManager. The listener parses the
 * reply and calls onSuccess for a ret of 0; any other ret, a parse failure or a transport error
 * goes to onError with the server code or -1. Because the callback is a field, the listener
 * answers whichever callback the latest load stored.
 */
package com.lanrenia.sdk.api2;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;

import com.lanrenia.sdk.R;
import com.lanrenia.sdk.util.Preconditions;
import com.lanrenia.sdk.exception.MissingParameterException;
import com.lanrenia.sdk.exception.NetworkException;
import com.lanrenia.sdk.exception.ServerException;
import com.lanrenia.sdk.exception.TimeoutException;
import com.lanrenia.sdk.datasource.AdDataSource;
import com.lanrenia.sdk.storage.PreferenceStore;
import com.lanrenia.sdk.data.model.AdInfo;
import com.lanrenia.sdk.helper.CommonUtils;
import com.lanrenia.sdk.http.RequestManager;
import com.lanrenia.sdk.util.Logger;

import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:弹窗活动
 */
public class AlertApi implements AdDataSource {

    private static AlertApi sharedInstance;
    private final String appId;
    private final String appKey;
    private Resources resources;
    private PreferenceStore prefs;
    private AdCallback callback;

    /**
     * Returns the one instance and creates it only on the first call; the Context of later calls
     * is ignored, so the id and key stay whatever the preferences held when the instance was first
     * built.
     */
    public static AlertApi getInstance(@NonNull Context context) {
        if (AlertApi.sharedInstance == null) {
            AlertApi.sharedInstance = new AlertApi(context);
        }
        return AlertApi.sharedInstance;
    }

    private AlertApi(@NonNull Context context) {
        Preconditions.checkNotNull(context);

        prefs = new PreferenceStore(context, "SDK7477_PREFS");
        resources = context.getResources();

        // Read once here and kept final, so an id or key written to the preferences after the
        // instance exists is never seen by load.
        appId = prefs.getString("7477_appid");
        appKey = prefs.getString("7477_appkey");
    }



    /**
     * 获取广告数据
     */
    @Override
    public void load(int webid, int type, @NonNull AdCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("appid", appId);
        params.put("version", "2.1.2");
        params.put("webid", String.valueOf(webid));
        params.put("type", String.valueOf(type));
        // Timestamp in milliseconds since the epoch, put before the signature so that it is part
        // of the signing input.
        params.put("ts", "" + System.currentTimeMillis());
        // The signature is computed from params as filled so far, so any entry put after this line
        // would not be part of its input.
        params.put("sign", CommonUtils.sign(params, appKey));
        // Overwrites the callback of any earlier load that is still waiting; the shared listener
        // reads this field when a reply arrives.
        this.callback = callback;
        RequestManager.getInstance().get("https://api.gamesdk.example/v1/operation/alertAct", params, responseListener, false);
    }

    // 所有请求共用此监听器，回调到最近一次 load 传入的 callback
    private RequestManager.Callback responseListener = new RequestManager.Callback() {

        int code = -1;
        String message;

        @Override
        public void onSuccess(Object response) {

            code = -1; // 每次应答重新取, 不沿用上一次请求的 code
            message = resources.getString(R.string.sdk7477_json_parse_error);
            AdInfo entity = new AdInfo();

            try {
                JSONObject jo = new JSONObject(response.toString());

                // 1、获取服务返回的code和msg
                code = jo.getInt("ret");
                // If msg is missing, a non-zero ret is reported with the parse-error text set
                // above, and a ret of 0 is turned into -1 by the catch; if ret itself is missing,
                // code stays -1.
                message = jo.getString("msg");

                // data is read only for ret 0, so an error reply needs no data object.
                if (code == 0) {
                    // 2、获取广告信息
                    JSONObject data = jo.getJSONObject("data");

                    entity.setId(data.getString("id"));
                    entity.setContent(data.getString("content"));
                    entity.setDescription(data.getString("description"));
                    entity.setAddTime(data.getInt("addtime"));
                    entity.setEndTime(data.getInt("end_time"));
                    entity.setAppId(data.getString("aid"));
                    entity.setImage(data.getString("image"));
                    entity.setStatus(data.getInt("status"));
                    entity.setTitle(data.getString("title"));
                    entity.setType(data.getString("type"));
                    entity.setUrl(data.getString("url"));
                    entity.setWebConfigId(data.getString("webconfig_id"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (code == 0) { // 成功应答的数据缺字段或类型不对: 按解析失败回调
                    code = -1;
                    message = resources.getString(R.string.sdk7477_json_parse_error);
                }
            }

            if (code == 0) {
                callback.onSuccess(message, entity);
            } else {
                Logger.debug(code + "," + message);
                callback.onError(code, message);
            }
        }

        @Override
        public void onError(Exception ex) {

            ex.printStackTrace();
            code = -1; // 请求失败没有服务端的 code, 不沿用上一次请求的

            if (ex instanceof MissingParameterException) {
                message = resources.getString(R.string.sdk7477_miss_parameter);
            } else if (ex instanceof TimeoutException) {
                message = resources.getString(R.string.sdk7477_time_out);
            } else if (ex instanceof NetworkException) {
                message = resources.getString(R.string.sdk7477_network_exception);
            } else if (ex instanceof ServerException) {
                message = resources.getString(R.string.sdk7477_server_exception);
            } else if (ex instanceof UnknownHostException) {
                message = resources.getString(R.string.sdk7477_unknownhost_exception);
            } else {
                // Any other exception falls back to its own message, which may be null.
                message = ex.getMessage();
            }

            callback.onError(code, message);
        }
    };
}
