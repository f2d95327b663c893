package com.lanrenia.sdk.datasource;

import android.support.annotation.NonNull;

import com.lanrenia.sdk.util.Preconditions;
import com.lanrenia.sdk.data.model.SwitchInfo;

/**
 * Concrete implementation to load information from the data sources into a cache.
 */
public class SwitchRepository implements SwitchDataSource {

    /**
     * Single instance. The data sources passed to the first getInstance call stay in use until
     * reset().
     */
    private static SwitchRepository INSTANCE = null;

    private final SwitchDataSource remoteSource;
    private final SwitchDataSource localSource;

    /**
     * Null until the first successful load or save. A non-null value is served only while stale is
     * false.
     */
    private SwitchInfo cachedSwitch;
    private boolean stale = false;

    // Prevent direct instantiation.
    private SwitchRepository(@NonNull SwitchDataSource remoteDataSource,
                             @NonNull SwitchDataSource localDataSource) {
        remoteSource = Preconditions.checkNotNull(remoteDataSource);
        localSource = Preconditions.checkNotNull(localDataSource);
    }

    /**
     * Returns the single instance of this class, creating it if necessary.
     *
     * @param remoteDataSource the backend data source
     * @param localDataSource  the device storage data source
     * @return the {@link SwitchRepository} instance
     */
    public static SwitchRepository getInstance(SwitchDataSource remoteDataSource,
                                               SwitchDataSource localDataSource) {
        if (INSTANCE == null) {
            INSTANCE = new SwitchRepository(remoteDataSource, localDataSource);
        }
        return INSTANCE;
    }

    /**
     * Used to force {@link #getInstance(SwitchDataSource, SwitchDataSource)} to create a new instance
     * next time it's called.
     */
    public static void reset() {
        INSTANCE = null;
    }

    /**
     * Gets the information from the local storage or the remote data source.
     * <p>
     * Has the side effect of caching the information once retrieved.
     */
    @Override
    public void load(@NonNull final SwitchCallback callback) {
        Preconditions.checkNotNull(callback);

        // Respond immediately with cache if available and not dirty
        if ((cachedSwitch != null) && !stale) {
            callback.onSuccess("Cached Data", cachedSwitch);
            return;
        }

        // A stale cache skips local storage and goes straight to the remote source.
        if (stale) { // stale: fetch and save it to both cache and local storage
            fetchRemote(callback);

        } else { // empty cache: fetch from local
            localSource.load(new SwitchCallback() {
                @Override
                public void onSuccess(String message, SwitchInfo data) {
                    updateCache(data);
                    callback.onSuccess(message, data);
                }

                @Override
                public void onError(int code, String message) {
                    // If local storage fails, the remote source is tried. A remote result then
                    // also overwrites local storage.
                    fetchRemote(callback);
                }
            });
        }
    }

    /**
     * @param data to be saved on the local storage
     */
    @Override
    public void save(@NonNull SwitchInfo data) {
        Preconditions.checkNotNull(data);

        // Remote is written before local. The cache is replaced last, and stale is not cleared
        // here.
        remoteSource.save(data);
        localSource.save(data);

        // Keeps the caller's object itself, not a copy.
        cachedSwitch = data;
    }

    private void updateCache(SwitchInfo data) {
        // Clearing stale here ends a forced refresh.
        cachedSwitch = data;
        stale = false;
    }

    private void saveToLocal(SwitchInfo data) {
        localSource.save(data);
    }

    private void fetchRemote(@NonNull final SwitchCallback callback) {
        remoteSource.load(new SwitchCallback() {
            @Override
            public void onSuccess(String message, SwitchInfo data) {
                updateCache(data);
                saveToLocal(data);
                callback.onSuccess(message, data);
            }

            @Override
            public void onError(int code, String message) {
                // On remote failure the old cache and the stale flag stay as they were, so the
                // next load tries remote again.
                callback.onError(code, message);
            }
        });
    }

    /**
     * Sets the cache dirty to fetch the data again the next time it's retrieved.
     */
    public void markStale() {
        stale = true;
    }
}
