package com.pelridor.mrt.features.all_reservations.all_reservations.view.item;

import static com.pelridor.mrt.features.FeatureTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.draneria.spg.R;
import com.draneria.spg.TestScreens;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.services.properties.response.primary_images.Image;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.features.FeatureTestSupport;
import com.pelridor.mrt.features.book_stay.TestBackend;
import com.pelridor.mrt.features.book_stay.home.view.BookStayHomeFragment;
import com.pelridor.mrt.ui.common.navigation.NavigationItemList;
import com.pelridor.mrt.ui.home.HomeActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

/**
 * My reservations, chosen from the home screen's menu: the member's upcoming trips are listed, a pull
 * down on them shows the refresh spinner, and they are listed from what was kept once the back end is gone, where a trip's
 * more-options opens its menu (a vacation owner's Cancel reservation dials the owners' line); the cancelled tab lists the
 * cancelled trips, whose "Book again" opens the booking of their hotel; with no trips, each tab says so, and its "Book now"
 * opens the booking section; a card refreshed to a trip whose hotel has no photo no longer shows the photo of the trip before,
 * and shows it again when refreshed back to that trip.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h840dp")
public class UpcomingReservationsFragmentTest {

    private TestBackend backend;

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    private static final String UPCOMING = "{\"total\":2,"
            + "\"trips\":[{\"id\":\"T1\",\"items\":[{\"id\":\"T1\",\"links\":[{\"rel\":\"properties\",\"id\":\"BOSHH\"}]}]},"
            + "{\"id\":\"T2\",\"items\":[{\"id\":\"T2\",\"links\":[{\"rel\":\"properties\",\"id\":\"NYCPP\"}]}]}],"
            + "\"trips.basic-information\":[{\"id\":\"T1.basic-information\",\"confirmationNumber\":\"111\","
            + "\"startDate\":\"2031-06-01\",\"endDate\":\"2031-06-03\",\"SVOOwner\":true},{\"id\":\"T2.basic-information\","
            + "\"confirmationNumber\":\"222\",\"startDate\":\"2031-07-10\",\"endDate\":\"2031-07-12\"}],"
            + "\"properties.basic-information\":[{\"id\":\"BOSHH.basic-information\",\"name\":\"Harbour Hotel\"},"
            + "{\"id\":\"NYCPP.basic-information\",\"name\":\"Park Plaza\"}]}";

    private static final String CANCELLED = "{\"total\":1,"
            + "\"trips\":[{\"id\":\"T3\",\"items\":[{\"id\":\"T3\",\"links\":[{\"rel\":\"properties\",\"id\":\"LKLDG\"}]}]}],"
            + "\"trips.basic-information\":[{\"id\":\"T3.basic-information\",\"confirmationNumber\":\"333\","
            + "\"cancellationNumber\":\"C-333\",\"startDate\":\"2031-08-01\",\"endDate\":\"2031-08-02\"}],"
            + "\"properties.basic-information\":[{\"id\":\"LKLDG.basic-information\",\"name\":\"Lake Lodge\"}]}";

    private static final String NONE = "{\"total\":0,\"trips\":[]}";

    private static String property(String code, String name) {
        return "{\"id\":\"" + code + "\",\"properties.basic-information\":[{\"id\":\"" + code
                + ".basic-information\",\"name\":\"" + name + "\"}]}";
    }

    /** The texts of the rows that the list shows. */
    private static List<String> rows(HomeActivity home) {
        List<String> texts = new ArrayList<>();
        RecyclerView list = home.findViewById(R.id.upcoming_reservations_recycler_view);
        if (list != null && list.isShown()) {
            for (int i = 0; i < list.getChildCount(); i++) {
                collect(list.getChildAt(i), texts);
            }
        }
        return texts;
    }

    /** A finger's pull down from the top of the view, as the screen hands it down. */
    private static void pull(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + 10;
        long now = SystemClock.uptimeMillis();
        View root = view.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(now, now + 20 * i, MotionEvent.ACTION_MOVE, x, y + 40 * i, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 220, MotionEvent.ACTION_UP, x, y + 400, 0));
        FeatureTestSupport.idle();
    }

    /** The texts that the home screen's current section shows. */
    private static List<String> section(HomeActivity home) {
        List<String> texts = new ArrayList<>();
        NavigationItemList menu = home.getNavigationButton().getAdapter();
        Fragment section = home.getSupportFragmentManager().findFragmentByTag(menu.getItem(menu.getCurrentIndex()).getTag());
        if (section instanceof BookStayHomeFragment && section.getView() != null && section.getView().isShown()) {
            collect(section.getView(), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static ActivityController<HomeActivity> openReservations() {
        // frames come only as the clock is moved on (see FeatureTestSupport.host)
        ShadowChoreographer.setPaused(true);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        NavigationItemList menu = home.get().getNavigationButton().getAdapter();
        // the menu's second item, "My reservations", chosen as the menu button does
        menu.setCurrentIndex(1);
        home.get().onNavigationItemSelected(menu.getItem(1), menu.getItem(0));
        return home;
    }

    @Test
    public void theMembersTripsAreListedOnlineAndOfflineAndBookNowAndBookAgainOpenBooking() throws Exception {
        Context context = FeatureTestSupport.context();
        backend = new TestBackend();
        AuthTokenStore session = FeatureTestSupport.tokens();
        session.setAccessToken("token-1");
        session.setCustomerId("c-1");
        backend.answer("GET /v2/consumers/c-1", 200, "{\"id\":\"c-1\",\"consumers.rewards\":{\"number\":\"123456789\"}}");
        backend.answer("POST /v2/queries/trips", request ->
                request.getBody().clone().readUtf8().contains("cancelled") ? CANCELLED : UPCOMING);
        backend.answer("GET /v2/properties/boshh", 200, property("BOSHH", "Harbour Hotel"));
        backend.answer("GET /v2/properties/nycpp", 200, property("NYCPP", "Park Plaza"));
        backend.answer("GET /v2/properties/lkldg", 200, property("LKLDG", "Lake Lodge"));

        ActivityController<HomeActivity> onlineHome = openReservations();
        final HomeActivity online = onlineHome.get();
        FeatureTestSupport.waitUntil("the first trip listed", () -> rows(online).contains("Harbour Hotel"));
        ((RecyclerView) online.findViewById(R.id.upcoming_reservations_recycler_view)).scrollToPosition(1);
        FeatureTestSupport.waitUntil("the second trip listed", () -> rows(online).contains("Park Plaza"));
        // trips listed: no empty state under them
        assertFalse(online.findViewById(R.id.upcoming_reservations_book_now_button).isShown());

        // a pull down on the list shows the refresh spinner (the refresh itself starts once the spinner's
        // animation has ended, which runs as frames are drawn: the host draws none)
        pull(online.findViewById(R.id.upcoming_reservations_recycler_view));
        assertTrue(((SwipeRefreshLayout) online.findViewById(R.id.all_reservations_swipe_refresh_layout)).isRefreshing());

        // the cancelled tab lists the cancelled trip, whose Book again opens the booking of its hotel
        ViewGroup tabs = (ViewGroup) ((ViewGroup) online.findViewById(R.id.tabs)).getChildAt(0);
        tap(tabs.getChildAt(1));
        final View[] bookAgain = new View[1];
        FeatureTestSupport.waitUntil("the cancelled trip listed", () -> {
            RecyclerView list = online.findViewById(R.id.cancelled_reservations_recycler_view);
            List<String> texts = new ArrayList<>();
            if (list != null && list.isShown() && list.getChildCount() > 0) {
                collect(list.getChildAt(0), texts);
                bookAgain[0] = list.getChildAt(0).findViewById(R.id.all_reservations_cancellation_book_again_button_layout);
            }
            // and the pager has scrolled to the tab: it scrolls as frames are drawn, which the host does not do
            View pager = online.findViewById(R.id.pager);
            pager.computeScroll();
            return texts.contains("Lake Lodge") && texts.contains("C-333") && bookAgain[0].getHeight() > 0
                    && pager.getScrollX() == pager.getWidth();
        });
        assertFalse(online.findViewById(R.id.cancelled_reservations_book_now_button).isShown());
        tap(bookAgain[0]);
        onlineHome.newIntent(shadowOf(online).getNextStartedActivity());
        FeatureTestSupport.waitUntil("the hotel's booking shown", () -> section(online).contains("Lake Lodge"));

        backend.shutdown();
        ActivityController<HomeActivity> home = openReservations();
        final HomeActivity offline = home.get();
        FeatureTestSupport.waitUntil("the kept trips listed", () -> rows(offline).contains("Harbour Hotel"));

        // a trip's more-options opens its menu, with the hotel's number to call
        RecyclerView trips = offline.findViewById(R.id.upcoming_reservations_recycler_view);
        View more = null;
        for (int i = 0; more == null && i < trips.getChildCount(); i++) {
            more = trips.getChildAt(i).findViewById(R.id.all_reservations_outside72_more_option_image_view);
            more = more != null ? more : trips.getChildAt(i).findViewById(R.id.all_reservations_inside72_more_option_image_view);
        }
        tap(more);
        FeatureTestSupport.waitUntil("the trip's menu shown", () -> {
            PopupWindow shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return shown != null && shown.isShowing();
        });
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // the menu's list, as it lays out its rows (the host draws no frames)
        ListView rows = (ListView) popup.getContentView();
        List<String> options = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            options.add(String.valueOf(rows.getAdapter().getItem(i)));
        }
        assertTrue(options.toString(), options.contains(context.getString(R.string.all_reservations_call_hotel_lower_case)));
        // the first trip is a vacation owner's stay: its Cancel reservation asks to call the owners' line, and Call
        // dials it on a phone (one with a dialer)
        FeatureTestSupport.installDialer(offline);
        String cancel = context.getString(R.string.cancel_reservation_title);
        FeatureTestSupport.waitUntil("the menu's Cancel reservation laid out", () -> FeatureTestSupport.onScreen(TestScreens.find(rows, cancel)));
        tap(TestScreens.find(rows, cancel));
        FeatureTestSupport.waitUntil("call asked", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog call = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Call 1-800-555-0105", ((TextView) call.findViewById(R.id.dialog_text_view)).getText().toString());
        View callButton = call.getButton(DialogInterface.BUTTON_POSITIVE);
        FeatureTestSupport.waitUntil("Call laid out", () -> FeatureTestSupport.onScreen(callButton));
        tap(callButton);
        FeatureTestSupport.waitUntil("the dialer opened", () -> shadowOf(offline).peekNextStartedActivity() != null);
        assertEquals("tel:1-800-555-0105", shadowOf(offline).getNextStartedActivity().getDataString());

        // a member with no trips: each tab says so, with Book now in place of the list
        backend = new TestBackend();
        CacheManager.getInstance(context).clear();
        backend.answer("GET /v2/consumers/c-1", 200, "{\"id\":\"c-1\",\"consumers.rewards\":{\"number\":\"123456789\"}}");
        backend.answer("POST /v2/queries/trips", 200, NONE);
        ActivityController<HomeActivity> noTrips = openReservations();
        final HomeActivity none = noTrips.get();
        FeatureTestSupport.waitUntil("no trips said", () -> {
            View empty = none.findViewById(R.id.upcoming_reservations_empty_linear_layout);
            return empty != null && FeatureTestSupport.onScreen(TestScreens.find(empty, none.getString(R.string.widget_no_stays)))
                    && FeatureTestSupport.onScreen(none.findViewById(R.id.upcoming_reservations_book_now_button));
        });
        assertFalse(none.findViewById(R.id.upcoming_reservations_recycler_view).isShown());
        // and so does the cancelled tab's page, laid out beside it
        assertTrue(FeatureTestSupport.onScreen(TestScreens.find(none.findViewById(R.id.cancelled_reservations_empty_linear_layout),
                none.getString(R.string.all_reservations_no_cancelled_stays))));
        assertFalse(none.findViewById(R.id.cancelled_reservations_recycler_view).isShown());

        tap(none.findViewById(R.id.upcoming_reservations_book_now_button));
        FeatureTestSupport.waitUntil("the booking asked for", () -> shadowOf(none).peekNextStartedActivity() != null);
        Intent booking = shadowOf(none).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), booking.getComponent().getClassName());
        // the system hands the intent to the home screen on top, as its launch mode says
        ActivityInfo info = context.getPackageManager().getActivityInfo(booking.getComponent(), 0);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, info.launchMode);
        noTrips.newIntent(booking);
        FeatureTestSupport.waitUntil("the booking section shown", () -> {
            NavigationItemList menu = none.getNavigationButton().getAdapter();
            Fragment section = none.getSupportFragmentManager().findFragmentByTag(menu.getItem(menu.getCurrentIndex()).getTag());
            View where = section == null || section.getView() == null ? null
                    : section.getView().findViewById(R.id.location_search_edit_text);
            return section instanceof BookStayHomeFragment && where != null && where.isShown() && rows(none).isEmpty();
        });
    }

    /** A trip within the next three days, shown on the large card, with the hotel's photo if it has one. */
    private static AllReservationsWithin72Item tripSoon(String confirmation, String hotel, Image photo) {
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_YEAR, 1);
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.DAY_OF_YEAR, 2);
        // as the trips' answer is read: confirmation, trip, stay status, hotel, photo, brand, dates, phone, position in the
        // answer, request services, cancellable, trip item, hotel code, marsha code, guest's names, Valhalla, owner
        return new AllReservationsWithin72Item(confirmation, "T" + confirmation, null, hotel, photo, null, start.getTime(),
                end.getTime(), "2125550100", 0, false, false, "T" + confirmation, "BOSHH", "BOSHH", "Ann", "Lee", false, false);
    }

    @Test
    public void aCardRefreshedToATripWhoseHotelHasNoPhotoNoLongerShowsTheEarlierTripsPhoto() throws Exception {
        backend = new TestBackend();
        backend.answer("GET /photos/harbour.png", new MockResponse().setBody(new Buffer().write(TestScreens.PICTURE)));
        List<AllReservationsBaseItem> trips = new ArrayList<>();
        trips.add(tripSoon("111", "Harbour Hotel", new Image(backend.server.url("/photos/harbour.png").toString(), "300", "200")));

        FeatureTestSupport.Host host = FeatureTestSupport.host();
        SimpleDateFormat dates = new SimpleDateFormat("MMM d", Locale.US);
        UpcomingReservationsAdapter adapter = new UpcomingReservationsAdapter(host, trips, null, dates, dates, "to");
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        list.setAdapter(adapter);
        host.setContentView(list);
        FeatureTestSupport.waitUntil("the hotel's photo on the card", () -> list.getChildCount() == 1
                && TestScreens.showsPicture(list.getChildAt(0).findViewById(R.id.all_reservations_inside72_property_image_view)));
        ImageView image = list.getChildAt(0).findViewById(R.id.all_reservations_inside72_property_image_view);

        // the list refreshed: the trip is gone and the card now shows one whose hotel has no photo
        List<AllReservationsBaseItem> refreshed = new ArrayList<>();
        refreshed.add(tripSoon("222", "Park Plaza", null));
        adapter.notifyUpcomingReservationsChanged(refreshed);
        FeatureTestSupport.waitUntil("the other trip on the card", () -> list.getChildCount() == 1 && TestScreens.find(list, "Park Plaza") != null);
        assertSame(image, list.getChildAt(0).findViewById(R.id.all_reservations_inside72_property_image_view));
        assertFalse(TestScreens.showsPicture(image));

        // refreshed back to the first trip: its photo shows again
        adapter.notifyUpcomingReservationsChanged(trips);
        FeatureTestSupport.waitUntil("the hotel's photo back on the card", () -> TestScreens.showsPicture(image));
    }
}
