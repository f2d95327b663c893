/*
 * Defines the contract between the post-login flow presenter and its screen. View covers loading,
 * messages, dialogs, handing off to the real-name or password screens, and finishing; Presenter
 * adds nothing to BasePresenter.
 */
package com.lanrenia.sdk.auth;

import android.content.Context;

import com.lanrenia.sdk.data.model.AdInfo;
import com.lanrenia.sdk.data.model.UserInfo;
import com.lanrenia.sdk.mvp.BasePresenter;
import com.lanrenia.sdk.mvp.BaseView;

public interface LoginResultContract {
    interface View extends BaseView<LoginResultPresenter> {

        /**
         * LoginResultPresenter checks this in every data callback and skips the screen update when
         * it returns false.
         */
        boolean isActive();

        void showLoadingIndicator(boolean active);

        void showMessage(String message);

        void notifyLoginSuccess(UserInfo model);

        void showNotice(AdInfo model);

        void openRealauth();

        void openPassword(String account);

        void showTips(String msg);

        void finish();

        Context getContext();
    }

    interface Presenter extends BasePresenter {
    }
}
