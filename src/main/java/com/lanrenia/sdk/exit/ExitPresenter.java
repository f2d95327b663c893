/*
 * Loads the current user for the exit screen and decides whether a tourist account must be warned
 * before leaving. The constructor null-checks both collaborators and registers itself with the
 * view, which binds it. The view then calls loadExitInfo, and the repository callback stores the
 * user in the public userInfo field that ExitFragment reads when it reports the exit.
 */
package com.lanrenia.sdk.exit;

import android.support.annotation.NonNull;

import com.lanrenia.sdk.util.Preconditions;
import com.lanrenia.sdk.data.model.UserInfo;
import com.lanrenia.sdk.datasource.UserDataSource;
import com.lanrenia.sdk.datasource.UserRepository;

/**
 * 退出游戏界面的Presenter
 */
public class ExitPresenter implements ExitContract.Presenter {

    private final UserRepository userRepository;
    private final ExitContract.View view;
    /**
     * Null until a load succeeds while the view is active; a failed load keeps the previous value.
     */
    public UserInfo userInfo;// 用户信息

    public ExitPresenter(@NonNull UserRepository userRepository, @NonNull ExitContract.View view) {
        this.userRepository = Preconditions.checkNotNull(userRepository, "UserRepository cannot be null");
        this.view = Preconditions.checkNotNull(view, "ExitContract.View cannot be null!");

        this.view.setPresenter(this);
    }

    /**
     * 加载数据，显示更新UI
     */
    public void loadExitInfo() {
        // Uses any cached user and shows no loading overlay.
        loadUserInfo(false, false);
    }

    /**
     * 获取用户信息数据
     *
     * @param forceUpdate   if true, 先作废缓存再加载
     * @param showLoadingUI 是否显示界面loading
     */
    public void loadUserInfo(boolean forceUpdate, final boolean showLoadingUI) {
        // With showLoadingUI true, both callbacks hide the overlay again, but only if the view is
        // still active when they run.
        if (showLoadingUI) {
            view.setLoadingVisible(true);
        }
        if (forceUpdate) {
            userRepository.invalidateCache();// 作废缓存
        }

        userRepository.loadUser(new UserDataSource.LoadCallback() {

            @Override
            public void onDataLoaded(String message, UserInfo data) {
                // A result for a detached view is dropped entirely, including the tourist check
                // and the userInfo update.
                if (view.isActive()) {// 方法：返回值为boolean型，活动状态赋值为true，非活动状态赋值为false。
                    if (showLoadingUI) {
                        view.setLoadingVisible(false);
                    }
                    userInfo = data;

                    // 判断是否游客
                    if (data.isTourist()) {
                        // 退出账号提示框
                        view.showExitWarning();
                    }
                }
            }

            @Override
            public void onDataNotAvailable(int errorCode, String errorMessage) {
                // Only the overlay is touched on failure; no error is shown and userInfo is left
                // as it was.
                if (view.isActive()) {
                    if (showLoadingUI) {
                        view.setLoadingVisible(false);
                    }
                }
            }
        });
    }

}
