/*
 * Contract for a message store: loadList fetches a user's messages and load fetches one message by
 * uid and id, each through its own callback type, while save and clear write.
 * CachedMessageRepository implements it over a local and a remote instance.
 */
package com.lanrenia.sdk.datasource;

import android.support.annotation.NonNull;

import com.lanrenia.sdk.data.model.MessageInfo;

import java.util.List;

public interface MessageDataSource {

    interface MessageCallback {

        void onSuccess(String msg, MessageInfo data);

        void onError(int rc, String err);

    }

    interface MessageListCallback {

        void onSuccess(String msg, List<MessageInfo> data);

        void onError(int rc, String err);

    }

    void loadList(String uid, @NonNull MessageListCallback callback);

    void load(String uid, String id, @NonNull MessageCallback callback);

    void save(@NonNull MessageInfo data);

    void clear();

}
