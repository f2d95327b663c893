/*
 * Receives the logout result; logout reports failure here when nobody is logged in.
 */
package com.lanrenia.sdk.api;

public interface LogoutNotifier {
    void onSuccess();
    void onFailed(String errorMsg, String errorCode);
}
