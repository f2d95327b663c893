/*
 * Drives quick login by loading the saved current user and trying to log in with its access token.
 * If that token is rejected, the presenter picks a fallback login from the account type. If no
 * saved user exists, it logs in as a tourist. A successful load also starts a separate device
 * check, whose result is stored as the config value CHECK_MSG and does not affect the login path.
 * Each callback first returns if the view is inactive, then clears the optional loading indicator.
 * Every success ends in navigateToHome plus an analytics event. Failures show the message and send
 * the view to account-type selection.
 */
package com.lanrenia.sdk.auth;

import android.support.annotation.NonNull;
import android.util.Log;

import com.lanrenia.sdk.analytics2.AnalyticsManager;
import com.lanrenia.sdk.api.SDK7477;
import com.lanrenia.sdk.util.Preconditions;
import com.lanrenia.sdk.helper.CommonUtils;
import com.lanrenia.sdk.data.model.EmptyInfo;
import com.lanrenia.sdk.data.model.UserInfo;
import com.lanrenia.sdk.datasource.SmsCodeSource;
import com.lanrenia.sdk.datasource.UserDataSource;
import com.lanrenia.sdk.datasource.UserRepository;
import com.lanrenia.sdk.http.RequestManager;
import com.lanrenia.sdk.util.ConfigUtils;
import com.lanrenia.sdk.util.Logger;
import com.lanrenia.sdk.util.TelephonyUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to user actions from the UI ({@link FastInFragment}), retrieves the data and update
 * the UI as required.
 */
public class FastInPresenter implements FastInContract.Presenter {

    private final UserRepository userRepository;
    private final FastInContract.View view;

    // Cached values
    private UserInfo currentUser;

    public FastInPresenter(@NonNull UserRepository userRepository,
                           @NonNull FastInContract.View view
    ) {
        // Unlike AccountTypePresenter, this presenter rejects null collaborators at construction
        // with these messages.
        this.userRepository = Preconditions.checkNotNull(userRepository, "UserRepository cannot be null");
        this.view = Preconditions.checkNotNull(view, "FastInContract.View cannot be null!");
        this.view.setPresenter(this); // setPresent with view
    }

    @Override
    public void start() {
        // Entered from the fragment's delayed runnable, with no forced refresh and no loading
        // overlay.
        loadUser(false, false);
    }

    public void loadUser(boolean forceUpdate, final boolean showLoadingUI) {
        if (showLoadingUI) {
            view.setLoadingIndicator(true);
        }
        if (forceUpdate) {
            userRepository.invalidateCache();
        }

        // current user api
        userRepository.loadUser(new UserDataSource.LoadCallback() {
            @Override
            public void onDataLoaded(String message, UserInfo data) {
                //api success
                if (!view.isViewActive()) {
                    return;
                }

                if (showLoadingUI) {
                    view.setLoadingIndicator(false);
                }
                // currentUser must be set here before the token login, because its success path
                // reads currentUser for analytics.
                currentUser = data;
                // check whether this device may log in
                checkLoginDevice(currentUser.getUserID());
                // Starts right after the device check is sent and does not wait for its answer.
                loginWithToken(false, currentUser);
            }

            @Override
            public void onDataNotAvailable(int code, String message) {
                //api failed
                if (!view.isViewActive()) {
                    return;
                }

                if (showLoadingUI) {
                    view.setLoadingIndicator(false);
                }

                // With no saved user, it tries a tourist login with an empty id; if that fails
                // too, the view goes to account-type selection.
                loginAsTourist(false, "");
            }
        });
    }

    public void loginWithToken(boolean showLoadingUI, final UserInfo model) {
        if (showLoadingUI) {
            view.setLoadingIndicator(true);
        }

        // Both values come from the saved model, and a rejected token lands in onError, which
        // falls back by account type.
        userRepository.loginByAccessToken(model.getUserName(), model.getAccessToken(),
                new SmsCodeSource.SmsCodeCallback() {
                    @Override
                    public void onSuccess(String message, EmptyInfo data) {
                        // We can log in with a user name and token
                        if (!view.isViewActive()) {
                            return;
                        }

                        if (showLoadingUI) {
                            view.setLoadingIndicator(false);
                        }
                        view.navigateToHome();

                        // A static flag on the SDK class; it is set here only after the view has
                        // been sent home.
                        SDK7477.isLoginSuccess = true;
                        AnalyticsManager.getInstance().onLogin(currentUser.getUserID(), currentUser.getUserName());
                    }

                    @Override
                    public void onError(int code, String message) {
                        //api failed
                        if (!view.isViewActive()) {
                            return;
                        }

                        if (showLoadingUI) {
                            view.setLoadingIndicator(false);
                        }

                        // Account type 2 retries as tourist with the saved id, 1 uses the user
                        // name and prinfo, and 3 uses phone and prinfo. For example, type 3 with
                        // empty prinfo goes to account-type selection with "SCENE_CODE". Any other
                        // type only shows the message.
                        Logger.info("token expired, account type:" + model.getAccountType());

                        // fall back to a login matching the account type
                        if (model.getAccountType() == 2) {
                            loginAsTourist(false, model.getUserID());
                        } else if (model.getAccountType() == 1) {
                            loginByUsername(false, model.getUserName(), model.getPrinfo());
                        } else if (model.getAccountType() == 3) {
                            if (CommonUtils.isNotEmpty(model.getPrinfo())) {
                                loginByPhone(false, model.getPhone(), model.getPrinfo());
                            } else {
                                view.goToAccountTypeFromTab("SCENE_CODE");
                            }
                        } else {
                            view.showToast(message);
                            Logger.warn("token expired, unknown account type:" + model.getAccountType());
                        }
                    }
                });
    }

    /**
     * The signature is computed while the map holds just appid, uid, device and ts, because "sign"
     * is put in after the call. The response is only saved as CHECK_MSG: the server's msg when ret
     * is nonzero, and an empty string on ret 0, on unparsable JSON or on a request error.
     */
    private void checkLoginDevice(String uid) {
        Map<String, String> params = new HashMap<>();
        params.put("appid", ConfigUtils.getConfig(view.getContext(), "7477_appid"));
        params.put("uid", uid);
        params.put("device", TelephonyUtil.getDeviceId(view.getContext()));
        // Milliseconds since the epoch, sent as a decimal string.
        params.put("ts", "" + System.currentTimeMillis());
        params.put("sign", CommonUtils.sign(params, ConfigUtils.getConfig(view.getContext(), "7477_appkey")));

        RequestManager.getInstance().get("https://api.gamesdk.example/V1/members/checkLoginDevice",
                params,
                new RequestManager.Callback() {
                    @Override
                    public void onSuccess(Object response) {
                        try {
                            JSONObject jo = new JSONObject(response.toString());
                            if (jo.getInt("ret") != 0) {
                                String msg = jo.getString("msg");
                                ConfigUtils.saveConfig(view.getContext(), "CHECK_MSG", msg);
                            } else {
                                ConfigUtils.saveConfig(view.getContext(), "CHECK_MSG", "");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ConfigUtils.saveConfig(view.getContext(), "CHECK_MSG", "");
                        }

                    }

                    @Override
                    public void onError(Exception ex) {
                        Log.i("FastInPresenter", "onFailure: " + ex.getMessage());
                        ConfigUtils.saveConfig(view.getContext(), "CHECK_MSG", "");
                    }
                }, false);
    }


    /**
     * setup tourist user info and login
     */
    public void loginAsTourist(boolean showLoadingUI, String uidtrial) {
        if (showLoadingUI) {
            view.setLoadingIndicator(true);
        }

        // Used both as the fallback for a missing saved user, with an empty id, and for an expired
        // tourist token, with the saved id.
        userRepository.loginTrial(uidtrial, new UserDataSource.LoadCallback() {
            @Override
            public void onDataLoaded(String message, UserInfo data) {
                if (!view.isViewActive()) {
                    return;
                }

                if (showLoadingUI) {
                    view.setLoadingIndicator(false);
                }

                view.navigateToHome();

                AnalyticsManager.getInstance().onTourist(data.getUserID(), data.getUserName());
            }

            @Override
            public void onDataNotAvailable(int code, String message) {
                if (!view.isViewActive()) {
                    return;
                }

                if (showLoadingUI) {
                    view.setLoadingIndicator(false);
                }

                view.showToast(message);
                // current token in not available for re-login, go to account type
                view.goToAccountType();
            }
        });
    }

    public void loginByPhone(boolean showLoadingUI, final String phone, final String prinfo) {
        if (showLoadingUI) {
            view.setLoadingIndicator(true);
        }

        // Reached only for account type 3 when prinfo is not empty.
        userRepository.loginByPhonePassword(phone, prinfo, new UserDataSource.LoadCallback() {
            @Override
            public void onDataLoaded(String message, UserInfo data) {
                if (!view.isViewActive()) {
                    return;
                }
                if (showLoadingUI) {
                    view.setLoadingIndicator(false);
                }
                view.navigateToHome();

                AnalyticsManager.getInstance().onLoginWithPhone(data.getUserID(), data.getUserName());
            }

            @Override
            public void onDataNotAvailable(int code, String message) {
                if (!view.isViewActive()) {
                    return;
                }

                if (showLoadingUI) {
                    view.setLoadingIndicator(false);
                }

                // Shows the failure message, then goes to account-type selection with "1", which
                // FastInFragment ignores.
                view.showToast(message);
                // current token in not available for re-login, go to account type
                view.goToAccountTypeFromTab("1");
            }
        });
    }

    public void loginByUsername(boolean showLoadingUI, final String username, final String prinfo) {
        if (showLoadingUI) {
            view.setLoadingIndicator(true);
        }

        // Reached for account type 1 after the token is rejected. A failure shows the message and
        // returns to account-type selection.
        userRepository.loginByUsernamePassword(username, prinfo, new UserDataSource.LoadCallback() {
            @Override
            public void onDataLoaded(String message, UserInfo data) {
                if (!view.isViewActive()) {
                    return;
                }

                if (showLoadingUI) {
                    view.setLoadingIndicator(false);
                }
                view.navigateToHome();

                AnalyticsManager.getInstance().onLogin(currentUser.getUserID(), currentUser.getUserName());
            }

            @Override
            public void onDataNotAvailable(int code, String message) {
                if (!view.isViewActive()) {
                    return;
                }

                if (showLoadingUI) {
                    view.setLoadingIndicator(false);
                }

                view.showToast(message);
                // current token in not available for re-login, go to account type

                view.returnToAccountType();
            }
        });
    }

}
