package com.pelridor.mrt.features.book_stay.search_results.amenities_filter.view;

import static com.pelridor.mrt.features.FeatureTestSupport.onScreen;
import static com.pelridor.mrt.features.FeatureTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.location.Location;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.draneria.spg.R;
import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.target.TargetFeatureFlags;
import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.features.FeatureTestSupport;
import com.pelridor.mrt.features.book_stay.BookingObject;
import com.pelridor.mrt.features.book_stay.TestBackend;
import com.pelridor.mrt.features.book_stay.location_and_calendar.view.LocationCalendarParentFragment;
import com.pelridor.mrt.features.book_stay.search_results.parent.view.SearchResultsParentFragment;
import com.pelridor.mrt.ui.common.navigation.NavigationItemList;
import com.pelridor.mrt.ui.home.HomeActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The search results' amenities filter, switched on in the debug options: its eight amenities are listed, a
 * checked one is named above them until Clear, Show hotels lists only the hotels that have all those checked,
 * and Cancel goes back to the results.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2000dp")
public class AmenitiesFilterFragmentTest {

    private TestBackend backend;

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    /** The texts that the screen shows. */
    private static List<String> texts(View view, List<String> out) {
        if (view.isShown() && view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    /**
     * Signs the member in and shows, in the home screen, the results of a two-night search near Boston in thirty
     * days as the booking section's place and dates screen shows them (the hotels come from the backend).
     */
    public static HomeActivity showResults(TestBackend backend) throws Exception {
        AuthTokenStore session = FeatureTestSupport.tokens();
        session.setAccessToken("token-1");
        session.setCustomerId("c-1");
        backend.answer("GET /v2/consumers/c-1", 200, "{\"id\":\"c-1\",\"consumers.rewards\":{\"number\":\"123456789\"}}");
        BookingObject booking = new BookingObject(FeatureTestSupport.context());
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_YEAR, 30);
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.DAY_OF_YEAR, 2);
        booking.setStartDate(start);
        booking.setEndDate(end);
        Location here = new Location("test");
        here.setLatitude(42.36);
        here.setLongitude(-71.06);
        booking.setLocation(here);

        // the member has seen the notice that this device has no Google Play services (it would cover Show hotels)
        AppUtils.setPrefBoolean(FeatureTestSupport.context(), "opt_in_notification1", true);
        final HomeActivity home = FeatureTestSupport.host(HomeActivity.class);
        // the booking section's place field opens the place and dates screen, whose search shows the results so
        FeatureTestSupport.waitUntil("the place field shown", () -> onScreen(home.findViewById(R.id.location_search_location_layout)));
        tap(home.findViewById(R.id.location_search_location_layout));
        final NavigationItemList menu = home.getNavigationButton().getAdapter();
        final Fragment[] search = new Fragment[1];
        FeatureTestSupport.waitUntil("the place and dates screen", () -> {
            FeatureTestSupport.settle();
            search[0] = home.getSupportFragmentManager().findFragmentByTag(menu.getCurrentItem().getTag())
                    .getChildFragmentManager().findFragmentById(R.id.fragment_content_layout);
            return search[0] instanceof LocationCalendarParentFragment;
        });
        search[0].getFragmentManager().beginTransaction()
                .replace(R.id.fragment_content_layout, SearchResultsParentFragment.newInstance(booking, null))
                .addToBackStack(SearchResultsParentFragment.class.getSimpleName()).commit();
        return home;
    }

    @Test
    public void theAmenitiesCheckedNarrowTheResultsToTheHotelsThatHaveThemAll() throws Exception {
        backend = new TestBackend();
        // four hotels: the first and last with a pool and a spa, the second a spa, the third a pool; their
        // amenities come only when the search's include names them
        String[][] hotels = {{"HOTA", "pool", "spa"}, {"HOTB", "spa"}, {"HOTC", "pool"}, {"HOTD", "spa", "pool"}};
        backend.answer("POST /v2/queries/lowest-available-rates", request -> {
            StringBuilder rates = new StringBuilder();
            StringBuilder names = new StringBuilder();
            StringBuilder facets = new StringBuilder();
            for (String[] hotel : hotels) {
                String id = hotel[0];
                rates.append(rates.length() > 0 ? "," : "").append("{\"links\":[{\"id\":\"" + id + "\"}],\"rates\":[]}");
                names.append(names.length() > 0 ? "," : "").append("{\"id\":\"" + id + ".basic-information\",\"name\":\"Hotel "
                        + id + "\",\"links\":[{\"id\":\"" + id + "\"}]}");
                StringBuilder codes = new StringBuilder();
                for (int i = 1; i < hotel.length; i++) {
                    codes.append(i > 1 ? "," : "").append("{\"dimension\":{\"code\":\"" + hotel[i] + "\"}}");
                }
                facets.append(facets.length() > 0 ? "," : "").append("{\"id\":\"" + id + ".matching-search-facets\",\"searchFacets\":["
                        + codes + "]}");
            }
            boolean facetsAsked = Arrays.asList(String.valueOf(request.getRequestUrl().queryParameter("include")).split(","))
                    .contains("properties.matching-search-facets");
            return "{\"total\":4,\"request\":" + request.getBody().clone().readUtf8() + ",\"lowestAvailableRates\":[" + rates
                    + "],\"properties.basic-information\":[" + names + "],\"properties.contact-information\":[]"
                    + (facetsAsked ? ",\"properties.matching-search-facets\":[" + facets + "]" : "") + "}";
        });
        // the launch has refreshed the feature flags, and the debug options have switched the amenity filter on
        TargetFeatureFlags flags = MainApplication.getInstance().getFeatureFlagManager();
        flags.refresh();
        FeatureTestSupport.waitUntil("the flags", () -> flags.isFlagEnabled("MRT_Android_SPG_Migration_Complete_PROD"));
        flags.setDebugOverride("MRT_ANDROID_LAR_FILTER_AMENITIES_PROD", "enabled");
        final HomeActivity home = showResults(backend);
        final View screen = home.getWindow().getDecorView();
        FeatureTestSupport.waitUntil("the hotels found", () -> {
            // the results screen searches once its entry has settled: the clock moves on a second at a time
            FeatureTestSupport.settle();
            return texts(screen, new ArrayList<>()).contains("Hotel HOTB") && onScreen(home.findViewById(R.id.relative_layout_amenities_filter));
        });

        tap(home.findViewById(R.id.relative_layout_amenities_filter));
        final String pool = home.getString(R.string.POOL_AMENITY_FILTER_LABEL);
        FeatureTestSupport.waitUntil("the eight amenities", () -> {
            RecyclerView list = home.findViewById(R.id.amenities_filter_recycler_view);
            return list != null && list.isShown() && list.getChildCount() == 8 && list.getChildAt(7).getHeight() > 0
                    && texts(list, new ArrayList<>()).contains(pool);
        });
        RecyclerView amenities = home.findViewById(R.id.amenities_filter_recycler_view);
        // each choice reads its amenity in plain words
        List<String> names = new ArrayList<>();
        for (int i = 0; i < amenities.getChildCount(); i++) {
            names.add(((TextView) amenities.getChildAt(i).findViewById(R.id.amenity_name_text)).getText().toString());
        }
        assertEquals(Arrays.asList("Pet friendly", "Pool", "Fitness", "Breakfast", "Airport shuttle", "Kitchen", "Restaurant", "Spa"),
                names);
        // the second amenity is the pool: checked, it is named above the list until Clear
        assertEquals("Select", ((CheckBox) amenities.getChildAt(1).findViewById(R.id.amenity_checkbox)).getText().toString());
        tap(amenities.getChildAt(1).findViewById(R.id.amenity_checkbox));
        FeatureTestSupport.waitUntil("the pool named", () -> onScreen(home.findViewById(R.id.clear_amenities_filters)));
        assertEquals(pool, ((TextView) home.findViewById(R.id.applied_amenities_filter)).getText().toString());
        tap(home.findViewById(R.id.clear_amenities_filters));
        FeatureTestSupport.waitUntil("the filter cleared", () -> !home.findViewById(R.id.applied_amenities_filter).isShown()
                && onScreen(amenities.getChildAt(1)) && !((CheckBox) amenities.getChildAt(1).findViewById(R.id.amenity_checkbox)).isChecked());

        // the pool and the last amenity, the spa
        tap(amenities.getChildAt(1).findViewById(R.id.amenity_checkbox));
        FeatureTestSupport.waitUntil("the pool named", () -> onScreen(home.findViewById(R.id.clear_amenities_filters)));
        tap(amenities.getChildAt(7).findViewById(R.id.amenity_checkbox));
        FeatureTestSupport.waitUntil("the spa checked", () -> ((CheckBox) amenities.getChildAt(7).findViewById(R.id.amenity_checkbox)).isChecked());
        assertEquals("See results", ((TextView) home.findViewById(R.id.show_hotels_btn)).getText().toString());
        tap(home.findViewById(R.id.show_hotels_btn));
        FeatureTestSupport.waitUntil("the hotels with a pool and a spa", () -> {
            List<String> shown = texts(screen, new ArrayList<>());
            return shown.contains("Hotel HOTA") && shown.contains("Hotel HOTD");
        });
        List<String> shown = texts(screen, new ArrayList<>());
        assertFalse(shown.toString(), shown.contains("Hotel HOTB") || shown.contains("Hotel HOTC"));

        // Cancel leaves the filter as it was
        tap(home.findViewById(R.id.relative_layout_amenities_filter));
        FeatureTestSupport.waitUntil("the filter again", () -> onScreen(home.findViewById(R.id.search_amenities_cancel_button)));
        tap(home.findViewById(R.id.search_amenities_cancel_button));
        FeatureTestSupport.waitUntil("the results again", () -> home.findViewById(R.id.amenities_filter_recycler_view) == null
                && texts(screen, new ArrayList<>()).contains("Hotel HOTD"));
        shown = texts(screen, new ArrayList<>());
        assertFalse(shown.toString(), shown.contains("Hotel HOTB") || shown.contains("Hotel HOTC"));
    }
}
