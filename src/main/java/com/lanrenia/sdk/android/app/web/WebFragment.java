/*
 * Half-screen web page. The arguments carry the title and url, and init points containerView at
 * the layout's container so the base class adds its WebView there. The title goes to the activity
 * once the view exists.
 */
package com.lanrenia.sdk.android.app.web;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;

import com.lanrenia.sdk.R;

/**
 * 个人中心(半屏)内的网页
 */
public class WebFragment extends BaseWebFragment {

    public static WebFragment newInstance(String title, String url) {
        WebFragment fragment = new WebFragment();
        fragment.setArguments(args(title, url));
        return fragment;
    }

    /**
     * These keys are shared with BrowserFragment, which adds its bar flags to this bundle.
     */
    protected static Bundle args(String title, String url) {
        Bundle args = new Bundle();
        args.putString("KEY_FRAGMENT_TITLE", title);
        args.putString("ARG_URL", url);
        return args;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mTitle = getArguments().getString("KEY_FRAGMENT_TITLE");
            url = getArguments().getString("ARG_URL");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sdk7477_fragment_empty;
    }

    @Override
    protected void init() {
        containerView = (FrameLayout) findViewById(R.id.sdk7477_fragment_container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the base class has started loading url.
        setActivityTitle(mTitle);
    }

    @Override
    public View createOptionsMenu() {
        // Supplies no options menu view for this page.
        return null;
    }

    /**
     * Ignores the title changes that ContainerFragment forwards to its current child.
     */
    @Override
    public void onTitleChanged(CharSequence title, int color) {
    }
}
