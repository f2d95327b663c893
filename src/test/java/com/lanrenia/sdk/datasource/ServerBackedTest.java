/*
 * Base for the repository tests. Before each test it starts a new SdkServer, stores an app id and
 * app key in ConfigUtils, and resets RepositoryProvider, so no cache is carried over from an
 * earlier test. After each test it stops the server and clears the HTTP proxy properties. await
 * runs the main looper until a condition holds or 20 seconds pass.
 */
package com.lanrenia.sdk.datasource;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.lanrenia.sdk.core.RepositoryProvider;
import com.lanrenia.sdk.util.ConfigUtils;
import com.lanrenia.server.SdkServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** The server stand-in, the app's keys as SDK7477.init stores them, fresh repositories. */
abstract class ServerBackedTest {

    protected SdkServer server;
    protected Context context;

    @Before
    public void startServer() {
        server = SdkServer.start();
        context = RuntimeEnvironment.getApplication();
        ConfigUtils.put(context, "7477_appid", "1001");
        // SmsCodeRepositoryTest appends this app key when it recomputes each request's signature.
        ConfigUtils.put(context, "7477_appkey", "key7477");
        // Reset after the keys are stored, so the repositories provided next start empty.
        RepositoryProvider.resetAll();
    }

    @After
    public void stopServer() {
        // Checked because startServer may have failed before server was set.
        if (server != null) {
            server.stop();
        }
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** RequestManager answers on the main looper: run it until the answer came. */
    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        // Each round idles the main looper and then sleeps 10 ms.
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The condition is checked once more, so an answer that arrives in the last round still
        // passes.
        assertTrue("no answer in time", done.getAsBoolean());
    }
}
