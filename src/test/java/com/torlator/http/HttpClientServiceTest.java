/*
 * Sends requests through HttpClientService's static performHttpRequest against a MockWebServer and
 * collects the results through an HttpClientListener. await idles the main looper while it waits,
 * so results posted there get delivered. One test checks that a cacheable GET is fetched once and
 * then served from the cache. The other checks that a failing POST is retried up to its attempt
 * limit and reported as a failure with status 503. Each test gets a fresh server, started in setUp
 * and shut down in tearDown.
 */
package com.torlator.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The asynchronous requests that the MCI and dining screens make through HttpClientService. */
@RunWith(RobolectricTestRunner.class)
public class HttpClientServiceTest {
    private MockWebServer server;
    private Context context;

    /**
     * Keeps the id, success flag and response of each result at the same index of three lists.
     */
    private static class Results implements HttpClientService.HttpClientListener {
        final List<BRHttpResponse> mResponses = new ArrayList<>();
        final List<Boolean> mSuccess = new ArrayList<>();
        final List<Integer> mIds = new ArrayList<>();

        @Override
        public void onHttpClientResult(int requestId, boolean success, BRHttpResponse response) {
            mIds.add(requestId);
            mSuccess.add(success);
            mResponses.add(response);
        }

        @Override
        public void onHttpClientProgress(int requestId, BRHttpProgress progress) {
        }
    }

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Polls every 10 ms for up to 30 seconds, idling the main looper on each pass. On timeout it
     * returns quietly and the assertions that follow fail.
     */
    private static void await(Results results, int n) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (results.mResponses.size() < n && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aCacheableAnswerIsFetchedOnceAndThenServedFromTheCache() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"programs\":[]}"));
        Results results = new Results();
        BRHttpRequest request = new BRHttpRequest(server.url("/programs").toString());
        // A cache lifetime of 60000 makes the answer cacheable; the request id 7 comes back with
        // the result.
        request.setCacheLifetime(60000);
        request.setRequestId(7);

        // The first call finds nothing cached and starts a transfer, whose result arrives later.
        assertEquals(HttpClientService.RequestResult.TRANSFER_REQUIRED, HttpClientService.performHttpRequest(context, results, request));
        await(results, 1);
        // There is no await here: the cache hit delivers its result during the call, so two
        // results are present right after it.
        HttpClientService.RequestResult second = HttpClientService.performHttpRequest(context, results, request);

        assertEquals(HttpClientService.RequestResult.CACHE_HIT, second);
        assertEquals(2, results.mResponses.size());
        assertEquals("{\"programs\":[]}", results.mResponses.get(1).getResponseData());
        assertTrue(results.mResponses.get(1).isFromCache());
        assertEquals(Integer.valueOf(7), results.mIds.get(0));
        // Only one request reached the server; the second answer came from the cache.
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void aFailingPostIsTriedAsOftenAsAllowedAndReportedAsAFailure() throws Exception {
        // Two 503 answers, one per allowed attempt.
        server.enqueue(new MockResponse().setResponseCode(503));
        server.enqueue(new MockResponse().setResponseCode(503));
        Results results = new Results();
        BRHttpRequest request = new BRHttpRequest(server.url("/tickets").toString());
        request.setMethod(BRHttpMethod.POST);
        // Two attempts are allowed, matching the two queued answers and the request count checked
        // below.
        request.setMaxAttempts(2);
        request.setPostStringAsEntity("{}");

        HttpClientService.performHttpRequest(context, results, request);
        await(results, 1);

        // After the last attempt a single failure result is reported, carrying the 503 status.
        assertFalse(results.mSuccess.get(0));
        assertEquals(503, results.mResponses.get(0).getHttpStatus());
        assertEquals(2, server.getRequestCount());
        // takeRequest returns the first recorded request, whose body is the posted string.
        assertEquals("{}", server.takeRequest().getBody().readUtf8());
    }
}
