/*
 * Declares the contract between the login container and its presenter. The view reports whether it
 * is added, shows loading and tips, exposes a Context, and offers one go method for each first
 * page the presenter can open.
 */
package com.lanrenia.sdk.android.app;

import android.content.Context;

import com.lanrenia.sdk.mvp.BasePresenter;
import com.lanrenia.sdk.mvp.BaseView;

/**
 * 登录容器：选择第一个页面（view 与 presenter 之间的约定）
 */
public interface CenterContract {

    interface Presenter extends BasePresenter {
    }

    interface View extends BaseView<CenterPresenter> {

        boolean isViewAdded();

        void setLoadingIndicator(boolean active);

        void showTip(String message);

        void goCateopt();

        void goFastIn();

        void goUname();

        void goMobile();

        void goExit();

        void goActive();

        void goBindEmail();

        void goRealauth();

        void goOneKeyLogin();

        Context getContext();
    }
}
