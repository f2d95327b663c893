/*
 * Mediates between the bind-phone view and the user and SMS repositories. Each action can show a
 * loading spinner, then calls a repository with a callback, and on reply updates the view only if
 * it is still active. The constructor registers itself with the view, which is what lets the
 * view's onViewCreated call into it. switchStep shows the screen for a step, then loads the user
 * into the public userInfo field. The fragment and the bind calls read that field later, and
 * bindPhone and changeBoundPhone dereference it, so they depend on that load having succeeded.
 * Success callbacks drive the step changes back in the view.
 */
package com.lanrenia.sdk.account;

import android.support.annotation.NonNull;

import com.lanrenia.sdk.data.model.EmptyInfo;
import com.lanrenia.sdk.data.model.UserInfo;
import com.lanrenia.sdk.datasource.SmsCodeRepository;
import com.lanrenia.sdk.datasource.SmsCodeSource;
import com.lanrenia.sdk.datasource.UserDataSource;
import com.lanrenia.sdk.datasource.UserRepository;
import com.lanrenia.sdk.util.PhoneMasker;

public class BindPhonePresenter implements BindPhoneContract.Presenter {
    private final UserRepository userRepository;
    private final SmsCodeRepository smsCodeRepository;
    private final BindPhoneContract.View view;
    /**
     * Assigned only by a successful loadUserInfo and null until then. The fragment reads it
     * directly for the full phone number in step 3.
     */
    public UserInfo userInfo;

    public BindPhonePresenter(@NonNull UserRepository userRepository,
                              @NonNull SmsCodeRepository smsCodeRepository, @NonNull BindPhoneContract.View view) {
        this.userRepository = userRepository;
        this.smsCodeRepository = smsCodeRepository;
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void start() {}

    @Override
    public void setScene(String scene) {}

    /**
     * 根据步骤(1,2,3,4)切换界面
     */
    @Override
    public void switchStep(String step) {
        // Step 4 reuses showPhoneTab, so unlike showNewPhoneStep it sets neither currentStep nor
        // the new-phone title. An unknown step shows nothing but still loads the user.
        if ("1".equals(step)) {
            view.showPhoneTab();
        } else if ("2".equals(step)) {
            view.showChangeBindEntry();
        } else if ("3".equals(step)) {
            view.showVerifyOldPhone();
        } else if ("4".equals(step)) {
            view.showPhoneTab();
        }

        // Loads without a spinner and without marking the repository stale. A successful result
        // reaches showBoundPhone whatever the step.
        loadUserInfo(false, false);
    }

    /**
     * When forceUpdate is set, the repository is marked stale before loading. The spinner is shown
     * only when showLoadingUI is set, and it is then cleared in either callback. On failure
     * userInfo keeps its earlier value and the view shows nothing.
     */
    public void loadUserInfo(boolean forceUpdate, final boolean showLoadingUI) {
        if (showLoadingUI) {
            view.setLoading(true);
        }
        if (forceUpdate) {
            userRepository.markStale();
        }

        userRepository.loadUser(new UserDataSource.LoadCallback() {
            @Override
            public void onDataLoaded(String message, UserInfo data) {
                if (view.isViewActive()) {
                    if (showLoadingUI) {
                        view.setLoading(false);
                    }
                    BindPhonePresenter.this.userInfo = data;
                    BindPhonePresenter.this.view.showBoundPhone(userInfo.getShowPhone());
                }
            }

            @Override
            public void onDataNotAvailable(int code, String error) {
                if (view.isViewActive()) {
                    if (showLoadingUI) {
                        view.setLoading(false);
                    }
                }
            }
        });
    }

    /**
     * 请求验证码
     */
    public void sendVerifyCode(final boolean showLoadingUI, String phone, int type) {
        if (showLoadingUI) {
            view.setLoading(true);
        }
        smsCodeRepository.requestSmsCode(phone, type, new SmsCodeSource.SmsCodeCallback() {
            @Override
            public void onSuccess(String message, EmptyInfo data) {
                if (view.isViewActive()) {
                    if (showLoadingUI) {
                        view.setLoading(false);
                    }
                    view.startCountdown();
                }
            }

            @Override
            public void onError(int code, String error) {
                if (view.isViewActive()) {
                    if (showLoadingUI) {
                        view.setLoading(false);
                    }
                    view.showError(error);
                }
            }
        });
    }

    /**
     * 验证原手机
     */
    public void verifyOldPhone(final boolean showLoadingUI, String phone, int type, String code) {
        if (showLoadingUI) {
            view.setLoading(true);
        }
        smsCodeRepository.verifySmsCode(phone, type, code, new SmsCodeSource.SmsCodeCallback() {
            @Override
            public void onSuccess(String message, EmptyInfo data) {
                if (view.isViewActive()) {
                    if (showLoadingUI) {
                        view.setLoading(false);
                    }
                    view.showNewPhoneStep();
                }
            }

            @Override
            public void onError(int code, String error) {
                if (view.isViewActive()) {
                    if (showLoadingUI) {
                        view.setLoading(false);
                    }

                    view.showError(error);
                }
            }
        });
    }

    /**
     * Binds using the user name from userInfo. On success the normal scene switches to the
     * change-bind entry showing the new number masked by PhoneMasker, and the guide scene finishes
     * the activity. Any other scene only clears the spinner.
     */
    public void bindPhone(boolean forceUpdate, final boolean showLoadingUI, final String phone, String code, final String sceneTag) {
        if (showLoadingUI) {
            view.setLoading(true);
        }

        userRepository.bindPhoneSms(userInfo.getUserName(), phone, code, new SmsCodeSource.SmsCodeCallback() {
            @Override
            public void onSuccess(String message, EmptyInfo data) {
                if (view.isViewActive()) {
                    if (showLoadingUI) {
                        view.setLoading(false);
                    }
                    //设置成功，跳转视图
                    if ("SCENE_NORMAL".equals(sceneTag)) {
                        view.showChangeBindEntry();//通知界面更改
                        view.showBoundPhone(PhoneMasker.mask(phone));
                    } else if ("SCENE_GUIDE".equals(sceneTag)) {
                        view.showNextStep();//跳转下一环节
                    }
                }
            }

            @Override
            public void onError(int code, String error) {
                if (view.isViewActive()) {
                    if (showLoadingUI) {
                        view.setLoading(false);
                    }

                    view.showError(error);
                }
            }
        });
    }

    /**
     * Identifies the user by ID rather than by user name. On success the view returns to the
     * change-bind entry with the masked new number; userInfo is not reassigned here.
     */
    public void changeBoundPhone(boolean forceUpdate, final boolean showLoadingUI, final String phone, String code) {
        if (showLoadingUI) {
            view.setLoading(true);
        }

        userRepository.changeBoundPhoneSms(userInfo.getUserID(), phone, code, new SmsCodeSource.SmsCodeCallback() {
            @Override
            public void onSuccess(String message, EmptyInfo data) {
                if (view.isViewActive()) {
                    if (showLoadingUI) {
                        view.setLoading(false);
                    }
                    //设置成功，跳转视图
                    view.showChangeBindEntry();//通知界面更改
                    view.showBoundPhone(PhoneMasker.mask(phone));
                }
            }

            @Override
            public void onError(int code, String error) {
                if (view.isViewActive()) {
                    if (showLoadingUI) {
                        view.setLoading(false);
                    }

                    view.showError(error);
                }
            }
        });
    }
}
