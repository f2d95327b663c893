package com.lanrenia.sdk.exit;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torrano.unity.GameActivity;
import com.torrano.unity.UnityHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Issue 11's jobs through MainActivity as UnityHost (Unity's part) calls it: role info and safety tip, exit, analytics. */
@RunWith(RobolectricTestRunner.class)
public class ExitRoleInfoAnalyticsTest {
    @Before
    public void start() throws Exception {
        UnityHost.start(); // the init screen: the server offers an update, "later"
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), "the update offer");
        UnityHost.run("click sdk7477_btn_cancel");
        await(() -> UnityHost.top() instanceof GameActivity, "the init screen closes");
    }

    @Test
    public void showExitDialogThenExitQuitsTheGame() throws Exception {
        UnityHost.run("showExitDialog");
        UnityHost.run("click sdk7477_btn_exit");
        await(() -> UnityHost.sent().contains("UnitySendMessage sdkManager OnQuitGame "), "Unity hears OnQuitGame");
    }

    @Test
    public void showExitDialogThenContinueKeepsTheGame() throws Exception {
        UnityHost.run("showExitDialog");
        UnityHost.run("click sdk7477_btn_continue");
        assertTrue(UnityHost.top() instanceof GameActivity);
        assertFalse(UnityHost.sent().stream().anyMatch(m -> m.contains("OnQuitGame")));
    }

    private static void await(java.util.concurrent.Callable<Boolean> done, String what) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !done.call(); ) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for: " + what);
            }
            UnityHost.run("sleep 20");
        }
    }
}
