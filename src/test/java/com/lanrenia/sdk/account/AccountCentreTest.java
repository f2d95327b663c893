/*
 * Robolectric end-to-end tests that drive the game host through UnityHost.run commands. They watch
 * the float ball and the account centre respond, while an SdkServer answers and records the SDK's
 * HTTP calls. start() runs before each test, and most tests then call login() and openCentre().
 * Because the answers arrive on the main looper, every wait goes through await, which steps the
 * host until a condition holds. The static helpers find views and fragments inside the top
 * activity's current centre screen. Assertions check both the UI and the state the server
 * recorded.
 */
package com.lanrenia.sdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrenia.sdk.android.app.NavigationFragment;
import com.lanrenia.sdk.android.app.SDKActivity;
import com.lanrenia.sdk.android.app.giftbag.DownloadService;
import com.lanrenia.sdk.android.app.giftbag.GiftbagDetailFragment;
import com.lanrenia.sdk.android.app.giftbag.GiftbagFragment;
import com.lanrenia.sdk.android.app.web.WebFragment;
import com.lanrenia.sdk.android.app.web.WebX5Fragment;
import com.lanrenia.sdk.android.widget.FloatView;
import com.lanrenia.sdk.api.SDK7477;
import com.lanrenia.sdk.core.SdkInitializer;
import com.lanrenia.sdk.help.HelpFragment;
import com.lanrenia.sdk.util.AppStorage;
import com.lanrenia.server.SdkServer;
import com.torrano.unity.UnityHost;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The float ball and the account centre, through MainActivity as UnityHost (Unity's part) joins them. */
@RunWith(RobolectricTestRunner.class)
public class AccountCentreTest {
    /**
     * The account that login() registers; the server receives the password encoded with
     * SdkInitializer.encodeUrlSafe.
     */
    private static final String USER = "player01", PASSWORD = "secret1";
    /**
     * Set in start(); tests read it for recorded requests, stored user fields and issued SMS
     * codes.
     */
    private SdkServer server;

    /** Runs the host until done (the SDK's HTTP answers come on the main looper). */
    private static void await(BooleanSupplier done) throws Exception {
        // Wall-clock deadline of 20 seconds; past it the loop stops and the final assertion fails.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Each pass lets the host run 20 ms before the condition is checked again, so queued
            // answers get delivered.
            UnityHost.run("sleep 20");
        }
        // Checks once more after the loop. On failure the message shows the current screen and
        // every message the game was sent, to show where the flow stopped.
        assertTrue("not in time; on screen " + screen() + "; Unity heard " + UnityHost.sent(), done.getAsBoolean());
    }

    private static String screen() {
        // String.valueOf prints "null" when no activity is on top.
        StringBuilder sb = new StringBuilder(String.valueOf(UnityHost.top()));
        if (UnityHost.top() instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) UnityHost.top()).getSupportFragmentManager().getFragments()) {
                // Each top-level fragment is followed by its child fragments, so the nested centre
                // screen shows up.
                sb.append(" ").append(f).append(f.getChildFragmentManager().getFragments());
            }
        }
        return sb.toString();
    }

    /** A view of the centre's current screen, else of the top activity. */
    private static View view(String name) {
        Activity top = UnityHost.top();
        int id = top.getResources().getIdentifier(name, "id", top.getPackageName());
        // The current screen is searched first, so an id that also exists in the activity's layout
        // resolves inside that screen.
        Fragment screen = onScreen(Fragment.class) ? child() : null;
        // getView() is null until the screen's view is created, so the lookup then falls back to
        // the activity.
        View v = screen != null && screen.getView() != null ? screen.getView().findViewById(id) : null;
        return v != null ? v : top.findViewById(id);
    }

    /** The centre's navigation list: 0 个人中心, 1 礼包, 2 客服, 3 活动 (sdk/nav) */
    private static void navigate(int position) {
        // The centre has to be open: root and its view are used without null checks.
        Fragment root = ((FragmentActivity) UnityHost.top()).getSupportFragmentManager().findFragmentByTag("FalfFragment");
        // The position is the list row, so navigate(1) clicks the second row.
        clickItem((ListView) root.getView().findViewById(com.lanrenia.sdk.R.id.sdk7477_lv_container), position);
    }

    private static boolean shows(String name) {
        // view() dereferences the top activity, so a missing one is checked first.
        View v = UnityHost.top() == null ? null : view(name);
        // isShown also needs every ancestor to be visible, not just the view itself.
        return v != null && v.isShown();
    }

    private static boolean dialogShown() {
        // Only the most recent dialog is checked.
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
    }

    private static String text(String name) {
        return ((TextView) view(name)).getText().toString();
    }

    /** The screen in the account centre (FalfFragment), or in the login/exit container (CenterFragment). */
    private static Fragment child() {
        FragmentActivity top = (FragmentActivity) UnityHost.top();
        Fragment root = top.getSupportFragmentManager().findFragmentByTag("FalfFragment");
        // Falls back to the login/exit container; the result is null when neither tag is present.
        root = root != null ? root : top.getSupportFragmentManager().findFragmentByTag("CenterFragment");
        return root == null ? null
                : root.getChildFragmentManager().findFragmentById(com.lanrenia.sdk.R.id.sdk7477_fragment_container);
    }

    private static boolean onScreen(Class<?> type) {
        // Checks the activity type first, so child() runs only when an SDK activity is on top.
        return UnityHost.top() instanceof SDKActivity && type.isInstance(child());
    }

    private static String toast() {
        // Fails if no toast has been shown yet, so callers test for it only after the request
        // behind it.
        return ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(com.lanrenia.sdk.R.id.sdk7477_toast_tips_msg)).getText().toString();
    }

    private static void clickItem(ListView lv, int position) {
        // Builds the row view through the adapter and clicks it, passing the position as the id
        // too.
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
    }

    /** Lets the main looper's clock run on half a second (the ball is shown 400 ms after it is asked for). */
    private static void idle() throws Exception {
        // Moves the looper's clock on by 500 ms, which runs the tasks that fall due in that
        // window, then gives the host a step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        UnityHost.run("sleep 20");
    }

    /** A GET to the server stand-in, as the SDK reaches it (through the JVM's proxy). */
    private static JSONObject ask(String pathAndQuery) throws Exception {
        // The SDK's host name, so the request is answered the same way the SDK's are;
        // try-with-resources closes the stream.
        try (InputStream in = new URL("https://api.gamesdk.example" + pathAndQuery).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    private static WebView webView(View v) {
        // Depth-first search that returns the first WebView found, or null.
        if (v instanceof WebView) {
            return (WebView) v;
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            WebView w = webView(((android.view.ViewGroup) v).getChildAt(i));
            if (w != null) {
                return w;
            }
        }
        return null;
    }

    private static FloatView floatView() {
        // The shadow window manager lists the views added as windows, and the ball is the one that
        // is a FloatView; the result is null if none was added.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(UnityHost.top().getWindowManager())).getViews()) {
            if (v instanceof FloatView) {
                return (FloatView) v;
            }
        }
        return null;
    }

    /** MainActivity started past the SDK's init (its update offer declined). */
    @Before
    public void start() throws Exception {
        UnityHost.startPastInit();
        server = UnityHost.server();
    }

    /** The game's login, until the game is back on top; closes the post-login notice. */
    private void loginWith(String button, String password) throws Exception {
        UnityHost.run("login");
        await(() -> shows(button));
        // Only the username button leads to the form; any other button, such as the tourist one,
        // is just clicked, and password goes unused.
        if (button.equals("sdk7477_btn_uname")) {
            UnityHost.run("click sdk7477_btn_uname");
            UnityHost.run("type sdk7477_et_acn " + USER);
            UnityHost.run("type sdk7477_et_pwd " + password);
            UnityHost.run("click sdk7477_btn_operate");
        } else {
            UnityHost.run("click " + button);
        }
        // Each poll closes the post-login notice if it is showing, so the flow can return to the
        // game.
        await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != null && d.isShowing() && d.findViewById(com.lanrenia.sdk.R.id.sdk7477_notice_close) != null) {
                d.findViewById(com.lanrenia.sdk.R.id.sdk7477_notice_close).performClick();
            }
            return SDK7477.isLoginSuccess && !(UnityHost.top() instanceof SDKActivity);
        });
    }

    /** A registered player logs in with username and password. */
    private void login() throws Exception {
        // Registers the account through the server's API before the SDK's login; a ret of 0 means
        // the registration succeeded.
        assertEquals(0, ask("/index/register?username=" + USER + "&pr_info="
                + SdkInitializer.encodeUrlSafe(PASSWORD)).getInt("ret"));
        loginWith("sdk7477_btn_uname", PASSWORD);
    }

    /** The float bar as the game shows it, clicked: the account centre opens on the personal centre. */
    private void openCentre() throws Exception {
        UnityHost.run("showFloatBar");
        idle();
        // The ball's first child is the part that opens the centre.
        floatView().getChildAt(0).performClick();
        // Waits for the account line to be filled, so the personal centre's data has loaded.
        await(() -> onScreen(PersonalFragment.class) && !text("sdk7477_tv_account_remark").isEmpty());
    }

    @Test
    public void floatBallShowsAfterLoginHidesAndOpensTheCentre() throws Exception {
        // Asked for before any login, to show that the ball then stays absent.
        UnityHost.run("showFloatBar");
        idle();
        assertNull(floatView()); // not logged in: no ball
        login();
        idle();
        assertEquals(View.VISIBLE, floatView().getVisibility()); // the game resumed after the login
        UnityHost.run("hideFloatBar");
        // Hiding takes effect at once, with no idle needed.
        assertEquals(View.GONE, floatView().getVisibility());
        openCentre();
        assertEquals(View.GONE, floatView().getVisibility()); // the game is paused under the centre
        assertTrue(((FragmentActivity) UnityHost.top()).getSupportFragmentManager()
                .findFragmentByTag("FalfFragment") instanceof NavigationFragment);
        assertEquals(USER, text("sdk7477_tv_account_remark"));
        assertEquals(View.VISIBLE, view("sdk7477_img_message").getVisibility()); // 3 unread messages
        UnityHost.run("back");
        // Lets the resumed game re-show the ball after its delay.
        idle();
        assertFalse(UnityHost.top() instanceof SDKActivity);
        assertEquals(View.VISIBLE, floatView().getVisibility());
        // Opens the centre directly, without the ball.
        UnityHost.run("showUserCenter");
        await(() -> onScreen(PersonalFragment.class));
    }

    @Test
    public void messageDetailTurnsRead() throws Exception {
        login();
        openCentre();
        UnityHost.run("click sdk7477_rl_message");
        // Waits for all three messages to load.
        await(() -> onScreen(MessageFragment.class) && ((ListView) view("sdk7477_lv_container")).getCount() == 3);
        clickItem((ListView) view("sdk7477_lv_container"), 1);
        await(() -> shows("sdk7477_tv_content"));
        assertTrue(text("sdk7477_tv_content").startsWith("请尽快绑定手机"));
        String uid = server.user(USER).uid;
        // Opening one of the three unread messages leaves the server with 2 new.
        assertEquals(2, ask("/members/getMessageList?uid=" + uid).getJSONObject("data").getInt("new_count"));
        UnityHost.run("back");
        // The back step needs no wait: the list is shown again at once.
        assertTrue(shows("sdk7477_lv_container"));
    }

    @Test
    public void changePasswordNeedsTheOldOneAndTheNewOneLogsIn() throws Exception {
        login();
        openCentre();
        UnityHost.run("click sdk7477_rl_changepwd");
        await(() -> onScreen(ChangePwdFragment.class));
        // The first try uses a wrong old password and a matching new pair.
        UnityHost.run("type sdk7477_et_pwd_tb wrong1");
        UnityHost.run("type sdk7477_et_pwd2_tb newpass2");
        UnityHost.run("type sdk7477_et_pwd3_tb newpass2");
        UnityHost.run("click sdk7477_btn_operate");
        // The request count is tested first, so toast() is read only after the server has
        // answered.
        await(() -> server.received("/members/update_pwd").size() == 1 && toast().equals("密码错误"));
        // Only the old password is retyped; the new fields keep their values.
        UnityHost.run("type sdk7477_et_pwd_tb " + PASSWORD);
        UnityHost.run("click sdk7477_btn_operate");
        await(() -> onScreen(PersonalFragment.class));
        UnityHost.run("back");
        UnityHost.run("sleep 600"); // SDK7477's call guard
        UnityHost.run("logout");
        UnityHost.run("sleep 600");
        loginWith("sdk7477_btn_uname", "newpass2"); // the new password logs in
    }

    @Test
    public void bindPhoneShowsItMaskedAndRebinds() throws Exception {
        login();
        openCentre();
        UnityHost.run("click sdk7477_rl_bindphone");
        await(() -> onScreen(BindPhoneFragment.class) && shows("sdk7477_et_phone"));
        // Types the new phone, then fetches and types its code.
        smsCode("13800001111", true);
        UnityHost.run("click sdk7477_btn_operate");
        await(() -> shows("sdk7477_tv_change_bind"));
        // The bound number is shown masked, with only its first 3 and last 4 digits.
        assertTrue(text("sdk7477_tv_change_bind").contains("138****1111"));
        assertEquals("13800001111", server.user(USER).phone);
        // 换绑: the link, the old phone's code, then the new phone
        Spanned link = (Spanned) ((TextView) view("sdk7477_tv_change_bind")).getText();
        // The first clickable span in the text starts the rebinding.
        link.getSpans(0, link.length(), ClickableSpan.class)[0].onClick(view("sdk7477_tv_change_bind"));
        // The phone isn't typed: the code goes to the number already bound.
        smsCode("13800001111", false); // 原手机
        UnityHost.run("click sdk7477_btn_operate");
        // The old phone's code counts as accepted once the check request is recorded and the phone
        // field is cleared for the new number.
        await(() -> server.received("/index/checkMsmCodeByUser").size() == 1 && text("sdk7477_et_phone").isEmpty());
        smsCode("13900002222", true);
        UnityHost.run("click sdk7477_btn_operate");
        await(() -> shows("sdk7477_tv_change_bind") && text("sdk7477_tv_change_bind").contains("139****2222"));
        assertEquals("13900002222", server.user(USER).phone);
    }

    @Test
    public void realNameIsKeptAndAWrongIdNumberShowsTheMessage() throws Exception {
        login();
        openCentre();
        UnityHost.run("click sdk7477_rl_realauth");
        await(() -> onScreen(RealAuthFragment.class) && shows("sdk7477_et_rname_tb"));
        UnityHost.run("type sdk7477_et_rname_tb 张三");
        // A 4-character ID number reaches the server, which rejects it.
        UnityHost.run("type sdk7477_et_idcard_tb 1234");
        UnityHost.run("click sdk7477_btn_operate");
        await(() -> server.received("/members/bindIdcard").size() == 1 && toast().equals("身份证号码格式不正确"));
        UnityHost.run("type sdk7477_et_idcard_tb 11010119900307123X");
        UnityHost.run("click sdk7477_btn_operate");
        // Waits until the server stores the ID number; the name entered earlier must be stored
        // with it.
        await(() -> server.user(USER).idcard != null);
        assertEquals("张三", server.user(USER).realname);
        assertEquals("11010119900307123X", server.user(USER).idcard);
    }

    @Test
    public void touristActivatesByUsername() throws Exception {
        // A tourist login has no form, so no password is typed.
        loginWith("sdk7477_btn_tourist", null);
        openCentre();
        // Strips anything from the first ASCII or full-width "(" to the end, so "name(…)" becomes
        // "name", the key used to look up the uid.
        String uid = server.user(text("sdk7477_tv_account_remark").replaceAll("\\(.*|（.*", "")).uid;
        UnityHost.run("click sdk7477_rl_account");
        await(() -> onScreen(ActiveFragment.class));
        ((android.widget.RadioButton) view("sdk7477_rg_rb_tab2")).setChecked(true);
        UnityHost.run("type sdk7477_et_acn newname7");
        UnityHost.run("type sdk7477_et_pwd pass777");
        UnityHost.run("click sdk7477_btn_operate");
        // Looked up by uid, since the username changes on activation.
        await(() -> !server.user(uid).tourist);
        assertEquals("newname7", server.user(uid).username);
        // The server holds the password in its encoded form.
        assertEquals(SdkInitializer.encodeUrlSafe("pass777"), server.user(uid).password);
    }

    @Test
    public void giftbagCodeIsReceivedAndItsDetailOpens() throws Exception {
        System.clearProperty("http.proxyHost"); // the centre's calls and the box's download go over TLS alone
        login();
        openCentre();
        navigate(1); // 礼包
        // The full list shows three giftbags.
        await(() -> onScreen(GiftbagFragment.class)
                && ((ListView) view("sdk7477_lv_container")).getCount() == 3);
        // Received on the server side, so the player's own list then holds exactly this one.
        String code = server.receiveGiftbag(server.user(USER).uid, "101");
        // The assertion message shows the screen, in case the action view is missing.
        assertNotNull(screen(), view("sdk7477_tv_action"));
        UnityHost.run("click sdk7477_tv_action"); // 我的礼包
        await(() -> onScreen(GiftbagFragment.class)
                && ((ListView) view("sdk7477_lv_container")).getCount() == 1);
        ListView list = (ListView) view("sdk7477_lv_container");
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(code, ((TextView) row.findViewById(com.lanrenia.sdk.R.id.sdk7477_tv_code)).getText().toString());
        // The row's button copies its code to the clipboard.
        row.findViewById(com.lanrenia.sdk.R.id.sdk7477_btn_operate).performClick();
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clip.getPrimaryClip().getItemAt(0).getText().toString());
        // Clicking the row itself opens the giftbag's detail page.
        clickItem((ListView) view("sdk7477_lv_container"), 0);
        await(() -> onScreen(GiftbagDetailFragment.class));
        assertTrue(shadowOf((WebView) view("sdk7477_wv_container")).getLastLoadedUrl()
                .contains("/v1/card/detail?appid=7477&card_type_id=101"));
        UnityHost.run("click sdk7477_btn_operate");
        // After the click, the detail button's label carries the code.
        assertEquals("复制礼包码:" + code, text("sdk7477_btn_operate"));
        // the game box's apk, once the storage permission is granted
        child().onRequestPermissionsResult(5, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The started service doesn't run on its own here, so it is built and started by hand with
        // that intent.
        Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
        String install = RuntimeEnvironment.getApplication().getString(com.lanrenia.sdk.R.string.sdk7477_install_gamebox);
        // The button switches to the install label once the download finishes.
        await(() -> text("sdk7477_btn_operate").equals(install));
        // The saved apk must match the served size byte for byte.
        assertEquals(102400, new File(AppStorage.getDownloadDir(), RuntimeEnvironment.getApplication()
                .getString(com.lanrenia.sdk.R.string.sdk7477_gamebox_filename) + ".apk").length());
    }

    @Test
    public void helpShowsTheServiceContactsAndOpensOnlineServiceFullScreen() throws Exception {
        login();
        openCentre();
        navigate(2); // 客服
        await(() -> onScreen(HelpFragment.class) && shows("sdk7477_ll_wechat"));
        assertTrue(text("sdk7477_tv_wechat").endsWith("yx7477kefu"));
        assertTrue(text("sdk7477_tv_qqgroup").endsWith("700007477"));
        UnityHost.run("click sdk7477_ll_qqgroup");
        String qq = server.appInfo.getString("qq_url");
        // "%3D" is an encoded "=", so a qq_url ending in "?k=abc" must give an outside intent
        // ending in "k%3Dabc".
        assertTrue(UnityHost.outside.getDataString().endsWith("k%3D" + qq.substring(qq.lastIndexOf('=') + 1)));
        // Kept so the wait can tell when a new activity comes on top.
        Activity centre = UnityHost.top();
        UnityHost.run("click sdk7477_ll_online");
        await(() -> UnityHost.top() != centre && shows("sdk7477_fragment_container"));
        // The online-service page is kf_url with the user's auth value as its query.
        assertEquals(server.appInfo.getString("kf_url") + "?auth=" + server.user(USER).auth,
                shadowOf(webView(UnityHost.top().getWindow().getDecorView())).getLastLoadedUrl());
    }

    @Test
    public void aWebItemOpensItsPageInsideTheCentre() throws Exception {
        login();
        openCentre();
        navigate(3); // 活动
        await(() -> onScreen(WebFragment.class));
        assertEquals("http://api.gamesdk.example/v1/page/activity",
                shadowOf(webView(child().getView())).getLastLoadedUrl());
    }

    @Test
    public void coinRowOpensItsPageInX5() throws Exception {
        login();
        openCentre();
        UnityHost.run("click sdk7477_rl_vcoin");
        await(() -> onScreen(WebX5Fragment.class));
        // Checks the URL handed to the fragment, not a loaded page.
        assertTrue(child().getArguments().getString("ARG_URL")
                .startsWith("https://api.sdkvendor.example/V1/page/jump?page=paycoin"));
    }

    @Test
    public void backOnTheX5PageGoesBackAPageAndKeepsIt() throws Exception {
        login();
        openCentre();
        UnityHost.run("click sdk7477_rl_vcoin");
        await(() -> onScreen(WebX5Fragment.class));
        WebView page = webView(child().getView());
        // Two history entries let the page go back instead of closing.
        shadowOf(page).pushEntryToHistory(shadowOf(page).getLastLoadedUrl()); // the engine's history: the page,
        shadowOf(page).pushEntryToHistory("http://api.gamesdk.example/v1/page/coin_list"); // then a link on it
        // The back step goes back inside the page.
        UnityHost.run("back");
        assertTrue(onScreen(WebX5Fragment.class));
        // Exactly one go-back, and the page survives.
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        assertFalse(shadowOf(page).wasDestroyCalled());
    }

    @Test
    public void aLeavingTouristActivatesFromTheExitScreenAndSeesThePersonalCentre() throws Exception {
        loginWith("sdk7477_btn_tourist", null);
        UnityHost.run("sleep 600"); // SDK7477's call guard
        UnityHost.run("showExitDialog");
        await(AccountCentreTest::dialogShown); // 游客: 立即激活?
        // Confirming on the exit dialog opens the activation screen.
        UnityHost.run("click sdk7477_btn_ok");
        await(() -> onScreen(ActiveFragment.class));
        UnityHost.run("click sdk7477_ll_useragreement");
        await(() -> onScreen(WebFragment.class));
        assertEquals("http://m.sdkportal.example/xieyi/", shadowOf(webView(child().getView())).getLastLoadedUrl());
        // Returns from the agreement page to the activation screen.
        UnityHost.run("back");
        activateByPhone("13600004444");
    }

    /** Gets an SMS code sent to the phone (typed in first, or the bound one) and types it in. */
    private void smsCode(String phone, boolean typePhone) throws Exception {
        if (typePhone) {
            UnityHost.run("type sdk7477_et_phone " + phone);
        }
        UnityHost.run("click sdk7477_btn_getcode");
        // Waits until the server has issued a code for that phone.
        await(() -> server.smsCode(phone) != null);
        UnityHost.run("type sdk7477_et_code " + server.smsCode(phone));
    }

    /** On the activation screen: the phone's code, then a password; the personal centre comes up. */
    private void activateByPhone(String phone) throws Exception {
        await(() -> onScreen(ActiveFragment.class));
        smsCode(phone, true);
        UnityHost.run("click sdk7477_btn_operate");
        // The password fields appear only after the code is accepted.
        await(() -> shows("sdk7477_et_pwd2_tb"));
        UnityHost.run("type sdk7477_et_pwd_tb pass888");
        UnityHost.run("type sdk7477_et_pwd2_tb pass888");
        UnityHost.run("click sdk7477_btn_operate");
        await(() -> onScreen(PersonalFragment.class));
        // The tourist account is looked up here by that fixed name.
        assertEquals(phone, server.user("yk100001").phone);
        assertFalse(server.user("yk100001").tourist);
        assertEquals(SdkInitializer.encodeUrlSafe("pass888"), server.user("yk100001").password);
    }

    @Test
    public void switchAccountLogsOutAndTheGameHearsIt() throws Exception {
        login();
        openCentre();
        UnityHost.run("click sdk7477_rl_logout");
        UnityHost.run("click sdk7477_btn_cancel"); // 继续切换
        await(() -> !(UnityHost.top() instanceof SDKActivity));
        assertFalse(SDK7477.isLoginSuccess);
        // The sent messages are printed on failure; one of them must be the logout call to the
        // game's sdkManager.
        assertTrue(UnityHost.sent().toString(), UnityHost.sent().stream().anyMatch(m -> m.startsWith("UnitySendMessage sdkManager OnLoginOut")));
    }
}
