/*
 * Shows one gift bag's detail page in a web view, with a single button that first reveals the card
 * code and then copies it. The arguments bundle written by newInstance is read back in onCreate,
 * and init builds a fixed download entry for the game box app. While the fragment is resumed, a
 * local broadcast receiver listens for download updates and mirrors each reported status into that
 * entry and the button label; onPause unregisters it. A granted permission result for request code
 * 5 starts the download of that entry.
 */
package com.lanrenia.sdk.android.app.giftbag;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;

import com.lanrenia.sdk.R;
import com.lanrenia.sdk.android.app.web.BaseWebFragment;
import com.lanrenia.sdk.data.model.AppInfo;
import com.lanrenia.sdk.toast.ToastUtil;
import com.lanrenia.sdk.util.AppStorage;
import com.lanrenia.sdk.util.AppUtils;
import com.lanrenia.sdk.util.ClipboardUtil;
import com.lanrenia.sdk.util.PermissionUtils;

import java.io.File;

public class GiftbagDetailFragment extends BaseWebFragment
{
    private String appId;
    private String appName;
    private String cardCode;
    private boolean showingCode = true;
    private Button operateButton;
    private AppInfo appInfo;
    private DownloadReceiver receiver;

    public GiftbagDetailFragment()
    {

    }

    /**
     * These key names must match the ones read in onCreate; the card code is stored under the gift
     * id key.
     */
    public static GiftbagDetailFragment newInstance(String url, String appId, String appName, String cardCode)
    {
        GiftbagDetailFragment fragment = new GiftbagDetailFragment();
        Bundle args = new Bundle();
        args.putString("ARG_URL", url);
        args.putString("ARG_APP_ID", appId);
        args.putString("ARG_APP_NAME", appName);
        args.putString("ARG_GIFT_ID", cardCode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            url = getArguments().getString("ARG_URL");
            appId = getArguments().getString("ARG_APP_ID");
            appName = getArguments().getString("ARG_APP_NAME");
            // The background color, like the fields around it, is assigned only when arguments are
            // present.
            backgroundColor = android.R.color.transparent;
            cardCode = getArguments().getString("ARG_GIFT_ID");
        }
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.sdk7477_fragment_giftbag_detail;
    }

    @Override
    protected void init()
    {
        webView = (WebView)findViewById(R.id.sdk7477_wv_container);
        containerView = (FrameLayout)findViewById(R.id.sdk7477_fl_container);
        operateButton = (Button)findViewById(R.id.sdk7477_btn_operate);

        // The entry describes the game box apk with id "0". The download receiver updates its
        // status and progress, and it is the payload passed to the download service.
        appInfo = new AppInfo();
        appInfo.setId(String.valueOf(0));
        appInfo.setName(getString(R.string.sdk7477_gamebox_filename));
        appInfo.setUrl("https://downloads.example/apk_download/gamebox/gamebox.apk");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        setActivityTitle(R.string.sdk7477_title_giftbag_detail);

        // first click reveals the code, later clicks copy it
        operateButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The label is a fixed prefix, a colon and the card code. Because showingCode
                // starts true, the first click only puts this label on the button, and later
                // clicks copy the code.
                String text = "\u590d\u5236\u793c\u5305\u7801:" + cardCode;
                if (showingCode) {
                    operateButton.setText(text);
                    showingCode = false;
                } else {
                    // Splitting at the first colon with a limit of 2 keeps any colon inside the
                    // code: prefix:AB:12 gives AB:12, which is trimmed and copied.
                    String[] array = text.split(":", 2);
                    ClipboardUtil.copy(mContext, array[1].trim());
                    ToastUtil.show(mContext, R.string.sdk7477_copy_to_clipboard);
                }
            }
        });
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Registering on resume and unregistering on pause means download updates change the
        // button only while the fragment is in the foreground; a new receiver is created on each
        // resume.
        registerDownloadReceiver();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        unregisterDownloadReceiver();
    }

    /**
     * Returning null gives this screen no menu view.
     */
    @Override
    public View createOptionsMenu()
    {
        return null;
    }

    @Override
    public void onTitleChanged(CharSequence title, int color)
    {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 5 is handled. When it is granted, the download service starts for the
        // game box entry at position 0.
        switch (requestCode) {
            case 5:
                if (PermissionUtils.isGranted(grantResults)) {
                    DownloadService.startDownload(getActivity(), 0, appInfo.getUrl(), appInfo);
                }
                break;
        }
    }

    @Override
    protected boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        // Returning true for every url keeps any navigation inside the page from loading.
        return true;
    }

    private void registerDownloadReceiver()
    {
        receiver = new DownloadReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_download_broad_cast");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(receiver, intentFilter);
    }

    private void unregisterDownloadReceiver()
    {
        // Guards the case where pause runs before any receiver has been registered.
        if (receiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(receiver);
        }
    }

    class DownloadReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            // The action check repeats the filter. A broadcast with a missing position, which
            // defaults to -1, or with missing file info is dropped.
            if (action != null && action.equals("action_download_broad_cast")) {
                int position = intent.getIntExtra("extra_position", -1);
                AppInfo tmpInfo = (AppInfo)intent.getSerializableExtra("extra_file_info");
                if (tmpInfo != null && position != -1) {
                    // Each handled case copies the reported status into the local entry. Statuses
                    // 0, 3 and 6 also copy progress and per-size text, status 5 clears the
                    // per-size text, and any status without a case changes nothing.
                    int status = tmpInfo.getStatus();
                    switch (status) {
                        case 0:
                            appInfo.setStatus(0);
                            appInfo.setProgress(tmpInfo.getProgress());
                            appInfo.setDownloadPerSize(tmpInfo.getDownloadPerSize());
                            operateButton.setText(getString(R.string.sdk7477_download_gamebox));
                            break;
                        case 3:
                            appInfo.setStatus(3);
                            appInfo.setProgress(tmpInfo.getProgress());
                            appInfo.setDownloadPerSize(tmpInfo.getDownloadPerSize());
                            operateButton.setText(getString(R.string.sdk7477_downloading_gamebox));
                            break;
                        case 1:
                            appInfo.setStatus(1);
                            operateButton.setText(getString(R.string.sdk7477_download_gamebox));
                            break;
                        case 4:
                            appInfo.setStatus(4);
                            operateButton.setText(getString(R.string.sdk7477_download_gamebox));
                            break;
                        case 5:
                            appInfo.setStatus(5);
                            appInfo.setDownloadPerSize("");
                            operateButton.setText(getString(R.string.sdk7477_download_gamebox));
                            break;
                        case 6:
                            appInfo.setStatus(6);
                            appInfo.setProgress(tmpInfo.getProgress());
                            appInfo.setDownloadPerSize(tmpInfo.getDownloadPerSize());

                            // The finished apk is looked up by the entry's name in the download
                            // directory; if the package read from it is already installed, the
                            // status is raised to 7.
                            File file = new File(AppStorage.getDownloadDir(), appInfo.getName() + ".apk");
                            if (file.isFile() && file.exists()) {
                                String packageName = AppUtils.getApkPackageName(getActivity(), file);
                                appInfo.setPackageName(packageName);
                                if (AppUtils.isAppInstalled(getActivity(), packageName)) {
                                    appInfo.setStatus(7);
                                }
                            }
                            // The label first says install and switches to open when a fixed game
                            // box package is installed, a check made separately from the apk's own
                            // package name above.
                            operateButton.setText(getString(R.string.sdk7477_install_gamebox));
                            if (AppUtils.isAppInstalled(mContext, "com.lanrenia.mgame")) {
                                operateButton.setText(getString(R.string.sdk7477_open_gamebox));
                            }
                            break;
                        default:

                            break;
                    }

                }
            }
        }
    }
}
