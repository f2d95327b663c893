/*
 * Process-wide message repository with a memory map of one user's messages in front of a local and
 * a remote MessageDataSource. loadList serves the map when it belongs to the requested uid and no
 * refresh is pending. Otherwise it reads the local source, falling back to remote on error or when
 * markStale was called, and remote lists also overwrite the local store. load finds one message by
 * id in the map, then local, then remote, and adds the result to the map only when the map belongs
 * to that uid. A message fetched from remote by id is marked read before it is cached and
 * returned.
 */
package com.lanrenia.sdk.datasource;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.lanrenia.sdk.util.Preconditions;
import com.lanrenia.sdk.data.model.MessageInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CachedMessageRepository implements MessageDataSource {

    private static CachedMessageRepository instance = null;

    private final MessageDataSource remoteSource;
    private final MessageDataSource localSource;

    /**
     * Maps message id to message in insertion order. Only a cached list creates the map, and clear
     * sets it back to null.
     */
    private Map<String, MessageInfo> cache;

    // the user whose messages the cache holds
    private String cacheOwner;

    // when set, the next load skips the memory and local caches
    private boolean forceRemote = false;

    private CachedMessageRepository(@NonNull MessageDataSource remoteDataSource,
                                    @NonNull MessageDataSource localDataSource) {
        remoteSource = Preconditions.checkNotNull(remoteDataSource);
        localSource = Preconditions.checkNotNull(localDataSource);
    }

    public static CachedMessageRepository getInstance(MessageDataSource remoteDataSource,
                                                      MessageDataSource localDataSource) {
        if (instance == null) {
            instance = new CachedMessageRepository(remoteDataSource, localDataSource);
        }
        return instance;
    }

    public static void clearInstance() {
        instance = null;
    }

    public void markStale() {
        forceRemote = true;
    }

    /**
     * Replaces the map's contents with the list and ends a pending refresh. For example, a cached
     * list [a, b] reloaded as [b, c] leaves only b and c.
     */
    private void cacheAll(List<MessageInfo> datas) {
        if (cache == null) {
            cache = new LinkedHashMap<>();
        }
        cache.clear();
        for(MessageInfo data : datas) {
            cache.put(data.getId(), data);
        }
        forceRemote = false;
    }

    /**
     * Empties the local store first, so it then holds exactly the remote list.
     */
    private void saveAll(List<MessageInfo> datas) {
        localSource.clear();
        for(MessageInfo data : datas) {
            localSource.save(data);
        }
    }

    /**
     * Looks up by id alone; cacheOwner is not consulted here, unlike in loadList.
     */
    @Nullable
    private MessageInfo findCached(@NonNull String id) {
        Preconditions.checkNotNull(id);
        // An empty map gives null just as a missing map does, so load moves on to the local
        // source.
        if (cache == null || cache.isEmpty()) {
            return null;
        } else {
            return cache.get(id);
        }
    }

    private void fetchRemoteList(final String uid, @NonNull final MessageListCallback callback) {
        remoteSource.loadList(uid, new MessageListCallback() {
            @Override
            public void onSuccess(String msg, List<MessageInfo> data) {
                cacheAll(data);
                cacheOwner = uid;
                saveAll(data);
                callback.onSuccess(msg, data);
            }

            @Override
            public void onError(int rc, String err) {
                callback.onError(rc, err);
            }
        });
    }

    /**
     * Unlike fetchRemoteList, this neither writes to the local store nor clears forceRemote.
     */
    private void fetchRemote(final String uid, String id, @NonNull final MessageCallback callback) {
        remoteSource.load(uid, id, new MessageCallback() {
            @Override
            public void onSuccess(String msg, MessageInfo data) {
                // a message fetched by id counts as read; it joins only its user's list already loaded
                data.setHasRead(1);
                if (cache != null && TextUtils.equals(uid, cacheOwner)) {
                    cache.put(data.getId(), data);
                }
                callback.onSuccess(msg, data);
            }

            @Override
            public void onError(int rc, String err) {
                callback.onError(rc, err);
            }
        });
    }

    @Override
    public void loadList(final String uid, @NonNull final MessageListCallback callback) {

        Preconditions.checkNotNull(callback);

        // TextUtils.equals treats two nulls as equal, so a null uid matches a map cached for a
        // null uid.
        if (cache != null && !forceRemote && TextUtils.equals(uid, cacheOwner)) {
            callback.onSuccess("CachedData", new ArrayList<>(cache.values()));
        } else {

            if (forceRemote) {
                fetchRemoteList(uid, callback);
            } else {
                localSource.loadList(uid, new MessageListCallback() {
                    @Override
                    public void onSuccess(String msg, List<MessageInfo> data) {
                        cacheAll(data);
                        cacheOwner = uid;
                        callback.onSuccess(msg, data);
                    }

                    @Override
                    public void onError(int rc, String err) {
                        fetchRemoteList(uid, callback);
                    }
                });
            }
        }
    }

    @Override
    public void load(final String uid, final String id, @NonNull final MessageCallback callback) {

        // load checks uid and id as well as the callback, while loadList checks only the callback.
        Preconditions.checkNotNull(uid);
        Preconditions.checkNotNull(id);

        Preconditions.checkNotNull(callback);

        final MessageInfo cachedData = findCached(id);

        // While a refresh is pending even a cached hit is bypassed. A single-message fetch does
        // not clear the flag, since only cacheAll does, so repeated loads keep going remote until
        // a list is cached.
        if (cachedData != null && !forceRemote) {
            callback.onSuccess("CachedData", cachedData);
        } else {

            if (forceRemote) {
                fetchRemote(uid, id, callback);
            } else {
                localSource.load(uid, id, new MessageCallback() {
                    @Override
                    public void onSuccess(String msg, MessageInfo data) {
                        // A locally loaded message is cached as it is, without the read mark that
                        // remote ones get.
                        if (cache != null && TextUtils.equals(uid, cacheOwner)) {
                            cache.put(data.getId(), data);
                        }
                        callback.onSuccess(msg, data);
                    }

                    @Override
                    public void onError(int rc, String err) {
                        fetchRemote(uid, id, callback);
                    }
                });
            }
        }
    }

    @Override
    public void save(@NonNull MessageInfo data) {

        Preconditions.checkNotNull(data);

        remoteSource.save(data);
        localSource.save(data);

        // With no map, the saved message is kept only in the sources until the next list load
        // builds the map.
        if (cache != null) {
            cache.put(data.getId(), data);
        }

    }

    @Override
    public void clear() {
        remoteSource.clear();
        localSource.clear();

        // nothing cached: the next loadList loads again
        cache = null;
    }

}
