package com.draneria.spg.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.draneria.TestServers;
import com.draneria.shared.model.SPGProperty;
import com.draneria.shared.model.SearchParameters;
import com.draneria.shared.provider.RatePreferenceProvider;
import com.draneria.spg.R;
import com.draneria.spg.ShadowLaterAsyncQueryHandler;
import com.draneria.spg.TestScreens;
import com.draneria.spg.explore.activity.HotelDirectoryActivity;
import com.draneria.spg.misc.SupportContactManager;
import com.pelridor.mrt.features.FeatureTestSupport;
import com.draneria.spg.explore.activity.ExploreResultsPagerActivity;
import com.draneria.spg.property.HotelOverviewActivity;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.util.ReflectionHelpers;

/** Searching hotels of a city for some dates: the results list, its prices and ratings, its sort order, the map and the tiles. */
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
        // The support contact manager and the screens' last fix outlive this test's application (one process runs every
        // test): the next start listens for locations on its own phone and knows no fix yet, as a new process does.
        ReflectionHelpers.setField(SupportContactManager.getInstance(), "mLocationManager", null);
        ReflectionHelpers.setStaticField(com.torlator.BRBaseActivity.class, "lastLocation", null);
    }

    private static String hotel(String code, String name, String distance) {
        return "{\"hotelCode\":\"" + code + "\",\"hotelName\":\"" + name + "\",\"city\":\"Austin\","
                + "\"propertyStatus\":\"A\",\"brandCode\":\"ST\",\"latitude\":\"30.26\",\"longitude\":\"-97.74\","
                + "\"relativePosition\":{\"unitOfMeasureCode\":\"MI\",\"distance\":" + distance + "}}";
    }

    /** The hotel with its lowest standard rate. */
    private static String priced(String hotel, String amount) {
        return hotel.substring(0, hotel.length() - 1) + ",\"lowestPrices\":{\"lowestPrice\":[{\"requestedRatePref\":\"RC:DFRLM\","
                + "\"currencyCode\":\"USD\",\"amountBeforeTax\":" + amount + "}]}}";
    }

    /** As the search form makes them: the lowest standard rate asked for, two adults in one room. */
    private static SearchParameters stay(String city) {
        SearchParameters parameters = new SearchParameters();
        parameters.addSearchType(SearchParameters.SEARCH_CITY);
        parameters.setCityTerm(city);
        parameters.setDestinationTerm(city);
        parameters.setArrivalTerm("2027-03-01");
        parameters.setDepartureTerm("2027-03-03");
        parameters.setNumAdultsTerm(2);
        parameters.setNumRoomsTerm(1);
        return parameters;
    }

    private SearchResultsActivity search(String city, int sortOrder, String... hotels) {
        return search(stay(city), sortOrder, hotels);
    }

    private SearchResultsActivity search(SearchParameters parameters, int sortOrder, String... hotels) {
        StringBuilder body = new StringBuilder("{\"propertySearchResponse\":{\"properties\":{\"property\":[");
        for (int i = 0; i < hotels.length; i++) {
            body.append(i == 0 ? "" : ",").append(hotels[i]);
        }
        final String answer = body.append("]}}}").toString();
        // The search gets the hotels; the guest ratings asked for after it, one for hotel 1234 only; where the phone
        // is, and the customer care numbers of its country.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().startsWith("/thirdparty/bazaarvoice/products") && request.getPath().contains("propId=1234")) {
                    return new MockResponse().setBody("{\"bazaarvoiceProductsResponse\":{\"results\":{\"id\":\"1234\","
                            + "\"brand\":{\"id\":\"ST\",\"name\":\"Brand ST\"},\"reviewStatistics\":{\"averageOverallRating\":4.5,\"totalReviewCount\":12}}}}");
                }
                if (request.getRequestUrl().encodedPath().equals("/maps/api/geocode/json")) {
                    // Where the phone is: the country of the fix.
                    return new MockResponse().setBody("{\"results\":[{\"address_components\":[{\"long_name\":\"United States\","
                            + "\"short_name\":\"US\",\"types\":[\"country\",\"political\"]}]}],\"status\":\"OK\"}");
                }
                if (request.getPath().startsWith("/reference/ccc/supportNumbers?") && "US".equals(request.getRequestUrl().queryParameter("country"))) {
                    return new MockResponse().setBody("{\"custCareContactsResponse\":{\"contacts\":{\"contact\":[{\"type\":\"CUSTOMER_CARE\","
                            + "\"countryCode\":\"US\",\"phoneNumber\":\"1-800-555-0110\",\"isTollFree\":true,\"rank\":1}]}}}");
                }
                if (request.getPath().startsWith("/property/3001?")) {
                    // The hotel's overview refreshes its record.
                    return new MockResponse().setBody("{\"propertyContentResponse\":{\"properties\":{\"property\":[{"
                            + "\"hotelCode\":\"3001\",\"summary\":{\"propertyName\":\"Bay Inn\",\"propertyStatus\":\"A\"}}]}}}");
                }
                return request.getPath().startsWith("/property/search/")
                        ? new MockResponse().setBody(answer) : new MockResponse().setResponseCode(404).setBody("{}");
            }
        });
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

    /** Idles the main looper until the list shows the row of the hotel named and that row's view holds the text. */
    private static View shownRow(ListView list, String name, int id, String text) throws InterruptedException {
        String shown = null;
        for (int i = 0; i < 400; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            for (int c = 0; c < list.getChildCount(); c++) {
                View row = list.getChildAt(c);
                TextView title = (TextView) row.findViewById(R.id.txtTitle);
                if (title != null && title.getText().toString().contains(name)) {
                    shown = ((TextView) row.findViewById(id)).getText().toString();
                    if (shown.contains(text)) {
                        return row;
                    }
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError(name + " is shown with " + shown + ", not " + text);
    }

    @Test
    public void aPricedSearchShowsEachHotelsPriceAndItsRateOpensTheRooms() throws Exception {
        SearchResultsActivity activity = search("Boston", 0, priced(hotel("3001", "Bay Inn", "1.0"), "129"),
                priced(hotel("3002", "Pier Hotel", "2.0"), "189"));
        ListView list = (ListView) activity.findViewById(R.id.list_search_results);

        View row = shownRow(list, "Bay Inn", R.id.txtRatesValue, "129");
        // The rate reads in words: the rate asked for, and its price a night.
        assertEquals("Lowest standard rate from", ((TextView) row.findViewById(R.id.txtRatesLabel)).getText().toString().trim());
        assertEquals("129 USD per night", ((TextView) row.findViewById(R.id.txtRatesValue)).getText().toString().trim());
        for (int i = 1; i < list.getCount(); i++) {
            SPGProperty hotel = (SPGProperty) list.getItemAtPosition(i);
            assertEquals(hotel.getName().equals("Bay Inn") ? 129 : 189, hotel.getLowestPrices().get(0).getPrimaryAmount(), 0);
        }

        // A priced rate opens the hotel's rooms and rates, not the availability calendar.
        FeatureTestSupport.tap(((ViewGroup) row.findViewById(R.id.layout_list_holder)).getChildAt(0));
        Intent rooms = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(RoomAndRatesActivity.class.getName(), rooms.getComponent().getClassName());
        assertEquals("3001", rooms.getStringExtra("hotel_code"));
        // The hotel's overview gets its price, so that its Book opens the rooms and rates too.
        FeatureTestSupport.tap(row.findViewById(R.id.propertyButton));
        Intent overviewIntent = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(129, overviewIntent.getIntExtra("lowest_price", 0));
        HotelOverviewActivity overview = Robolectric.buildActivity(HotelOverviewActivity.class, overviewIntent).setup().get();
        // Once the hotel has loaded, the guest scrolls to Book and taps it.
        FeatureTestSupport.waitUntil("the overview has loaded", () -> !overview.findViewById(R.id.greyScreen).isShown());
        View book = overview.findViewById(R.id.btnBook);
        book.requestRectangleOnScreen(new android.graphics.Rect(0, 0, book.getWidth(), book.getHeight()), true);
        FeatureTestSupport.tap(book);
        assertEquals(RoomAndRatesActivity.class.getName(), Shadows.shadowOf(overview).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aHotelWithoutARateSaysItsRatePlanIsNotAvailable() throws Exception {
        SearchResultsActivity activity = search("Denver", 0, hotel("3003", "Lake Lodge", "3.0"));
        View row = shownRow((ListView) activity.findViewById(R.id.list_search_results), "Lake Lodge", R.id.txtMessage, "not available");
        assertEquals("Rate plan not available", ((TextView) row.findViewById(R.id.txtMessage)).getText().toString().trim());
    }

    @Test
    public void aGuestsTwoRoomStarpointsRateOffersToContactSupport() throws Exception {
        // No one has signed in; the phone has location on. Two rooms, at the lowest standard rate and in Starpoints, which
        // the hotel has no price in.
        ShadowLocationManager locations = Shadows.shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
        locations.setLocationEnabled(true);
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        SearchParameters twoRooms = stay("Miami");
        twoRooms.setNumRoomsTerm(2);
        twoRooms.addRatePreference(RatePreferenceProvider.getInstance().getRatePreference("RP:SPG"));
        SearchResultsActivity activity = search(twoRooms, 0, priced(hotel("3004", "Palm Court", "1.0"), "149"));
        View row = shownRow((ListView) activity.findViewById(R.id.list_search_results), "Palm Court", R.id.txtRatesValue, "149");
        View starpoints = ((ViewGroup) row.findViewById(R.id.layout_list_holder)).getChildAt(1);
        TestScreens.waitFor(starpoints, "Call for assistance ");
        // The phone (one that can't call) gets a fix in Miami; the results learn its country, and the support numbers
        // the customer care number of it.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(25.79);
        fix.setLongitude(-80.13);
        fix.setTime(System.currentTimeMillis());
        locations.simulateLocation(fix);
        Object results = activity.getFragmentManager().findFragmentByTag("search_fragment");
        FeatureTestSupport.waitUntil("the results know the country", () -> "US".equals(ReflectionHelpers.getField(results, "mCurrentCountry")));
        FeatureTestSupport.waitUntil("the customer care number", () -> !SupportContactManager.getInstance().getCustomerCarePhoneNumber().isEmpty());

        FeatureTestSupport.tap(starpoints);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        TestScreens.waitFor(dialog, "Contact Support");
        TestScreens.waitFor(dialog, activity.getString(R.string.points_max_room_error_nocall, "Starpoints", "Support", "1-800-555-0110"));
    }

    @Test
    public void turningThePhoneAfterTheResultsCameKeepsTheList() throws Exception {
        SearchResultsActivity first = search("Boston", 0, priced(hotel("3001", "Bay Inn", "1.0"), "129"),
                priced(hotel("3002", "Pier Hotel", "2.0"), "189"));
        ActivityController<SearchResultsActivity> screen =
                Robolectric.buildActivity(SearchResultsActivity.class, first.getIntent()).setup();
        assertEquals(2, shownHotels(screen.get(), 2).length);

        screen.recreate();
        assertEquals(2, shownHotels(screen.get(), 2).length);
    }

    @Test
    public void aSearchThatFindsNoHotelOffersToExplore() throws Exception {
        SearchResultsActivity activity = search("Nowhere", 0);

        View root = activity.getWindow().getDecorView();
        TestScreens.waitFor(root, activity.getString(R.string.search_results_empty));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.layout_loading).getVisibility());
        FeatureTestSupport.tap(TestScreens.find(root, activity.getString(R.string.explore_hotels)));
        Intent explore = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(HotelDirectoryActivity.class.getName(), explore.getComponent().getClassName());
    }

    @Test
    @Config(shadows = ShadowLaterAsyncQueryHandler.class)
    public void aCitySearchListsItsHotelsAndShowsThemOnTheMap() throws Exception {
        SearchResultsActivity activity = search("Austin", 0,
                hotel("1234", "Harbour View", "1.5"), hotel("5678", "Lakeside Lodge", "2.5"));

        String[] names = shownHotels(activity, 2);
        assertEquals(2, names.length);
        assertTrue(java.util.Arrays.asList(names).contains("Harbour View"));
        assertTrue(java.util.Arrays.asList(names).contains("Lakeside Lodge"));
        // The header says how many hotels were found, and where.
        TestScreens.waitFor(activity.findViewById(R.id.txt_search_results_criteria), "2 hotels near Austin");
        RecordedRequest request = server.takeRequest();
        assertTrue(request.getPath(), request.getPath().startsWith("/property/search/location?"));
        assertTrue(request.getPath(), request.getPath().contains("city=Austin"));
        assertTrue(request.getPath(), request.getPath().contains("arrivalDate=2027-03-01"));
        // The hotel that the rating service knows shows its guest rating.
        shownRow((ListView) activity.findViewById(R.id.list_search_results), "Harbour View", R.id.txt_rating_out_of,
                "4.5/5");

        // The toolbar lists each of its items once, and each one does something (Fullscreen, Rates and Reset did nothing here).
        android.view.Menu menu = ((android.support.v7.widget.Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        FeatureTestSupport.waitUntil("the toolbar has its items", () -> menu.size() > 0);
        java.util.Set<String> titles = new java.util.HashSet<>();
        for (int i = 0; i < menu.size(); i++) {
            String title = menu.getItem(i).getTitle().toString();
            assertTrue(title + " is listed once", !menu.getItem(i).isVisible() || titles.add(title));
            assertTrue(title + " does something", !menu.getItem(i).isVisible() || menu.performIdentifierAction(menu.getItem(i).getItemId(), 0));
        }
        assertTrue(titles.toString(), titles.contains("Call to book") && titles.contains("Filter view") && titles.contains("Tile view"));
        // Call to book, tapped on a phone (one with telephony), opens its dialer with the booking line's number.
        Shadows.shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        FeatureTestSupport.tap(TestScreens.find(activity.findViewById(R.id.toolbar), "Call to book"));
        Intent dial = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:1-800-555-0100", dial.getDataString());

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
        TestScreens.waitFor(mapActivity.findViewById(R.id.txt_search_results_criteria), "2 hotels near Austin");
    }

    @Test
    public void theTileViewPagesThroughTheFoundHotels() throws Exception {
        // Another city than the other tests: the app answers a search it already made from what it keeps.
        SearchResultsActivity activity = search("Houston", 0,
                hotel("1234", "Harbour View", "1.5"), hotel("5678", "Lakeside Lodge", "2.5"));
        shownHotels(activity, 2);

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_tile_view));
        Intent tiles = Shadows.shadowOf(activity).getNextStartedActivity();
        ExploreResultsPagerActivity pager = Robolectric.buildActivity(ExploreResultsPagerActivity.class, tiles).setup().get();

        ViewPager pages = (ViewPager) pager.findViewById(R.id.viewPager);
        TextView name = null;
        for (int i = 0; i < 400 && (name == null || name.getText().length() == 0); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            name = (TextView) pages.findViewById(R.id.txtName);
            Thread.sleep(50);
        }
        assertEquals(2, pages.getAdapter().getCount());
        assertTrue(name.getText().toString(), java.util.Arrays.asList("Harbour View", "Lakeside Lodge").contains(name.getText().toString()));
    }

    @Test
    public void theTileViewOpensOnTheHotelThatTheListShowsFirst() throws Exception {
        // Sort order 1 is the dearest first: the list shows first the hotel that the search found second.
        SearchResultsActivity activity = search("El Paso", 1, priced(hotel("2201", "Near Inn", "0.4"), "99"),
                priced(hotel("2202", "Far Inn", "9.0"), "249"));
        assertEquals("Far Inn", shownHotels(activity, 2)[0]);

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_tile_view));
        ExploreResultsPagerActivity pager = Robolectric.buildActivity(ExploreResultsPagerActivity.class,
                Shadows.shadowOf(activity).getNextStartedActivity()).setup().get();
        View pages = pager.findViewById(R.id.viewPager);
        TestScreens.waitFor(pages, "Near Inn");
        assertTrue("the first page shows the dearer hotel", wholly(TestScreens.waitFor(pages, "Far Inn")));
    }

    @Test
    public void afterTheFilterSortsTheTileViewOpensOnTheHotelThatTheListShowsFirst() throws Exception {
        // A search of two types is listed by name (5); the filter screen then sorts it dearest first (1).
        SearchParameters parameters = stay("El Paso");
        parameters.addSearchType(SearchParameters.SEARCH_NAME);
        SearchResultsActivity activity = search(parameters, 2, priced(hotel("2201", "Alpha Inn", "0.4"), "99"),
                priced(hotel("2202", "Zulu Inn", "9.0"), "249"));
        assertEquals("Alpha Inn", shownHotels(activity, 2)[0]);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_filter_view));
        Intent filter = Shadows.shadowOf(activity).getNextStartedActivity();
        Shadows.shadowOf(activity).receiveResult(filter, android.app.Activity.RESULT_OK, new Intent().putExtra("sort_order", 1)
                .putExtra("filtered_property_list", (android.os.Parcelable) filter.getParcelableExtra("properties")));
        String first = null;
        for (int i = 0; i < 100 && !"Zulu Inn".equals(first); i++) {
            first = shownHotels(activity, 2)[0];
        }
        assertEquals("Zulu Inn", first);

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_tile_view));
        ExploreResultsPagerActivity pager = Robolectric.buildActivity(ExploreResultsPagerActivity.class,
                Shadows.shadowOf(activity).getNextStartedActivity()).setup().get();
        View pages = pager.findViewById(R.id.viewPager);
        TestScreens.waitFor(pages, "Alpha Inn");
        assertTrue("the first page shows the dearer hotel", wholly(TestScreens.waitFor(pages, "Zulu Inn")));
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

    @Test
    @Config(qualifiers = "w411dp-h840dp")
    public void onAPhoneAFingerScrollsTheResultsDownToTheFarthestHotelAndItsRating() throws Exception {
        // Nearest first; only the farthest hotel is known to the rating service.
        SearchResultsActivity activity = search("Golden", 3, hotel("2101", "Mesa Inn", "0.5"), hotel("2102", "Canyon Lodge", "1.0"),
                hotel("2103", "Creek Hotel", "2.0"), hotel("1234", "Harbour View", "5.0"));
        ListView list = (ListView) activity.findViewById(R.id.list_search_results);
        shownRow(list, "Mesa Inn", R.id.txtTitle, "Mesa Inn");
        assertTrue(activity.getSupportActionBar().isShowing());

        // The guest drags the list up until the farthest hotel lies wholly on the screen, with its rating.
        for (int i = 0; i < 10 && !wholly(find(list, "Harbour View")); i++) {
            TestScreens.dragUp(list);
        }
        View farthest = shownRow(list, "Harbour View", R.id.txt_rating_out_of, "4.5/5");
        assertTrue("the farthest hotel lies on the screen", wholly(farthest));
        // Scrolled down, the toolbar steps aside and the list stays where the finger left it.
        assertFalse(activity.getSupportActionBar().isShowing());
        FeatureTestSupport.settle();
        assertTrue("the list stays where the finger left it", wholly(find(list, "Harbour View")));
    }

    /** The list's row that shows the hotel's name, or null. */
    private static View find(ListView list, String name) {
        for (int c = 0; c < list.getChildCount(); c++) {
            TextView title = (TextView) list.getChildAt(c).findViewById(R.id.txtTitle);
            if (title != null && title.getText().toString().contains(name)) {
                return list.getChildAt(c);
            }
        }
        return null;
    }

    private static boolean wholly(View row) {
        android.graphics.Rect shown = new android.graphics.Rect();
        return row != null && row.getGlobalVisibleRect(shown) && shown.height() == row.getHeight();
    }
}
