/*
 * Loads the user and the coin package list for a CoinContract.View and passes each result back
 * only while view.isActive() is true. The constructor registers itself with the view, and loadAll
 * starts both requests without a loading indicator. The two results may arrive in either order.
 */
package com.lanrenia.sdk.account;

import android.support.annotation.NonNull;

import com.lanrenia.sdk.data.model.CoinInfo;
import com.lanrenia.sdk.data.model.UserInfo;
import com.lanrenia.sdk.datasource.ApiService;
import com.lanrenia.sdk.datasource.ApiCallbacks;
import com.lanrenia.sdk.datasource.UserDataSource;
import com.lanrenia.sdk.datasource.UserRepository;

import java.util.List;

/**
 * 描述: 虚拟币充值
 */
public class VirtualCoinPresenter implements CoinContract.Presenter {
    private final UserRepository userRepository;
    private final ApiService apiService;
    private final CoinContract.View view;

    /**
     * setPresenter is called before the constructor returns, so the view already holds this
     * presenter when the constructor finishes.
     */
    public VirtualCoinPresenter(@NonNull UserRepository userRepository, @NonNull ApiService apiService, @NonNull CoinContract.View view) {
        this.userRepository = userRepository;
        this.apiService = apiService;
        this.view = view;
        view.setPresenter(this);
    }

    public void loadAll() {
        loadUser(false, false);
        loadCoins(false, false);
    }

    /**
     * forceUpdate clears the repository cache first. With showLoadingUI, the indicator is shown
     * here and hidden in whichever callback runs. A failed user load shows no message and only
     * hides the indicator.
     */
    public void loadUser(boolean forceUpdate, final boolean showLoadingUI) {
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
                    view.showAccountName(data.getUserName());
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

    /**
     * Follows the same pattern as loadUser, except that forceUpdate calls apiService.pause() and a
     * failure passes the server message to showMessage. When both loads show the indicator, the
     * first one to finish hides it for both.
     */
    public void loadCoins(boolean forceUpdate, final boolean showLoadingUI) {
        if (showLoadingUI) {
            view.setLoadingIndicator(true);
        }
        if (forceUpdate) {
            apiService.pause();
        }
        apiService.getCoinPayInfo(new ApiCallbacks.ListCallback<CoinInfo>() {
            @Override
            public void onSuccess(String message, List<CoinInfo> datas) {
                if (view.isActive()) {
                    if (showLoadingUI) {
                        view.setLoadingIndicator(false);
                    }
                    view.showCoinList(datas);
                }
            }

            @Override
            public void onError(int code, String message) {
                if (view.isActive()) {
                    if (showLoadingUI) {
                        view.setLoadingIndicator(false);
                    }
                    view.showMessage(message);
                }
            }
        });
    }
}
