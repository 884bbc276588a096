/*
 * Checks BRHttpDirect.downloadString against a local MockWebServer: a form POST whose body and
 * content type reach the server, a 201 answer whose body still comes back, an empty answer that is
 * fetched again, and a call on the main thread that is refused before any request is sent. Under
 * Robolectric the test thread counts as the main thread, as the last test shows. The other tests
 * therefore run the call on a background executor through offMain.
 */
package com.torlator.http.direct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.torlator.http.BRHttpMethod;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The direct (synchronous) HTTP request that the login service and UrlTools make. */
@RunWith(RobolectricTestRunner.class)
public class BRHttpDirectTest {
    private MockWebServer server;
    /**
     * A single worker thread that stands in for a background thread; tearDown interrupts whatever
     * is still running on it.
     */
    private ExecutorService background;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        background = Executors.newSingleThreadExecutor();
    }

    @After
    public void tearDown() throws Exception {
        background.shutdownNow();
        server.shutdown();
    }

    private <T> T offMain(Callable<T> call) throws Exception {
        // Waits at most 10 seconds for the result. A timeout throws TimeoutException, and an
        // exception inside the call comes back wrapped in ExecutionException; either one fails the
        // test.
        return background.submit(call).get(10, TimeUnit.SECONDS);
    }

    @Test
    public void postsTheStringEntityAndReturnsTheBody() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"ok\":true}"));
        final BRHttpDirect.BRHttpDirectRequest request = new BRHttpDirect.BRHttpDirectRequest(server.url("/login").toString());
        request.setMethod(BRHttpMethod.POST);
        request.setStringEntity("user=a&pass=b", "UTF-8", "application/x-www-form-urlencoded");

        String body = offMain(() -> BRHttpDirect.downloadString(request));

        // The server sent the body without a trailing newline, so this expected value pins that
        // downloadString ends the text it returns with one.
        assertEquals("{\"ok\":true}\n", body);
        RecordedRequest recorded = server.takeRequest();
        assertEquals("POST", recorded.getMethod());
        assertEquals("user=a&pass=b", recorded.getBody().readUtf8());
        assertTrue(recorded.getHeader("Content-Type").startsWith("application/x-www-form-urlencoded"));
    }

    @Test
    public void aCreatedAnswerStillHandsBackItsBody() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(201).setBody("{\"id\":7}"));
        final BRHttpDirect.BRHttpDirectRequest request = new BRHttpDirect.BRHttpDirectRequest(server.url("/reviews").toString());
        request.setMethod(BRHttpMethod.POST);
        request.setStringEntity("rating=5", "UTF-8", "application/x-www-form-urlencoded");

        assertEquals("{\"id\":7}\n", offMain(() -> BRHttpDirect.downloadString(request)));
    }

    @Test
    public void anEmptyAnswerIsTriedAgainAsOftenAsTheRequestAllows() throws Exception {
        server.enqueue(new MockResponse().setBody(""));
        server.enqueue(new MockResponse().setBody("second"));
        final BRHttpDirect.BRHttpDirectRequest request = new BRHttpDirect.BRHttpDirectRequest(server.url("/feed").toString());
        // One retry allows two attempts in all: the empty first answer is dropped and the second
        // is returned, which the request count of 2 confirms.
        request.retries = 1;

        String body = offMain(() -> BRHttpDirect.downloadString(request));

        assertEquals("second\n", body);
        assertEquals(2, server.getRequestCount());
    }

    @Test
    public void aCallOnTheMainThreadIsRefused() {
        try {
            BRHttpDirect.downloadString(new BRHttpDirect.BRHttpDirectRequest(server.url("/x").toString()));
            fail("a network call on the main thread must be refused");
        } catch (BRHttpDirect.HttpDirectException expected) {
            // A request count of zero shows the call is refused before anything is sent.
            assertEquals(0, server.getRequestCount());
        }
    }
}
