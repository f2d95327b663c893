/*
 * Wraps android.util.Log with one shared tag and a minimum level. Each method logs only when its
 * own level is at least the configured one. Several names are aliases: log and print for debug,
 * and info, warn and error for i, w and e.
 */
package com.lanrenia.sdk.util;

import android.util.Log;

/**
 * 日志工具, 级别同 android.util.Log (VERBOSE=2 ... ERROR=6, 8 不输出)
 */
public class Logger {

    public static final String TAG = "SDK7477";
    public static String tag = TAG;
    /**
     * Starts at VERBOSE, so everything is printed until setLevel raises the level.
     */
    private static int level = Log.VERBOSE;

    public static void setLevel(int logLevel) {
        level = logLevel;
    }

    public static int getLevel() {
        return level;
    }

    private static String tag() {
        // A null or empty custom tag falls back to TAG.
        return tag == null || tag.isEmpty() ? TAG : tag;
    }

    public static void v(Object o) {
        // Example: with the level set to WARN (5), VERBOSE 2, DEBUG 3 and INFO 4 fail this test,
        // while WARN and ERROR print.
        if (Log.VERBOSE >= level) Log.v(tag(), String.valueOf(o));
    }

    public static void debug(Object o) {
        if (Log.DEBUG >= level) Log.d(tag(), String.valueOf(o));
    }

    public static void log(Object o) {
        debug(o);
    }

    public static void print(Object o) {
        debug(o);
    }

    public static void i(Object o) {
        if (Log.INFO >= level) Log.i(tag(), String.valueOf(o));
    }

    public static void info(Object o) {
        i(o);
    }

    public static void w(Object o) {
        if (Log.WARN >= level) Log.w(tag(), String.valueOf(o));
    }

    public static void warn(Object o) {
        w(o);
    }

    public static void e(Object o) {
        if (Log.ERROR >= level) Log.e(tag(), String.valueOf(o));
    }

    public static void e(Object o, Throwable t) {
        if (Log.ERROR >= level) Log.e(tag(), String.valueOf(o), t);
    }

    public static void error(Object o) {
        e(o);
    }
}
