/*
 * Shows short toasts from a string or from a string resource, and shows a caller-built toast that
 * is cancelled after a delay in milliseconds.
 */
package com.lanrenia.sdk.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast 提示
 */
public class ToastUtil {

    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int resId) {
        // Resolves the resource through the given context, then hands the text to the string
        // overload.
        show(context, context.getString(resId));
    }

    /** 显示自定义 Toast, duration 毫秒后取消 */
    public static void showRepeatedly(Context context, final Toast toast, int duration) {
        toast.show();
        // Posting to the main looper runs the cancel on the UI thread, whatever thread made the
        // call; a duration of 0 cancels on the next pass of the loop.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                toast.cancel();
            }
        }, duration);
    }
}
