/*
 * Delegates to ParamEncoder.encodeParams, so the result starts with ? unless the map is empty, and
 * values are not encoded.
 */
package com.lanrenia.sdk.http;

import com.lanrenia.sdk.net.ParamEncoder;

import java.util.Map;

/**
 * 拼接 url 查询串, 同 ParamEncoder.encodeParams
 */
public class QueryBuilder {

    public static String buildQuery(Map<String, String> params) {
        return ParamEncoder.encodeParams(params);
    }
}
