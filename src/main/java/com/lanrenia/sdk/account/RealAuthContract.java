/*
 * Declares the contract between the real-name verification screen and its presenter. The view
 * reports whether it is active and exposes loading, messages, the form or success state, and the
 * navigation and finish actions.
 */
package com.lanrenia.sdk.account;

import com.lanrenia.sdk.mvp.BasePresenter;
import com.lanrenia.sdk.mvp.BaseView;

/**
 * 实名认证：view 与 presenter 之间的约定
 */
public interface RealAuthContract {

    interface Presenter extends BasePresenter {
    }

    interface View extends BaseView<RealAuthPresenter> {

        boolean isActive();

        void setLoading(boolean active);

        void showMessage(String msg);

        void showRealnameForm();

        void showRealnameSuccess(String rname, String idcard);

        void showTabRealname();

        void navigateAfterIn();

        void navigatePersonal();

        void finishSuccess();

        void finishGuide();
    }
}
