/*
 * Result states of a handling step, each carrying a two-character code that getCode returns.
 */
package com.lanrenia.sdk.status;

/**
 * 处理结果状态
 */
public enum ResultStatus {
    HANDLE_SUCCESS("00"),
    HANDLE_ERROR("01"),
    HANDLE_NET_TIME_OUT("02");

    private final String code;

    ResultStatus(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
