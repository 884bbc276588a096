/*
 * Tests the reservation-cancel agent against a local MockWebServer that each test starts in setUp
 * and stops in tearDown. Each test queues one canned JSON body before running the agent through
 * TestAgents.run and reads the cast result. The first test also checks the request the server
 * recorded.
 */
package com.draneria.spg.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.draneria.TestAgents;
import com.draneria.TestServers;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Cancelling a booked room (the reservation page's cancel button), against a local server. */
@RunWith(RobolectricTestRunner.class)
public class CancelReservationAgentTest {
    private MockWebServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = TestServers.startApiServer();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private CancelReservationAgent.CancelReservationResult cancel(String confirmation, String surname) {
        // The cast only holds if the agent's result is a CancelReservationResult; any other type
        // fails here with a ClassCastException.
        return (CancelReservationAgent.CancelReservationResult) TestAgents.run(new CancelReservationAgent(confirmation, surname, context));
    }

    @Test
    public void cancellingDeletesTheReservationAndReturnsTheCancellationNumber() throws Exception {
        server.enqueue(new MockResponse().setBody(
                "{\"cancelBookingOutput\":{\"cancellationNumber\":\"CX123\"}}"));

        CancelReservationAgent.CancelReservationResult result = cancel("98765", "Smith");

        assertTrue(result.isSuccessful());
        assertEquals("CX123", result.getCancellationNumber());
        // The agent has already finished, so takeRequest returns its call at once rather than
        // blocking.
        RecordedRequest request = server.takeRequest();
        assertEquals("DELETE", request.getMethod());
        // The confirmation number becomes the last path segment, and the query string follows the
        // "?".
        assertTrue(request.getPath().startsWith("/reservation/98765?"));
        assertTrue(request.getPath().contains("surName=Smith"));
    }

    @Test
    public void anAnswerWithoutCancellationNumberIsNoCancellation() {
        // The body keeps the expected shape but carries an empty cancellationNumber, and that
        // alone must make the result unsuccessful.
        server.enqueue(new MockResponse().setBody("{\"cancelBookingOutput\":{\"cancellationNumber\":\"\"}}"));

        assertFalse(cancel("98765", "Smith").isSuccessful());
    }
}
