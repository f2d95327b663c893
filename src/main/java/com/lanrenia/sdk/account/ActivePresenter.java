/*
 * Presenter for the account screen. It loads the switch settings and the current user and keeps
 * them in public fields that the fragment reads directly. It also requests SMS codes and binds a
 * username and password to the current user. Every repository callback first asks the view whether
 * it is still active and drops the result if not. The loading overlay is shown and hidden only
 * when showLoadingUI is true, on both the success and the failure path.
 */
package com.lanrenia.sdk.account;

import android.support.annotation.NonNull;

import com.lanrenia.sdk.data.model.EmptyInfo;
import com.lanrenia.sdk.data.model.SwitchInfo;
import com.lanrenia.sdk.data.model.UserInfo;
import com.lanrenia.sdk.datasource.SmsCodeRepository;
import com.lanrenia.sdk.datasource.SmsCodeSource;
import com.lanrenia.sdk.datasource.SwitchDataSource;
import com.lanrenia.sdk.datasource.SwitchRepository;
import com.lanrenia.sdk.datasource.UserDataSource;
import com.lanrenia.sdk.datasource.UserRepository;

import static com.lanrenia.sdk.util.Preconditions.checkNotNull;

public class ActivePresenter implements ActiveContract.Presenter {

    /**
     * Written by the fragment in onCreate and possibly rewritten in goToPasswordPage. It picks
     * tabs in start and the exit action in bindAccount.
     */
    public String sceneTag;
    /**
     * Null until loadUserInfo succeeds. bindAccount refuses to run without it.
     */
    public UserInfo userInfo;
    /**
     * Null until loadSwitchInfo succeeds and after any failure. The fragment treats null as
     * switches on.
     */
    public SwitchInfo switchInfo;

    private final UserRepository userRepository;
    private final SwitchRepository switchRepository;
    private final SmsCodeRepository smsCodeRepository;
    private final ActiveContract.View view;

    public ActivePresenter(@NonNull UserRepository userRepository,
                           @NonNull SwitchRepository switchRepository,
                           @NonNull SmsCodeRepository smsCodeRepository,
                           @NonNull ActiveContract.View view) {
        this.userRepository = userRepository;
        this.switchRepository = checkNotNull(switchRepository, "SwitchRepository cannot be null");
        this.smsCodeRepository = smsCodeRepository;

        this.view = checkNotNull(view, "ActiveContract.View cannot be null!");
        // Registers on the view right away, so the fragment's presenter field is set as soon as
        // this constructor returns.
        this.view.setPresenter(this);
    }

    /**
     * Both loads start one after the other without waiting for each other, and neither shows the
     * loading overlay.
     */
    public void start() {
        loadSwitchInfo(false, false);
        loadUserInfo(false, false);

        if ("SCENE_NORMAL".equals(sceneTag)) {
            view.selectPhoneTab();
        } else if ("SCENE_PAYMENT".equals(sceneTag) || "SCENE_GUIDE".equals(sceneTag)) {
            view.selectPhoneTabDefault();
        }
    }

    public void loadUserInfo(boolean forceUpdate, final boolean showLoadingUI) {
        if (showLoadingUI) {
            view.setLoading(true);
        }
        // A forced load invalidates the repository cache first, so the user comes from a fresh
        // fetch rather than cached data.
        if (forceUpdate) {
            userRepository.invalidateCache();
        }
        userRepository.loadUser(new UserDataSource.LoadCallback() {
            @Override
            public void onDataLoaded(String message, UserInfo data) {
                if (!view.isViewActive()) {
                    return;
                }
                if (showLoadingUI) {
                    view.setLoading(false);
                }
                userInfo = data;
                // The account text is shown only for tourist users; other users are stored without
                // updating the view.
                if (userInfo.isTourist()) {
                    view.showAccountInfo(userInfo.getUserName(), userInfo.getUserID());
                }
            }

            @Override
            public void onDataNotAvailable(int code, String message) {
                if (!view.isViewActive()) {
                    return;
                }
                if (showLoadingUI) {
                    view.setLoading(false);
                }
            }
        });
    }

    /**
     * The type is passed to the repository unchanged; the fragment always sends 1. Success starts
     * the countdown, and failure shows the message through showError, which also resets the timer.
     */
    public void sendSmsCode(boolean showLoadingUI, String phone, int type) {
        if (showLoadingUI) {
            view.setLoading(true);
        }
        smsCodeRepository.requestSmsCode(phone, type, new SmsCodeSource.SmsCodeCallback() {
            @Override
            public void onSuccess(String message, EmptyInfo data) {
                if (!view.isViewActive()) {
                    return;
                }
                if (showLoadingUI) {
                    view.setLoading(false);
                }
                view.startCountdown();
            }

            @Override
            public void onError(int code, String message) {
                if (!view.isViewActive()) {
                    return;
                }
                if (showLoadingUI) {
                    view.setLoading(false);
                }
                view.showError(message);
            }
        });
    }

    public void loadSwitchInfo(boolean forceUpdate, final boolean showLoadingUI) {
        if (showLoadingUI) {
            view.setLoading(true);
        }
        if (forceUpdate) {
            // Marks the switch repository stale so the load below does not use its earlier result.
            switchRepository.markStale();
        }
        switchRepository.load(new SwitchDataSource.SwitchCallback() {
            @Override
            public void onSuccess(String message, SwitchInfo data) {
                if (!view.isViewActive()) {
                    return;
                }
                if (showLoadingUI) {
                    view.setLoading(false);
                }
                switchInfo = data;
                // The next-button label follows activeOn right away, whichever tab is showing.
                view.updateNextButton(switchInfo.activeOn());
            }

            @Override
            public void onError(int code, String message) {
                if (!view.isViewActive()) {
                    return;
                }
                if (showLoadingUI) {
                    view.setLoading(false);
                }
                view.showError(message);
            }
        });
    }

    public void bindAccount(boolean showLoadingUI, String username, String prinfo) {
        // With no loaded user there is no ID to bind against, so it shows an error and returns
        // before any loading overlay appears.
        if (userInfo == null) {
            view.showError("用户未登录");
            return;
        }
        if (showLoadingUI) {
            view.setLoading(true);
        }
        // Binds the entered username and encoded password to the current user's ID.
        userRepository.loginTrialByUsername(userInfo.getUserID(), username, prinfo, new UserDataSource.LoadCallback() {
            @Override
            public void onDataLoaded(String message, UserInfo data) {
                if (!view.isViewActive()) {
                    return;
                }
                if (showLoadingUI) {
                    view.setLoading(false);
                }
                // On success a normal scene pops this page and a guide scene ends the activity;
                // other scenes only hide the loading overlay.
                if ("SCENE_NORMAL".equals(sceneTag)) {
                    view.popBack();
                } else if ("SCENE_GUIDE".equals(sceneTag)) {
                    view.finishFlow();
                }
            }

            @Override
            public void onDataNotAvailable(int code, String message) {
                if (!view.isViewActive()) {
                    return;
                }
                if (showLoadingUI) {
                    view.setLoading(false);
                }
                view.showError(message);
            }
        });
    }
}
