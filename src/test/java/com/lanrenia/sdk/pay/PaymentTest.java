/*
 * Tests the game's pay flow from a tourist login through to the cashier, as UnityHost issues it.
 * The server's order records and the messages Unity hears show what happened. Each test that pays
 * calls startAndLogin, then openCashier, then clicks one payment row. view finds a control in the
 * showing dialog or the top activity. shown finds a resumed child fragment of the SDK activity.
 * order returns the single order the row's request created.
 */
package com.lanrenia.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.lanrenia.android.pay.PayManager;
import com.lanrenia.sdk.R;
import com.lanrenia.sdk.android.app.SDKActivity;
import com.lanrenia.sdk.api.SDK7477;
import com.lanrenia.sdk.data.model.GameRoleInfo;
import com.lanrenia.sdk.data.model.OrderInfo;
import com.lanrenia.server.SdkServer;
import com.torrano.unity.UnityHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The game's pay after a login, from MainActivity as UnityHost (Unity's part) calls it. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    /**
     * Pay command: the product is "60元宝", the amount of 6 appears as "6.0元", and the last field,
     * cb1, is the callback info that comes back in "OnPay cb1".
     */
    private static final String PAY = "pay 60元宝 元宝 6 1 10 p1 元宝 s1 role r1 1 cb1";
    private SdkServer server;

    /**
     * contains on the list of sent messages needs one entry equal to the whole text, unlike the
     * prefix checks in the other tests.
     */
    private static boolean heard(String message) {
        return UnityHost.sent().contains("UnitySendMessage sdkManager " + message);
    }

    private static void await(BooleanSupplier done) throws Exception {
        UnityHost.await("the payment", done);
    }

    /**
     * A showing dialog's control wins over the activity's. The result is null when neither has the
     * id or no activity is on top.
     */
    private static View view(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        View v = d != null && d.isShowing() ? d.findViewById(id) : null;
        return v != null ? v : UnityHost.top() == null ? null : UnityHost.top().findViewById(id);
    }

    /**
     * Searches only the child fragments of each SDK-activity fragment, skipping null entries.
     * Requiring isResumed means a fragment that has been left is not returned.
     */
    private static <T extends Fragment> T shown(Class<T> type) {
        if (!(UnityHost.top() instanceof SDKActivity)) {
            return null;
        }
        for (Fragment f : ((FragmentActivity) UnityHost.top()).getSupportFragmentManager().getFragments()) {
            List<Fragment> children = f == null ? null : f.getChildFragmentManager().getFragments();
            for (Fragment c : children == null ? List.<Fragment>of() : children) {
                if (type.isInstance(c) && c.isResumed()) {
                    return type.cast(c);
                }
            }
        }
        return null;
    }

    /** The game started past the SDK's init; a tourist logs in through the game's login. */
    private void startAndLogin() throws Exception {
        UnityHost.startPastInit();
        server = UnityHost.server();
        UnityHost.run("login");
        await(() -> view(R.id.sdk7477_btn_tourist) != null);
        UnityHost.run("click sdk7477_btn_tourist");
        // The lambda runs on each poll, so the notice is closed whenever it turns up, and the wait
        // ends on OnLogin.
        await(() -> {
            if (view(R.id.sdk7477_notice_close) != null) {
                view(R.id.sdk7477_notice_close).performClick(); // the post-login notice
            }
            return UnityHost.sent().stream().anyMatch(m -> m.startsWith("UnitySendMessage sdkManager OnLogin "));
        });
        UnityHost.run("sleep 600"); // SDK7477 drops a second call within 500 ms
    }

    /** The game's pay: the cashier shows the product and its price. */
    private void openCashier() throws Exception {
        UnityHost.run(PAY);
        await(() -> shown(PayFragment.class) != null);
        assertEquals("60元宝", ((TextView) view(R.id.sdk7477_tv_title)).getText().toString());
        assertEquals("6.0元", ((TextView) view(R.id.sdk7477_tv_desc)).getText().toString());
    }

    /** The one order the server holds, made by the pay way that server's getPayTag names for the row. */
    private SdkServer.Order order(String path) {
        List<Map<String, String>> made = server.received(path);
        assertEquals(1, made.size());
        return server.order(made.get(0).get("out_orderid"));
    }

    @Test
    public void payBeforeLoginIsRefusedWithNotLoggedIn() throws Exception {
        // No login happens, so pay must be refused before the SDK activity opens.
        UnityHost.startPastInit();
        UnityHost.run(PAY);
        assertTrue(heard("OnPayError 用户未登录"));
        assertFalse(UnityHost.top() instanceof SDKActivity);
    }

    @Test
    public void payWithTheApplicationsContextOpensTheCashier() throws Exception {
        startAndLogin();
        openCashier(); // the game's pay, left: the SDK has the game's pay listener
        UnityHost.run("back");
        // 600 ms passes the SDK's 500 ms window, so the direct payment below is not dropped as a
        // second call.
        UnityHost.run("sleep 600");
        OrderInfo order = new OrderInfo();
        order.setProductName("60元宝");
        order.setAmount(6);
        // An Application context rather than an activity still has to bring up the cashier.
        SDK7477.getInstance().payment(RuntimeEnvironment.getApplication(), order, new GameRoleInfo());
        await(() -> shown(PayFragment.class) != null);
    }

    @Test
    public void wechatMakesAnUnpaidOrderAndThePayersCancelReachesUnity() throws Exception {
        startAndLogin();
        openCashier();
        UnityHost.run("click sdk7477_rl_wechat");
        await(() -> heard("OnCancelPay "));
        SdkServer.Order order = order("/pay/sdkpay");
        // The WeChat row's order is recorded with pay type "nowpaywx" and is still unpaid when the
        // cancel arrives.
        assertEquals("nowpaywx", order.payType);
        assertEquals(6.0, order.amount, 0);
        assertFalse(order.paid);
        UnityHost.run("sleep 0"); // the closed cashier goes
        assertFalse(UnityHost.top() instanceof SDKActivity);
    }

    @Test
    public void aPaidAnswerReachesUnityAsOnPayWithTheCallbackInfo() throws Exception {
        startAndLogin();
        openCashier();
        // The next payment answer is set to paid before the alipay row is clicked.
        PayManager.answerNext(PayManager.Answer.PAID);
        UnityHost.run("click sdk7477_rl_alipay");
        await(() -> heard("OnPay cb1"));
        SdkServer.Order order = order("/pay/sdkpay");
        assertEquals("alipay", order.payType);
        assertFalse(order.paid); // only the server's own notice from the payment side would mark it
    }

    @Test
    public void bankCardOpensTheWapCashierAndLeavingItIsACancel() throws Exception {
        startAndLogin();
        openCashier();
        UnityHost.run("click sdk7477_rl_unionpay");
        await(() -> shown(WapPayFragment.class) != null);
        SdkServer.Order order = order("/pay/onekeywap_begin_pay");
        assertFalse(order.paid);
        // The WAP cashier's URL ends with the server's order id on the onekeywap_pay path.
        assertTrue(shown(WapPayFragment.class).getArguments().getString("ARG_URL")
                .endsWith("/pay/onekeywap_pay?order_id=" + order.orderId));
        UnityHost.run("back");
        await(() -> heard("OnCancelPay "));
    }

    @Test
    public void platformCoinWithoutBalanceIsAPayError() throws Exception {
        startAndLogin();
        openCashier();
        UnityHost.run("click sdk7477_rl_coin");
        await(() -> heard("OnPayError 平台币余额不足"));
        // The coin row sends exactly one begin_pay_bycoin request, even though it fails.
        assertTrue(server.received("/payv1/begin_pay_bycoin").size() == 1);
    }

    @Test
    public void platformCoinPaidAfterTheCashierClosedStillReachesUnity() throws Exception {
        startAndLogin();
        openCashier();
        // The tourist from startAndLogin is "yk100001", and this gives that account enough coin.
        server.user("yk100001").money = 100;
        synchronized (server) { // the server answers once the player has left the cashier
            // The click is made directly, not through UnityHost.run, while the server is held.
            view(R.id.sdk7477_rl_coin).performClick();
            UnityHost.run("back");
            // Leaving the cashier counts as a cancel even though the coin payment has not been
            // answered yet.
            assertTrue(heard("OnCancelPay "));
            assertFalse(UnityHost.top() instanceof SDKActivity);
        }
        await(() -> heard("OnPay cb1"));
        // The balance falls from 100 to 40 once the delayed answer goes through and OnPay reaches
        // Unity.
        assertEquals(40, server.user("yk100001").money);
    }
}
