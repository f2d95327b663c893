/*
 * Shows the help center: a QR code image, contact rows for phone, QQ, QQ group, WeChat, service
 * hours and online support, and the SDK version. All contact rows start hidden, and
 * HelpPresenter.loadHelpInfo later calls updateContactInfo, which shows each row only when its
 * value is non-empty. Tapping a row copies the value parsed from its text, dials a number, joins a
 * QQ group or opens online support, and long-pressing the QR code offers to save it. Actions that
 * need a permission resume in onRequestPermissionsResult by request code, and five taps on the
 * version text open a debug dialog built from SDK settings and presenter.userInfo.
 */
package com.lanrenia.sdk.help;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanrenia.android.app.ChildFragment;
import com.lanrenia.sdk.R;
import com.lanrenia.sdk.api.SDK7477;
import com.lanrenia.sdk.util.Preconditions;
import com.lanrenia.sdk.config.DebugFlags;
import com.lanrenia.sdk.dialog.TipsDialog;
import com.lanrenia.sdk.image.FadeInImageListener;
import com.lanrenia.sdk.toast.ToastUtil;
import com.lanrenia.sdk.util.AppStorage;
import com.lanrenia.sdk.util.AppUtils;
import com.lanrenia.sdk.util.ClipboardUtil;
import com.lanrenia.sdk.util.ConfigUtils;
import com.lanrenia.sdk.util.FileUtil;
import com.lanrenia.sdk.util.Logger;
import com.lanrenia.sdk.util.PermissionUtils;
import com.lanrenia.sdk.data.model.UserInfo;
import com.lanrenia.sdk.helper.CommonUtils;
import com.lanrenia.sdk.mvp.BasePresenter;

/**
 * 帮助中心页
 *
 */
public class HelpFragment extends ChildFragment implements HelpContract.View {

    private ImageView qrCodeView;
    private View callLayout;
    private View qqLayout;
    private View qqGroupLayout;
    private View wechatLayout;
    private View timeLayout;
    private View onlineLayout;
    private TextView versionView;

    private TextView callText;
    private TextView qqText;
    private TextView qqGroupText;
    private TextView wechatText;
    private TextView timeText;
    private TextView dynamicOnlineText;

    /**
     * Holds the debug text while storage permission request 6 is pending, so
     * onRequestPermissionsResult can still write it.
     */
    private String debugInfo;
    /**
     * Counts taps on the version text since the last reset; it is reset in onResume and after the
     * debug dialog opens.
     */
    private int clickCount = 0;
    /**
     * Bound through setPresenter from the HelpPresenter constructor; onCreate, onViewCreated and
     * showDebugInfo all use it, so binding must happen before the fragment is created.
     */
    private HelpPresenter presenter;

    @Override
    public void setPresenter(BasePresenter presenter) {
       // The cast throws for any presenter other than a HelpPresenter.
       bindPresenter((HelpPresenter) presenter);
    }

    public static HelpFragment newInstance() {
        HelpFragment fragment = new HelpFragment();
        return fragment;
    }

    public static HelpFragment newInstance(UserInfo userInfo) {
        HelpFragment fragment = new HelpFragment();
        Bundle args = new Bundle();
        // The user travels as a Serializable fragment argument, which onCreate hands to the
        // presenter.
        args.putSerializable("ARG_PARAMETER", userInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Needs the presenter to be bound already. A later successful user load overwrites
            // this value, and the no-argument factory leaves userInfo to that load alone.
            presenter.userInfo = (UserInfo) getArguments().getSerializable("ARG_PARAMETER");
        }

    }

    @Override
    public View createOptionsMenu() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sdk7477_fragment_help;
    }

    @Override
    protected void init() {
        qrCodeView = (ImageView) findViewById(R.id.sdk7477_img_qrcode);
        versionView = (TextView) findViewById(R.id.sdk7477_tv_version);
        callLayout = findViewById(R.id.sdk7477_ll_call);
        callText = (TextView) findViewById(R.id.sdk7477_tv_call);
        qqLayout = findViewById(R.id.sdk7477_ll_qq);
        qqGroupLayout = findViewById(R.id.sdk7477_ll_qqgroup);
        wechatLayout = findViewById(R.id.sdk7477_ll_wechat);
        timeLayout = findViewById(R.id.sdk7477_ll_time);
        onlineLayout = findViewById(R.id.sdk7477_ll_online);
        dynamicOnlineText = (TextView) findViewById(R.id.sdk7477_tv_dynamic_online);

        qqText = (TextView) findViewById(R.id.sdk7477_tv_qq);
        qqGroupText = (TextView) findViewById(R.id.sdk7477_tv_qqgroup);
        wechatText = (TextView) findViewById(R.id.sdk7477_tv_wechat);
        timeText = (TextView) findViewById(R.id.sdk7477_tv_time);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setActivityTitle(R.string.sdk7477_title_help);

        String versionName = getString(R.string.sdk7477_current_versionname) + SDK7477.VERSION_NAME;
        versionView.setText(versionName);
        versionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 连续点击5次显示调试信息
                clickCount++;
                // The test is equality, not at-least: tap 5 opens the dialog, showDebugInfo sets
                // the counter back to 0, and five more taps are needed to open it again.
                if (clickCount == 5) {
                    showDebugInfo();
                }
            }
        });

        qrCodeView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                TipsDialog dialog = new TipsDialog(mContext);
                dialog.setTitle(R.string.sdk7477_tips);
                dialog.setMessage(getString(R.string.sdk7477_save_picture_to_album));
                dialog.setPositiveListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // When the check returns false nothing is saved here; the save runs later
                        // from request code 5, if that permission is granted.
                        if (checkStoragePermissions(5)) {
                            saveQrCode();
                        }
                    }
                });
                dialog.setNegativeListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialog.setCancelable(true);// 手动关闭

                showDialogFragment(dialog, "TipsDialog");

                // Returning true consumes the long press, so no ordinary click is delivered for
                // it.
                return true;
            }
        });

        onlineLayout.setOnClickListener(clickListener);// 联系在线客服
        // Every contact row starts hidden so nothing shows before data arrives, and
        // updateContactInfo reveals only rows with values. The online row is never hidden here,
        // while the dynamic online text stays hidden.
        dynamicOnlineText.setVisibility(View.GONE);
        callLayout.setOnClickListener(clickListener);
        callLayout.setVisibility(View.GONE);//联系电话
        qqLayout.setOnClickListener(clickListener);
        qqLayout.setVisibility(View.GONE);//QQ
        qqGroupLayout.setOnClickListener(clickListener);
        qqGroupLayout.setVisibility(View.GONE);//官方QQ群
        wechatLayout.setOnClickListener(clickListener);
        wechatLayout.setVisibility(View.GONE);//微信公众号
        timeLayout.setOnClickListener(clickListener);
        timeLayout.setVisibility(View.GONE);//服务时间

        // Called last, after every listener is attached, so any row the result reveals can already
        // be clicked.
        presenter.loadHelpInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // An unfinished tap sequence does not survive a pause: after four taps, leaving and
        // returning, one more tap does not open the dialog.
        clickCount = 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // Rows are matched by identity against the views found in init.
            if (v == callLayout) {// call_phone
                TipsDialog dialog = new TipsDialog(mContext);
                dialog.setTitle(R.string.sdk7477_tips);
                dialog.setMessage(getString(R.string.sdk7477_call_phone));
                dialog.setPositiveListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Same pattern as the QR save: a false result leaves the call to request
                        // code 3 in onRequestPermissionsResult.
                        if (checkPhoneCallsPermissions()){
                            callPhone();
                        }
                    }
                });
                dialog.setNegativeListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                // 手动关闭
                dialog.setCancelable(true);

                showDialogFragment(dialog, "TipsDialog");
            } else if (v == qqLayout) {// qq_copy
                // updateContactInfo builds the row text as label plus value, and the value is the
                // piece after the first colon, trimmed, so "QQ: 12345" copies "12345". The text
                // must contain a colon, or index 1 does not exist.
                String[] array = qqText.getText().toString().split(":");
                ClipboardUtil.copy(mContext, array[1].trim());
                ToastUtil.show(mContext, R.string.sdk7477_copy_to_clipboard);
            } else if (v == qqGroupLayout) {// qqgroup_copy
                String[] array = qqGroupText.getText().toString().split(":");
                ClipboardUtil.copy(mContext, array[1].trim());
                // Copies the group number, then tries to open QQ with the key from config. The
                // result of openQqGroup is ignored, and this branch shows no toast.
                openQqGroup(ConfigUtils.get(mContext, "QQ_GROUP_KEY"));
            } else if (v == wechatLayout) {// wechat_copy
                String[] array = wechatText.getText().toString().split(":");
                ClipboardUtil.copy(mContext, array[1].trim());
                ToastUtil.show(mContext, R.string.sdk7477_copy_to_clipboard);
            } else if (v == timeLayout) {// time
            }else if(v == onlineLayout){
                // Opens BrowserFragment with the online-service title and a URL made from KEFU_URL
                // plus an auth query parameter taken from USER_AUTH. Both values are read from
                // ConfigUtils at click time.
                mListener.onFragmentInteraction("BrowserFragment",getString(R.string.sdk7477_cusmser_service_online),ConfigUtils.get(mContext, "KEFU_URL")+"?auth="+ConfigUtils.get(mContext, "USER_AUTH"),"1","0");
            } else {
                Logger.debug("unknown click listener");
            }
        }
    };

    public boolean openQqGroup(String key) {
        Intent intent = new Intent();
        // The key is appended at the end as it is, with no further encoding.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            // Any exception from startActivity, such as no app handling this scheme, gives false
            // instead of a crash.
            startActivity(intent);
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            return false;
        }
    }

    private void callPhone() {
        String[] array = callText.getText().toString().split(":");
        // ACTION_CALL places the call directly, so this runs only once the phone permission is
        // held, either right away or through request code 3. The number comes from callText by the
        // same colon split the copy rows use.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + array[1].trim()));
        startActivity(intent);
    }

    private void saveQrCode() {
        // The cast assumes the ImageView currently holds a BitmapDrawable.
        Bitmap bitmap = ((BitmapDrawable) qrCodeView.getDrawable()).getBitmap();
        // saveBitmap's boolean result chooses between the success toast and the try-again toast.
        boolean result = AppStorage.saveBitmap(mContext, bitmap);
        if (result) {
            ToastUtil.show(mContext, R.string.sdk7477_save_picture_success);
        } else {
            ToastUtil.show(mContext, R.string.sdk7477_save_picture_fail_tryagain);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 3 resumes a phone call, 5 a QR save and 6 a debug-info save; any other code
        // is ignored.
        switch (requestCode) {
            case 3:
                if (PermissionUtils.isGranted(grantResults)) {
                    callPhone();
                } else{
                    Logger.warn("permissions denied: call_phone");
                }
                break;
            case 5:
                if (PermissionUtils.isGranted(grantResults)){
                    saveQrCode();
                } else{
                    Logger.warn("permissions denied: external_storage");
                }
                break;
            case 6:
                // Writes the text the debug dialog's copy button stored in debugInfo.
                saveDebugInfo(debugInfo);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only requestCode and resultCode are passed on; the result Intent is not.
        presenter.onActivityResult(requestCode, resultCode);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onTitleChanged(CharSequence title, int backgroundColor) {

    }

    @Override
    public boolean isActive() {
        return isAdded();
    }

    @Override
    public void setLoadingVisible(boolean show) {
        if (show) {
            showLoading(getString(R.string.sdk7477_please_waiting));
        } else {
            removeLoading();
        }
    }

    @Override
    public void showMessage(String message) {
        if (CommonUtils.isNotEmpty(message)) {
            showTipToast(message);
        }
    }

    @Override
    public void updateContactInfo(final String qrcodeUrl, String call, String qq, String qqgroup, String wechat, String serviceHours) {

        // An empty URI or a failed load shows the bundled placeholder QR. Memory and disk caching
        // avoid fetching the same URL again, and EXIF orientation is taken into account.
        ImageLoader.getInstance().displayImage(qrcodeUrl, qrCodeView, new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.sdk7477_ic_qrcode_mg)
                .showImageOnFail(R.drawable.sdk7477_ic_qrcode_mg)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build()
                , new FadeInImageListener());

        wechatLayout.setVisibility(TextUtils.isEmpty(qrcodeUrl) ? View.GONE : View.VISIBLE);// 微信公众号
        // Each row is visible only when its value is non-empty. HelpPresenter blanks phone, QQ and
        // service hours, so those rows stay GONE.
        callLayout.setVisibility(TextUtils.isEmpty(call) ? View.GONE : View.VISIBLE);// 联系电话
        qqLayout.setVisibility(TextUtils.isEmpty(qq) ? View.GONE : View.VISIBLE);// QQ
        qqGroupLayout.setVisibility(TextUtils.isEmpty(qqgroup) ? View.GONE : View.VISIBLE);// 官方QQ群
        wechatLayout.setVisibility(TextUtils.isEmpty(wechat) ? View.GONE : View.VISIBLE);// 微信公众号
        timeLayout.setVisibility(TextUtils.isEmpty(serviceHours) ? View.GONE : View.VISIBLE);// 服务时间

        // Each text is a label plus the raw value, and the click handlers later split it on ':' to
        // get the value back, so both parts must keep that shape. A null value would show as
        // "null", but its row is already hidden.
        callText.setText(getString(R.string.sdk7477_cusmser_service_phone_) + call);
        qqText.setText(getString(R.string.sdk7477_cusmser_service_qq_) + qq);
        qqGroupText.setText(getString(R.string.sdk7477_cusmser_service_qqgroup_)+ qqgroup);
        wechatText.setText(getString(R.string.sdk7477_cusmser_service_wechat_) + wechat);
        timeText.setText(getString(R.string.sdk7477_cusmser_service_time) + serviceHours);
    }

    public void showDebugInfo() {
        TipsDialog dialog = new TipsDialog(mContext);
        dialog.setTitle(mContext.getString(R.string.sdk7477_tips));

        // Needs presenter.userInfo to be non-null, set either from the arguments or by a finished
        // user load. The text is built once, when the dialog opens.
        final String message = "App Name: " + AppUtils.getAppName(mContext)
                + "\nApp PackageName: " + mContext.getPackageName()
                + "\nApp Certificate fingerprint MD5: " + AppUtils.getCertificateMd5(mContext, mContext.getPackageName())
                + "\nApp Version Code: " + AppUtils.getVersionCode(mContext)
                + "\nApp Version Name: " + AppUtils.getVersionName(mContext)
                + "\n7477SDK Version Code: " + SDK7477.VERSION_CODE
                + "\n7477SDK Version Name: " + SDK7477.VERSION_NAME
                + "\n7477SDK Debug Status: " + SDK7477.getDebug()
                + "\n7477SDK AppID: " + SDK7477.getInstance().getAppID(mContext)
                + "\n7477SDK AppKey: " + SDK7477.getInstance().getAppKey(mContext)
                + "\n7477SDK TgKey: " + SDK7477.getInstance().getTGKey(mContext)
                + "\n7477SDK Platform: " + SDK7477.getInstance().getPlatform(mContext)
                + "\n7477SDK ServerID: " + SDK7477.getInstance().getGameServerID()
                + "\n7477SDK ChannelID: " + SDK7477.getInstance().getChannelID(mContext)
                + "\nQiyukf AppKey: YOUR_QIYU_APP_KEY"
                + "\nToutiaoAD AppName: " + ConfigUtils.get(mContext, "7477_toutiaoAppName")
                + "\nToutiaoAD MobileAppId: " + ConfigUtils.get(mContext, "7477_toutiaoMobileAppId")
                + "\n7477SDK userID: " + presenter.userInfo.getUserID()
                + "\n7477SDK userName: " + presenter.userInfo.getUserName()
                + "\n7477SDK userLoginType: " + presenter.userInfo.getAccountType()
                + "\n";
        dialog.setMessage(message);
        dialog.setPositiveText(getString(android.R.string.ok));
        dialog.setNegativeText(getString(R.string.sdk7477_copy));
        // The copy button does more than copy. It keeps the text for request 6, saves it when the
        // storage check passes, sets the Logger level to 2 and turns on DebugFlags.
        dialog.setNegativeListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog1, int which) {
                dialog1.dismiss();
                ClipboardUtil.copy(mContext, dialog.getMessage());

                debugInfo = message;
                // When the check returns false, the save resumes from request code 6 using
                // debugInfo.
                if (checkStoragePermissions(6)) {
                    saveDebugInfo(debugInfo);
                }
                Logger.setLevel(2);
                // DebugFlags.enabled is a static field, so it stays on for the rest of the process
                // after the dialog closes.
                DebugFlags.enabled = true;
            }
        });

        dialog.setCancelable(true);

        showDialogFragment(dialog, "TipsDialog");

        clickCount = 0;
    }

    private void saveDebugInfo(String message) {
        // Writes the same text under the name 7477sdk.txt in both the external directory and the
        // cache directory.
        FileUtil.writeText(AppStorage.getExternalDir().getPath(), "7477sdk.txt", message);
        FileUtil.writeText(AppStorage.getCacheDir().getPath(), "7477sdk.txt", message);
    }

    public void bindPresenter(HelpPresenter presenter) {
        // Rejects null, so a missing presenter fails when it is bound.
        this.presenter = Preconditions.checkNotNull(presenter);
    }

}
