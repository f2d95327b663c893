/*
 * SDK-level checked timeout, separate from java.util.concurrent's, wrapping a socket timeout
 * raised in RequestDispatcher.
 */
package com.lanrenia.sdk.exception;

/**
 * 请求失败: 请求超时
 */
public class TimeoutException extends Exception {

    public TimeoutException(String message) {
        super(message);
    }

    public TimeoutException(String message, Throwable cause) {
        super(message, cause);
    }
}
