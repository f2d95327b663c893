/*
 * Parses a response body that holds only a code and a message; malformed JSON becomes code -1,
 * with the raw text in the message.
 */
package com.lanrenia.sdk.analy.data.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计接口的通用返回：只含 code 与 msg
 */
public class EmptyInfo {

    private int code;
    private String message;

    public static EmptyInfo parse(String json) {
        EmptyInfo info = new EmptyInfo();
        try {
            JSONObject jo = new JSONObject(json);
            // A missing or non-numeric code falls back to -1, and a missing msg gives an empty
            // string.
            info.code = jo.optInt("code", -1);
            info.message = jo.optString("msg");
        } catch (JSONException e) {
            info.code = -1;
            info.message = "json parse error: " + json;
        }
        return info;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
