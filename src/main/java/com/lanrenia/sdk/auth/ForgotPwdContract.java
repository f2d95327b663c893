/*
 * Declares the presenter and view roles for a password reset flow: the view shows an account step,
 * a reset step, a countdown, a success state, toasts and a loading state.
 */
package com.lanrenia.sdk.auth;

import com.lanrenia.sdk.mvp.BasePresenter;
import com.lanrenia.sdk.mvp.BaseView;

/**
 * This specifies the contract between the view and the presenter.
 */
public interface ForgotPwdContract {
    interface Presenter extends BasePresenter {
    }

    interface View extends BaseView<ForgotPwdPresenter> {

        void showToast(String message);

        void setLoading(boolean active);

        boolean isViewActive();

        void showAccountStep();

        void showResetPasswordStep();

        void startCountDown();

        void showResetSuccess();
    }
}
