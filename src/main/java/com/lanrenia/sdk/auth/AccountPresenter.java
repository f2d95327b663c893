/*
 * Drives a phone-login screen by turning view requests for an SMS code, a code login or a password
 * login into asynchronous repository calls, then reporting each outcome back to the
 * MobileLoginContract view. All three operations follow one pattern: optionally show the loading
 * state, optionally invalidate the user cache, and call the repository with an anonymous callback.
 * In that callback the presenter returns early if the view is no longer added, clears the loading
 * state, and then either advances or shows the error message. The constructor registers itself
 * with the view, so the view holds this presenter from construction onward.
 */
package com.lanrenia.sdk.auth;

import android.support.annotation.NonNull;

import com.lanrenia.sdk.analytics2.AnalyticsManager;
import com.lanrenia.sdk.data.model.EmptyInfo;
import com.lanrenia.sdk.data.model.UserInfo;
import com.lanrenia.sdk.datasource.SmsCodeRepository;
import com.lanrenia.sdk.datasource.SmsCodeSource;
import com.lanrenia.sdk.datasource.UserDataSource;
import com.lanrenia.sdk.datasource.UserRepository;

public class AccountPresenter implements MobileLoginContract.Presenter {

    private final UserRepository userRepository;

    private final SmsCodeRepository smsCodeRepository;

    private final MobileLoginContract.View view;

    /**
     * Set by the caller before showByScene runs. Only "SCENE_PWD" and "SCENE_CODE" select a tab,
     * and any other value, including null, leaves the view as it is, because equals is called on
     * the constant.
     */
    public String sceneTag;


    public AccountPresenter(@NonNull UserRepository userRepository, @NonNull SmsCodeRepository smsCodeRepository,
                            @NonNull MobileLoginContract.View view) {
        this.userRepository = userRepository;
        this.smsCodeRepository = smsCodeRepository;
        this.view = view;
        // Registration happens after all three final fields are assigned, so the view receives a
        // fully built presenter.
        view.setPresenter(this);
    }

    public void showByScene() {
        if ("SCENE_PWD".equals(sceneTag)) {
            view.showPasswordTab();
        } else if ("SCENE_CODE".equals(sceneTag)) {
            view.showCodeTab();
        }
    }

    public void onActivityResult(int requestCode, int result) {

    }

    /**
     * Requests an SMS code for phone and passes type to the repository unchanged. On success the
     * view starts its resend countdown; on failure it shows the message.
     */
    public void requestSmsCode(final boolean showLoadingUI, String phone, int type) {
        if (showLoadingUI) {
            view.setLoading(true);
        }

        smsCodeRepository.requestSmsCode(phone, type, new SmsCodeSource.SmsCodeCallback() {
            @Override
            public void onSuccess(String msg, EmptyInfo data) {
                // The reply can arrive after the view was detached. Returning here keeps the
                // callback from touching a view that is no longer added, and it also leaves the
                // loading state as it was.
                if (!view.isViewAdded()) {
                    return;
                }
                // showLoadingUI is captured as final, so the callback clears the loading state
                // only when this same call set it.
                if (showLoadingUI) {
                    view.setLoading(false);
                }
                view.startCountDown();
            }

            @Override
            public void onError(int errorCode, String msg) {
                if (!view.isViewAdded()) {
                    return;
                }
                if (showLoadingUI) {
                    view.setLoading(false);
                }
                view.showError(msg);
            }
        });
    }

    /**
     * Logs in with a phone number and SMS code. forceUpdate=true invalidates the user cache before
     * the request; a success navigates on and records a phone-login analytics event.
     */
    public void loginWithCode(boolean forceUpdate, final boolean showLoadingUI, String phone, String code) {
        if (showLoadingUI) {
            view.setLoading(true);
        }
        if (forceUpdate) {
            userRepository.invalidateCache();
        }
        userRepository.loginByPhoneCode(phone, code, new UserDataSource.LoadCallback() {
            @Override
            public void onDataLoaded(String msg, final UserInfo data) {
                if (!view.isViewAdded()) {
                    return;
                }
                if (showLoadingUI) {
                    view.setLoading(false);
                }
                // Navigation runs before the analytics call, so an exception thrown by analytics
                // cannot stop the user from moving on. data is dereferenced on the next line, so a
                // success must deliver a non-null UserInfo.
                view.navigateToAfterIn();
                AnalyticsManager.getInstance().onLoginWithPhone(data.getUserID(), data.getUserName());
            }

            @Override
            public void onDataNotAvailable(int errorCode, String msg) {
                if (!view.isViewAdded()) {
                    return;
                }
                if (showLoadingUI) {
                    view.setLoading(false);
                }
                view.showError(msg);
            }
        });
    }

    /**
     * Same flow as loginWithCode, but with a password. It differs only in the repository method it
     * calls and in recording onLogin instead of onLoginWithPhone.
     */
    public void loginWithPassword(boolean forceUpdate, final boolean showLoadingUI, String phone, String password) {
        if (showLoadingUI) {
            view.setLoading(true);
        }
        if (forceUpdate) {
            userRepository.invalidateCache();
        }
        userRepository.loginByPhonePassword(phone, password, new UserDataSource.LoadCallback() {
            @Override
            public void onDataLoaded(String msg, final UserInfo data) {
                if (!view.isViewAdded()) {
                    return;
                }
                if (showLoadingUI) {
                    view.setLoading(false);
                }
                view.navigateToAfterIn();
                AnalyticsManager.getInstance().onLogin(data.getUserID(), data.getUserName());
            }

            @Override
            public void onDataNotAvailable(int errorCode, String msg) {
                if (!view.isViewAdded()) {
                    return;
                }
                if (showLoadingUI) {
                    view.setLoading(false);
                }
                view.showError(msg);
            }
        });
    }



}
