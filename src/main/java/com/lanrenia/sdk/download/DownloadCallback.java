package com.lanrenia.sdk.download;

/**
 * 下载过程回调(在主线程调用)
 */
public interface DownloadCallback {

    void onStarted();

    void onConnecting();

    /**
     * total is -1 when the length is unknown; isRangeSupport is true only for "Accept-Ranges:
     * bytes".
     */
    void onConnected(long total, boolean isRangeSupport);

    /**
     * @param finished 已下载字节数
     * @param total    总字节数(未知时为-1)
     * @param progress 百分比 0-100
     */
    void onProgress(long finished, long total, int progress);

    void onCompleted();

    void onDownloadPaused();

    void onDownloadCanceled();

    void onFailed(DownloadException error);
}
