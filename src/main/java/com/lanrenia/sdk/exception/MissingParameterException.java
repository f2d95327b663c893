/*
 * Checked failure for a missing request value; RequestDispatcher throws it naming the URL or the
 * null parameter's key.
 */
package com.lanrenia.sdk.exception;

/**
 * 请求失败: 缺少参数
 */
public class MissingParameterException extends Exception {

    public MissingParameterException(String message) {
        super(message);
    }

    public MissingParameterException(String message, Throwable cause) {
        super(message, cause);
    }
}
