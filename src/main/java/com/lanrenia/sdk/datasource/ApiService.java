/*
 * Sends the SDK's HTTP calls to the game server through RequestManager and turns each JSON reply
 * into a model object for an ApiCallbacks callback. Each public request method builds a parameter
 * map that starts with the app id read from preferences at construction, signs it with the app key
 * in four of the seven calls, and passes an anonymous RequestManager.Callback. That callback
 * parses the common envelope of ret, msg and data: ret 0 goes to the caller's onSuccess, while any
 * other value, including a ret that cannot be read, goes to onError. Transport failures become
 * localized text through toErrorMessage. One shared instance comes from getInstance and is dropped
 * by reset.
 */
package com.lanrenia.sdk.datasource;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;

import com.lanrenia.sdk.R;
import com.lanrenia.sdk.util.Preconditions;
import com.lanrenia.sdk.exception.MissingParameterException;
import com.lanrenia.sdk.exception.NetworkException;
import com.lanrenia.sdk.exception.ServerException;
import com.lanrenia.sdk.exception.TimeoutException;
import com.lanrenia.sdk.data.model.CoinInfo;
import com.lanrenia.sdk.data.model.EmptyInfo;
import com.lanrenia.sdk.data.model.OrderInfo;
import com.lanrenia.sdk.data.model.OrderInfoFromSP;
import com.lanrenia.sdk.data.model.PayTagInfo;
import com.lanrenia.sdk.data.model.StatusInfo;
import com.lanrenia.sdk.data.model.UpgradeInfo;
import com.lanrenia.sdk.storage.PreferenceStore;
import com.lanrenia.sdk.helper.CommonUtils;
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
 * Implementing of interface for request's APIs of the SDK.
 */

public class ApiService implements ApiCallbacks {

    /**
     * The single shared instance; getInstance creates it on first use and reset clears it, so the
     * next call builds a fresh one.
     */
    private static ApiService instance = null;

    /**
     * Read once from preferences in the constructor and sent as the app id in every request; it
     * stays fixed for the life of this instance.
     */
    private final String appId;
    /**
     * Also read once at construction; used only as the key argument to CommonUtils.sign and never
     * put into a request map itself.
     */
    private final String appKey;
    /**
     * Holds the stored credentials, and getPayTags writes the last successful pay tags here.
     */
    private PreferenceStore preferences;
    /**
     * Used to look up the localized error texts returned to callers.
     */
    private Resources resources;

    private boolean paused = false;

    /**
     * Needs a non-null context. It opens the SDK preference file and takes the app's resources
     * before reading the two credentials, so those keys must be stored before the first
     * getInstance call.
     */
    private ApiService(@NonNull Context context) {
        Preconditions.checkNotNull(context);
        preferences = new PreferenceStore(context, "SDK7477_PREFS");
        resources = context.getResources();
        appId = preferences.getString("7477_appid");
        appKey = preferences.getString("7477_appkey");
    }

    /**
     * Lazily builds the instance from the first context passed. Later contexts are ignored until
     * reset is called, so credentials changed in preferences are picked up only after reset.
     */
    public static ApiService getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new ApiService(context);
        }
        return instance;
    }

    /**
     * Drops the instance; the next getInstance reads app id and key from preferences again.
     */
    public static void reset() {
        instance = null;
    }

    public void pause() {
        paused = true;
    }

    /**
     * Maps a transport exception to text for the caller. The instanceof checks run in this order
     * and the first match wins, so an exception that is an instance of more than one of these
     * types gets the earliest message. Any other type falls back to its own getMessage, which may
     * be null.
     */
    private String toErrorMessage(Exception ex) {
        String message;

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

    /**
     * Check SDK game version updates when start up.
     *
     * @param versionCode: the version's code of SDK game
     * @param channel:     SDK game's package channel
     * @param callback:    If check the update successfully, it will return the version's information to you. Otherwise, call onError().
     */
    public void checkUpdate(int versionCode, String channel, @NonNull final ResultCallback<UpgradeInfo> callback) {
        // Fails fast on a null callback before any request is built.
        Preconditions.checkNotNull(callback);

        Map<String, String> params = new HashMap<>();
        params.put("appid", appId);
        // The current time in milliseconds, as a decimal string, put in before signing.
        params.put("ts", "" + System.currentTimeMillis());
        // The signature is computed while the map holds only appid and ts. versionCode and channel
        // are put afterwards, so they are never in the map that sign receives.
        params.put("sign", CommonUtils.sign(params, appKey));
        params.put("versionCode", String.valueOf(versionCode));
        params.put("channel", channel);

        // GET request; the anonymous callback below parses the reply and forwards the outcome to
        // the caller's callback.
        RequestManager.getInstance().get("https://api.gamesdk.example/index/update", params, new RequestManager.Callback() {

            // Starts at -1 and changes only once ret is read from a reply, so an onError that
            // comes before any parsed reply reports -1.
            int code = -1;

            @Override
            public void onSuccess(Object response) {
                UpgradeInfo entity = new UpgradeInfo();
                // Default text, kept if the reply fails to parse before msg is read.
                String message = resources.getString(R.string.sdk7477_json_parse_error);
                JSONObject data;
                JSONObject jo;

                try {
                    // The reply is parsed from response.toString(). A body that is not JSON throws
                    // here, which leaves code -1 and the parse-error text, so the caller gets
                    // onError(-1, that text).
                    jo = new JSONObject(response.toString());
                    code = jo.getInt("ret");
                    message = jo.getString("msg");
                    data = jo.getJSONObject("data");
                    // Data fields are read only for ret 0; for other codes the entity stays empty
                    // and is never handed out.
                    if (code == 0) {
                        entity.setAppId(data.getString("appid"));
                        entity.setAppName(data.getString("appname"));
                        entity.setPackageName(data.getString("pack"));
                        entity.setChannel(data.getString("e_name"));
                        entity.setChannelName(data.getString("channel"));
                        entity.setDownloadUrl(data.getString("download_path"));
                        entity.setCompanyName(data.getString("company_name"));
                        entity.setFileSize(data.getString("file_size"));
                        entity.setForceUpgrade(data.getInt("force_update"));
                        entity.setStatus(data.getInt("status"));
                        entity.setUpdateTime(data.getString("update_time"));
                        entity.setUpgradeContent(data.getString("update_content"));
                        entity.setVersionCode(data.getInt("version"));
                        entity.setVersionName(data.getString("version_name"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (code == 0) { // a success answer with its data incomplete is no success
                        code = -1;
                        message = resources.getString(R.string.sdk7477_json_parse_error);
                    }
                }

                if (code == 0) {
                    callback.onSuccess(message, entity);
                } else {
                    // Code 26 is logged at info and reported with an empty message, so the caller
                    // gets the code but not the server text.
                    if (code == 26) {
                        Logger.info(code + "," + message);
                        callback.onError(code, "");
                    } else {
                        // Code 35 also goes out with an empty message but is logged at warn. Every
                        // other non-zero code passes the server's msg through and is logged as an
                        // error.
                        if (code == 35) {
                            Logger.warn(code + "," + message);
                            callback.onError(code, "");
                        } else {
                            Logger.error(code + "," + message);
                            callback.onError(code, message);
                        }
                    }
                }
            }

            @Override
            public void onError(Exception ex) {
                ex.printStackTrace();
                // Passes the current code, normally -1, together with the localized text for the
                // exception.
                callback.onError(code, toErrorMessage(ex));
            }
        }, false);
    }

    /**
     * Get switch of Wap which on the SDK game server.
     *
     * @param callback: Return status's information.
     */
    public void getWapSwitch(@NonNull final ResultCallback<StatusInfo> callback) {
        Preconditions.checkNotNull(callback);

        Map<String, String> params = new HashMap<>();
        params.put("appid", appId);
        // This request carries no timestamp or signature, only the app id and the platform.
        params.put("plateform", "android");

        RequestManager.getInstance().get("https://api.gamesdk.example/pay/wapSwitch", params, new RequestManager.Callback() {

            int code = -1;
            String message = resources.getString(R.string.sdk7477_json_parse_error);

            @Override
            public void onSuccess(Object response) {
                StatusInfo entity = new StatusInfo();
                JSONObject data;
                JSONObject jo;

                try {
                    // The raw reply is logged at debug level before parsing.
                    Logger.debug(response.toString());
                    jo = new JSONObject(response.toString());
                    code = jo.getInt("ret");
                    message = jo.getString("msg");
                    data = jo.getJSONObject("data");
                    if (code == 0) {
                        entity.setStatus(data.getInt("status"));
                    }
                } catch (JSONException e) {
                    // Here and in the later methods a JSONException leaves code as it was. If ret
                    // was 0 but a later field is missing, the reply still goes to onSuccess with
                    // the fields set so far; for example, ret 0 with no data object gives
                    // onSuccess with an empty StatusInfo.
                    e.printStackTrace();
                }

                if (code == 0) {
                    callback.onSuccess(message, entity);
                } else {
                    Logger.error(code + "," + message);
                    callback.onError(code, message);
                }
            }

            @Override
            public void onError(Exception ex) {
                ex.printStackTrace();
                callback.onError(code, toErrorMessage(ex));
            }
        }, false);
    }

    /**
     * Get the payment tags of the platform and stores them in the preferences.
     *
     * @param callback: Return tags of the WeChat, Alipay and bank card payments.
     */
    public void getPayTags(@NonNull final ResultCallback<PayTagInfo> callback) {
        Preconditions.checkNotNull(callback);

        Map<String, String> params = new HashMap<>();
        params.put("appid", appId);
        params.put("plateform", "android");
        // A fixed version value is sent with this request.
        params.put("version", "2.1.2");

        RequestManager.getInstance().get("https://api.gamesdk.example/pay/getPayTag", params, new RequestManager.Callback() {

            int code = -1;
            String message = resources.getString(R.string.sdk7477_json_parse_error);

            @Override
            public void onSuccess(Object response) {
                PayTagInfo entity = new PayTagInfo();
                JSONObject jo;
                JSONObject data;

                try {
                    jo = new JSONObject(response.toString());
                    code = jo.getInt("ret");
                    message = jo.getString("msg");
                    // Data is read before ret is checked, so a non-zero reply without a data
                    // object throws here after code and message are already set; the caller still
                    // gets onError with the server's code and msg.
                    data = jo.getJSONObject("data");
                    if (code == 0) {
                        entity.setWechat(data.getString("weixin"));
                        entity.setAlipay(data.getString("alipay"));
                        entity.setBankCard(data.getString("bankcard"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (code == 0) {
                    // The tags are written to preferences as entity.toString(), only on success
                    // and before the caller's onSuccess runs.
                    preferences.putString("7477_payTag", entity.toString());
                    callback.onSuccess(message, entity);
                } else {
                    Logger.error(code + "," + message);
                    callback.onError(code, message);
                }
            }

            @Override
            public void onError(Exception ex) {
                ex.printStackTrace();
                callback.onError(code, toErrorMessage(ex));
            }
        }, false);
    }

    /**
     * Create an order on the SDK game server.
     *
     * @param uid:      user's account id.
     * @param sid:      SDK game server's id.
     * @param paytag:   Payment channel's tag.
     * @param payWayNum Payment type.
     * @param callback: If create order successfully, i will return order's information. Otherwise, call onError().
     */
    public void createSdkOrder(String uid, String sid, OrderInfo orderInfo, String paytag,
                               String payWayNum, @NonNull final ResultCallback<OrderInfoFromSP> callback) {
        Preconditions.checkNotNull(callback);

        Map<String, String> params = new HashMap<>();
        params.put("app_id", appId);
        params.put("uid", uid);
        // The amount goes out in Java's default string form of whatever getAmount returns.
        params.put("pay_amount", "" + orderInfo.getAmount());
        params.put("server_id", sid);
        // Product name and extras are URL-encoded before they are put in the map.
        params.put("goods_name", CommonUtils.urlEncode(orderInfo.getProductName()));
        params.put("out_orderid", orderInfo.getCPOrderID());
        params.put("param", CommonUtils.urlEncode(orderInfo.getExtrasParams()));
        params.put("pay_type", paytag);
        params.put("pay_way_num", payWayNum);
        params.put("time", "" + System.currentTimeMillis());
        // Key list passed to sign together with the map; goods_name, param and pay_way_num are in
        // the request but not in this list.
        String[] order = {"uid", "pay_amount", "app_id", "server_id", "time", "pay_type", "out_orderid"};
        params.put("sign", CommonUtils.sign(params, appKey, order));

        // Sent as POST, unlike the update and pay-tag queries.
        RequestManager.getInstance().post("https://api.gamesdk.example/pay/sdkpay", params, new RequestManager.Callback() {

            int code = -1;
            String message = resources.getString(R.string.sdk7477_json_parse_error);

            @Override
            public void onSuccess(Object response) {
                OrderInfoFromSP entity = new OrderInfoFromSP();
                String json = response.toString();
                JSONObject data;
                JSONObject jo;

                try {
                    jo = new JSONObject(json);
                    code = jo.getInt("ret");
                    message = jo.getString("msg");
                    data = jo.getJSONObject("data");
                    if (code == 0) {
                        // Each optional data field is read only if its quoted key appears in the
                        // raw reply text, so an absent field keeps the entity's default instead of
                        // throwing. The test scans the whole reply, not just data, so a key that
                        // appears elsewhere but is missing from data makes getString throw and
                        // skips the remaining reads.
                        if (json.contains("\"order_id\":"))
                            entity.setOrderID(data.getString("order_id"));
                        if (json.contains("\"pay_money\":"))
                            entity.setAmount(Double.parseDouble(data.getString("pay_money")));
                        if (json.contains("\"get_coin\":"))
                            entity.setVirtualCoin(data.getString("get_coin"));
                        if (json.contains("\"orderinfo\":"))
                            entity.setOrderParam(data.getString("orderinfo"));
                        if (json.contains("\"url\":"))
                            entity.setUrl(data.getString("url"));
                        if (json.contains("\"token_id\":"))
                            entity.setTokenId(data.getString("token_id"));
                        if (json.contains("\"services\":"))
                            entity.setServices(data.getString("services"));
                        if (json.contains("\"status\":"))
                            entity.setStatus(data.getString("status"));
                        if (json.contains("\"message\":"))
                            entity.setMessage(data.getString("message"));
                        if (json.contains("\"alipayOrderInfo\":"))
                            entity.setAlipayOrderInfo(data.getString("alipayOrderInfo"));
                        if (json.contains("\"nowpayOrderInfo\":"))
                            entity.setIpaynowOrderInfo(data.getString("nowpayOrderInfo"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (code == 0) {
                    callback.onSuccess(message, entity);
                } else {
                    Logger.error(code + "," + message);
                    callback.onError(code, message);
                }
            }

            @Override
            public void onError(Exception ex) {
                ex.printStackTrace();
                callback.onError(code, toErrorMessage(ex));
            }
        }, false);
    }

    /**
     * Create a one-key order on the SDK game server and get its payment url.
     *
     * @param uid:      user's account id.
     * @param username: user's name.
     * @param sid:      SDK game server's id.
     * @param paytag:   Payment channel's tag.
     * @param payWayNum not sent with this request.
     * @param callback: If create order successfully, i will return order's information. Otherwise, call onError().
     */
    public void createOneKeyOrder(String uid, String username, String sid, OrderInfo orderInfo,
                                  String paytag, String payWayNum, @NonNull final ResultCallback<OrderInfoFromSP> callback) {
        Preconditions.checkNotNull(callback);

        Map<String, String> params = new HashMap<>();
        params.put("appid", appId);
        params.put("uid", uid);
        params.put("username", username);
        params.put("paymoney", "" + orderInfo.getAmount());
        params.put("serverid", sid);
        params.put("goodsname", CommonUtils.urlEncode(orderInfo.getProductName()));
        params.put("out_orderid", orderInfo.getCPOrderID());
        params.put("param", CommonUtils.urlEncode(orderInfo.getExtrasParams()));
        params.put("paytag", paytag);
        params.put("ts", "" + System.currentTimeMillis());
        // Key list for sign in this call; it covers every parameter except goodsname and param.
        String[] order = {"appid", "out_orderid", "paymoney", "paytag", "uid", "username", "serverid", "ts"};
        params.put("sign", CommonUtils.sign(params, appKey, order));

        // GET request whose parameter names differ from createSdkOrder: appid, paymoney, serverid
        // and ts instead of app_id, pay_amount, server_id and time.
        RequestManager.getInstance().get("https://api.gamesdk.example/pay/onekeywap_begin_pay", params, new RequestManager.Callback() {

            int code = -1;
            String message = resources.getString(R.string.sdk7477_json_parse_error);

            @Override
            public void onSuccess(Object response) {
                OrderInfoFromSP entity = new OrderInfoFromSP();
                String json = response.toString();
                JSONObject data;
                JSONObject jo;

                try {
                    jo = new JSONObject(json);
                    code = jo.getInt("ret");
                    message = jo.getString("msg");
                    data = jo.getJSONObject("data");
                    if (code == 0) {
                        // Only the payment url is read from data here.
                        entity.setUrl(data.getString("url"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (code == 0) {
                    callback.onSuccess(message, entity);
                } else {
                    Logger.error(code + "," + message);
                    callback.onError(code, message);
                }
            }

            @Override
            public void onError(Exception ex) {
                ex.printStackTrace();
                callback.onError(code, toErrorMessage(ex));
            }
        }, false);
    }

    /**
     * Get list of the coin's payment which on this platform and this game.
     *
     * @param callback: If query successfully, i will return a list of Coins' payment. Otherwise, call onError().
     */
    public void getCoinPayInfo(@NonNull final ListCallback<CoinInfo> callback) {
        Preconditions.checkNotNull(callback);

        Map<String, String> params = new HashMap<>();
        params.put("appid", appId);
        // Unsigned request carrying only the app id and the platform.
        params.put("plateform", "android");

        RequestManager.getInstance().get("https://api.gamesdk.example/payv1/coinPayInfo", params, new RequestManager.Callback() {

            int code = -1;
            String message = resources.getString(R.string.sdk7477_json_parse_error);

            @Override
            public void onSuccess(Object response) {
                // Starts empty, so a reply that fails before moneylist is read leaves nothing to
                // hand out.
                List<CoinInfo> list = new ArrayList<>();
                String json = response.toString();
                JSONObject data;
                JSONObject jo;
                JSONArray ja;

                try {
                    jo = new JSONObject(json);
                    code = jo.getInt("ret");
                    message = jo.getString("msg");
                    data = jo.getJSONObject("data");
                    if (code == 0) {
                        // Each element of moneylist becomes one CoinInfo with name, money and coin
                        // kept as strings. An empty array gives onSuccess with an empty list. An
                        // element missing one of these keys ends the loop, and the entries added
                        // before it are still in the list.
                        ja = data.getJSONArray("moneylist");
                        for (int i = 0; i < ja.length(); i++) {
                            CoinInfo entity = new CoinInfo();
                            entity.setTitle(ja.getJSONObject(i).getString("name"));
                            entity.setPrice(ja.getJSONObject(i).getString("money"));
                            entity.setCoin(ja.getJSONObject(i).getString("coin"));
                            list.add(entity);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (code == 0) {
                    callback.onSuccess(message, list);
                } else {
                    // Failures from this request are logged at warn rather than error.
                    Logger.warn(code + "," + message);
                    callback.onError(code, message);
                }
            }

            @Override
            public void onError(Exception ex) {
                ex.printStackTrace();
                callback.onError(code, toErrorMessage(ex));
            }
        }, false);
    }

    /**
     * Create an order on the SDK game server. User may pay this order by virtual currency.
     *
     * @param uid:      user's account id.
     * @param sid:      SDK game server's id.
     * @param callback: If purchases successfully, it returns the server's info text. Otherwise, call onError().
     */
    public void payByCoin(String uid, String sid, OrderInfo orderInfo, @NonNull final ResultCallback<EmptyInfo> callback) {
        Preconditions.checkNotNull(callback);

        Map<String, String> params = new HashMap<>();
        params.put("app_id", appId);
        params.put("member_uid", uid);
        params.put("server_id", sid);
        // The amount is cast to int before formatting, so a fractional amount such as 6.5 is sent
        // as "6".
        params.put("pay_amount", "" + (int) orderInfo.getAmount());
        params.put("goods_name", CommonUtils.urlEncode(orderInfo.getProductName()));
        params.put("param", CommonUtils.urlEncode(orderInfo.getExtrasParams()));
        params.put("time", "" + System.currentTimeMillis());
        // Key list for sign; goods_name and param are sent but not listed.
        String[] order = {"member_uid", "pay_amount", "app_id", "server_id", "time"};
        params.put("sign", CommonUtils.sign(params, appKey, order));

        RequestManager.getInstance().post("https://api.gamesdk.example/payv1/begin_pay_bycoin", params, new RequestManager.Callback() {

            int code = -1;
            String message = resources.getString(R.string.sdk7477_json_parse_error);

            @Override
            public void onSuccess(Object response) {
                EmptyInfo entity = new EmptyInfo();
                JSONObject data;
                JSONObject jo;

                try {
                    jo = new JSONObject(response.toString());
                    code = jo.getInt("ret");
                    message = jo.getString("msg");
                    data = jo.getJSONObject("data");
                    // Unlike the other methods, default is read whether or not ret is 0; the value
                    // reaches the caller only on success.
                    entity.setInfo(data.getString("default"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (code == 0) {
                    callback.onSuccess(message, entity);
                } else {
                    // No log entry is written for a failed coin payment.
                    callback.onError(code, message);
                }
            }

            @Override
            public void onError(Exception ex) {
                ex.printStackTrace();
                callback.onError(code, toErrorMessage(ex));
            }
        }, false);
    }
}
