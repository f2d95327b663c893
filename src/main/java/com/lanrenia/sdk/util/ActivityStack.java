/*
 * Keeps a static record of registered activities, each with a class, and starts activities with
 * custom transition animations.
 */
package com.lanrenia.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 已打开的 SDK 界面
 */
public class ActivityStack {

    /**
     * Insertion-ordered: registering the same activity again replaces its class but keeps its
     * original position.
     */
    private static final Map<Activity, Class<?>> ACTIVITIES = new LinkedHashMap<>();

    public static void register(Activity activity, Class<?> clazz) {
        ACTIVITIES.put(activity, clazz);
    }

    public static void unregister(Activity activity) {
        ACTIVITIES.remove(activity);
    }

    public static void startActivityWithAnim(Context context, Intent intent, int enterAnim, int exitAnim) {
        context.startActivity(intent);
        // Transition overrides apply only to an Activity; any other context starts the intent with
        // the default animations.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(enterAnim, exitAnim);
        }
    }
}
