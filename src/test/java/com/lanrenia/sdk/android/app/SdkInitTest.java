package com.lanrenia.sdk.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import com.lanrenia.sdk.R;
import com.lanrenia.sdk.dialog.DownloadProgressDialog;
import com.lanrenia.sdk.dialog.UpgradeDialog;
import com.lanrenia.sdk.util.AppStorage;
import com.lanrenia.server.SdkServer;
import com.torrano.unity.UnityHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.function.BooleanSupplier;

/** SDK init and the update check, each through MainActivity as UnityHost (Unity's part) starts it. */
@RunWith(RobolectricTestRunner.class)
public class SdkInitTest {

    private static boolean heard(String message) {
        // Matches a whole line, arguments included, not a prefix.
        return UnityHost.sent().contains("UnitySendMessage sdkManager " + message);
    }

    /** Runs the host until done (the SDK's HTTP answers come on the main looper). */
    private static void await(BooleanSupplier done) throws Exception {
        UnityHost.await("the SDK", done);
    }

    private static Dialog shown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a dialog that is still showing counts.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private static boolean upgradeOffered() {
        // Both must hold: the init activity is on top and the update dialog is up.
        return UnityHost.top() instanceof SDKActivity && shown() instanceof UpgradeDialog;
    }

    /** MainActivity started: the init screen comes up; the server offers 1.1, "later"; then Unity hears OnSDKDone. */
    private static void startAndInit() throws Exception {
        UnityHost.start();
        await(SdkInitTest::upgradeOffered);
        UnityHost.run("click sdk7477_btn_cancel");
        // The full message with its arguments must match.
        await(() -> heard("OnSDKDone 7477&youxi7477"));
        assertFalse(UnityHost.top() instanceof SDKActivity);
    }

    @Test
    public void initScreenComesUpAndUnityHearsSdkDone() throws Exception {
        startAndInit();
    }

    @Test
    public void emptyAppKeyFailsInitWithItsMessage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The meta-data is changed before start, so init reads the empty key.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("com.lanrenia.sdk.AppKey", "");
        UnityHost.start();
        // Asserted without waiting: this error is sent while start runs, before any screen comes
        // up.
        assertTrue(heard("OnSDKError 7477SDK appKey is empty"));
        assertFalse(UnityHost.top() instanceof SDKActivity);
    }

    @Test
    public void checkUpdateShowsTheOfferedVersionAndHandsTheGameBoxToTheInstaller() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        startAndInit();
        System.clearProperty("http.proxyHost"); // the check and the box's download go over TLS alone
        UnityHost.run("checkUpdate");
        await(SdkInitTest::upgradeOffered);
        // The version comes from the server's offer.
        assertEquals("1.1", ((TextView) shown().findViewById(R.id.sdk7477_tv_version)).getText().toString());
        UnityHost.run("click sdk7477_btn_ok");
        File apk = new File(AppStorage.getDownloadDir(),
                RuntimeEnvironment.getApplication().getString(R.string.sdk7477_gamebox_filename) + ".apk");
        // Done once the installer is started with the apk's file Uri.
        await(() -> UnityHost.outside != null && Uri.fromFile(apk).equals(UnityHost.outside.getData()));
        assertEquals("application/vnd.android.package-archive", UnityHost.outside.getType());
        assertEquals(102400, apk.length()); // the game box the server serves
        DownloadProgressDialog progress = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            progress = d instanceof DownloadProgressDialog ? (DownloadProgressDialog) d : progress;
        }
        assertEquals("100%", ((TextView) progress.findViewById(R.id.sdk7477_tv_progress)).getText().toString());
    }

    @Test
    public void noUpdateClosesTheCheckQuietly() throws Exception {
        startAndInit();
        SdkServer server = UnityHost.server();
        server.update.put("status", 0); // ret 35: no update offered
        UnityHost.run("checkUpdate");
        // Two update requests: one from the init, one from checkUpdate. The check then closes its
        // screen with no offer.
        await(() -> server.received("/index/update").size() == 2 && !(UnityHost.top() instanceof SDKActivity));
        assertFalse(shown() instanceof UpgradeDialog);
    }
}
