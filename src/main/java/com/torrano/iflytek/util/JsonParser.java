package com.torrano.iflytek.util;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonParser
{
    /**
     * 听写结果 json 转为文本：依次取 ws[].cw[0].w
     * @param json the recognizer's result string
     * @return the recognized text, "" when there is none
     */
    public static String parseIatResult(String json)
    {
        StringBuilder text = new StringBuilder();
        // Any parse error is printed, and the text gathered so far is returned, so bad input gives
        // a partial or empty string.
        try
        {
            JSONArray words = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++)
            {
                JSONArray candidates = words.getJSONObject(i).getJSONArray("cw");
                // Only the first candidate of each word is used, e.g. two words "你" and "好" give
                // "你好".
                text.append(candidates.getJSONObject(0).getString("w"));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return text.toString();
    }
}
