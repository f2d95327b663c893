/*
 * Static reads and writes of strings, ints, longs and booleans in one private SharedPreferences
 * file, plus batch removal of keys. Many methods are aliases: get, getString, readConfig and
 * getConfig all return a string with "" as the default, and put and saveConfig forward to the put*
 * methods. Every write uses apply, so later reads see the change at once while the disk write
 * happens in the background.
 */
package com.lanrenia.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 配置存储 (SharedPreferences, 与 PreferenceStore("SDK7477_PREFS") 同一文件)
 */
public class ConfigUtils {

    /**
     * Public and mutable: changing it makes every later call open a different preferences file.
     */
    public static String prefsName = "SDK7477_PREFS";

    private static SharedPreferences prefs(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public static String get(Context context, String key) {
        return getString(context, key, "");
    }

    public static String getString(Context context, String key) {
        return getString(context, key, "");
    }

    public static String getString(Context context, String key, String defValue) {
        // SharedPreferences throws ClassCastException if the key holds a value that is not a
        // string.
        return prefs(context).getString(key, defValue);
    }

    public static String readConfig(Context context, String key) {
        return getString(context, key, "");
    }

    public static String readConfig(Context context, String key, String defValue) {
        return getString(context, key, defValue);
    }

    public static String getConfig(Context context, String key) {
        return getString(context, key, "");
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static long getLong(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void put(Context context, String key, String value) {
        putString(context, key, value);
    }

    public static void put(Context context, String key, int value) {
        putInt(context, key, value);
    }

    public static void put(Context context, String key, long value) {
        putLong(context, key, value);
    }

    public static void saveConfig(Context context, String key, String value) {
        putString(context, key, value);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void remove(Context context, String[] keys) {
        // One editor collects all removals, so they are applied together by a single apply; an
        // empty array applies no change.
        SharedPreferences.Editor editor = prefs(context).edit();
        // A null array throws NullPointerException here.
        for (String key : keys) {
            editor.remove(key);
        }
        editor.apply();
    }
}
