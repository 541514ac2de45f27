/*
 * Checks that a request made through the shared HTTP client is sent again after a failed answer,
 * and that the failure reaches the caller once the retries run out. Each test starts the local
 * back-end, installs a log provider on the client manager and builds a ConfigApi from its client.
 * A counter in the back-end's store, under the "fail:" key of a path, sets how many answers for
 * that path fail. takeFailure reports how many of those failures are still unused.
 */
package com.nj.baijiayun.lib_http.retry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.google.gson.JsonPrimitive;
import com.nj.baijiayun.backend.BackendServer;
import com.nj.baijiayun.lib_http.client.HttpClientManager;
import com.nj.baijiayun.module_public.api.ConfigApi;
import com.nj.baijiayun.module_public.provider.DebugLogProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.HttpException;

/** Requests through the app's HTTP client: a failed reply is sent again as often as the config allows. */
@RunWith(RobolectricTestRunner.class)
public class RetryStateTest {
    /**
     * Local back-end whose store sets the failures and reports how many are left.
     */
    private BackendServer backend;

    @Before
    public void setUp() {
        backend = BackendServer.start();
        // Runs before any test calls api(), so the client those calls build is set up with this
        // provider.
        HttpClientManager.getInstance().setDefaultProvider(new DebugLogProvider(false));
    }

    private ConfigApi api() {
        return HttpClientManager.getInstance().getClient().create(ConfigApi.class);
    }

    @Test
    public void oneFailedReplyIsRetriedAndTheSecondAnswerArrives() {
        // One failure: the first try takes it and the retry gets the normal answer.
        backend.store().put("fail:api/app/config", new JsonPrimitive(1));
        assertEquals("school", api().getAppConfig().blockingFirst().getData().getDomain());
        // Zero left proves the single failure was used and not skipped.
        assertEquals(0, backend.store().takeFailure("api/app/config"));
    }

    @Test
    public void failuresBeyondTheRetryCountReachTheCaller() {
        // Three failures against one try plus one retry leave the last failure unused.
        backend.store().put("fail:api/app/config", new JsonPrimitive(3));
        try {
            api().getAppConfig().blockingFirst();
            fail("expected the failed reply");
        } catch (HttpException e) {
            // The caller sees the back-end's 503 unchanged, as a retrofit HttpException.
            assertEquals(503, e.code());
        }
        // one try and one retry took two of the three failures
        assertEquals(1, backend.store().takeFailure("api/app/config"));
    }
}
