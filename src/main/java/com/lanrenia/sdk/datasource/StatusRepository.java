package com.lanrenia.sdk.datasource;

import android.support.annotation.NonNull;

import com.lanrenia.sdk.util.Preconditions;
import com.lanrenia.sdk.data.model.StatusInfo;

/**
 * Concrete implementation to load information from the data sources into a cache.
 */
public class StatusRepository implements StatusDataSource {

    /**
     * Single instance. The data sources passed to the first getInstance call stay in use until
     * reset().
     */
    private static StatusRepository INSTANCE = null;

    private final StatusDataSource remoteSource;
    private final StatusDataSource localSource;

    /**
     * Null until the first successful load or save. A non-null value is served only while stale is
     * false.
     */
    private StatusInfo cachedStatus;
    private boolean stale = false;

    // Prevent direct instantiation.
    private StatusRepository(@NonNull StatusDataSource remoteDataSource,
                             @NonNull StatusDataSource localDataSource) {
        remoteSource = Preconditions.checkNotNull(remoteDataSource);
        localSource = Preconditions.checkNotNull(localDataSource);
    }

    /**
     * Returns the single instance of this class, creating it if necessary.
     *
     * @param remoteDataSource the backend data source
     * @param localDataSource  the device storage data source
     * @return the {@link StatusRepository} instance
     */
    public static StatusRepository getInstance(StatusDataSource remoteDataSource,
                                               StatusDataSource localDataSource) {
        if (INSTANCE == null) {
            INSTANCE = new StatusRepository(remoteDataSource, localDataSource);
        }
        return INSTANCE;
    }

    /**
     * Used to force {@link #getInstance(StatusDataSource, StatusDataSource)} to create a new instance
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
    public void load(@NonNull final StatusCallback callback) {
        Preconditions.checkNotNull(callback);

        // Respond immediately with cache if available and not dirty
        if ((cachedStatus != null) && !stale) {
            callback.onSuccess("Cached Data", cachedStatus);
            return;
        }

        // A stale cache skips local storage and goes straight to the remote source.
        if (stale) { // stale: fetch and save it to both cache and local storage
            fetchRemote(callback);

        } else { // empty cache: fetch from local
            localSource.load(new StatusCallback() {
                @Override
                public void onSuccess(String message, StatusInfo data) {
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
    public void save(@NonNull StatusInfo data) {
        Preconditions.checkNotNull(data);

        // Remote is written before local. The cache is replaced last, and stale is not cleared
        // here.
        remoteSource.save(data);
        localSource.save(data);

        // Keeps the caller's object itself, not a copy.
        cachedStatus = data;
    }

    private void updateCache(StatusInfo data) {
        // Clearing stale here ends a forced refresh.
        cachedStatus = data;
        stale = false;
    }

    private void saveToLocal(StatusInfo data) {
        localSource.save(data);
    }

    private void fetchRemote(@NonNull final StatusCallback callback) {
        remoteSource.load(new StatusCallback() {
            @Override
            public void onSuccess(String message, StatusInfo data) {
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
