/*
 * Provides the local ad source as one shared instance that has no ad data of its own: every load
 * request is answered at once through the callback's error path with code -1, and the webid and
 * type arguments are not read.
 */
package com.lanrenia.sdk.local;

import android.content.Context;
import android.support.annotation.NonNull;

import com.lanrenia.sdk.datasource.AdDataSource;
import com.lanrenia.sdk.storage.PreferenceStore;
import com.lanrenia.sdk.util.Preconditions;

/**
 * Concrete implementation to access data from the local sources.
 */
public class LocalAdRepository implements AdDataSource {

    private static LocalAdRepository instance = null;

    private PreferenceStore prefs;

    private LocalAdRepository(@NonNull Context context) {
        Preconditions.checkNotNull(context);

        prefs = new PreferenceStore(context, "SDK7477_PREFS");
    }

    /**
     * Creates the instance on the first call; later calls return that same instance and ignore the
     * context they pass.
     */
    public static LocalAdRepository getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new LocalAdRepository(context);
        }
        return instance;
    }

    @Override
    public void load(int webid, int type, @NonNull AdCallback callback) {
        callback.onError(-1, "No Local Data");
    }
}
