/*
 * Judges a permission-result array: true only when it is non-empty and every entry is
 * PERMISSION_GRANTED.
 */
package com.lanrenia.sdk.util;

import android.content.pm.PackageManager;

/**
 * 权限申请结果
 */
public class PermissionUtils {

    /** 全部已授权 (isGranted / isAllGranted / allGranted 同义) */
    public static boolean allGranted(int[] grantResults) {
        // An empty array, which the system passes when a request is interrupted, counts as not
        // granted.
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            // Example: {GRANTED, DENIED} stops at the second entry and returns false.
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean isAllGranted(int[] grantResults) {
        return allGranted(grantResults);
    }

    public static boolean isGranted(int[] grantResults) {
        return allGranted(grantResults);
    }
}
