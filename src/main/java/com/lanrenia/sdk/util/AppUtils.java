/*
 * Reads package facts through PackageManager: whether a package is installed, this app's version
 * code, version name and label, an MD5 of a package's first signing certificate, and the package
 * name inside an APK file. It also launches the system installer for an APK. Failed lookups go
 * through the private packageInfo helper and fall back to 0, "" or null.
 */
package com.lanrenia.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;

import com.lanrenia.sdk.digest.Md5Util;

import java.io.File;

/**
 * 应用信息 / 安装
 */
public class AppUtils {

    public static boolean isAppInstalled(Context context, String packageName) {
        if (packageName == null) {
            return false;
        }
        try {
            // Flags 0 asks only for basic info; the call works as an existence check, because it
            // throws when the package is missing.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context, context.getPackageName(), 0);
        // 0 is also the result when the app's own package cannot be found.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context, context.getPackageName(), 0);
        return info == null ? "" : info.versionName;
    }

    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    /** 签名证书的 MD5 */
    public static String getCertificateMd5(Context context, String packageName) {
        // GET_SIGNATURES is needed so that signatures is filled in; an unknown package, a null
        // signature array or an empty one all yield "".
        PackageInfo info = packageInfo(context, packageName, PackageManager.GET_SIGNATURES);
        if (info == null || info.signatures == null || info.signatures.length == 0) {
            return "";
        }
        // Only the first certificate is hashed; any further signers are ignored.
        Signature signature = info.signatures[0];
        return Md5Util.md5(signature.toByteArray());
    }

    public static String getApkPackageName(Context context, File apk) {
        // Parses the archive without installing it; returns null when the file cannot be read as a
        // package.
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apk.getPath(), 0);
        return info == null ? null : info.packageName;
    }

    public static void installApk(Activity activity, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        // NEW_TASK runs the installer in its own task; the read grant applies to the file URI
        // passed as data.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }

    /**
     * Shared lookup that turns NameNotFoundException into null, so each caller chooses its own
     * fallback.
     */
    private static PackageInfo packageInfo(Context context, String packageName, int flags) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
