// Stand-in for the ByteDance/Toutiao AppLog (TeaAgent) ad-tracking SDK, wrapped in this package by the game SDK.
// No ad-tracking service here: it records init, sessions and the user id as lines in
// EventTracker.events.
package com.lanrenia.sdk.applog;

import android.content.Context;

import com.lanrenia.sdk.report.EventTracker;

public class AppLogTracker {

    public static void init(AppLogConfig cfg) {
        EventTracker.record("init", "appName=" + cfg.appName + " channel=" + cfg.channel + " aid=" + cfg.aid);
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void onResume(Context context) {
        EventTracker.record("session_start", "");
    }

    public static void onPause(Context context) {
        EventTracker.record("session_end", "");
    }

    public static void setUserUniqueId(String id) {
        EventTracker.record("user_unique_id", String.valueOf(id));
    }
}
