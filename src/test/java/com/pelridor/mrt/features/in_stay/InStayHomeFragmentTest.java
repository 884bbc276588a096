package com.pelridor.mrt.features.in_stay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelridor.mrt.MainApplication;
import com.draneria.spg.R;
import com.draneria.spg.TestScreens;
import com.pelridor.mrt.core.network.NetworkRequestProcessor;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.device_registration.DeviceRegistrationService;
import com.pelridor.mrt.core.network.request.CommaSeparatedList;
import com.pelridor.mrt.core.network.services.trips.request.GetTripBookDetailsRequest;
import com.pelridor.mrt.core.target.TargetFeatureFlags;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.features.FeatureTestSupport;
import com.pelridor.mrt.features.book_stay.TestBackend;
import com.pelridor.mrt.features.in_stay.in_stay.ReservationUtils;
import com.pelridor.mrt.features.in_stay.reservation.view.InStayReservationAdapter;
import com.pelridor.mrt.ui.common.navigation.MarriottNavigationItem;
import com.pelridor.mrt.ui.home.HomeActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.joda.time.LocalDate;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import okhttp3.mockwebserver.RecordedRequest;

/**
 * The in-stay home, with a server that answers each trip request with the include sections it asks
 * for: opened on a stay that can be checked in, its first page shows the stay before the stay's
 * answers reach the pager, it offers check-in, its tiles hold a check-in tile, and the tile opens
 * check-in; a checked-in stay's check-out tile opens check-out. On a phone, the stay's header
 * scrolls away for its tiles.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2000dp")
public class InStayHomeFragmentTest {

    private TestBackend backend;
    private final CountDownLatch answersHeld = new CountDownLatch(1);

    @After
    public void tearDown() throws Exception {
        answersHeld.countDown();
        backend.shutdown();
    }

    private String held(String body) {
        try {
            answersHeld.await(60, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return body;
    }

    /** The trip as the server gives it to a request: its id and items, and the include sections asked for. */
    private static String asked(String trip, RecordedRequest request) {
        String include = request.getRequestUrl().queryParameter("include");
        List<String> asked = include == null ? new ArrayList<>() : Arrays.asList(include.split(","));
        JsonObject answer = new JsonObject();
        for (Map.Entry<String, JsonElement> section : JsonParser.parseString(trip).getAsJsonObject().entrySet()) {
            if (asked.contains(section.getKey()) || section.getKey().equals("id") || section.getKey().equals("items")) {
                answer.add(section.getKey(), section.getValue());
            }
        }
        return answer.toString();
    }

    /** The home screen of a signed-in member opened on the stay, as the reservations list opens it. */
    private static HomeActivity openStay(String tripId) {
        AuthTokenStore session = FeatureTestSupport.tokens();
        session.setAccessToken("token-1");
        session.setCustomerId("c-1");
        Bundle args = new Bundle();
        args.putString("extra_trip_id", tripId);
        ArrayList<MarriottNavigationItem> items = new ArrayList<>();
        items.add(new MarriottNavigationItem("Harbour City", "Harbour Hotel", tripId, InStayHomeFragment.class.getName(), args));
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, HomeActivity.class).putParcelableArrayListExtra("extra_marriott_navigation_items", items);
        return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
    }

    @Test
    @Config(qualifiers = "w411dp-h840dp")
    public void aCheckInTileOpensCheckIn() throws Exception {
        backend = new TestBackend();
        // the request processor is a process-wide singleton: bind it to this test's application
        MainApplication.getInstance().getMainComponent().inject(NetworkRequestProcessor.getInstance());
        String trip = "{\"id\":\"T203\",\"items\":[{\"id\":\"T203.I1\"}],"
                + "\"trips.basic-information\":[{\"confirmationNumber\":\"T203\",\"startDate\":\"2030-06-01\",\"endDate\":\"2030-06-03\"}],"
                + "\"trips.guests\":[{\"guests\":[{\"name\":{\"givenName\":\"Ann\",\"surname\":\"Lee\"}}]}],"
                + "\"trips.items.stay\":[{\"status\":{\"code\":\"checkInEligible\"}}]}";
        backend.answer("GET /v2/trips/T203", (TestBackend.Body) request -> asked(trip, request));
        backend.answer("GET /v2/trips/T203/items/", 200, "{}");
        // the stay's details and the hotel's attractions, without which the in-stay screen does not
        // hand the pager the trip, answer only once the first page has been checked
        backend.answer("GET /v2/trips/T203?include=trips.items.stay", (TestBackend.Body) request -> held(asked(trip, request)));
        backend.answer("POST /v2/queries/attractions", (TestBackend.Body) request -> held("{}"));
        // the reservations list has fetched the stay's details
        NetworkRequestProcessor.getInstance().execute(ReservationUtils.buildTripBookDetailsRequest("T203", null));

        HomeActivity activity = openStay("T203");

        // the page made before the stay's answers reach the pager is already this stay's
        FeatureTestSupport.idle();
        TextView first = activity.findViewById(R.id.confirmation_number_text_view);
        assertTrue("the first page is for no stay", first != null && first.getText().toString().endsWith("T203"));
        answersHeld.countDown();

        // a stay that can be checked in offers it once the stay's answers are in; that is put aside
        String checkInDialog = "com.pelridor.mrt.check_in.CHECK_IN_DIALOG_ID";
        FeatureTestSupport.waitUntil("the check-in offered",
                () -> activity.getSupportFragmentManager().findFragmentByTag(checkInDialog) != null);
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(checkInDialog)).dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(checkInDialog));

        // the stay's tiles (they come from a task) offer it too
        FeatureTestSupport.waitUntil("the stay's tiles", () -> {
            RecyclerView shown = activity.findViewById(R.id.in_stay_reservation_recycler_view);
            TextView number = shown == null ? null : ((View) shown.getParent()).findViewById(R.id.confirmation_number_text_view);
            return shown != null && shown.getAdapter() != null && shown.getAdapter().getItemCount() > 0
                    && number.getText().toString().endsWith("T203");
        });
        RecyclerView tiles = activity.findViewById(R.id.in_stay_reservation_recycler_view);
        View checkIn = tiles.findViewById(R.id.check_in_button);
        StringBuilder kinds = new StringBuilder();
        for (int i = 0; i < tiles.getAdapter().getItemCount(); i++) {
            kinds.append(tiles.getAdapter().getItemViewType(i)).append(' ');
        }
        assertNotNull("no check-in tile among tile kinds " + kinds, checkIn);
        assertTrue(FeatureTestSupport.onScreen(checkIn));
        assertEquals("Check in", ((TextView) checkIn).getText().toString());

        // the round button lies over the tile's middle: a drag brings it clear
        drag(tiles, -1, new HashSet<>());
        FeatureTestSupport.tap(checkIn);

        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(checkInDialog));
    }

    /** A checked-in stay's tiles hold a check-out tile, which opens check-out. */
    @Test
    @Config(qualifiers = "w411dp-h840dp")
    public void aCheckedInStaysCheckOutTileOpensCheckOut() throws Exception {
        backend = new TestBackend();
        MainApplication.getInstance().getMainComponent().inject(NetworkRequestProcessor.getInstance());
        LocalDate today = new LocalDate();
        String trip = "{\"id\":\"T204\",\"items\":[{\"id\":\"T204.I1\"}],"
                + "\"trips.basic-information\":[{\"confirmationNumber\":\"T204\","
                + "\"startDate\":\"" + today.minusDays(1) + "\",\"endDate\":\"" + today.plusDays(1) + "\"}],"
                + "\"trips.guests\":[{\"guests\":[{\"name\":{\"givenName\":\"Ann\",\"surname\":\"Lee\"}}]}],"
                + "\"trips.items.stay\":[{\"status\":{\"code\":\"checkOutEligible\"}}]}";
        backend.answer("GET /v2/trips/T204", (TestBackend.Body) request -> asked(trip, request));
        backend.answer("GET /v2/trips/T204/items/", 200, "{}");
        NetworkRequestProcessor.getInstance().execute(ReservationUtils.buildTripBookDetailsRequest("T204", null));
        HomeActivity activity = openStay("T204");

        FeatureTestSupport.waitUntil("the check-out tile", () -> {
            RecyclerView tiles = activity.findViewById(R.id.in_stay_reservation_recycler_view);
            return tiles != null && FeatureTestSupport.onScreen(tiles.findViewById(R.id.check_out_button));
        });
        String checkOutDialog = "com.pelridor.mrt.check_in.CHECK_OUT_DIALOG_ID";
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(checkOutDialog));
        RecyclerView tiles = activity.findViewById(R.id.in_stay_reservation_recycler_view);
        TextView checkOut = tiles.findViewById(R.id.check_out_button);
        assertEquals("Check out", checkOut.getText().toString());

        // the round button lies over the tile's middle: a drag brings it clear
        drag(tiles, -1, new HashSet<>());
        FeatureTestSupport.tap(checkOut);

        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(checkOutDialog));
    }

    /**
     * Go keyless from the stay's tile hands the key registration the stay's room (its lock), which
     * comes in the trip's stay section: the registration asks the server to register this device.
     */
    @Test
    @Config(qualifiers = "w411dp-h840dp")
    public void goKeylessRegistersThisDeviceForTheStaysRoom() throws Exception {
        backend = new TestBackend();
        MainApplication.getInstance().getMainComponent().inject(NetworkRequestProcessor.getInstance());
        LocalDate today = new LocalDate();
        String room = "\"roomInformation\":[{\"key\":{\"code\":\"lockVendor\"},\"value\":\"Ving\"},{\"key\":{\"code\":\"room\"},\"value\":\"1204\"}]";
        String trip = "{\"id\":\"T205\",\"items\":[{\"id\":\"T205.I1\"}],"
                + "\"properties.basic-information\":[{\"name\":\"Harbour Hotel\",\"links\":[{\"id\":\"HRBR\"}]}],"
                + "\"trips.basic-information\":[{\"confirmationNumber\":\"T205\",\"startDate\":\"" + today + "\",\"endDate\":\"" + today.plusDays(2) + "\"}],"
                + "\"trips.guests\":[{\"guests\":[{\"name\":{\"givenName\":\"Ann\",\"surname\":\"Lee\"}}]}],"
                + "\"trips.items.stay\":[{\"status\":{\"code\":\"booked\"},\"digitalKeyEnabled\":true," + room + "}]}";
        backend.answer("GET /v2/trips/T205", (TestBackend.Body) request -> asked(trip, request));
        backend.answer("GET /v2/trips/T205/items/", 200, "{\"inStayMobileKeyEligible\":true," + room + "}");
        backend.answer("POST /v2/consumers/c-1/devices", 200, "{}");
        // the launch has refreshed the feature flags, and the hotel's Ving locks are switched on
        TargetFeatureFlags flags = MainApplication.getInstance().getFeatureFlagManager();
        flags.refresh();
        FeatureTestSupport.waitUntil("the flags", () -> flags.isFlagEnabled("MRT_Android_MobileKey_Register_Prod"));
        flags.setDebugOverride("SPG_Android_Ving_PROD", "enabled");
        // the launch has fetched the trip's hotel and stay, the reservations list the stay's details
        GetTripBookDetailsRequest launch = new GetTripBookDetailsRequest.Builder(null).setTripId("T205")
                .setIncludeParams(new CommaSeparatedList.IncludeParamsBuilder().add("properties.basic-information").add("trips.items.stay").build())
                .setIsAsync(true).setCacheResponse(true).build();
        NetworkRequestProcessor.getInstance().execute(launch);
        NetworkRequestProcessor.getInstance().execute(ReservationUtils.buildTripBookDetailsRequest("T205", null));
        FeatureTestSupport.waitUntil("the launch's answer", () -> CacheManager.getInstance(RuntimeEnvironment.getApplication()).getCachedResponse(launch) != null);
        HomeActivity activity = openStay("T205");

        FeatureTestSupport.waitUntil("the go keyless tile", () -> {
            RecyclerView tiles = activity.findViewById(R.id.in_stay_reservation_recycler_view);
            return tiles != null && tiles.findViewById(R.id.mobile_key_button) != null;
        });
        // it lies below the screen's edge: a drag brings it up
        View tile = reach(activity.findViewById(R.id.in_stay_reservation_recycler_view), -1, new HashSet<>(),
                shown -> shown.findViewById(R.id.mobile_key_button) != null);
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        FeatureTestSupport.tap(tile.findViewById(R.id.mobile_key_button));
        DialogFragment keyless = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("com.pelridor.mrt.IN_STAY_MOBILE_KEY_DIALOG_ID");
        FeatureTestSupport.tap(keyless.getDialog().findViewById(R.id.submit_in_stay_button));

        // the system starts the registration service that the screen asked for
        Intent registration = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (!DeviceRegistrationService.class.getName().equals(registration.getComponent().getClassName())) {
            registration = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        Robolectric.buildService(DeviceRegistrationService.class, registration).create().startCommand(0, 1);
        FeatureTestSupport.waitUntil("the device's registration", () -> !backend.seen("POST /v2/consumers/c-1/devices").isEmpty());
        String body = backend.seen("POST /v2/consumers/c-1/devices").get(0).getBody().readUtf8();
        assertTrue(body, body.contains("Ving") && body.contains("T205") && body.contains("HRBR"));
    }

    /**
     * On a phone the stay's header gives its room to the tiles: a finger's drag on them scrolls the
     * header away and brings each tile onto the screen, and the spa and fitness tiles open the
     * hotel's spas and gyms.
     */
    @Test
    @Config(qualifiers = "w411dp-h840dp")
    public void onAPhoneTheTilesScrollTheHeaderAwayAndOpenTheSpaAndTheGym() throws Exception {
        backend = new TestBackend();
        MainApplication.getInstance().getMainComponent().inject(NetworkRequestProcessor.getInstance());
        LocalDate today = new LocalDate();
        String trip = "{\"id\":\"T310\",\"items\":[{\"id\":\"T310.I1\"}],"
                + "\"properties\":[{\"id\":\"aushb\"}],\"trips.basic-information\":[{\"confirmationNumber\":\"T310\","
                + "\"startDate\":\"" + today.minusDays(1) + "\",\"endDate\":\"" + today.plusDays(2) + "\"}],"
                + "\"trips.guests\":[{\"guests\":[{\"name\":{\"givenName\":\"Ann\",\"surname\":\"Lee\"}}]}],"
                + "\"trips.items.stay\":[{\"status\":{\"code\":\"checkOutEligible\"}}]}";
        backend.answer("GET /v2/trips/T310", (TestBackend.Body) request -> asked(trip, request));
        // the room's key details are slow to come: until they do, the stay's pages are built once more,
        // when the hotel's answers are all in (the first tab then reads Today), and then hold still
        backend.answer("GET /v2/trips/T310/items/", (TestBackend.Body) request -> held("{}"));
        backend.answer("GET /v2/properties/aushb", 200, "{\"id\":\"aushb\","
                + "\"properties.basic-information\":[{\"name\":\"Harbour Hotel\"}],"
                + "\"properties.spa\":[{\"total\":2,\"spa\":[{\"name\":\"Tide Spa\",\"onProperty\":true,\"appointmentRequired\":true},"
                + "{\"name\":\"Cove Spa\",\"onProperty\":false,\"appointmentRequired\":false}]}],"
                + "\"properties.fitness\":[{\"total\":1,\"fitness\":[{\"name\":\"Harbour Gym\",\"onProperty\":true}]}]}");
        backend.answer("POST /v2/queries/restaurants", 200, "{\"total\":1,\"restaurants\":[{\"name\":\"Quay Grill\"}]}");
        backend.answer("POST /v2/queries/attractions", 200, "{}");
        backend.answer("GET /v2/consumers/c-1", 200, "{\"id\":\"c-1\",\"consumers.saved-properties\":{\"links\":[]}}");
        // the reservations list has fetched the stay's details
        NetworkRequestProcessor.getInstance().execute(ReservationUtils.buildTripBookDetailsRequest("T310", null));
        // frames come only as the clock moves on: the stay's endless progress animations would
        // otherwise keep the main looper busy for ever
        ShadowChoreographer.setPaused(true);
        HomeActivity activity = openStay("T310");

        FeatureTestSupport.waitUntil("the stay's tiles", () -> tilesShown(activity) != null);
        RecyclerView tiles = tilesShown(activity);
        AppBarLayout header = activity.findViewById(R.id.in_stay_reservation_app_bar_layout);
        int expanded = header.getTop();
        Set<Integer> seen = new HashSet<>();
        noteShown(tiles, seen);

        // the first drag moves the header up with the tiles
        int listTop = onScreen(tiles).top;
        drag(tiles, -1, seen);
        assertTrue("the drag left the header at " + header.getTop(), header.getTop() < expanded);
        assertTrue("the tiles stayed below the header", onScreen(tiles).top < listTop);

        // on to the last tile: the header has gone, and every tile has been on the screen
        int count = tiles.getAdapter().getItemCount();
        reach(tiles, -1, seen, tile -> tiles.getChildAdapterPosition(tile) == count - 1);
        assertEquals(expanded - header.getTotalScrollRange(), header.getTop());
        assertEquals("tiles shown of " + count, count, seen.size());

        // back to the spa tile, which opens the hotel's spas
        String spa = activity.getString(R.string.hotel_info_spa);
        FeatureTestSupport.tap(reach(tiles, 1, seen, tile -> spa.equals(typeOf(tile))));
        TestScreens.waitFor(activity.getWindow().getDecorView(), "Tide Spa");
        TestScreens.waitFor(activity.getWindow().getDecorView(), "Cove Spa");

        // back on the stay, the fitness tile opens the hotel's gyms
        activity.onBackPressed();
        FeatureTestSupport.waitUntil("the stay's tiles again", () -> tilesShown(activity) != null);
        String fitness = activity.getString(R.string.hotel_info_fitness_recreation);
        FeatureTestSupport.tap(reach(tilesShown(activity), -1, seen, tile -> fitness.equals(typeOf(tile))));
        TestScreens.waitFor(activity.getWindow().getDecorView(), "Harbour Gym");
    }

    /**
     * The stay's tiles on the screen once the stay's page is built with the hotel's answers (its tab
     * reads Today) and its tiles hold the hotel's fitness tile; else null.
     */
    private static RecyclerView tilesShown(HomeActivity activity) {
        View tabs = activity.findViewById(R.id.fragment_in_stay_tab_layout);
        RecyclerView tiles = activity.findViewById(R.id.in_stay_reservation_recycler_view);
        return tabs != null && TestScreens.find(tabs, activity.getString(R.string.label_upcoming_reservation_Today_tab)) != null
                && tiles != null && tiles.getAdapter() != null && FeatureTestSupport.onScreen(tiles)
                && ((InStayReservationAdapter) tiles.getAdapter()).getDisplayedAmenityItemTypes().contains(42) ? tiles : null;
    }

    private interface TileCheck {
        boolean matches(View tile);
    }

    /** Where the view shows on the screen (empty where it shows nowhere). */
    private static Rect onScreen(View view) {
        Rect shown = new Rect();
        if (!view.getGlobalVisibleRect(shown)) {
            shown.setEmpty();
        }
        return shown;
    }

    private static boolean wholly(View tile) {
        return tile.getHeight() > 0 && onScreen(tile).height() == tile.getHeight();
    }

    private static String typeOf(View tile) {
        TextView type = tile.findViewById(R.id.amenity_full_type_text_view);
        return type == null ? null : type.getText().toString();
    }

    /** Notes the tiles wholly on the screen. */
    private static void noteShown(RecyclerView tiles, Set<Integer> seen) {
        for (int i = 0; i < tiles.getChildCount(); i++) {
            if (wholly(tiles.getChildAt(i))) {
                seen.add(tiles.getChildAdapterPosition(tiles.getChildAt(i)));
            }
        }
    }

    /**
     * A finger's drag from the middle of the tiles as they show, up (-1) or down (1) by an eighth of
     * the screen in steps as the clock runs, resting before it lifts (so that the list does not fling
     * on); then notes the tiles wholly on the screen.
     */
    private static void drag(RecyclerView tiles, int direction, Set<Integer> seen) throws Exception {
        Rect shown = onScreen(tiles);
        float x = shown.exactCenterX();
        float y = shown.exactCenterY();
        View root = tiles.getRootView();
        float dy = direction * root.getHeight() / 8f;
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + dy * step / 10, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + dy, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y + dy, 0));
        FeatureTestSupport.waitUntil("the tiles at rest", () -> tiles.getScrollState() == RecyclerView.SCROLL_STATE_IDLE);
        noteShown(tiles, seen);
    }

    /**
     * Drags the tiles (at most forty times) until a tile that the check picks is wholly on the screen.
     * The screen builds the stay's page again as its answers come in, so each drag is on the tiles
     * shown at that moment, as a finger's is.
     */
    private static View reach(RecyclerView tiles, int direction, Set<Integer> seen, TileCheck check) throws Exception {
        View screen = tiles.getRootView();
        for (int drags = 0; drags <= 40; drags++) {
            tiles = screen.findViewById(R.id.in_stay_reservation_recycler_view);
            for (int i = 0; i < tiles.getChildCount(); i++) {
                if (check.matches(tiles.getChildAt(i)) && wholly(tiles.getChildAt(i))) {
                    return tiles.getChildAt(i);
                }
            }
            drag(tiles, direction, seen);
        }
        throw new AssertionError("no drag brought the tile onto the screen");
    }
}
