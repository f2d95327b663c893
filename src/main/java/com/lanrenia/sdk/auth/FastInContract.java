/*
 * Declares the presenter and view roles for the quick login screen, including navigation home or
 * back to account-type selection and a Context for device lookups.
 */
package com.lanrenia.sdk.auth;

import android.content.Context;

import com.lanrenia.sdk.mvp.BasePresenter;
import com.lanrenia.sdk.mvp.BaseView;

/**
 * This specifies the contract between the view and the presenter.
 */
public interface FastInContract {

    interface Presenter extends BasePresenter {
    }

    interface View extends BaseView<FastInPresenter> {
        void showToast(String message);

        void setLoadingIndicator(boolean active);

        boolean isViewActive();

        void navigateToHome();

        /**
         * FastInFragment ignores the argument and navigates exactly as goToAccountType does.
         */
        void goToAccountTypeFromTab(String defaultOption);

        void goToAccountType();

        void returnToAccountType();

        Context getContext();
    }
}
