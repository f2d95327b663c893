/*
 * Stores and reads the four login-mode status ints in a preference file opened under the same name
 * that the ad and switch repositories also use. save writes each field to its own key. load reads
 * the same four keys back into a new StatusInfo and returns it at once through the callback's
 * success method.
 */
package com.lanrenia.sdk.local;

import android.content.Context;
import android.support.annotation.NonNull;

import com.lanrenia.sdk.data.model.StatusInfo;
import com.lanrenia.sdk.datasource.StatusDataSource;
import com.lanrenia.sdk.storage.PreferenceStore;
import com.lanrenia.sdk.util.Preconditions;

/**
 * Concrete implementation to access data from the local sources.
 */
public class LocalStatusRepository implements StatusDataSource {

    private static LocalStatusRepository instance = null;

    private PreferenceStore prefs;

    private LocalStatusRepository(@NonNull Context context) {
        Preconditions.checkNotNull(context);

        prefs = new PreferenceStore(context, "SDK7477_PREFS");
    }

    public static LocalStatusRepository getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new LocalStatusRepository(context);
        }
        return instance;
    }

    @Override
    public void load(@NonNull StatusCallback callback) {
        StatusInfo data = new StatusInfo();
        // Each read passes 1 as its second argument; the key names must match those written in
        // save, or load will not see saved values.
        data.setDefaultStatus(prefs.getInt("LOGIN_DEFAULT_STATUS", 1));
        data.setUnameStatus(prefs.getInt("LOGIN_UNAME_STATUS", 1));
        data.setPhoneStatus(prefs.getInt("LOGIN_PHONE_STATUS", 1));
        data.setTrialStatus(prefs.getInt("LOGIN_TRIAL_STATUS", 1));

        callback.onSuccess("Local Data", data);
    }

    @Override
    public void save(@NonNull StatusInfo data) {
        prefs.putInt("LOGIN_DEFAULT_STATUS", data.getDefaultStatus());
        prefs.putInt("LOGIN_UNAME_STATUS", data.getUnameStatus());
        prefs.putInt("LOGIN_PHONE_STATUS", data.getPhoneStatus());
        prefs.putInt("LOGIN_TRIAL_STATUS", data.getTrialStatus());
    }
}
