/*
 * Declares the presenter and view roles for the account-type screen, where the view shows login
 * options, hints, a notice and a loading state, and moves on after login.
 */
package com.lanrenia.sdk.auth;

import com.lanrenia.sdk.mvp.BasePresenter;
import com.lanrenia.sdk.mvp.BaseView;

/**
 * This specifies the contract between the view and the presenter.
 */
public interface AccountTypeContract {

    interface Presenter extends BasePresenter {
    }

    interface View extends BaseView<AccountTypePresenter> {

        /**
         * The fragment shows an option only when its flag equals 1, and any other value hides it.
         */
        void setOptionsVisibility(int touristAble, int mobileAble, int unameAble);

        void showToast(String message);

        void setLoadingIndicator(boolean active);

        boolean isViewActive();

        void showMobileHint();

        void showUnameHint();

        void showNotice(String notice);

        void navigateToNext();
    }
}
