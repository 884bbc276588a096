/*
 * Loads a hotel through PropertyRetrievalAgent as a screen would and checks three effects: the
 * parsed result, the request sent to the local API server, and the row written to the provider's
 * property table. A second load of the same code within the test must be answered from that row,
 * so the server sees only one request. setUp registers the provider under its authority and
 * empties the property table before pointing the API at a fresh server.
 */
package com.draneria.shared.agents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import com.draneria.TestAgents;
import com.draneria.TestServers;
import com.draneria.shared.provider.DraneriaDBHelper.PropertyDB;
import com.draneria.shared.provider.DraneriaProvider;
import com.draneria.shared.tools.LocalizationTools;
import com.draneria.shared.tools.UrlTools;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A hotel's details loaded by its code, as the hotel screens load them through GroundControl. */
@RunWith(RobolectricTestRunner.class)
public class PropertyRetrievalAgentTest {

    private MockWebServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        // Registers the provider with Robolectric's resolver under this authority, so that both
        // the agent's writes and the test's queries reach it.
        Robolectric.setupContentProvider(DraneriaProvider.class, "com.draneria.spg.common.provider");
        context = RuntimeEnvironment.getApplication();
        // The database helper is one per process, so rows of an earlier test are still there.
        context.getContentResolver().delete(PropertyDB.Property.sContentUri, null, null);
        server = TestServers.startApiServer();
        UrlTools.setApiKey("test-key");
    }

    @After
    public void tearDown() throws Exception {
        UrlTools.setApiKey(null);
        server.shutdown();
    }

    /** Loads a hotel as PropertyLoadFragment.fetchProperty does and waits for the screen's callback. */
    private PropertyRetrievalAgent.PropertyRetrievalResult load(String hotelCode) throws Exception {
        // The test object itself serves as the host that runLikeAScreen passes to GroundControl.
        return TestAgents.runLikeAScreen(this, new PropertyRetrievalAgent(context, hotelCode));
    }

    @Test
    public void hotelDetailsAreFetchedStoredInTheCurrentLocaleAndNotFetchedAgainSoonAfter() throws Exception {
        // Only one response is queued, which matches the single request the test expects across
        // both loads.
        server.enqueue(new MockResponse().setBody("{\"propertyContentResponse\": {\"properties\": {\"property\": ["
                + "{\"hotelCode\": \"8123\", \"hotelName\": \"Harbour View\", \"city\": \"Austin\", \"propertyStatus\": \"A\"}]}}}"));

        PropertyRetrievalAgent.PropertyRetrievalResult result = load("8123");

        assertTrue(result.isSuccessful());
        // mId carries the hotel code from the response.
        assertEquals("8123", result.getQueryResult().getPropertyList().get(0).mId);
        RecordedRequest request = server.takeRequest();
        assertEquals("/property/8123", request.getRequestUrl().encodedPath());
        assertEquals("test-key", request.getRequestUrl().queryParameter("apiKey"));
        // Querying by CODE reads back the row that the agent stored for this hotel.
        Cursor stored = context.getContentResolver().query(PropertyDB.Property.sContentUri, null,
                PropertyDB.Property.Columns.CODE + " = ?", new String[] {"8123"}, null);
        assertTrue(stored.moveToFirst());
        assertEquals("Harbour View", stored.getString(stored.getColumnIndexOrThrow(PropertyDB.Property.Columns.NAME.toString())));
        // A detail fetch records when and in which locale it was made: the stored copy is used for a day.
        assertEquals(LocalizationTools.getUsableLocale().toString(),
                stored.getString(stored.getColumnIndexOrThrow(PropertyDB.Property.Columns.LOCALIZATION.toString())));
        // Only checks that a retrieval time was recorded, not its value.
        assertTrue(stored.getLong(stored.getColumnIndexOrThrow(PropertyDB.Property.Columns.LAST_RETRIEVED.toString())) > 0);
        stored.close();

        // The same code is loaded again right away, well inside the day for which the stored copy
        // is used.
        PropertyRetrievalAgent.PropertyRetrievalResult again = load("8123");

        assertTrue(again.isSuccessful());
        assertEquals("8123", again.getQueryResult().getPropertyList().get(0).mId);
        // getRequestCount counts every request received during the test. A count of 1 therefore
        // shows that the second load made no network call.
        assertEquals(1, server.getRequestCount());
    }
}
