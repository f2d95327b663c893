/*
 * Receives the init result: success, or failure with a message and code.
 */
package com.lanrenia.sdk.api;

/**
 * 初始化结果通知
 */
public interface InitNotifier {
    void onSuccess();

    void onFailed(String errorMsg, String errorCode);
}
