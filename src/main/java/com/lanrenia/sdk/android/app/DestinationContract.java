/*
 * Declares the calls between DestinationFragment and DestinationPresenter. The presenter checks
 * isViewAdded before driving the view, and each go method on the view routes to one screen. The
 * Presenter side adds nothing beyond BasePresenter.
 */
package com.lanrenia.sdk.android.app;

import com.lanrenia.sdk.mvp.BasePresenter;
import com.lanrenia.sdk.mvp.BaseView;

public interface DestinationContract {

    interface View extends BaseView<DestinationPresenter> {

        boolean isViewAdded();

        void setLoadingIndicator(boolean active);

        void showTip(String message);

        void goInit(String scene);

        void goBrowserX5();

        void goWapPay();

        void openWapPay();

        void goBrowser();

        void goPay();

        void goActive();

        void goRealauth();

        void close();

    }

    interface Presenter extends BasePresenter {

    }
}
