/*
 * Hosts one web page in an X5 WebView inside a child fragment, taking the title, URL and
 * background colour resource from the argument bundle. init builds the WebView, loads the URL and
 * attaches a client. The client hands wallet-app schemes to external apps and reloads every other
 * link in place. It then applies display settings and swaps the view into the layout's container.
 * Lifecycle callbacks pass resume and pause to the WebView and tear it down on destroy, and back
 * presses step through page history before leaving the fragment.
 */
package com.lanrenia.sdk.android.app.web;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.lanrenia.android.app.ChildFragment;
import com.lanrenia.sdk.R;
import com.lanrenia.sdk.toast.ToastUtil;
import com.lanrenia.sdk.util.Logger;

import java.util.HashMap;
import java.util.Map;

public class WebX5Fragment extends ChildFragment {

    protected String url;

    protected int bgColorRes;

    private WebView webView;
    private FrameLayout container;

    /**
     * construct fragment
     *
     * @param url          web url
     * @param bgColorResid bg resid
     */
    public static WebX5Fragment newInstance(String title, String url, int bgColorResid) {
        WebX5Fragment fragment = new WebX5Fragment();
        Bundle args = new Bundle();
        // These keys must match the ones read in onCreate. Renaming only one side leaves the title
        // and URL null and the colour 0.
        args.putString("KEY_FRAGMENT_TITLE", title);
        args.putString("ARG_URL", url);
        args.putInt("ARG_BGCOLOR", bgColorResid);
        fragment.setArguments(args);
        return fragment;
    }

    public static WebX5Fragment newInstance(String title, String url) {
        // Falls back to the platform white colour when no background resource is given.
        return newInstance(title, url, android.R.color.white);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden on entry and resizes the window when it opens, so focused page
        // inputs stay visible above it.
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Without arguments, url stays null and bgColorRes stays 0, so init then loads a null URL.
        if (getArguments() != null) {
            mTitle = getArguments().getString("KEY_FRAGMENT_TITLE");
            url = getArguments().getString("ARG_URL");
            bgColorRes = getArguments().getInt("ARG_BGCOLOR");
        }
        Logger.log("HOME URL" + url);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setActivityTitle(mTitle);
    }

    @Override
    public View createOptionsMenu() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sdk7477_fragment_empty;
    }

    @Override
    protected void init() {
        // The container id belongs to the layout returned by getLayoutId. Any existing children
        // are removed before the new WebView is added at the end of init.
        container = (FrameLayout) findViewById(R.id.sdk7477_fragment_container);
        webView = new WebView(mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(layoutParams);
        webView.loadUrl(url);
        WebSettings webSettings = webView.getSettings();
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                Log.i("WebX5Fragment", "OverrideUrl:  x5 " + url);
                Map<String, String> headers = new HashMap<>();
                // The Referer header is set only for this payment host, and the headers map is
                // sent only on the in-place reload branch below.
                if (url.contains("wx.tenpay.com")) {
                    headers.put("Referer", "https://pay.ipaynow.cn");
                }
                if (url.startsWith("weixin://")) {
                    Intent intent;
                    try {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        ToastUtil.show(mContext, R.string.sdk7477_please_install_wechat);
                    }
                } else if (url.startsWith("alipays://")) {
                    Intent intent;
                    try {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        ToastUtil.show(mContext, R.string.sdk7477_please_install_alipay);
                    }
                } else {
                    WebX5Fragment.this.webView.loadUrl(url, headers);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {

                super.onPageStarted(webView, url, favicon);
                Log.i("WebX5Fragment", "onPageStarted: ");
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                Log.i("WebX5Fragment", "onPageFinished: ");
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                // Below 100 the progress value has no visible effect; only the final 100 is
                // logged.
                if (newProgress < 100) {
                    String prg = newProgress + "%";
                } else {
                    Log.i("WebX5Fragment", "onProgressChanged: " + newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
            }
        });

        webSettings.setJavaScriptEnabled(true);

        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webSettings.setNeedInitialFocus(false);
        // 设置可以支持缩放
        webSettings.setSupportZoom(true);
        // 设置此属性，可任意比例缩放。大视图模式
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        container.removeAllViews();
        container.addView(webView);
    }

    @Override
    public boolean onBackPressed() {
        // Returning true marks the back press as consumed by page history. False lets the caller
        // run its default back handling.
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onTitleChanged(CharSequence title, int color) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The null checks cover calls that arrive before init created the view or after onDestroy
        // cleared it.
        if (webView != null) webView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) webView.onPause();
    }

    @Override
    public void onDestroy() {
        // Setting the field to null afterwards makes later onResume and onPause calls skip the
        // destroyed view.
        if (webView != null) {
            webView.destroy();
            container.removeView(webView);
            webView = null;
        }
        super.onDestroy();
    }
}
