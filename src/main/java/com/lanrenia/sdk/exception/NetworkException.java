/*
 * Checked failure that RequestDispatcher raises once connection I/O errors use up its attempts.
 */
package com.lanrenia.sdk.exception;

/**
 * 请求失败: 网络连接失败
 */
public class NetworkException extends Exception {

    public NetworkException(String message) {
        super(message);
    }

    public NetworkException(String message, Throwable cause) {
        super(message, cause);
    }
}
