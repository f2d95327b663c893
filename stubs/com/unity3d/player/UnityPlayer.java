// Stand-in for Unity's com.unity3d.player.UnityPlayer (unity-classes.jar): the engine is not rebuilt here.
// UnitySendMessage prints one line per message and keeps it in `sent`, so a run shows what Unity receives.
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {
    public static Activity currentActivity;

    /** Every message Unity received, one line each: "UnitySendMessage obj method msg". */
    public static final List<String> sent = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Unlike Unity, no GameObject receives this; it is only logged.
     */
    public static void UnitySendMessage(String obj, String method, String msg) {
        String line = "UnitySendMessage " + obj + " " + method + " " + msg;
        System.out.println(line);
        sent.add(line);
    }
}
