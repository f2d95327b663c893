/*
 * Contract for loading one AdInfo for two integer statuses, reporting either a message with the
 * entity or an error code with text.
 */
package com.lanrenia.sdk.datasource;

import android.support.annotation.NonNull;

import com.lanrenia.sdk.data.model.AdInfo;

public interface AdDataSource {

    interface AdCallback {

        void onSuccess(String msg, AdInfo entity);

        void onError(int rc, String err);

    }

    void load(int inter_status, int ad_status , @NonNull AdCallback callback);

}
