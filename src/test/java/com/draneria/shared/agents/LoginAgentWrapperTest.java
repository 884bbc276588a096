/*
 * Checks the profile fetch that the sign-in wrapper starts once a token is issued. Each test
 * queues a JSON answer on a local API server, calls createProfileAgent with a token and idles the
 * main looper until the wrapper's listener hands back a ProfileResult. setUp points the app's API
 * base URL at that server and sets the API key. tearDown clears the key and stops the server, so
 * neither carries over into the next test. The assertions cover both the parsed result and the
 * request that the wrapper sent.
 */
package com.draneria.shared.agents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.draneria.TestAgents;
import com.draneria.TestServers;
import com.draneria.shared.model.AuthToken;
import com.draneria.shared.tools.UrlTools;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The member's profile fetched after sign-in, through the login flow's agents run by GroundControl. */
@RunWith(RobolectricTestRunner.class)
public class LoginAgentWrapperTest {

    private MockWebServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = TestServers.startApiServer();
        context = RuntimeEnvironment.getApplication();
        // The key travels as the apiKey query parameter, which the first test asserts.
        UrlTools.setApiKey("test-key");
    }

    @After
    public void tearDown() throws Exception {
        // setApiKey is static, so the key outlives this test instance unless it is reset here.
        UrlTools.setApiKey(null);
        server.shutdown();
    }

    /** Fetches the profile for a token as the sign-in screen's wrapper does, and waits for its listener. */
    private ProfileResult fetchProfile(String token) throws Exception {
        final ProfileResult[] out = new ProfileResult[1];
        final boolean[] called = new boolean[1];
        // The listener is the only way the result comes back. The one-element arrays let the
        // anonymous class write the result out, and idleMainLooperUntil polls the flag.
        LoginAgentWrapper wrapper = new LoginAgentWrapper(context, null, new LoginAgentWrapper.OnProfileRetrievedListener() {
            @Override
            public void onProfileRetrieved(ProfileResult result) {
                out[0] = result;
                called[0] = true;
            }
        });
        // The token is wrapped as a JSON object with a "token" field, and the first test expects
        // its value in the userToken header.
        wrapper.createProfileAgent(new AuthToken(new JSONObject().put("token", token)));
        // The wait returns after thirty seconds even if the listener never runs, so the assertTrue
        // below is what turns a hang into a failure.
        TestAgents.idleMainLooperUntil(called);
        assertTrue("the profile listener was not called", called[0]);
        return out[0];
    }

    @Test
    public void theProfileForTheTokenIsFetchedAndReadIntoTheUserInfo() throws Exception {
        // Success needs both the body's own statusCode 200 and a non-empty spgNumber, as the
        // second test shows by breaking each in turn.
        server.enqueue(new MockResponse().setBody("{\"profileResponse\": {\"status\": {\"statusCode\": 200},"
                + " \"profile\": {\"spgNumber\": \"12345\", \"guestMasterProfileId\": \"G-77\","
                + " \"memberLevel\": \"P\", \"firstName\": \"Ann\"}}}"));

        ProfileResult result = fetchProfile("tok-1");

        assertNotNull(result);
        assertTrue(result.isSuccessful());
        assertEquals("12345", result.getUserInfo().getMembershipNumber());
        assertEquals("Ann", result.getUserInfo().getFirstName());
        assertNotNull(result.getProfile());
        // The fetch has already completed here, so this blocking take returns the request at once.
        RecordedRequest request = server.takeRequest();
        assertEquals("/user/profile", request.getRequestUrl().encodedPath());
        assertEquals("tok-1", request.getHeader("userToken"));
        assertEquals("test-key", request.getRequestUrl().queryParameter("apiKey"));
    }

    @Test
    public void aProfileWithoutAMembershipNumberOrWithAnErrorStatusIsNotAccepted() throws Exception {
        // This answer has the same shape as the successful one, with only spgNumber empty. It must
        // yield an unsuccessful result with no profile.
        server.enqueue(new MockResponse().setBody("{\"profileResponse\": {\"status\": {\"statusCode\": 200},"
                + " \"profile\": {\"spgNumber\": \"\", \"guestMasterProfileId\": \"G-77\", \"memberLevel\": \"P\"}}}"));
        // Each call builds a new wrapper, and the server answers in queue order: this fetch gets
        // the first queued body and the next fetch gets the second.
        ProfileResult noNumber = fetchProfile("tok-2");
        assertFalse(noNumber.isSuccessful());
        assertNull(noNumber.getProfile());

        // The body's status overrides HTTP 200; its errors come as a list.
        server.enqueue(new MockResponse().setBody("{\"profileResponse\": {\"status\": {\"statusCode\": 401,"
                + " \"message\": \"Unauthorized\"}, \"errors\": {\"error\": [{\"code\": \"OTA283\"}, {\"code\": \"OTA284\"}]}}}"));
        ProfileResult refused = fetchProfile("tok-3");
        assertFalse(refused.isSuccessful());
        assertEquals(401, refused.getStatusCode());
        assertEquals("Unauthorized", refused.getStatusMessage());
        // Both entries of the error array are kept, and getFirstError returns them in array order.
        assertEquals(2, refused.getErrorList().size());
        assertEquals("OTA283", refused.getFirstError().getCode());
    }
}
