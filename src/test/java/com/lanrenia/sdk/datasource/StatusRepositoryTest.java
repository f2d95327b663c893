/*
 * Tests the cached repositories from RepositoryProvider. Status is answered from local storage
 * until markStale, then fetched from the server and kept. A save replaces what a later load
 * answers. Gift bags are kept per user, and reading one message by id still leaves the full list
 * to load. Every callback stores its answer in a field or list and throws AssertionError on an
 * error.
 */
package com.lanrenia.sdk.datasource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.lanrenia.sdk.api2.UserApi;
import com.lanrenia.sdk.core.RepositoryProvider;
import com.lanrenia.sdk.data.model.GiftbagInfo;
import com.lanrenia.sdk.data.model.HelpInfo;
import com.lanrenia.sdk.data.model.MessageInfo;
import com.lanrenia.sdk.data.model.NavigationInfo;
import com.lanrenia.sdk.data.model.StatusInfo;
import com.lanrenia.sdk.data.model.SwitchInfo;
import com.lanrenia.sdk.data.model.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Cached repositories: memory, then local storage; the server only once marked stale. */
@RunWith(RobolectricTestRunner.class)
public class StatusRepositoryTest extends ServerBackedTest {

    /**
     * Shared with statusAnswer. loadStatus resets it to null first, so await waits for this load's
     * answer and not the previous one.
     */
    private StatusInfo status;

    private final StatusDataSource.StatusCallback statusAnswer = new StatusDataSource.StatusCallback() {
        @Override
        public void onSuccess(String message, StatusInfo data) {
            status = data;
        }

        @Override
        public void onError(int errcode, String message) {
            throw new AssertionError(message);
        }
    };

    private StatusInfo loadStatus() throws InterruptedException {
        status = null;
        RepositoryProvider.provideStatusRepository(context).load(statusAnswer);
        await(() -> status != null);
        return status;
    }

    @Test
    public void statusComesFromLocalUntilStaleThenFromTheServerAndIsKept() throws Exception {
        // The server would answer 3, but the two loads below answer 1 from local storage without
        // sending a request.
        server.status.put("default_status", 3);

        assertEquals(1, loadStatus().getDefaultStatus());
        assertEquals(1, loadStatus().getDefaultStatus());
        assertEquals(0, server.received("/game/getSdkstatus").size());

        RepositoryProvider.provideStatusRepository(context).markStale();
        // After markStale, the next load goes to the server: it answers 3 and one request is
        // recorded.
        assertEquals(3, loadStatus().getDefaultStatus());
        assertEquals(1, server.received("/game/getSdkstatus").size());

        // a new repository reads what the remote answer left in local storage
        RepositoryProvider.resetAll();
        assertEquals(3, loadStatus().getDefaultStatus());
        assertEquals(1, server.received("/game/getSdkstatus").size());
    }

    /** what the last load answered, for the repositories that answer one value */
    private static class Kept implements SwitchDataSource.SwitchCallback, HelpDataSource.HelpCallback,
            NavigationDataSource.NavigationCallback, UserDataSource.LoadCallback {
        Object data;

        @Override
        public void onDataLoaded(String message, UserInfo data) {
            this.data = data;
        }

        @Override
        public void onDataNotAvailable(int code, String message) {
            throw new AssertionError(message);
        }

        @Override
        public void onSuccess(String message, SwitchInfo data) {
            this.data = data;
        }

        @Override
        public void onSuccess(String message, HelpInfo data) {
            this.data = data;
        }

        @Override
        public void onSuccess(String message, List<NavigationInfo> data) {
            this.data = data;
        }

        @Override
        public void onError(int code, String message) {
            throw new AssertionError(message);
        }
    }

    @Test
    public void aSaveReplacesWhatTheCacheHeld() throws Exception {
        // The first load fills the cache. assertSame then shows that, after a save, the load
        // answers with the saved instance itself.
        loadStatus();
        StatusInfo status = new StatusInfo();
        RepositoryProvider.provideStatusRepository(context).save(status);
        assertSame(status, loadStatus());

        Kept kept = new Kept();

        SwitchRepository switches = RepositoryProvider.provideSwitchRepository(context);
        SwitchInfo on = new SwitchInfo();
        on.setLoginStatus("on");
        switches.load(kept);
        switches.save(on);
        switches.load(kept);
        assertSame(on, kept.data);

        NavigationRepository navigation = RepositoryProvider.provideNavigationRepository(context);
        navigation.loadNavigation(kept);
        navigation.save(new ArrayList<>());
        navigation.loadNavigation(kept);
        assertEquals(0, ((List<?>) kept.data).size());

        CachedHelpRepository help = RepositoryProvider.provideHelpRepository(context);
        // The first help load answers on the looper, so it is awaited before the save.
        help.load(kept);
        await(() -> kept.data instanceof HelpInfo);
        HelpInfo saved = new HelpInfo();
        help.save(saved);
        help.load(kept);
        assertSame(saved, kept.data);

        UserRepository users = RepositoryProvider.provideUserRepository(context);
        UserInfo first = new UserInfo();
        UserInfo second = new UserInfo();
        first.setUserID("1");
        second.setUserID("2");
        users.saveUser(first);
        users.saveUser(second);
        // After two saves, the load answers with the second user.
        users.loadUser(kept);
        assertSame(second, kept.data);
    }

    /** a new tourist on the server: its uid */
    private String tourist() throws InterruptedException {
        List<String> uid = new ArrayList<>();
        // Each call with an empty argument creates another tourist; the uid is collected in a list
        // because the callback cannot assign a local variable.
        UserApi.getInstance(context).loginTrial("", new UserDataSource.LoadCallback() {
            @Override
            public void onDataLoaded(String message, UserInfo user) {
                uid.add(user.getUserID());
            }

            @Override
            public void onDataNotAvailable(int code, String message) {
                throw new AssertionError(message);
            }
        });
        await(() -> !uid.isEmpty());
        return uid.get(0);
    }

    private List<GiftbagInfo> giftbags(String uid) throws InterruptedException {
        List<List<GiftbagInfo>> got = new ArrayList<>();
        // "s1" is passed with every user's gift-bag load.
        RepositoryProvider.provideGiftbagRepository(context).load(uid, "s1", new GiftbagDataSource.GiftbagCallback() {
            @Override
            public void onSuccess(String msg, List<GiftbagInfo> data) {
                got.add(data);
            }

            @Override
            public void onError(int rc, String err) {
                throw new AssertionError(err);
            }
        });
        await(() -> !got.isEmpty());
        return got.get(0);
    }

    @Test
    public void giftBagsLoadedForOneUserAreNotTheNextUsersAnswer() throws Exception {
        String first = tourist();
        String second = tourist();
        // Only the first user receives gift bag 101, and the server returns its card code.
        String code = server.receiveGiftbag(first, "101");
        assertEquals(code, giftbags(first).get(0).getCardCode());
        // The second user's first gift bag has no card code, so its answer was not taken from the
        // first user's load.
        assertNull(giftbags(second).get(0).getCardCode());
    }

    @Test
    public void aMessageReadByIdBeforeTheListLeavesTheWholeListToLoad() throws Exception {
        String uid = tourist();
        CachedMessageRepository messages = RepositoryProvider.provideMessageRepository(context);
        List<Object> got = new ArrayList<>();
        // Message "1" is loaded by id before any list load.
        messages.load(uid, "1", new MessageDataSource.MessageCallback() {
            @Override
            public void onSuccess(String msg, MessageInfo data) {
                got.add(data);
            }

            @Override
            public void onError(int rc, String err) {
                throw new AssertionError(err);
            }
        });
        await(() -> got.size() == 1);
        messages.loadList(uid, new MessageDataSource.MessageListCallback() {
            @Override
            public void onSuccess(String msg, List<MessageInfo> data) {
                got.add(data);
            }

            @Override
            public void onError(int rc, String err) {
                throw new AssertionError(err);
            }
        });
        await(() -> got.size() == 2);
        // The list load still returns all three of the server's messages, not just the one read by
        // id.
        assertEquals(3, ((List<?>) got.get(1)).size()); // the server's three messages
    }
}
