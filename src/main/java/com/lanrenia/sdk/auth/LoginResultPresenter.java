/*
 * Runs the ordered checks that follow a login. It first loads the user, and then completeCount
 * selects the next step. Step 0 is the auto-login and password check, 1 the switch-driven
 * real-name check, 2 the notice ad, and 3 reports success and fetches game info. Each step's
 * callbacks either call onItemCompleted, which increments the count and calls nextStep, or hand
 * control to a view screen without advancing. Every callback first checks view.isActive and does
 * nothing once the screen is gone. userInfo is shared by all steps and must be set before nextStep
 * runs.
 */
package com.lanrenia.sdk.auth;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.lanrenia.sdk.util.Preconditions;
import com.lanrenia.sdk.datasource.AdDataSource;
import com.lanrenia.sdk.datasource.CachedAdRepository;
import com.lanrenia.sdk.datasource.SwitchDataSource;
import com.lanrenia.sdk.datasource.SwitchRepository;
import com.lanrenia.sdk.datasource.UserDataSource;
import com.lanrenia.sdk.datasource.UserRepository;
import com.lanrenia.sdk.data.model.AdInfo;
import com.lanrenia.sdk.data.model.GameInfo;
import com.lanrenia.sdk.data.model.SwitchInfo;
import com.lanrenia.sdk.data.model.UserInfo;
import com.lanrenia.sdk.http.RequestManager;
import com.lanrenia.sdk.util.ConfigUtils;
import com.lanrenia.sdk.util.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResultPresenter implements LoginResultContract.Presenter {
    private final LoginResultContract.View view;
    private final CachedAdRepository adRepository;
    private final SwitchRepository switchRepository;
    private final UserRepository userRepository;

    /**
     * The number of steps before success. completeCount equal to this triggers the final report,
     * and any higher value makes nextStep do nothing.
     */
    private final int totalSteps = 3;
    private int completeCount;
    private UserInfo userInfo;

    public LoginResultPresenter(@NonNull UserRepository userRepository,
                                @NonNull CachedAdRepository adRepository,
                                @NonNull SwitchRepository switchRepository,
                                @NonNull LoginResultContract.View view) {
        this.userRepository = userRepository;
        this.adRepository = adRepository;
        this.switchRepository = switchRepository;
        // Binding itself to the view here lets the fragment call the presenter in its own
        // onCreate.
        this.view = Preconditions.checkNotNull(view, "AfterInContract.View cannot be null!");
        this.view.setPresenter(this);
    }

    public void start() {
        // Uses the cached user with no loading overlay. Only a successful load starts nextStep, so
        // a failure stops the flow there.
        loadUserInfo(view.getContext(), false, false);
    }

    public void onActivityResult(int requestCode, int resultCode) {

    }

    public void setCompleteCount(int completeCount) {
        this.completeCount = completeCount;
    }

    public void onItemCompleted() {
        // Example: after the real-name step at count 1, this makes the count 2, and nextStep loads
        // the notice ad.
        completeCount++;
        Logger.debug("complete item count:" + completeCount);
        nextStep();
    }

    public void nextStep() {
        if (0 == completeCount) {
            // userInfo must already be set by loadUserInfo; otherwise this dereference throws.
            loadUserByName(view.getContext(), true, false, userInfo.getUserName());
        } else if (1 == completeCount) {
            loadSwitchInfo(false, false);
        } else if (2 == completeCount) {
            loadAd(true, false);
        } else if (totalSteps == completeCount) {
            view.notifyLoginSuccess(userInfo);
            loadGameInfo(view.getContext());
        }
    }

    public void loadUserInfo(Context context, boolean forceUpdate, final boolean showLoadingUI) {
        if (showLoadingUI) {
            view.showLoadingIndicator(true);
        }
        if (forceUpdate) {
            userRepository.invalidateCache();
        }
        userRepository.loadUser(new UserDataSource.LoadCallback() {
            @Override
            public void onDataLoaded(String message, UserInfo data) {
                if (view.isActive()) {
                    if (showLoadingUI) {
                        view.showLoadingIndicator(false);
                    }
                    // Stores the user for the later steps before nextStep reads it.
                    userInfo = data;
                    nextStep();
                }
            }

            @Override
            public void onDataNotAvailable(int code, String message) {
                if (view.isActive()) {
                    if (showLoadingUI) {
                        view.showLoadingIndicator(false);
                    }
                }
            }
        });
    }

    public void loadAd(boolean forceUpdate, final boolean showLoadingUI) {
        if (showLoadingUI) {
            view.showLoadingIndicator(true);
        }
        if (forceUpdate) {
            // nextStep passes forceUpdate true, so the ad is always marked stale and reloaded for
            // this step.
            adRepository.markStale();
        }
        adRepository.load(110, 48, new AdDataSource.AdCallback() {
            @Override
            public void onSuccess(String message, AdInfo data) {
                if (view.isActive()) {
                    if (showLoadingUI) {
                        view.showLoadingIndicator(false);
                    }
                    // showNotice completes the step itself, either at once or when the dialog
                    // closes.
                    view.showNotice(data);
                }
            }

            @Override
            public void onError(int code, String message) {
                if (view.isActive()) {
                    if (showLoadingUI) {
                        view.showLoadingIndicator(false);
                    }
                    // A failed ad load moves on silently, with no message.
                    onItemCompleted();
                }
            }
        });
    }

    public void loadUserByName(Context context, boolean forceUpdate, final boolean showLoadingUI, String username) {
        if (showLoadingUI) {
            view.showLoadingIndicator(true);
        }
        if (forceUpdate) {
            userRepository.invalidateCache();
        }
        userRepository.autoLogin(context, username, new UserDataSource.LoadCallback() {
            @Override
            public void onDataLoaded(String message, UserInfo data) {
                if (view.isActive()) {
                    if (showLoadingUI) {
                        view.showLoadingIndicator(false);
                    }
                    // Replaces the user from start with the auto-login result, which the real-name
                    // step and the final report then use.
                    userInfo = data;
                    if (userInfo.isSetPwd()) {
                        onItemCompleted();
                        return;
                    }
                    // An account of type 2 also skips the password screen.
                    if (userInfo.getAccountType() == 2) {
                        onItemCompleted();
                        return;
                    }
                    // Goes to the password screen with the user's phone and leaves the count
                    // unchanged.
                    view.openPassword(data.getPhone());
                }
            }

            @Override
            public void onDataNotAvailable(int code, String message) {
                if (view.isActive()) {
                    if (showLoadingUI) {
                        view.showLoadingIndicator(false);
                    }
                    if (code == 6) {
                        // The error text for code 6 is blanked, so showMessage shows nothing, but
                        // the step still completes.
                        message = "";
                    }
                    view.showMessage(message);
                    onItemCompleted();
                }
            }
        });
    }

    public void loadSwitchInfo(boolean forceUpdate, final boolean showLoadingUI) {
        if (showLoadingUI) {
            view.showLoadingIndicator(true);
        }
        if (forceUpdate) {
            switchRepository.markStale();
        }
        switchRepository.load(new SwitchDataSource.SwitchCallback() {
            @Override
            public void onSuccess(String message, SwitchInfo data) {
                if (view.isActive()) {
                    if (showLoadingUI) {
                        view.showLoadingIndicator(false);
                    }
                    // The real-name screen opens only when the switch's loginOn is set and the
                    // user is neither a tourist nor already real-name verified.
                    if (data.loginOn() && !userInfo.isTourist() && !userInfo.isRealname()) {
                        view.openRealauth();
                    } else {
                        onItemCompleted();
                    }
                }
            }

            @Override
            public void onError(int code, String message) {
                if (view.isActive()) {
                    if (showLoadingUI) {
                        view.showLoadingIndicator(false);
                    }
                    view.showMessage(message);
                    // A switch load failure shows its message and moves on instead of blocking
                    // login.
                    onItemCompleted();
                }
            }
        });
    }

    public void checkMessage(String uid) {
        // Only an exact empty string finishes the screen. Any other stored value, including text
        // from an earlier login, is shown as a tips dialog.
        String msg = ConfigUtils.getString(view.getContext(), "CHECK_MSG");
        if ("".equals(msg)) {
            view.finish();
        } else {
            view.showTips(msg);
        }
    }

    public void loadGameInfo(final Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("appid", ConfigUtils.getString(context, "7477_appid"));
        params.put("uid", userInfo.getUserID());
        RequestManager.getInstance().post("https://api.gamesdk.example/v1/app/appInfo", params, new RequestManager.Callback() {
            @Override
            public void onSuccess(Object response) {
                // The non-zero default stays when the response is not valid JSON or has no "ret",
                // so the error branch below logs it.
                int code = 10000;
                GameInfo entity = new GameInfo();
                try {
                    JSONObject jo = new JSONObject(response.toString());
                    code = jo.getInt("ret");
                    // If "ret" is 0 but a data field is missing, the exception is thrown after
                    // code has been set. code stays 0 and the entity is only partly filled.
                    if (code == 0) {
                        JSONObject data = jo.getJSONObject("data");
                        entity.setAppid(data.getString("appid"));
                        entity.setContent(data.getString("content"));
                        entity.setLogo(data.getString("logo"));
                        entity.setTg_url(data.getString("tg_url"));
                        entity.setKf_url(data.getString("kf_url"));
                        entity.setPolicy_url(data.getString("policy_url"));
                        entity.setQq_url(data.getString("qq_url"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (code == 0) {
                    ConfigUtils.putString(context, "KEFU_URL", entity.getKf_url());
                    try {
                        // Takes the query of qq_url and reads the values of its second and third
                        // parameters. For "x?a=1&b=22&c=k" this gives "22" and "k". A null URL or
                        // fewer parameters throws here, and neither value is stored.
                        String[] content = entity.getQq_url().split("\\?")[1].split("&");
                        String qqGroup = content[1].split("=")[1];
                        String qqGroupKey = content[2].split("=")[1];
                        ConfigUtils.putString(context, "QQ_GROUP_NUMBER", qqGroup);
                        ConfigUtils.putString(context, "QQ_GROUP_KEY", qqGroupKey);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    Logger.error(code + "," + response.toString());
                }
            }

            @Override
            public void onError(Exception ex) {
                Log.i("AfterInPresenter", "onFailure: " + ex);
            }
        }, false);
    }
}
