/*
 * Receives how exitApp ended: success, cancel, or failure with details.
 */
package com.lanrenia.sdk.api;

public interface ExitNotifier {
    void onSuccess();

    void onCancel();

    void onFailed(String errorMsg, String errorCode);
}
