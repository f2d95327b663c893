/*
 * Loads a user's message list and single message details through signed GET requests and returns
 * them as MessageInfo objects. The lazily created single instance reads the app id and key once
 * from the shared SDK preferences. loadList and load each build and sign their own query and pass
 * a fresh anonymous listener, whose code field starts at -1 for each request. The listener sends
 * ret 0 to onSuccess and any other ret to onError, and maps transport failures to localized text
 * through getErrorMessage. The list call copies the data object's new_count onto every item it
 * parses.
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
import com.lanrenia.sdk.data.model.MessageInfo;
import com.lanrenia.sdk.datasource.MessageDataSource;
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
 * Description:消息
 */
public class MessageApi implements MessageDataSource {

    private static MessageApi sharedInstance;
    private final String appId;
    private final String appKey;
    private Resources resources;
    private PreferenceStore prefs;

    /**
     * Only the first call creates the instance; the Contexts passed on later calls are ignored.
     */
    public static MessageApi getInstance(@NonNull Context context) {
        if (MessageApi.sharedInstance == null) {
            MessageApi.sharedInstance = new MessageApi(context);
        }
        return MessageApi.sharedInstance;
    }

    private MessageApi(@NonNull Context context) {
        Preconditions.checkNotNull(context);

        prefs = new PreferenceStore(context, "SDK7477_PREFS");
        resources = context.getResources();

        appId = prefs.getString("7477_appid");
        appKey = prefs.getString("7477_appkey");
    }

    @Override
    public void save(@NonNull MessageInfo data) {

    }

    /**
     * Matches the types in this order; any other exception gives its own getMessage(), which may
     * be null.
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
     * 获取消息列表
     */
    @Override
    public void loadList(String uid, @NonNull final MessageListCallback callback) {

        Map<String, String> params = new HashMap<>();
        params.put("appid", appId);
        params.put("uid", uid);
        params.put("type", "12");
        params.put("getall", "1");
        params.put("ts", "" + System.currentTimeMillis());
        // Computed from the entries put so far, so it must stay the last entry added.
        params.put("sign", CommonUtils.sign(params, appKey));

        RequestManager.getInstance().get("https://api.gamesdk.example/members/getMessageList", params, new RequestManager.Callback() {

            // Remains -1 until ret is parsed, and that is the code a transport failure reports.
            int code = -1;

            @Override
            public void onSuccess(Object response) {
                String message = resources.getString(R.string.sdk7477_json_parse_error);
                List<MessageInfo> entitys = new ArrayList<>();

                try {
                    JSONObject jo = new JSONObject(response.toString());

                    // 1、获取服务返回的code和msg
                    code = jo.getInt("ret");
                    message = jo.getString("msg");

                    if (code == 0) {
                        // The unread total is read once from data and copied onto every item; for
                        // example, new_count 3 with five items gives each of the five items 3.
                        int unread = jo.getJSONObject("data").getInt("new_count");
                        JSONArray ja = jo.getJSONObject("data").getJSONArray("list");
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject data = ja.getJSONObject(i);

                            MessageInfo entity = new MessageInfo();

                            entity.setId(data.getString("id"));
                            entity.setTitle(data.getString("title"));
                            entity.setContent(data.getString("content"));
                            entity.setSendTime(data.getLong("sendtime"));
                            entity.setHasRead(data.getInt("has_read"));
                            entity.setUnreadCount(unread);

                            entitys.add(entity);
                        }
                    }
                } catch (JSONException e) {
                    // The catch leaves code as read. With ret 0, items parsed before a faulty one
                    // are still delivered through onSuccess, and if none were parsed, the
                    // empty-list branch reports code 0.
                    e.printStackTrace();

                }

                if (code == 0) {
                    // A ret of 0 with no items is sent to onError with code 0 and an empty
                    // message.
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


    /**
     * 获取消息详情
     */
    @Override
    public void load(String uid, String id, @NonNull final MessageCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("appid", appId);
        params.put("uid", uid);
        params.put("id", id);
        params.put("style", "1");
        params.put("ts", "" + System.currentTimeMillis());
        // Computed from the five entries put so far, so entries added later would not be part of
        // its input.
        params.put("sign", CommonUtils.sign(params, appKey));

        RequestManager.getInstance().get("https://api.gamesdk.example/members/getMessageDetail", params, new RequestManager.Callback() {

            int code = -1;

            @Override
            public void onSuccess(Object response) {
                String message = resources.getString(R.string.sdk7477_json_parse_error);
                MessageInfo entity = new MessageInfo();

                try {
                    JSONObject jo = new JSONObject(response.toString());

                    // 1、获取数据
                    code = jo.getInt("ret");
                    message = jo.getString("msg");
                    // data is read whatever ret is. A reply with a non-zero ret and no data ends
                    // in the catch with the server's code and msg kept.
                    JSONObject data = jo.getJSONObject("data");

                    entity.setId(data.getString("id"));
                    entity.setTitle(data.getString("title"));
                    entity.setContent(data.getString("content"));
                    entity.setSender(data.getString("sender"));
                    entity.setSendTime(data.getLong("sendtime"));
                    entity.setHasRead(data.getInt("has_read"));
                } catch (JSONException e) {
                    // Nothing is reset here, so for ret 0 a missing field still leads to onSuccess
                    // with the fields set before it.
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
