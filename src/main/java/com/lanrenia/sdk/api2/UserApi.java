/*
 * Wraps account endpoints for trial login and activation, phone and username registration and
 * login, auto login, token checks, password and phone changes, and identity binding behind one
 * lazily created shared instance. Each request method builds a parameter map with appid and its
 * inputs, adds ts in all but loginByOauth, computes a sign with the app key, stores the caller's
 * callback in a field and sends a GET through RequestManager. Replies come back through one of two
 * shared listeners: userListener fills uid, username and access token into a UserInfo for
 * LoadCallback methods, and emptyListener fills data.default into an EmptyInfo for SmsCodeCallback
 * methods. autoLogin has its own listener that reads a fuller profile and saves an auth value.
 * Because the callback fields are shared, a reply goes to whichever callback of that kind was
 * stored last.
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
import com.lanrenia.sdk.data.model.EmptyInfo;
import com.lanrenia.sdk.data.model.UserInfo;
import com.lanrenia.sdk.datasource.SmsCodeSource.SmsCodeCallback;
import com.lanrenia.sdk.datasource.UserDataSource;
import com.lanrenia.sdk.storage.PreferenceStore;
import com.lanrenia.sdk.helper.CommonUtils;
import com.lanrenia.sdk.http.RequestManager;
import com.lanrenia.sdk.util.ConfigUtils;
import com.lanrenia.sdk.util.Logger;
import com.lanrenia.sdk.util.TelephonyUtil;

import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserApi implements UserDataSource{

        /**
         * Created on the first getInstance call and never reset here, so later Context arguments
         * are ignored.
         */
        private static UserApi instance;
        /**
         * appId and appKey are read once in the constructor and never reloaded, so they must be
         * stored before the first getInstance call.
         */
        private final String appId;
        private final String appKey;
        private final Resources resources;
        private final PreferenceStore prefs;
        /**
         * The first caller's Context, used for device id lookups and for ConfigUtils reads;
         * autoLogin uses its own argument instead.
         */
        private Context context;
        /**
         * Set by each LoadCallback request just before sending and read when the reply arrives; a
         * second request sent before the first reply replaces it, so both replies reach the second
         * callback.
         */
        private LoadCallback userCallback;
        /**
         * The same rule for SmsCodeCallback requests, which are read back by emptyListener.
         */
        private SmsCodeCallback emptyCallback;

        /**
         * The first Context given decides which preferences, resources and device context all
         * later requests use.
         */
        public static UserApi getInstance(@NonNull Context context) {
                if (instance == null){
                        instance = new UserApi(context);
                }
                return instance;
        }

        private UserApi(@NonNull Context context) {
                // Fails on a null Context before any field is set.
                Preconditions.checkNotNull(context);
                prefs = new PreferenceStore(context, "SDK7477_PREFS");
                resources = context.getResources();
                appId = prefs.getString("7477_appid");
                appKey = prefs.getString("7477_appkey");
                this.context = context;
        }

        /**
         * Shared by all three listeners: the first matching type in this order picks a localized
         * string, and any other exception falls back to ex.getMessage(), which may be null.
         */
        private String toErrorMessage(Exception ex){
                String message;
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
                return message;
        }

        /**
         * Does nothing and never calls the callback; the same holds for saveUser and loadUserList
         * below.
         */
        @Override
        public void loadUser(@NonNull LoadCallback callback) {
        }

        @Override
        public void saveUser(@NonNull UserInfo data) {
        }

        @Override
        public void loadUserList(@NonNull ListCallback callback) {
        }

        @Override
        public void loginTrial(String uidtrial, @NonNull LoadCallback callback) {
                Map<String, String> params = new HashMap<>();
                params.put("appid", appId);
                params.put("uid_trial", uidtrial);
                params.put("ts", System.currentTimeMillis() + "");
                // The sign covers every key already in the map, here appid, uid_trial and ts, so
                // keys must be added before this call to be covered.
                params.put("sign", CommonUtils.sign(params, appKey));
                // The callback is stored before the request starts, so userListener finds it even
                // when the reply arrives quickly.
                userCallback = callback;
                RequestManager.getInstance().get("https://api.gamesdk.example/members/trial", params, userListener, false);
        }

        @Override
        public void loginTrialByPhone(String uidtrial, String phone, String code, String prinfo, @NonNull LoadCallback callback) {
                Map<String, String> params = new HashMap<>();
                params.put("appid", appId);
                params.put("uid_trial", uidtrial);
                params.put("phone", phone);
                params.put("code", code);
                params.put("pr_info", prinfo);
                params.put("ts", System.currentTimeMillis() + "");
                params.put("sign", CommonUtils.sign(params, appKey));
                userCallback = callback;
                RequestManager.getInstance().get("https://api.gamesdk.example/members/activeByPhonePwd", params, userListener, false);
        }

        @Override
        public void loginTrialByUsername(String uidtrial, String username, String prinfo, @NonNull LoadCallback callback) {
                Map<String, String> params = new HashMap<>();
                params.put("appid", appId);
                params.put("username", username);
                params.put("pr_info", prinfo);
                params.put("uid_trial", uidtrial);
                params.put("ts", System.currentTimeMillis() + "");
                params.put("sign", CommonUtils.sign(params, appKey));
                userCallback = callback;
                RequestManager.getInstance().get("https://api.gamesdk.example/members/active", params, userListener, false);
        }

        @Override
        public void loginTrialWithIdentity(String uidtrial, String username, String prinfo, String idcard, String realname, @NonNull LoadCallback callback) {
                Map<String, String> params = new HashMap<>();
                params.put("appid", appId);
                params.put("username", username);
                params.put("pr_info", prinfo);
                params.put("uid_trial", uidtrial);
                params.put("idcard", idcard);
                params.put("ts", System.currentTimeMillis() + "");
                params.put("sign", CommonUtils.sign(params, appKey));
                params.put("realname", realname);
                userCallback = callback;
                RequestManager.getInstance().get("https://api.gamesdk.example/members/activeByRealname", params, userListener, false);
        }

        @Override
        public void registerByPhone(String phone, String code, String prinfo, @NonNull LoadCallback callback) {
                Map<String, String> params = new HashMap<>();
                params.put("appid", appId);
                params.put("phone", phone);
                params.put("code", code);
                // TelephonyUtil reads the id from the first caller's Context held in the context
                // field.
                params.put("device", TelephonyUtil.getDeviceId(context));
                params.put("pr_info", prinfo);
                params.put("ts", System.currentTimeMillis() + "");
                params.put("sign", CommonUtils.sign(params, appKey));
                userCallback = callback;
                RequestManager.getInstance().get("https://api.gamesdk.example/members/registerByPhone", params, userListener, false);
        }

        @Override
        public void loginByPhoneCode(String phone, String code, @NonNull LoadCallback callback) {
                Map<String, String> params = new HashMap<>();
                params.put("appid", appId);
                params.put("phone", phone);
                params.put("code", code);
                params.put("device", TelephonyUtil.getDeviceId(context));
                params.put("ts", System.currentTimeMillis() + "");
                params.put("sign", CommonUtils.sign(params, appKey));
                userCallback = callback;
                RequestManager.getInstance().get("https://api.gamesdk.example/members/loginByPhone", params, userListener, false);
        }

        @Override
        public void loginByPhonePassword(String phone, String prinfo, @NonNull LoadCallback callback) {
                Map<String, String> params = new HashMap<>();
                params.put("appid", appId);
                params.put("phone", phone);
                params.put("pr_info", prinfo);
                params.put("device", TelephonyUtil.getDeviceId(context));
                params.put("ts", System.currentTimeMillis() + "");
                params.put("sign", CommonUtils.sign(params, appKey));
                userCallback = callback;
                RequestManager.getInstance().get("https://api.gamesdk.example/members/phonePwdLogin", params, userListener, false);
        }

        @Override
        public void registerByUsername(String username, String prinfo, @NonNull LoadCallback callback) {
                Map<String, String> params = new HashMap<>();
                params.put("appid", appId);
                params.put("username", username);
                params.put("device", TelephonyUtil.getDeviceId(context));
                // need_check is added only when config CHECK_CODE is "1001", which is also the
                // default when the key is absent; with CHECK_CODE "1002" the key is left out. In
                // both cases it is set before the sign, so it is covered by it.
                if (ConfigUtils.getString(context,"CHECK_CODE","1001").equals("1001")){
                        params.put("need_check", "1");
                }
                params.put("pr_info",prinfo);
                params.put("ts", System.currentTimeMillis() + "");
                params.put("sign", CommonUtils.sign(params, appKey));
                userCallback = callback;
                RequestManager.getInstance().get("https://api.gamesdk.example/index/register", params, userListener, false);
        }

        @Override
        public void registerWithIdentity(String username, String prinfo, String idcard, String realname, @NonNull LoadCallback callback) {
                Map<String, String> params = new HashMap<>();
                params.put("appid", appId);
                params.put("username", username);
                params.put("pr_info", prinfo);
                params.put("idcard", idcard);
                params.put("ts", System.currentTimeMillis() + "");
                params.put("sign", CommonUtils.sign(params, appKey));
                params.put("realname", realname);
                userCallback = callback;
                RequestManager.getInstance().get("https://api.gamesdk.example/members/registerByRealname", params, userListener, false);
        }

        @Override
        public void loginByUsernamePassword(String username, String prinfo, @NonNull LoadCallback callback) {
                Map<String, String> params = new HashMap<>();
                params.put("appid", appId);
                params.put("username", username);
                params.put("pr_info", prinfo);
                params.put("device",TelephonyUtil.getDeviceId(context));
                // A fixed flag sent as "1" on every call and covered by the sign.
                params.put("no_reg", "1");
                params.put("ts", System.currentTimeMillis() + "");
                params.put("sign", CommonUtils.sign(params, appKey));
                userCallback = callback;
                RequestManager.getInstance().get("https://api.gamesdk.example/index/login", params, userListener, false);
        }

        @Override
        public void loginByOauth(String username, String prinfo, @NonNull LoadCallback callback) {
                Map<String, String> params = new HashMap<>();
                params.put("appid", appId);
                params.put("username", username);
                params.put("sign", CommonUtils.sign(params, appKey));
                userCallback = callback;
                RequestManager.getInstance().get("https://api.gamesdk.example/index/oneKeyRegister", params, userListener, false);
        }

        @Override
        public void autoLogin(Context context, String username, @NonNull LoadCallback callback) {
                Map<String, String> params = new HashMap<>();
                params.put("appid", appId);
                params.put("username", username);
                params.put("ts", System.currentTimeMillis() + "");
                params.put("sign", CommonUtils.sign(params, appKey));
                userCallback = callback;
                RequestManager.getInstance().get("https://api.gamesdk.example/members/index", params, new RequestManager.Callback() {

                        // Fresh per call and -1 by default, so an unparsable reply or a transport
                        // failure reports -1.
                        int retCode = -1;

                        @Override
                        public void onSuccess(Object response) {
                                String message = resources.getString(R.string.sdk7477_json_parse_error);
                                UserInfo entity = new UserInfo();
                                try {
                                        JSONObject jo = new JSONObject(response.toString());
                                        retCode = jo.getInt("ret");
                                        message = jo.getString("msg");
                                        if(retCode == 0) {
                                                // data is read only for ret 0, so an error reply
                                                // without data still reports the server's code and
                                                // message.
                                                JSONObject data = jo.getJSONObject("data");

                                                // Written through autoLogin's own context argument
                                                // before any profile field is read, so the auth
                                                // value is saved even if a later field is missing
                                                // and the reply then ends as a parse failure.
                                                ConfigUtils.putString(context,"USER_AUTH",data.getString("auth"));

                                                entity.setUserID(data.getString("uid"));
                                                entity.setUserName(data.getString("username"));
                                                entity.setNickname(data.getString("nickname"));
                                                entity.setPhone(data.getString("phone"));
                                                // getInt accepts numbers or numeric text; other
                                                // values throw and turn the whole reply into a parse
                                                // failure.
                                                entity.setValidatePhone(data.getInt("phone_status"));
                                                entity.setBirthday(data.getString("birthday"));
                                                entity.setGender(data.getString("gender"));
                                                entity.setIdCard(data.getString("id_card"));
                                                entity.setRealname(data.getString("realname"));
                                                entity.setShowname(data.getString("show_name"));
                                                entity.setMoney(data.getInt("money"));
                                                entity.setPwdset(data.getInt("pwd_set"));
                                        }
                                } catch (JSONException e) {
                                        if(retCode == 0) { // 成功应答的数据缺字段或类型不对: 按解析失败回调
                                                retCode = -1;
                                                message = resources.getString(R.string.sdk7477_json_parse_error);
                                        }
                                }
                                // Each reply leads to exactly one of these two calls on the shared
                                // callback.
                                if(retCode == 0) {
                                        userCallback.onDataLoaded(message, entity);
                                }else{
                                        Logger.error(retCode + "," + message);
                                        userCallback.onDataNotAvailable(retCode, message);
                                }
                        }

                        @Override
                        public void onError(Exception ex) {
                                ex.printStackTrace();
                                // Nothing was parsed on this path, so retCode is still -1.
                                userCallback.onDataNotAvailable(retCode, toErrorMessage(ex));
                        }
                }, false);
        }

        @Override
        public void loginByAccessToken(String username, String accessToken, @NonNull SmsCodeCallback callback) {
                Map<String, String> params = new HashMap<>();
                params.put("appid", appId);
                params.put("username", username);
                params.put("access_token", accessToken);
                params.put("ts", System.currentTimeMillis() + "");
                params.put("sign", CommonUtils.sign(params, appKey));
                emptyCallback = callback;
                RequestManager.getInstance().get("https://api.gamesdk.example/members/checkLoginToken", params, emptyListener, false);
        }

        @Override
        public void setPassword(String phone, String prinfo, @NonNull SmsCodeCallback callback) {
                // Fails before anything is built or sent when callback is null.
                Preconditions.checkNotNull(callback);
                Map<String, String> params = new HashMap<>();
                params.put("appid", appId);
                params.put("phone",phone);
                params.put("pr_info",prinfo);
                params.put("ts",System.currentTimeMillis() + "");
                params.put("sign",CommonUtils.sign(params,appKey));
                emptyCallback = callback;
                // The reply goes through emptyListener to the callback that was just stored.
                RequestManager.getInstance().get("https://api.gamesdk.example/members/setPassword",params,emptyListener,false);
        }

        @Override
        public void bindPhoneSms(String username, String phone, String code, @NonNull SmsCodeCallback callback) {
                Preconditions.checkNotNull(callback);
                Map<String, String> params = new HashMap<>();
                params.put("appid", appId);
                params.put("username",username);
                params.put("phone",phone);
                params.put("code",code);
                params.put("ts",System.currentTimeMillis() + "");
                params.put("sign",CommonUtils.sign(params,appKey));
                emptyCallback = callback;
                // Binds the phone to a username, whereas changeBoundPhoneSms below keys by uid.
                RequestManager.getInstance().get("https://api.gamesdk.example/members/bind_phonev1",params,emptyListener,false);
        }

        @Override
        public void changeBoundPhoneSms(String uid, String phone, String code, @NonNull SmsCodeCallback callback) {
                Preconditions.checkNotNull(callback);
                Map<String, String> params = new HashMap<>();
                params.put("appid", appId);
                params.put("uid",uid);
                params.put("phone",phone);
                params.put("code",code);
                params.put("ts",System.currentTimeMillis() + "");
                params.put("sign",CommonUtils.sign(params,appKey));
                emptyCallback = callback;
                RequestManager.getInstance().get("https://api.gamesdk.example/members/resetPhone",params,emptyListener,false);
        }

        @Override
        public void resetPassword(String username, String prinfo, @NonNull SmsCodeCallback callback) {
                Preconditions.checkNotNull(callback);
                Map<String, String> params = new HashMap<>();
                params.put("appid", appId);
                params.put("username",username);
                params.put("pr_info",prinfo);
                params.put("ts",System.currentTimeMillis() + "");
                params.put("sign",CommonUtils.sign(params,appKey));
                emptyCallback = callback;
                // Sends the username with pr_info and the sign, and the reply comes back through
                // emptyListener.
                RequestManager.getInstance().get("https://api.gamesdk.example/members/reset_pwd",params,emptyListener,false);
        }

        @Override
        public void changePassword(String username, String prinfo, String newPrinfo, @NonNull SmsCodeCallback callback) {
                Preconditions.checkNotNull(callback);
                Map<String, String> params = new HashMap<>();
                params.put("appid", appId);
                params.put("username",username);
                params.put("pr_info",prinfo);
                params.put("pr_info_y",newPrinfo);
                // Both keys carry the same newPrinfo value, and both are covered by the sign.
                params.put("pr_info_qr",newPrinfo);
                params.put("ts",System.currentTimeMillis() + "");
                params.put("sign",CommonUtils.sign(params,appKey));
                emptyCallback = callback;
                RequestManager.getInstance().get("https://api.gamesdk.example/members/update_pwd",params,emptyListener,false);
        }

        @Override
        public void bindIdentity(String uid, String idcard, String realname, @NonNull SmsCodeCallback callback) {
                // Fails before anything is sent when callback is null.
                Preconditions.checkNotNull(callback);
                Map<String, String> params = new HashMap<>();
                params.put("appid", appId);
                params.put("uid",uid);
                params.put("idcard",idcard);
                params.put("ts",System.currentTimeMillis() + "");
                params.put("sign",CommonUtils.sign(params,appKey));
                params.put("realname",realname);
                emptyCallback = callback;
                RequestManager.getInstance().get("https://api.gamesdk.example/members/bindIdcard",params,emptyListener,false);
        }

        /**
         * One instance shared by every LoadCallback method except autoLogin; on success it fills
         * only uid, username and access_token. Its retCode field lives across replies, which is
         * why both entry points reset it.
         */
        private RequestManager.Callback userListener = new RequestManager.Callback() {

                int retCode = -1;

                @Override
                public void onSuccess(Object response) {
                        retCode = -1; // 每次应答重新取, 不沿用上一次请求的 code
                        String message = resources.getString(R.string.sdk7477_json_parse_error);
                        UserInfo entity = new UserInfo();
                        try {
                                JSONObject jo = new JSONObject(response.toString());
                                retCode = jo.getInt("ret");
                                message = jo.getString("msg");
                                // data is read before ret is checked, so an error reply without
                                // data throws here, but retCode stays non-zero:
                                // {"ret":2,"msg":"m"} gives onDataNotAvailable(2, "m").
                                JSONObject data = jo.getJSONObject("data");
                                if (retCode == 0){
                                        entity.setUserID(data.getString("uid"));
                                        entity.setUserName(data.getString("username"));
                                        entity.setAccessToken(data.getString("access_token"));
                                }
                        } catch (JSONException e) {
                                e.printStackTrace();
                                if (retCode == 0) { // 成功应答的数据缺字段或类型不对: 按解析失败回调
                                        retCode = -1;
                                        message = resources.getString(R.string.sdk7477_json_parse_error);
                                }
                        }
                        // Delivered to whatever userCallback holds when the reply arrives.
                        if(retCode == 0) {
                                userCallback.onDataLoaded(message, entity);
                        }else{
                                // Failures are logged as "code,message" before they are reported.
                                Logger.error(retCode + "," + message);
                                userCallback.onDataNotAvailable(retCode, message);
                        }
                }

                @Override
                public void onError(Exception ex) {
                        ex.printStackTrace();
                        retCode = -1; // 请求失败没有服务端的 code, 不沿用上一次请求的
                        userCallback.onDataNotAvailable(retCode,toErrorMessage(ex));
                }

        };

        /**
         * One instance shared by all SmsCodeCallback methods; its retCode field lives across
         * replies and is reset at both entry points.
         */
        private RequestManager.Callback emptyListener = new RequestManager.Callback() {

                int retCode = -1;

                @Override
                public void onSuccess(Object response) {
                        retCode = -1; // 每次应答重新取, 不沿用上一次请求的 code
                        EmptyInfo entity = new EmptyInfo();
                        String message = resources.getString(R.string.sdk7477_json_parse_error);
                        try {
                                JSONObject jo = new JSONObject(response.toString());
                                retCode = jo.getInt("ret");
                                message = jo.getString("msg");
                                JSONObject data = jo.getJSONObject("data");
                                if (retCode == 0){
                                        // Only data.default is kept:
                                        // {"ret":0,"msg":"ok","data":{"default":"x"}} gives
                                        // onSuccess("ok", info "x").
                                        entity.setInfo(data.getString("default"));
                                }
                        } catch (JSONException e) {
                                e.printStackTrace();
                                if (retCode == 0) { // 成功应答的数据缺字段或类型不对: 按解析失败回调
                                        retCode = -1;
                                        message = resources.getString(R.string.sdk7477_json_parse_error);
                                }
                        }
                        if(retCode == 0) {
                                emptyCallback.onSuccess(message,entity);
                        }else{
                                // Unlike userListener, failures here are not logged.
                                emptyCallback.onError(retCode, message);
                        }
                }

                @Override
                public void onError(Exception ex) {
                        ex.printStackTrace();
                        retCode = -1; // 请求失败没有服务端的 code, 不沿用上一次请求的
                        // Delivered to whatever emptyCallback holds at this moment, with the
                        // mapped message.
                        emptyCallback.onError(retCode,toErrorMessage(ex));
                }

        };
}
