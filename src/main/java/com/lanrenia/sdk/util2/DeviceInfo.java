/*
 * Collects device identifiers: a UUID taken from SpUtil storage or newly generated, the IMEI, the
 * Wi-Fi MAC and ANDROID_ID. Each falls back to "" when it is missing or access is denied.
 */
package com.lanrenia.sdk.util2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

/**
 * 设备标识; 取不到时为 ""
 */
public class DeviceInfo {

    /** 本机 UUID: 已保存的 (YXKJ_DEVICE_UUID) 或新生成的 */
    public static String getDeviceUUID(Context context) {
        String uuid = SpUtil.getString(context, "YXKJ_DEVICE_UUID", "");
        // A stored non-empty value wins; otherwise a random type-4 UUID is returned.
        return uuid.isEmpty() ? UUID.randomUUID().toString() : uuid;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId throws SecurityException without phone-state permission, and the catch
            // turns that into "".
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public static String getMac(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String mac = wm == null ? null : wm.getConnectionInfo().getMacAddress();
            // A null MAC gives "".
            return mac == null ? "" : mac;
        } catch (SecurityException e) {
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        // Same lookup as TelephonyUtil.getDeviceId.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
