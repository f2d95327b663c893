/*
 * Looks up one meta-data value from this app's manifest and returns it as a string.
 */
package com.lanrenia.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 读取 AndroidManifest 的 meta-data
 */
public class MetaDataReader {

    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Non-string values are turned into text by String.valueOf, so an integer 10 comes
            // back as "10"; a missing bundle or key gives "".
            Object value = info.metaData == null ? null : info.metaData.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(e.getMessage(), e);
            return "";
        }
    }
}
