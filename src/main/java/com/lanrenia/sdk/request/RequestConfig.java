/*
 * Holds dispatcher settings: maxConnections sizes RequestDispatcher's fixed thread pool and
 * maxRetries adds attempts after the first, so the defaults give 10 threads and up to 4 tries.
 */
package com.lanrenia.sdk.request;

/**
 * 网络请求配置: 并发连接数, 失败重试次数
 */
public class RequestConfig {

    private int maxConnections = 10;
    private int maxRetries = 3;

    public int getMaxConnections() {
        return maxConnections;
    }

    public void setMaxConnections(int maxConnections) {
        this.maxConnections = maxConnections;
    }

    public int getMaxRetries() {
        return maxRetries;
    }

    public void setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
    }
}
