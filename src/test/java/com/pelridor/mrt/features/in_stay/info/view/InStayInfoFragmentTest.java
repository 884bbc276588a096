package com.pelridor.mrt.features.in_stay.info.view;

import static com.draneria.spg.TestScreens.find;
import static com.draneria.spg.TestScreens.reach;
import static com.pelridor.mrt.features.FeatureTestSupport.onScreen;
import static com.pelridor.mrt.features.FeatureTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelridor.mrt.MainApplication;
import com.draneria.spg.R;
import com.pelridor.mrt.core.network.NetworkRequestProcessor;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.features.FeatureTestSupport;
import com.pelridor.mrt.features.book_stay.TestBackend;
import com.pelridor.mrt.features.in_stay.in_stay.ReservationUtils;
import com.pelridor.mrt.ui.common.property_images_slide.PropertyImagesAdapter;
import com.pelridor.mrt.ui.home.PropertyImageLandscapeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The stay's info page: it shows the stay held by the trip details that the in-stay screens
 * fetched, with its confirmation number, dates, nights, and rooms and guests (and no Modify links for a
 * stay that can't be modified), the card it is paid
 * with (and no "no card" line), the hotel's additional charges, and the hotel's photos, a tap on
 * which opens the gallery; and the room's preferences, every one of them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h4000dp")
public class InStayInfoFragmentTest {

    private TestBackend backend;

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Opens the page on the stay that the in-stay screens fetched, with more of the trip's sections. */
    private InStayInfoFragment open(AppCompatActivity activity, String trip) throws Exception {
        backend = new TestBackend();
        // the request processor is a process-wide singleton: bind it to this test's application
        MainApplication.getInstance().getMainComponent().inject(NetworkRequestProcessor.getInstance());
        // the trip's answer is kept: an earlier test's trip must not count
        CacheManager.getInstance(activity).clear();
        backend.answer("GET /v2/trips/T204", 200, "{\"id\":\"T204\","
                + "\"trips.basic-information\":[{\"confirmationNumber\":\"T204\",\"startDate\":\"2026-12-14\","
                + "\"endDate\":\"2026-12-16\",\"lengthOfStay\":2}],"
                + "\"trips.total-pricing\":[{\"quantity\":1,\"numberInParty\":2,\"additionalContent\":[\"Parking 30 USD a night\"]}],"
                + "\"trips.payment-methods\":[{\"paymentMethods\":[{\"type\":{\"code\":\"CC\"},\"creditCards\":[{\"type\":"
                + "{\"code\":\"VS\"},\"lastFourDigits\":\"1111\",\"alias\":\"Travel card\",\"expiryDate\":\"2099-12\"}]}]}],"
                + "\"products\":[{\"id\":\"P204\"}],\"properties\":[{\"id\":\"NYCMQ\"}]" + trip + "}");
        // the product's nightly prices: two runs, the second night dearer
        backend.answer("GET /v2/products/P204?", (TestBackend.Body) request -> request.getRequestUrl().queryParameter("include")
                .contains("products.rate-details") ? "{\"id\":\"P204\",\"products.rate-details\":[{\"rateDetails\":["
                + night("2026-12-14", 18900) + "," + night("2026-12-15", 21550) + "]}]}" : "{\"id\":\"P204\"}");
        // the member and the hotels they saved, which the page's save button reads
        FeatureTestSupport.tokens().setAccessToken("token-1");
        FeatureTestSupport.tokens().setCustomerId("c-1");
        backend.answer("GET /v2/consumers/", 200, "{\"id\":\"c-1\",\"consumers.saved-properties\":{\"links\":[]}}");
        backend.answer("GET /v2/properties/nycmq?", 200, "{\"id\":\"NYCMQ\",\"properties.basic-information\":[{"
                + "\"id\":\"NYCMQ.basic-information\",\"name\":\"Harbour Hotel\",\"links\":[{\"id\":\"NYCMQ\"}]}],"
                + "\"properties.contact-information\":[{\"id\":\"NYCMQ.contact-information\",\"addresses\":{\"line1\":\"1 Pier Road\"},"
                + "\"contactNumbers\":[{\"number\":\"2125550100\",\"type\":{\"code\":\"phone\"}}]}]}");
        backend.answer("GET /v2/properties/NYCMQ/phototour", 200, "{\"id\":\"NYCMQ\",\"phototour\":[{\"photoCategory\":"
                + "{\"code\":\"hotel-view\"},\"images\":[" + photo("lobby") + "," + photo("pool") + "]}]}");
        // the in-stay home fetches the trip's details; the info page reads them from the cache
        NetworkRequestProcessor.getInstance().execute(ReservationUtils.buildTripBookDetailsRequest("T204", null));
        NetworkRequestProcessor.getInstance().execute(ReservationUtils.buildPropertyRequest("NYCMQ", null));
        NetworkRequestProcessor.getInstance().execute(ReservationUtils.buildProductsRequest(null, null, "P204"));

        // the page opens from the in-stay home once it has the trip
        FeatureTestSupport.waitUntil("the trip cached", () -> CacheManager.getInstance(activity)
                .getCachedResponse(ReservationUtils.buildTripBookDetailsRequest("T204", null)) != null
                && CacheManager.getInstance(activity).getCachedResponse(ReservationUtils.buildProductsRequest(null, null, "P204")) != null);
        InStayInfoFragment info = InStayInfoFragment.newInstance("T204", true, "1C1C1C");
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, info).commitNow();
        return info;
    }

    @Test
    public void theStaysDetailsAreShown() throws Exception {
        final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        open(activity, "");
        View root = activity.findViewById(android.R.id.content);

        assertEquals(activity.getString(R.string.all_reservations_confirmation_number_label) + " T204",
                text(root, R.id.confirmation_number_text_view));
        assertEquals("12/14/26 - 12/16/26", text(root, R.id.in_stay_stay_information_dates_text_view));
        // the hotel's number, given without a country code, formatted once by the page and once by its view
        assertEquals("+1 212-555-0100", text(root, R.id.in_stay_phone_number_text_view));
        assertEquals(activity.getResources().getQuantityString(R.plurals.review_reservation_nights_plural, 2, 2),
                text(root, R.id.in_stay_stay_information_number_of_nights_text_view));
        assertEquals(activity.getResources().getQuantityString(R.plurals.location_calendar_rooms, 1, 1) + ", "
                        + activity.getResources().getQuantityString(R.plurals.location_calendar_guests_per_room, 2, 2),
                text(root, R.id.in_stay_rooms_and_guests_text_text_view));

        // the card the stay is paid with, and the hotel's additional charges
        // the page's own loader hands it the answers: handing them over here too would hand them twice
        FeatureTestSupport.waitUntil("the card and the charges", () -> onScreen(find(root, "Travel card")) && onScreen(find(root, "Parking 30 USD a night")));
        assertTrue(onScreen(find(root, "1111")));
        assertFalse(root.findViewById(R.id.in_stay_payment_information_no_credit_card_text_view).isShown());
        assertFalse(root.findViewById(R.id.in_stay_payment_information_credit_card_error_text_view).isShown());
        assertFalse(root.findViewById(R.id.in_stay_redemption_layout).isShown()); // paid by card: no points link
        // the stay can't be modified: no Modify links
        assertFalse(root.findViewById(R.id.in_stay_room_type_modify).isShown());
        assertFalse(root.findViewById(R.id.in_stay_stay_information_modify).isShown());
        assertFalse(root.findViewById(R.id.in_stay_payment_information_credit_card_number_modify).isShown());
        // the hotel has left no message for the stay: none shown, nor its Show more
        assertFalse(root.findViewById(R.id.in_stay_hotel_message_details).isShown());
        assertFalse(root.findViewById(R.id.in_stay_show_more_description_text_view).isShown());
        // no room preferences: no list of them
        assertFalse(root.findViewById(R.id.layout_room_preference_expandable_list_view).isShown());
        // the two price runs, one row each, the second under the first
        String night = "/" + activity.getString(R.string.reservation_review_summary_night);
        TextView first = find(root, "189.00 EUR" + night);
        TextView second = find(root, "215.50 EUR" + night);
        assertTrue(onScreen(first) && onScreen(second));
        int[] firstAt = new int[2];
        int[] secondAt = new int[2];
        first.getLocationOnScreen(firstAt);
        second.getLocationOnScreen(secondAt);
        assertTrue(secondAt[1] >= firstAt[1] + first.getHeight());
        // no upgrade state: none of the upgrade links
        assertFalse(root.findViewById(R.id.layout_sna_status_start_request_link_text_view).isShown());
        assertFalse(root.findViewById(R.id.layout_sna_status_start_modify_link_text_view).isShown());
        assertFalse(root.findViewById(R.id.layout_sna_status_start_cancel_link_text_view).isShown());
        // the member has saved no hotel: the row offers to save this one
        assertEquals("Save hotel", text(root, R.id.in_stay_info_tab_save_hotel_text_view));

        // the hotel's photos, a tap on which opens the gallery
        final RecyclerView photos = activity.findViewById(R.id.in_stay_info_property_image_recycler_view);
        FeatureTestSupport.waitUntil("the hotel's photos", () -> {
            FeatureTestSupport.settle();
            return ((PropertyImagesAdapter) photos.getAdapter()).getPropertyImagesList() != null
                    && photos.getChildCount() > 0 && photos.getChildAt(0).getHeight() > 0;
        });
        tap(photos.getChildAt(0));
        FeatureTestSupport.waitUntil("the gallery asked for", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(PropertyImageLandscapeActivity.class.getName(), gallery.getComponent().getClassName());
    }

    /** Every preference of a stay's room lies on the page, where a finger's drag brings it. */
    @Test
    @Config(qualifiers = "w411dp-h840dp")
    public void everyRoomPreferenceOfTheStayIsShown() throws Exception {
        String[] preferences = {"KING BED", "HIGH FLOOR", "AWAY FROM ELEVATOR", "QUIET ROOM", "CITY VIEW", "FEATHER PILLOWS",
                "FOAM PILLOWS", "EXTRA TOWELS", "CRIB", "ROLLAWAY BED", "CONNECTING ROOMS", "BATHTUB", "COFFEE MAKER", "LATE ARRIVAL"};
        StringBuilder addOns = new StringBuilder();
        for (int i = 0; i < preferences.length; i++) {
            addOns.append(i > 0 ? "," : "").append("{\"id\":\"P").append(i).append("\",\"ordinal\":\"1\",\"description\":\"")
                    .append(preferences[i]).append("\",\"category\":{\"code\":\"room\"},\"status\":{\"code\":\"on request\"}}");
        }
        final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        open(activity, ",\"trips.add-ons\":[{\"addOns\":[" + addOns + "]}]");
        View root = activity.findViewById(android.R.id.content);

        // a frame lays the list's rows out
        FeatureTestSupport.waitUntil("the room preferences", () -> {
            FeatureTestSupport.settle();
            return find(root, row(preferences[0])) != null;
        });
        for (String preference : preferences) {
            TextView row = find(root, row(preference));
            assertNotNull(preference, row);
            assertTrue(preference, onScreen(reach(row)));
        }
    }

    /** A preference's row: a bullet, then its name in sentence case. */
    private static String row(String preference) {
        return "\u2022\u00a0\u00a0\u00a0" + preference.charAt(0) + preference.substring(1).toLowerCase();
    }

    private static String night(String date, int cents) {
        return "{\"startDate\":\"" + date + "\",\"rateAmounts\":[{\"amount\":{\"originCurrency\":\"EUR\",\"originValue\":" + cents
                + ",\"originValueDecimalPoint\":2,\"localeCurrency\":\"EUR\",\"localeValue\":" + cents + ",\"localeValueDecimalPoint\":2}}]}";
    }

    private String photo(String name) {
        return "{\"name\":\"" + name + "\",\"metadata\":[{\"aspectRatio\":{\"code\":\"classic\"},\"imageFile\":"
                + "\"" + backend.server.url("/" + name + ".jpg") + "\",\"width\":\"800\",\"height\":\"600\"}]}";
    }
}
