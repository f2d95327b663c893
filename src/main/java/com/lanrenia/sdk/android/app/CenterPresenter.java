/*
 * Decides which first screen CenterFragment shows and triggers it through the view's go* methods.
 * navigate maps each known tag to one go* call, except DESTINATION_LOGIN, which starts a chain:
 * load the stored user, and if none is available load the server status, each step ending in
 * goFastIn or navigateToDefault. Asynchronous callbacks act only while view.isViewAdded() is true,
 * and the loading indicator is cleared only by the call that turned it on.
 */
package com.lanrenia.sdk.android.app;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lanrenia.sdk.api.SDK7477;
import com.lanrenia.sdk.data.model.StatusInfo;
import com.lanrenia.sdk.data.model.UserInfo;
import com.lanrenia.sdk.datasource.StatusDataSource;
import com.lanrenia.sdk.datasource.StatusRepository;
import com.lanrenia.sdk.datasource.UserDataSource;
import com.lanrenia.sdk.datasource.UserRepository;
import com.lanrenia.sdk.helper.CommonUtils;
import com.lanrenia.sdk.util.ConfigUtils;
import com.lanrenia.sdk.util.Logger;
import com.lanrenia.sdk.util.TelephonyUtil;

public class CenterPresenter implements CenterContract.Presenter {

    private final UserRepository userRepository;

    private final StatusRepository statusRepository;

    private final CenterContract.View view;

    public CenterPresenter(@NonNull UserRepository userRepository, @NonNull StatusRepository statusRepository, @NonNull CenterContract.View view) {
        this.userRepository = userRepository;
        this.statusRepository = statusRepository;
        this.view = view;
        // The presenter registers itself with the view in the constructor, so constructing it is
        // all the wiring needed; SDKActivity relies on this.
        view.setPresenter(this);
    }

    /**
     * Left empty; CenterFragment.onActivityResult calls it before forwarding the result to its
     * child.
     */
    public void handleActivityResult(int requestCode, int resultCode) {

    }

    /**
     * Left empty; CenterFragment.onViewCreated calls it just before navigate.
     */
    public void start() {

    }

    /**
     * The url parameter holds a fragment tag. A tag not listed here only logs a warning, so the
     * center loads no child.
     */
    public void navigate(Context context, String url) {
        if ("DESTINATION_LOGIN".equals(url)) {
            loadUser(false, false, context);
        } else if ("FastInFragment".equals(url)) {
            view.goFastIn();
        } else if ("CateoptFragment".equals(url)) {
            view.goCateopt();
        } else if ("MobileFragment".equals(url)) {
            view.goMobile();
        } else if ("UnameFragment".equals(url)) {
            view.goUname();
        } else if ("ExitFragment".equals(url)) {
            view.goExit();
        } else if("ActiveFragment".equals(url)) {
            view.goActive();
        } else if ("BindEmailFragment".equals(url)) {
            view.goBindEmail();
        } else if("RealauthFragment".equals(url)){
            view.goRealauth();
        } else if("OneKeyLoginFragment".equals(url)) {
            view.goOneKeyLogin();
        } else {
            Logger.warn("unknown destination url");
        }
    }

    public void loadUser(final boolean forceUpdate, final boolean showLoadingUI, Context context) {
        if (showLoadingUI) { // mark loading status
            view.setLoadingIndicator(true);
        }
        if (forceUpdate) {
            userRepository.invalidateCache();
        }
        // Read once, before the asynchronous load, and captured by the callback. -1, which is also
        // the default when the key is absent, means no account switch is pending; any other value
        // is used as a default-screen code.
        final int toSwitchAcn = ConfigUtils.getInt(context, "7477_restartAppToSwitchAccount", -1);
        userRepository.loadUser(new UserDataSource.LoadCallback() {
            @Override
            public void onDataLoaded(String message, UserInfo data) {
                if(view.isViewAdded()) { // check fragment added
                    if (showLoadingUI) {
                        view.setLoadingIndicator(false);
                    }
                    Logger.debug(message);
                    Logger.debug("uname:" + data.getUserName());
                    Logger.debug("toSwitchAcn:" + toSwitchAcn);
                    Logger.debug("isLoginSuccess:" + SDK7477.isLoginSuccess);

                    // a stored user without a pending account switch goes straight to fast login
                    if (!TextUtils.isEmpty(data.getUserName()) && toSwitchAcn == -1 && !SDK7477.isLoginSuccess) {
                       view.goFastIn();
                    } else {
                        // Example: with toSwitchAcn 2 this opens the user-name login. With no
                        // switch pending but a login that already succeeded, navigateToDefault(-1)
                        // falls back to goCateopt.
                        navigateToDefault(toSwitchAcn);
                    }
                }
            }

            @Override
            public void onDataNotAvailable(int code, String message) {
                if(view.isViewAdded()) { // check fragment added
                    if (showLoadingUI) {
                        view.setLoadingIndicator(false);
                    }
                    // With no stored user, the status repository decides the first screen.
                    loadStatus(false, false);
                }
            }
        });
    }

    private void loadStatus(boolean forceUpdate, final boolean showLoadingUI) {
        if (showLoadingUI) { // mark loading status
            view.setLoadingIndicator(true);
        }
        if (forceUpdate) {
            statusRepository.markStale();
        }
        statusRepository.load(new StatusDataSource.StatusCallback() {
            @Override
            public void onSuccess(String message, StatusInfo data) {
                if(view.isViewAdded()) { // check fragment added
                    if (showLoadingUI) {
                        view.setLoadingIndicator(false);
                    }

                    // A valid phone number read from the device overrides the server's default
                    // with code 4, the one-key login.
                    String phone = TelephonyUtil.getPhoneNumber(view.getContext()).trim();
                    if(CommonUtils.isValidPhone(phone)) {
                        navigateToDefault(4);
                    } else {
                        navigateToDefault(data.getDefaultStatus());
                    }
                }
            }

            @Override
            public void onError(int code, String message) {
                if(view.isViewAdded()) { // check fragment added
                    if (showLoadingUI) {
                        view.setLoadingIndicator(false);
                    }
                    view.showTip(message);
                    // On failure the tip is shown and -1 falls through to goCateopt.
                    navigateToDefault(-1);
                }
            }
        });
    }

    /**
     * Maps a code to a screen: 0 is fast-in, 1 is Cateopt, 2 is user name, 3 is mobile and 4 is
     * one-key login. Every other value, including -1, also goes to goCateopt.
     */
    private void navigateToDefault(int defaultCode) {
        if(defaultCode == 0) {
            view.goFastIn();
        } else if (defaultCode == 1) {
            view.goCateopt();
        } else if (defaultCode == 2) {
            view.goUname();
        } else if (defaultCode == 3) {
            view.goMobile();
        } else if (defaultCode == 4) {
            view.goOneKeyLogin();
        } else {
            view.goCateopt();
        }
    }
}
