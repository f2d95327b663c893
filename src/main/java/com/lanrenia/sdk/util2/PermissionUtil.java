/*
 * Reports whether a permission request result granted every requested permission.
 */
package com.lanrenia.sdk.util2;

import android.content.pm.PackageManager;

public class PermissionUtil {

    /**
     * 权限是否都已获取
     */
    public static boolean allGranted(int[] grantResults) {
        // An empty result array, such as from a cancelled request, counts as not granted.
        if (grantResults.length < 1) {
            return false;
        }
        for (int ret : grantResults) {
            if (ret != PackageManager.PERMISSION_GRANTED)
                return false;
        }
        return true;
    }
}
