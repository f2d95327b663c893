/*
 * Receives the login result: the logged-in UserInfo, a cancellation, or failure details.
 */
package com.lanrenia.sdk.api;

import com.lanrenia.sdk.data.model.UserInfo;

/**
 * 登录结果通知
 */
public interface LoginNotifier {
    void onSuccess(UserInfo userInfo);

    void onCancel();

    void onFailed(String errorMsg, String errorCode);
}
