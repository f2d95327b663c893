/*
 * Sends operational analytics events to AnalyAgent, GameEventReporter or EventTracker, and
 * AppLogTracker through one lazily created shared instance. init sets up AppLogTracker from stored
 * config values, and the lifecycle hooks forward straight to the agents on the caller's thread.
 * Each user event (login, register, payment, role info, logout, exit) starts its own background
 * thread. That thread reports to the agents in turn and then sets or clears the AppLogTracker user
 * id. The caller is never blocked, but two quick calls run on separate threads with no guaranteed
 * order between them.
 */
package com.lanrenia.sdk.analytics2;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.lanrenia.sdk.analy.api.AnalyAgent;
import com.lanrenia.sdk.api.SDK7477;
import com.lanrenia.sdk.applog.AppLogConfig;
import com.lanrenia.sdk.applog.AppLogTracker;
import com.lanrenia.sdk.report.EventTracker;
import com.lanrenia.sdk.report.GameEventReporter;
import com.lanrenia.sdk.util.ConfigUtils;
import com.lanrenia.sdk.data.model.GameRoleInfo;
import com.lanrenia.sdk.data.model.OrderInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 仅仅负责运营相关的统计
 */
public class AnalyticsManager {
    /**
     * volatile makes sure a thread reading a non-null reference sees a fully constructed object,
     * which the double-checked locking below depends on.
     */
    private static volatile AnalyticsManager instance;
    /**
     * The unlocked check skips locking once the instance exists. The second check inside the lock
     * stops two threads that both saw null from creating two instances.
     */
    public static AnalyticsManager getInstance() {
        if (instance == null) {
            synchronized (AnalyticsManager.class) {
                if (instance == null) {
                    instance = new AnalyticsManager();
                }
            }
        }
        return instance;
    }
    private AnalyticsManager() {
    }

    public void init(Context context, String channelID) {

        // The app name and the numeric app id both come from ConfigUtils under these keys and go
        // into the AppLogTracker configuration.
        String appName = ConfigUtils.getString(context, "7477_toutiaoAppName");
        String aid = ConfigUtils.getString(context, "7477_toutiaoMobileAppId");
        initToutiao(context, appName, aid);
    }

    public void onResume(Context context) {
        AnalyAgent.onResume(context);
        AppLogTracker.onResume(context);
    }

    public void onPause(Context context) {
        AnalyAgent.onPause(context);
        AppLogTracker.onPause(context);
    }

    public void onPageStart(Context context, String pageName) {
    }

    public void onPageEnd(Context context, String pageName) {
    }

    public void onRequestPermissionsResult(Context context, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        AnalyAgent.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    // 头条初始化
    private void initToutiao(Context context, String appName, String aid) {
        try {
            // aid must be a decimal integer string: "123" parses to 123. A null or non-numeric
            // value makes parseInt throw before init runs, so the exception is only printed below
            // and AppLogTracker is not initialised. The channel is read from SDK7477 at this
            // point.
            AppLogTracker.init(AppLogConfig.builder(context).setAppName(appName)
                    .setChannel(SDK7477.getInstance().getChannelID(context))
                    .setAid(Integer.parseInt(aid)).build());
            // Runs only when init above did not throw.
            AppLogTracker.setDebugMode(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ========  用户数据统计
    public void onLogin(final String uid, final String uname) {
        // Each call gets a fresh thread. The login is reported as a successful "account_login"
        // before the AppLogTracker user id is set to uid.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AnalyAgent.onLogin(uid, uname);
                GameEventReporter.reportLogin("account_login", true);
                AppLogTracker.setUserUniqueId(uid);
            }
        }).start();
    }

    public void onLoginWithPhone(final String uid, final String uname) {
        // 手机号登录
        new Thread(new Runnable() {
            @Override
            public void run() {
                AnalyAgent.onLoginWithPhone(uid, uname);
                // Phone login goes through reportRegister with the "mail_login" tag, not through
                // reportLogin.
                GameEventReporter.reportRegister("mail_login", true);
                AppLogTracker.setUserUniqueId(uid);
            }
        }).start();
    }

    public void onTourist(final String uid, final String uname) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                AnalyAgent.onTourist(uid, uname);
                // Guest sign-in is reported as a successful registration tagged "visitor".
                GameEventReporter.reportRegister("visitor", true);
                AppLogTracker.setUserUniqueId(uid);
            }
        }).start();
    }

    public void onRegister(final String uid, final String uname) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                AnalyAgent.onRegister(uid, uname);
                GameEventReporter.reportRegister("account_register", true);
                AppLogTracker.setUserUniqueId(uid);
            }
        }).start();
    }

    /**
     * orderInfo and gameRoleInfo are only dereferenced inside the thread, so a null argument
     * throws on that background thread, not in the caller.
     */
    public void onPayment(final String uid, final String uname, final OrderInfo orderInfo, final GameRoleInfo gameRoleInfo ) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The amount becomes text by concatenation, so 6.0 is sent as "6.0". A null role
                // id is replaced by "" so the agent never gets null there.
                AnalyAgent.onPayment(uid, uname, orderInfo.getSPOrderID(), orderInfo.getProductID(),
                        (orderInfo.getAmount()+""), orderInfo.getCurrencyCode(), (gameRoleInfo.getGameRoleID() == null ? "" : gameRoleInfo.getGameRoleID()));
                // The (int) cast truncates the amount, so 6.99 is reported as 6. The channel name
                // comes from PayChannelNames and is null for codes it does not map.
                GameEventReporter.reportPurchase(null, orderInfo.getProductName(), orderInfo.getProductID(), 1,
                        PayChannelNames.getPayChannelName(orderInfo.getPayChannel()),
                        orderInfo.getCurrencyCode(), true, (int)orderInfo.getAmount());
                AppLogTracker.setUserUniqueId(uid);
            }
        }).start();
    }


    public void onPaymentByChannel(final String uid, final double money, final String goodsname, final int paychannelcode ) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Only amount, product name and channel reach the reporter here. The raw channel
                // code is sent as a decimal string (8 becomes "8"), not a mapped name, and money
                // is truncated like in onPayment.
                GameEventReporter.reportPurchase("", goodsname, "", 1,
                        String.valueOf(paychannelcode),
                        "", true, (int)money);
                AppLogTracker.setUserUniqueId(uid);
                Log.i("TOUTIAO", "payment is ok");
            }
        }).start();
    }

    // 角色信息
    public void onGameRoleInfo(final String uid, final String uname, final String sid, final String roleID,
                               final String roleName, final int level, final String score) {

        new Thread(new Runnable() {

            @Override
            public void run() {
                // The level is passed to AnalyAgent as text but stored in the JSON below as an
                // int.
                AnalyAgent.setGameRoleInfo(uid, uname, sid, roleID, roleName, level+"");
                // A JSONException only drops the EventTracker event; the user id is still set
                // afterwards.
                try {
                    JSONObject param_json = new JSONObject();
                    param_json.put("user_id", uid);
                    param_json.put("user_name", uname);

                    param_json.put("game_server_id", sid);
                    param_json.put("game_role_id", roleID);
                    param_json.put("game_role_name", roleName);

                    param_json.put("game_role_level", level);
                    param_json.put("score", score);
                    EventTracker.onEvent("game_role_info", param_json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AppLogTracker.setUserUniqueId(uid);
            }
        }).start();
    }


    // 注销登录
    public void onLogout(final String uid, final String uname) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                AnalyAgent.onLogout(uid, uname);
                try {
                    JSONObject param_json = new JSONObject();
                    param_json.put("user_id", uid);
                    param_json.put("user_name", uname);
                    EventTracker.onEvent("logout", param_json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Logout clears the AppLogTracker user id. Later events stay unattributed until
                // another event sets it again.
                AppLogTracker.setUserUniqueId(null);
            }
        }).start();
    }

    // 退出游戏
    public void onExitApp(Context context, final String uid, final String uname) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                AnalyAgent.onExitApp(uid, uname);
                try {
                    JSONObject param_json = new JSONObject();
                    param_json.put("user_id", uid);
                    param_json.put("user_name", uname);
                    EventTracker.onEvent("exit", param_json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Unlike logout, exit keeps the user id set to uid.
                AppLogTracker.setUserUniqueId(uid);
            }
        }).start();
    }
}
