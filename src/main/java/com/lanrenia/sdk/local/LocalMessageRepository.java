/*
 * Acts as one shared local message source with nothing cached: the list lookup and the
 * single-message lookup both reply at once through their callbacks' error method with code -1,
 * ignoring the uid and message id.
 */
package com.lanrenia.sdk.local;

import android.content.Context;
import android.support.annotation.NonNull;

import com.lanrenia.sdk.data.model.MessageInfo;
import com.lanrenia.sdk.datasource.MessageDataSource;
import com.lanrenia.sdk.util.Preconditions;

public class LocalMessageRepository implements MessageDataSource {

    private static LocalMessageRepository instance = null;

    private LocalMessageRepository(@NonNull Context context) {
        Preconditions.checkNotNull(context);
    }

    /**
     * Builds the instance once, on the first call; later calls return it whatever context they
     * pass.
     */
    public static LocalMessageRepository getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new LocalMessageRepository(context);
        }
        return instance;
    }

    @Override
    public void loadList(String uid, @NonNull MessageListCallback callback) {
        callback.onError(-1, "No Local Data");
    }

    @Override
    public void load(String uid, String id, @NonNull MessageCallback callback) {
        callback.onError(-1, "No Local Data");
    }

    @Override
    public void save(@NonNull MessageInfo data) {

    }

    @Override
    public void clear() {

    }
}
