package com.draneria.spg.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.draneria.TestServers;
import com.draneria.shared.model.SPGProperty;
import com.draneria.shared.model.SearchParameters;
import com.draneria.spg.R;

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
import org.robolectric.fakes.RoboMenuItem;

/** Searching hotels of a city for some dates: the results list, its sort order and the map. */
@RunWith(RobolectricTestRunner.class)
public class SearchResultsActivityTest {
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

    private static String hotel(String code, String name, String distance) {
        return "{\"hotelCode\":\"" + code + "\",\"hotelName\":\"" + name + "\",\"city\":\"Austin\","
                + "\"propertyStatus\":\"A\",\"brandCode\":\"ST\",\"latitude\":\"30.26\",\"longitude\":\"-97.74\","
                + "\"relativePosition\":{\"unitOfMeasureCode\":\"MI\",\"distance\":" + distance + "}}";
    }

    private SearchResultsActivity search(String city, int sortOrder, String... hotels) {
        StringBuilder body = new StringBuilder("{\"propertySearchResponse\":{\"properties\":{\"property\":[");
        for (int i = 0; i < hotels.length; i++) {
            body.append(i == 0 ? "" : ",").append(hotels[i]);
        }
        final String answer = body.append("]}}}").toString();
        // The search gets the hotels; the guest ratings asked for after it, none.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return request.getPath().startsWith("/property/search/")
                        ? new MockResponse().setBody(answer) : new MockResponse().setResponseCode(404).setBody("{}");
            }
        });
        SearchParameters parameters = new SearchParameters(SearchParameters.SEARCH_CITY);
        parameters.setCityTerm(city);
        parameters.setArrivalTerm("2027-03-01");
        parameters.setDepartureTerm("2027-03-03");
        parameters.setNumAdultsTerm(2);
        parameters.setNumRoomsTerm(1);
        Intent intent = SearchResultsActivity.createIntent(context, parameters, SearchResultsFragment.MODE_SEARCH, sortOrder);
        return Robolectric.buildActivity(SearchResultsActivity.class, intent).setup().get();
    }

    /** The hotel names the results list shows, in order, once it has the number asked for. */
    private static String[] shownHotels(SearchResultsActivity activity, int count) throws InterruptedException {
        ListView list = (ListView) activity.findViewById(R.id.list_search_results);
        ListAdapter rows = null;
        for (int i = 0; i < 200 && (rows == null || rows.getCount() < count); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            ListAdapter adapter = list.getAdapter();
            rows = adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
            Thread.sleep(50);
        }
        String[] names = new String[rows == null ? 0 : rows.getCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = ((SPGProperty) rows.getItem(i)).getName();
        }
        return names;
    }

    @Test
    public void aCitySearchListsItsHotelsAndShowsThemOnTheMap() throws Exception {
        SearchResultsActivity activity = search("Austin", 0,
                hotel("1234", "Harbour View", "1.5"), hotel("5678", "Lakeside Lodge", "2.5"));

        String[] names = shownHotels(activity, 2);
        assertEquals(2, names.length);
        assertTrue(java.util.Arrays.asList(names).contains("Harbour View"));
        assertTrue(java.util.Arrays.asList(names).contains("Lakeside Lodge"));
        RecordedRequest request = server.takeRequest();
        assertTrue(request.getPath(), request.getPath().startsWith("/property/search/location?"));
        assertTrue(request.getPath(), request.getPath().contains("city=Austin"));
        assertTrue(request.getPath(), request.getPath().contains("arrivalDate=2027-03-01"));

        // The map button of the results opens the map with the same hotels, one marker each.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_map_view));
        Intent map = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchResultsMapActivity.class.getName(), map.getComponent().getClassName());
        SearchResultsMapActivity mapActivity = Robolectric.buildActivity(SearchResultsMapActivity.class, map).setup().get();
        for (int i = 0; i < 200 && mapActivity.propertyMarkers.size() < 2; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(2, mapActivity.propertyMarkers.size());
    }

    @Test
    public void sortedByProximityTheNearestComesFirstAndAnUnknownDistanceLast() throws Exception {
        // Sort order 3 is proximity.
        SearchResultsActivity activity = search("Dallas", 3,
                hotel("2001", "Far Inn", "9.0"), hotel("2002", "Unknown Inn", "0"), hotel("2003", "Near Inn", "0.4"));

        String[] names = shownHotels(activity, 3);

        assertEquals("Near Inn", names[0]);
        assertEquals("Far Inn", names[1]);
        assertEquals("Unknown Inn", names[2]);
    }
}
