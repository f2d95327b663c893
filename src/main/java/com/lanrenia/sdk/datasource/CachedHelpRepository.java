/*
 * Process-wide holder of a single HelpInfo, backed by a local and a remote HelpDataSource. load
 * returns the held value unless a refresh is pending. Otherwise it reads the local source, or goes
 * straight to the remote source when markStale was called, and a local error also falls back to
 * remote. A remote answer replaces both the held value and the local store, a local answer
 * replaces only the held value, and each successful load clears the refresh flag through
 * cacheHelp.
 */
package com.lanrenia.sdk.datasource;

import android.support.annotation.NonNull;

import com.lanrenia.sdk.util.Preconditions;
import com.lanrenia.sdk.data.model.HelpInfo;

public class CachedHelpRepository implements HelpDataSource {

    private static CachedHelpRepository instance = null;

    private final HelpDataSource remoteSource;
    private final HelpDataSource localSource;

    /**
     * Null until the first successful load or save, and set back to null by clear.
     */
    private HelpInfo cache;

    // when set, the next load skips the memory and local caches
    private boolean forceRemote = false;

    private CachedHelpRepository(@NonNull HelpDataSource remoteDataSource,
                                 @NonNull HelpDataSource localDataSource) {
        remoteSource = Preconditions.checkNotNull(remoteDataSource);
        localSource = Preconditions.checkNotNull(localDataSource);
    }

    public static CachedHelpRepository getInstance(HelpDataSource remoteDataSource,
                                                   HelpDataSource localDataSource) {
        if (instance == null) {
            instance = new CachedHelpRepository(remoteDataSource, localDataSource);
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
     * Clearing forceRemote here ends a refresh requested by markStale once fresh data has arrived.
     */
    private void cacheHelp(HelpInfo data) {
        this.cache = data;
        forceRemote = false;
    }

    /**
     * Empties the local source before saving, so afterwards it holds only this help entry.
     */
    private void saveHelp(HelpInfo data) {
        localSource.clear();
        localSource.save(data);
    }

    private void fetchRemote(@NonNull final HelpCallback callback) {
        remoteSource.load(new HelpCallback() {
            @Override
            public void onSuccess(String msg, HelpInfo data) {
                cacheHelp(data);
                saveHelp(data);
                callback.onSuccess(msg, data);
            }

            @Override
            public void onError(int rc, String err) {
                // On a remote error the held value and forceRemote stay as they were, so a pending
                // refresh is tried again on the next load.
                callback.onError(rc, err);
            }
        });
    }

    @Override
    public void load(final @NonNull HelpCallback callback) {

        Preconditions.checkNotNull(callback);

        if (cache != null && !forceRemote) {
            callback.onSuccess("CachedData", cache);
        } else {
            if (forceRemote) {
                fetchRemote(callback);
            } else {
                localSource.load(new HelpCallback() {
                    @Override
                    public void onSuccess(String msg, HelpInfo data) {
                        cacheHelp(data);
                        callback.onSuccess(msg, data);
                    }

                    @Override
                    public void onError(int rc, String err) {
                        fetchRemote(callback);
                    }
                });
            }
        }
    }

    @Override
    public void save(@NonNull HelpInfo data) {

        Preconditions.checkNotNull(data);

        remoteSource.save(data);
        localSource.save(data);

        // Replaces the held value but leaves forceRemote as it is, so a pending refresh still goes
        // to the remote source on the next load.
        cache = data;

    }

    @Override
    public void clear() {
        remoteSource.clear();
        localSource.clear();

        cache = null;
    }

}
