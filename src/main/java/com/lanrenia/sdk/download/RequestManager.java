/*
 * Runs each file download on its own thread over HttpURLConnection and reports its stages through
 * DownloadCallback. onStarted runs on the caller's thread, and every other callback this class
 * invokes is posted to the main looper. download registers a cancel flag under a tag, then starts
 * a thread that calls execute and turns any IOException into a deleted file plus onFailed. cancel
 * flips the flag, which the copy loop checks between reads. The tag map is the shared state, and
 * an entry is removed when its thread ends.
 */
package com.lanrenia.sdk.download;

import android.os.Handler;
import android.os.Looper;

import com.lanrenia.sdk.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 文件下载管理: 每个下载在后台线程通过HTTP进行, 回调在主线程
 */
public class RequestManager {

    private static RequestManager sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * tag -> 取消标记
     */
    private final Map<String, AtomicBoolean> mTasks = new ConcurrentHashMap<>();

    /**
     * Lazily creates the single shared instance; synchronized so concurrent first calls cannot
     * build two.
     */
    public static synchronized RequestManager getInstance() {
        if (sInstance == null) {
            sInstance = new RequestManager();
        }
        return sInstance;
    }

    public void download(final DownloadRequest request, final String tag, final DownloadCallback callback) {
        final AtomicBoolean canceled = new AtomicBoolean(false);
        // The flag is stored before the thread starts, so a cancel issued right after download
        // returns already finds it. A second download with the same tag replaces the entry, and
        // only the newer task can then be cancelled by that tag.
        mTasks.put(tag, canceled);
        // Invoked directly, so it runs on whatever thread called download, before any network
        // work.
        callback.onStarted();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    execute(request, canceled, callback);
                } catch (final IOException e) {
                    Logger.error("download failed: " + request.getUrl());
                    // Removes the partial file, including after the incomplete-length failure
                    // thrown by execute.
                    request.getFile().delete();
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailed(new DownloadException(e.getMessage(), e));
                        }
                    });
                } finally {
                    // The two-argument remove drops the entry only if it still holds this task's
                    // flag, so a finished older task never unregisters a newer one that uses the
                    // same tag.
                    mTasks.remove(tag, canceled);
                }
            }
        }, "download-" + tag).start();
    }

    public void cancel(String tag) {
        // Removing before setting makes a repeated cancel of the same tag a no-op; an unknown or
        // finished tag gives null and nothing happens.
        AtomicBoolean canceled = mTasks.remove(tag);
        if (canceled != null) {
            canceled.set(true);
        }
    }

    private void execute(DownloadRequest request, AtomicBoolean canceled,
                         final DownloadCallback callback) throws IOException {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onConnecting();
            }
        });
        HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        try {
            int code = conn.getResponseCode();
            // Integer division by 100 accepts exactly 200–299: 206 gives 2 and passes, while 304
            // gives 3 and ends in onFailed.
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code);
            }
            // This is -1 when the server sends no length; the progress percent and the
            // completeness check then both treat the size as unknown.
            final long total = conn.getContentLengthLong();
            final boolean rangeSupport = "bytes".equals(conn.getHeaderField("Accept-Ranges"));
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onConnected(total, rangeSupport);
                }
            });

            File file = request.getFile();
            file.getParentFile().mkdirs();
            long finished = 0;
            int lastProgress = -1;
            // FileOutputStream opened without append truncates any existing file, so each download
            // writes from byte 0 whatever onConnected reported about ranges.
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    // Checked after each read and before writing, so the chunk read after a cancel
                    // is discarded and the loop ends.
                    if (canceled.get()) {
                        break;
                    }
                    out.write(buffer, 0, len);
                    finished += len;
                    // Whole percent by integer division: with total 50000, a first 8192-byte chunk
                    // gives 819200/50000 = 16. With an unknown total it stays 0, so onProgress
                    // fires only once.
                    final int progress = total > 0 ? (int) (finished * 100 / total) : 0;
                    // Posting only when the percent changes caps progress posts at 101 for a known
                    // size, instead of one post per 8 KB chunk.
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        // Copied into a final local because the posted Runnable must capture a
                        // value the loop keeps changing.
                        final long done = finished;
                        post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onProgress(done, total, progress);
                            }
                        });
                    }
                }
            }
            // A stream that ends short of the announced length fails here; the IOException reaches
            // download, which deletes the file and posts onFailed. An unknown length skips this
            // check.
            if (!canceled.get() && total > 0 && finished != total) {
                throw new IOException("incomplete download: " + finished + "/" + total);
            }
            if (canceled.get()) {
                // A cancelled download leaves no partial file behind.
                file.delete();
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onDownloadCanceled();
                    }
                });
            } else {
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onCompleted();
                    }
                });
            }
        } finally {
            conn.disconnect();
        }
    }

    private void post(Runnable runnable) {
        // All posts go through one main-looper Handler, so callbacks arrive in the order they were
        // posted.
        mHandler.post(runnable);
    }
}
