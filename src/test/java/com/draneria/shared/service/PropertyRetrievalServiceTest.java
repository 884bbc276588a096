/*
 * Runs PropertyRetrievalService against a local MockWebServer started through TestServers, with
 * DraneriaProvider registered as the application registers it. Each search creates the service
 * with Robolectric and calls onHandleIntent directly, so the work runs on the test thread. The
 * answer arrives through a ResultReceiver into answers, with the HTTP status under "search_error"
 * and the SearchResults under "search_data". The tests cover five cases: a code search that also
 * stores its hotels, a 503 that stores nothing, a repeat search served from the cache with status
 * 0, a name search whose detail request gets a body that is not JSON, and a forced search whose
 * guest rating is stored later.
 */
package com.draneria.shared.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.os.ResultReceiver;

import com.draneria.TestServers;
import com.draneria.shared.model.SearchParameters;
import com.draneria.shared.provider.DraneriaDBHelper.PropertyDB;
import com.draneria.shared.provider.DraneriaProvider;
import com.draneria.shared.provider.SharedProviderContract;

import java.util.ArrayList;

import okhttp3.mockwebserver.Dispatcher;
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
import org.robolectric.Shadows;

/** Property searches through the service, against a server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class PropertyRetrievalServiceTest {

    private static final String AUTHORITY = "com.draneria.spg.common.provider";
    /**
     * Two hotels, 1234 "Harbour View" and 5678 "Lakeside Lodge", both with status "A"; this body
     * answers the code searches.
     */
    private static final String HOTELS = "{\"propertySearchResponse\": {\"properties\": {\"property\": ["
            + "{\"hotelCode\": \"1234\", \"hotelName\": \"Harbour View\", \"city\": \"Austin\", \"propertyStatus\": \"A\"},"
            + "{\"hotelCode\": \"5678\", \"hotelName\": \"Lakeside Lodge\", \"city\": \"Austin\", \"propertyStatus\": \"A\"}]}}}";

    private MockWebServer server;
    private ContentResolver resolver;
    /**
     * Each result the service sends adds one Bundle here, so the tests count its entries to check
     * for exactly one answer per search; JUnit gives each test a new, empty list.
     */
    private final ArrayList<Bundle> answers = new ArrayList<Bundle>();

    @Before
    public void setUp() throws Exception {
        // What the application's registerProviders() does before the provider is used.
        SharedProviderContract.Tables.contentTable.setAuthority(AUTHORITY);
        DraneriaProvider.buildUriMatcher();
        Robolectric.setupContentProvider(DraneriaProvider.class, AUTHORITY);
        Context context = RuntimeEnvironment.getApplication();
        resolver = context.getContentResolver();
        // Only stored properties are cleared; the service's search cache is not, which is why the
        // cache test uses codes of its own.
        resolver.delete(PropertyDB.Property.sContentUri, null, null);

        // A new server is started for every test and shut down in tearDown.
        server = TestServers.startApiServer();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** Runs one search the way a screen starts it, and keeps what the service answers. */
    private void search(SearchParameters parameters) {
        // The service reads the parameters and the receiver from the "query_parameters" and
        // "result_receiver" extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PropertyRetrievalService.class);
        intent.putExtra("query_parameters", parameters);
        // With a null handler, onReceiveResult runs on whichever thread calls send.
        intent.putExtra("result_receiver", new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                answers.add(resultData);
            }
        });
        // create() runs the service's onCreate; onHandleIntent is then called directly, so the
        // search finishes before this method returns.
        PropertyRetrievalService service = Robolectric.buildService(PropertyRetrievalService.class, intent).create().get();
        service.onHandleIntent(intent);
    }

    /**
     * A SEARCH_CODES search with its codes as one comma-separated term, such as "1234,5678".
     */
    private static SearchParameters byCodes(String codes) {
        SearchParameters parameters = new SearchParameters(SearchParameters.SEARCH_CODES);
        parameters.setCodeTerm(codes);
        return parameters;
    }

    /**
     * Reads the stored name of a hotel through the provider, or null when no row has that code.
     */
    private String storedName(String hotelCode) {
        Cursor cursor = resolver.query(PropertyDB.Property.sContentUri, null,
                PropertyDB.Property.Columns.CODE + " = ?", new String[] {hotelCode}, null);
        try {
            return cursor.moveToFirst()
                    ? cursor.getString(cursor.getColumnIndexOrThrow(PropertyDB.Property.Columns.NAME.toString())) : null;
        } finally {
            cursor.close();
        }
    }

    @Test
    public void searchStoresTheHotelsAndHandsBackTheirCodes() throws Exception {
        server.enqueue(new MockResponse().setBody(HOTELS));

        // One search for both codes should send a single request to the hotelCodes search path.
        search(byCodes("1234,5678"));

        // takeRequest gives the first request the server recorded.
        RecordedRequest request = server.takeRequest();
        assertTrue(request.getPath(), request.getPath().startsWith("/property/search/hotelCodes?"));
        assertEquals(1, answers.size());
        assertEquals(200, answers.get(0).getInt("search_error"));
        SearchResults results = answers.get(0).getParcelable("search_data");
        // Results keep the server's order: 1234 first, then Lakeside Lodge.
        assertEquals(2, results.getCount());
        assertEquals("1234", results.get(0).getHotelCode());
        assertEquals("Lakeside Lodge", results.get(1).getHotelName());
        assertEquals("Harbour View", storedName("1234"));
        assertEquals("Lakeside Lodge", storedName("5678"));
    }

    @Test
    public void unavailableServerIsReportedAndNothingIsStored() {
        // Only a 503 is queued for this search.
        server.enqueue(new MockResponse().setResponseCode(503));

        search(byCodes("9999"));

        assertEquals(1, answers.size());
        assertEquals(503, answers.get(0).getInt("search_error"));
        // A failed search carries no results, and no row is written for the code it asked about.
        assertNull(answers.get(0).getParcelable("search_data"));
        assertNull(storedName("9999"));
    }

    @Test
    public void sameSearchSoonAfterIsAnsweredWithoutTheServer() {
        server.enqueue(new MockResponse().setBody(HOTELS));

        // Codes of their own, so that no other test's search is in the cache.
        search(byCodes("1234,5678,4444"));
        // The same codes again, while the server has no second response queued.
        search(byCodes("1234,5678,4444"));

        // One request in total means the second search never reached the server.
        assertEquals(1, server.getRequestCount());
        assertEquals(2, answers.size());
        // Status 0 marks an answer from the cache.
        assertEquals(0, answers.get(1).getInt("search_error"));
        SearchResults cached = answers.get(1).getParcelable("search_data");
        assertNotNull(cached);
        assertEquals(2, cached.getCount());
        assertFalse(cached.getHotelCodes().isEmpty());
    }

    @Test
    public void nameSearchWhoseDetailsAreNotJsonAnswersOnceWithItsHotels() {
        // The same two hotels as HOTELS, under the codes 2468 and 1357.
        final String hotels = HOTELS.replace("1234", "2468").replace("5678", "1357");
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The name search finds two hotels; the request for their details gets no JSON.
                return request.getPath().startsWith("/property/search/hotelCodes?")
                        ? new MockResponse().setBody("Service busy") : new MockResponse().setBody(hotels);
            }
        });
        SearchParameters parameters = new SearchParameters(SearchParameters.SEARCH_NAME);
        parameters.setHotelTerm("Lodge");
        // No hotel codes yet; the service looks the (empty) code term up among the stored hotels first.
        parameters.setCodeTerm("");

        search(parameters);

        // Two requests reach the server: the name search and the request for the found hotels'
        // details. Even though the details come back as "Service busy", the service sends one
        // answer with status 200 and both hotels.
        assertEquals(2, server.getRequestCount());
        assertEquals(1, answers.size());
        assertEquals(200, answers.get(0).getInt("search_error"));
        SearchResults results = answers.get(0).getParcelable("search_data");
        assertEquals(2, results.getCount());
    }

    @Test
    public void forcedSearchStoresTheGuestRatingThatTheReviewServiceGives() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The review service's path gets a rating of 4.5 with 12 reviews for 1234; every
                // other path gets HOTELS.
                if (request.getPath().startsWith("/thirdparty/bazaarvoice/products")) {
                    return new MockResponse().setBody("{\"bazaarvoiceProductsResponse\": {\"results\": {\"id\": \"1234\","
                            + " \"brand\": {\"id\": \"ST\", \"name\": \"Brand ST\"},"
                            + " \"reviewStatistics\": {\"averageOverallRating\": 4.5, \"totalReviewCount\": 12}}}}");
                }
                return new MockResponse().setBody(HOTELS);
            }
        });
        SearchParameters parameters = byCodes("1234");
        // A forced search skips the caches and asks for the guest ratings too.
        parameters.setBypassCache(true);

        search(parameters);

        // The rating is written after onHandleIntent returns, so it is polled. There are at most
        // 100 rounds, each idling the main looper, reading GUEST_RATING and sleeping 50 ms, for
        // roughly five seconds in all. The loop stops as soon as the rating is no longer 0.
        double rating = 0;
        for (int i = 0; i < 100 && rating == 0; i++) {
            // The rating agent answers on the main thread.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Cursor cursor = resolver.query(PropertyDB.Property.sContentUri, null,
                    PropertyDB.Property.Columns.CODE + " = ?", new String[] {"1234"}, null);
            // Hotel 1234 is stored by the search itself, so a row must exist from the first round
            // on.
            assertTrue(cursor.moveToFirst());
            rating = cursor.getDouble(cursor.getColumnIndexOrThrow(PropertyDB.Property.Columns.GUEST_RATING.toString()));
            cursor.close();
            Thread.sleep(50);
        }
        assertEquals(4.5, rating, 0.001);
        assertEquals(200, answers.get(0).getInt("search_error"));
    }
}
