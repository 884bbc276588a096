package com.draneria.spg.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.TextView;

import com.draneria.TestServers;
import com.draneria.shared.model.SearchParameters;
import com.draneria.spg.R;
import com.draneria.spg.TestScreens;

import java.time.LocalDate;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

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

/** The find-and-book screen: a place and the stay's dates start a hotel search; an airport's code suggests it. */
@RunWith(RobolectricTestRunner.class)
public class FindAndBookActivityTest {
    private MockWebServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        // Spinners tell of a new selection at their next layout, as on a device, not from inside
        // setSelection (the form selects its rate preferences before it sets its dates).
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // The place field asks the back end for suggestions while the user types.
        server = TestServers.startApiServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setResponseCode(404).setBody("{}");
            }
        });
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("robolectric.useRealSpinnerSelection");
        server.shutdown();
    }

    @Test
    public void aPlaceAndDatesStartTheHotelSearch() {
        String arrival = LocalDate.now().plusDays(30).toString();
        String departure = LocalDate.now().plusDays(32).toString();
        SearchParameters stay = new SearchParameters();
        stay.setArrivalTerm(arrival);
        stay.setDepartureTerm(departure);
        stay.setNumAdultsTerm(2);
        stay.setNumRoomsTerm(1);
        FindAndBookActivity activity = Robolectric.buildActivity(FindAndBookActivity.class,
                new Intent(context, FindAndBookActivity.class).putExtra("search_parameters", stay)).setup().get();

        ((TextView) activity.findViewById(R.id.autocomplete)).setText("Austin");
        activity.findViewById(R.id.btn_find).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent search = shadowOf(activity).getNextStartedActivity();
        assertNotNull(search);
        assertEquals(SearchResultsActivity.class.getName(), search.getComponent().getClassName());
        SearchParameters sent = search.getParcelableExtra("search_parameters");
        assertEquals("Austin", sent.getDestinationTerm());
        assertEquals(arrival, sent.getArrivalTerm());
        assertEquals(departure, sent.getDepartureTerm());
        assertEquals(2, sent.getNumAdultsTerm());
    }

    @Test
    public void anAirportsCodeSuggestsTheAirportFromTheShippedDatabase() throws Exception {
        FindAndBookActivity activity = Robolectric.buildActivity(FindAndBookActivity.class).setup().get();
        AutoCompleteTextView place = (AutoCompleteTextView) activity.findViewById(R.id.autocomplete);

        // The user types an airport's code; Android filters the suggestions on a worker thread
        // (Robolectric would filter on the main thread, where the app refuses its network lookup).
        final AutoCompleteAdapter suggestions = (AutoCompleteAdapter) place.getAdapter();
        HandlerThread typing = new HandlerThread("typing");
        typing.start();
        final CountDownLatch filtered = new CountDownLatch(1);
        new Handler(typing.getLooper()).post(new Runnable() {
            @Override
            public void run() {
                suggestions.getFilter().filter("LHR", new Filter.FilterListener() {
                    @Override
                    public void onFilterComplete(int count) {
                        filtered.countDown();
                    }
                });
            }
        });
        assertTrue(filtered.await(30, TimeUnit.SECONDS));
        typing.quit();

        // The one airport of the shipped database whose code or name holds the text.
        assertEquals(1, suggestions.getCount());
        AutoCompleteAdapter.SearchItem airport = suggestions.getSearchItem(0);
        assertTrue(airport.isAirportType());
        assertEquals("LHR", airport.getCode());
        // Its row shows the code and the airport's name.
        android.view.View row = suggestions.getView(0, null, (android.view.ViewGroup) place.getParent());
        assertNotNull(TestScreens.find(row, "LHR"));
        String name = ((TextView) row.findViewById(R.id.tv_airport_name)).getText().toString();
        assertTrue(name, name.contains("Heathrow"));
    }

    @Test
    public void aSearchWithNoPlaceIsRefusedWithAnError() {
        FindAndBookActivity activity = Robolectric.buildActivity(FindAndBookActivity.class).setup().get();

        activity.findViewById(R.id.btn_find).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(activity.getFragmentManager().findFragmentByTag("error"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
