/*
 * Loads the app's navigation entries through an unsigned GET request and returns them as a list of
 * NavigationInfo. The lazily created single instance reads the app id from the shared SDK
 * preferences, and each call passes a fresh listener whose code field starts at -1. The listener
 * maps each element of the data array to a title, two icon URLs and a target URL. It reports
 * success only for ret 0 with at least one entry, and turns transport failures into localized text
 * through getErrorMessage.
 */
package com.lanrenia.sdk.api2;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;

import com.lanrenia.sdk.R;
import com.lanrenia.sdk.exception.MissingParameterException;
import com.lanrenia.sdk.exception.NetworkException;
import com.lanrenia.sdk.exception.ServerException;
import com.lanrenia.sdk.exception.TimeoutException;
import com.lanrenia.sdk.data.model.NavigationInfo;
import com.lanrenia.sdk.datasource.NavigationDataSource;
import com.lanrenia.sdk.storage.PreferenceStore;
import com.lanrenia.sdk.http.RequestManager;
import com.lanrenia.sdk.util.Logger;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:导航
 */
public class NavigationApi implements NavigationDataSource {

    private static NavigationApi sharedInstance;
    private final String appId;
    private final String appKey;
    private Resources resources;
    private PreferenceStore prefs;

    /**
     * Creates the instance on the first call; the Contexts passed on later calls are ignored.
     */
    public static NavigationApi getInstance(@NonNull Context context) {
        if (NavigationApi.sharedInstance == null) {
            NavigationApi.sharedInstance = new NavigationApi(context);
        }
        return NavigationApi.sharedInstance;
    }

    private NavigationApi(@NonNull Context context) {
        prefs = new PreferenceStore(context, "SDK7477_PREFS");
        resources = context.getResources();

        appId = prefs.getString("7477_appid");
        appKey = prefs.getString("7477_appkey");
    }

    @Override
    public void save(@NonNull List<NavigationInfo> datas) {

    }

    /**
     * The first matching type, in this order, picks the string; other exceptions give their own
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
    public void loadNavigation(@NonNull final NavigationCallback callback) {
        Map<String, String> params = new HashMap<>();
        // Only appid is sent, with no timestamp or signature.
        params.put("appid", appId);

        RequestManager.getInstance().get("https://api.gamesdk.example/sdk/nav", params, new RequestManager.Callback() {

            // Stays -1 until ret is read, so transport failures report -1.
            int code = -1;

            @Override
            public void onSuccess(Object response) {

                String message = resources.getString(R.string.sdk7477_json_parse_error);
                List<NavigationInfo> entitys = new ArrayList<>();

                try {
                    JSONObject jo = new JSONObject(response.toString());

                    // 1、获取服务返回的code和msg
                    code = jo.getInt("ret");
                    message = jo.getString("msg");

                    // data must be an array even when ret is non-zero; if it is not, the catch
                    // keeps the server's ret and msg.
                    JSONArray ja = jo.getJSONArray("data");

                    if (code == 0) {
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject data = ja.getJSONObject(i);

                            NavigationInfo entity = new NavigationInfo();
                            entity.setTitle(data.getString("name"));
                            // icon_l fills IconUrlN and icon_l_on fills IconUrlP.
                            entity.setIconUrlN(data.getString("icon_l"));
                            entity.setIconUrlP(data.getString("icon_l_on"));
                            entity.setUrl(data.getString("url"));
                            entitys.add(entity);
                        }
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    if (code == 0) { // 成功应答里某一项缺字段或类型不对: 按解析失败回调
                        code = -1;
                        message = resources.getString(R.string.sdk7477_json_parse_error);
                    }
                }

                if (code == 0) {
                    // A ret of 0 with an empty array, such as data [], reaches onError with code 0
                    // and an empty message.
                    if (entitys.size() > 0) {
                        callback.onSuccess(message, entitys);
                    } else {
                        callback.onError(code, "");
                    }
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
}
