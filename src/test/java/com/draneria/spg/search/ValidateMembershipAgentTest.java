package com.draneria.spg.search;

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

/** Checking a room guest's SPG number and last name while booking, against a local server. */
@RunWith(RobolectricTestRunner.class)
public class ValidateMembershipAgentTest {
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
    private ValidateMembershipAgent.ValidateMembershipResult validate(String spgNumber, String lastName) {
        final Object[] out = new Object[1];
        ValidateMembershipAgent agent = new ValidateMembershipAgent(spgNumber, lastName, context);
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
        return (ValidateMembershipAgent.ValidateMembershipResult) out[0];
    }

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
        RecordedRequest request = server.takeRequest();
        assertEquals("GET", request.getMethod());
        assertTrue(request.getPath().startsWith("/user/valid?"));
        assertTrue(request.getPath().contains("spgNumber=12345678901"));
        assertTrue(request.getPath().contains("lastName=Smith"));
    }

    @Test
    public void aGuestTheServerDoesNotConfirmIsRejected() {
        server.enqueue(new MockResponse().setBody(answer("false")));

        ValidateMembershipAgent.ValidateMembershipResult result = validate("12345678901", "Jones");

        assertTrue(result.isSuccessful());
        assertFalse(result.isMembershipValid());
    }
}
