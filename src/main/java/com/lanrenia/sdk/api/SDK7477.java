/*
 * Single entry point a game calls for the SDK's init, login, payment, role reporting, update
 * check, exit and logout, plus Activity lifecycle hooks that manage a floating FloatView. init
 * validates four required keys, stores them with ConfigUtils and creates the main-thread Handler,
 * so it must succeed before login, payment, checkUpdate or exitApp, which all post an Intent for
 * SDKActivity through that Handler. The fragment tags in each Intent pick the screen, and
 * Preconditions demands that the matching notifier be registered in SDK7477Notifier before init,
 * login, payment, exitApp or logout. login, payment, checkUpdate and exitApp share one 500 ms
 * throttle in lastClickTime. resume, pause and destroy must run on the main thread, and destroy on
 * the task root clears the singleton, so the next getInstance returns a fresh object that needs
 * init again.
 */
package com.lanrenia.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.lanrenia.sdk.R;
import com.lanrenia.sdk.analy.api.AnalyAgent;
import com.lanrenia.sdk.android.app.SDKActivity;
import com.lanrenia.sdk.android.widget.FloatView;
import com.lanrenia.sdk.analytics2.AnalyticsManager;
import com.lanrenia.sdk.datasource.UserDataSource;
import com.lanrenia.sdk.datasource.UserRepository;
import com.lanrenia.sdk.data.model.GameRoleInfo;
import com.lanrenia.sdk.data.model.InitParams;
import com.lanrenia.sdk.data.model.OrderInfo;
import com.lanrenia.sdk.data.model.UserInfo;
import com.lanrenia.sdk.core.RepositoryProvider;
import com.lanrenia.sdk.core.SdkInitializer;
import com.lanrenia.sdk.dialog.TipsDialog;
import com.lanrenia.sdk.helper.CommonUtils;
import com.lanrenia.sdk.http.RequestManager;
import com.lanrenia.sdk.util.Preconditions;
import com.lanrenia.sdk.toast.ToastUtil;
import com.lanrenia.sdk.util.ActivityStack;
import com.lanrenia.sdk.util.ConfigUtils;
import com.lanrenia.sdk.util.Logger;
import com.lanrenia.sdk.util.MetaDataReader;

/**
 * 游戏开发者接口类，提供给游戏开发者调用的方法类。
 */
public class SDK7477 {

    /**
     * Built lazily by getInstance; destroy sets it back to null when the game's task root activity
     * is destroyed.
     */
    private static SDK7477 INSTANCE;
    public static final String VERSION_NAME = "2.1.2";
    public static final int VERSION_CODE = 2102;
    /**
     * Time in ms of the last call let through by isFastDoubleInvoke; shared by login, payment,
     * checkUpdate and exitApp, so one kind of call can block another within 500 ms.
     */
    private long lastClickTime;
    public static boolean isLoginSuccess = false;
    /**
     * Created only in init once the four required keys pass validation; openInitModule and
     * runOnUiThread post to it.
     */
    private Handler mMainHandler;
    /**
     * At most one floating view, built for the activity passed to showFloatball, replaced on each
     * show and released in destroyFloatball.
     */
    private FloatView mFloatView;
    /**
     * Decides whether resume re-shows the floating view and whether configurationChanged forwards
     * to it; showFloatView sets it back to true.
     */
    private boolean mShow7477IconAfterLogined = true;

    private SDK7477() {

    }

    /**
     * Builds the instance on first use; the second null check inside the class lock stops a thread
     * that waited on the lock from building another one.
     */
    public static SDK7477 getInstance() {
        if (INSTANCE == null) {
            synchronized (SDK7477.class) {
                if (INSTANCE == null) {
                    INSTANCE = new SDK7477();
                }
            }
        }
        return INSTANCE;
    }


    /**
     * 初始化SDK，参数从meta-data读取
     *
     * @param context
     */
    @Deprecated
    public void init(final Context context) {
        // Reads the four required keys and the two optional ones from manifest meta-data and hands
        // them to init(Context, InitParams), which does all validation.
        InitParams params = new InitParams();
        params.setAppID(MetaDataReader.getMetaData(context, "com.lanrenia.sdk.AppId"));
        params.setAppKey(MetaDataReader.getMetaData(context, "com.lanrenia.sdk.AppKey"));
        params.setPlatform(MetaDataReader.getMetaData(context, "com.lanrenia.sdk.Platform"));
        params.setTgKey(MetaDataReader.getMetaData(context, "com.lanrenia.sdk.TGKey"));

        params.setToutiaoAppName(MetaDataReader.getMetaData(context, "com.toutiao.sdk.AppName"));
        params.setToutiaoMobileAppId(MetaDataReader.getMetaData(context, "com.toutiao.sdk.MobileAppId"));
        init(context, params);
    }


    /**
     * 初始化SDK
     *
     * @param context
     * @param params
     */
    public void init(final Context context, final InitParams params) {
        // A null context or params fails here before anything is stored; the InitNotifier must
        // also be set, because every validation failure below is reported through it.
        Preconditions.checkNotNull(context, "context is null in SDK7477 init method");
        Preconditions.checkNotNull(params, "params is null in SDK7477 init method");

        Preconditions.checkNotNull(SDK7477Notifier.getInstance().getInitNotifier(), "SDK7477Notifier InitNotifier is null");

        // Runs before the key checks, so it happens even when init then fails on a missing key.
        SdkInitializer.init(context);
        Logger.i(Logger.TAG + " BEGIN-->log level:" + Logger.getLevel());
        Logger.i("versionCode:" + VERSION_CODE + ",versionName:" + VERSION_NAME);

        // Checks appID, appKey, platform and tgKey in that order; the first empty one is logged
        // and sent to onFailed with an empty error code, and init stops without storing anything
        // or opening the init screen. Example: with both appKey and tgKey empty, only the appKey
        // message is reported.
        if (TextUtils.isEmpty(params.getAppID())) {
            String errorMsg = "7477SDK appID is empty";
            Logger.e(errorMsg);
            SDK7477Notifier.getInstance().getInitNotifier().onFailed(errorMsg, "");
        } else if (TextUtils.isEmpty(params.getAppKey())) {
            String errorMsg = "7477SDK appKey is empty";
            Logger.e(errorMsg);
            SDK7477Notifier.getInstance().getInitNotifier().onFailed(errorMsg, "");
        } else if (TextUtils.isEmpty(params.getPlatform())) {
            String errorMsg = "7477SDK platform is empty";
            Logger.e(errorMsg);
            SDK7477Notifier.getInstance().getInitNotifier().onFailed(errorMsg, "");
        } else if (TextUtils.isEmpty(params.getTgKey())) {
            String errorMsg = "7477SDK tgKey is empty";
            Logger.e(errorMsg);
            SDK7477Notifier.getInstance().getInitNotifier().onFailed(errorMsg, "");
        } else {
            // The two optional values only produce warnings; they are still stored below even when
            // empty.
            if (TextUtils.isEmpty(params.getToutiaoAppName())) {
                String errorMsg = "7477SDK toutiaoAppName is empty";
                Logger.w(errorMsg);
            }
            if (TextUtils.isEmpty(params.getToutiaoMobileAppId())) {
                String errorMsg = "7477SDK toutiaoMobileAppId is empty";
                Logger.w(errorMsg);
            }

            // Called for its effect of obtaining the RequestManager instance with this context
            // before the init screen opens.
            RequestManager.getInstance(context);
            // Must exist before openInitModule and every later runOnUiThread call, since both post
            // to it.
            mMainHandler = new Handler(Looper.getMainLooper());
            // Stored under the 7477_ keys that getAppID, getAppKey, getPlatform and getTGKey read
            // back.
            ConfigUtils.put(context, "7477_appid", params.getAppID());
            ConfigUtils.put(context, "7477_appkey", params.getAppKey());
            ConfigUtils.put(context, "7477_platform", params.getPlatform());
            ConfigUtils.put(context, "7477_tgkey", params.getTgKey());

            ConfigUtils.put(context, "7477_toutiaoAppName", params.getToutiaoAppName());
            ConfigUtils.put(context, "7477_toutiaoMobileAppId", params.getToutiaoMobileAppId());
            // The init screen opens only on this path, after all keys are stored.
            openInitModule(context);
        }
    }

    /**
     * Posts the SDKActivity launch to the main thread instead of starting it directly; the delay
     * is 1 ms normally and 3000 ms when isCocos2d finds the engine.
     */
    private void openInitModule(final Context context) {
        // Cocos2d-x 游戏延迟更久再打开初始化界面
        long delayMillis = 1;
        if (isCocos2d()) {
            delayMillis = 3000;
        }

        mMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(context, SDKActivity.class);
                // Extras for SDKActivity: full-screen theme, not cancelable, a title, and the
                // parent and child fragment tags that select the init screen.
                intent.putExtra("KEY_THEME", R.style.SDK7477Theme_Activity_Fullscreen);
                intent.putExtra("KEY_CANCELABLE", false);
                intent.putExtra("KEY_TITLE", context.getString(R.string.sdk7477_title_init));
                intent.putExtra("KEY_FRAGMENT_TAG", "EmptyFragment");
                intent.putExtra("KEY_CHILD_FRAGMENT_TAG", "InitFragment");

                // Starting an activity from a non-Activity context such as an Application needs
                // FLAG_ACTIVITY_NEW_TASK, while an Activity context launches into its own task;
                // every launch in this class applies the same check.
                if (!(context instanceof Activity) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }

                ActivityStack.startActivityWithAnim(context, intent, R.anim.sdk7477_fade_in, R.anim.sdk7477_fade_out);
            }
        }, delayMillis);
    }

    private boolean isCocos2d() {
        boolean isCC = false;
        // Detects the engine by whether its activity class loads; a ClassNotFoundException is
        // logged at info level and yields false.
        try {
            Class.forName("org.cocos2dx.lib.Cocos2dxActivity"); //CC
            isCC = true;
        } catch (Exception e) {
            Logger.i(e.getMessage());
        }
        return isCC;
    }

    /**
     * 获取AppID
     *
     * @param context
     */
    public String getAppID(Context context) {
        // Returns the value init stored under 7477_appid, or the empty string when ConfigUtils.get
        // throws; the AppKey, Platform and TGKey getters below follow the same pattern.
        String appid = "";
        try {
            appid = ConfigUtils.get(context, "7477_appid");
        } catch (Exception e) {
            Logger.e(e.getMessage(), e);
        }
        return appid;
    }

    /**
     * 获取AppKey
     *
     * @param context
     */
    public String getAppKey(Context context) {
        String appKey = "";
        try {
            appKey = ConfigUtils.get(context, "7477_appkey");
        } catch (Exception e) {
            Logger.e(e.getMessage(), e);
        }
        return appKey;
    }

    /**
     * 获取Platform
     *
     * @param context
     */
    public String getPlatform(Context context) {
        String platform = "";
        try {
            platform = ConfigUtils.get(context, "7477_platform");
        } catch (Exception e) {
            Logger.e(e.getMessage(), e);
        }
        return platform;
    }

    /**
     * 获取TGKey
     *
     * @param context
     */
    public String getTGKey(Context context) {
        String tgKey = "";
        try {
            tgKey = ConfigUtils.get(context, "7477_tgkey");
        } catch (Exception e) {
            Logger.e(e.getMessage(), e);
        }
        return tgKey;
    }

    /**
     * 设置GameServerID
     *
     * @param gameServerID
     */
    @Deprecated
    private void setGameServerID(String gameServerID) {

    }

    /**
     * 获取GameServerID
     *
     */
    public String getGameServerID() {
        // Returns the constant "1"; setGameServerID stores nothing.
        return "1";
    }

    /**
     * 获取ChannelID
     *
     * @param context
     */
    public String getChannelID(Context context) {
        // A channel of "unknown" from AnalyAgent becomes the default "youxi7477"; any other value
        // passes through unchanged.
        String channelID = AnalyAgent.getChannelID(context);
        if ("unknown".equals(channelID)) {
            channelID = "youxi7477";
        }
        Logger.i("channelID:" + channelID);
        return channelID;
    }

    /**
     * 获取getDebug
     */
    public static boolean getDebug() {
        return false;
    }

    /**
     * 用户登录，使用前提需要初始化
     *
     * @param context
     */
    public void login(final Context context) {
        // A call within 500 ms of the last accepted login, payment, checkUpdate or exitApp is
        // dropped silently, with no notifier callback.
        if (isFastDoubleInvoke()) {
            return;
        }

        Preconditions.checkNotNull(context, "context is null in SDK7477 login method");
        // Both checks run before the stored login entries are removed, so a failed check leaves
        // them intact.
        Preconditions.checkNotNull(SDK7477Notifier.getInstance().getLoginNotifier(), "SDK7477Notifier LoginNotifier is null");

        // Clears the stored USER_AUTH and CHECK_MSG entries before the login screen opens.
        ConfigUtils.remove(context, new String[]{"USER_AUTH"});
        ConfigUtils.remove(context, new String[]{"CHECK_MSG"});

        //用户登录
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Opens the centred, non-cancelable account screen with CenterFragment hosting the
                // DESTINATION_LOGIN child.
                Intent intent = new Intent(context, SDKActivity.class);
                intent.putExtra("KEY_THEME", R.style.SDK7477Theme_Activity_Center);
                intent.putExtra("KEY_CANCELABLE", false);
                intent.putExtra("KEY_TITLE", context.getString(R.string.sdk7477_title_account));
                intent.putExtra("KEY_FRAGMENT_TAG", "CenterFragment");
                intent.putExtra("KEY_CHILD_FRAGMENT_TAG", "DESTINATION_LOGIN");

                if (!(context instanceof Activity) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }

                ActivityStack.startActivityWithAnim(context, intent, R.anim.sdk7477_fade_in, R.anim.sdk7477_fade_out);
            }
        });
    }

    /**
     * 公告
     *
     * @param context
     */
    @Deprecated
    public void showBulletin(Context context) {
    }


    /**
     * 支付
     *
     * @param context
     * @param orderInfo   订单信息对象
     * @param gameRoleInfo 游戏区服信息对象
     */
    public void payment(final Context context, final OrderInfo orderInfo, final GameRoleInfo gameRoleInfo) {
        // Shares the 500 ms throttle with login, checkUpdate and exitApp.
        if (isFastDoubleInvoke()) {
            return;
        }

        Preconditions.checkNotNull(context, "context is null in SDK7477 payment method");
        Preconditions.checkNotNull(SDK7477Notifier.getInstance().getPayNotifier(), "SDK7477Notifier PayNotifier is null");

        // Without a logged-in user, PayNotifier.onFailed receives the caller's cpOrderID, the
        // not-logged-in text and an empty code, and no screen opens.
        if (!CommonUtils.isLoginSuccess(context)) {
            SDK7477Notifier.getInstance().getPayNotifier().onFailed(orderInfo.getCPOrderID(), context.getString(R.string.sdk7477_not_login), "");
            return;
        }

        // Sets the item type on the caller's own OrderInfo before it is parcelled, so the game's
        // object carries the change too.
        orderInfo.setItemTypes("cp_game_product");

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(context, SDKActivity.class);
                intent.putExtra("KEY_THEME", R.style.SDK7477Theme_Activity_Center);
                intent.putExtra("KEY_CANCELABLE", false);
                intent.putExtra("KEY_TITLE", context.getString(R.string.sdk7477_title_payment));
                intent.putExtra("KEY_FRAGMENT_TAG", "EmptyFragment");
                intent.putExtra("KEY_CHILD_FRAGMENT_TAG", "DESTINATION_PAY");
                Bundle bundle = new Bundle();
                // Both objects travel as Parcelables under ARG_ORDERINFO and ARG_GAMEROLEINFO to
                // the DESTINATION_PAY screen.
                bundle.putParcelable("ARG_ORDERINFO", orderInfo);
                bundle.putParcelable("ARG_GAMEROLEINFO", gameRoleInfo);
                intent.putExtras(bundle);

                if (!(context instanceof Activity) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }

                ActivityStack.startActivityWithAnim(context, intent, R.anim.sdk7477_fade_in, R.anim.sdk7477_fade_out);
            }
        });
    }

    /**
     * 角色信息上报
     *
     * @param context
     * @param gameRoleInfo
     */
    public void setGameRoleInfo(final Context context, final GameRoleInfo gameRoleInfo) {
        // When not logged in, only a toast is shown: nothing is reported and no callback runs.
        if (!CommonUtils.isLoginSuccess(context)) {
            ToastUtil.show(context, context.getString(R.string.sdk7477_not_login));
            return;
        }

        final UserRepository repository = RepositoryProvider.provideUserRepository(context);
        // The report and the safety check both wait for loadUser; if no user is available, the
        // message is only logged.
        repository.loadUser(new UserDataSource.LoadCallback() {
            @Override
            public void onDataLoaded(String msg, final UserInfo data) {
                // Sends the user's ID and name together with the server, role ID, role name, level
                // and balance from gameRoleInfo.
                AnalyticsManager.getInstance().onGameRoleInfo(data.getUserID(),
                        data.getUserName(),
                        gameRoleInfo.getServerID(),
                        gameRoleInfo.getGameRoleID(),
                        gameRoleInfo.getGameRoleName(),
                        gameRoleInfo.getGameRoleLevel(),
                        gameRoleInfo.getGameBalance());
                // Runs after every successful role report, so the safety tip is reconsidered on
                // each call.
                checkSafety(context, data);
            }

            @Override
            public void onDataNotAvailable(int errCode, String msg) {
                Logger.e(msg);
            }
        });
    }

    /**
     * 账号安全状态检测
     *
     * @param context
     */
    private void checkSafety(final Context context, final UserInfo data) {
        // Picks the tip: a tourist is asked to activate the account, a non-tourist with a bound
        // phone gets no tip and returns here, and any other user is asked to bind a phone.
        String message;
        if (data.isTourist()) {
            message = context.getString(R.string.sdk7477_tips_active_account);
        } else {
            if (data.isBindPhone()) {
                return;
            } else {
                message = context.getString(R.string.sdk7477_tips_bind_phone);
            }
        }

        // The dialog appears only when CommonUtils.isSafetyTipsActive is false, and showing it
        // stores the current time under 7477_tsSafetyTips.
        if (!CommonUtils.isSafetyTipsActive(context)) {
            TipsDialog dialog = new TipsDialog(context);
            dialog.setTitle(R.string.sdk7477_tips);
            dialog.setMessage(message);
            dialog.setPositiveListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The positive button routes on the same user data: a tourist goes to
                    // ActiveFragment and an unbound user to BindEmailFragment, both with scene tag
                    // SCENE_GUIDE.
                    if (data.isTourist()) {
                        Intent intent = new Intent(context, SDKActivity.class);
                        intent.putExtra("KEY_THEME", R.style.SDK7477Theme_Activity_Center);
                        intent.putExtra("KEY_CANCELABLE", false);
                        intent.putExtra("KEY_TITLE", context.getString(R.string.sdk7477_title_active));
                        intent.putExtra("KEY_FRAGMENT_TAG", "CenterFragment");
                        intent.putExtra("KEY_CHILD_FRAGMENT_TAG", "ActiveFragment");
                        Bundle bundle = new Bundle();
                        bundle.putString("ARG_SCENETAG", "SCENE_GUIDE");
                        intent.putExtras(bundle);
                        if (!(context instanceof Activity) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        ActivityStack.startActivityWithAnim(context, intent, R.anim.sdk7477_fade_in, R.anim.sdk7477_fade_out);

                    } else if (!data.isBindPhone()) {
                        Intent intent = new Intent(context, SDKActivity.class);
                        intent.putExtra("KEY_THEME", R.style.SDK7477Theme_Activity_Center);
                        intent.putExtra("KEY_CANCELABLE", false);
                        intent.putExtra("KEY_TITLE", context.getString(R.string.sdk7477_title_bind_phone));
                        intent.putExtra("KEY_FRAGMENT_TAG", "CenterFragment");
                        intent.putExtra("KEY_CHILD_FRAGMENT_TAG", "BindEmailFragment");
                        Bundle bundle = new Bundle();
                        bundle.putString("ARG_SCENETAG", "SCENE_GUIDE");
                        intent.putExtras(bundle);
                        if (!(context instanceof Activity) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        ActivityStack.startActivityWithAnim(context, intent, R.anim.sdk7477_fade_in, R.anim.sdk7477_fade_out);
                    }
                }
            });
            // The negative button only closes the dialog.
            dialog.setNegativeListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog.show();
            // Stored after show, as milliseconds since the epoch.
            ConfigUtils.put(context, "7477_tsSafetyTips", System.currentTimeMillis());
        }
    }

    /**
     * 检测更新
     *
     * @param context
     */
    public void checkUpdate(final Context context) {
        // Same 500 ms throttle as the other screen-opening calls; no notifier is required here.
        if (isFastDoubleInvoke()) {
            return;
        }

        Preconditions.checkNotNull(context, "context is null in SDK7477 checkUpdate method");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Opens the full-screen upgrade screen, DESTINATION_UPGRADE under EmptyFragment.
                Intent intent = new Intent(context, SDKActivity.class);
                intent.putExtra("KEY_THEME", R.style.SDK7477Theme_Activity_Fullscreen);
                intent.putExtra("KEY_CANCELABLE", false);
                intent.putExtra("KEY_FRAGMENT_TAG", "EmptyFragment");
                intent.putExtra("KEY_TITLE", context.getString(R.string.sdk7477_title_upgrade));
                intent.putExtra("KEY_CHILD_FRAGMENT_TAG", "DESTINATION_UPGRADE");

                if (!(context instanceof Activity) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }

                ActivityStack.startActivityWithAnim(context, intent, R.anim.sdk7477_fade_in, R.anim.sdk7477_fade_out);
            }
        });
    }

    /**
     * 退出app
     *
     * @param context
     */
    public void exitApp(final Context context) {
        if (isFastDoubleInvoke()) {
            return;
        }
        Preconditions.checkNotNull(context, "context is null in SDK7477 exitApp method");
        // The ExitNotifier must be registered before the exit screen is posted.
        Preconditions.checkNotNull(SDK7477Notifier.getInstance().getExitNotifier(), "SDK7477Notifier ExitNotifier is null");

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(context, SDKActivity.class);
                intent.putExtra("KEY_THEME", R.style.SDK7477Theme_Activity_Center);
                intent.putExtra("KEY_CANCELABLE", false);
                intent.putExtra("KEY_FRAGMENT_TAG", "CenterFragment");
                intent.putExtra("KEY_TITLE", context.getString(R.string.sdk7477_title_exit));
                intent.putExtra("KEY_CHILD_FRAGMENT_TAG", "ExitFragment");
                if (!(context instanceof Activity) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                ActivityStack.startActivityWithAnim(context, intent, R.anim.sdk7477_fade_in, R.anim.sdk7477_fade_out);
            }
        });
    }

    /**
     * 注销
     *
     * @param context
     */
    public void logout(final Context context) {
        // Uses CommonUtils.isFastClick instead of isFastDoubleInvoke, so logout neither reads nor
        // updates lastClickTime.
        if (CommonUtils.isFastClick()) {
            return;
        }

        Preconditions.checkNotNull(context, "context is null in SDK7477 logout method");
        Preconditions.checkNotNull(SDK7477Notifier.getInstance().getLogoutNotifier(), "SDK7477Notifier LogoutNotifier is null");
        // When not logged in, LogoutNotifier.onFailed receives the not-logged-in text and an empty
        // code.
        if (!CommonUtils.isLoginSuccess(context)) {
            SDK7477Notifier.getInstance().getLogoutNotifier().onFailed(context.getString(R.string.sdk7477_not_login), "");
        } else {
            final UserRepository repository = RepositoryProvider.provideUserRepository(context);
            // The logout event is sent from the loadUser callback; resetLogin and onSuccess below
            // run without waiting for it.
            repository.loadUser(new UserDataSource.LoadCallback() {
                @Override
                public void onDataLoaded(String msg, UserInfo data) {
                    AnalyticsManager.getInstance().onLogout(data.getUserID(), data.getUserName());
                }

                @Override
                public void onDataNotAvailable(int errCode, String msg) {
                    Logger.e(msg);
                }
            });

            // Clears the login state first, then reports success to the game.
            CommonUtils.resetLogin(context);
            SDK7477Notifier.getInstance().getLogoutNotifier().onSuccess();
        }
    }

    /**
     * Returns true when the previous accepted call was less than 500 ms ago, and only accepted
     * calls move lastClickTime. Example: accepted at 1000, a call at 1300 (gap 300) is blocked,
     * and one at 1600 (gap 600) is accepted and becomes the new mark. A gap of zero or less counts
     * as not fast, and the first call always passes because lastClickTime starts at 0.
     */
    private boolean isFastDoubleInvoke() {
        long currentTime = System.currentTimeMillis();
        long timeD = currentTime - lastClickTime;
        boolean isFastDoubleInvoke = ((0 < timeD) && (timeD < 500));
        if (!isFastDoubleInvoke) {
            lastClickTime = currentTime;
        }
        return isFastDoubleInvoke;
    }

    /**
     * Set to false to stop resume and configurationChanged from using the floating view after
     * login.
     */
    public void setShow7477IconAfterLogined(boolean showIconAfterLogined) {
        this.mShow7477IconAfterLogined = showIconAfterLogined;
    }

    public void showFloatView(final Activity activity) {
        // Shows the view only for a logged-in user and turns the auto-show flag back on; otherwise
        // it does nothing.
        if (CommonUtils.isLoginSuccess(activity)) {
            showFloatball(activity);
            mShow7477IconAfterLogined = true;
        }
    }

    public void hideFloatView(Activity activity) {
        // Hides without destroying, so a later showFloatball replaces the view.
        hideFloatball(activity);
    }

    /**
     * 7477SDK Activity生命周期:onResume.
     * GameActivity.onResume()中调用本接口。
     */
    public void resume(Activity activity) {
        Logger.v(this);
        Logger.v(activity);

        // A null activity throws IllegalArgumentException and a call off the main thread throws
        // IllegalStateException, both before any floating-view work; pause and destroy check the
        // same way.
        if (activity == null) {
            throw new IllegalArgumentException("activity is null");
        }

        throwIfNotOnMainThread("SDK7477 resume");

        // Builds a fresh floating view on each resume while logged in with the flag set.
        if (CommonUtils.isLoginSuccess(activity) && mShow7477IconAfterLogined) {
            showFloatball(activity);
        }
        AnalyticsManager.getInstance().onResume(activity);
    }

    /**
     * 7477SDK Activity生命周期:onPause.
     * GameActivity.onPause()中调用本接口。
     */
    public void pause(Activity activity) {
        Logger.v(this);
        Logger.v(activity);

        if (activity == null) {
            throw new IllegalArgumentException("activity is null");
        }

        throwIfNotOnMainThread("SDK7477 pause");

        // Hides but does not destroy the view; resume, when it shows one, builds a new view in its
        // place.
        hideFloatball(activity);
        AnalyticsManager.getInstance().onPause(activity);
    }

    /**
     * 7477SDK Activity生命周期:onDestroy.
     * GameActivity.onDestroy()中调用本接口。
     */
    public void destroy(Activity activity) {
        Logger.v(this);
        Logger.v(activity);

        if (activity == null) {
            throw new IllegalArgumentException("activity is null");
        }

        throwIfNotOnMainThread("SDK7477 destroy");

        // Releases the view only when it was created for this activity.
        destroyFloatball(activity);

        // Only for the task's root activity: the logout event is sent and
        // RepositoryProvider.resetAll runs once the user loads, while the singleton is dropped at
        // once without waiting for that callback.
        if (activity.isTaskRoot()) {
            Logger.v("activity is task root");
            final UserRepository repository = RepositoryProvider.provideUserRepository(activity);
            repository.loadUser(new UserDataSource.LoadCallback() {
                @Override
                public void onDataLoaded(String msg, UserInfo data) {
                    AnalyticsManager.getInstance().onLogout(data.getUserID(), data.getUserName());
                    RepositoryProvider.resetAll();
                }

                @Override
                public void onDataNotAvailable(int errorCode, String msg) {
                    Logger.e(msg);
                }
            });

            // The next getInstance returns a new object with no Handler or floating view, so init
            // must run again before the screen-opening calls.
            INSTANCE = null;
        }
    }

    /**
     * Posts to the Handler made in init, so any method that uses it needs a successful init first.
     */
    private void runOnUiThread(Runnable action) {
        mMainHandler.post(action);
    }

    private static void throwIfNotOnMainThread(String methodName) {
        // Compares the calling thread's Looper with the main Looper; a thread with no Looper also
        // fails the check.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException(methodName +
                    " must be invoked from the main thread.");
        }
    }

    private void showFloatball(final Activity activity) {
        Logger.v(this);

        // new Handler() binds to the calling thread's Looper, so this must run on a Looper thread,
        // which resume guarantees by enforcing the main thread; after 400 ms a finishing activity
        // gets no view.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    // Any earlier view is hidden, destroyed and released before a new one is made,
                    // so at most one exists.
                    if (mFloatView != null) {
                        mFloatView.setVisibility(View.GONE);
                        mFloatView.destroy();
                        mFloatView = null;
                    }

                    mFloatView = new FloatView(activity);
                    mFloatView.show();
                    Logger.v(mFloatView);
                }
            }
        }, 400);
    }

    private void hideFloatball(Activity activity) {
        Logger.v(this);
        // Hides only a view that is attached, judged by a non-null parent.
        if (mFloatView != null && mFloatView.getParent() != null) {
            mFloatView.hide();
            Logger.v(mFloatView);
        }
    }

    private void destroyFloatball(Activity activity) {
        Logger.v(this);
        if (mFloatView == null) {
            return;
        }
        // Compares references, so a view built for another activity is left in place.
        if (activity == mFloatView.getContext()) {
            mFloatView.destroy();
            Logger.v(mFloatView);
            mFloatView = null;
        }
    }

    public void configurationChanged(Configuration newConfig) {
        // Forwards configuration changes only while a view exists and the auto-show flag is on.
        if (mFloatView != null && mShow7477IconAfterLogined) {
            mFloatView.onConfigurationChanged(newConfig);
        }
    }

}
