package com.draneria.spg.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.draneria.TestServers;
import com.draneria.shared.model.SearchParameters;
import com.draneria.spg.R;

import java.time.LocalDate;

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

/** The find-and-book screen: a place and the stay's dates start a hotel search. */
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
    public void aSearchWithNoPlaceIsRefusedWithAnError() {
        FindAndBookActivity activity = Robolectric.buildActivity(FindAndBookActivity.class).setup().get();

        activity.findViewById(R.id.btn_find).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(activity.getFragmentManager().findFragmentByTag("error"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
