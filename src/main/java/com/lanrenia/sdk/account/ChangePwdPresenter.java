/*
 * Handles the change-password request for ChangePwdFragment. start loads the current user into a
 * private userInfo field. changePassword then sends that user's name with the encoded old and new
 * passwords to UserRepository. Replies update the view only while it is still active.
 */
package com.lanrenia.sdk.account;

import android.support.annotation.NonNull;

import com.lanrenia.sdk.data.model.EmptyInfo;
import com.lanrenia.sdk.data.model.UserInfo;
import com.lanrenia.sdk.datasource.SmsCodeSource;
import com.lanrenia.sdk.datasource.UserDataSource;
import com.lanrenia.sdk.datasource.UserRepository;

public class ChangePwdPresenter implements ChangePwdContract.Presenter {
    private final UserRepository userRepository;
    private final ChangePwdContract.View view;
    private UserInfo userInfo;

    public ChangePwdPresenter(@NonNull UserRepository userRepository, @NonNull ChangePwdContract.View view) {
        this.userRepository = userRepository;
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void start() {
        loadUserInfo(false, false);
    }

    /**
     * A failed load leaves userInfo as it was, which is null unless an earlier load succeeded. In
     * that case changePassword reports that the user is not logged in.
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
                    userInfo = data;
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

    public void changePassword(boolean forceUpdate, final boolean showLoadingUI, String oldPrinfo, String newPrinfo) {
        // Without loaded user info the request is not sent. The view shows the fixed not-logged-in
        // message and no spinner.
        if (userInfo == null) {
            view.showError("用户未登录");
            return;
        }
        if (showLoadingUI) {
            view.setLoading(true);
        }
        // When forced, the repository is marked stale before the change request is sent.
        if (forceUpdate) {
            userRepository.markStale();
        }

        userRepository.changePassword(userInfo.getUserName(), oldPrinfo, newPrinfo, new SmsCodeSource.SmsCodeCallback() {
            @Override
            public void onSuccess(String message, EmptyInfo data) {
                if (view.isViewActive()) {
                    if (showLoadingUI) {
                        view.setLoading(false);
                    }

                    // The view shows the success toast and removes itself; userInfo is left
                    // unchanged.
                    view.showChangeSuccess();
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
