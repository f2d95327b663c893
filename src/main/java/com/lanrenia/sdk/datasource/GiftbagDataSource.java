/*
 * Contract for a gift bag store: load the list for a uid and sid pair, save one bag, or clear all.
 * CachedGiftbagRepository implements it on top of two other implementations.
 */
package com.lanrenia.sdk.datasource;

import android.support.annotation.NonNull;

import com.lanrenia.sdk.data.model.GiftbagInfo;

import java.util.List;

public interface GiftbagDataSource {

    interface GiftbagCallback {

        void onSuccess(String msg, List<GiftbagInfo> data);

        void onError(int rc, String err);

    }

    void load(String uid, String sid, @NonNull GiftbagCallback callback);

    void save(@NonNull GiftbagInfo data);

    void clear();

}
