/*
 * Drives the SDK's login screens end to end under Robolectric. Each test sends text commands
 * through UnityHost.run, such as login, click, type, back, sleep and initSDK, and uses until to
 * poll for a view to show or a message to reach Unity. It then checks the SdkServer's records: its
 * users, SMS codes and the request parameters it received. Messages to Unity are read from
 * UnityHost.sent() as lines of the form "UnitySendMessage sdkManager <method> <args>". heardLine
 * returns the first matching line, so each test that starts the SDK again clears sent() first, or
 * the earlier start's messages would end the new waits at once.
 */
package com.lanrenia.sdk.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrenia.sdk.R;
import com.lanrenia.sdk.android.widget.verify.Captcha;
import com.lanrenia.sdk.dialog.UpgradeDialog;
import com.lanrenia.sdk.util.ConfigUtils;
import com.lanrenia.server.SdkServer;
import com.torrano.unity.UnityHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;

/** The login ways, each from MainActivity as UnityHost (Unity's part) calls it, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * The SdkServer that UnityHost was started with. Tests look up its users, read the SMS codes
     * it issued and the parameters it received, and change its switches.
     */
    private SdkServer server;

    /**
     * Runs before each test, so every test begins after the SDK's init has finished and Unity has
     * heard OnSDKDone.
     */
    @Before
    public void start() throws Exception {
        UnityHost.start();
        server = UnityHost.server();
        initDone(); // the game inits the SDK before its login
    }

    /** The init offers the server's update: "later", then Unity hears OnSDKDone. */
    private static void initDone() throws Exception {
        // The update offer is looked for on every poll, not once, because the dialog can show
        // after the first check. Clicking cancel lets init go on to OnSDKDone.
        until("SDK init", () -> {
            Dialog offer = ShadowDialog.getLatestDialog();
            if (offer instanceof UpgradeDialog && offer.isShowing()) {
                run("click sdk7477_btn_cancel");
            }
            return heard("OnSDKDone");
        });
    }

    // ---- the ways in ----

    @Test
    public void touristLogsInAndANewStartFastInsTheSavedAccount() throws Exception {
        System.clearProperty("http.proxyHost"); // the SDK's calls go over TLS alone
        run("login");
        until("account types", () -> shown("sdk7477_btn_tourist"));
        // the centred window is as wide as its theme's minimum (95% of a portrait screen), not its narrowest text
        View decor = UnityHost.top().getWindow().getDecorView();
        // Integer percent of the screen width: a 1080-pixel-wide display gives 1080 * 95 / 100 =
        // 1026, truncated.
        assertEquals(decor.getResources().getDisplayMetrics().widthPixels * 95 / 100, decor.getWidth());
        run("click sdk7477_btn_tourist");
        // loggedIn returns {name, uid}. The name is the key used to find the server's record of
        // the tourist.
        String[] user = loggedIn("OnLogin");
        assertTrue(server.user(user[0]).tourist);

        run("logout");
        assertTrue(heard("OnLoginOut"));
        run("sleep 600");
        run("login"); // after a logout the account types come first (7477_restartAppToSwitchAccount)
        until("account types", () -> shown("sdk7477_btn_tourist"));
        run("back");
        assertTrue(heard("OnCancelLogin"));

        // Without this clear, the OnSDKDone and OnLogin lines from the first start would satisfy
        // initDone and loggedIn before the new start had answered.
        UnityHost.sent().clear();
        run("initSDK"); // a new start: the saved account logs in by itself
        initDone();
        run("sleep 600");
        run("login");
        // The wait accepts either the countdown or the operate button, whichever the fast-in
        // screen shows first. until advances the main looper 100 ms per round, so the countdown's
        // timer runs out while loggedIn polls.
        until("fast-in", () -> shown("sdk7477_tv_countdown") || shown("sdk7477_btn_operate"));
        // Index 1 is the uid: the automatic login must come back as the tourist from the first
        // start.
        assertEquals(user[1], loggedIn("OnLogin")[1]);
        // Exactly one device check has been sent by the time the automatic login is done.
        until("the device check", () -> server.received("/V1/members/checkLoginDevice").size() == 1);
    }

    @Test
    public void theAccountTypesShowTheServersMarqueeFromTheirFirstOpening() throws Exception {
        run("login");
        // Visibility and text are checked in the same poll, because the marquee can be on screen
        // before the server's text reaches it.
        until("the server's marquee", () -> shown("sdk7477_mtv_marquee")
                && "新服火爆开启, 登录即送新手礼包!".equals(((TextView) find("sdk7477_mtv_marquee")).getText().toString()));
    }

    @Test
    public void switchUserLogsOutThenTheNextLoginIsOnSwitchUser() throws Exception {
        run("login");
        until("account types", () -> shown("sdk7477_btn_tourist"));
        run("click sdk7477_btn_tourist");
        String uid = loggedIn("OnLogin")[1];
        run("sleep 600");
        // sent() is not cleared, so heard("OnLoginOut") finds the switch's own logout. The next
        // tourist login is then reported under OnSwitchUser, which the earlier OnLogin line cannot
        // match.
        run("switchUser");
        assertTrue(heard("OnLoginOut"));
        until("account types", () -> shown("sdk7477_btn_tourist"));
        run("click sdk7477_btn_tourist");
        assertEquals(uid, loggedIn("OnSwitchUser")[1]);
    }

    @Test
    public void phoneRegistrationLogsIn() throws Exception {
        System.clearProperty("http.proxyHost"); // the SMS code and the registration go over TLS alone
        // Here the server's user is looked up by the phone number, and its uid must equal the one
        // Unity heard.
        String[] user = registerByPhone("13800000001", "secret1");
        assertEquals(server.user("13800000001").uid, user[1]);
    }

    @Test
    public void phonePasswordLoginShowsTheServersMessageOnAWrongPassword() throws Exception {
        registerByPhone("13800000002", "secret1");
        // toMobileAfterLogout clears sent(), so the assertFalse on OnLogin below refers only to
        // this attempt.
        toMobileAfterLogout();
        run("type sdk7477_et_acn 13800000002");
        run("type sdk7477_et_pwd wrong99");
        run("click sdk7477_btn_operate");
        // The refusal shows as a toast carrying the server's message text, and the game is not
        // told of a login.
        until("password refused", () -> "密码错误".equals(toast()));
        assertFalse(heard("OnLogin"));
        run("type sdk7477_et_pwd secret1");
        run("click sdk7477_btn_operate");
        assertEquals(server.user("13800000002").uid, loggedIn("OnLogin")[1]);
    }

    @Test
    public void phoneCodeLoginShowsTheServersMessageOnAWrongCode() throws Exception {
        registerByPhone("13800000003", "secret1");
        toMobileAfterLogout();
        run("click sdk7477_rg_rb_tab2");
        run("type sdk7477_et_phone 13800000003");
        run("click sdk7477_btn_getcode");
        until("code sent", () -> server.smsCode("13800000003") != null);
        String code = server.smsCode("13800000003");
        // Picks a code that surely differs from the real one: if the server sent 111111 it types
        // 222222, otherwise it types 111111.
        run("type sdk7477_et_code " + (code.equals("111111") ? "222222" : "111111"));
        run("click sdk7477_btn_operate");
        until("code refused", () -> "验证码错误".equals(toast()));
        assertFalse(heard("OnLogin"));
        run("type sdk7477_et_code " + code);
        run("click sdk7477_btn_operate");
        assertEquals(server.user("13800000003").uid, loggedIn("OnLogin")[1]);
    }

    @Test
    public void usernameRegistrationThenLoginFromTheSavedAccountsDropDown() throws Exception {
        // registerByUsername stops at the register click. The registration logs in by itself, so
        // loggedIn waits for OnLogin.
        registerByUsername("player01");
        String uid = loggedIn("OnLogin")[1];
        assertEquals("player01", server.user(uid).username);

        run("logout");
        run("sleep 600");
        UnityHost.sent().clear();
        run("login");
        until("account types", () -> shown("sdk7477_btn_uname"));
        run("click sdk7477_btn_uname");
        // The drop-down opens as a PopupWindow, so its list is found in the application's latest
        // popup rather than in the activity.
        run("click sdk7477_cbox_drop");
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(R.id.sdk7477_lv_container);
        // Builds row 0's view and clicks it at position 0. The next assertion shows that row is
        // the account registered above.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals("player01", ((TextView) find("sdk7477_et_acn")).getText().toString());
        run("click sdk7477_btn_operate");
        assertEquals(uid, loggedIn("OnLogin")[1]);
        // the login clears the screens under it without starting the account types again: one marquee (type 49)
        // request for each of their two openings (no marquee is stored on the device)
        assertEquals(2, server.received("/v1/operation/alertAct").stream()
                .filter(p -> "49".equals(p.get("type"))).count());
    }

    @Test
    public void usernameRegistrationAsksForTheSliderWhenTheServerDoes() throws Exception {
        // Fixing ANDROID_ID makes the SDK's own registration report the same device as the three
        // direct requests below.
        Context app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device01");
        for (String name : new String[] {"crowd01", "crowd02", "crowd03"}) { // this device registered three already
            // Opening and closing the stream is enough to send each GET. The answer's body is
            // never read.
            new URL("http://api.gamesdk.example/index/register?appid=7477&need_check=1&device=device01&pr_info=x"
                    + "&username=" + name).openStream().close();
        }
        registerByUsername("crowd04");
        // The fourth registration on this device is answered with a toast asking for verification;
        // the operate click then opens the slider.
        until("the server asks for the slider", () -> "该设备注册过于频繁, 请完成验证".equals(toast()));
        run("click sdk7477_btn_operate");
        // Also waits for the SeekBar, child 1 of the Captcha, to have a width. Before layout the
        // width is 0, and the x worked out below would sit on the left padding.
        until("slider", () -> find("dialog_verification_captCha") != null
                && ((Captcha) find("dialog_verification_captCha")).getChildAt(1).getWidth() > 0);
        Captcha captcha = (Captcha) find("dialog_verification_captCha");
        SeekBar bar = (SeekBar) captcha.getChildAt(1);
        // The Captcha keeps the gap's position in a private field, so reflection reads it.
        java.lang.reflect.Field gap = Captcha.class.getDeclaredField("target"); // where the picture's gap is
        gap.setAccessible(true);
        // Maps target onto the bar's track in pixels: left padding + track width * target / max.
        // For example, padding 20 on each side, width 520, max 100 and target 40 give 20 + 480 *
        // 40 / 100 = 212.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight())
                * gap.getInt(captcha) / (float) bar.getMax();
        // A press, a move and a release, all at the same x and at the bar's vertical middle, with
        // event times of 0.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, bar.getHeight() / 2f, 0));
        }
        // The slider's success finishes the registration, and the new user carries the name typed.
        assertEquals("crowd04", server.user(loggedIn("OnLogin")[1]).username);
    }

    @Test
    public void usernameRegistrationTakesTheRealNameWhenTheSwitchIsOn() throws Exception {
        // regster_fcm is read at init, so it is switched on before the SDK starts again.
        switchOnAtANewStart("regster_fcm");
        registerByUsername("player04");
        until("real-name form", () -> shown("sdk7477_et_idcard"));
        // No register request has reached the server yet: the real-name form comes before the
        // registration is sent.
        assertTrue(server.received("/index/register").isEmpty());
        run("type sdk7477_et_rname 李四");
        run("type sdk7477_et_idcard 110105194912310029");
        run("click sdk7477_btn_operate");
        String uid = loggedIn("OnLogin")[1];
        assertEquals("player04", server.user(uid).username);
        assertEquals("李四", server.user(uid).realname);
    }

    @Test
    public void offlineFromTheStartTheUsernameRegistrationAsksForTheRealNameAndSaysWhatIsMissing() throws Exception {
        server.stop(); // no network at this start: the SDK's switches can't be read
        // Cleared so initDone waits for this start's OnSDKDone rather than the one from the start
        // in setup.
        UnityHost.sent().clear();
        run("initSDK");
        initDone();
        run("sleep 600");
        registerByUsername("player05");
        until("real-name form", () -> shown("sdk7477_et_idcard"));
        // Submitting with both fields empty is stopped on the screen with a toast asking for the
        // real name.
        run("click sdk7477_btn_operate");
        assertEquals(string(R.string.sdk7477_please_enter_your_real_name), toast());
        run("type sdk7477_et_rname 王五");
        run("type sdk7477_et_idcard 110105194912310037");
        run("click sdk7477_btn_operate");
        // With the server stopped, the submission fails and the toast shows the SDK's own
        // unknown-host text.
        until("the network's message", () -> string(R.string.sdk7477_unknownhost_exception).equals(toast()));
    }

    @Test
    public void oneKeyLoginWithTheSimNumberThenSetsAPassword() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Gives the shadow TelephonyManager a line number; the login here opens on the one-key
        // screen.
        shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number("13900000004");
        run("login");
        until("one-key login", () -> shown("sdk7477_onekey_login_login"));
        // The checkbox is ticked before the login button is pressed.
        run("click sdk7477_onekey_login_checkbox");
        run("click sdk7477_onekey_login_login");
        // post-login step 0: the account has no password yet
        until("set a password", () -> shown("sdk7477_et_pwd2"));
        assertFalse(heard("OnLogin"));
        run("type sdk7477_et_pwd secret1");
        run("type sdk7477_et_pwd2 secret1");
        run("click sdk7477_btn_operate");
        String uid = loggedIn("OnLogin")[1];
        // The password step stored a password on the server for the account created with the SIM's
        // number.
        assertNotNull(server.user(uid).password);
        assertEquals("13900000004", server.user(uid).phone);
    }

    @Test
    public void forgotPasswordInThreeStepsThenTheNewPasswordLogsIn() throws Exception {
        registerByPhone("13800000005", "secret1");
        toMobileAfterLogout();
        run("click sdk7477_tv_forgotpwd");
        run("type sdk7477_et_acn 13800000005");
        // The first operate click submits the account and moves to the code step.
        run("click sdk7477_btn_operate");
        run("click sdk7477_btn_getcode");
        until("code sent", () -> server.smsCode("13800000005") != null);
        run("type sdk7477_et_code " + server.smsCode("13800000005"));
        // The second operate click submits the code and moves to the new-password step.
        run("click sdk7477_btn_operate");
        until("new password step", () -> shown("sdk7477_et_pwd2"));
        run("type sdk7477_et_pwd secret2");
        run("type sdk7477_et_pwd2 secret2");
        run("click sdk7477_btn_operate");
        // After the new password is set, the screen returns to the phone login, recognised by its
        // forgot-password link.
        until("back on phone login", () -> shown("sdk7477_tv_forgotpwd"));
        run("type sdk7477_et_acn 13800000005");
        run("type sdk7477_et_pwd secret2");
        run("click sdk7477_btn_operate");
        assertEquals(server.user("13800000005").uid, loggedIn("OnLogin")[1]);
    }

    // ---- the rules the screens rest on ----

    @Test
    public void emptyFieldsAreRefusedByTheScreenItself() throws Exception {
        run("login");
        until("account types", () -> shown("sdk7477_btn_uname"));
        run("click sdk7477_btn_uname");
        // The operate click with an empty account shows the screen's own prompt, taken from the
        // SDK's string resources.
        run("click sdk7477_btn_operate");
        assertEquals(string(R.string.sdk7477_please_enter_your_account), toast());
        run("type sdk7477_et_acn player01");
        run("click sdk7477_btn_operate");
        assertEquals(string(R.string.sdk7477_please_enter_your_password), toast());
        run("back");
        run("click sdk7477_btn_mobile");
        run("click sdk7477_rg_rb_tab2");
        // Asking for a code with no phone number is refused in the same way.
        run("click sdk7477_btn_getcode");
        assertEquals(string(R.string.sdk7477_please_enter_your_phone_number), toast());
        // None of the refused attempts reached the server, for either login or the SMS code.
        assertTrue(server.received("/index/login").isEmpty());
        assertTrue(server.received("/index/sendMsmCodeByUser").isEmpty());
    }

    @Test
    public void firstScreenFollowsTheSavedUserAndTheSwitchSetting() throws Exception {
        run("login"); // no saved user: the account types (the status' default way)
        until("account types", () -> shown("sdk7477_btn_tourist"));
        run("click sdk7477_btn_tourist");
        loggedIn("OnLogin");
        run("logout");

        Context app = RuntimeEnvironment.getApplication();
        // Each pair is a restartAppToSwitchAccount value and the view that must show on the first
        // screen: 3 the code tab, 2 the saved-accounts drop-down, 4 one-key login, -1 the fast-in
        // countdown.
        for (int[] c : new int[][] {{3, R.id.sdk7477_rg_rb_tab2}, {2, R.id.sdk7477_cbox_drop},
                {4, R.id.sdk7477_onekey_login_login}, {-1, R.id.sdk7477_tv_countdown}}) {
            run("sleep 600");
            // The setting is written straight into ConfigUtils before each login, so the SDK reads
            // the new value when the screen opens.
            ConfigUtils.putInt(app, "7477_restartAppToSwitchAccount", c[0]); // a saved user: the setting decides
            run("login");
            // Looks the view up by its R id in the top activity; a view shown only in a dialog
            // would not be found here.
            until("screen for " + c[0], () -> UnityHost.top().findViewById(c[1]) != null);
            // Back closes the screen before the next value is tried.
            run("back");
        }
    }

    @Test
    public void postLoginStepsAskForRealNameAndShowTheNoticeBeforeTheGameHears() throws Exception {
        // login_fcm is switched on for a new start, which brings the real-name step after the
        // login.
        switchOnAtANewStart("login_fcm");
        registerByUsername("player03");
        until("real-name step", () -> shown("sdk7477_et_idcard"));
        assertFalse(heard("OnLogin"));
        run("type sdk7477_et_rname 张三");
        run("type sdk7477_et_idcard 11010519491231002X");
        run("click sdk7477_btn_operate");
        // The notice comes only after the real-name step has been accepted.
        until("notice", () -> shown("sdk7477_notice_close"));
        // the notice is a picture: its content is the picture's address on the server
        until("notice picture", () -> ((ImageView) find("sdk7477_notice_image")).getDrawable() != null);
        // Unity still has not heard OnLogin while the notice shows; loggedIn closes the notice and
        // then waits for it.
        assertFalse(heard("OnLogin"));
        String uid = loggedIn("OnLogin")[1];
        assertEquals("张三", server.user(uid).realname);
    }

    // ---- helpers ----

    /** the server's switch on, then a new start of the SDK: its switches are read at init */
    private void switchOnAtANewStart(String name) throws Exception {
        // Only the server's map is changed here; the SDK sees the new value after the initSDK
        // below.
        server.switches.put(name, "on");
        // Cleared so initDone waits for the new start's OnSDKDone.
        UnityHost.sent().clear();
        run("initSDK");
        initDone();
        run("sleep 600");
    }

    /** the account types, the username login, its register link: a new name and its password */
    private void registerByUsername(String name) throws Exception {
        run("login");
        until("account types", () -> shown("sdk7477_btn_uname"));
        run("click sdk7477_btn_uname");
        run("click sdk7477_tv_gotorgt");
        run("type sdk7477_et_acn " + name);
        run("type sdk7477_et_pwd secret1");
        run("click sdk7477_btn_operate");
    }

    /**
     * Phone registration: the register link on the phone login, the SMS code read from the server,
     * then the set-password step. It returns {name, uid} from OnLogin.
     */
    private String[] registerByPhone(String phone, String password) throws Exception {
        run("login");
        until("account types", () -> shown("sdk7477_btn_mobile"));
        run("click sdk7477_btn_mobile");
        run("click sdk7477_tv_gotorgt");
        run("type sdk7477_et_phone " + phone);
        run("click sdk7477_btn_getcode");
        until("code sent", () -> server.smsCode(phone) != null);
        run("type sdk7477_et_code " + server.smsCode(phone));
        run("click sdk7477_btn_operate");
        until("set a password", () -> shown("sdk7477_et_pwd2"));
        run("type sdk7477_et_pwd " + password);
        run("type sdk7477_et_pwd2 " + password);
        run("click sdk7477_btn_operate");
        return loggedIn("OnLogin");
    }

    /** logout, login again: the account types, then the phone login */
    private void toMobileAfterLogout() throws Exception {
        run("logout");
        run("sleep 600");
        UnityHost.sent().clear();
        run("login");
        until("account types", () -> shown("sdk7477_btn_mobile"));
        run("click sdk7477_btn_mobile");
    }

    /** Waits out the post-login steps (closing the notice), then returns {name, uid} of what Unity heard. */
    private String[] loggedIn(String method) throws Exception {
        until(method, () -> {
            // The notice can show before the game hears the login, so every poll closes it if it
            // is on screen.
            if (shown("sdk7477_notice_close")) {
                run("click sdk7477_notice_close");
            }
            return heardLine(method) != null;
        });
        // Strips the prefix, leaving the arguments: "name=player01&uid=42&ext=..." splits into
        // name=, uid= and ext= parts.
        String msg = heardLine(method).substring(("UnitySendMessage sdkManager " + method + " ").length());
        String[] kv = msg.split("&");
        // Name and uid must come first and second, and ext must have a value after "ext=".
        assertTrue(msg, kv[0].startsWith("name=") && kv[1].startsWith("uid=") && kv[2].length() > "ext=".length());
        // substring(5) drops "name=" and substring(4) drops "uid=", so the example above gives
        // {"player01", "42"}.
        String[] user = {kv[0].substring(5), kv[1].substring(4)};
        // The server's record for that name must carry the same uid.
        assertEquals(server.user(user[0]).uid, user[1]);
        return user;
    }

    /**
     * Returns the first line in send order, whether the method was sent with arguments or without
     * them.
     */
    private static String heardLine(String method) {
        for (String line : UnityHost.sent()) {
            // The space after the method name keeps OnLogin from matching "UnitySendMessage
            // sdkManager OnLoginOut".
            if (line.startsWith("UnitySendMessage sdkManager " + method + " ")
                    || line.equals("UnitySendMessage sdkManager " + method)) {
                return line;
            }
        }
        return null;
    }

    private static boolean heard(String method) {
        return heardLine(method) != null;
    }

    /**
     * Wraps a failing command's checked exception so helpers can call run without declaring it,
     * and the test still fails with the cause attached.
     */
    private static void run(String line) {
        try {
            UnityHost.run(line);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Unlike BooleanSupplier, a Check may throw checked exceptions, so the polled conditions can
     * call throwing code.
     */
    private interface Check {
        boolean ok() throws Exception;
    }

    /**
     * Polls with a 15-second wall-clock limit. The check runs first, so a condition that is
     * already true returns without idling; on timeout the failure lists everything Unity heard.
     */
    private static void until(String what, Check check) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        for (int i = 1; !check.ok(); i++) {
            assertTrue("timed out waiting for " + what + "; Unity heard " + UnityHost.sent(),
                    System.currentTimeMillis() < end);
            // Each round advances the main looper by 100 ms of scheduled time, so the 1.2-second
            // fast-in timer fires after about 12 rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // timers (fast-in waits 1.2 s)
            Thread.sleep(20);
            // The command runs every fourth round: rounds 4, 8, 12 and so on.
            if (i % 4 == 0) {
                run("sleep 1"); // the host brings up started screens
            }
        }
    }

    private static View find(String name) {
        Activity top = UnityHost.top();
        // getIdentifier returns 0 for a name with no id resource, and find then answers null
        // without searching.
        int id = top.getResources().getIdentifier(name, "id", top.getPackageName());
        View v = id == 0 ? null : top.findViewById(id);
        // A view not in the top activity is looked for in the latest dialog, but only while that
        // dialog is showing.
        if (v == null && id != 0 && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()) {
            v = ShadowDialog.getLatestDialog().findViewById(id);
        }
        return v;
    }

    private static boolean shown(String name) {
        // With no activity on top, shown answers false instead of calling find. isShown also needs
        // the view and its parents to be visible.
        View v = UnityHost.top() == null ? null : find(name);
        return v != null && v.isShown();
    }

    /** The text of the latest toast: a plain one, or the SDK's tips toast */
    private static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // No toast has been shown yet.
        if (t == null) {
            return null;
        }
        // The SDK's tips toast has a custom view holding its text; for any other toast, the
        // shadow's text is used.
        if (t.getView() != null) {
            TextView msg = t.getView().findViewById(R.id.sdk7477_toast_tips_msg);
            if (msg != null) {
                return msg.getText().toString();
            }
        }
        return ShadowToast.getTextOfLatestToast();
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
