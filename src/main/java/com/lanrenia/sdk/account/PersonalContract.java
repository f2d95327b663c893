/*
 * Defines the contract for the personal-center screen. The presenter fills each row through one
 * setter per row, passing View visibility constants for the row, its icon and its button together
 * with a remark text. The view also gives the presenter ways to open screens and show the
 * account-switch dialogs.
 */
package com.lanrenia.sdk.account;

import android.content.Context;

import com.lanrenia.sdk.mvp.BasePresenter;
import com.lanrenia.sdk.mvp.BaseView;

public interface PersonalContract{

    interface PersonalView extends BaseView<PersonalPresenter> {

        boolean isActive();

        Context getContext();

        void setLoading(boolean active);

        void showToast(String message);

        /**
         * The fragment uses accountType: the value 2 gives the account remark a red suffix and
         * hides the coin and voucher rows.
         */
        void setAccountInfo(int visibilityForV, String remark, int visibilityForImg, int visibilityForIB, int accountType);

        void setVcoinInfo(int visibilityForV, String remark, int visibilityForImg, int visibilityForIB, int accountType);

        void setVoucherInfo(int visibilityForV, String remark, int visibilityForImg, int visibilityForIB, int accountType);

        void setMessageInfo(int visibilityForV, String remark, int visibilityForImg, int visibilityForIB);

        void setShareInfo(int visibilityForV, String remark, int visibilityForImg, int visibilityForIB);

        void setChangePwdInfo(int visibilityForV, String remark, int visibilityForImg, int visibilityForIB);

        void setBindPhoneInfo(int visibilityForV, String remark, int visibilityForImg, int visibilityForIB);

        void setRealAuthInfo(int visibilityForV, String remark, int visibilityForImg, int visibilityForIB);

        void setLogoutInfo(int visibilityForV, String remark, int visibilityForImg, int visibilityForIB);

        void openActivation();

        void openBindEmail(String step);

        void showSwitchAccountWarning();

        void showBackGameDialog();

    }

    /**
     * Adds nothing to BasePresenter.
     */
    interface Presenter extends BasePresenter {

    }

}
