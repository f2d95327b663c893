/*
 * The contract for a phone-binding screen. The presenter takes a scene and a step name; the view
 * moves between phone entry, old-phone verification, new-phone and change-bind steps and shows the
 * bound number, loading, countdown and errors.
 */
package com.lanrenia.sdk.account;

import com.lanrenia.sdk.mvp.BasePresenter;
import com.lanrenia.sdk.mvp.BaseView;

public interface BindPhoneContract {

    interface Presenter extends BasePresenter {
        void setScene(String scene);

        void switchStep(String step);
    }

    interface View extends BaseView<BindPhonePresenter> {

        boolean isViewActive();

        void showPhoneTab();

        void showChangeBindEntry();

        void setLoading(boolean active);

        void startCountdown();

        void showError(String message);

        void showNextStep();

        void showVerifyOldPhone();

        void showNewPhoneStep();

        void showBoundPhone(String number);
    }
}
