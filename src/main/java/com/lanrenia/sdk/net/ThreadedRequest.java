/*
 * Runs SyncRequest.request off the calling thread, with or without a parameter map, by starting a
 * new Thread for each call.
 */
package com.lanrenia.sdk.net;

import java.util.Map;

/**
 * Runs blocking requests on a new background thread.
 */
public class ThreadedRequest {

    /**
     * There is no pool or limit, so each call starts its own thread. Nothing here moves the
     * callback back to the caller's thread.
     */
    public static void startRequest(final String url, final ResultCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SyncRequest.request(url, callback);
            }
        }).start();
    }

    public static void startRequest(final String url, final Map<String, String> params, final ResultCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SyncRequest.request(url, params, callback);
            }
        }).start();
    }

}
