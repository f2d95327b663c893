// Stand-in for the ByteDance/Toutiao game event helper (GameReportHelper: register, login, purchase), wrapped in this
// package by the game SDK. It hands each event with its fields to EventTracker, which records it.
package com.lanrenia.sdk.report;

import org.json.JSONException;
import org.json.JSONObject;

public class GameEventReporter {

    public static void reportRegister(String method, boolean success) {
        EventTracker.onEvent("register", fields("method", method, "is_success", success));
    }

    public static void reportLogin(String method, boolean success) {
        EventTracker.onEvent("login", fields("method", method, "is_success", success));
    }

    public static void reportPurchase(String type, String name, String id, int num, String channel,
                                      String currency, boolean success, int amount) {
        EventTracker.onEvent("purchase", fields("content_type", type, "content_name", name, "content_id", id,
                "content_num", num, "payment_channel", channel, "currency", currency, "is_success", success,
                "currency_amount", amount));
    }

    private static JSONObject fields(Object... kv) {
        JSONObject jo = new JSONObject();
        try {
            for (int i = 0; i < kv.length; i += 2) {
                jo.put((String) kv[i], kv[i + 1] == null ? JSONObject.NULL : kv[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return jo;
    }
}
