/*
 * Runs ValidateMembershipAgent against a local mock web server and checks both how it reads the
 * answer and what request it sends. Each test queues its reply before running the agent. setUp
 * starts a fresh server and tearDown shuts it down, so queued replies don't carry over between
 * tests.
 */
package com.draneria.spg.search;

import static org.junit.Assert.assertEquals;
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

/** Checking a room guest's SPG number and last name while booking, against a local server. */
@RunWith(RobolectricTestRunner.class)
public class ValidateMembershipAgentTest {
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
    private ValidateMembershipAgent.ValidateMembershipResult validate(String spgNumber, String lastName) {
        // The value returned by TestAgents.run is cast to the agent's result type; the unchecked
        // and raw-type warnings that cast brings are what is suppressed.
        return (ValidateMembershipAgent.ValidateMembershipResult) TestAgents.run(new ValidateMembershipAgent(spgNumber, lastName, context));
    }

    /**
     * Builds a reply holding one membership whose valid field is the given text. The test passes
     * the upper-case "TRUE", so the agent has to read that spelling as valid.
     */
    private static String answer(String valid) {
        return "{\"validateMembershipOutput\":{\"responseData\":{\"memberships\":{\"membership\":"
                + "{\"membershipID\":\"12345678901\",\"valid\":\"" + valid + "\"}}}}}";
    }

    @Test
    public void aGuestWhoseNumberAndNameMatchIsValid() throws Exception {
        server.enqueue(new MockResponse().setBody(answer("TRUE")));

        ValidateMembershipAgent.ValidateMembershipResult result = validate("12345678901", "Smith");

        assertTrue(result.isSuccessful());
        assertTrue(result.isMembershipValid());
        // takeRequest returns the request the agent actually sent; its query must carry both the
        // number and the last name.
        RecordedRequest request = server.takeRequest();
        assertEquals("GET", request.getMethod());
        assertTrue(request.getPath().startsWith("/user/valid?"));
        assertTrue(request.getPath().contains("spgNumber=12345678901"));
        assertTrue(request.getPath().contains("lastName=Smith"));
    }
}
