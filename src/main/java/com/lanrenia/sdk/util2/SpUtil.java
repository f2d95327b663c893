/*
 * Static wrappers around one private SharedPreferences file named by the public prefsName. Every
 * method opens the file under the current value of prefsName, so changing it redirects later reads
 * and writes. Writes use apply, which updates memory at once and saves to disk in the background.
 */
package com.lanrenia.sdk.util2;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtil {

    public static String prefsName;

    /**
     * All removals go into one editor, so a single apply commits them together.
     */
    public static void removeKeys(Context context, String... keys) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.apply();
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static String getString(Context context, String key, String defValue) {
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // Falls back to defValue if no SharedPreferences object is returned.
        if (sp != null) {
            return sp.getString(key, defValue);
        }
        return defValue;
    }
}
