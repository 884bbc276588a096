package com.draneria.spg.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.draneria.shared.tools.DraneriaPreferences;
import com.draneria.shared.tools.UrlTools;
import com.syladex.groundcontrol.listener.AgentListener;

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
        server = new MockWebServer();
        server.start();
        context = RuntimeEnvironment.getApplication();
        String base = server.url("/").toString();
        context.getSharedPreferences(DraneriaPreferences.SHARED_PREFERENCE_FILE, Context.MODE_PRIVATE).edit()
                .putString(UrlTools.PREF_API_URL_BASE, base.substring(0, base.length() - 1)).commit();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private CancelReservationAgent.CancelReservationResult cancel(String confirmation, String surname) {
        final Object[] out = new Object[1];
        CancelReservationAgent agent = new CancelReservationAgent(confirmation, surname, context);
        agent.setAgentListener(new AgentListener() {
            @Override
            public void onCompletion(String agentIdentifier, Object result) {
                out[0] = result;
            }

            @Override
            public void onProgress(String agentIdentifier, Object progress) {
            }
        });
        agent.run();
        return (CancelReservationAgent.CancelReservationResult) out[0];
    }

    @Test
    public void cancellingDeletesTheReservationAndReturnsTheCancellationNumber() throws Exception {
        server.enqueue(new MockResponse().setBody(
                "{\"cancelBookingOutput\":{\"cancellationNumber\":\"CX123\"}}"));

        CancelReservationAgent.CancelReservationResult result = cancel("98765", "Smith");

        assertTrue(result.isSuccessful());
        assertEquals("CX123", result.getCancellationNumber());
        RecordedRequest request = server.takeRequest();
        assertEquals("DELETE", request.getMethod());
        assertTrue(request.getPath().startsWith("/reservation/98765?"));
        assertTrue(request.getPath().contains("surName=Smith"));
    }

    @Test
    public void anAnswerWithoutCancellationNumberIsNoCancellation() {
        server.enqueue(new MockResponse().setBody("{\"cancelBookingOutput\":{\"cancellationNumber\":\"\"}}"));

        assertFalse(cancel("98765", "Smith").isSuccessful());
    }
}
