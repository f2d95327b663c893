/*
 * Builds query strings from parameter maps and URL-encodes single values as UTF-8.
 */
package com.lanrenia.sdk.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 参数编码
 */
public class ParamEncoder {

    /** "?k1=v1&k2=v2", 值原样拼接 (需编码的值由调用方先 encode) */
    public static String encodeParams(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // Entries follow the map's iteration order; an empty map yields an empty string, not a
        // lone ?.
        for (Map.Entry<String, String> e : params.entrySet()) {
            sb.append(sb.length() == 0 ? "?" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }

    /** UTF-8 URL 编码 */
    public static String encode(String value) {
        try {
            // Form encoding: a space becomes +, so the value a b encodes as a+b.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 support is required of every Java platform, so this path is not expected to
            // run.
            throw new IllegalStateException(e);
        }
    }
}
