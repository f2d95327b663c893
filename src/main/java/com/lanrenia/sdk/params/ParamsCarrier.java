package com.lanrenia.sdk.params;

/**
 * 请求参数载体标记接口
 */
public interface ParamsCarrier {
}
