/*
 * Requests and verifies SMS codes for an account through signed GET requests. Both request methods
 * build the same base parameters (app id, username, the type flag and a timestamp, plus the code
 * when verifying) and sign them with the app key. Each then stores the caller's callback in a
 * shared field and passes the single shared responseHandler to RequestManager. The handler parses
 * the JSON reply and reports success only when ret is 0. App id and key are read from preferences
 * once, when the singleton is built.
 */
package com.lanrenia.sdk.datasource;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;

import com.lanrenia.sdk.R;
import com.lanrenia.sdk.util.Preconditions;
import com.lanrenia.sdk.data.model.EmptyInfo;
import com.lanrenia.sdk.helper.CommonUtils;
import com.lanrenia.sdk.http.RequestManager;
import com.lanrenia.sdk.storage.PreferenceStore;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SmsCodeRepository implements SmsCodeSource {

    private static SmsCodeRepository instance = null;

    private final String appId;

    private final String appKey;

    private PreferenceStore prefs;

    /**
     * Holds the callback of the most recent request, and responseHandler reports to whichever
     * callback is stored when a reply arrives.
     */
    private SmsCodeCallback callback;

    private Resources resources;

    private SmsCodeRepository(@NonNull Context context) {
        Preconditions.checkNotNull(context);
        prefs = new PreferenceStore(context, "SDK7477_PREFS");
        resources = context.getResources();
        // Both values are read only here, so values written to preferences later take effect only
        // after clearInstance and a new getInstance.
        appId = prefs.getString("7477_appid");
        appKey = prefs.getString("7477_appkey");
    }

    public static SmsCodeRepository getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new SmsCodeRepository(context);
        }
        return instance;
    }

    public static void clearInstance() {
        instance = null;
    }

    public void requestSmsCode(String account, int type, @NonNull final SmsCodeCallback callback) {

        Preconditions.checkNotNull(callback);

        Map<String, String> params = new HashMap<>();
        params.put("appid", appId);
        params.put("username", account);
        // Numbers are sent as decimal strings, so type 1 becomes "1" and the timestamp is
        // milliseconds since the epoch.
        params.put("is_phone", type + "");
        params.put("ts", System.currentTimeMillis() + "");

        // The signature is computed before it is added, so it covers only the other parameters.
        params.put("sign", CommonUtils.sign(params, appKey));

        this.callback = callback;
        RequestManager.getInstance().get("https://api.sdk.example/index/sendMsmCodeByUser", params, responseHandler,false);
    }

    public void verifySmsCode(String account, int type, String smsCode, @NonNull final SmsCodeCallback callback) {

        Preconditions.checkNotNull(callback);

        Map<String, String> params = new HashMap<>();
        params.put("appid", appId);
        params.put("username", account);
        params.put("is_phone", type + "");
        params.put("code", smsCode);
        params.put("ts", System.currentTimeMillis() + "");

        params.put("sign", CommonUtils.sign(params, appKey));

        this.callback = callback;
        RequestManager.getInstance().get("https://api.sdk.example/index/checkMsmCodeByUser", params, responseHandler,false);

    }

    private RequestManager.Callback responseHandler = new RequestManager.Callback() {

        // This field lives in the shared handler, so onError reports whatever value the last
        // onSuccess left, or -1 if none has run.
        int resultCode = -1;
        @Override
        public void onSuccess(Object response) {

            resultCode = -1; // not the code of an earlier answer
            EmptyInfo entity = new EmptyInfo();
            // The parse-error text stays the message if the reply is not valid JSON or fails
            // before msg is read. A reply with ret 0 and msg but no data object still reports
            // success, with the entity's info unset.
            String message =resources.getString(R.string.sdk7477_json_parse_error);
            try {
                final JSONObject jo = new JSONObject(response.toString());
                resultCode = jo.getInt("ret");
                message = jo.getString("msg");
                JSONObject data = jo.getJSONObject("data");
                entity.setInfo(data.getString("default"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Any nonzero ret goes to onError, including the -1 left by a failed parse.
            if(resultCode==0) {
                callback.onSuccess(message, entity);
            } else {
                callback.onError(resultCode, message);
            }
        }

        @Override
        public void onError(Exception ex) {
            ex.printStackTrace();
            callback.onError(resultCode, ex.getMessage());
        }

    };

}
