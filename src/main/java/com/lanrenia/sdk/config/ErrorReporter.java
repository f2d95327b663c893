/*
 * Forwards a throwable to Logger.e, using its own message as the log text.
 */
package com.lanrenia.sdk.config;

import com.lanrenia.sdk.util.Logger;

/**
 * 上报异常 (写日志)
 */
public class ErrorReporter {

    public static void report(Throwable t) {
        Logger.e(t.getMessage(), t);
    }
}
