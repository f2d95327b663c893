// Stand-in for the ByteDance/Toutiao AppLog custom-event call (AppLog.onEventV3), wrapped in this package by the
// game SDK. No ad-tracking service here: every event is recorded as a "<name> <params>" line in `events`.
package com.lanrenia.sdk.report;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventTracker {

    /** The events given to the ad-tracking service, in order. */
    public static final List<String> events = new CopyOnWriteArrayList<>();

    public static void onEvent(String name, JSONObject params) {
        record(name, params == null ? "{}" : params.toString());
    }

    public static void record(String name, String params) {
        events.add(name + " " + params);
    }
}
