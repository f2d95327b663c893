/*
 * Builds request signatures the same way CommonUtils.sign does, but passes the joined string to
 * SignEncoder.encode instead of MD5. It also reads the version name and code from the app's own
 * PackageInfo.
 */
package com.lanrenia.sdk.util2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.lanrenia.sdk.codec.SignEncoder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class SignUtil {

    public static String sign(Map<String, String> inMap, String signKey) {
        return sign(inMap, signKey, new ArrayList<String>());
    }

    /**
     * Values are joined in sorted key order, skipping filterKey entries, then signKey is appended.
     * A null or empty map returns null.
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
            return SignEncoder.encode(sb.toString());
        }
        return null;
    }

    /**
     * Any exception during the lookup is printed and null is returned.
     */
    private static PackageInfo getPackageInfo(Context context) {
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pi;
    }

    public static String getVersionName(Context context) {
        return getPackageInfo(context).versionName;
    }

    public static int getVersionCode(Context context) {
        return getPackageInfo(context).versionCode;
    }
}
