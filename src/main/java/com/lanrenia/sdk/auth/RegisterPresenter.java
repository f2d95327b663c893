/*
 * Presenter for the registration screen that turns view requests into calls on the SMS, switch and
 * user repositories and reports results back through RegisterContract.View. Every callback first
 * checks isViewActive and returns if the fragment is gone, then clears the spinner it showed and
 * either updates the view or shows the error. The last loaded switch settings stay in the public
 * switchInfo field, which the fragment reads when choosing between real-name verification and
 * direct registration.
 */
package com.lanrenia.sdk.auth;

import android.support.annotation.NonNull;

import com.lanrenia.sdk.util.ConfigUtils;
import com.lanrenia.sdk.analytics2.AnalyticsManager;
import com.lanrenia.sdk.data.model.EmptyInfo;
import com.lanrenia.sdk.data.model.SwitchInfo;
import com.lanrenia.sdk.data.model.UserInfo;
import com.lanrenia.sdk.datasource.SmsCodeRepository;
import com.lanrenia.sdk.datasource.SmsCodeSource;
import com.lanrenia.sdk.datasource.SwitchDataSource;
import com.lanrenia.sdk.datasource.SwitchRepository;
import com.lanrenia.sdk.datasource.UserDataSource;
import com.lanrenia.sdk.datasource.UserRepository;

public class RegisterPresenter implements RegisterContract.Presenter {

    private final UserRepository userRepository;
    private final SwitchRepository switchRepository;
    private final SmsCodeRepository smsCodeRepository;
    private final RegisterContract.View view;

    /**
     * Null until the first successful switch load; a failed load keeps the previous value.
     */
    public SwitchInfo switchInfo;

    public RegisterPresenter(@NonNull UserRepository userRepository,
                             @NonNull SwitchRepository switchRepository,
                             @NonNull SmsCodeRepository smsCodeRepository,
                             @NonNull RegisterContract.View view) {

        this.userRepository = userRepository;
        this.switchRepository = switchRepository;
        this.smsCodeRepository = smsCodeRepository;

        this.view = view;
        // Constructing the presenter registers it with its view, so it has to exist before the
        // fragment's onViewCreated calls refresh.
        this.view.setPresenter(this);
    }

    public void refresh() {

        loadSwitchInfo(false, false);
    }

    public void sendVerifyCode(final boolean showLoadingUI, String phone, int type) {

        if (showLoadingUI) view.setLoadingIndicator(true);

        smsCodeRepository.requestSmsCode(phone, type, new SmsCodeSource.SmsCodeCallback() {

            @Override
            public void onSuccess(String message, EmptyInfo data) {

                // Returning here also skips hiding the spinner.
                if (!view.isViewActive()) return;

                if (showLoadingUI) view.setLoadingIndicator(false);

                view.startCountDown();
            }

            @Override
            public void onError(int code, String message) {

                if (!view.isViewActive()) return;

                if (showLoadingUI) view.setLoadingIndicator(false);

                view.showError(message);
            }
        });
    }

    public void loadSwitchInfo(boolean forceUpdate, final boolean showLoadingUI) {

        if (showLoadingUI) view.setLoadingIndicator(true);

        if (forceUpdate) {

            // forceUpdate invalidates the user repository's cache, not the switch repository's.
            userRepository.invalidateCache();
        }

        switchRepository.load(new SwitchDataSource.SwitchCallback() {

            @Override
            public void onSuccess(String message, SwitchInfo data) {

                if (!view.isViewActive()) return;

                if (showLoadingUI) view.setLoadingIndicator(false);

                switchInfo = data;

                // rgtOn sets the button label here and, in the fragment, decides whether
                // registering goes through real-name verification.
                view.updateNextButton(switchInfo.rgtOn());
            }

            @Override
            public void onError(int code, String message) {

                if (!view.isViewActive()) return;

                if (showLoadingUI) view.setLoadingIndicator(false);

                view.showError(message);
            }
        });
    }

    public void register(boolean forceUpdate, final boolean showLoadingUI, final String username, final String prinfo) {

        if (showLoadingUI) view.setLoadingIndicator(true);

        if (forceUpdate) {

            userRepository.invalidateCache();
        }
        userRepository.registerByUsername(username, prinfo, new UserDataSource.LoadCallback() {

            @Override
            public void onDataLoaded(String message, UserInfo data) {

                if (!view.isViewActive()) return;

                if (showLoadingUI) view.setLoadingIndicator(false);

                view.navigateToAfterIn();
                // Analytics is reported after navigation, with the id and name of the newly
                // registered user.
                AnalyticsManager.getInstance().onRegister(data.getUserID(), data.getUserName());
            }

            @Override
            public void onDataNotAvailable(int code, String message) {

                if (!view.isViewActive()) return;

                if (showLoadingUI) view.setLoadingIndicator(false);
                // The failure code is stored as text under CHECK_CODE, so 502 becomes "502" and
                // the fragment demands a captcha on the next attempt; a later failure with another
                // code overwrites it and lifts that demand.
                ConfigUtils.putString(view.getContext(), "CHECK_CODE", code + "");
                view.showError(message);
            }
        });
    }
}
