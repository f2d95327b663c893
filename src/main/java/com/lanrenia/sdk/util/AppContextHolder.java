/*
 * Holds the application context from init for later static access; getContext returns null until
 * init has run.
 */
package com.lanrenia.sdk.util;

import android.content.Context;

/**
 * 保存 Application Context
 */
public class AppContextHolder {

    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
