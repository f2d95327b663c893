// Stand-in for the channel SDK com.lanvelor.fnsdk (outside code): in this build its channel is the project's own SDK7477.
// The channel's calls (init, login, pay, account centre, exit, role info, update check, lifecycle) are handed on to
// com.lanrenia.sdk.api.SDK7477, whose notifiers answer the game's init, user, pay and exit-dialog listeners; what
// SDK7477 has no match for (BBS, game centre, oauth data, some lifecycle calls) does nothing.
package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.entity.SsjjFNUser;
import com.lanvelor.fnsdk.core.entity.SsjjFNTag;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitDialogListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUpdateListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;

import java.util.HashSet;
import java.util.Set;

public class SsjjFNSDK {
    private static SsjjFNSDK instance;

    /** FUNC_* names this channel supports: those it hands on to SDK7477. */
    final Set<String> supportedFuncs = new HashSet<String>();

    SsjjFNInitListener initListener;
    SsjjFNUserListener userListener;
    SsjjFNPayListener payListener;
    SsjjFNProduct payProduct;
    SsjjFNExitListener exitListener;
    SsjjFNExitDialogListener exitDialogListener;
    SsjjFNUpdateListener updateListener;
    private boolean switching;

    {
        supportedFuncs.add(SsjjFNTag.FUNC_logout); // login, logout, switchUser
        supportedFuncs.add(SsjjFNTag.FUNC_switchUser);
    }
    /** the game's activity given at init: SDK7477's lifecycle calls need it */
    Activity activity;

    public static SsjjFNSDK getInstance() {
        if (instance == null) {
            instance = new SsjjFNSDK();
        }
        return instance;
    }

    public boolean isSurportFunc(String funcName) {
        return supportedFuncs.contains(funcName);
    }

    /** 7477 的初始化: meta-data 里的 AppId/AppKey/Platform/TGKey, 结果经 InitNotifier 回给 listener */
    public void init(Activity activity, final SsjjFNInitListener listener) {
        initListener = listener;
        this.activity = activity;
        com.lanrenia.sdk.api.SDK7477Notifier.getInstance().setInitNotifier(new com.lanrenia.sdk.api.InitNotifier() {
            @Override
            public void onSuccess() {
                listener.onSucceed();
            }

            @Override
            public void onFailed(String errorMsg, String errorCode) {
                listener.onFailed(errorMsg);
            }
        });
        com.lanrenia.sdk.api.SDK7477.getInstance().init(activity);
    }

    public void setUserListener(SsjjFNUserListener listener) {
        userListener = listener;
    }

    public void login(Activity activity) {
        joinUserNotifiers();
        com.lanrenia.sdk.api.SDK7477.getInstance().login(activity);
    }

    public void logout(Activity activity) {
        joinUserNotifiers();
        com.lanrenia.sdk.api.SDK7477.getInstance().logout(activity);
    }

    /** 切换账号 = 注销后重新登录; 登录成功报 onSwitchUser */
    public void switchUser(Activity activity) {
        logout(activity);
        switching = true;
        login(activity);
    }

    /** 7477 的登录/注销结果交给游戏的 userListener (游戏 init 之后才设): 7477 的用户即 SsjjFNUser (uid, name, token 作 ext) */
    private void joinUserNotifiers() {
        com.lanrenia.sdk.api.SDK7477Notifier.getInstance().setLoginNotifier(new com.lanrenia.sdk.api.LoginNotifier() {
            @Override
            public void onSuccess(com.lanrenia.sdk.data.model.UserInfo info) {
                SsjjFNUser user = new SsjjFNUser();
                user.uid = info.getUserID();
                user.name = info.getUserName();
                user.ext = info.getAccessToken();
                boolean switched = switching;
                switching = false;
                if (userListener != null && switched) {
                    userListener.onSwitchUser(user);
                } else if (userListener != null) {
                    userListener.onLoginSucceed(user);
                }
            }

            @Override
            public void onCancel() {
                switching = false;
                if (userListener != null) {
                    userListener.onLoginCancel();
                }
            }

            @Override
            public void onFailed(String errorMsg, String errorCode) {
                switching = false;
                if (userListener != null) {
                    userListener.onLoginFailed(errorMsg);
                }
            }
        });
        com.lanrenia.sdk.api.SDK7477Notifier.getInstance().setLogoutNotifier(new com.lanrenia.sdk.api.LogoutNotifier() {
            @Override
            public void onSuccess() {
                if (userListener != null) {
                    userListener.onLogout();
                }
            }

            @Override
            public void onFailed(String errorMsg, String errorCode) {
                if (userListener != null) {
                    userListener.onLogoutException(errorMsg);
                }
            }
        });
    }

    /** 7477 的支付: 商品转为 OrderInfo (价格为金额, callbackInfo 透传) 和 GameRoleInfo, 结果回给 listener */
    public void pay(Activity activity, SsjjFNProduct product, final SsjjFNPayListener listener) {
        payProduct = product;
        payListener = listener;
        com.lanrenia.sdk.api.SDK7477Notifier.getInstance().setPayNotifier(new com.lanrenia.sdk.api.PayNotifier() {
            @Override
            public void onSuccess(String cpOrderID, String orderID, String payType) {
                listener.onSucceed();
            }

            @Override
            public void onCancel(String cpOrderID) {
                listener.onCancel();
            }

            @Override
            public void onFailed(String cpOrderID, String errorMsg, String errorCode) {
                listener.onFailed(errorMsg);
            }
        });
        com.lanrenia.sdk.data.model.OrderInfo order = new com.lanrenia.sdk.data.model.OrderInfo();
        order.setCPOrderID(product.uid + "_" + System.currentTimeMillis());
        order.setProductID(product.productId);
        order.setProductName(product.productName);
        order.setAmount(Double.parseDouble(product.price));
        order.setCurrencyCode("CNY");
        order.setExtrasParams(product.callbackInfo);
        com.lanrenia.sdk.data.model.GameRoleInfo role = new com.lanrenia.sdk.data.model.GameRoleInfo();
        role.setServerID(product.serverId);
        role.setGameRoleID(product.roleId);
        role.setGameRoleName(product.roleName);
        role.setGameRoleLevel(product.level == null || product.level.isEmpty() ? 0 : Integer.parseInt(product.level));
        com.lanrenia.sdk.api.SDK7477.getInstance().payment(activity, order, role);
    }

    { // float ball and account centre
        supportedFuncs.add(SsjjFNTag.FUNC_showUserCenter);
        supportedFuncs.add(SsjjFNTag.FUNC_showFloatBar);
        supportedFuncs.add(SsjjFNTag.FUNC_hideFloatBar);
    }

    /** 7477 的用户中心: 悬浮球点开的那个半屏页面 (和悬浮球一样, 登录后才有) */
    public void showUserCenter(Activity activity) {
        if (!com.lanrenia.sdk.helper.CommonUtils.isLoginSuccess(activity)) {
            return;
        }
        Intent intent = new Intent(activity, com.lanrenia.sdk.android.app.SDKActivity.class);
        intent.putExtra("KEY_THEME", com.lanrenia.sdk.R.style.SDK7477Theme_Activity_Falf);
        intent.putExtra("KEY_TITLE", activity.getString(com.lanrenia.sdk.R.string.sdk7477_title_falf));
        intent.putExtra("KEY_CANCELABLE", true);
        intent.putExtra("KEY_FRAGMENT_TAG", "FalfFragment");
        activity.startActivity(intent);
    }

    public void showBBS(Activity activity) {
        // not offered by this channel
    }

    public void showGameCenter(Activity activity) {
        // not offered by this channel
    }

    public void showFloatBar(Activity activity) {
        com.lanrenia.sdk.api.SDK7477.getInstance().showFloatView(activity);
    }

    public void hideFloatBar(Activity activity) {
        com.lanrenia.sdk.api.SDK7477.getInstance().hideFloatView(activity);
    }

    { // exit, role info and safety tips, analytics
        supportedFuncs.add(SsjjFNTag.FUNC_showPlatformExitDialog);
        supportedFuncs.add("func_logPayFinish");
    }

    /** 释放 7477 (SDK7477.destroy), 然后告诉游戏可以退出了 */
    public void exit(SsjjFNExitListener listener) {
        exitListener = listener;
        if (activity != null) {
            com.lanrenia.sdk.api.SDK7477.getInstance().destroy(activity);
            activity = null; // 已释放: onDestroy 不再释放一次
        }
        listener.onCompleted();
    }

    /** 7477 的退出界面 (SDK7477.exitApp): "退出游戏" 为 onExit, "继续游戏" 为 onCancel */
    public void showPlatformExitDialog(final SsjjFNExitDialogListener listener) {
        exitDialogListener = listener;
        com.lanrenia.sdk.api.SDK7477Notifier.getInstance().setExitNotifier(new com.lanrenia.sdk.api.ExitNotifier() {
            @Override
            public void onSuccess() {
                listener.onExit();
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }

            @Override
            public void onFailed(String errorMsg, String errorCode) {
                listener.onCancel();
            }
        });
        com.lanrenia.sdk.api.SDK7477.getInstance().exitApp(activity);
    }

    public void checkAndUpdateVersion(Activity activity, SsjjFNUpdateListener listener) {
        updateListener = listener; // 7477 的检查更新不回报结果: listener 只记下
        com.lanrenia.sdk.api.SDK7477.getInstance().checkUpdate(activity);
    }

    // lifecycle: onResume/onPause/onDestroy 交给 SDK7477 (init 给了 activity 之后); 其余 7477 没有对应
    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onStart() {
    }

    public void onResume() {
        if (activity != null) {
            com.lanrenia.sdk.api.SDK7477.getInstance().resume(activity);
        }
    }

    public void onStop() {
    }

    public void onPause() {
        if (activity != null) {
            com.lanrenia.sdk.api.SDK7477.getInstance().pause(activity);
        }
    }

    public void onRestart() {
    }

    public void onDestroy() {
        if (activity != null) {
            com.lanrenia.sdk.api.SDK7477.getInstance().destroy(activity);
        }
    }

    // log*: 角色信息交给 7477 的角色上报 SDK7477.setGameRoleInfo (统计 + 账号安全提示)
    private String roleId, roleName, roleLevel, serverId, serverName;

    /** 7477 在用户登录时已自己上报登录 (AnalyticsManager.onLogin/onTourist/...), 没有再要交的 */
    public void logLoginFinish(String uid) {
    }

    /** 7477 没有选服上报: 记下区服和等级, 之后的角色上报带上 */
    public void logSelectServer(String roleLevel, String userName, String serverId) {
        this.roleLevel = roleLevel;
        this.serverId = serverId;
    }

    public void logCreateRole(String roleId, String roleName, String serverId, String serverName) {
        this.roleId = roleId;
        this.roleName = roleName;
        this.serverId = serverId;
        this.serverName = serverName;
        setGameRoleInfo(com.lanrenia.sdk.data.model.GameRoleInfo.CREATE);
    }

    public void logEnterGame(String roleId, String roleName, String roleLevel, String serverId, String serverName) {
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.serverId = serverId;
        this.serverName = serverName;
        setGameRoleInfo(com.lanrenia.sdk.data.model.GameRoleInfo.LOGIN);
    }

    public void logRoleLevel(String roleLevel, String serverId) {
        this.roleLevel = roleLevel;
        this.serverId = serverId;
        setGameRoleInfo(com.lanrenia.sdk.data.model.GameRoleInfo.UPGRADE);
    }

    private void setGameRoleInfo(int flag) {
        com.lanrenia.sdk.data.model.GameRoleInfo info = new com.lanrenia.sdk.data.model.GameRoleInfo();
        info.setCurrentFlag(flag);
        info.setGameRoleID(roleId);
        info.setGameRoleName(roleName);
        info.setGameRoleLevel(roleLevel == null || roleLevel.isEmpty() ? 0 : Integer.parseInt(roleLevel));
        info.setServerID(serverId);
        info.setServerName(serverName);
        com.lanrenia.sdk.api.SDK7477.getInstance().setGameRoleInfo(activity, info);
    }

    /** Named extra functions: "func_logPayFinish" goes to SDK7477's analytics, "getShareUrl" answers the spread link;
     *  the others ("hasCutout", "adaptCutout", "getStatusBarHeight") are not offered: false, no callback. */
    public boolean invoke(Activity activity, String func, SsjjFNParams params, SsjjFNListener listener) {
        if ("func_logPayFinish".equals(func)) { // 渠道支付完成: 7477 的 AnalyticsManager.onPaymentByChannel (支付方式不知, 0)
            SsjjFNProduct p = (SsjjFNProduct) params.getObj("param_pay_productinfo");
            com.lanrenia.sdk.analytics2.AnalyticsManager.getInstance().onPaymentByChannel(p.uid,
                    Double.parseDouble(p.price), p.productName, 0);
            return true;
        }
        if ("getShareUrl".equals(func)) {
            return getShareUrl(activity, params, listener);
        }
        return false;
    }

    /** The role's spread link: the game's link (callbackInfo) with who spreads it; its QR code carries the same link. */
    boolean getShareUrl(Activity activity, SsjjFNParams params, SsjjFNListener listener) {
        String link = params.get("callbackInfo");
        if (link == null || link.isEmpty()) {
            listener.onCallback(1, "no link to spread", null);
            return true;
        }
        Uri.Builder spread = Uri.parse(link).buildUpon();
        for (String key : new String[] {"uid", "roleId", "serverId"}) {
            if (params.get(key) != null) {
                spread.appendQueryParameter(key, params.get(key));
            }
        }
        String url = spread.build().toString();
        SsjjFNParams data = new SsjjFNParams();
        data.add("url", url);
        data.add("qrdata", url);
        data.add("fullurl", url);
        data.add("iconurl", "android.resource://" + activity.getPackageName() + "/" + activity.getApplicationInfo().icon);
        data.add("desc", activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString());
        listener.onCallback(0, "", data);
        return true;
    }

    public void setOauthData(Activity activity, String oauthData) {
        // SDK7477 logs in on its own screens and takes no oauth data: nothing to hand on
    }
}
