/*
 * Draws a view into a new ARGB_8888 bitmap of its current size; a view that has not been laid out
 * yields null.
 */
package com.lanrenia.sdk.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * 截图
 */
public class ScreenshotUtils {

    public static Bitmap capture(View view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        // Four bytes per pixel: a 1080x1920 view needs 8,294,400 bytes.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
