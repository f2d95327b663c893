package com.lanrenia.sdk.android.app;

import com.lanrenia.sdk.mvp.BasePresenter;
import com.lanrenia.sdk.mvp.BaseView;

public interface DestinationContract {

    interface View extends BaseView<DestinationPresenter> {

        boolean isViewAdded();

        void showLoading3(boolean active);

        void showTip(String message);

        void showErrorTip(String error);

        void goFastIn();

        void goUname();

        void goMobile();

        void goCateoptAlt();

        void goExit();

        void goActive();

        void goBindEmail();

        void goRealauth();

    }

    interface Presenter extends BasePresenter {

    }
}
