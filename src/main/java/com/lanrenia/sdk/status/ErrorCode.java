/*
 * Error codes with a readable message; PE011 carries the signature-check failure text.
 */
package com.lanrenia.sdk.status;

/**
 * 错误码
 */
public enum ErrorCode {
    PE011("验签失败");

    private final String message;

    ErrorCode(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
