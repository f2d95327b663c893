/*
 * Fetches customer-service contact details and returns them as one HelpInfo. The lazily created
 * single instance reads the app id from the shared SDK preferences. load sends an unsigned GET
 * with the app id and platform, and a fresh listener copies the QR code, hotline, QQ, QQ group and
 * WeChat fields when ret is 0. Transport failures become localized messages through
 * getErrorMessage.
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
import com.lanrenia.sdk.datasource.HelpDataSource;
import com.lanrenia.sdk.data.model.HelpInfo;
import com.lanrenia.sdk.storage.PreferenceStore;
import com.lanrenia.sdk.http.RequestManager;
import com.lanrenia.sdk.util.Logger;

import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:帮助和客服
 */
public class HelpApi implements HelpDataSource {

    private static HelpApi sharedInstance;
    private final String appId;
    private final String appKey;
    private Resources resources;
    private PreferenceStore prefs;

    /**
     * Builds the instance on the first call only; the Contexts passed on later calls are ignored.
     */
    public static HelpApi getInstance(@NonNull Context context) {
        if (HelpApi.sharedInstance == null) {
            HelpApi.sharedInstance = new HelpApi(context);
        }
        return HelpApi.sharedInstance;
    }

    private HelpApi(@NonNull Context context) {
        Preconditions.checkNotNull(context);

        prefs = new PreferenceStore(context, "SDK7477_PREFS");
        resources = context.getResources();

        appId = prefs.getString("7477_appid");
        appKey = prefs.getString("7477_appkey");
    }

    @Override
    public void save(@NonNull HelpInfo data) {

    }

    /**
     * The first type that matches, in this order, picks the string; any other exception yields its
     * getMessage(), which may be null.
     */
    private String getErrorMessage(Exception ex) {
        String message = null;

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
            message = ex.getMessage();
        }

        return message;
    }

    @Override
    public void load(@NonNull final HelpCallback callback) {

        Map<String, String> params = new HashMap<>();
        params.put("appid", appId);
        // No ts or sign entry is added here, unlike the signed requests, so only these two
        // parameters are sent.
        params.put("plateform", "android");

        RequestManager.getInstance().get("https://api.gamesdk.example/sdk/kefu", params, new RequestManager.Callback() {
            // Stays -1 until ret is read, so a transport failure reports -1.
            int code = -1;

            @Override
            public void onSuccess(Object response) {
                String message = resources.getString(R.string.sdk7477_json_parse_error);
                HelpInfo entity = new HelpInfo();

                try {
                    JSONObject jo = new JSONObject(response.toString());

                    // 1、获取服务返回的code和msg
                    code = jo.getInt("ret");
                    message = jo.getString("msg");

                    // data is required even in error replies. When it is missing, the catch leaves
                    // code as read, so a non-zero ret is still reported with the server's msg.
                    JSONObject data = jo.getJSONObject("data");

                    if (code == 0) {
                        entity.setQrcodeUrl(data.getString("qrcode"));
                        entity.setCallphone(data.getString("hotline"));
                        entity.setQq(data.getString("qq"));
                        entity.setQqGroup(data.getString("qq_qun"));
                        entity.setWeChat(data.getString("weixin"));
                    }
                } catch (JSONException e) {
                    // The catch does not change code. If ret was 0 and a field is missing,
                    // onSuccess still receives the entity, with the fields before the missing one
                    // set and the rest left as a new HelpInfo has them.
                    e.printStackTrace();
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
                callback.onError(code, getErrorMessage(ex));
            }
        }, false);
    }

    @Override
    public void clear() {

    }
}
