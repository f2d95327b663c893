/*
 * Sets up the SDK's global state once at startup. It creates storage under a directory named after
 * the package, sets the preferences name and logging, reads screen metrics, installs a crash
 * handler that writes under the storage base directory, and starts the request dispatcher with 10
 * connections and 3 retries. encodeUrlSafe turns a value into an encoded string with '+' and '/'
 * replaced.
 */
package com.lanrenia.sdk.core;

import android.content.Context;
import android.util.Log;

import com.lanrenia.android.pay.PayManager;
import com.lanrenia.sdk.config.DebugFlags;
import com.lanrenia.sdk.digest.Base64Encoder;
import com.lanrenia.sdk.request.RequestConfig;
import com.lanrenia.sdk.request.RequestDispatcher;
import com.lanrenia.sdk.util.AppContextHolder;
import com.lanrenia.sdk.util.AppStorage;
import com.lanrenia.sdk.util.ConfigUtils;
import com.lanrenia.sdk.util.CrashHandler;
import com.lanrenia.sdk.util.Logger;
import com.lanrenia.sdk.util.ScreenUtil;

import java.io.File;

public class SdkInitializer {

    public static void init(Context context) {

        String dirs = File.separator + context.getPackageName();
        AppStorage.init(context, dirs);
        // This is the same preferences name that SmsCodeRepository passes to PreferenceStore, so
        // both read and write one shared file.
        ConfigUtils.prefsName = "SDK7477_PREFS";
        Logger.tag = "";
        DebugFlags.debug = false;

        PayManager.debug = false;

        AppContextHolder.init(context);

        ScreenUtil.init(context);

        Logger.setLevel(Log.INFO);

        // The crash handler takes AppStorage's base directory path, so AppStorage.init above must
        // run first.
        CrashHandler.getInstance().init(context, AppStorage.getBaseDir().getPath());

        RequestConfig configuration = new RequestConfig();
        configuration.setMaxConnections(10);
        configuration.setMaxRetries(3);
        // The dispatcher is given the application context rather than the caller's context.
        RequestDispatcher.getInstance().init(context.getApplicationContext(),configuration);

    }

    /**
     * Encodes the value and swaps '+' and '/' for URL-friendly characters.
     */
    public static String encodeUrlSafe(String password) {
        String result = Base64Encoder.encode("", password).replace("+", "!");
        // Both characters are swapped after encoding, so for example 'a+b/c' becomes 'a!b-c'.
        return result.replace("/", "-");
    }

}
