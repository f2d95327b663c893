/*
 * Drives the SDK the way Unity would, issuing UnityHost.run commands against a game started past
 * init. Each test checks three things: the messages that reach Unity ("UnitySendMessage sdkManager
 * …"), the dialogs shown, and the posts the test server received under the MTJ report prefix.
 * loginAsTourist and byUsername both end in loggedIn. loggedIn closes any post-login notice, waits
 * for OnLogin, and then sleeps past the SDK's 500 ms window so the next command is not dropped.
 * awaitPost waits until a matching post arrives and returns its parameters. kept reads the role
 * reports that are stored after a failed send.
 */
package com.lanrenia.sdk.exit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.lanrenia.android.pay.PayManager;
import com.lanrenia.sdk.R;
import com.lanrenia.sdk.api.SDK7477;
import com.lanrenia.sdk.analytics.ApiUrlsPhone;
import com.lanrenia.sdk.codec.SignEncoder;
import com.lanrenia.sdk.report.EventTracker;
import com.lanrenia.sdk.util.ConfigUtils;
import com.lanrenia.sdk.util2.SpUtil;
import com.lanrenia.server.SdkServer;
import com.torrano.unity.GameActivity;
import com.torrano.unity.UnityHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;

/** Role info and safety tip, exit and analytics, through MainActivity as UnityHost (Unity's part) calls them. */
@RunWith(RobolectricTestRunner.class)
public class ExitRoleInfoAnalyticsTest {
    /**
     * The prefix that every analytics report path checked here starts with.
     */
    private static final String MTJ = "/mtj/index.php/";

    @Before
    public void start() throws Exception {
        UnityHost.startPastInit();
    }

    /**
     * The trailing space makes this a match on the whole method name, so "OnLogin" does not match
     * an "OnLoginOut …" message.
     */
    private static boolean heard(String method) {
        return UnityHost.sent().stream().anyMatch(m -> m.startsWith("UnitySendMessage sdkManager " + method + " "));
    }

    private static void loginAsTourist() throws Exception {
        UnityHost.run("login");
        UnityHost.await("the account types", () -> UnityHost.top().findViewById(R.id.sdk7477_btn_tourist) != null);
        UnityHost.run("click sdk7477_btn_tourist");
        loggedIn();
    }

    /**
     * The latest dialog could be an earlier one that was already dismissed, so it must still be
     * showing and must have the notice's close button.
     */
    private static boolean noticeShown() {
        Dialog notice = ShadowDialog.getLatestDialog();
        return notice != null && notice.isShowing() && notice.findViewById(R.id.sdk7477_notice_close) != null;
    }

    /** The post-login notice, if any, closed (that tells the game): Unity hears OnLogin. */
    private static void loggedIn() throws Exception {
        // Either outcome ends the wait: a notice that still has to be closed, or OnLogin when no
        // notice came up.
        UnityHost.await("the login's end", () -> noticeShown() || heard("OnLogin"));
        if (noticeShown()) {
            UnityHost.run("click sdk7477_notice_close");
        }
        UnityHost.await("OnLogin", () -> heard("OnLogin"));
        UnityHost.run("sleep 500"); // SDK7477 ignores a call within 500 ms of the login
    }

    /** The account types, the username login (or its register link): the name and its password. */
    private static void byUsername(String name, boolean register) throws Exception {
        UnityHost.run("login");
        UnityHost.await("the account types", () -> UnityHost.top().findViewById(R.id.sdk7477_btn_uname) != null);
        UnityHost.run("click sdk7477_btn_uname");
        if (register) {
            UnityHost.run("click sdk7477_tv_gotorgt");
        }
        UnityHost.run("type sdk7477_et_acn " + name);
        UnityHost.run("type sdk7477_et_pwd secret1");
        UnityHost.run("click sdk7477_btn_operate");
        loggedIn();
    }

    @Test
    public void logEnterGameReportsTheRoleAndAsksATouristToActivate() throws Exception {
        loginAsTourist();
        // the tip waits ten minutes from the SDK's start (InitFragment keeps that time as the last tip's)
        ConfigUtils.put(UnityHost.top(), "7477_tsSafetyTips", System.currentTimeMillis() - 11 * 60 * 1000L);
        UnityHost.run("logEnterGame r1 Hero 12 s1 Server1");
        // The predicate picks this call's report by its role name, ignoring any other roleinfo
        // post.
        Map<String, String> report = awaitPost(MTJ + "user/roleinfo_v1", p -> "Hero".equals(p.get("role")));
        assertEquals("12", report.get("level"));
        assertEquals("s1", report.get("sid"));
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertEquals(tip.getContext().getString(R.string.sdk7477_tips_active_account),
                ((TextView) tip.findViewById(R.id.sdk7477_tv_message)).getText().toString());
        tip.dismiss();

        UnityHost.run("logRoleLevel 13 s1"); // reported again, but no second tip within ten minutes
        awaitPost(MTJ + "user/roleinfo_v1", p -> "13".equals(p.get("level")));
        // The same dialog object is still the latest, which shows that the level report opened no
        // new dialog.
        assertSame(tip, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aUserWithoutAPhoneIsAskedToBindOne() throws Exception {
        // A newly registered username account has no phone bound, so the tip asks for binding
        // instead of asking to activate a tourist account.
        byUsername("player01", true);
        ConfigUtils.put(UnityHost.top(), "7477_tsSafetyTips", System.currentTimeMillis() - 11 * 60 * 1000L);
        UnityHost.run("logEnterGame r1 Hero 12 s1 Server1");
        // The tip appears asynchronously, so the test waits until the latest dialog carries a
        // message view.
        UnityHost.await("the tip", () -> ShadowDialog.getLatestDialog().findViewById(R.id.sdk7477_tv_message) != null);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals(tip.getContext().getString(R.string.sdk7477_tips_bind_phone),
                ((TextView) tip.findViewById(R.id.sdk7477_tv_message)).getText().toString());
        UnityHost.run("click sdk7477_btn_ok");
        UnityHost.await("the bind-phone screen", () -> UnityHost.top().findViewById(R.id.sdk7477_et_phone) != null);
    }

    @Test
    public void showExitDialogThenExitQuitsTheGame() throws Exception {
        loginAsTourist();
        UnityHost.run("showExitDialog");
        UnityHost.run("click sdk7477_btn_exit");
        UnityHost.await("OnQuitGame", () -> heard("OnQuitGame"));
        awaitPost(MTJ + "user/logout", p -> true);
    }

    @Test
    public void showExitDialogThenContinueKeepsTheGame() throws Exception {
        // No login happens first: the exit dialog and its continue button are expected to work
        // without one.
        UnityHost.run("showExitDialog");
        UnityHost.run("click sdk7477_btn_continue");
        assertTrue(UnityHost.top() instanceof GameActivity);
        assertFalse(heard("OnQuitGame"));
    }

    @Test
    public void installTouristLoginAndLogoutReportsReachTheServerSigned() throws Exception {
        loginAsTourist();
        String tgKey = SDK7477.getInstance().getTGKey(UnityHost.top());
        Map<String, String> install = awaitPost(MTJ + "user/install", p -> true);
        Map<String, String> tourist = awaitPost(MTJ + "user/login_trial", p -> true);
        UnityHost.run("logout");
        Map<String, String> logout = awaitPost(MTJ + "user/logout", p -> true);
        assertEquals(tourist.get("uid"), logout.get("uid"));
        assertNotNull(install.get("androidid"));
        assertEquals(install.get("device"), tourist.get("device"));
        assertEquals(SDK7477.getInstance().getAppID(UnityHost.top()), tourist.get("gid"));
        // Each report is signed like this: drop sign, sort the other parameters by key, join their
        // values in that order, append the TG key, and encode the result. For example, {a=1, b=2,
        // sign=s} signs "12" followed by the key.
        for (Map<String, String> post : new Map[] {install, tourist, logout}) {
            TreeMap<String, String> sorted = new TreeMap<>(post);
            String sign = sorted.remove("sign");
            assertEquals(SignEncoder.encode(String.join("", sorted.values()) + tgKey), sign);
        }
        // EventTracker records each event as its name, a space, and its JSON.
        assertTrue(EventTracker.events.stream().anyMatch(e -> e.startsWith("register {\"method\":\"visitor\"")));
    }

    @Test
    public void anAccountsRegisterAndLoginAreReported() throws Exception {
        byUsername("player01", true);
        // The uid in the register report must be the one the server gave the new player01 account.
        assertEquals(UnityHost.server().user("player01").uid, awaitPost(MTJ + "user/register", p -> true).get("uid"));
        UnityHost.run("logout");
        // Clearing the messages matters because loggedIn would otherwise see the first login's
        // OnLogin and return before the second login ends.
        UnityHost.sent().clear();
        byUsername("player01", false);
        assertEquals("player01", awaitPost(MTJ + "user/login", p -> true).get("username"));
    }

    @Test
    public void aPaymentIsReportedWithItsOrderAndAmountAndTheGamesPayLogReachesAppLog() throws Exception {
        loginAsTourist();
        UnityHost.run("pay 60元宝 元宝 6 1 10 p1 元宝 s1 Hero r1 12 cb1");
        UnityHost.await("the cashier", () -> UnityHost.top().findViewById(R.id.sdk7477_rl_alipay) != null);
        PayManager.answerNext(PayManager.Answer.PAID);
        UnityHost.run("click sdk7477_rl_alipay");
        UnityHost.await("OnPay", () -> heard("OnPay"));
        Map<String, String> pay = awaitPost(MTJ + "pay/paylog", p -> true);
        // The SDK's order id goes to /pay/sdkpay as out_orderid. The paylog must carry the order
        // id the server gave back for it.
        String order = UnityHost.server().received("/pay/sdkpay").get(0).get("out_orderid");
        assertEquals(UnityHost.server().order(order).orderId, pay.get("orderid"));
        // The amount of 6 from the pay command is reported as "6.0".
        assertEquals("6.0", pay.get("paymoney"));

        UnityHost.run("LogPayFinish 60元宝 元宝 6 1 10 p1 元宝 s1 Hero r1 12 cb1"); // func_logPayFinish
        UnityHost.await("the channel's purchase event", () -> EventTracker.events.stream().anyMatch(e ->
                e.startsWith("purchase ") && e.contains("\"payment_channel\":\"0\"") && e.contains("60元宝")));
    }

    @Test
    public void aFailedReportIsKeptAndSentAgainWithTheNextOne() throws Exception {
        loginAsTourist();
        // With the server stopped, the role reports fail and are stored under the roleinfo URL
        // key, which kept() reads.
        UnityHost.server().stop();
        UnityHost.run("logEnterGame r1 英雄 12 s1 Server1");
        UnityHost.await("the failed report kept", () -> kept().contains("level=12"));
        UnityHost.run("logRoleLevel 13 s1"); // fails too: both are kept
        UnityHost.await("the second failed report kept", () -> kept().contains("level=13"));
        SdkServer again = SdkServer.start();
        UnityHost.run("logRoleLevel 14 s1");
        // After the restart, the third report makes three posts in all (levels 12, 13 and 14) and
        // empties the store.
        UnityHost.await("the kept reports sent again", () -> again.received(MTJ + "user/roleinfo_v1").size() == 3
                && kept().isEmpty());
        List<Map<String, String>> got = again.received(MTJ + "user/roleinfo_v1");
        // The Chinese role name must come through the store and the resend unchanged.
        assertTrue(got.stream().anyMatch(p -> "12".equals(p.get("level")) && "英雄".equals(p.get("role"))));
        assertTrue(got.stream().anyMatch(p -> "13".equals(p.get("level"))));
        again.stop();
    }

    /**
     * Returns "" when nothing is kept. Stored reports appear as "key=value" pairs, as the contains
     * checks above expect.
     */
    private static String kept() {
        return SpUtil.getString(UnityHost.top(), ApiUrlsPhone.roleInfoV1Url, "");
    }

    /**
     * Once the wait succeeds a matching post exists, so the filter below finds the first one.
     */
    private static Map<String, String> awaitPost(String path, Predicate<Map<String, String>> which) throws Exception {
        UnityHost.await("a post to " + path, () -> UnityHost.server().received(path).stream().anyMatch(which));
        return UnityHost.server().received(path).stream().filter(which).findFirst().get();
    }
}
