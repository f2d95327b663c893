/*
 * Finds a channel name by trying three sources in turn: the static cache, the value saved in
 * default SharedPreferences, and an entry name under META-INF in the installed APK. A saved value
 * is used only if it was stored under the app's current versionCode, so after an update the APK is
 * read again. Only a channel read from the APK is saved, together with that versionCode. If every
 * source is empty, the caller's defaultChannel is returned.
 */
package com.lanrenia.sdk.util2;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelReader {

    /**
     * May hold "" after failed lookups. In that case each later call repeats the preference and
     * APK reads until one succeeds.
     */
    private static String cachedChannel;

    public static String getChannel(Context ctx, String defaultChannel) {
        String channel = defaultChannel;

        // 内存中直接获取
        if (!TextUtils.isEmpty(cachedChannel)) {
            channel = cachedChannel;
            return channel;
        }

        // 上次存储的
        cachedChannel = readSavedChannel(ctx);
        if (!TextUtils.isEmpty(cachedChannel)) {
            channel = cachedChannel;
            return channel;
        }

        // 到APK中读取
        cachedChannel = readChannelFromApk(ctx, "yxchannel");
        if (!TextUtils.isEmpty(cachedChannel)) {
            // 存储本次获取的渠道并返回
            saveChannel(ctx, cachedChannel);
            channel = cachedChannel;
            return channel;
        }

        return channel;
    }


    /**
     * Walks the APK's zip entries in enumeration order and keeps the first name starting with
     * "META-INF/" plus the key. An IOException leaves the result "", and the zip file is closed on
     * every path.
     */
    private static String readChannelFromApk(Context ctx, String channelKey) {
        String ret = "";
        ZipFile zipfile = null;
        try {
            ApplicationInfo appinfo = ctx.getApplicationInfo();
            String sourceDir = appinfo.sourceDir;
            String key = "META-INF/" + channelKey;

            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                if (entryName.startsWith(key)) {
                    ret = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // The channel is everything after the first underscore: "META-INF/yxchannel_abc_def" gives
        // "abc_def". No match, or no underscore, leaves one split part and so gives "".
        String[] split = ret.split("_");
        String channel = "";
        if (split != null && split.length >= 2) {
            channel = ret.substring(split[0].length() + 1);
        }
        return channel;
    }

    /**
     * commit writes synchronously. The versionCode stored with the channel is what
     * readSavedChannel later checks.
     */
    private static void saveChannel(Context ctx, String channel) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("yxchannel", channel);
        editor.putInt("yxchannel_version", getVersionCode(ctx));
        editor.commit();
    }

    private static String readSavedChannel(Context ctx) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
        int currentVersionCode = getVersionCode(ctx);
        // An unknown current version disables the saved value.
        if (currentVersionCode == -1) {
            return "";
        }
        int versionCodeSaved = sp.getInt("yxchannel_version", -1);

        // 不存在表示不存
        if (versionCodeSaved == -1) {
            return "";
        }

        // A saved value from another app version is ignored, so the APK is scanned again.
        if (currentVersionCode != versionCodeSaved) {
            return "";
        }
        return sp.getString("yxchannel", "");
    }

    /**
     * Returns -1 when the package lookup fails.
     */
    private static int getVersionCode(Context ctx) {
        int versionCode = -1;
        try {
            PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }
}
