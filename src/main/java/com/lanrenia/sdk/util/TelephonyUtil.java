/*
 * Reads device identifiers: ANDROID_ID from secure settings and the line-1 phone number. Both are
 * returned as "" when unavailable.
 */
package com.lanrenia.sdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 设备号 / 本机号码
 */
public class TelephonyUtil {

    /** 设备标识: ANDROID_ID */
    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** 本机号码, 取不到时为 "" */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getPhoneNumber(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getLine1Number can return null when the number is not known; a number that is
            // returned has leading and trailing spaces trimmed.
            String number = tm == null ? null : tm.getLine1Number();
            return number == null ? "" : number.trim();
        } catch (SecurityException e) {
            Logger.w(e.getMessage());
            return "";
        }
    }
}
