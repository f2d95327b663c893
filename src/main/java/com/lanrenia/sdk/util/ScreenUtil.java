package com.lanrenia.sdk.util;

import android.content.Context;

/**
 * 屏幕尺寸换算
 */
public class ScreenUtil {

    /** 密度按调用时的 Context 读取, 无需缓存 */
    public static void init(Context context) {
    }

    /** dp 转 px */
    public static int scale(Context context, int dp) {
        // Adding 0.5 rounds to nearest for non-negative dp, e.g. 10 dp at density 1.5 gives 15 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
