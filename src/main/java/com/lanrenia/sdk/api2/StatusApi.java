/*
 * Fetches a status record for the configured app from a remote endpoint and passes it to a
 * StatusCallback. getInstance lazily builds one shared StatusApi, and its constructor reads the
 * app id and key from the SDK preference store a single time. load signs a parameter map, sends a
 * GET through RequestManager, and a per-call anonymous callback turns either the JSON reply or the
 * transport exception into one call of callback.onSuccess or callback.onError. save does nothing.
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
import com.lanrenia.sdk.data.model.StatusInfo;
import com.lanrenia.sdk.datasource.StatusDataSource;
import com.lanrenia.sdk.storage.PreferenceStore;
import com.lanrenia.sdk.helper.CommonUtils;
import com.lanrenia.sdk.http.RequestManager;
import com.lanrenia.sdk.util.Logger;

import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StatusApi implements StatusDataSource{

        /**
         * Created on the first getInstance call and never reset here, so the Context passed on any
         * later call is ignored.
         */
        private static StatusApi instance;

        private final String appId, appKey;
        /**
         * Kept so that localized error and parse-failure messages can be looked up inside the
         * asynchronous callbacks.
         */
        private Resources resources;
        private PreferenceStore prefs;

        /**
         * The first Context given decides which resources and preferences back every later
         * request.
         */
        public static StatusApi getInstance(@NonNull Context context) {
                if (instance == null){
                        instance = new StatusApi(context);
                }
                return instance;
        }

        private StatusApi(@NonNull Context context) {
                // Fails before any field is set, because both the preference store and the
                // resources come from the context.
                Preconditions.checkNotNull(context);
                prefs = new PreferenceStore(context, "SDK7477_PREFS");
                resources = context.getResources();
                // The id and key are captured now into final fields and never reloaded, so they
                // must already be stored before the first getInstance call.
                appId = prefs.getString("7477_appid");
                appKey = prefs.getString("7477_appkey");
        }

        @Override
        public void load(@NonNull final StatusCallback callback) {
                // The sign is computed over the map as it stands at that moment, so appid and ts
                // must be put before the sign call.
                Map<String, String> params = new HashMap<>();
                params.put("appid", appId);
                // Milliseconds since the epoch as decimal text; it differs from call to call, so
                // two loads send different ts and sign values.
                params.put("ts", System.currentTimeMillis() + "");
                params.put("sign", CommonUtils.sign(params, appKey));

                // A new anonymous callback is created for each load, so its message and retCode
                // fields start fresh for every request.
                RequestManager.getInstance().get("https://api.gamesdk.example/game/getSdkstatus", params, new RequestManager.Callback() {

                        String message;
                        // Starts at -1, so a reply that cannot be parsed, or that lacks "ret",
                        // ends in the error branch with code -1.
                        int retCode = -1;

                        @Override
                        public void onSuccess(Object response) {
                                // Used only if parsing fails before "msg" is read; once read, the
                                // server's text replaces it.
                                message = resources.getString(R.string.sdk7477_json_parse_error);
                                StatusInfo entity = new StatusInfo();
                                try {
                                        JSONObject jo = new JSONObject(response.toString());
                                        // ret and msg are read before data, so if "data" is
                                        // missing they already hold the server's values: a
                                        // non-zero ret is reported as is, and ret 0 is turned into
                                        // a parse failure by the catch.
                                        retCode = jo.getInt("ret");
                                        message = jo.getString("msg");
                                        JSONObject data = jo.getJSONObject("data");
                                        // Fields are copied only for ret 0; on any other code the
                                        // blank entity is never delivered.
                                        if(retCode == 0) {
                                                entity.setId(data.getString("id"));
                                                entity.setAppid(data.getString("appid"));
                                                entity.setAppname(data.getString("appname"));
                                                // getInt accepts a number or numeric text such as
                                                // "1"; any other value throws and control goes to
                                                // the catch.
                                                entity.setDefaultStatus(data.getInt("default_status"));
                                                entity.setTrialStatus(data.getInt("trial_status"));
                                                entity.setPhoneStatus(data.getInt("phone_status"));
                                                entity.setUnameStatus(data.getInt("account_status"));
                                                entity.setStatus(data.getInt("status"));
                                        }
                                } catch (JSONException e) {
                                        e.printStackTrace();
                                        if(retCode == 0) { // 成功应答的数据缺字段或类型不对: 按解析失败回调
                                                retCode = -1;
                                                message = resources.getString(R.string.sdk7477_json_parse_error);
                                        }
                                }
                                // Each reply leads to exactly one of the two calls; for example
                                // {"ret":1001,"msg":"x","data":{}} gives onError(1001, "x").
                                if(retCode == 0) {
                                        callback.onSuccess(message, entity);
                                }else{
                                        // Only failures are logged, as "code,message".
                                        Logger.error(retCode + "," + message);
                                        callback.onError(retCode, message);
                                }
                        }

                        @Override
                        public void onError(Exception ex) {
                                ex.printStackTrace();
                                // Types are tested in this order and the first match wins;
                                // anything unmatched falls back to the exception's own message,
                                // which may be null.
                                if(ex instanceof MissingParameterException){
                                        message = resources.getString(R.string.sdk7477_miss_parameter);
                                } else if(ex instanceof TimeoutException) {
                                        message = resources.getString(R.string.sdk7477_time_out);
                                } else if(ex instanceof NetworkException) {
                                        message = resources.getString(R.string.sdk7477_network_exception);
                                } else if(ex instanceof ServerException) {
                                        message = resources.getString(R.string.sdk7477_server_exception);
                                } else if (ex instanceof UnknownHostException){
                                        message = resources.getString(R.string.sdk7477_unknownhost_exception);
                                } else{
                                        message = ex.getMessage();
                                }
                                // This path never parses a reply, so retCode is normally still -1
                                // and callers see -1 for network-level failures.
                                callback.onError(retCode, message);
                        }
                }, false);
        }

        /**
         * Intentionally empty: this class only fetches status and never stores it.
         */
        @Override
        public void save(@NonNull StatusInfo data) {
        }
}
