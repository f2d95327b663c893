/*
 * Contract for a progress display: callers can check whether it is visible, show it, and change
 * its message.
 */
package com.lanrenia.sdk.progress;

/**
 * 任务进度回调
 */
public interface ProgressCallback {

    boolean isShowing();

    void show();

    void setMessage(String message);
}
