/*
 * Process-wide gift bag repository that keeps a memory map in front of a local and a remote
 * GiftbagDataSource, with the map tagged by the uid/sid pair it was loaded for. load answers from
 * the map when the map belongs to that pair and no refresh is pending. Otherwise it reads the
 * local source, and it fetches from the remote source on a local error or when markStale was
 * called. A remote answer replaces both the map and the local store, while a local answer replaces
 * only the map. save and clear write through to both sources.
 */
package com.lanrenia.sdk.datasource;

import android.support.annotation.NonNull;

import com.lanrenia.sdk.util.Preconditions;
import com.lanrenia.sdk.data.model.GiftbagInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CachedGiftbagRepository implements GiftbagDataSource {

    private static CachedGiftbagRepository instance = null;

    private final GiftbagDataSource remoteSource;
    private final GiftbagDataSource localSource;

    /**
     * Maps gift bag id to bag in insertion order. It stays null until the first cached load or
     * save, and clear sets it back to null.
     */
    private Map<String, GiftbagInfo> cache;

    // the user and role whose gift bags the cache holds
    private String cacheOwner;

    // when set, the next load skips the memory and local caches
    private boolean forceRemote = false;

    private CachedGiftbagRepository(@NonNull GiftbagDataSource remoteDataSource,
                                    @NonNull GiftbagDataSource localDataSource) {
        remoteSource = Preconditions.checkNotNull(remoteDataSource);
        localSource = Preconditions.checkNotNull(localDataSource);
    }

    public static CachedGiftbagRepository getInstance(GiftbagDataSource remoteDataSource,
                                                      GiftbagDataSource localDataSource) {
        if (instance == null) {
            instance = new CachedGiftbagRepository(remoteDataSource, localDataSource);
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
     * Replaces the whole map, so bags absent from the new list drop out. A duplicate id keeps the
     * later bag at the earlier position. Clearing forceRemote here is how a successful remote
     * fetch ends a pending refresh.
     */
    private void cacheAll(List<GiftbagInfo> datas) {
        if (cache == null) {
            cache = new LinkedHashMap<>();
        }
        cache.clear();
        for(GiftbagInfo data : datas) {
            cache.put(data.getId(), data);
        }
        forceRemote = false;
    }

    /**
     * Empties the local store before saving each bag, so the local store then mirrors the remote
     * list.
     */
    private void saveAll(List<GiftbagInfo> datas) {
        localSource.clear();
        for(GiftbagInfo data : datas) {
            localSource.save(data);
        }
    }

    private void fetchRemote(final String uid, final String sid, @NonNull final GiftbagCallback callback) {
        remoteSource.load(uid, sid, new GiftbagCallback() {
            @Override
            public void onSuccess(String msg, List<GiftbagInfo> data) {
                cacheAll(data);
                // Set after cacheAll so the owner key matches the map's contents; for example uid
                // "12" and sid "3" give "12/3".
                cacheOwner = uid + "/" + sid;
                saveAll(data);
                callback.onSuccess(msg, data);
            }

            @Override
            public void onError(int rc, String err) {
                callback.onError(rc, err);
            }
        });
    }

    @Override
    public void load(final String uid, final String sid, @NonNull final GiftbagCallback callback){

        Preconditions.checkNotNull(callback);

        // A different uid or sid misses even when the map is filled. Null values still concatenate
        // as "null", so they form a key too.
        if (cache != null && !forceRemote && (uid + "/" + sid).equals(cacheOwner)) {
            // Hands out a new list of the values, so changes to the returned list do not alter the
            // map.
            callback.onSuccess("CachedData", new ArrayList<>(cache.values()));
        } else {

            if (forceRemote) {
                fetchRemote(uid, sid, callback);
            } else {
                localSource.load(uid, sid, new GiftbagCallback() {
                    @Override
                    public void onSuccess(String msg, List<GiftbagInfo> data) {

                        cacheAll(data);
                        cacheOwner = uid + "/" + sid;
                        callback.onSuccess(msg, data);
                    }

                    @Override
                    public void onError(int rc, String err) {
                        // Any local error falls back to the remote fetch, which then also rewrites
                        // the local store.
                        fetchRemote(uid, sid, callback);
                    }
                });
            }
        }
    }

    @Override
    public void save(@NonNull GiftbagInfo data) {

        Preconditions.checkNotNull(data);

        // Writes to both sources and the map without changing cacheOwner, so the saved bag is
        // served from memory only when the map already belongs to the requested pair.
        remoteSource.save(data);
        localSource.save(data);

        if (cache == null) {
            cache = new LinkedHashMap<>();
        }

        cache.put(data.getId(), data);

    }

    @Override
    public void clear() {
        remoteSource.clear();
        localSource.clear();

        // nothing cached: the next load loads again
        cache = null;
    }

}
