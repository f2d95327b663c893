/*
 * Checks the login and password-change paths of the UserRepository that RepositoryProvider
 * returns, run against the `server` and `context` that the ServerBackedTest base supplies. Each
 * call reports through a LoadCallback. Answer records what that callback was told, and its await()
 * waits until a message has arrived. The first test stops the server after a good login and checks
 * that the next login reports the network error. The second test checks that changing one
 * account's password leaves another account's cached user untouched.
 */
package com.lanrenia.sdk.datasource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lanrenia.sdk.R;
import com.lanrenia.sdk.core.RepositoryProvider;
import com.lanrenia.sdk.data.model.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Logging in through the repositories RepositoryProvider hands out, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserRepositoryTest extends ServerBackedTest {

    /** what a LoadCallback was told */
    static class Answer implements UserDataSource.LoadCallback {
        /**
         * Stays null until either callback fires, and await() polls on this; onDataLoaded leaves
         * code at 0.
         */
        String message;
        int code;

        @Override
        public void onDataLoaded(String message, UserInfo user) {
            this.message = message;
        }

        @Override
        public void onDataNotAvailable(int code, String message) {
            this.message = message;
            this.code = code;
        }

        /**
         * Returns this, so a test can write answer.await().message in one expression.
         */
        Answer await() throws InterruptedException {
            ServerBackedTest.await(() -> message != null);
            return this;
        }
    }

    @Test
    public void aLoginWithTheServerGoneGivesTheNetworkMessage() throws Exception {
        UserRepository users = RepositoryProvider.provideUserRepository(context);
        Answer online = new Answer();
        users.loginTrial("", online); // a tourist login that succeeds
        assertEquals("成功", online.await().message);

        // the server gone: the proxy port refuses the connection
        int port = server.port();
        // The port number is read before the server stops, so the proxy set below points at a port
        // that nothing answers on.
        server.stop();
        server = null;
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(port));
        Answer offline = new Answer();
        users.loginByUsernamePassword("player01", "secret1", offline);
        offline.await();
        // The error is the SDK's own network-exception string resource, not any text from the
        // server.
        assertEquals(context.getString(R.string.sdk7477_network_exception), offline.message);
        assertEquals(-1, offline.code); // not the success code of the login before
    }

    @Test
    public void aPasswordChangeTouchesOnlyThatAccountsCachedUser() throws Exception {
        UserRepository users = RepositoryProvider.provideUserRepository(context);
        Answer in = new Answer();
        users.registerByUsername("player02", "secret2", in);
        in.await();

        // nothing cached (a new repository): the change succeeds
        RepositoryProvider.resetAll();
        users = RepositoryProvider.provideUserRepository(context);
        // SmsCodeRepositoryTest.Answer is used here because the assertions below expect a null
        // code when the change succeeds.
        SmsCodeRepositoryTest.Answer changed = new SmsCodeRepositoryTest.Answer();
        users.changePassword("player02", "secret2", "secret3", changed);
        assertNull(changed.await().code);

        // another account cached: its password stays
        in = new Answer();
        // Registering player01 through this fresh repository makes player01 its cached user, and
        // player02 is not cached.
        users.registerByUsername("player01", "secret1", in);
        in.await();
        changed = new SmsCodeRepositoryTest.Answer();
        users.changePassword("player02", "secret3", "secret4", changed);
        assertNull(changed.await().code);
        UserInfo[] cached = new UserInfo[1];
        // cached[0] is read straight after loadUser returns, with no wait, so the cached user must
        // be handed over during the call.
        users.loadUser(new UserDataSource.LoadCallback() {
            @Override
            public void onDataLoaded(String message, UserInfo user) {
                cached[0] = user;
            }

            @Override
            public void onDataNotAvailable(int code, String message) {
            }
        });
        // player01 was registered with secret1, so this value must be unchanged after player02
        // moved from secret3 to secret4.
        assertEquals("secret1", cached[0].getPrinfo());
    }
}
