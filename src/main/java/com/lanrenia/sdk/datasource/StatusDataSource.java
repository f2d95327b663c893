/*
 * Contract for a StatusInfo source: save stores a value, and load reports through a
 * StatusCallback, either onSuccess with a message and data or onError with a code and message.
 */
package com.lanrenia.sdk.datasource;

import android.support.annotation.NonNull;

import com.lanrenia.sdk.data.model.StatusInfo;

/**
 * Main entry point for accessing information data.
 */
public interface StatusDataSource {

    interface StatusCallback {

        void onSuccess(String message, StatusInfo data);

        void onError(int errcode, String message);
    }

    void save(@NonNull StatusInfo data);

    void load(@NonNull StatusCallback callback);

}
