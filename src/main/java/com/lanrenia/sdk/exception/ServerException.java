/*
 * Checked failure that RequestDispatcher raises for a response status outside 200–299.
 */
package com.lanrenia.sdk.exception;

/**
 * 请求失败: 服务器返回错误状态
 */
public class ServerException extends Exception {

    public ServerException(String message) {
        super(message);
    }

    public ServerException(String message, Throwable cause) {
        super(message, cause);
    }
}
