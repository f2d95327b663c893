/*
 * Thin entry point that passes the given context to AppContextHolder.init and adds no state of its
 * own.
 */
package com.lanrenia.sdk.core;

import android.content.Context;

import com.lanrenia.sdk.util.AppContextHolder;

/**
 * 全局 Context, 同 AppContextHolder
 */
public class ContextManager {

    public static void init(Context context) {
        AppContextHolder.init(context);
    }
}
