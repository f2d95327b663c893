// Stand-in for the iFlyTek MSC speech SDK (com.iflytek.cloud): a cloud speech service and a microphone, neither of
// which is here. Only the members com.torrano.iflytek.* call.
package com.iflytek.cloud;

import android.content.Context;

import java.util.HashMap;

public class SpeechUtility {
    private static SpeechUtility utility;
    private final HashMap<String, String> params = new HashMap<String, String>();

    /** params: "key=value,key=value" (e.g. "appid=..."). */
    public static SpeechUtility createUtility(Context context, String params) {
        utility = new SpeechUtility();
        for (String pair : params.split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                utility.params.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return utility;
    }

    public static SpeechUtility getUtility() {
        return utility;
    }

    public String getParameter(String key) {
        return params.get(key);
    }

    /** Opens the speech engine's settings app: there is none here. */
    public boolean openEngineSettings(String page) {
        return false;
    }
}
