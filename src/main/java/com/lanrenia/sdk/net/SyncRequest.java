/*
 * Runs one blocking request on the calling thread through RequestDispatcher and reports the result
 * to ResultCallback. The one-argument form sends a GET without parameters, and the map form sends
 * a POST.
 */
package com.lanrenia.sdk.net;

import com.lanrenia.sdk.request.RequestDispatcher;

import java.util.Map;

/**
 * 阻塞请求, 在调用线程回调; 回调的 tag 为 url
 */
public class SyncRequest {

    public static void request(String url, ResultCallback callback) {
        request("GET", url, null, callback);
    }

    public static void request(String url, Map<String, String> params, ResultCallback callback) {
        request("POST", url, params, callback);
    }

    private static void request(String method, String url, Map<String, String> params, ResultCallback callback) {
        String body;
        try {
            body = RequestDispatcher.getInstance().execute(method, url, params);
        } catch (Exception e) {
            callback.onFailure(url, e);
            // Returning here keeps onSuccess from running after a failure; an exception thrown by
            // onSuccess itself reaches the caller.
            return;
        }
        callback.onSuccess(url, body);
    }
}
