/*
 * Tests the SmsCountryCodeManager singleton against a MockWebServer whose dispatcher gives every
 * request the same country list: code 1 with texting allowed, 44 without. setUp points the stored
 * API base URL preference at the server's "/api" path before the test asks the manager anything.
 * The test expects an empty answer at first, then polls until the load has finished.
 */
package com.draneria.spg.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.draneria.shared.tools.DraneriaPreferences;
import com.draneria.shared.tools.UrlTools;

import java.util.Collections;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The countries whose mobile numbers may get the booking confirmation by text (the booking review's
 * text option), as the server lists them.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsCountryCodeManagerTest {

    private MockWebServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        // A dispatcher, unlike an enqueued response, answers any number of requests with the same
        // body.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody("{\"countrySmsPermissionsResponse\":{\"responseData\":{\"countries\":["
                        + "{\"countryCode\":\"1\",\"smsInd\":true},{\"countryCode\":\"44\",\"smsInd\":false}]}}}");
            }
        });
        server.start();
        context = RuntimeEnvironment.getApplication();
        // commit writes the preference synchronously, so the manager sees the local base URL on
        // its first call.
        context.getSharedPreferences(DraneriaPreferences.SHARED_PREFERENCE_FILE, Context.MODE_PRIVATE).edit()
                .putString(UrlTools.PREF_API_URL_BASE, server.url("/api").toString()).commit();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void theFirstAskLoadsTheCountriesAndOnlyThoseWithTextMessagesAreOffered() throws Exception {
        SmsCountryCodeManager manager = SmsCountryCodeManager.getInstance();

        // Nothing is loaded yet: the answer is empty and the list is asked for.
        assertTrue(manager.getAllowedSmsCountryCodes(context).isEmpty());

        List<String> allowed = Collections.emptyList();
        long deadline = System.currentTimeMillis() + 30000;
        // Polls every 20 ms for up to 30 seconds. It only asks the manager again once the server
        // has seen a request, idling the main looper first so any work queued there has run.
        while (allowed.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            if (server.getRequestCount() > 0) {
                shadowOf(Looper.getMainLooper()).idle();
                allowed = manager.getAllowedSmsCountryCodes(context);
            }
        }

        // Only "1" remains, because entries with smsInd false, such as "44", are left out.
        assertEquals(Collections.singletonList("1"), allowed);
        // The request path is the stored "/api" base followed by reference/countrySmsPermissions.
        assertEquals("/api/reference/countrySmsPermissions", server.takeRequest().getRequestUrl().encodedPath());
    }
}
