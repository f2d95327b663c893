/*
 * Drives the navigation view. start loads the user's info into the public userInfo field and,
 * separately, loads the navigation entries and shows either them or an error message.
 * onNavigationClick routes a tapped entry to a screen on the view by matching substrings of its
 * URL. Callbacks touch the view only while view.isActive() is true.
 */
package com.lanrenia.sdk.android.app;

import android.support.annotation.NonNull;

import com.lanrenia.sdk.util.Logger;
import com.lanrenia.sdk.data.model.NavigationInfo;
import com.lanrenia.sdk.data.model.UserInfo;
import com.lanrenia.sdk.datasource.NavigationDataSource;
import com.lanrenia.sdk.datasource.NavigationRepository;
import com.lanrenia.sdk.datasource.UserDataSource;
import com.lanrenia.sdk.datasource.UserRepository;

import java.util.List;

public class NavigationPresenter implements NavigationContract.Presenter {

    /**
     * Set only by a successful loadUserInfo while the view is active; otherwise it keeps its
     * previous value, which starts as null. Nothing waits for it, so it may still be null when the
     * navigation list arrives.
     */
    public UserInfo userInfo;
    private final NavigationRepository navigationRepository;    // 首页列表数据源
    private final UserRepository userRepository;    // 用户信息数据源
    private final NavigationContract.View view;

    public NavigationPresenter(
            @NonNull NavigationRepository repository,
            @NonNull UserRepository userRepository,
            @NonNull NavigationContract.View view) {
        this.navigationRepository = repository;
        this.userRepository = userRepository;
        this.view = view;
        this.view.setPresenter(this);
    }

    public void handleActivityResult(int requestCode, int resultCode) {
    }

    public void onNavigationClick(NavigationInfo model) {
        // The checks run in order and the first matching substring wins. An entry whose URL
        // contains both "http" and "service" opens help, not the web view; only URLs with none of
        // the first three words reach showWeb.
        if (model.getUrl().contains("userinfo")) {
            view.showPersonal();
        } else if (model.getUrl().contains("cardlist")) {
            view.showGiftbags();
        } else if (model.getUrl().contains("service")) {
            view.showHelp();
        } else if (model.getUrl().contains("http")) {
            view.showWeb(model.getTitle(), model.getUrl());
        } else {
            Logger.warn("unknown destination url");
        }
    }

    public void loadUserInfo(final boolean forceUpdate, final boolean showLoadingUI) {
        if (showLoadingUI) {
            view.setLoadingIndicator(true);
        }
        if (forceUpdate) {
            userRepository.invalidateCache();
        }

        userRepository.loadUser(new UserDataSource.LoadCallback() {

            @Override
            public void onDataLoaded(String message, UserInfo data) {
                if (view.isActive()) {
                    if (showLoadingUI) {
                        view.setLoadingIndicator(false);
                    }
                    userInfo = data;
                }
            }

            @Override
            public void onDataNotAvailable(int code, String message) {
                if (view.isActive()) {
                    if (showLoadingUI) {
                        view.setLoadingIndicator(false);
                    }
                }
            }
        });
    }

    public void start() {
        loadUserInfo(false, false);

        // Placed on every start, ahead of loadNavigation, so the repository sees the stale mark on
        // this load.
        navigationRepository.markStale();
        view.setLoadingIndicator(false);

        navigationRepository.loadNavigation(new NavigationDataSource.NavigationCallback() {
            @Override
            public void onSuccess(String message, List<NavigationInfo> datas) {
                if (view.isActive()) {
                    view.setLoadingIndicator(false);
                    view.showNavigation(datas);
                }
            }

            @Override
            public void onError(int code, String message) {
                if (view.isActive()) {
                    view.setLoadingIndicator(false);
                    view.showMessage(message);
                }
            }
        });

    }
}
