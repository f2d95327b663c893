/*
 * The contract between the account screen and its presenter. The view reports whether it is still
 * attached, toggles loading, shows errors and account details, selects the phone tab, relabels the
 * next button, starts the code countdown and leaves.
 */
package com.lanrenia.sdk.account;

import com.lanrenia.sdk.mvp.BasePresenter;
import com.lanrenia.sdk.mvp.BaseView;

public interface ActiveContract {

    interface Presenter extends BasePresenter {
    }

    interface View extends BaseView<ActivePresenter> {

        boolean isViewActive();

        void startCountdown();

        void selectPhoneTab();

        void setLoading(boolean active);

        void showError(String message);

        void popBack();

        void finishFlow();

        void selectPhoneTabDefault();

        void showAccountInfo(String userName, String userID);

        void updateNextButton(boolean isNeedBindID);
    }
}
