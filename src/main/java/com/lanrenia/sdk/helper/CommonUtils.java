/*
 * Static helpers shared across the SDK: a click debouncer, URL encoding, time-window checks,
 * parameter signing with MD5, a login flag and phone number matching. isBulletinChanged keeps its
 * last value in ConfigUtils and both tests and records it, so two calls with the same new addTime
 * return true and then false. isLoginSuccess reads the static SDK7477.isLoginSuccess flag, and
 * resetLogin clears that same flag.
 */
package com.lanrenia.sdk.helper;

import android.content.Context;
import android.text.TextUtils;

import com.lanrenia.sdk.api.SDK7477;
import com.lanrenia.sdk.digest.Md5Util;
import com.lanrenia.sdk.util.ConfigUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtils {

    /**
     * 防止快速切换而导致的多次点击
     */
    private static long lastClickTime;
    /**
     * Returns true when called less than 500 ms after the last accepted click. Only a false result
     * moves lastClickTime, so the window is measured from the accepted click: accepted at 1000,
     * then 1300 gives true and 1600 gives false. The first call compares against 0 and so is
     * accepted. A zero or negative gap, such as after the clock moves back, is also accepted.
     */
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if ( 0 < timeD && timeD < 500) {   //每次间隔0.5秒
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * URL编码
     */
    public static String urlEncode(String original) {
        // Null or empty input gives "" without encoding, and an encoding failure gives the literal
        // "urlencode fail" instead of throwing.
        if (TextUtils.isEmpty(original)) {
            return "";
        }
        String encode = "";
        try {
            encode = URLEncoder.encode(original, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            encode = "urlencode fail";
        }
        return encode;
    }

    /**
     * 本地更新的addTime与新的addTime
     * @return true时可更新
     */
    public static boolean isBulletinChanged(Context context, long addTime) {
        // The stored default is 0, so on first use any nonzero addTime counts as changed, while an
        // addTime of 0 does not.
        long localAddTime = ConfigUtils.getLong(context, "7477_bulletin_addtime", 0L);
        if (addTime == localAddTime) {
            // 公告没有更新
            return false;
        }

        // 更新addTime
        ConfigUtils.putLong(context, "7477_bulletin_addtime", addTime);
        return true;
    }

    /**
     * 判断当前时间是否在传入的时间范围内
     */
    public static boolean isInTimeRange(long start, long end) {
        long now = System.currentTimeMillis();
        // start and end are taken in seconds and scaled to milliseconds. Both bounds are
        // exclusive: with start=100 and end=200, true only while now is strictly between 100000
        // and 200000.
        start = start * 1000;
        end = end * 1000;

        if (now > start && now < end) {
            return true;
        }

        return false;
    }

    //防沉迷提示，安全提示是否在活动状态
    //如果在十分钟以内，则证明安全提示还在运行中
    public static boolean isSafetyTipsActive(Context ctx) {
        long nowTs = System.currentTimeMillis();
        long lastTs = ConfigUtils.getLong(ctx, "7477_tsSafetyTips", 0L);
        // A stored 0 means no timestamp was ever saved.
        if (lastTs == 0) {
            return false;
        }
        long span = nowTs - lastTs;
        // Ten minutes is 600000 ms. A timestamp later than the current clock gives a negative span
        // and so also counts as active.
        if (span < 10 * 60 * 1000) {
            return true;
        }
        return false;
    }

    public static String sign(Map<String, String> inMap, String signKey) {
        return sign(inMap, signKey, new ArrayList<String>());
    }

    /**
     * Keys are sorted in natural String order and any key in filterKey is skipped. The values are
     * joined with no separator, signKey is appended, and the result is MD5 hashed: {b="2", a="1"}
     * with key "k" hashes "12k". A null value is appended as "null". A null or empty map returns
     * null. filterKey must not be null.
     */
    public static String sign(Map<String, String> inMap, String signKey, List<String> filterKey) {
        StringBuffer sb = new StringBuffer();
        if (inMap != null && inMap.size() > 0) {
            Collection<String> keyset = inMap.keySet();
            List<String> list = new ArrayList<String>(keyset);
            Collections.sort(list);
            for (int i = 0; i < list.size(); i++) {
                if (filterKey.contains(list.get(i))) {
                    continue;
                }
                sb.append(inMap.get(list.get(i)));
            }
            sb.append(signKey);
            return Md5Util.md5(sb.toString());
        }
        return null;
    }

    /**
     * Uses the caller's key order with no sorting. A key absent from the map is appended as
     * "null". orderKey must not be null.
     */
    public static String sign(Map<String, String> inMap, String signKey, String orderKey[]) {
        StringBuffer sb = new StringBuffer();
        if (inMap != null && inMap.size() > 0) {
            for (int i = 0; i < orderKey.length; i++) {
                sb.append(inMap.get(orderKey[i]));
            }
            sb.append(signKey);
            return Md5Util.md5(sb.toString());
        }
        return null;
    }

    public static boolean isNotEmpty(CharSequence string) {
        return string != null && string.length() != 0;
    }

    /**
     * Reads only the static flag; the context is not consulted.
     */
    public static boolean isLoginSuccess(Context ctx) {
        return SDK7477.isLoginSuccess;
    }

    /**
     * 重置在线状态
     */
    public static void resetLogin(Context ctx) {
        //重置在线状态为离线状态
        SDK7477.isLoginSuccess = false;

        //重置sp里的状态
        ConfigUtils.putInt(ctx, "7477_restartAppToSwitchAccount", 1);

        //切换账号时需要强制显示新公告
        ConfigUtils.putBoolean(ctx, "7477_bulletin_againshow", true);
    }

    /**
     * 判断手机号是否有效
     */
    public static boolean isValidPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return false;
        }
        // The whole string must match a leading 1, one character from the bracketed class, then
        // exactly nine digits. For example, 13800000000 matches and 12800000000 does not.
        Pattern pattern = Pattern.compile("^[1][3,4,5,7,9,8][0-9]{9}$");
        Matcher m = pattern.matcher(phone);
        return m.matches();
    }
}
