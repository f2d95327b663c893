package com.torrano.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.List;

/** Issue 3's jobs, each through MainActivity as UnityHost (Unity's part) calls it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity game;

    @Before
    public void start() throws Exception {
        game = UnityHost.startPastInit();
    }

    private static boolean heard(String message) {
        return UnityHost.sent().contains("UnitySendMessage sdkManager " + message);
    }

    @Test
    public void sdkSideCallsReachTheChannelWithoutError() throws Exception {
        for (String call : new String[] {"login", "pay 60元宝 元宝 6 1 10 p1 元宝 s1 role r1 1 cb1", "logLogin u1",
                "logEnterGame r1 role 1 s1 server1", "checkUpdate", "showUserCenter", "switchUser", "logout"}) {
            UnityHost.run(call);
        }
        UnityHost.run("initSupportMethod");
        assertTrue(UnityHost.sent().stream().anyMatch(m -> m.matches("UnitySendMessage sdkManager OnSDKMethodInit "
                + "hideFloatBar&(true|false)&logout&(true|false)&showBBS&(true|false)&showFloatBar&(true|false)"
                + "&showGameCenter&(true|false)&showPlatformExitDialog&(true|false)&showUserCenter&(true|false)"
                + "&switchUser&(true|false)")));
    }

    @Test
    public void deviceFacts() throws Exception {
        assertEquals(android.os.Build.VERSION.RELEASE, UnityHost.run("GetOsVersion"));
        assertEquals(android.os.Build.MODEL, UnityHost.run("GetPhoneType"));
        View screen = game.getWindow().getDecorView();
        assertEquals(screen.getWidth() + "*" + screen.getHeight(), UnityHost.run("GetWeithAndHeight"));
        assertTrue(((String) UnityHost.run("GetMemorySize")).matches("[\\d.]+ [KMGT]?B"));
    }

    @Test
    public void brightnessIsSetOnTheWindowInManualMode() throws Exception {
        UnityHost.run("setBrightness 51");
        assertEquals(0.2f, game.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals(0, UnityHost.run("getBrightnessMode"));
    }

    @Test
    public void networkTypeOfWifi() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(1, UnityHost.run("getNetworkType"));
    }

    @Test
    public void textGoesToTheClipboard() throws Exception {
        UnityHost.run("CopyTextToClipBoard 邀请码123");
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("邀请码123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void batteryAndSignalReachUnity() throws Exception {
        game.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("status", BatteryManager.BATTERY_STATUS_CHARGING).putExtra("level", 80)
                .putExtra("voltage", 4100).putExtra("temperature", 300));
        UnityHost.run("sleep 0");
        assertTrue(heard("OnBatteryChange 2&80&4100&300"));
        TelephonyManager tm = (TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSignalStrength(Shadow.newInstanceOf(SignalStrength.class));
        assertTrue(UnityHost.sent().stream().anyMatch(m -> m.startsWith("UnitySendMessage sdkManager OnSignalChange ")));
    }

    @Test
    public void talkEndsWithEndTalkAndIflytekEndTalk() throws Exception {
        UnityHost.run("startTalk /tmp");
        UnityHost.run("cancelTalk");
        assertFalse(heard("EndTalk "));
        UnityHost.run("startTalk /tmp");
        UnityHost.run("stopTalk");
        assertTrue(heard("EndTalk ") && heard("IflytekEndTalk "));
        UnityHost.run("playSound /tmp/wavaudio.amr");
        UnityHost.run("stopSound");
    }

    @Test
    public void localNoticesArePosted() throws Exception {
        UnityHost.run("StartNotice 7@3@体力已满@快回来吧@0@0@0@0@1");
        UnityHost.run("SetDelayNotice 1");
        UnityHost.run("TestDelayNotice 1");
        UnityHost.run("sleep 1100");
        NotificationManager nm = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        assertEquals(2, posted.size());
        assertEquals("体力已满", shadowOf(nm).getNotification(7).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void textInputOverlay() throws Exception {
        UnityHost.run("showEditBox hello 5 10 20 14 300 60");
        EditText box = (EditText) game.getWindow().getDecorView().findFocus();
        assertEquals("hello", box.getText().toString());
        UnityHost.run("type focus hello world");
        assertTrue(heard("OnInputText hello")); // at most 5 characters
        UnityHost.run("hideEditBox");
        assertEquals(View.GONE, box.getVisibility());
    }

    @Test
    public void restartAppStartsTheGameAgain() throws Exception {
        UnityHost.run("restartApp");
        assertTrue(heard("AppendLog reboot"));
        assertTrue(game.isDestroyed());
        assertNotSame(game, com.unity3d.player.UnityPlayer.currentActivity);
        assertTrue(com.unity3d.player.UnityPlayer.currentActivity instanceof MainActivity);
    }

    @Test
    public void savedRecordingIsReported() throws Exception {
        File pcm = File.createTempFile("talk", ".pcm"); // Robolectric's device has no AMR encoder: saving fails
        String amr = pcm.getPath().replace(".pcm", ".amr");
        UnityHost.run("saveAndCompressAudio " + pcm + " " + amr);
        assertTrue(heard("OnRecordSaved " + amr));
    }
}
