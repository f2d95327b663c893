/*
 * Declares what a registration view must offer its RegisterPresenter: a loading indicator, error
 * display, an activity check, a Context, navigation after sign-in, next-button updates and an SMS
 * countdown.
 */
package com.lanrenia.sdk.auth;

import android.content.Context;

import com.lanrenia.sdk.mvp.BasePresenter;
import com.lanrenia.sdk.mvp.BaseView;

public interface RegisterContract {

    interface Presenter extends BasePresenter {

    }

    interface View extends BaseView<RegisterPresenter> {

        void setLoadingIndicator(boolean active);

        void showError(String msg);

        boolean isViewActive();

        Context getContext();

        void navigateToAfterIn();

        void updateNextButton(boolean isNeedBindID);

        void startCountDown();
    }
}
