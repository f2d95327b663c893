/*
 * Holds a download's URL and target location, filled through Builder. getFile joins folder and
 * name into a new File on each call, and RequestManager uses that File as the write target and for
 * deletion after a failure or cancel.
 */
package com.lanrenia.sdk.download;

import java.io.File;

/**
 * 下载请求: 地址、保存目录和文件名
 */
public class DownloadRequest {

    private String url;
    private File folder;
    private String name;

    private DownloadRequest() {
    }

    public String getUrl() {
        return url;
    }

    public File getFile() {
        return new File(folder, name);
    }

    public static class Builder {
        private final DownloadRequest request = new DownloadRequest();

        public Builder setName(String name) {
            request.name = name;
            return this;
        }

        public Builder setUrl(String url) {
            request.url = url;
            return this;
        }

        public Builder setFolder(File folder) {
            request.folder = folder;
            return this;
        }

        public DownloadRequest build() {
            // Returns the same instance the setters wrote to, so setter calls made after build
            // still change the built request.
            return request;
        }
    }
}
