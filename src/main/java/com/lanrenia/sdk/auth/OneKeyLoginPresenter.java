/*
 * Performs one-key login by reading the device phone number through TelephonyUtil from the view's
 * Context and passing it, with an empty second argument, to UserRepository.loginByOauth. The
 * callback ignores results once the view is no longer active and clears the loading state only if
 * this call showed it. On success it notifies the view before recording a phone-login analytics
 * event; on failure it shows the message.
 */
package com.lanrenia.sdk.auth;

import android.support.annotation.NonNull;

import com.lanrenia.sdk.analytics2.AnalyticsManager;
import com.lanrenia.sdk.data.model.UserInfo;
import com.lanrenia.sdk.datasource.UserDataSource;
import com.lanrenia.sdk.datasource.UserRepository;
import com.lanrenia.sdk.util.TelephonyUtil;

public class OneKeyLoginPresenter implements OneKeyLoginContract.Presenter  {
    private final OneKeyLoginContract.View view;
    private final UserRepository userRepository;


    public OneKeyLoginPresenter(OneKeyLoginContract.View view, @NonNull UserRepository userRepository) {
        this.view = view;
        // The view is registered before userRepository is assigned, so the view must not call into
        // the presenter from inside setPresenter.
        view.setPresenter(this);
        this.userRepository = userRepository;
    }


    public void oneKeyLogin(boolean forceUpdate, final boolean showLoadingUI){
        if (showLoadingUI) {
            view.showLoading(true);
        }
        if (forceUpdate) {
            userRepository.invalidateCache();
        }
        userRepository.loginByOauth(TelephonyUtil.getPhoneNumber(view.getContext()),
                "", new UserDataSource.LoadCallback() {
            @Override
            public void onDataLoaded(String msg , final UserInfo data) {
                if (!view.isViewActive()) {
                    return;
                }
                if (showLoadingUI) {
                    view.showLoading(false);
                }
                view.onLoginSuccess();
                AnalyticsManager.getInstance().onLoginWithPhone(data.getUserID(), data.getUserName());
            }

            @Override
            public void onDataNotAvailable(int errorCode, String msg) {
                if (!view.isViewActive()) {
                    return;
                }
                if (showLoadingUI) {
                    view.showLoading(false);
                }
                view.showError(msg);
            }
        });
    }

}
