/*
 * Decides which screen DestinationFragment shows and runs the payment checks. The fragment sets
 * destination and calls navigateToDestination, which starts loadUser and then calls one view
 * method per destination. DESTINATION_PAY goes through checkPaySwitch and loadPayStatus, which end
 * in goPay or openWapPay, or in a detour to the activation or real-name activity whose result
 * returns through handlePayResult. Every callback checks isViewAdded before touching the view.
 */
package com.lanrenia.sdk.android.app;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.lanrenia.sdk.api.SDK7477Notifier;
import com.lanrenia.sdk.util.Logger;
import com.lanrenia.sdk.data.model.StatusInfo;
import com.lanrenia.sdk.data.model.SwitchInfo;
import com.lanrenia.sdk.data.model.UserInfo;
import com.lanrenia.sdk.datasource.ApiCallbacks;
import com.lanrenia.sdk.datasource.ApiService;
import com.lanrenia.sdk.datasource.SwitchDataSource;
import com.lanrenia.sdk.datasource.SwitchRepository;
import com.lanrenia.sdk.datasource.UserDataSource;
import com.lanrenia.sdk.datasource.UserRepository;

public class DestinationPresenter implements DestinationContract.Presenter {

    /**
     * Filled only by a successful loadUser while the view is added. checkPaySwitch does nothing
     * further while it is null, and the fragment reads the user id from it.
     */
    public UserInfo userInfo;
    /**
     * Set by the fragment from its tag before navigateToDestination runs.
     */
    public String destination;
    private final UserRepository userRepository;
    private final ApiService apiService;
    private final SwitchRepository switchRepository;
    private final DestinationContract.View view;

    public DestinationPresenter(@NonNull UserRepository userRepository,
                                @NonNull ApiService apiService,
                                @NonNull SwitchRepository switchRepository,
                                @NonNull DestinationContract.View view) {
        this.userRepository = userRepository;
        this.apiService = apiService;
        this.switchRepository = switchRepository;
        this.view = view;
        // Binding happens in the constructor, so the presenter must be built before the fragment's
        // onViewCreated uses it.
        this.view.setPresenter(this);
    }

    public void navigateToDestination() {
        // User loading starts without this method waiting for it; only the DESTINATION_PAY path
        // checks that userInfo has arrived.
        loadUser(false, false);
        if ("BrowserFragment".equals(destination)) {
            view.goBrowser();
        } else if ("WapPayFragment".equals(destination)) {
            view.goWapPay();
        } else if ("InitFragment".equals(destination)) {
            view.goInit("SCENE_NORMAL");
        } else if ("DESTINATION_PAY".equals(destination)) {
            checkPaySwitch(false, false);
        } else if ("DESTINATION_UPGRADE".equals(destination)) {
            view.goInit("SCENE_CHECKUP");
        }else if ("BrowserX5Fragment".equals(destination)) {
            view.goBrowserX5();
        } else {
            // An unknown destination is only logged, and the view is left empty.
            Logger.warn("unknown destination url");
        }
    }

    public void handlePayResult(int requestCode, int resultCode) {
        // Only request code 1002, used by the fragment's activation and real-name launches, is
        // handled. On OK, the pay status is fetched again without the loading indicator; on
        // cancel, the screen closes and the pay notifier reports cancellation. Other result codes
        // are ignored.
        if (requestCode == 1002) {
            if (resultCode == Activity.RESULT_OK) {
                loadPayStatus(true, false);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                view.close();
                SDK7477Notifier.getInstance().getPayNotifier().onCancel("");
            }
        }
    }

    public void loadUser(boolean forceUpdate, final boolean showLoadingUI) {
        if (showLoadingUI) {
            view.setLoadingIndicator(true);
        }
        if (forceUpdate) {
            userRepository.invalidateCache();
        }
        // A failure leaves userInfo unchanged. Either outcome hides the indicator only if this
        // call showed it.
        userRepository.loadUser(new UserDataSource.LoadCallback() {
            @Override
            public void onDataLoaded(String message, UserInfo data) {
                if (view.isViewAdded()) {
                    if (showLoadingUI) {
                        view.setLoadingIndicator(false);
                    }
                    userInfo = data;
                }
            }

            @Override
            public void onDataNotAvailable(int code, String message) {
                if (view.isViewAdded()) {
                    if (showLoadingUI) {
                        view.setLoadingIndicator(false);
                    }
                }
            }
        });
    }

    public void checkPaySwitch(boolean forceUpdate, final boolean showLoadingUI) {
        if (showLoadingUI) {
            view.setLoadingIndicator(true);
        }
        if (forceUpdate) {
            switchRepository.markStale();
        }
        switchRepository.load(new SwitchDataSource.SwitchCallback() {
            @Override
            public void onSuccess(String message, SwitchInfo data) {
                if (view.isViewAdded()) {
                    if (showLoadingUI) {
                        view.setLoadingIndicator(false);
                    }
                    if (userInfo != null) {
                        // With the pay switch on, a tourist goes to activation and a user without
                        // real-name status goes to real-name auth, each returning before the
                        // status request. With the switch off, or for a real-name user who is not
                        // a tourist, loadPayStatus runs with forceUpdate and the loading
                        // indicator.
                        if (data.payOn()) {
                            // 跳转游客
                            if (userInfo.isTourist()) {
                                view.goActive();
                                return;
                            }
                            // 跳转到实名
                            if (!userInfo.isRealname()) {
                                view.goRealauth();
                                return;
                            }
                        }
                        loadPayStatus(true, true);
                    }
                }
            }

            @Override
            public void onError(int code, String message) {
                if (view.isViewAdded()) {
                    if (showLoadingUI) {
                        view.setLoadingIndicator(false);
                    }
                    // The fragment's showTip drops empty messages, so an error without a message
                    // shows nothing.
                    view.showTip(message);
                }
            }
        });
    }

    public void loadPayStatus(boolean forceUpdate, final boolean showLoadingUI) {
        if (showLoadingUI) {
            view.setLoadingIndicator(true);
        }
        // With forceUpdate, apiService.pause() is called before the request.
        if (forceUpdate) {
            apiService.pause();
        }

        apiService.getWapSwitch(new ApiCallbacks.ResultCallback<StatusInfo>() {
            @Override
            public void onSuccess(String message, StatusInfo data) {
                if (view.isViewAdded()) {
                    if (showLoadingUI) {
                        view.setLoadingIndicator(false);
                    }
                    // Status 1 opens the in-app PayFragment and status 2 builds the signed web
                    // payment URL. Any other status leaves the screen unchanged and shows no tip.
                    if (data.getStatus() == 1) {
                        view.goPay();
                    } else if (data.getStatus() == 2) {
                        view.openWapPay();
                    }
                }
            }

            @Override
            public void onError(int code, String message) {
                if (view.isViewAdded()) {
                    if (showLoadingUI) {
                        view.setLoadingIndicator(false);
                    }
                    view.showTip(message);
                }
            }
        });
    }
}
