/*
 * Supplies one shared local help source with nothing stored: load answers every request
 * synchronously with error code -1 and a fixed message, so callers must get help data from
 * elsewhere.
 */
package com.lanrenia.sdk.local;

import android.content.Context;
import android.support.annotation.NonNull;

import com.lanrenia.sdk.data.model.HelpInfo;
import com.lanrenia.sdk.datasource.HelpDataSource;
import com.lanrenia.sdk.util.Preconditions;

public class LocalHelpRepository implements HelpDataSource {

    private static LocalHelpRepository instance = null;

    private LocalHelpRepository(@NonNull Context context) {
        Preconditions.checkNotNull(context);
    }

    /**
     * Only the context given on the first call is checked; later calls just return the stored
     * instance.
     */
    public static LocalHelpRepository getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new LocalHelpRepository(context);
        }
        return instance;
    }

    @Override
    public void load(@NonNull HelpCallback callback) {
        callback.onError(-1, "No Local Data");
    }

    @Override
    public void save(@NonNull HelpInfo data) {

    }

    @Override
    public void clear() {

    }
}
