/*
 * Drives the saved-account login screen for an AccountLoginContract view. login checks a username
 * and password through the repository; on success it moves to the post-login flow and records the
 * login through AnalyticsManager. loadUserList fetches saved accounts, keeps only normal users,
 * and either toggles the drop-down icon or shows the list, depending on tag. Each callback first
 * checks view.isActive and does nothing once the screen is gone.
 */
package com.lanrenia.sdk.auth;

import android.support.annotation.NonNull;
import android.view.View;

import com.lanrenia.sdk.analytics2.AnalyticsManager;
import com.lanrenia.sdk.data.model.UserInfo;
import com.lanrenia.sdk.datasource.UserDataSource;
import com.lanrenia.sdk.datasource.UserRepository;

import java.util.Iterator;
import java.util.List;

public class UserListPresenter implements AccountLoginContract.Presenter {

    private final UserRepository repository;

    private final AccountLoginContract.View view;
    public String lastPrinfo;

    public UserListPresenter(@NonNull UserRepository userRepository,
                         @NonNull AccountLoginContract.View view) {

        this.repository = userRepository;
        this.view = view;
        this.view.setPresenter(this);
    }

    /**
     * Tag 1 with no loading UI, so it only sets whether the account drop-down icon is visible.
     */
    public void loadDefault() {
        loadUserList(false, false, 1);
    }

    public void login(boolean forceUpdate, final boolean showLoadingUI, final String username, final String prinfo) {
        if(showLoadingUI) {
            view.showProgress(true);
        }
        if (forceUpdate) {
            repository.invalidateCache();
        }
        repository.loginByUsernamePassword(username, prinfo, new UserDataSource.LoadCallback() {
            @Override
            public void onDataLoaded(String message, UserInfo data) {
                if (view.isActive()) {
                    if(showLoadingUI) {
                        view.showProgress(false);
                    }
                    // Navigation happens before the analytics call. onLogin reports on its own
                    // thread, so it does not delay the screen change.
                    view.navigateToAfterIn();
                    // 成功登录之后的隐藏式打点
                    AnalyticsManager.getInstance().onLogin(data.getUserID(), data.getUserName());
                }
            }

            @Override
            public void onDataNotAvailable(int code, String message) {
                if (view.isActive()) {
                    if(showLoadingUI) {
                        view.showProgress(false);
                    }
                    view.showError(message);
                    // A failed login clears lastPrinfo so the stored secret is not reused.
                    lastPrinfo = "";
                }
            }
        });
    }

    public void loadUserList(boolean forceUpdate, final boolean showLoadingUI, final int tag) {
        if(showLoadingUI) {
            view.showProgress(true);
        }
        if (forceUpdate) {
            repository.invalidateCache();
        }
        repository.loadUserList(new UserDataSource.ListCallback() {
            @Override
            public void onListLoaded(String message, List<UserInfo> datas) {
                if (view.isActive()) {
                    if(showLoadingUI) {
                        view.showProgress(false);
                    }
                    // Removes non-normal users in place through the iterator, so the list returned
                    // by the repository is changed and the later checks count only normal users.
                    for (Iterator<UserInfo> ite = datas.iterator(); ite.hasNext();) {
                        UserInfo value = ite.next();
                        if(!value.isNormalUser()) {
                            ite.remove();
                        }
                    }
                    if (tag == 1) {
                        // Hides the icon when no normal users remain. For example, 0 users gives
                        // GONE and 2 gives VISIBLE.
                        view.setDropIconVisibility(datas.size() <= 0 ? View.GONE : View.VISIBLE);
                    } else if (tag == 2) {
                        // Any tag other than 1 or 2 drops the loaded list without updating the
                        // view.
                        view.showAccounts(datas);
                    }
                }
            }

            @Override
            public void onListNotAvailable(int code, String message) {
                if (view.isActive()) {
                    if(showLoadingUI) {
                        view.showProgress(false);
                    }
                    view.showError(message);
                }
            }
        });
    }
}
