package com.lanrenia.sdk.datasource;

import static org.junit.Assert.assertEquals;

import com.lanrenia.sdk.core.RepositoryProvider;
import com.lanrenia.sdk.data.model.StatusInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Cached repositories: memory, then local storage; the server only once marked stale. */
@RunWith(RobolectricTestRunner.class)
public class StatusRepositoryTest extends ServerBackedTest {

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
        RepositoryProvider.provideAccount(context).load(statusAnswer);
        await(() -> status != null);
        return status;
    }

    @Test
    public void statusComesFromLocalUntilStaleThenFromTheServerAndIsKept() throws Exception {
        server.status.put("default_status", 3);

        assertEquals(1, loadStatus().getDefaultStatus());
        assertEquals(1, loadStatus().getDefaultStatus());
        assertEquals(0, server.received("/game/getSdkstatus").size());

        RepositoryProvider.provideAccount(context).markStale();
        assertEquals(3, loadStatus().getDefaultStatus());
        assertEquals(1, server.received("/game/getSdkstatus").size());

        // a new repository reads what the remote answer left in local storage
        RepositoryProvider.resetAll();
        assertEquals(3, loadStatus().getDefaultStatus());
        assertEquals(1, server.received("/game/getSdkstatus").size());
    }
}
