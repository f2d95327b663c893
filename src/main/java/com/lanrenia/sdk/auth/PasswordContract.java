/*
 * The presenter adds nothing to BasePresenter. The view offers loading, errors, three display
 * modes (register, login and reset), and two exits, navigateAfterLogin and finishFlow.
 */
package com.lanrenia.sdk.auth;

import com.lanrenia.sdk.mvp.BasePresenter;
import com.lanrenia.sdk.mvp.BaseView;

/**
 * 设置密码：view 与 presenter 之间的约定
 */
public interface PasswordContract {

    interface Presenter extends BasePresenter {
    }

    interface View extends BaseView<PasswordPresenter> {

        boolean isViewActive();

        void setLoadingIndicator(boolean active);

        void showError(String msg);

        void showRegisterView();

        void showLoginView();

        void showResetView();

        void navigateAfterLogin();

        void finishFlow();
    }
}
