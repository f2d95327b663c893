/*
 * Full-screen web page built on WebFragment. newInstance stores the title, url and two bar flags
 * as arguments, and onCreate reads the flags back. onViewCreated shows or hides the bars and wires
 * the close, back, forward and refresh buttons to the WebView set up by the base class.
 */
package com.lanrenia.sdk.android.app.web;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.lanrenia.sdk.R;

/**
 * 全屏浏览器(用户协议、在线客服等): 顶栏(标题、关闭)和底栏(后退、前进、刷新)按参数显示
 */
public class BrowserFragment extends WebFragment {

    private String isShowTopbar;
    private String isShowBombar;

    public static BrowserFragment newInstance(String title, String url, String isShowTopbar, String isShowBombar) {
        BrowserFragment fragment = new BrowserFragment();
        fragment.setArguments(browserArgs(title, url, isShowTopbar, isShowBombar));
        return fragment;
    }

    /**
     * Extends WebFragment's title and url arguments; BrowserX5Fragment reuses it, so both classes
     * read the same keys.
     */
    static Bundle browserArgs(String title, String url, String isShowTopbar, String isShowBombar) {
        Bundle args = args(title, url);
        args.putString("ARG_ISSHOWTOPBAR", isShowTopbar);
        args.putString("ARG_ISSHOWBOMBAR", isShowBombar);
        return args;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isShowTopbar = getArguments().getString("ARG_ISSHOWTOPBAR");
            isShowBombar = getArguments().getString("ARG_ISSHOWBOMBAR");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sdk7477_fragment_browser;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only the exact string "1" shows a bar; null or any other value, such as "true", hides
        // it.
        findViewById(R.id.sdk7477_ll_topbar).setVisibility("1".equals(isShowTopbar) ? View.VISIBLE : View.GONE);
        findViewById(R.id.sdk7477_ll_bombar).setVisibility("1".equals(isShowBombar) ? View.VISIBLE : View.GONE);
        ((TextView) findViewById(R.id.sdk7477_tv_title)).setText(mTitle);
        // One listener serves all four buttons and branches on the view id.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back and forward do nothing when the history has no page in that direction.
                if (v.getId() == R.id.sdk7477_ib_close) {
                    // Close ends the hosting activity, not just this page.
                    finishActivity();
                } else if (v.getId() == R.id.sdk7477_ib_goback && webView.canGoBack()) {
                    webView.goBack();
                } else if (v.getId() == R.id.sdk7477_ib_goforward && webView.canGoForward()) {
                    webView.goForward();
                } else if (v.getId() == R.id.sdk7477_ib_refresh) {
                    webView.reload();
                }
            }
        };
        for (int id : new int[]{R.id.sdk7477_ib_close, R.id.sdk7477_ib_goback, R.id.sdk7477_ib_goforward,
                R.id.sdk7477_ib_refresh}) {
            findViewById(id).setOnClickListener(listener);
        }
    }
}
