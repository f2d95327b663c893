// Stand-in for the ByteDance/Toutiao AppLog (TeaAgent) SDK's init config, wrapped in this package by the game SDK.
// Holds the app name, channel and aid the SDK's AnalyticsManager gives it.
package com.lanrenia.sdk.applog;

import android.content.Context;

public class AppLogConfig {

    public final String appName;
    public final String channel;
    public final int aid;

    private AppLogConfig(Builder b) {
        appName = b.appName;
        channel = b.channel;
        aid = b.aid;
    }

    public static Builder builder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private String appName;
        private String channel;
        private int aid;

        public Builder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setAid(int aid) {
            this.aid = aid;
            return this;
        }

        public AppLogConfig build() {
            return new AppLogConfig(this);
        }
    }
}
