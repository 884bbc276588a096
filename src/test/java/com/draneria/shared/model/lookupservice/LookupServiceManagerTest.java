/*
 * Runs the singleton LookupServiceManager's lookup for the reminders list against a local server,
 * then checks both the bundle handed to the listener and the request that was sent. setUp writes
 * the server's /api URL into the API base-URL preference directly, so the request path must start
 * with /api, and it also sets the API key. tearDown clears the key and stops the server. The test
 * waits by idling the main looper every 20 ms until the listener has set the bundle or thirty
 * seconds have passed.
 */
package com.draneria.shared.model.lookupservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.draneria.shared.agent.LookupAgent;
import com.draneria.shared.tools.DraneriaPreferences;
import com.draneria.shared.tools.UrlTools;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The lookup lists fetched by the lookup agent, run through GroundControl, from the API server the settings name. */
@RunWith(RobolectricTestRunner.class)
public class LookupServiceManagerTest {

    private MockWebServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        context = RuntimeEnvironment.getApplication();
        // server.url("/api") yields a base with no trailing slash. The lookup path is appended to
        // it, giving the /api/reference/lookup that is asserted below.
        context.getSharedPreferences(DraneriaPreferences.SHARED_PREFERENCE_FILE, Context.MODE_PRIVATE).edit()
                .putString(UrlTools.PREF_API_URL_BASE, server.url("/api").toString()).commit();
        UrlTools.setApiKey("test-key");
    }

    @After
    public void tearDown() throws Exception {
        UrlTools.setApiKey(null);
        server.shutdown();
    }

    @Test
    public void lookupFetchesTheListsFromTheServerAndHandsThemOn() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"lookupListsResponse\":{\"reminders\":"
                + "{\"passwordReminders\":[{\"code\":\"PW1\",\"description\":\"First pet\"}]}}}"));
        final Bundle[] delivered = new Bundle[1];

        // The manager is a singleton shared across tests. lookup takes the types to fetch and the
        // listener that receives the resulting bundle.
        LookupServiceManager.getInstance().lookup(context, new LookupAgent.LookupType[] {LookupAgent.LookupType.REMINDERS},
                new LookupServiceManager.LookupServiceListener() {
                    @Override
                    public void onLookupComplete(Bundle bundle) {
                        delivered[0] = bundle;
                    }
                });
        // Idling the main looper lets the listener's callback run in this thread, and the deadline
        // keeps a missing callback from hanging the test.
        long deadline = System.currentTimeMillis() + 30000;
        while (delivered[0] == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        // The loop also ends at the deadline, so this assertion is what reports a listener that
        // never ran.
        assertNotNull("the listener was not called", delivered[0]);
        // Each list is stored in the bundle under its LookupType's string name. The reminders
        // arrive as an SpgReminders parcelable.
        SpgReminders reminders = delivered[0].getParcelable(LookupAgent.LookupType.REMINDERS.toString());
        // The code PW1 comes from the first password reminder in the queued body.
        assertEquals("PW1", reminders.getPasswordReminderList().get(0).getCode());
        RecordedRequest request = server.takeRequest();
        assertEquals("/api/reference/lookup", request.getRequestUrl().encodedPath());
        assertEquals("test-key", request.getRequestUrl().queryParameter("apiKey"));
    }
}
