/*
 * Loads the app's switch settings from an init endpoint and passes them to a SwitchCallback. One
 * lazily created shared instance holds the app id, key and resources read from the first Context.
 * load sends only appid and a fixed plateform value, with no timestamp or sign, then runs the
 * reply's "data" field through Base64Encoder.decrypt and parses the result as a second JSON
 * object. A per-call anonymous callback turns each reply or transport exception into one call of
 * onSuccess or onError. save does nothing.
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
import com.lanrenia.sdk.data.model.SwitchInfo;
import com.lanrenia.sdk.datasource.SwitchDataSource;
import com.lanrenia.sdk.storage.PreferenceStore;
import com.lanrenia.sdk.digest.Base64Encoder;
import com.lanrenia.sdk.http.RequestManager;
import com.lanrenia.sdk.util.Logger;

import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SwitchApi implements SwitchDataSource{

        /**
         * Created on the first getInstance call and never reset here; later Context arguments are
         * ignored.
         */
        private static SwitchApi instance;

        private final String appId, appKey;
        /**
         * Kept so that localized messages can be looked up inside the asynchronous callbacks.
         */
        private Resources resources;
        private PreferenceStore prefs;

        /**
         * The first Context given decides which preferences and resources every later load uses.
         */
        public static SwitchApi getInstance(@NonNull Context context) {
                if (instance == null){
                        instance = new SwitchApi(context);
                }
                return instance;
        }

        private SwitchApi(@NonNull Context context) {
                // Fails on a null Context before any field is set.
                Preconditions.checkNotNull(context);
                // The same preference file name the status and user APIs read, so all three share
                // one stored app id.
                prefs = new PreferenceStore(context, "SDK7477_PREFS");
                resources = context.getResources();
                // Captured once into final fields; the id must already be stored before the first
                // getInstance call.
                appId = prefs.getString("7477_appid");
                appKey = prefs.getString("7477_appkey");
        }

        @Override
        public void load(@NonNull final SwitchCallback callback) {
                // With no ts or sign, the query is identical on every call: appid plus
                // plateform=android.
                Map<String, String> params = new HashMap<>();
                params.put("appid", appId);
                params.put("plateform", "android");

                // A new anonymous callback per load, so message and retCode start fresh for each
                // request.
                RequestManager.getInstance().get("https://api.gamesdk.example/v1/app/init", params, new RequestManager.Callback() {

                        String message;
                        // Starts at -1, so a reply that cannot be parsed, or that lacks "ret",
                        // ends in onError with -1.
                        int retCode = -1;

                        @Override
                        public void onSuccess(Object response) {
                                // Used only if parsing fails before "msg" is read.
                                message = resources.getString(R.string.sdk7477_json_parse_error);
                                SwitchInfo entity = new SwitchInfo();
                                try {
                                        JSONObject jo = new JSONObject(response.toString());
                                        // ret and msg are read before data is decrypted, so a
                                        // later failure leaves the server's code and text in
                                        // place.
                                        retCode = jo.getInt("ret");
                                        message = jo.getString("msg");
                                        // the "data" field arrives encrypted
                                        String data = Base64Encoder.decrypt("YOUR_16_BYTE_KEY", jo.getString("data"));
                                        Logger.info(data);
                                        // The decrypted text must itself be a JSON object;
                                        // otherwise JSONException sends control to the catch.
                                        JSONObject switches = new JSONObject(data);
                                        // Values are copied only for ret 0; each getString throws
                                        // if its key is missing, which stops the copying at that
                                        // key.
                                        if(retCode == 0) {
                                                // Android's org.json getString returns non-string
                                                // values as text, so a numeric 1 arrives here as
                                                // "1".
                                                entity.setLoginStatus(switches.getString("login_fcm"));
                                                entity.setRgtStatus(switches.getString("regster_fcm"));
                                                entity.setPayStatus(switches.getString("pay_fcm"));
                                                entity.setActiveStatus(switches.getString("active_fcm"));
                                                entity.setIdcardStatus(switches.getString("default_idcard_fcm"));
                                                entity.setVirCoinStatus(switches.getString("coin_status"));
                                                entity.setPayWayStatus(switches.getString("pay_type"));
                                                entity.setGiftbagWayStatus(switches.getString("get_card_way"));
                                        }
                                } catch (JSONException e) {
                                        // retCode keeps whatever was read before the failure; for
                                        // example ret 5 with an undecodable data field still gives
                                        // onError(5, msg).
                                        e.printStackTrace();
                                }
                                // Each reply leads to exactly one of the two calls.
                                if(retCode == 0) {
                                        callback.onSuccess(message, entity);
                                }else{
                                        // Failures are logged at warning level as "code,message".
                                        Logger.warn(retCode + "," + message);
                                        callback.onError(retCode, message);
                                }
                        }

                        @Override
                        public void onError(Exception ex) {
                                ex.printStackTrace();
                                // Types are tested in this order and the first match wins; the
                                // fallback ex.getMessage() may be null.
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
                                // here.
                                callback.onError(retCode, message);
                        }
                }, false);
        }

        /**
         * Intentionally empty: switches are only fetched, never stored by this class.
         */
        @Override
        public void save(@NonNull SwitchInfo data) {
        }
}
