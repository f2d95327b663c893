/*
 * Hosts the startup screen and carries out the view side of the startup checklist. It sets up the
 * image loader and analytics, starts the presenter's loads, shows the upgrade and latest-version
 * dialogs, downloads and installs the package, and turns permission and activity results into
 * completed items. The scene tag travels from newInstance's arguments into the presenter in
 * onCreate, and the presenter starts in onViewCreated. Declining, cancelling, failing or lacking
 * storage each end in completeItem("AppUpgrade"), while a finished download hands the file to the
 * installer instead.
 */
package com.lanrenia.sdk.android.app.init;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.lanrenia.android.app.ChildFragment;
import com.lanrenia.sdk.R;
import com.lanrenia.sdk.analy.api.AnalyAgent;
import com.lanrenia.sdk.analy.api.ConfigNotifier;
import com.lanrenia.sdk.analytics2.AnalyticsManager;
import com.lanrenia.sdk.api.SDK7477;
import com.lanrenia.sdk.api.SDK7477Notifier;
import com.lanrenia.sdk.util.Preconditions;
import com.lanrenia.sdk.data.model.AppInfo;
import com.lanrenia.sdk.dialog.DownloadProgressDialog;
import com.lanrenia.sdk.dialog.TipsDialog;
import com.lanrenia.sdk.dialog.UpgradeDialog;
import com.lanrenia.sdk.download.DownloadCallback;
import com.lanrenia.sdk.download.DownloadException;
import com.lanrenia.sdk.download.DownloadRequest;
import com.lanrenia.sdk.download.RequestManager;
import com.lanrenia.sdk.helper.CommonUtils;
import com.lanrenia.sdk.mvp.BasePresenter;
import com.lanrenia.sdk.util.AppStorage;
import com.lanrenia.sdk.util.AppUtils;
import com.lanrenia.sdk.util.ConfigUtils;
import com.lanrenia.sdk.util.Logger;
import com.lanrenia.sdk.util.PermissionUtils;

import java.io.File;

/**
 * 启动项页面
 */
public class InitFragment extends ChildFragment implements InitContract.View {

    public static final String TAG = "InitFragment";

    private InitPresenter mPresenter;

    /**
     * The tag is kept in the fragment arguments so it survives re-creation of the fragment;
     * onCreate copies it into the presenter.
     */
    public static InitFragment newInstance(String sceneTag) {
        InitFragment fragment = new InitFragment();
        Bundle args = new Bundle();
        args.putString("ARG_SCENETAG", sceneTag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mPresenter must already be set through setPresenter before onCreate runs, because the
        // tag is written straight into it. Without arguments, the tag stays as the presenter had
        // it.
        if (getArguments() != null) {
            mPresenter.sceneTag = getArguments().getString("ARG_SCENETAG");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sdk7477_fragment_init;
    }

    @Override
    protected void init() {}

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setActivityTitle(R.string.sdk7477_title_init);

        // Starting here means the scene tag copied in onCreate is already in place when the
        // presenter chooses a scene.
        mPresenter.start();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View createOptionsMenu() {
        return null;
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        mPresenter.handleActivityResult(requestCode, resultCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Code 5 matches the checkStoragePermissions(5) call made from the upgrade dialog. Code 7
        // is forwarded to the analytics manager unchanged.
        switch (requestCode) {
            case 5:
                if (PermissionUtils.allGranted(grantResults)) {
                    downApk();
                } else {
                    Logger.warn("not permission read write storage");
                    // Without storage access the download is skipped and the upgrade item is
                    // counted, so startup can still finish.
                    mPresenter.completeItem("AppUpgrade");
                }
                break;
            case 7:
                AnalyticsManager.getInstance().onRequestPermissionsResult(mContext, requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public boolean isActive() {
        // Tied to isAdded, so presenter callbacks that arrive after the fragment is detached
        // change nothing on screen.
        return isAdded();
    }

    @Override
    public void setLoadingIndicator(boolean active) {
        if (active) {
            showLoading(getString(R.string.sdk7477_loading));
        } else {
            removeLoading();
        }
    }

    @Override
    public void showLoadingError(String msg) {
        // Errors whose text fails the isNotEmpty check show no toast, while the presenter still
        // goes on with its counting.
        if (CommonUtils.isNotEmpty(msg)) {
            showTipToast(msg);
        }
    }

    @Override
    public void onTitleChanged(CharSequence title, int color) {

    }

    /**
     * Together with the three loads, analytics setup counts the Permissions item when its
     * configuration finishes, and FloatWindow is counted at the end. That makes the five items the
     * presenter waits for.
     */
    @Override
    public void showSceneAllView() {
        //初始化图片下载器
        initImageLoader();
        //初始化数据统计
        initAnalysis();

        ConfigUtils.put(mContext, "7477_restartAppToSwitchAccount", -1);
        //启动创建的时间
        ConfigUtils.put(mContext, "7477_tsSafetyTips", System.currentTimeMillis());
        // The three loads start at once, each with the loading indicator on, so whichever returns
        // first hides it while the others may still be running.
        mPresenter.loadUpgradeInfo(true, true,
                AppUtils.getVersionCode(mContext),
                SDK7477.getInstance().getChannelID(mContext));
        mPresenter.loadSwitchInfo(true, true);
        //加载账号状态信息
        mPresenter.loadAccountStatus(true, true);
        mPresenter.completeItem("FloatWindow");
    }

    @Override
    public void showSceneUpgradeView() {
        // Only the upgrade check runs here, because the presenter has already counted the other
        // four items for this scene.
        mPresenter.loadUpgradeInfo(true, true,
                AppUtils.getVersionCode(mContext),
                SDK7477.getInstance().getChannelID(mContext));
    }

    @Override
    public void showUpgradeDialog() {
        // Reads the upgrade info the presenter stores just before calling this, so it is only
        // valid after a successful check.
        UpgradeDialog dialog = new UpgradeDialog(mContext);
        dialog.setVersionName(mPresenter.upgradeInfo.getVersionName());
        dialog.setFileSize(mPresenter.upgradeInfo.getFileSize());
        dialog.setUpdateDate(mPresenter.upgradeInfo.getUpdateTime());
        dialog.setMessage(mPresenter.upgradeInfo.getUpgradeContent());
        dialog.setGoneCancel(mPresenter.upgradeInfo.isForceUpdate());

        dialog.setPositiveListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                // When the permission is not yet granted, the download waits for
                // onRequestPermissionsResult with the same code 5.
                if (checkStoragePermissions(5)) {
                    downApk();
                }
            }
        });

        dialog.setNegativeListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                mPresenter.completeItem("AppUpgrade");
            }
        });

        showDialogFragment(dialog, "UpgradeDialog");
    }

    @Override
    public void showNewestDialog() {
        // In the normal scene, being up to date needs no notice and the item is counted at once.
        // Other scenes show a tip and count the item when it is confirmed.
        if ("SCENE_NORMAL".equals(mPresenter.sceneTag)) {
            mPresenter.completeItem("AppUpgrade");
        } else {
            TipsDialog dialog = new TipsDialog(mContext);
            dialog.setTitle(R.string.sdk7477_title_upgrade);
            dialog.setMessage(getString(R.string.sdk7477_this_is_the_latest_version));
            dialog.setPositiveListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    mPresenter.completeItem("AppUpgrade");
                }
            });
            showDialogFragment(dialog, "TipsDialog");
        }
    }

    public void initAnalysis() {
        String appID = SDK7477.getInstance().getAppID(mContext);
        String tgKey = SDK7477.getInstance().getTGKey(mContext);
        String channelID = SDK7477.getInstance().getChannelID(mContext);

        AnalyAgent.setDebug(
                false
        );
        AnalyAgent.onLauncherCreate(mContext);
        AnalyAgent.AnalyConfig config = new AnalyAgent.AnalyConfig(
                this,
                appID,
                tgKey,
                channelID,
                101,
                7,
                true);

        // The Permissions item is counted when analytics configuration finishes, whatever code it
        // reports.
        AnalyAgent.startWithConfigure(config, new ConfigNotifier() {
            @Override
            public void onFinish(int code, String msg) {
                mPresenter.completeItem("Permissions");
            }
        });
        AnalyticsManager.getInstance().init(mContext, channelID);
    }

    public void initImageLoader() {
        // Uses MD5-hashed names for disk cache files, last-in-first-out task order, and one cached
        // size per image in memory.
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(mContext);
        config.threadPriority(3);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        //缓存文件的最大尺寸
        config.diskCacheSize(52428800);
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        //打印调试日志
        config.writeDebugLogs();
        ImageLoader.getInstance().init(config.build());
    }

    /**
     * Downloads the package into the app's download folder behind a progress dialog and then
     * installs it. If no storage is available, a warning is shown instead and the upgrade item is
     * counted on confirmation.
     */
    private void downApk() {
        if (AppStorage.isAvailable(mContext)) {
            final AppInfo appInfo = new AppInfo();
            appInfo.setId(String.valueOf(0));
            appInfo.setName(getString(R.string.sdk7477_gamebox_filename));
            appInfo.setUrl("https://m.static.gamebox.example/apk_download/box/box.apk");

            final RequestManager downloadManager = RequestManager.getInstance();
            final DownloadProgressDialog dialog = new DownloadProgressDialog(mContext);
            dialog.setCancelListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The URL doubles as the download's key, passed to both download and cancel.
                    downloadManager.cancel(appInfo.getUrl());

                    mPresenter.completeItem("AppUpgrade");
                }
            });
            showDialogFragment(dialog, "ProgressDialog");

            // The name set here, the app name plus .apk in the download folder, must match the
            // File built in onCompleted, or the installer is pointed at a missing file.
            DownloadRequest request = new DownloadRequest.Builder()
                    .setName(appInfo.getName() + ".apk")
                    .setUrl(appInfo.getUrl())
                    .setFolder(AppStorage.getDownloadDir())
                    .build();
            downloadManager.download(request, appInfo.getUrl(), new DownloadCallback() {

                @Override
                public void onStarted() {
                    Logger.debug(this);
                }

                @Override
                public void onConnecting() {

                }

                @Override
                public void onConnected(long total, boolean isRangeSupport) {

                }

                @Override
                public void onProgress(long finished, long total, int progress) {
                    Logger.debug(this);

                    dialog.setProgress(progress);
                }

                @Override
                public void onCompleted() {
                    Logger.debug(this);
                    dialog.dismiss();

                    File apk = new File(AppStorage.getDownloadDir(), appInfo.getName() + ".apk");
                    // The upgrade item is not counted on this path; the install takes over
                    // instead.
                    AppUtils.installApk(mActivity, apk);
                }

                @Override
                public void onDownloadPaused() {

                }

                @Override
                public void onDownloadCanceled() {

                }

                @Override
                public void onFailed(DownloadException error) {
                    Logger.debug(this);
                    // Failure closes the progress dialog and counts the item, so startup is not
                    // held up.
                    removeDialogFragment();

                    mPresenter.completeItem("AppUpgrade");
                }
            });
        } else {
            TipsDialog dialog = new TipsDialog(mContext);
            dialog.setTitle(R.string.sdk7477_warn);
            dialog.setMessage(mContext.getString(R.string.sdk7477_no_storage_media));
            dialog.setPositiveListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    mPresenter.completeItem("AppUpgrade");
                }
            });
            showDialogFragment(dialog, "TipsDialog");
        }
    }

    @Override
    public void finishInit() {
        // The init notifier hears of success only in the normal scene, but the activity is closed
        // in every scene.
        if ("SCENE_NORMAL".equals(mPresenter.sceneTag)) {
            SDK7477Notifier.getInstance().getInitNotifier().onSuccess();
        }
        finishActivity();
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        // The cast means only an InitPresenter can be attached; any other presenter type throws
        // ClassCastException.
        mPresenter = Preconditions.checkNotNull((InitPresenter) presenter);
    }
}
