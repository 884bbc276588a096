/*
 * Drives the location and calendar presenter through a proxy screen and the test back end. Typed
 * text becomes a suggestions request, the reply comes back through the response queue, and the
 * chosen place and dates fill the booking object that search passes to the screen. Each screen
 * call is stored in a map by method name, so assertions read what the presenter last told the
 * screen. A separate test groups a parsed property list into regions with the brand hotel task.
 */
package com.pelridor.mrt.features.book_stay.location_and_calendar.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.draneria.spg.R;
import com.google.gson.Gson;
import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.services.search_results.properties_by_lat_lng.response.PropertiesByLatLngResponse;
import com.pelridor.mrt.core.persistence.offline_property_mgmt.PropertyInfoManager;
import com.pelridor.mrt.features.book_stay.BookingObject;
import com.pelridor.mrt.features.book_stay.TestBackend;
import com.pelridor.mrt.features.book_stay.location_and_calendar.LocationCalendarContract;
import com.pelridor.mrt.features.book_stay.location_and_calendar.calendar.presenter.DatePresenter;
import com.pelridor.mrt.features.book_stay.location_and_calendar.select_property.view.SelectPropertyBaseItem;
import com.pelridor.mrt.features.book_stay.location_and_calendar.select_property.view.SelectPropertyPropertyItem;
import com.pelridor.mrt.features.book_stay.location_and_calendar.view.search_items.AutoSuggestionContinentItem;
import com.pelridor.mrt.features.book_stay.location_and_calendar.view.search_items.AutoSuggestionResultItem;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Choosing a place from the suggestions as one types, then the dates, then searching; the brand's hotels listed by region. */
@RunWith(RobolectricTestRunner.class)
public class LocationCalendarPresenterTest {

    private TestBackend backend;
    /**
     * Holds screen calls by method name; put replaces earlier arguments, so each entry holds only
     * the last call of that name.
     */
    private final Map<String, Object[]> calls = new HashMap<>();
    private BookingObject booking;
    private LocationCalendarPresenter presenter;
    /**
     * Runs under the tag LocationCalendar; the back end reads queued responses for this tag, and
     * the handler forwards them to the presenter.
     */
    private NetworkResponseListener listener;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Builds the back end before the presenter, because its constructor points every service
        // endpoint at the mock server.
        backend = new TestBackend();
        LocationCalendarContract.LocationCalendarScreen view =
                TestBackend.view(LocationCalendarContract.LocationCalendarScreen.class, calls::put);
        booking = new BookingObject(context);
        // The lambda reads the presenter field only when a response arrives, so it can be built
        // before that field is assigned on the next statement.
        listener = TestBackend.listener("LocationCalendar", response -> presenter.handleNetworkResponse(response));
        presenter = new LocationCalendarPresenter(view, listener, CacheManager.getInstance(context), booking,
                LocationCalendarMode.LOCATION, null, "Nearby", "Saved", "Recent",
                new SimpleDateFormat("MMM d", Locale.US), new SimpleDateFormat("MMM d, yyyy", Locale.US), " - ",
                "rate_type", new PropertyInfoManager(context), MainApplication.getInstance().getFeatureFlagManager());
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    @Test
    public void aSuggestedCityAndTwoNightsMakeTheSearch() throws Exception {
        // Answers with one city suggestion that has coordinates; later assertions compare against
        // the name Boston and latitude 42.36.
        backend.answer("POST /v2/queries/suggestions", 200, "{\"suggestions\":[{\"type\":{\"code\":\"city\"},"
                + "\"suggestion\":{\"name\":\"Boston\"},\"location\":{\"city\":\"Boston\",\"latitude\":42.36,\"longitude\":-71.06}}]}");

        presenter.onLocationTextChanged("Bost", "Where");
        // Advances the main looper's clock by 400 ms so that any task the typing posted with a
        // delay up to then runs before responses are awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // Waits up to thirty seconds for one response under this listener's tag to be read from
        // the response queue and handed to the presenter.
        backend.deliver(listener, 1);

        String query = backend.seen("POST /v2/queries/suggestions").get(0).getBody().readUtf8();
        assertTrue(query, query.contains("Bost"));
        AutoSuggestionResultItem suggestion = null;
        // The first argument of showLocationsList is the item list; the last
        // AutoSuggestionResultItem found in it is kept.
        for (Object item : (List<?>) calls.get("showLocationsList")[0]) {
            if (item instanceof AutoSuggestionResultItem) {
                suggestion = (AutoSuggestionResultItem) item;
            }
        }
        assertNotNull(suggestion);

        presenter.showLocationItem(suggestion);
        assertEquals("Boston", calls.get("showLocationSelected")[0]);
        // Choosing a place alone must not start a search; only search() below does that.
        assertFalse(calls.containsKey("searchALocation"));

        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_YEAR, 30);
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.DAY_OF_YEAR, 2);
        presenter.showCalendarDates(start, end, false);
        // Dates 30 and 32 days ahead give 2 nights, which is the first argument passed for the
        // button text.
        assertEquals(2, calls.get("updateButtonTextWithDates")[0]);

        presenter.search();
        assertSame(booking, calls.get("searchALocation")[0]);
        assertEquals("Boston", booking.getLocationString());
        assertEquals(Double.valueOf(42.36), booking.getAutoSuggestionsResult().getLocation().getLatitude());
        // assertSame checks that the booking holds the very Calendar passed in, not an equal one.
        assertSame(start, booking.getStartDate());
        assertTrue(calls.containsKey("addRecentSearchObjectToPrefs"));
    }

    @Test
    public void aCheckInOnlyChoiceOnTheCalendarSearchesOneNight() {
        // No suggestion is chosen in this test; the booking holds only a bare Location.
        android.location.Location here = new android.location.Location("test");
        booking.setLocation(here);
        final boolean[] sameDay = new boolean[1];
        // Keeps the callback's third argument so the test can see whether the calendar reported
        // check-in and check-out as the same day.
        DatePresenter calendar = new DatePresenter((min, max, same) -> sameDay[0] = same, booking, false);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, 10);

        // Check-in and check-out fall on the same day, ten days ahead; the clone makes the two
        // arguments separate objects.
        calendar.updateDates(day, (Calendar) day.clone());
        presenter.showCalendarDates(calendar.getEarliestDay(), calendar.getLatestDay(), false);
        presenter.search();

        assertTrue(sameDay[0]);
        assertTrue(booking.isOnlyCheckInDateSelected());
        // A same-day choice counts as 1 night, and the end date moves to the next day; only the
        // day of year is compared, and both sides are computed the same way.
        assertEquals(1, calls.get("updateButtonTextWithDates")[0]);
        Calendar nextDay = (Calendar) day.clone();
        nextDay.add(Calendar.DAY_OF_YEAR, 1);
        assertEquals(nextDay.get(Calendar.DAY_OF_YEAR), booking.getEndDate().get(Calendar.DAY_OF_YEAR));
        assertSame(booking, calls.get("searchALocation")[0]);
    }

    @Test
    public void aPlaceNameInChineseIsLookedUpFromOneCharacter() throws Exception {
        backend.answer("POST /v2/queries/suggestions", 200, "{\"suggestions\":[]}");

        // Types Bo, then one Chinese character, each followed by 400 ms. The test expects exactly
        // one suggestions request, and it carries the character. So the two-letter text sent
        // nothing, while the single character did.
        presenter.onLocationTextChanged("Bo", "Where");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        presenter.onLocationTextChanged("\u4eac", "Where");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        backend.deliver(listener, 1);

        assertEquals(1, backend.seen("POST /v2/queries/suggestions").size());
        assertTrue(backend.seen("POST /v2/queries/suggestions").get(0).getBody().readUtf8().contains("\u4eac"));
    }

    /** One hotel of the brand's list: its basic information and its address in the given country. */
    private static String[] hotel(String code, String name, String country, String countryName) {
        // Returns two JSON objects. The first is basic information, whose id is the code plus
        // .basic-information and whose link id is the code. The second is contact information,
        // whose city and country description are both countryName.
        return new String[]{"{\"id\":\"" + code + ".basic-information\",\"name\":\"" + name + "\",\"links\":[{\"id\":\"" + code + "\"}]}",
                "{\"id\":\"" + code + ".contact-information\",\"addresses\":{\"city\":\"" + countryName
                        + "\",\"country\":{\"code\":\"" + country + "\",\"description\":\"" + countryName + "\"}}}"};
    }

    @Test
    public void theBrandsHotelsInMacauAndMoroccoAreListedUnderAsiaPacificAndTheMiddleEastAndAfrica() {
        String[] macau = hotel("MFMRZ", "Macau Hotel", "MO", "Macau");
        String[] morocco = hotel("RAKRZ", "Rabat Hotel", "MA", "Morocco");
        // The two halves of each hotel go into separate arrays, in the same order as the
        // properties list.
        PropertiesByLatLngResponse response = new Gson().fromJson("{\"properties\":[{\"id\":\"MFMRZ\"},{\"id\":\"RAKRZ\"}],"
                + "\"properties.basic-information\":[" + macau[0] + "," + morocco[0] + "],"
                + "\"properties.contact-information\":[" + macau[1] + "," + morocco[1] + "]}", PropertiesByLatLngResponse.class);

        Map<Integer, List<String>> regions = new HashMap<>();
        for (AutoSuggestionContinentItem region : new RitzCarltonHotelListTask(null).performOperation(response)) {
            List<String> hotels = new ArrayList<>();
            for (SelectPropertyBaseItem item : region.getHotels()) {
                if (item instanceof SelectPropertyPropertyItem) {
                    hotels.add(((SelectPropertyPropertyItem) item).getPropertyName());
                }
            }
            // Regions are keyed by their title resource, so a later region with the same title
            // would replace an earlier one in this map.
            regions.put(region.getTitleResId(), hotels);
        }

        // MO is expected under Asia Pacific and MA under Middle East and Africa, each region
        // holding only its one hotel.
        assertEquals(Arrays.asList("Macau Hotel"), regions.get(R.string.autosuggestion_rc_continent_asiapacific));
        assertEquals(Arrays.asList("Rabat Hotel"), regions.get(R.string.autosuggestion_rc_continent_middleeast_africa));
    }
}
