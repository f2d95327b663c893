package com.lanrenia.sdk.datasource;

import android.support.annotation.NonNull;

import com.lanrenia.sdk.util.Preconditions;
import com.lanrenia.sdk.data.model.NavigationInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Concrete implementation to load navigation information from the data sources into a cache.
 */
public class NavigationRepository implements NavigationDataSource {

    /**
     * Single instance. The data sources passed to the first getInstance call stay in use until
     * reset().
     */
    private static NavigationRepository INSTANCE = null;

    private final NavigationDataSource remoteSource;
    private final NavigationDataSource localSource;

    /**
     * Null until the first successful load or save. A non-null cache is served only while stale is
     * false.
     */
    private List<NavigationInfo> cachedNavigations;
    private boolean stale = false;

    // Prevent direct instantiation.
    private NavigationRepository(@NonNull NavigationDataSource remoteDataSource,
                                 @NonNull NavigationDataSource localDataSource) {
        remoteSource = Preconditions.checkNotNull(remoteDataSource);
        localSource = Preconditions.checkNotNull(localDataSource);
    }

    /**
     * Returns the single instance of this class, creating it if necessary.
     *
     * @param remoteDataSource the backend data source
     * @param localDataSource  the device storage data source
     * @return the {@link NavigationRepository} instance
     */
    public static NavigationRepository getInstance(NavigationDataSource remoteDataSource,
                                                   NavigationDataSource localDataSource) {
        if (INSTANCE == null) {
            INSTANCE = new NavigationRepository(remoteDataSource, localDataSource);
        }
        return INSTANCE;
    }

    /**
     * Used to force {@link #getInstance(NavigationDataSource, NavigationDataSource)} to create a new instance
     * next time it's called.
     */
    public static void reset() {
        INSTANCE = null;
    }

    /**
     * Gets the navigations from the local storage or the remote data source.
     * <p>
     * Has the side effect of caching the information once retrieved.
     */
    @Override
    public void loadNavigation(@NonNull final NavigationCallback callback) {
        Preconditions.checkNotNull(callback);

        // Respond immediately with cache if available and not dirty
        if ((cachedNavigations != null) && !stale) {
            callback.onSuccess("Cached Data", cachedNavigations);
            return;
        }

        // A stale cache skips local storage and goes straight to the remote source.
        if (stale) { // stale: fetch and save it to both cache and local storage
            fetchRemote(callback);

        } else { // empty cache: fetch from local
            localSource.loadNavigation(new NavigationCallback() {
                @Override
                public void onSuccess(String message, List<NavigationInfo> datas) {
                    updateCache(datas);
                    callback.onSuccess(message, datas);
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
     * @param datas to be saved on the local storage
     */
    @Override
    public void save(@NonNull List<NavigationInfo> datas) {
        Preconditions.checkNotNull(datas);

        // Remote is written before local. The cache is replaced last, and stale is not cleared
        // here.
        remoteSource.save(datas);
        localSource.save(datas);

        // The cache keeps a copy, so later changes to the caller's list do not reach it.
        cachedNavigations = new ArrayList<>();
        cachedNavigations.addAll(datas);
    }

    private void updateCache(List<NavigationInfo> datas) {
        // Keeps the loaded list itself, not a copy. Clearing stale here ends a forced refresh.
        cachedNavigations = datas;
        stale = false;
    }

    private void saveToLocal(List<NavigationInfo> datas) {
        localSource.save(datas);
    }

    private void fetchRemote(@NonNull final NavigationCallback callback) {
        remoteSource.loadNavigation(new NavigationCallback() {
            @Override
            public void onSuccess(String message, List<NavigationInfo> datas) {
                updateCache(datas);
                saveToLocal(datas);
                callback.onSuccess(message, datas);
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
