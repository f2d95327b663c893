/*
 * Resolves the SDK's directories under internal, external and cache storage, and saves bitmaps to
 * the media gallery. init must run first, because every directory getter reads the context and
 * base directory that it stores.
 */
package com.lanrenia.sdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * SDK 文件目录
 */
public class AppStorage {

    private static Context context;
    private static File baseDir;

    public static void init(Context ctx, String dirs) {
        context = ctx.getApplicationContext();
        baseDir = new File(context.getFilesDir(), dirs);
        // Creates any nested directories named in dirs as well; the result of mkdirs is not
        // checked.
        baseDir.mkdirs();
    }

    public static File getBaseDir() {
        return baseDir;
    }

    public static boolean isAvailable(Context ctx) {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static File getDownloadDir() {
        File dir = new File(baseDir, "download");
        dir.mkdirs();
        return dir;
    }

    public static File getExternalDir() {
        // getExternalFilesDir can return null when shared storage is unavailable, so the internal
        // base directory is used instead.
        File dir = context.getExternalFilesDir(null);
        return dir != null ? dir : baseDir;
    }

    public static File getCacheDir() {
        return context.getCacheDir();
    }

    /** 保存图片到相册 */
    public static boolean saveBitmap(Context ctx, Bitmap bitmap) {
        if (bitmap == null) {
            return false;
        }
        // The timestamp keeps titles distinct between calls; the same string serves as both title
        // and description.
        String title = "7477_" + System.currentTimeMillis();
        // insertImage returns the new image's URI string or null, so success means a non-null
        // result.
        return MediaStore.Images.Media.insertImage(ctx.getContentResolver(), bitmap, title, title) != null;
    }
}
