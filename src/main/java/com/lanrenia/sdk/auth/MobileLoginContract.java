package com.lanrenia.sdk.auth;

import com.lanrenia.sdk.mvp.BasePresenter;
import com.lanrenia.sdk.mvp.BaseView;

/**
 * 手机登录流程
 */
public interface MobileLoginContract {

    /**
     * Bound to AccountPresenter, not to a presenter named after this contract. Liveness is checked
     * through isViewAdded here, where other contracts use isViewActive.
     */
    interface View extends BaseView<AccountPresenter> {

        boolean isViewAdded();

        void showError(String msg);

        /**
         * Shows a loading indicator when the application is doing some time-consuming task, like downloading
         * something from the network, or saving a task to the database.
         *
         * @param active Whether to show the loading indicator.
         */
        void setLoading(boolean active);

        void showPasswordTab();

        void showCodeTab();

        void navigateToAfterIn();

        void startCountDown();
    }

    interface Presenter extends BasePresenter {

    }
}
