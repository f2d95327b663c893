/*
 * Declares the callback through which SmsCodeRepository reports results: a message with an
 * EmptyInfo on success, or a code and error text.
 */
package com.lanrenia.sdk.datasource;

import com.lanrenia.sdk.data.model.EmptyInfo;

public interface SmsCodeSource {

    interface SmsCodeCallback {

        void onSuccess(String msg, EmptyInfo entity);

        void onError(int rc, String err);

    }

}
