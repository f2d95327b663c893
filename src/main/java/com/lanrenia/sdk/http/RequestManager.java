/*
 * Gives callers an asynchronous GET or POST. Each call is queued on RequestDispatcher's pool, runs
 * the blocking execute there, and posts either the response body or the thrown exception back to
 * the main looper through Callback, so get and post return at once.
 */
package com.lanrenia.sdk.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lanrenia.sdk.request.RequestDispatcher;

import java.util.Map;

/**
 * 异步 GET/POST, 结果在主线程回调
 */
public class RequestManager {

    private static RequestManager instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface Callback {

        /** @param response 响应正文 */
        void onSuccess(Object response);

        /** @param e 失败原因, 见 {@link RequestDispatcher} */
        void onError(Exception e);
    }

    /**
     * Ignores the context and returns the same singleton as the no-argument overload.
     */
    public static synchronized RequestManager getInstance(Context context) {
        return getInstance();
    }

    public static synchronized RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    /** 最后一个参数各调用方都传 false, 不使用 */
    public void get(String url, Map<String, String> params, Callback callback, boolean unused) {
        request("GET", url, params, callback);
    }

    public void post(String url, Map<String, String> params, Callback callback, boolean unused) {
        request("POST", url, params, callback);
    }

    private void request(final String method, final String url, final Map<String, String> params, final Callback callback) {
        RequestDispatcher.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    final String body = RequestDispatcher.getInstance().execute(method, url, params);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The body delivered here is the String that execute returned, the
                            // response text decoded as UTF-8.
                            callback.onSuccess(body);
                        }
                    });
                } catch (final Exception e) {
                    // Every failure from execute, including a MissingParameterException raised
                    // before any connection, is delivered here on the main thread rather than
                    // thrown to the caller.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(e);
                        }
                    });
                }
            }
        });
    }
}
