/*
 * Installs one handler for uncaught exceptions. It appends a timestamp, the thread name and the
 * stack trace to crash.log in logDir, then passes the exception on to the handler that was
 * installed before it.
 */
package com.lanrenia.sdk.util;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * 未捕获异常写入日志文件, 再交给原处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final CrashHandler INSTANCE = new CrashHandler();
    private Thread.UncaughtExceptionHandler defaultHandler;
    private String logDir;

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String logDir) {
        this.logDir = logDir;
        // Skipping when already installed keeps a second init from saving this handler as its own
        // predecessor, which would make it call itself forever.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // FileWriter in append mode keeps earlier crash records; try-with-resources closes the
        // file before the previous handler runs.
        try (PrintWriter pw = new PrintWriter(new FileWriter(new File(logDir, "crash.log"), true))) {
            pw.println(System.currentTimeMillis() + " " + t.getName());
            e.printStackTrace(pw);
        } catch (Exception ex) {
            Logger.e(ex.getMessage(), ex);
        }
        // With no previous handler, the exception stops here after it is logged.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(t, e);
        }
    }
}
