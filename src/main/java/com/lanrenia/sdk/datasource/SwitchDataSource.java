/*
 * Contract for a SwitchInfo source: save stores a value, and load reports through a
 * SwitchCallback, either onSuccess with a message and data or onError with a code and message.
 */
package com.lanrenia.sdk.datasource;

import android.support.annotation.NonNull;

import com.lanrenia.sdk.data.model.SwitchInfo;

/**
 * Main entry point for accessing information data.
 */
public interface SwitchDataSource {

    interface SwitchCallback {

        void onSuccess(String message, SwitchInfo data);

        void onError(int errcode, String message);
    }

    void save(@NonNull SwitchInfo data);

    void load(@NonNull SwitchCallback callback);

}
