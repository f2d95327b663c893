/*
 * Copies text to the system clipboard as a plain-text clip, replacing the current primary clip.
 */
package com.lanrenia.sdk.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * 复制到剪贴板
 */
public class ClipboardUtil {

    public static void copy(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The first argument is the clip's label, not its content.
        cm.setPrimaryClip(ClipData.newPlainText("7477", text));
    }
}
