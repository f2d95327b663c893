/*
 * Downloads an apk through RequestManager and reports each state change as a local broadcast.
 * startDownload packs the list position, url and AppInfo into an intent, and onStartCommand
 * unpacks them and starts one download. The callback updates that AppInfo and broadcasts it with
 * the same position, so a listener can update the matching row. The service stops itself after
 * completion, cancel or failure.
 */
package com.lanrenia.sdk.android.app.giftbag;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.lanrenia.sdk.data.model.AppInfo;
import com.lanrenia.sdk.download.DownloadCallback;
import com.lanrenia.sdk.download.DownloadException;
import com.lanrenia.sdk.download.DownloadRequest;
import com.lanrenia.sdk.download.RequestManager;
import com.lanrenia.sdk.util.AppStorage;
import com.lanrenia.sdk.util.Logger;

import java.util.Locale;

/**
 * 下载游戏apk的服务: 进度以广播 action_download_broad_cast (extra_position, extra_file_info) 发出。
 * AppInfo状态: 0未下载 1连接中 2连接失败 3下载中 4暂停 5下载失败 6完成 7已安装
 */
public class DownloadService extends Service {

    public static void startDownload(Context context, int position, String url, AppInfo appInfo) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("extra_position", position);
        intent.putExtra("extra_url", url);
        intent.putExtra("extra_file_info", appInfo);
        context.startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent can be null when the system restarts the service, and then no download is
        // started.
        if (intent != null) {
            // A missing position defaults to -1; the broadcasts echo whatever value was received.
            int position = intent.getIntExtra("extra_position", -1);
            AppInfo appInfo = (AppInfo) intent.getSerializableExtra("extra_file_info");
            download(position, intent.getStringExtra("extra_url"), appInfo);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void download(final int position, String url, final AppInfo appInfo) {
        // The file name is the app name plus ".apk", placed in the shared download directory.
        DownloadRequest request = new DownloadRequest.Builder().setName(appInfo.getName() + ".apk").setUrl(url)
                .setFolder(AppStorage.getDownloadDir()).build();
        RequestManager.getInstance().download(request, url, new DownloadCallback() {
            @Override
            public void onStarted() {
                // Start and connecting both map to status 1, connecting.
                send(1);
            }

            @Override
            public void onConnecting() {
                send(1);
            }

            @Override
            public void onConnected(long total, boolean isRangeSupport) {
                send(3);
            }

            @Override
            public void onProgress(long finished, long total, int progress) {
                appInfo.setProgress(progress);
                // Byte counts are shown in MiB with two decimals. For example, finished 5242880 of
                // total 10485760 gives "5.00M/10.00M"; Locale.ROOT keeps the dot as the decimal
                // separator.
                appInfo.setDownloadPerSize(String.format(Locale.ROOT, "%.2fM/%.2fM", finished / 1048576f,
                        total / 1048576f));
                send(3);
            }

            @Override
            public void onCompleted() {
                // Progress is forced to 100 so the finished row shows as full even if the last
                // onProgress reported less.
                appInfo.setProgress(100);
                send(6);
                stopSelf();
            }

            @Override
            public void onDownloadPaused() {
                send(4);
            }

            @Override
            public void onDownloadCanceled() {
                // Cancel resets both progress and status to 0, the not-downloaded state.
                appInfo.setProgress(0);
                send(0);
                stopSelf();
            }

            @Override
            public void onFailed(DownloadException e) {
                Logger.error("download failed: " + e.getMessage());
                send(5);
                stopSelf();
            }

            private void send(int status) {
                // Status is stored on the shared AppInfo before sending, so each broadcast carries
                // the new status and the latest progress.
                appInfo.setStatus(status);
                Intent intent = new Intent("action_download_broad_cast");
                intent.putExtra("extra_position", position);
                intent.putExtra("extra_file_info", appInfo);
                // LocalBroadcastManager delivers only to receivers registered within this app's
                // process.
                LocalBroadcastManager.getInstance(DownloadService.this).sendBroadcast(intent);
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
