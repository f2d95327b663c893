/*
 * Contract for a store holding help content: load one HelpInfo through HelpCallback, save one, or
 * clear it.
 */
package com.lanrenia.sdk.datasource;

import android.support.annotation.NonNull;

import com.lanrenia.sdk.data.model.HelpInfo;

public interface HelpDataSource {

    interface HelpCallback {

        void onSuccess(String msg, HelpInfo data);

        void onError(int rc, String err);

    }

    void load(@NonNull HelpCallback callback);

    void save(@NonNull HelpInfo data);

    void clear();

}
