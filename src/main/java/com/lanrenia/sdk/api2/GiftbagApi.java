/*
 * Loads the gift-bag list for a user and server id through a signed GET request and returns it as
 * GiftbagInfo items. The lazily created single instance reads the app id and key once from the
 * shared SDK preferences. Each load builds a fresh anonymous listener, so its code field starts at
 * -1 for every request. The listener turns each element of the data array into an item, gives it
 * an id hashed from the card type id and app id, and builds a detail URL for it. It reports
 * success only for a ret of 0 with at least one item, and maps transport failures to localized
 * strings through getErrorMessage.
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
import com.lanrenia.sdk.datasource.GiftbagDataSource;
import com.lanrenia.sdk.data.model.GiftbagInfo;
import com.lanrenia.sdk.storage.PreferenceStore;
import com.lanrenia.sdk.digest.Md5Util;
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
 * Description:礼包
 */
public class GiftbagApi implements GiftbagDataSource {

    private final String appId;
    private final String appKey;
    private static GiftbagApi sharedInstance;
    private Resources resources;
    private PreferenceStore prefs;

    /**
     * Creates the instance on the first call only; the Contexts passed on later calls are not
     * used.
     */
    public static GiftbagApi getInstance(@NonNull Context context) {
        if (GiftbagApi.sharedInstance == null) {
            GiftbagApi.sharedInstance = new GiftbagApi(context);
        }
        return GiftbagApi.sharedInstance;
    }

    private GiftbagApi(@NonNull Context context) {
        Preconditions.checkNotNull(context);

        prefs = new PreferenceStore(context, "SDK7477_PREFS");
        resources = context.getResources();

        appId = prefs.getString("7477_appid");
        appKey = prefs.getString("7477_appkey");
    }

    @Override
    public void save(@NonNull GiftbagInfo data) {

    }

    /**
     * Checks the types in this order, and the first match picks the string; an exception of none
     * of these types yields its own getMessage(), which may be null.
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

    /**
     * 获取礼包列表
     */
    @Override
    public void load(String uid, String sid, @NonNull final GiftbagCallback callback) {

        Map<String, String> params = new HashMap<>();
        params.put("appid", appId);
        params.put("uid", uid);
        params.put("sid", sid);
        params.put("ts", "" + System.currentTimeMillis());
        // Computed from the four entries put so far, so an entry put afterwards would not be part
        // of the signing input.
        params.put("sign", CommonUtils.sign(params, appKey));

        RequestManager.getInstance().get("https://api.gamesdk.example/members/get_libao", params, new RequestManager.Callback() {

            // Stays -1 until a reply is parsed, so a transport failure reaches the caller's
            // onError with -1.
            int code = -1;

            @Override
            public void onSuccess(Object response) {

                String message = resources.getString(R.string.sdk7477_json_parse_error);
                List<GiftbagInfo> entitys = new ArrayList<>();

                try {
                    JSONObject jo = new JSONObject(response.toString());

                    // 1、获取数据
                    code = jo.getInt("ret");
                    message = jo.getString("msg");
                    // data must be an array even in error replies. If it is missing, the catch
                    // keeps the server's non-zero ret and msg, or turns a ret of 0 into a parse
                    // error.
                    JSONArray ja = jo.getJSONArray("data");

                    if (code == 0) {
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject data = ja.getJSONObject(i);

                            GiftbagInfo entity = new GiftbagInfo();

                            entity.setName(data.getString("name"));
                            entity.setContent(data.getString("card_content"));
                            entity.setIconUrl(data.getString("logo"));
                            entity.setTypeId(data.getString("card_type_id"));
                            entity.setTypeName(data.getString("card_type_name"));
                            entity.setAppid(data.getString("aid"));
                            entity.setAppname(data.getString("appname"));
                            entity.setSid(data.getString("sid"));
                            entity.setRemain(data.getInt("remain"));
                            entity.setHasGet(data.getInt("has_get"));
                            // card_num is read only when has_get is 1, so items that have not been
                            // claimed need no such field.
                            if (entity.getHasGet() == 1) {
                                entity.setCardCode(data.getString("card_num"));
                            }
                            // The id is the MD5 of the card type id followed by the app id. For
                            // example, type 12 with app 34 hashes the text 1234, so the same card
                            // type and app always give the same id.
                            entity.setId(Md5Util.md5(entity.getTypeId() + appId));
                            String detail_url = "https://api.gamesdk.example/v1/card/detail"
                                    + "?appid="
                                    + appId
                                    + "&card_type_id="
                                    + entity.getTypeId();
                            entity.setDetailUrl(detail_url);
                            entitys.add(entity);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (code == 0) { // 成功应答里某个礼包缺字段或类型不对: 按解析失败回调
                        code = -1;
                        message = resources.getString(R.string.sdk7477_json_parse_error);
                    }
                }

                if (code == 0) {
                    // A ret of 0 with an empty data array is still sent to onError, with code 0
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

    @Override
    public void clear() {

    }
}
