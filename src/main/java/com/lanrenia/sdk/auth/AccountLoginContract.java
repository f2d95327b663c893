/*
 * Defines the contract between the account-login screen and its presenter: the view reports
 * whether it is attached and exposes hooks to show progress, errors and saved accounts, toggle the
 * drop-down icon and move on after login.
 */
package com.lanrenia.sdk.auth;

import com.lanrenia.sdk.mvp.BasePresenter;
import com.lanrenia.sdk.mvp.BaseView;
import com.lanrenia.sdk.data.model.UserInfo;

import java.util.List;

public interface AccountLoginContract {

    interface Presenter extends BasePresenter { }

    interface View extends BaseView<UserListPresenter> {

        boolean isActive();

        void showProgress(boolean visible);

        void setDropIconVisibility(int visibility);

        void showAccounts(List<UserInfo> datas);

        void showError(String message);

        void navigateToAfterIn();
    }
}
