/*
 * Tests of the search results presenter, run as a BrandSearchPresenter against a stub backend.
 * setUp gives it a view stub that runs tasks at once and records a copy of every list sent to
 * updateResult. The booking starts 30 days ahead for two nights at a fixed point and sorts by
 * +price. The backend answers lowest-available-rates with three hotels and adds the amenity facets
 * only when include names them; String.valueOf turns a missing include into the text null, which
 * names none. Each test starts a search with onScrolled, delivers responses through the listener
 * until a list is shown, then checks its order, its filtering or the map pins.
 */
package com.pelridor.mrt.features.book_stay.search_results.parent.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.location.Location;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.async.Task;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.persistence.offline_property_mgmt.PropertyInfoManager;
import com.pelridor.mrt.features.book_stay.BookingObject;
import com.pelridor.mrt.features.book_stay.TestBackend;
import com.pelridor.mrt.core.network.services.common.models.PropertyBasicInformation;
import com.pelridor.mrt.features.book_stay.search_results.list.view.list_view_adapter.SearchResultsBaseItem;
import com.pelridor.mrt.features.book_stay.search_results.map.SearchResultsMapContract;
import com.pelridor.mrt.features.book_stay.search_results.map.presenter.SearchResultsMapPresenter;
import com.pelridor.mrt.features.book_stay.search_results.parent.SearchResultsParentContract;

import java.text.SimpleDateFormat;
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

/** The search results: lowest rates near the chosen place, in the chosen order, and filtered by amenity. */
@RunWith(RobolectricTestRunner.class)
public class SearchResultsParentPresenterTest {

    private TestBackend backend;
    /**
     * One entry per updateResult call, each a copy taken at the time of the call.
     */
    private final List<List<?>> shown = new ArrayList<>();
    private SearchResultsParentPresenter presenter;
    private NetworkResponseListener listener;
    private BookingObject booking;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        backend = new TestBackend();
        // The view stub dispatches on method name: processTask runs the task inline on the test
        // thread, and every other call is ignored.
        SearchResultsParentContract.View view = TestBackend.view(SearchResultsParentContract.View.class, (method, args) -> {
            if (method.equals("processTask")) {
                ((Task) args[0]).run();
            } else if (method.equals("updateResult")) {
                shown.add(new ArrayList<>((List<?>) args[0]));
            }
        });
        booking = new BookingObject(context);
        // The dates count from today, so the stay is always 30 days ahead and two nights long
        // whenever the test runs.
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_YEAR, 30);
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.DAY_OF_YEAR, 2);
        booking.setStartDate(start);
        booking.setEndDate(end);
        // These coordinates must appear in the query body, as the first test checks.
        Location here = new Location("test");
        here.setLatitude(42.36);
        here.setLongitude(-71.06);
        booking.setLocation(here);
        booking.setSortParameter("+price");
        // The lambda reads presenter only when a response is delivered, which happens after
        // presenter is assigned below.
        listener = TestBackend.listener("SearchResults", response -> presenter.handleNetworkResponse(response));
        SimpleDateFormat format = new SimpleDateFormat("MMM d", Locale.US);
        // The same MMM d format is passed twice, followed by a yyyy-MM-dd format, an EEE format
        // and the separator " - ".
        presenter = new BrandSearchPresenter(view, listener, booking, CacheManager.getInstance(context),
                format, format, new SimpleDateFormat("yyyy-MM-dd", Locale.US), new SimpleDateFormat("EEE", Locale.US),
                " - ", new PropertyInfoManager(context), "c-1", "en-US", "USD",
                MainApplication.getInstance().getFeatureFlagManager());
        // three hotels: 120 a night, no rate, 95 a night; the first and last have a pool, which the answer
        // names only when the search's include asks for the hotels' amenities
        backend.answer("POST /v2/queries/lowest-available-rates", request -> "{\"total\":3,\"request\":"
                + request.getBody().clone().readUtf8() + ",\"lowestAvailableRates\":["
                + rate("HOTA", 12000) + "," + rate("HOTB", null) + "," + rate("HOTC", 9500) + "],"
                + "\"properties.basic-information\":[" + basic("HOTA") + "," + basic("HOTB") + "," + basic("HOTC") + "],"
                + "\"properties.contact-information\":[]"
                + (Arrays.asList(String.valueOf(request.getRequestUrl().queryParameter("include")).split(","))
                        .contains("properties.matching-search-facets")
                        ? ",\"properties.matching-search-facets\":[" + facets("HOTA", "pool", "spa") + "," + facets("HOTB", "spa")
                        + "," + facets("HOTC", "POOL") + "]" : "") + "}");
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    /**
     * Amounts are in minor units with two decimal places, so 12000 is 120.00 USD; a null amount
     * leaves rateAmounts empty, which makes the hotel unpriced.
     */
    private static String rate(String code, Integer amount) {
        String amounts = amount == null ? "" : "{\"rateMode\":{\"code\":\"lowest-average-nightly-rate\"},"
                + "\"amount\":{\"originValue\":" + amount + ",\"originValueDecimalPoint\":2,\"originCurrency\":\"USD\"}}";
        return "{\"links\":[{\"id\":\"" + code + "\"}],\"rates\":[{\"rateAmounts\":[" + amounts + "]}]}";
    }

    /**
     * The latitude is 42. followed by the letter after HOT counted from A as 1: HOTA gives 42.1
     * and HOTC gives 'C' - 'A' + 1 = 3, that is 42.3.
     */
    private static String basic(String code) {
        return "{\"id\":\"" + code + ".basic-information\",\"name\":\"Hotel " + code + "\",\"links\":[{\"id\":\"" + code + "\"}],"
                + "\"latitude\":42." + (code.charAt(3) - 'A' + 1) + ",\"longitude\":-71.0}";
    }

    /**
     * HOTC's facet is the upper-case POOL, yet the filter test expects HOTC to be kept under pool,
     * so that test requires a match that ignores case.
     */
    private static String facets(String code, String... dimensions) {
        StringBuilder list = new StringBuilder();
        for (String dimension : dimensions) {
            list.append(list.length() == 0 ? "" : ",").append("{\"dimension\":{\"code\":\"").append(dimension).append("\"}}");
        }
        return "{\"id\":\"" + code + ".matching-search-facets\",\"searchFacets\":[" + list + "]}";
    }

    /**
     * Each shown item is cast to SearchResultsBaseItem; an item of any other type throws
     * ClassCastException.
     */
    private static List<String> ids(List<?> items) {
        List<String> ids = new ArrayList<>();
        for (Object item : items) {
            ids.add(((SearchResultsBaseItem) item).getId());
        }
        return ids;
    }

    @Test
    public void ratesNearTheChosenPlaceAreListedCheapestFirstWithUnpricedHotelsLast() throws Exception {
        // The scroll starts the search, and deliverUntil feeds backend responses to the listener
        // until a list reaches the view.
        presenter.onScrolled(0, 20);
        backend.deliverUntil(listener, () -> !shown.isEmpty());

        String query = backend.seen("POST /v2/queries/lowest-available-rates").get(0).getPath();
        assertTrue(query, query.contains("price"));
        String body = backend.seen("POST /v2/queries/lowest-available-rates").get(0).getBody().readUtf8();
        assertTrue(body, body.contains("42.36") && body.contains("-71.06"));
        // HOTC at 95 comes before HOTA at 120, and HOTB, which has no rate, comes last.
        assertEquals(Arrays.asList("HOTC", "HOTA", "HOTB"), ids(shown.get(0)));
    }

    @Test
    public void anAmenityFilterKeepsOnlyTheHotelsThatHaveIt() throws Exception {
        // the debug options have switched the amenity filter on
        MainApplication.getInstance().getFeatureFlagManager().setDebugOverride("MRT_ANDROID_LAR_FILTER_AMENITIES_PROD", "enabled");
        // HOTA (pool) and HOTC (POOL) have the facet, while HOTB has only spa.
        presenter.setBrands(new ArrayList<>(Arrays.asList("pool")));

        presenter.onScrolled(0, 20);
        backend.deliverUntil(listener, () -> !shown.isEmpty());

        // HOTB is dropped, and the two hotels that remain keep the price order, 95 before 120.
        assertEquals(Arrays.asList("HOTC", "HOTA"), ids(shown.get(0)));
    }

    @Test
    public void theListedHotelsArePinnedOnTheMapCentredOnTheFirst() throws Exception {
        presenter.onScrolled(0, 20);
        backend.deliverUntil(listener, () -> !shown.isEmpty());

        // The map stub records the arguments of each method by name; put overwrites them, so only
        // the last call of each method is kept.
        final Map<String, Object[]> mapCalls = new HashMap<>();
        SearchResultsMapPresenter map = new SearchResultsMapPresenter(
                TestBackend.view(SearchResultsMapContract.MapView.class, mapCalls::put), booking);
        map.setSearchResults((List<SearchResultsBaseItem>) shown.get(0));

        List<String> pinned = new ArrayList<>();
        // The markers come in the order of the shown list, and the unpriced HOTB is pinned as
        // well.
        for (Object info : (List<?>) mapCalls.get("updateMapMarkers")[0]) {
            pinned.add(((PropertyBasicInformation) info).getName());
        }
        assertEquals(Arrays.asList("Hotel HOTC", "Hotel HOTA", "Hotel HOTB"), pinned);
        // 42.3 is HOTC's latitude from basic(), so the map centres on the first listed hotel.
        assertEquals(42.3, (Double) mapCalls.get("updateMapLocation")[0], 1e-9);
    }
}
