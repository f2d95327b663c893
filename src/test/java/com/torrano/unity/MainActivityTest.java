/*
 * Tests MainActivity's jobs one at a time, each started past init and called through UnityHost as
 * Unity would call it. Results are read from UnityHost's return values, the messages Unity hears,
 * and Robolectric's system-service shadows: network, clipboard, telephony, notifications and
 * media. Some jobs answer only by message: support methods, logout, battery, talk and recording.
 */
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
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.provider.Settings;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;

import com.torrano.iflytek.IflyTekManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

/** MainActivity's jobs, each called as UnityHost (Unity's part) calls it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity game;

    @Before
    public void start() throws Exception {
        game = UnityHost.startPastInit();
    }

    /**
     * Needs a sent message equal to the whole text.
     */
    private static boolean heard(String message) {
        return UnityHost.sent().contains("UnitySendMessage sdkManager " + message);
    }

    @Test
    public void initSupportMethodTellsWhichChannelFunctionsThereAre() throws Exception {
        UnityHost.run("initSupportMethod");
        // Each channel function name is followed by true or false, in alphabetical order, joined
        // with "&".
        assertTrue(heard("OnSDKMethodInit hideFloatBar&true&logout&true&showBBS&false&showFloatBar&true"
                + "&showGameCenter&false&showPlatformExitDialog&true&showUserCenter&true&switchUser&true"));
    }

    @Test
    public void logoutBeforeALoginIsALogoutError() throws Exception {
        UnityHost.run("logout");
        assertTrue(heard("OnLoginOutError 用户未登录"));
        // The success message must not also be sent. The sent list is the failure text, so a
        // failure shows everything Unity heard.
        assertFalse(UnityHost.sent().toString(), heard("OnLoginOut 注销成功"));
    }

    @Test
    public void deviceFacts() throws Exception {
        assertEquals(android.os.Build.VERSION.RELEASE, UnityHost.run("GetOsVersion"));
        assertEquals(android.os.Build.MODEL, UnityHost.run("GetPhoneType"));
        View screen = game.getWindow().getDecorView();
        // The size is returned as "width*height" of the window's decor view.
        assertEquals(screen.getWidth() + "*" + screen.getHeight(), UnityHost.run("GetWeithAndHeight"));
        // Examples of matching values are "1.5 GB" or "512 MB".
        assertTrue(((String) UnityHost.run("GetMemorySize")).matches("[\\d.]+ [KMGT]?B"));
    }

    @Test
    public void brightnessIsSetOnTheWindowInManualMode() throws Exception {
        // The mode is set to automatic first so the test can show that setBrightness changes it.
        Settings.System.putInt(game.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        UnityHost.run("setBrightness 51");
        // 51 / 255 = 0.2, so the 0–255 level becomes the window's 0–1 brightness.
        assertEquals(0.2f, game.getWindow().getAttributes().screenBrightness, 0.001f);
        // 0 is SCREEN_BRIGHTNESS_MODE_MANUAL, so setBrightness switched the mode away from
        // automatic.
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
    public void networkTypeOfMobileWithoutExtraInfo() throws Exception { // as on many devices
        shadowOf(game.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // A mobile connection with subtype 0 still maps to 2.
        assertEquals(2, UnityHost.run("getNetworkType"));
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
        // The fields are status, level, voltage and temperature, joined by "&".
        // BATTERY_STATUS_CHARGING is 2.
        assertTrue(heard("OnBatteryChange 2&80&4100&300"));
        TelephonyManager tm = (TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE);
        // A new signal strength alone must trigger an OnSignalChange message.
        shadowOf(tm).setSignalStrength(Shadow.newInstanceOf(SignalStrength.class));
        assertTrue(UnityHost.sent().stream().anyMatch(m -> m.startsWith("UnitySendMessage sdkManager OnSignalChange ")));
    }

    @Test
    public void talkEndsWithEndTalkAndIflytekEndTalk() throws Exception {
        UnityHost.run("startTalk /tmp");
        UnityHost.run("cancelTalk");
        // A cancelled talk sends no EndTalk. Only stopTalk sends both end messages.
        assertFalse(heard("EndTalk "));
        UnityHost.run("startTalk /tmp");
        UnityHost.run("stopTalk");
        assertTrue(heard("EndTalk ") && heard("IflytekEndTalk "));
        // The player is read through reflection from IflyTekManager's singleton so its shadow
        // state can be checked.
        Field player = IflyTekManager.class.getDeclaredField("mMediaPlayer");
        player.setAccessible(true);
        ShadowMediaPlayer sound = shadowOf((MediaPlayer) player.get(IflyTekManager.getInstance()));
        UnityHost.run("playSound /tmp/wavaudio.amr");
        assertEquals(DataSource.toDataSource("/tmp/wavaudio.amr"), sound.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, sound.getState());
        UnityHost.run("stopSound");
        assertEquals(ShadowMediaPlayer.State.STOPPED, sound.getState());
    }

    @Test
    public void localNoticesArePosted() throws Exception {
        UnityHost.run("StartNotice 7@3@体力已满@快回来吧@0@0@0@0@1");
        UnityHost.run("SetDelayNotice 1");
        UnityHost.run("TestDelayNotice 1");
        UnityHost.run("sleep 1100");
        NotificationManager nm = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        // Two notifications are posted in all, one of them with id 7 from StartNotice.
        assertEquals(2, posted.size());
        assertEquals("体力已满", shadowOf(nm).getNotification(7).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void textInputOverlay() throws Exception {
        UnityHost.run("showEditBox hello 5 10 20 14 300 60");
        // The edit box has focus once it is shown, so it is found through the focused view.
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
        // A new MainActivity has replaced the destroyed one as UnityPlayer's current activity.
        assertNotSame(game, com.unity3d.player.UnityPlayer.currentActivity);
        assertTrue(com.unity3d.player.UnityPlayer.currentActivity instanceof MainActivity);
    }

    @Test
    public void savedRecordingIsReported() throws Exception {
        File pcm = File.createTempFile("talk", ".pcm"); // Robolectric's device has no AMR encoder: saving fails
        // The target path is the temp file's path with ".pcm" replaced by ".amr". The report must
        // name exactly this path.
        String amr = pcm.getPath().replace(".pcm", ".amr");
        UnityHost.run("saveAndCompressAudio " + pcm + " " + amr);
        assertTrue(heard("OnRecordSaved " + amr));
    }
}
