/*
 * Sets up a WebView in onViewCreated, creating one inside containerView when the subclass has not
 * supplied it. It enables JavaScript, loads url and routes in-page navigation through an
 * overridable hook. Back presses step through the page history first, and onDestroy detaches and
 * destroys the view.
 */
package com.lanrenia.sdk.android.app.web;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.lanrenia.android.app.ChildFragment;
import com.lanrenia.sdk.util.Logger;

/**
 * 网页页面基类: 子类在init()中给出containerView(和webView, 没有则在containerView中新建), 打开url
 */
public abstract class BaseWebFragment extends ChildFragment {

    protected String url;

    protected int backgroundColor = android.R.color.white;

    protected WebView webView;

    protected FrameLayout containerView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // containerView must already be set here, because addView is called on it.
        if (webView == null) {
            webView = new WebView(mContext);
            containerView.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // backgroundColor is a color resource id, white by default.
        webView.setBackgroundColor(getColor(backgroundColor));
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return BaseWebFragment.this.shouldOverrideUrlLoading(view, url);
            }
        });
        Logger.log("HOME URL " + url);
        webView.loadUrl(url);
    }

    /**
     * 页面内跳转: 默认在本页打开
     */
    protected boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        // Returning true tells the WebView the link was handled, so only the loadUrl above opens
        // it.
        return true;
    }

    @Override
    public boolean onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            // True consumes the back press. When there is no history, false lets the caller handle
            // it.
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // Removed from its parent before destroy; nulling the field makes a later
            // onBackPressed return false.
            containerView.removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
