/*
 * Parses key=value&key=value text into maps and joins maps back into key-sorted text, both to
 * build request messages and to build the content a signature is checked against.
 */
package com.lanrenia.sdk.param;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 报文组装与解析 (key=value&key=value)
 */
public final class ParamBuilder {
    private static final ParamBuilder INSTANCE = new ParamBuilder();

    public static ParamBuilder getInstance() {
        return INSTANCE;
    }

    /**
     * 解析明文响应报文
     */
    public HashMap parseResponse(String text) {
        HashMap<String, String> map = new HashMap<>();
        // Splits at the first = only, so values may contain =; pairs with no key or no = are
        // dropped, and a repeated key keeps its last value. Example: a=1&b=x=y&=z&c gives {a=1,
        // b=x=y}, and empty text gives an empty map.
        for (String pair : text.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                map.put(pair.substring(0, i), pair.substring(i + 1));
            }
        }
        return map;
    }

    /**
     * 订单参数按键名排序组成请求报文
     */
    public static String buildRequest(String orderInfo) {
        // Reorders the fields by key through a TreeMap, so b=2&a=1 becomes a=1&b=2.
        return join(new TreeMap<String, String>(getInstance().parseResponse(orderInfo)));
    }

    /**
     * 解析签名响应报文, 值经 URL 解码
     */
    public static HashMap parseSignedResponse(String text) {
        HashMap<String, String> map = getInstance().parseResponse(text);
        for (Map.Entry<String, String> e : map.entrySet()) {
            try {
                // Decodes in place through the entry; + becomes a space, and a value with a
                // malformed percent escape keeps its raw text.
                e.setValue(URLDecoder.decode(e.getValue(), "UTF-8"));
            } catch (Exception ignored) {
                // 保留原值
            }
        }
        return map;
    }

    /**
     * 验签原文: 除 signature 外的非空字段按键名排序
     */
    public static String buildSignContent(HashMap map) {
        TreeMap<String, String> sorted = new TreeMap<>();
        for (Object key : map.keySet()) {
            String value = (String) map.get(key);
            // Keys and values must be Strings or the casts fail. Dropping signature and empty
            // fields means {b=2, a=, signature=s} gives b=2 as sign content.
            if (!"signature".equals(key) && value != null && value.length() > 0) {
                sorted.put((String) key, value);
            }
        }
        return join(sorted);
    }

    private static String join(TreeMap<String, String> map) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : map.entrySet()) {
            // The separator goes only between entries, so the result has no leading character,
            // unlike the ? from ParamEncoder.encodeParams.
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }
}
