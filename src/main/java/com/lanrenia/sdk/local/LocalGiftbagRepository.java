/*
 * Gives a single shared local giftbag source that holds no data: load reports code -1 with a fixed
 * message through the callback without reading uid or serverid, and the constructor only checks
 * that a context was passed.
 */
package com.lanrenia.sdk.local;

import android.content.Context;
import android.support.annotation.NonNull;

import com.lanrenia.sdk.data.model.GiftbagInfo;
import com.lanrenia.sdk.datasource.GiftbagDataSource;
import com.lanrenia.sdk.util.Preconditions;

public class LocalGiftbagRepository implements GiftbagDataSource {

    private static LocalGiftbagRepository instance = null;

    private LocalGiftbagRepository(@NonNull Context context) {
        Preconditions.checkNotNull(context);
    }

    /**
     * The first call builds the instance; every later call returns it unchanged.
     */
    public static LocalGiftbagRepository getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new LocalGiftbagRepository(context);
        }
        return instance;
    }

    @Override
    public void load(String uid, String serverid, @NonNull GiftbagCallback callback) {
        callback.onError(-1, "No Local Data");
    }

    @Override
    public void save(@NonNull GiftbagInfo data) {

    }

    @Override
    public void clear() {

    }
}
