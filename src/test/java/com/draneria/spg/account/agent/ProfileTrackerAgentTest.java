/*
 * Checks ProfileTrackerAgent against a local API server that is started fresh before each test and
 * shut down after it. Each test enqueues one canned JSON body, runs the agent through
 * TestAgents.run via fetch, and reads the result. One test shows the heading and message copied
 * from the body and the request's path. The other shows that a status block inside the body makes
 * the result unsuccessful and carries that status code.
 */
package com.draneria.spg.account.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.draneria.TestAgents;
import com.draneria.TestServers;
import com.draneria.shared.agents.SimpleNetworkAgent;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The account page's profile tracker, fetched from a local server. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTrackerAgentTest {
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
    private ProfileTrackerAgent.ProfileTrackerResult fetch() {
        // The cast narrows what TestAgents.run returns to the tracker's result type, whose heading
        // and message getters the first test reads.
        return (ProfileTrackerAgent.ProfileTrackerResult) TestAgents.run(new ProfileTrackerAgent(context));
    }

    @Test
    public void trackerHeadingAndMessageComeFromTheServer() throws Exception {
        server.enqueue(new MockResponse().setBody(
                "{\"trackerMessageResponse\":{\"trackerHeading\":\"Almost done\",\"trackerMessage\":\"Add a phone number\"}}"));

        ProfileTrackerAgent.ProfileTrackerResult result = fetch();

        assertTrue(result.isSuccessful());
        assertEquals("Almost done", result.getTrackerHeading());
        assertEquals("Add a phone number", result.getTrackerMessage());
        // takeRequest gives the first request the server received; the "?" in the prefix shows the
        // agent added query parameters.
        assertTrue(server.takeRequest().getPath().startsWith("/user/profileTracker?"));
    }

    @Test
    public void aFailureStatusInTheBodyIsNotShown() {
        server.enqueue(new MockResponse().setBody(
                "{\"trackerMessageResponse\":{\"status\":{\"statusCode\":500,\"message\":\"down\"},\"trackerHeading\":\"x\"}}"));

        // Held as SimpleNetworkResult, the tracker's result is read only through the members it
        // shares with every simple network result.
        SimpleNetworkAgent.SimpleNetworkResult result = fetch();

        // The HTTP response itself is a plain 200 (MockResponse's default), so the failure comes
        // from the status inside the body, and getStatusCode reports that body's 500.
        assertFalse(result.isSuccessful());
        assertEquals(500, result.getStatusCode());
    }
}
