package com.lanrenia.sdk.datasource;

import static org.junit.Assert.assertEquals;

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
        UserInfo user;
        Integer code;
        String message;

        @Override
        public void onDataLoaded(String message, UserInfo user) {
            this.message = message;
            this.user = user;
        }

        @Override
        public void onDataNotAvailable(int code, String message) {
            this.code = code;
            this.message = message;
        }

        Answer await() throws InterruptedException {
            ServerBackedTest.await(() -> message != null);
            return this;
        }
    }

    @Test
    public void registerThenLoginKeepsTheUserInSqliteAndAWrongPasswordGivesTheServersMessage() throws Exception {
        UserRepository users = RepositoryProvider.provideSettings(context);

        Answer registered = new Answer();
        users.loginByUsername("player01", "secret1", registered);
        registered.await();
        assertEquals(null, registered.code);

        Answer login = new Answer();
        users.loginWithCredential("player01", "secret1", login);
        login.await();
        assertEquals(registered.user.getUserID(), login.user.getUserID());

        // read back from T_USER (not the memory cache)
        users.invalidateCache();
        Answer stored = new Answer();
        users.loadUser(stored);
        assertEquals("Local Data", stored.message);
        assertEquals("player01", stored.user.getUserName());
        assertEquals(login.user.getUserID(), stored.user.getUserID());
        assertEquals(login.user.getAccessToken(), stored.user.getAccessToken());
        assertEquals(1, stored.user.getAccountType());

        Answer wrong = new Answer();
        users.loginWithCredential("player01", "nope", wrong);
        wrong.await();
        assertEquals(Integer.valueOf(3), wrong.code);
        assertEquals("密码错误", wrong.message);

        // the server gone: the proxy port refuses the connection
        int port = server.port();
        server.stop();
        server = null;
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        Answer offline = new Answer();
        users.loginWithCredential("player01", "secret1", offline);
        offline.await();
        assertEquals(context.getString(R.string.sdk7477_network_exception), offline.message);
    }
}
