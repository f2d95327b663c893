package com.lanrenia.sdk.account;

import com.lanrenia.sdk.mvp.BasePresenter;
import com.lanrenia.sdk.mvp.BaseView;

public interface PasswordContract {

    interface Presenter extends BasePresenter {
    }

    interface View2 extends BaseView<BindPhonePresenter> {

        boolean isViewActive();

        void showPasswordTab();

        void resetInput();

        void setLoading(boolean active);

        void startCountdown();

        void showError(String message);

        void showNextStep();

        void finishFlow();

        void popBack();

        void showSuccess(String message);
    }
}
