/*
 * Server response codes; SUCCESS gives A001 through getCode.
 */
package com.lanrenia.sdk.status;

/**
 * 服务端响应码 (A002 为失败)
 */
public enum ResponseCode {
    SUCCESS("A001");

    private final String code;

    ResponseCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
