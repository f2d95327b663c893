/*
 * Shows a payment page in the WebView from WebFragment and hands WeChat and Alipay scheme links to
 * their apps. When the user backs out of the page, it reports the order as cancelled and closes
 * the activity.
 */
package com.lanrenia.sdk.pay;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebView;

import com.lanrenia.sdk.R;
import com.lanrenia.sdk.android.app.web.WebFragment;
import com.lanrenia.sdk.api.SDK7477Notifier;
import com.lanrenia.sdk.data.model.OrderInfo;
import com.lanrenia.sdk.toast.ToastUtil;

/**
 * WAP 收银台: 在 WebView 中打开支付页面
 */
public class WapPayFragment extends WebFragment {

    private OrderInfo orderInfo;

    public static WapPayFragment newInstance(String title, String url, OrderInfo orderInfo, String uid) {
        WapPayFragment fragment = new WapPayFragment();
        // Starts from the base fragment's title and URL arguments and adds the order and user id,
        // so all of them survive fragment recreation.
        Bundle args = args(title, url);
        args.putParcelable("ARG_ORDERINFO", orderInfo);
        args.putString("ARG_UID", uid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Read from the arguments because newInstance stores the order only there.
            orderInfo = getArguments().getParcelable("ARG_ORDERINFO");
        }
    }

    /**
     * 微信、支付宝的支付链接交给其客户端
     */
    @Override
    protected boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (!url.startsWith("weixin://") && !url.startsWith("alipays://")) {
            return super.shouldOverrideUrlLoading(view, url);
        }
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // No installed app handles the scheme, so a toast asks the user to install the
            // matching app.
            ToastUtil.show(mContext, url.startsWith("weixin://")
                    ? R.string.sdk7477_please_install_wechat : R.string.sdk7477_please_install_alipay);
        }
        // True tells the WebView not to load the scheme URL itself, whether or not an app was
        // opened.
        return true;
    }

    @Override
    public boolean onBackPressed() {
        if (!super.onBackPressed()) {
            // 离开收银台: 没有得到支付结果, 按取消支付回调
            SDK7477Notifier.getInstance().getPayNotifier().onCancel(orderInfo.getCPOrderID());
            finishActivity();
        }
        // Always true, so the host activity never handles this back press itself.
        return true;
    }
}
