/*
 * Static entry point of an analytics SDK. It holds one AnalyConfig and one ConfigNotifier, checks
 * runtime permissions, stores device identifiers in shared preferences, and forwards app events to
 * one of four reporters chosen by the config's scenario type. The usual order is onLauncherCreate,
 * then startWithConfigure. When permissions must be requested, basicStatistics runs later from
 * onRequestPermissionsResult; otherwise it runs at once, saves the UUID, IMEI, MAC and Android ID,
 * and sends an install report. Each event method reads the saved UUID back and returns silently if
 * the config is incomplete or no UUID has been saved yet.
 */
package com.lanrenia.sdk.analy.api;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.support.annotation.IntDef;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import com.lanrenia.sdk.analytics.ActivationReporter;
import com.lanrenia.sdk.analytics.AnalyReporter;
import com.lanrenia.sdk.analytics.MGameTracker;
import com.lanrenia.sdk.analytics.TPartyTracker;
import com.lanrenia.sdk.config.UrlConfig;
import com.lanrenia.sdk.util2.ChannelReader;
import com.lanrenia.sdk.util2.DeviceInfo;
import com.lanrenia.sdk.util2.LogUtil;
import com.lanrenia.sdk.util2.PermissionUtil;
import com.lanrenia.sdk.util2.SignUtil;
import com.lanrenia.sdk.util2.SpUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * An API for the SDK analytics service which keeps track of users and App sessions
 * 统计 SDK 外部请使用此类
 */

public class AnalyAgent {

    /** 平台标识 */
    public static final int E_7477_MGAME = 101; // mobile game
    public static final int E_TPARTY = 102;
    public static final int E_7477_H5GAME = 103;
    public static final int E_GLOBAL = 104;

    @IntDef({E_7477_MGAME, E_TPARTY, E_7477_H5GAME, E_GLOBAL})
    @Retention(RetentionPolicy.SOURCE)
    public @interface EScenarioType {
    }

    public static final String TAG = "AnalyAgent";
    public static final int VERSION_CODE = 187;
    public static final String VERSION_NAME = "1.8.7";
    /**
     * Null until startWithConfigure assigns it; every event method calls checkConfig, which
     * dereferences it, so they must not be called before startWithConfigure.
     */
    private static AnalyConfig mAnalyConfig;
    /**
     * Gets onFinish(-1, "fail") when the config is incomplete and onFinish(0, "success") at the
     * end of basicStatistics.
     */
    private static ConfigNotifier mInitNotifier;

    /**
     * Only runs init; it does not create or validate any config.
     */
    public static void onLauncherCreate(Context context) {
        init(context);
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onDestroy(Activity activity) {
        if(activity.isTaskRoot()) {

        }
    }

    /**
     * 设置debug模式  开发阶段需要设置 true
     *
     * @param isDebug
     */
    public static void setDebug(boolean isDebug) {
        // debugMode is a shared static, so the log level set here also applies when init later
        // reapplies it.
        UrlConfig.debugMode = isDebug;
        LogUtil.setLogLevel(UrlConfig.debugMode ? Log.VERBOSE : Log.INFO);
    }

    public static AnalyConfig getAnalyConfig() {
        return mAnalyConfig;
    }

    public static ConfigNotifier getInitNotifier() {
        return mInitNotifier;
    }

    /**
     * Sets SpUtil's static prefsName; calling onLauncherCreate before startWithConfigure makes the
     * writes in basicStatistics and the reads in getUUID run after it is set.
     */
    private static void init(Context context) {
        LogUtil.tag = UrlConfig.channelName;
        LogUtil.setLogLevel(UrlConfig.debugMode ? Log.VERBOSE : Log.INFO);
        LogUtil.info(TAG + " SDK \nversionCode:" + VERSION_CODE + "\nversionName:" + VERSION_NAME);
        LogUtil.info(TAG + " Log Level:" + LogUtil.getLogLevelName());

        /*--初始化参数配置--*/
        SpUtil.prefsName = "YXKJ_CPS_PREFS";
    }

    public static void startWithConfigure(AnalyConfig config, ConfigNotifier initNotifier) {
        // initNotifier is not checked, but both the fail path below and basicStatistics call
        // onFinish on it, so it must be non-null.
        if (config == null) throw new NullPointerException("AnalyConfig is null");
        mAnalyConfig = config;
        mInitNotifier = initNotifier;
        // checkConfig returns true when the config is unusable, so true means stop. The config
        // stays stored, so later event calls also see it as incomplete and return early. When no
        // permissions are missing, basicStatistics runs right away; otherwise it waits for
        // onRequestPermissionsResult.
        if(checkConfig()) {
            mInitNotifier.onFinish(-1, "fail");
            return;
        }
        //检测权限
        if(checkMultiplePermissions(mAnalyConfig)) {
            /**获取设备信息并保存 */
            basicStatistics();
        }
    }

    /**
     * Returns true, meaning invalid, when any one of app ID, TG key or channel ID is null or
     * empty. For example, an app ID and key with channel "" give true.
     */
    private static boolean checkConfig() {
        if(TextUtils.isEmpty(mAnalyConfig.mAppID)
                || TextUtils.isEmpty(mAnalyConfig.mTGkey)
                || TextUtils.isEmpty(mAnalyConfig.mChannelID)) return true;
        return false;
    }

    /**
     * 获取并保存安装信息 -- 在 权限验证通过之后
     */
    private static void basicStatistics() {
        // Checked again because onRequestPermissionsResult can reach this method without passing
        // through startWithConfigure's check.
        if(checkConfig()) {
            return;
        }
        // The identifiers are read and saved even when permissions were denied, because
        // onRequestPermissionsResult calls this method in both cases; whatever DeviceInfo returns
        // is stored.
        String uuid = DeviceInfo.getDeviceUUID(mAnalyConfig.mCxt);
        String imei = DeviceInfo.getIMEI(mAnalyConfig.mCxt);
        String mac = DeviceInfo.getMac(mAnalyConfig.mCxt);
        String androidId = DeviceInfo.getAndroidId(mAnalyConfig.mCxt);
        // These keys are the ones read by getUUID, getIMEI, getMac and getAndroidId below. Once
        // the UUID is written, the event methods stop returning early.
        SpUtil.putString(mAnalyConfig.mCxt, "YXKJ_DEVICE_UUID", uuid);
        SpUtil.putString(mAnalyConfig.mCxt, "YXKJ_DEVICE_IMEI", imei);
        SpUtil.putString(mAnalyConfig.mCxt, "YXKJ_DEVICE_MAC", mac);
        SpUtil.putString(mAnalyConfig.mCxt, "YXKJ_DEVICE_ANDROIDID", androidId);

        // A type outside the four constants sends no install report, but still reaches the success
        // notification below.
        switch (mAnalyConfig.mType) {
            case E_7477_MGAME:
                MGameTracker.getInstance().reportInstall(mAnalyConfig, uuid, imei, mac, androidId);
                break;
            // This scenario sends two reports: the install, then the host app's version code and
            // name read through SignUtil.
            case E_TPARTY:
                TPartyTracker.getInstance().reportInstall(mAnalyConfig.mAppID, mAnalyConfig.mTGkey, uuid, mAnalyConfig.mChannelID,
                        imei, mac, androidId);
                TPartyTracker.getInstance().reportVersion(mAnalyConfig.mAppID, mAnalyConfig.mTGkey, uuid, mAnalyConfig.mChannelID,
                        SignUtil.getVersionCode(mAnalyConfig.mCxt), SignUtil.getVersionName(mAnalyConfig.mCxt));
                break;
            case E_7477_H5GAME:
                ActivationReporter.getInstance().reportInstall(mAnalyConfig.mAppID, mAnalyConfig.mTGkey, uuid, mAnalyConfig.mChannelID,
                        imei, mac, androidId);
                break;
            case E_GLOBAL:
                AnalyReporter.getInstance().reportInstall(mAnalyConfig, uuid, imei, mac, androidId);
                break;
        }
        // Called after the switch for every type, whether or not a case matched.
        mInitNotifier.onFinish(0, "success");
    }

    /**
     * 注册
     *
     * @param uid
     * @param username
     */
    public static void onRegister(String uid, String username) {
        // Every event method starts with the same two guards: an incomplete config, or no UUID
        // saved by basicStatistics, returns silently and drops the event.
        if(checkConfig()) {
            return;
        }
        // getUUID returns "" when the key was never written, which the next line treats as "not
        // initialised".
        String uuid = getUUID(mAnalyConfig.mCxt);
        if(TextUtils.isEmpty(uuid)) return;
        switch (mAnalyConfig.mType) {
            case E_7477_MGAME:
                MGameTracker.getInstance().reportRegister(mAnalyConfig, uuid, uid, username);
                break;
            case E_TPARTY:
                break;
            case E_7477_H5GAME:
                break;
            case E_GLOBAL:
                // "1" marks a plain registration; onRegisterWithEmail sends "2" in the same slot.
                // mArea is the locale country captured when the config was built.
                AnalyReporter.getInstance().reportRegister(mAnalyConfig, uuid, uid, username, "1", mAnalyConfig.mArea);
                break;
        }
    }

    /**
     * 注册
     *
     * @param uid
     * @param username
     */
    public static void onRegisterWithEmail(String uid, String username) {
        // Only the E_GLOBAL scenario reports email registration; every other type falls through
        // the switch and sends nothing.
        if(checkConfig()) {
            return;
        }
        String uuid = getUUID(mAnalyConfig.mCxt);
        if(TextUtils.isEmpty(uuid)) return;
        switch (mAnalyConfig.mType) {
            case E_GLOBAL:
                AnalyReporter.getInstance().reportRegister(mAnalyConfig, uuid, uid, username, "2", mAnalyConfig.mArea);
                break;
        }
    }

    /**
     * 激活
     *
     * @param uid
     * @param username
     */
    public static void onActive(String uid, String username) {
        if(checkConfig()) {
            return;
        }
        String uuid = getUUID(mAnalyConfig.mCxt);
        if(TextUtils.isEmpty(uuid)) return;
        switch (mAnalyConfig.mType) {
            case E_7477_MGAME:
                // For E_7477_MGAME, activation goes through the same reportRegister call that
                // onRegister uses.
                MGameTracker.getInstance().reportRegister(mAnalyConfig, uuid, uid, username);
                break;
            case E_TPARTY:
                break;
            case E_7477_H5GAME:
                break;
            case E_GLOBAL:
                // "1" here and "2" in onActiveWithEmail tell the reporter which activation path
                // was used.
                AnalyReporter.getInstance().reportActive(mAnalyConfig, uuid, uid, username, "1");
                break;
        }
    }

    /**
     * 激活
     *
     * @param uid
     * @param username
     */
    public static void onActiveWithEmail(String uid, String username) {
        if(checkConfig()) {
            return;
        }
        String uuid = getUUID(mAnalyConfig.mCxt);
        if(TextUtils.isEmpty(uuid)) return;
        switch (mAnalyConfig.mType) {
            case E_GLOBAL:
                AnalyReporter.getInstance().reportActive(mAnalyConfig, uuid, uid, username, "2");
                break;
        }
    }

    /**
     * 登录
     *
     * @param uid
     * @param username
     */
    public static void onLogin(String uid, String username) {
        if(checkConfig()) {
            return;
        }
        String uuid = getUUID(mAnalyConfig.mCxt);
        if(TextUtils.isEmpty(uuid)) return;
        switch (mAnalyConfig.mType) {
            case E_7477_MGAME:
                MGameTracker.getInstance().reportLogin(mAnalyConfig, uuid, uid, username);
                break;
            case E_TPARTY:
                // TPartyTracker takes the individual config fields rather than the AnalyConfig
                // object.
                TPartyTracker.getInstance().reportLogin(mAnalyConfig.mAppID, mAnalyConfig.mTGkey, uuid, mAnalyConfig.mChannelID,
                    uid, username);
                break;
            case E_7477_H5GAME:
                break;
            case E_GLOBAL:
                AnalyReporter.getInstance().reportLogin(mAnalyConfig, uuid, uid, username, "1");
                break;
        }
    }

    /**
     * 试玩登陆
     *
     * @param uid
     * @param username
     */
    public static void onTourist(String uid, String username) {
        if(checkConfig()) {
            return;
        }
        String uuid = getUUID(mAnalyConfig.mCxt);
        if(TextUtils.isEmpty(uuid)) return;
        switch (mAnalyConfig.mType) {
            case E_7477_MGAME:
                // Trial logins are reported only for E_7477_MGAME and E_GLOBAL.
                MGameTracker.getInstance().reportLoginTrial(mAnalyConfig, uuid, uid, username);
                break;
            case E_TPARTY:
                break;
            case E_7477_H5GAME:
                break;
            case E_GLOBAL:
                AnalyReporter.getInstance().reportLoginTrial(mAnalyConfig, uuid, uid, username);
                break;
        }
    }

    /**
     * 手机号登录
     *
     * @param uid
     * @param username
     */
    public static void onLoginWithPhone(String uid, String username) {
        if(checkConfig()) {
            return;
        }
        String uuid = getUUID(mAnalyConfig.mCxt);
        if(TextUtils.isEmpty(uuid)) return;
        switch (mAnalyConfig.mType) {
            case E_7477_MGAME:
                // Phone login is reported only for E_7477_MGAME; the other cases are empty.
                MGameTracker.getInstance().reportLoginWithPhone(mAnalyConfig, uuid, uid, username);
                break;
            case E_TPARTY:
                break;
            case E_7477_H5GAME:
                break;
            case E_GLOBAL:
                break;
        }
    }

    public static void onLoginWithEmail(String uid, String username) {
        if(checkConfig()) {
            return;
        }
        String uuid = getUUID(mAnalyConfig.mCxt);
        if(TextUtils.isEmpty(uuid)) return;
        switch (mAnalyConfig.mType) {
            case E_GLOBAL:
                // Uses the same reportLogin call as onLogin, with "2" in place of "1" to mark an
                // email login.
                AnalyReporter.getInstance().reportLogin(mAnalyConfig, uuid, uid, username, "2");
                break;
        }
    }

    public static void onLoginWithGoogle(String uid, String username) {
        if(checkConfig()) {
            return;
        }
        String uuid = getUUID(mAnalyConfig.mCxt);
        if(TextUtils.isEmpty(uuid)) return;
        switch (mAnalyConfig.mType) {
            case E_GLOBAL:
                // The login type slot carries "google" here, just as onLoginWithFacebook passes
                // "facebook".
                AnalyReporter.getInstance().reportLogin(mAnalyConfig, uuid, uid, username, "google");
                break;
        }
    }

    public static void onLoginWithFacebook(String uid, String username) {
        if(checkConfig()) {
            return;
        }
        String uuid = getUUID(mAnalyConfig.mCxt);
        if(TextUtils.isEmpty(uuid)) return;
        switch (mAnalyConfig.mType) {
            case E_GLOBAL:
                AnalyReporter.getInstance().reportLogin(mAnalyConfig, uuid, uid, username, "facebook");
                break;
        }
    }

    /**
     * 设备登录
     *
     * @param uid
     * @param username
     */
    public static void onLoginByDevice(String uid, String username) {
        if(checkConfig()) {
            return;
        }
        String uuid = getUUID(mAnalyConfig.mCxt);
        if(TextUtils.isEmpty(uuid)) return;
        switch (mAnalyConfig.mType) {
            case E_7477_MGAME:
                // Device login is reported only for E_7477_MGAME.
                MGameTracker.getInstance().reportLoginByDevice(mAnalyConfig, uuid, uid, username);
                break;
            case E_TPARTY:
                break;
            case E_7477_H5GAME:
                break;
            case E_GLOBAL:
                break;
        }
    }

    /**
     * 注销
     *
     * @param uid
     * @param username
     */
    public static void onLogout(String uid, String username) {
        if(checkConfig()) {
            return;
        }
        String uuid = getUUID(mAnalyConfig.mCxt);
        if(TextUtils.isEmpty(uuid)) return;
        switch (mAnalyConfig.mType) {
            case E_7477_MGAME:
                // onExitApp sends exactly the same logout reports, so a receiver cannot tell an
                // app exit from a logout.
                MGameTracker.getInstance().reportLogout(mAnalyConfig, uuid, uid, username);
                break;
            case E_TPARTY:
                TPartyTracker.getInstance().reportLogout(mAnalyConfig.mAppID, mAnalyConfig.mTGkey, uuid, mAnalyConfig.mChannelID,
                        uid, username);
                break;
            case E_7477_H5GAME:
                break;
            case E_GLOBAL:
                AnalyReporter.getInstance().reportLogout(mAnalyConfig, uuid, uid, username);
                break;
        }
    }

    /**
     * 退出应用
     *
     * @param uid
     * @param username
     */
    public static void onExitApp(String uid, String username) {
        if(checkConfig()) {
            return;
        }
        String uuid = getUUID(mAnalyConfig.mCxt);
        if(TextUtils.isEmpty(uuid)) return;
        switch (mAnalyConfig.mType) {
            case E_7477_MGAME:
                // Same calls as onLogout for each scenario type.
                MGameTracker.getInstance().reportLogout(mAnalyConfig, uuid, uid, username);
                break;
            case E_TPARTY:
                TPartyTracker.getInstance().reportLogout(mAnalyConfig.mAppID, mAnalyConfig.mTGkey, uuid, mAnalyConfig.mChannelID,
                        uid, username);
                break;
            case E_7477_H5GAME:
                break;
            case E_GLOBAL:
                AnalyReporter.getInstance().reportLogout(mAnalyConfig, uuid, uid, username);
                break;
        }
    }

    /**
     * 支付
     *
     * @param uid
     * @param username
     * @param amount
     */
    public static void onPayment(String uid, String username, String orderID, String productID,
                                  String amount, String currency, String roleID) {
        // The amount is passed as the caller's string, unchanged. Only E_GLOBAL receives
        // productID, currency and roleID; E_7477_MGAME and E_TPARTY get only the order ID and
        // amount.
        if(checkConfig()) {
            return;
        }
        String uuid = getUUID(mAnalyConfig.mCxt);
        if(TextUtils.isEmpty(uuid)) return;
        switch (mAnalyConfig.mType) {
            case E_7477_MGAME:
                MGameTracker.getInstance().reportPay(mAnalyConfig, uuid, uid, username, orderID, amount);
                break;
            case E_TPARTY:
                TPartyTracker.getInstance().reportPay(mAnalyConfig.mAppID, mAnalyConfig.mTGkey, uuid, mAnalyConfig.mChannelID,
                        uid, username, orderID, amount);
                break;
            case E_7477_H5GAME:
                break;
            case E_GLOBAL:
                AnalyReporter.getInstance().reportPay(mAnalyConfig, uuid, uid, username, orderID, productID,
                        amount, currency, roleID);
                break;
        }
    }

    /**
     * 游戏进出区域
     *
     * @param uid
     * @param username
     * @param areaId
     * @param roleId
     * @param roleName
     * @param roleLevel
     */
    public static void setGameRoleInfo(String uid, String username, String areaId, String roleId,
                                           String roleName, String roleLevel) {
        if(checkConfig()) {
            return;
        }
        // A saved UUID is required even though none of the role reports below is given it.
        String uuid = getUUID(mAnalyConfig.mCxt);
        if(TextUtils.isEmpty(uuid)) return;
        switch (mAnalyConfig.mType) {
            case E_7477_MGAME:
                // roleId is not passed here; only the E_GLOBAL branch sends it.
                MGameTracker.getInstance().reportRoleInfo(mAnalyConfig, uid, username, areaId, roleName, roleLevel);
                break;
            case E_TPARTY:
                TPartyTracker.getInstance().reportRoleInfo(mAnalyConfig.mAppID, mAnalyConfig.mTGkey, uid, username, areaId, roleName,
                        roleLevel);
                break;
            case E_7477_H5GAME:
                break;
            case E_GLOBAL:
                AnalyReporter.getInstance().reportRoleInfo(mAnalyConfig, uid, username, areaId, roleId,
                        roleName, roleLevel);
                break;
        }
    }

    /**
     * For E_TPARTY the version goes out once, during basicStatistics, so this method sends nothing
     * for that type.
     */
    public static void versionInfo(int vercode, String vername) {
        if(checkConfig()) {
            return;
        }
        String uuid = getUUID(mAnalyConfig.mCxt);
        if(TextUtils.isEmpty(uuid)) return;
        switch (mAnalyConfig.mType) {
            case E_7477_MGAME:
                MGameTracker.getInstance().reportVersion(mAnalyConfig, uuid, vercode, vername);
                break;
            case E_TPARTY:
                break;
            case E_7477_H5GAME:
                break;
            case E_GLOBAL:
                AnalyReporter.getInstance().reportVersion(mAnalyConfig, uuid, vercode, vername);
                break;
        }
    }


    /**
     * Returns true when nothing needs requesting. Below API 23 (M) it returns true at once,
     * because there is no runtime permission check there. Otherwise it returns false after asking
     * for the missing permissions, so the caller postpones basicStatistics.
     */
    private static boolean checkMultiplePermissions(AnalyConfig mAnalyConfig) {
        boolean result = true;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions;
            // E_GLOBAL asks only for the two location permissions; every other type also asks for
            // external storage and phone state.
            if(mAnalyConfig.mType == E_GLOBAL) {
                permissions = new String[] {
                        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
                };
            } else {
                permissions = new String[] {
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.READ_PHONE_STATE
                };
            }

            /** -- 检测权限 */
            List<String> needPermissions = new ArrayList<>();
            // The Fragment constructors leave mActivity null, so this branch uses the fragment's
            // context for the check and the fragment for the request.
            if(mAnalyConfig.mActivity == null) {
                for (String permission : permissions) {
                    if(mAnalyConfig.mFragment.getContext().checkSelfPermission(permission)
                            != PackageManager.PERMISSION_GRANTED) {
                        // The rationale case only logs a warning; the permission is still added
                        // and requested.
                        if(mAnalyConfig.mFragment.shouldShowRequestPermissionRationale(permission)) {
                            LogUtil.warn("please grant the permission used for analysis");
                            LogUtil.warn("请授予权限，否则无法进行统计分析！");
                        }
                        needPermissions.add(permission);
                    }
                }
                int count = needPermissions.size();
                if(count != 0) {
                    // The request carries the config's request code, which
                    // onRequestPermissionsResult compares against. For example, with location
                    // granted but storage and phone state denied, the two missing permissions are
                    // requested and the method returns false.
                    mAnalyConfig.mFragment.requestPermissions(needPermissions.toArray(new String[count]), mAnalyConfig.mRequestCode);
                    result = false;
                }

            } else {
                for (String permission : permissions) {
                    if(mAnalyConfig.mActivity.checkSelfPermission(permission)
                            != PackageManager.PERMISSION_GRANTED) {
                        if(mAnalyConfig.mActivity.shouldShowRequestPermissionRationale(permission)) {
                            LogUtil.warn("please grant the permission used for analysis");
                            LogUtil.warn("请授予权限，否则无法进行统计分析！");
                        }
                        needPermissions.add(permission);
                    }
                }
                int count = needPermissions.size();
                if(count != 0) {
                    // Same flow as the fragment branch. The result is delivered to the activity,
                    // which must forward it to onRequestPermissionsResult.
                    mAnalyConfig.mActivity.requestPermissions(needPermissions.toArray(new String[count]), mAnalyConfig.mRequestCode);
                    result = false;
                }
            }
        }
        return result;
    }

    /**
     * The host must forward its permission callback here. Codes other than the config's request
     * code, or a call made before startWithConfigure, are ignored.
     */
    public static void onRequestPermissionsResult(int reqCode, String[] permissions,
                                                      int[] grantResults) {

        if(mAnalyConfig != null && reqCode == mAnalyConfig.mRequestCode) {
            // Granted or not, the result only changes what is logged; basicStatistics runs
            // afterwards in both cases.
            if(PermissionUtil.allGranted(grantResults)) {
                /** 已成功获取权限 */
                LogUtil.info("成功获取权限");
            } else {
                LogUtil.warn("please grant the permission used for analysis");
                LogUtil.warn("请授予权限，否则无法进行统计分析！");
            }

            /**获取设备信息并保存 */
            basicStatistics();
        }
    }

    /**
     * Constructors exist in Activity and Fragment variants; each variant stores one host and
     * leaves the other null, which selects the branch in checkMultiplePermissions.
     */
    public static class AnalyConfig {
        public String mAppID = null;
        public String mTGkey = null;
        /**
         * Used as the scenario type; the constructors shown always overwrite this default with
         * their type argument.
         */
        public int mType = E_7477_MGAME;
        public boolean mIsCrashEnable = true;
        public Activity mActivity = null;
        public Context mCxt;
        public String mChannelID = null;
        /**
         * Private, but readable by AnalyAgent because this is a nested class; it cannot be changed
         * after construction.
         */
        private int mRequestCode;
        public Fragment mFragment;
        public String mArea = null;

        /**
         * Keeps outside code from creating a config without a host and credentials.
         */
        private AnalyConfig() {}

        public AnalyConfig(Activity activity, String appid, String tgKey, @EScenarioType int type, int requestCode) {
            // Fills the channel from getChannelID and turns the crash flag on.
            this(activity, appid, tgKey, getChannelID(activity), type, requestCode, true);
        }

        public AnalyConfig(Activity activity, String appid, String tgKey, @EScenarioType int type, int requestCode, boolean isCrashEnable) {
            this(activity, appid, tgKey, getChannelID(activity), type, requestCode, isCrashEnable);
        }

        public AnalyConfig(Activity activity, String appid, String tgKey, String channelid, @EScenarioType int type, int requestCode, boolean isCrashEnable) {
            mCxt = activity;
            mActivity = activity;
            mAppID =appid;
            mTGkey = tgKey;
            mChannelID = channelid;
            mType = type;
            mIsCrashEnable = isCrashEnable;
            // mArea is the locale's country code, such as "US", read from the host context's
            // current configuration.
            Configuration config = mCxt.getResources().getConfiguration();
            mArea = config.locale.getCountry();
            // An explicit but empty channel ID also falls back to the channel read by
            // getChannelID.
            if(TextUtils.isEmpty(channelid)) {
                mChannelID = getChannelID(mCxt);
            }
            mRequestCode = requestCode;
        }

        public AnalyConfig(Fragment fg, String appid, String tgKey, @EScenarioType int type, int requestCode) {
            this(fg, appid, tgKey, getChannelID(fg.getContext()), type, requestCode, true);
        }

        public AnalyConfig(Fragment fg, String appid, String tgKey, @EScenarioType int type, int requestCode, boolean isCrashEnable) {
            this(fg, appid, tgKey, getChannelID(fg.getContext()), type, requestCode, isCrashEnable);
        }

        public AnalyConfig(Fragment fg, String appid, String tgKey, String channelid, @EScenarioType int type, int requestCode, boolean isCrashEnable) {
            // fg.getContext() must be non-null here, because the resources and channel lookup
            // below use it, so the fragment must already be attached.
            mCxt = fg.getContext();
            mFragment = fg;
            mAppID = appid;
            mTGkey = tgKey;
            mChannelID = channelid;
            mType = type;
            mIsCrashEnable = isCrashEnable;
            Configuration config = mCxt.getResources().getConfiguration();
            mArea = config.locale.getCountry();
            if (TextUtils.isEmpty(channelid)) {
                mChannelID = getChannelID(mCxt);
            }
            mRequestCode = requestCode;
        }
    }

    /**
     * Reads the channel through ChannelReader, using UrlConfig's default channel as the fallback
     * value.
     */
    public static String getChannelID(Context ctx) {
        return ChannelReader.getChannel(ctx, UrlConfig.getDefaultChannel());
    }

    /**
     * All four getters read keys written by basicStatistics and return "" when nothing has been
     * stored yet.
     */
    public static String getUUID(Context ctx) {
        return SpUtil.getString(ctx, "YXKJ_DEVICE_UUID", "");
    }

    public static String getIMEI(Context ctx) {
        return SpUtil.getString(ctx, "YXKJ_DEVICE_IMEI", "");
    }

    public static String getMac(Context ctx) {
        return SpUtil.getString(ctx, "YXKJ_DEVICE_MAC", "");
    }

    public static String getAndroidId(Context ctx) {
        return SpUtil.getString(ctx, "YXKJ_DEVICE_ANDROIDID", "");
    }
}
