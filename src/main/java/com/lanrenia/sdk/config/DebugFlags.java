package com.lanrenia.sdk.config;

/**
 * 调试开关
 */
public class DebugFlags {

    /** SDK 初始化时设置 */
    public static boolean debug = false;
    /** 帮助页面打开的调试模式 */
    public static boolean enabled = false;
}
