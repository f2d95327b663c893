/*
 * Holds the forgot-password step number and turns the fragment's requests into calls on
 * SmsCodeRepository and UserRepository. Each network method can show a loading indicator first. In
 * its callback it drops the result when view.isViewActive() is false; otherwise it hides loading
 * and either moves the UI forward or passes the error message to view.showToast. startFlow sets
 * the step to 1, only a successful verification sets it to 3, and all other changes come from the
 * view through setStep.
 */
package com.lanrenia.sdk.auth;

import android.support.annotation.NonNull;

import com.lanrenia.sdk.data.model.EmptyInfo;
import com.lanrenia.sdk.datasource.SmsCodeRepository;
import com.lanrenia.sdk.datasource.SmsCodeSource;
import com.lanrenia.sdk.datasource.UserRepository;

/**
 * forgot password presenter
 */
public class ForgotPwdPresenter implements ForgotPwdContract.Presenter {

    /**
     * Handles the password reset call; SMS send and verify go through smsCodeRepository.
     */
    private final UserRepository userRepository;
    private final SmsCodeRepository smsCodeRepository;

    private final ForgotPwdContract.View view;

    // 1: 输入账号, 2: 输入验证码, 3: 重置密码
    private int step;

    public ForgotPwdPresenter(@NonNull UserRepository userRepository,
                              @NonNull SmsCodeRepository smsCodeRepository,
                              @NonNull ForgotPwdContract.View view) {
        this.userRepository = userRepository;
        this.smsCodeRepository = smsCodeRepository;

        this.view = view;
        // Registers itself with the view, so constructing the presenter is what binds it to the
        // fragment.
        view.setPresenter(this);
    }

    public void onStart() {

    }

    public void onActivityResultHandled(int requestCode, int resultCode) {
        // nothing to do
    }

    public void startFlow(String scene) {
        // Resets to step 1 on every call, so calling startFlow again restarts from the account
        // tab.
        step = 1;
        // 找回密码第一步，输入游戏账号
        view.showAccountStep();
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    /**
     * type is 1 for a phone number and 0 otherwise, as chosen by the fragment.
     */
    public void sendCode(boolean showLoadingUI, String account, int type) {
        if (showLoadingUI) {
            view.setLoading(true);
        }
        smsCodeRepository.requestSmsCode(account, type, new SmsCodeSource.SmsCodeCallback() {
            @Override
            public void onSuccess(String msg, EmptyInfo data) {
                // The active check comes before setLoading(false), so a detached view is never
                // touched, not even to remove the spinner.
                if (!view.isViewActive()) {
                    return;
                }
                if (showLoadingUI) {
                    view.setLoading(false);
                }
                // The view starts or restarts its countdown timer here; nothing in the step number
                // changes.
                view.startCountDown();
            }

            @Override
            public void onError(int code, String message) {
                if (!view.isViewActive()) {
                    return;
                }
                if (showLoadingUI) {
                    view.setLoading(false);
                }
                view.showToast(message);
            }
        });
    }

    /**
     * Success is the only path from step 2 to step 3; errors leave the step unchanged.
     */
    public void verifyCode(boolean showLoadingUI, String account, int type, String code) {
        if (showLoadingUI) {
            view.setLoading(true);
        }
        smsCodeRepository.verifySmsCode(account, type, code, new SmsCodeSource.SmsCodeCallback() {
            @Override
            public void onSuccess(String msg, EmptyInfo data) {
                if (!view.isViewActive()) {
                    return;
                }
                if (showLoadingUI) {
                    view.setLoading(false);
                }
                // The step is updated before the tab switch, so a back press right after goes to
                // step 2.
                step = 3;
                view.showResetPasswordStep();
            }

            @Override
            public void onError(int code, String message) {
                if (!view.isViewActive()) {
                    return;
                }
                if (showLoadingUI) {
                    view.setLoading(false);
                }
                view.showToast(message);
            }
        });
    }

    /**
     * prinfo arrives already encoded by the fragment and is passed through unchanged.
     */
    public void resetPassword(boolean showLoadingUI, String username, String prinfo) {
        if (showLoadingUI) {
            view.setLoading(true);
        }
        userRepository.resetPassword(username, prinfo, new SmsCodeSource.SmsCodeCallback() {
            @Override
            public void onSuccess(String msg, EmptyInfo data) {
                if (!view.isViewActive()) {
                    return;
                }
                if (showLoadingUI) {
                    view.setLoading(false);
                }
                // On success the view toasts and removes itself, so the step is not advanced
                // further.
                view.showResetSuccess();
            }

            @Override
            public void onError(int code, String message) {
                if (!view.isViewActive()) {
                    return;
                }
                if (showLoadingUI) {
                    view.setLoading(false);
                }
                view.showToast(message);
            }
        });
    }
}
