/*
 * Process-wide ad repository that answers from memory first, then the local source, then the
 * remote source. load returns cachedAd when it is set and no refresh is pending. Otherwise a
 * pending refresh sends the request to the remote source, while a normal load asks the local
 * source and falls back to remote on error. markStale sets the refresh flag, and only a successful
 * answer on the forced remote path clears it.
 */
package com.lanrenia.sdk.datasource;

import android.support.annotation.NonNull;

import com.lanrenia.sdk.util.Preconditions;
import com.lanrenia.sdk.data.model.AdInfo;

public class CachedAdRepository implements AdDataSource {

    private static CachedAdRepository instance = null;

    private final AdDataSource remoteSource;
    private final AdDataSource localSource;

    private AdInfo cachedAd;

    // when set, the next load goes straight to the remote source
    private boolean forceRemote = false;

    private CachedAdRepository(@NonNull AdDataSource remoteDataSource, @NonNull AdDataSource localDataSource) {
        remoteSource = Preconditions.checkNotNull(remoteDataSource);
        localSource = Preconditions.checkNotNull(localDataSource);
    }

    /**
     * Returns the first instance ever built and ignores these arguments on every later call until
     * clearInstance runs.
     */
    public static CachedAdRepository getInstance(AdDataSource remoteDataSource,
                                                 AdDataSource localDataSource) {
        if (instance == null) {
            instance = new CachedAdRepository(remoteDataSource, localDataSource);
        }
        return instance;
    }

    public static void clearInstance() {
        instance = null;
    }

    public void markStale() {
        forceRemote = true;
    }

    @Override
    public void load(final int webid, final int type, @NonNull final AdCallback callback) {

        Preconditions.checkNotNull(callback);

        if (cachedAd != null && !forceRemote) {
            callback.onSuccess("CachedData", cachedAd);
        } else {

            if (forceRemote) {
                remoteSource.load(webid, type, new AdCallback() {
                    @Override
                    public void onSuccess(String msg, AdInfo entity) {
                        // The flag is cleared only on success, so after a remote error the next
                        // load goes to the remote source again.
                        forceRemote = false;
                        callback.onSuccess(msg, entity);
                    }

                    @Override
                    public void onError(int rc, String err) {
                        callback.onError(rc, err);
                    }
                });
            } else {
                // This path runs only while forceRemote is false, so local results are passed on
                // without touching the flag.
                localSource.load(webid ,type, new AdCallback() {
                    @Override
                    public void onSuccess(String msg, AdInfo entity) {
                        callback.onSuccess(msg, entity);
                    }

                    @Override
                    public void onError(int rc, String err) {
                        // no stored ad: load it from the remote source
                        remoteSource.load(webid, type, callback);
                    }
                });
            }
        }
    }

}
