/*
 * Wraps android.util.Log with a shared tag and a minimum level held in static logLevel. debug,
 * info and warn each prefix the message with caller details and print only when their level is at
 * or above logLevel. error ignores the level. logLevel starts at 0, so every level prints until
 * setLogLevel is called, and setting it to 8 silences all but error.
 */
package com.lanrenia.sdk.util2;

import android.util.Log;

public class LogUtil {
    public static String tag = "Logger";
    private static int logLevel;

    public static void setLogLevel(int logLevel) {
        LogUtil.logLevel = logLevel;
    }

    public static String getLogLevelName() {
        String logLV = "NULL";
        switch (logLevel) {
            case Log.VERBOSE:
                logLV = "VERBOSE";
                break;
            case Log.DEBUG:
                logLV = "DEBUG";
                break;
            case Log.INFO:
                logLV = "INFO";
                break;
            case Log.WARN:
                logLV = "WARN";
                break;
            case Log.ERROR:
                logLV = "ERROR";
                break;
            case 8:
                logLV = "NOTPRINT";
                break;

        }
        return logLV;
    }

    /**
     * The stack is read from the top. Native frames, Thread frames (getStackTrace itself) and this
     * class's own frames are skipped, so the first frame left is the code that called the log
     * method. The result looks like "main:Foo.java 42 onCreate", or "" if no frame remains.
     */
    private static String getCallerInfo() {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        if (stack != null) {
            for (StackTraceElement ste : stack) {
                // 跳过本地方法、Thread 和本类的栈帧
                if (ste.isNativeMethod()) {
                    continue;
                }
                if (ste.getClassName().equals(Thread.class.getName())) {
                    continue;
                }
                if (ste.getClassName().equals(LogUtil.class.getName())) {
                    continue;
                }
                return Thread.currentThread().getName() + ":"
                        + ste.getFileName() + " " + ste.getLineNumber()
                        + " " + ste.getMethodName();
            }
        }
        return "";
    }

    private static String buildLogHead() {
        return getCallerInfo() + "\n" + "log:";
    }

    public static void debug(Object o) {
        // The head, including the stack walk, is built before the level check, so it is computed
        // even when nothing prints.
        String head = buildLogHead();
        if (Log.DEBUG >= logLevel)
            Log.d(tag, head + o);
    }

    public static void info(Object o) {
        String head = buildLogHead();
        if (Log.INFO >= logLevel)
            Log.i(tag, head + o);
    }

    public static void warn(Object o) {
        String head = buildLogHead();
        if (Log.WARN >= logLevel)
            Log.w(tag, head + o);
    }

    public static void error(Object o, Throwable t) {
        // No level check, so errors always print, with the throwable's stack trace attached by
        // Log.e.
        String head = getCallerInfo();
        Log.e(tag, head + "\n" + "Throwable:" + o, t);
    }

}
