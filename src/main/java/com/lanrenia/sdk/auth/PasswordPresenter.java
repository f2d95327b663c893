/*
 * Carries out the set-password flows for PasswordFragment. start loads the current user in the
 * background and tells the view which panel to show based on sceneTag. Three submit methods then
 * call the repository: one registers with a phone code, one resets through loginTrialByPhone, and
 * one sets a password for the account. The public sceneTag, account and code fields are filled by
 * the fragment before start and read by those calls. Every callback returns early when the view is
 * no longer active and clears the loading indicator only if its call showed it; successes lead to
 * navigateAfterLogin or finishFlow, and failures lead to showError.
 */
package com.lanrenia.sdk.auth;

import android.support.annotation.NonNull;

import com.lanrenia.sdk.analytics2.AnalyticsManager;
import com.lanrenia.sdk.data.model.EmptyInfo;
import com.lanrenia.sdk.data.model.UserInfo;
import com.lanrenia.sdk.datasource.SmsCodeSource;
import com.lanrenia.sdk.datasource.UserDataSource;
import com.lanrenia.sdk.datasource.UserRepository;

public class PasswordPresenter implements PasswordContract.Presenter {

    private final UserRepository userRepository;

    private final PasswordContract.View view;

    public String sceneTag;
    public String account;
    public String code;

    /**
     * Filled by the loadUser callback started in start. It stays null until that reply arrives, or
     * for good if the load fails, and resetPassword will not run while it is null.
     */
    private UserInfo userInfo;

    public PasswordPresenter(@NonNull UserRepository userRepository,
                             @NonNull PasswordContract.View passwordView) {
        this.userRepository = userRepository;
        this.view = passwordView;
        view.setPresenter(this);
    }

    public void start() {
        // Loads without marking the cache stale and without a loading indicator. The panel below
        // is chosen at once, without waiting for the reply.
        loadUserInfo(false, false);

        // Any scene outside these five leaves the view untouched.
        if ("SCENE_RGT".equals(sceneTag)) {
            view.showRegisterView();
        } else if ("SCENE_LOGIN".equals(sceneTag)) {
            view.showLoginView();
        } else if ("SCENE_ACTIVE".equals(sceneTag)
                || "SCENE_PAYMENT".equals(sceneTag)
                || "SCENE_GUIDE".equals(sceneTag)) {
            view.showResetView();
        }
    }

    /**
     * forceUpdate calls markStale on the repository before loading. A successful load stores the
     * user in userInfo; a failure leaves userInfo unchanged and shows no error.
     */
    public void loadUserInfo(boolean forceUpdate, final boolean showLoadingUI) {
        if (showLoadingUI) {
            view.setLoadingIndicator(true);
        }
        if (forceUpdate) {
            userRepository.markStale();
        }

        userRepository.loadUser(new UserDataSource.LoadCallback() {
            @Override
            public void onDataLoaded(String msg, UserInfo data) {
                if (!view.isViewActive()) {
                    return;
                }
                if (showLoadingUI) {
                    view.setLoadingIndicator(false);
                }
                userInfo = data;
            }

            @Override
            public void onDataNotAvailable(int errorCode, String msg) {
                if (!view.isViewActive()) {
                    return;
                }
                if (showLoadingUI) {
                    view.setLoadingIndicator(false);
                }
            }
        });

    }

    public void submitPassword(final boolean showLoadingUI, String password) {
        if (showLoadingUI) {
            view.setLoadingIndicator(true);
        }

        // account and code come from the fragment arguments and are null if those keys were
        // missing.
        userRepository.registerByPhone(account, code, password, new UserDataSource.LoadCallback() {
            @Override
            public void onDataLoaded(String msg, final UserInfo data) {
                if (!view.isViewActive()) {
                    return;
                }
                if (showLoadingUI) {
                    view.setLoadingIndicator(false);
                }
                // The registration event is recorded before the view navigates on, and data must
                // be non-null for it.
                AnalyticsManager.getInstance().onRegister(data.getUserID(), data.getUserName());
                view.navigateAfterLogin();
            }

            @Override
            public void onDataNotAvailable(int errorCode, String msg) {
                if (!view.isViewActive()) {
                    return;
                }
                if (showLoadingUI) {
                    view.setLoadingIndicator(false);
                }
                view.showError(msg);
            }
        });

    }

    /**
     * 重置密码
     */
    public void resetPassword(final boolean showLoadingUI, String password) {
        // Without a loaded user there is no ID to send, so the view shows an error and no request
        // goes out. This happens when submit is pressed before loadUser answers, or after that
        // load failed.
        if (userInfo == null) {
            view.showError("用户未登录");
            return;
        }
        if (showLoadingUI) {
            view.setLoadingIndicator(true);
        }
        // Sends the loaded user's ID together with account, code and the new encoded password.
        userRepository.loginTrialByPhone(userInfo.getUserID(), account, code, password, new UserDataSource.LoadCallback() {
            @Override
            public void onDataLoaded(String msg, final UserInfo data) {
                if (!view.isViewActive()) {
                    return;
                }
                if (showLoadingUI) {
                    view.setLoadingIndicator(false);
                }
                view.finishFlow();
                AnalyticsManager.getInstance().onLoginWithPhone(data.getUserID(), data.getUserName());
            }

            @Override
            public void onDataNotAvailable(int errorCode, String msg) {
                if (!view.isViewActive()) {
                    return;
                }
                if (showLoadingUI) {
                    view.setLoadingIndicator(false);
                }
                view.showError(msg);
            }
        });
    }

    /**
     * A success carries only EmptyInfo, so no user data is read and no analytics event is
     * recorded; the view simply ends the flow.
     */
    public void setPassword(final boolean showLoadingUI, String password) {
        if (showLoadingUI) {
            view.setLoadingIndicator(true);
        }
        userRepository.setPassword(account, password, new SmsCodeSource.SmsCodeCallback() {
            @Override
            public void onSuccess(String msg, EmptyInfo data) {
                if (!view.isViewActive()) {
                    return;
                }
                if (showLoadingUI) {
                    view.setLoadingIndicator(false);
                }
                view.finishFlow();
            }

            @Override
            public void onError(int errorCode, String msg) {
                if (!view.isViewActive()) {
                    return;
                }
                if (showLoadingUI) {
                    view.setLoadingIndicator(false);
                }
                view.showError(msg);
            }
        });
    }


}
