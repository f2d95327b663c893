package com.lanrenia.sdk.analy.api;

/**
 * 统计 SDK 配置（权限检测、安装上报）完成的回调
 */
public interface ConfigNotifier {

    /**
     * Receives the result code and message when configuration finishes.
     */
    void onFinish(int code, String msg);
}
