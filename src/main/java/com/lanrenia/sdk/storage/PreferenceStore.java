/*
 * Thin wrapper over one named private SharedPreferences file. Each call looks the file up by name
 * again. Writes use apply, so they are saved to disk asynchronously while readers in the same
 * process see them at once.
 */
package com.lanrenia.sdk.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {

    private final Context context;
    private final String prefsName;

    public PreferenceStore(Context context, String prefsName) {
        this.context = context;
        this.prefsName = prefsName;
    }

    public void putString(String key, String value) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        // apply does not report failure, so a caller cannot tell whether the value reached disk.
        editor.apply();
    }

    public void putInt(String key, int value) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public int getInt(String key, int defResult) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // A missing key returns the caller's default.
        return prefs != null ? prefs.getInt(key, defResult):defResult;
    }

    public String getString(String key) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // A missing key reads as the empty string, not null.
        return prefs == null ? null : prefs.getString(key, "");
    }

}
