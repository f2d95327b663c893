/*
 * Checked error passed to DownloadCallback.onFailed, keeping the underlying cause.
 */
package com.lanrenia.sdk.download;

/**
 * 下载失败
 */
public class DownloadException extends Exception {

    public DownloadException(String message, Throwable cause) {
        super(message, cause);
    }
}
