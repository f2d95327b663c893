/*
 * Record of one downloadable app with its status and progress. It implements Serializable without
 * a serialVersionUID, so the runtime derives one from the class shape, and adding or removing
 * fields makes older serialized copies unreadable.
 */
package com.lanrenia.sdk.data.model;

import java.io.Serializable;

/**
 * 下载的应用 (状态 0-7 由下载页面设置)
 */
public class AppInfo implements Serializable {

    private String id;
    private String name;
    private String url;
    private String packageName;
    private int status;
    private int progress;  // 百分比
    private String downloadPerSize;  // 已下载/总大小

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Stored unclamped, so callers must keep the percentage within 0 to 100 themselves.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getDownloadPerSize() {
        return downloadPerSize;
    }

    public void setDownloadPerSize(String downloadPerSize) {
        this.downloadPerSize = downloadPerSize;
    }
}
