package com.pelridor.mrt.features.book_stay.property_details.view;

import static com.pelridor.mrt.features.FeatureTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcel;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.draneria.spg.R;
import com.draneria.spg.TestScreens;
import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.features.FeatureTestSupport;
import com.pelridor.mrt.features.book_stay.BookingObject;
import com.pelridor.mrt.features.book_stay.TestBackend;
import com.pelridor.mrt.features.book_stay.home.view.BookStayHomeFragment;
import com.pelridor.mrt.features.book_stay.reservation.edit_guest_information.model.CountryRegion;
import com.pelridor.mrt.features.book_stay.reservation.view.ReservationReviewFragment;
import com.pelridor.mrt.ui.home.HomeActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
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
import org.robolectric.util.ReflectionHelpers;

/**
 * A hotel's page opened for dates: its ratings, category, rooms and rates arrive and are shown (the rates under a tab per kind of rate), and a
 * member in the US books one through the review and guest details (the state chosen in the country's list) to the confirmation,
 * which, brought back after the app was ended in the background, still opens the booked rate's details;
 * on a phone the guest details scroll to their end; a guest who picks a country with no list of states is sent with the state
 * typed, and so again, with the guest's own address type, from the form reopened; while a stay is changed its search options
 * offer no points and no brands.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h4000dp")
public class PropertyDetailsFragmentTest {

    private TestBackend backend;

    /** The home screen that openTheHotel started, to bring the app back with. */
    private static ActivityController<HomeActivity> opened;

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    /** The day so many days from today, as the services write dates. */
    private static String day(int fromToday) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, fromToday);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime());
    }

    /** A room preference a product offers, for two nights from day 30: its status is "guaranteeable" or "on request". */
    private static String addOn(String id, String description, String category, String status) {
        return "{\"id\":\"" + id + "\",\"description\":\"" + description + "\",\"category\":{\"code\":\"" + category
                + "\"},\"status\":{\"code\":\"" + status + "\"},\"startDate\":\"" + day(30) + "\",\"endDate\":\"" + day(32) + "\"}";
    }

    /** One rate of a room: its kind ("standard", "prepay"), name and nightly amount in cents, for two nights from day 30. */
    private static String[] rate(String id, String room, String kind, String name, int cents) {
        String amount = "{\"rateMode\":{\"code\":\"average-nightly-rate-per-unit\"},\"amount\":{\"originValue\":" + cents
                + ",\"originValueDecimalPoint\":2,\"originCurrency\":\"USD\",\"localeValue\":" + (cents / 100.0) + "}}";
        String night = "{\"id\":\"" + id + "\",\"ratePlanType\":{\"code\":\"" + room + "\"},\"rateAmounts\":[" + amount + "],\"startDate\":\"";
        return new String[]{"{\"id\":\"" + id + "\"}",
                "{\"id\":\"" + id + ".basic-information\",\"type\":{\"id\":\"" + room + "\"},\"name\":\"" + room
                        + " room\",\"isRedemption\":false}",
                "{\"id\":\"" + id + ".availability-attributes\",\"rateCategory\":{\"value\":\"REG\",\"type\":{\"code\":\"" + kind + "\"}}}",
                "{\"id\":\"" + id + ".rates\",\"rateName\":\"" + name + "\",\"rateAmounts\":[" + amount + "]}",
                "{\"id\":\"" + id + ".rate-details\",\"rateDetails\":[" + night + day(30) + "\"}," + night + day(31) + "\"}]}",
                // the room preferences: two guaranteed, two of bedding and two others, and one that the app leaves out
                "{\"id\":\"" + id + ".available-add-ons\",\"addOns\":[" + addOn("HF", "HIGH FLOOR", "floor", "on request") + ","
                        + addOn("FF", "FOAM PILLOWS", "pillow", "on request") + "," + addOn("NS", "NON-SMOKING ROOM", "smoking", "guaranteeable")
                        + "," + addOn("WC", "ROLL-IN SHOWER", "accessibility", "on request") + ","
                        + addOn("NE", "NEAR ELEVATOR", "location", "on request") + "," + addOn("FP", "FEATHER PILLOWS", "feather", "on request")
                        + "," + addOn("K1", "KING BED", "bed", "guaranteeable") + "]}"};
    }

    private static String products(String[]... rates) {
        String[] keys = {"products", "products.basic-information", "products.availability-attributes", "products.rates",
                "products.rate-details", "products.available-add-ons"};
        StringBuilder json = new StringBuilder("{");
        for (int k = 0; k < keys.length; k++) {
            json.append(k > 0 ? "," : "").append('"').append(keys[k]).append("\":[");
            for (int r = 0; r < rates.length; r++) {
                json.append(r > 0 ? "," : "").append(rates[r][k]);
            }
            json.append(']');
        }
        return json.append('}').toString();
    }

    private static void texts(View view, int id, List<String> out) {
        List<View> views = new ArrayList<>();
        views(view, id, views);
        for (View shown : views) {
            out.add(((TextView) shown).getText().toString());
        }
    }

    /** The shown views with the given id under the view, in the order they are drawn. */
    private static void views(View view, int id, List<View> out) {
        if (view.getId() == id && view.isShown()) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views(((ViewGroup) view).getChildAt(i), id, out);
            }
        }
    }

    /** The first shown view with the given id under the view, or null. */
    private static View shown(View view, int id) {
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Where the view's top lies in its window. */
    private static int top(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1];
    }

    /** The review shown in the fragments under the manager, or null. */
    private static ReservationReviewFragment review(FragmentManager fragments) {
        for (Fragment fragment : fragments.getFragments()) {
            if (fragment instanceof ReservationReviewFragment) {
                return (ReservationReviewFragment) fragment;
            }
            ReservationReviewFragment inner = fragment.isAdded() ? review(fragment.getChildFragmentManager()) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** The guest id that the review keeps, to book with, once the guest's answer has reached it (else null). */
    private static Object keptGuestId(HomeActivity home) {
        ReservationReviewFragment review = review(home.getSupportFragmentManager());
        return review == null ? null : ReflectionHelpers.getField(ReflectionHelpers.getField(review, "mPresenter"), "guestId");
    }

    /** The server's answers: the member (no phone number), the hotel, its rates and terms, the lookups and the booking. */
    private void answerTheBooking() throws Exception {
        backend = new TestBackend();
        AuthTokenStore session = FeatureTestSupport.tokens();
        session.setAccessToken("token-1");
        session.setCustomerId("c-1");
        // the member's profile: one card on file, and no phone number, which the booking needs
        backend.answer("GET /v2/consumers/c-1", 200, "{\"id\":\"c-1\",\"consumers.rewards\":{\"number\":\"123456789\"},"
                + "\"consumers.saved-properties\":{\"links\":[]},\"consumers.names\":{\"givenName\":\"Ann\",\"surname\":\"Lee\"},"
                + "\"consumers.contact-information\":{\"emails\":[{\"address\":\"ann@example.com\",\"primary\":true}],"
                + "\"addresses\":[{\"line1\":\"1 Main Street\",\"city\":\"Austin\",\"stateProvince\":\"TX\",\"postalCode\":\"78701\",\"primary\":true,"
                + "\"country\":{\"code\":\"US\",\"description\":\"USA\"},\"type\":{\"code\":\"H\",\"description\":\"Home\"}}]},"
                + "\"consumers.payment-methods\":{\"creditCards\":[{\"id\":\"pm-9\",\"lastFourDigits\":\"4242\","
                + "\"expiryDate\":\"2039-12\",\"preferred\":true,\"type\":{\"code\":\"VS\"}}]}}");
        // the saved hotels alone, as asked for: the page reloads its rates for each answer that carries the rewards
        backend.answer("GET /v2/consumers/c-1?include=consumers.saved-properties", 200,
                "{\"id\":\"c-1\",\"consumers.saved-properties\":{\"links\":[]}}");
        String hotel = "{\"id\":\"NYCMQ\",\"properties.basic-information\":[{\"id\":\"NYCMQ.basic-information\","
                + "\"name\":\"Harbour Hotel\",\"brand\":{\"id\":\"MC\"},\"category\":6}],\"properties.contact-information\":[{\"id\":\"NYCMQ.contact-information\","
                + "\"addresses\":{\"line1\":\"1 Pier Road\",\"city\":\"New York\",\"stateProvince\":{\"code\":\"NY\"},"
                + "\"country\":{\"code\":\"US\"}},\"contactNumbers\":[{\"number\":\"2125550100\",\"type\":{\"code\":\"phone\"}}]}]}";
        backend.answer("GET /v2/properties/nycmq?", 200, hotel);
        backend.answer("GET /data/statistics.json", 200, "{\"TotalResults\":1,\"Results\":[{\"ProductStatistics\":"
                + "{\"ProductId\":\"NYCMQ\",\"ReviewStatistics\":{\"AverageOverallRating\":4.5,\"TotalReviewCount\":120}}}]}");
        backend.answer("POST /v2/queries/products", 200, products(rate("R1", "KING", "standard", "Flexible", 20000),
                rate("R2", "QUEEN", "standard", "Flexible", 18000), rate("R3", "KING", "prepay", "Pay now", 17000)));
        // a rate's terms, and the cards the hotel takes
        backend.answer("GET /v2/products/R", 200, "{\"products.accepted-payment-methods\":[{\"creditcards\":[{\"code\":\"AX\"},"
                + "{\"code\":\"VS\"}]}],\"products.terms-and-conditions\":[{\"rules\":[{\"type\":{\"code\":\"CP\","
                + "\"description\":\"Cancellation\"},\"descriptions\":[\"Free until the day before\"]},{\"type\":{\"code\":\"RF\","
                + "\"description\":\"Fees\"},\"descriptions\":[\"Parking 30 USD a night\"]}]}]}");
        backend.answer("POST /v2/carts", 200, "{\"id\":\"cart-7\"}");
        backend.answer("GET /v2/carts/cart-7/items/1/total-pricing", 200, "{\"rateAmounts\":[{\"rateMode\":{\"code\":"
                + "\"grand-total\"},\"amount\":{\"originValue\":39600,\"originValueDecimalPoint\":2,\"originCurrency\":\"USD\","
                + "\"localeValue\":396.0}}]}");
        backend.answer("GET /v2/lookups", 200, "{\"lookups.country-types\":{\"data\":[{\"code\":\"FR\",\"description\":\"France\","
                + "\"label\":\"France\"},{\"code\":\"US\",\"description\":\"USA\",\"label\":\"USA\"}]},\"lookups.address-types\":"
                + "{\"data\":[{\"code\":\"B\",\"description\":\"Business\",\"label\":\"Business\"},{\"code\":\"H\","
                + "\"description\":\"Home\",\"label\":\"Home\"}]},\"lookups.countryregion-types\":{\"data\":[{\"code\":\"MD\","
                + "\"description\":\"Maryland\",\"label\":\"Maryland\",\"country\":\"US\"},{\"code\":\"TX\",\"description\":\"Texas\","
                + "\"label\":\"Texas\",\"country\":\"US\"}]}}");
        backend.answer("POST /v2/guests", 200, "{\"id\":\"guest-5\"}");
        backend.answer("POST /v2/trips", 200, "{\"id\":\"R-48213\"}");
    }

    /**
     * The home screen showing the hotel's page for two nights a month ahead, as a saved hotel or a stay's hotel opens it
     * (for a stay whose dates or rate are being changed, if so).
     */
    private static HomeActivity openTheHotel(boolean changingAStay) {
        BookingObject booking = new BookingObject(FeatureTestSupport.context());
        booking.setIsModifyingDatesOrRatesReservation(changingAStay);
        booking.setPropertyMarshaCode("NYCMQ");
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_YEAR, 30);
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.DAY_OF_YEAR, 2);
        booking.setStartDate(start);
        booking.setEndDate(end);

        ShadowChoreographer.setPaused(true);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        opened = controller;
        HomeActivity home = controller.get();
        // a saved hotel or a stay's hotel opens its page on the home screen so
        controller.newIntent(new Intent(home, HomeActivity.class).putExtra("extra_marriott_navigation_item",
                BookStayHomeFragment.getNavigationItemPropertyDetails(home.getString(R.string.home_title_book_stay), booking)));
        return home;
    }

    /** Waits for the review of the chosen rate, its book button on and showing the total. */
    private static void waitForTheReview(View screen) throws Exception {
        FeatureTestSupport.waitUntil("the reservation reviewed", () -> {
            View book = shown(screen, R.id.reservation_review_book_now_amount_text_text_view);
            return book != null && book.isEnabled() && ((TextView) book).getText().toString().contains("396");
        });
    }

    /** On a phone: the rates' tabs come, a finger drags down to the first rate (below the screen's edge) and chooses it, up to its review. */
    private static void reviewTheFirstRateOnAPhone(View screen) throws Exception {
        List<String> tabs = new ArrayList<>();
        FeatureTestSupport.waitUntil("a tab per kind of rate", () -> {
            tabs.clear();
            texts(screen, R.id.property_details_tab_header_text_view, tabs);
            return tabs.size() >= 2;
        });
        // the page turns to its lowest rate's tab a moment after the tabs come, and rebuilds its rates; a finger comes later
        FeatureTestSupport.settle();
        for (int drags = 0; drags < 10 && shown(screen, R.id.property_details_rate_select_button) == null; drags++) {
            TestScreens.dragUp(screen);
        }
        tap(aboveTheRoundButton(screen, shown(screen, R.id.property_details_rate_select_button)));
        waitForTheReview(screen);
    }

    /** A finger drags the screen up until the control lies whole on it above the round button, which floats over the screen's foot. */
    private static View aboveTheRoundButton(View screen, View control) {
        View button = screen.findViewById(R.id.navigation_button_layout);
        Rect at = new Rect();
        Rect round = new Rect();
        for (int drags = 0; drags < 10 && !(TestScreens.wholly(control, at) && button.getGlobalVisibleRect(round) && at.bottom <= round.top);
                drags++) {
            TestScreens.dragUp(screen);
        }
        assertTrue("the control at " + at + ", the round button at " + round, TestScreens.wholly(control, at) && at.bottom <= round.top);
        return control;
    }

    /** A finger's tap on the guest's name on the review; waits for the guest's details laid out, the member's state chosen in the US list. */
    private static void openTheGuestForm(View screen) throws Exception {
        tap(TestScreens.reach(shown(screen, R.id.reservation_review_guest_information_name_text_view)));
        FeatureTestSupport.waitUntil("the guest's details with the countries", () -> {
            View country = shown(screen, R.id.edit_guest_info_country_spinner);
            return country != null && ((AdapterView<?>) country).getSelectedItem() != null && country.getHeight() > 0;
        });
        FeatureTestSupport.waitUntil("the member's state in the list of states", () -> {
            View states = shown(screen, R.id.edit_guest_info_state_spinner);
            return states != null && ((AdapterView<?>) states).getSelectedItem() != null && !screen.isLayoutRequested()
                    && "TX".equals(((CountryRegion) ((AdapterView<?>) states).getSelectedItem()).regionCode);
        });
    }

    @Test
    public void theRoomsAndRatesAreShownUnderATabPerKindOfRateAndOneIsBookedToTheConfirmation() throws Exception {
        answerTheBooking();
        final HomeActivity home = openTheHotel(false);
        final View screen = home.getWindow().getDecorView();

        final List<String> tabs = new ArrayList<>();
        FeatureTestSupport.waitUntil("a tab per kind of rate", () -> {
            tabs.clear();
            texts(screen, R.id.property_details_tab_header_text_view, tabs);
            return tabs.size() >= 2;
        });
        // the page turns to its lowest rate's tab a moment after the tabs come, and rebuilds its rates; a finger comes later
        FeatureTestSupport.settle();
        // each tab reads the kind of its rates
        assertEquals(Arrays.asList("Standard rates", "Prepay and save"), tabs.subList(0, 2));
        List<String> prices = new ArrayList<>();
        texts(screen, R.id.property_details_tab_sub_header_text_view, prices);
        assertTrue(tabs + " " + prices, prices.size() >= 2 && prices.get(0).contains("180") && prices.get(1).contains("170"));
        // the hotel's ratings and category above them
        FeatureTestSupport.waitUntil("the hotel's ratings", () -> shown(screen, R.id.property_details_rating_value_text_view) != null
                && "4.5".equals(((TextView) shown(screen, R.id.property_details_rating_value_text_view)).getText().toString()));
        assertEquals("120 Reviews", ((TextView) shown(screen, R.id.property_details_rating_reviews_text_view)).getText().toString());
        assertEquals("Category 6", ((TextView) shown(screen, R.id.category_tier_text_view)).getText().toString());
        // and the hotel's phone number, given without a country code, as a number of the country
        assertEquals("+1 212-555-0100", ((TextView) shown(screen, R.id.property_details_phone_number_text_view)).getText().toString());

        // the first rate's details, then the rate is chosen
        FeatureTestSupport.waitUntil("a rate", () -> shown(screen, R.id.property_details_rate_select_button) != null);
        assertEquals("Select", ((TextView) shown(screen, R.id.property_details_rate_select_button)).getText().toString());
        tap(shown(screen, R.id.property_details_rate_rate_details_text_view));
        FeatureTestSupport.waitUntil("the rate's terms", () -> ShadowDialog.getLatestDialog() != null
                && shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.rate_details_title) != null);
        TextView done = ShadowDialog.getLatestDialog().findViewById(R.id.property_details_room_details_done_button);
        assertEquals("Done", done.getText().toString());
        tap(done);
        tap(shown(screen, R.id.property_details_rate_select_button));

        // the review: the card on file is chosen, and the missing phone number asks for the guest's details
        waitForTheReview(screen);
        assertEquals("4242", ((TextView) shown(screen, R.id.reservation_review_payment_information_credit_card_number_text_view))
                .getText().toString());
        // a guest in the US picks the state from the country's list, which shows the member's own
        openTheGuestForm(screen);
        assertEquals("ZIP code", ((TextView) shown(screen, R.id.edit_guest_info_zip_code_header_text_view)).getText().toString());
        ((TextInputLayout) shown(screen, R.id.edit_guest_info_phone_number_text_input_layout)).getEditText().setText("0142615000");
        tap(shown(screen, R.id.edit_guest_info_done_text_view));
        FeatureTestSupport.waitUntil("the guest registered", () -> !backend.seen("POST /v2/guests").isEmpty());
        String guest = backend.seen("POST /v2/guests").get(0).getBody().readUtf8();
        assertTrue(guest, guest.contains("0142615000") && guest.contains("Main Street") && guest.contains("\"stateProvince\":\"TX\""));

        // booked: the confirmation shows the number that the server answered
        FeatureTestSupport.waitUntil("the review again, keeping the guest's answer", () -> {
            View book = shown(screen, R.id.reservation_review_book_now_amount_text_text_view);
            return book != null && book.isEnabled() && book.getHeight() > 0 && shown(screen, R.id.edit_guest_info_done_text_view) == null
                    && "guest-5".equals(keptGuestId(home));
        });
        tap(shown(screen, R.id.reservation_review_book_now_amount_text_text_view));
        FeatureTestSupport.waitUntil("the confirmation", () -> {
            View number = shown(screen, R.id.reservation_confirmation_confirmation_number_text_view);
            return number != null && ((TextView) number).getText().toString().contains("R-48213");
        });
        assertEquals("Done", ((TextView) shown(screen, R.id.reservation_confirmation_done_scroll_view_button)).getText().toString());
        String booked = backend.seen("POST /v2/trips").get(0).getBody().readUtf8();
        assertTrue(booked, booked.contains("cart-7") && booked.contains("pm-9") && booked.contains("guest-5"));
    }

    /**
     * The app brought back after the system ended it in the background: the home screen is made anew from the state it saved,
     * as a process restore hands it back (written to a parcel and read from it).
     */
    private static void restoreTheApp() {
        Bundle saved = new Bundle();
        opened.pause().stop().saveInstanceState(saved).destroy();
        Parcel parcel = Parcel.obtain();
        saved.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle restored = Bundle.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        opened = Robolectric.buildActivity(HomeActivity.class, opened.getIntent()).setup(restored);
    }

    @Test
    public void theConfirmationBroughtBackStillShowsTheBookedRatesDetails() throws Exception {
        answerTheBooking();
        final HomeActivity home = openTheHotel(false);
        final View screen = home.getWindow().getDecorView();
        FeatureTestSupport.waitUntil("a rate", () -> shown(screen, R.id.property_details_rate_select_button) != null);
        FeatureTestSupport.settle();
        tap(shown(screen, R.id.property_details_rate_select_button));
        waitForTheReview(screen);

        // the guest's phone number given, the room is booked
        openTheGuestForm(screen);
        ((TextInputLayout) shown(screen, R.id.edit_guest_info_phone_number_text_input_layout)).getEditText().setText("0142615000");
        tap(shown(screen, R.id.edit_guest_info_done_text_view));
        FeatureTestSupport.waitUntil("the review again, keeping the guest's answer", () -> {
            View book = shown(screen, R.id.reservation_review_book_now_amount_text_text_view);
            return book != null && book.isEnabled() && book.getHeight() > 0 && shown(screen, R.id.edit_guest_info_done_text_view) == null
                    && "guest-5".equals(keptGuestId(home));
        });
        tap(shown(screen, R.id.reservation_review_book_now_amount_text_text_view));
        FeatureTestSupport.waitUntil("the confirmation", () -> shown(screen, R.id.reservation_confirmation_confirmation_number_text_view) != null);

        // the app is brought back on the confirmation: the booked rate's details still open
        restoreTheApp();
        View restored = opened.get().getWindow().getDecorView();
        FeatureTestSupport.waitUntil("the rate details laid out", () -> FeatureTestSupport.onScreen(
                shown(restored, R.id.reservation_confirmation_rate_details_layout)) && !restored.isLayoutRequested());
        tap(TestScreens.reach(shown(restored, R.id.reservation_confirmation_rate_details_layout)));
        FeatureTestSupport.waitUntil("the rate's terms", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.rate_details_title) != null);
    }

    @Test
    @Config(qualifiers = "w411dp-h840dp")
    public void onAPhoneTheGuestFormScrollsToSaveToProfileAndMarksAnEmptiedCity() throws Exception {
        answerTheBooking();
        HomeActivity home = openTheHotel(false);
        View screen = home.getWindow().getDecorView();
        reviewTheFirstRateOnAPhone(screen);
        // the app's start has set its features up (saving the guest to the profile among them)
        FeatureTestSupport.waitUntil("the features set up", () -> MainApplication.getInstance().getFeatureFlagManager()
                .isFlagEnabled("MRTSaveGuestInfoToProfile_PRD"));
        openTheGuestForm(screen);

        // the member has an e-mail on file: another one is asked for only once the guest turns its switch on
        assertNull(shown(screen, R.id.edit_guest_info_alternate_email_edit_text_input_layout));
        tap(shown(screen, R.id.edit_guest_info_alternate_email_toggle_button));
        FeatureTestSupport.waitUntil("the field for another e-mail", () -> FeatureTestSupport.onScreen(
                shown(screen, R.id.edit_guest_info_alternate_email_edit_text_input_layout)));
        // an emptied city is marked, and Done stays off
        TextInputLayout city = (TextInputLayout) shown(screen, R.id.edit_guest_info_city_text_input_layout);
        city.getEditText().setText("");
        assertEquals("Enter a valid city", String.valueOf(city.getError()));
        assertFalse(shown(screen, R.id.edit_guest_info_done_text_view).isEnabled());

        // the form's end lies below the screen's edge: a finger drags it up until the switch clears the round button
        View save = shown(screen, R.id.edit_guest_info_save_to_profile_switch);
        assertEquals("Save to profile", ((TextView) save).getText().toString());
        // the round button slides back to the screen's foot, as the form has no primary button to stand above
        FeatureTestSupport.waitUntil("the round button at rest", () -> home.findViewById(R.id.navigation_layout).getTranslationY() == 0);
        tap(aboveTheRoundButton(screen, save));
        assertTrue(((CompoundButton) save).isChecked());
    }

    @Test
    @Config(qualifiers = "w411dp-h840dp")
    public void onAPhoneTheRoomPreferencesStandOneBelowAnotherUnderTheirHeadingsAndATickedOneIsKeptByTheReview() throws Exception {
        answerTheBooking();
        HomeActivity home = openTheHotel(false);
        View screen = home.getWindow().getDecorView();
        reviewTheFirstRateOnAPhone(screen);
        FeatureTestSupport.waitUntil("the features set up", () -> MainApplication.getInstance().getFeatureFlagManager()
                .isFlagEnabled("MRTSaveRoomPreferencesToProfile_PRD"));
        assertEquals("Choose your room preferences", ((TextView) shown(screen, R.id.reservation_review_pref_access_text_text_view))
                .getText().toString());
        tap(TestScreens.reach(shown(screen, R.id.reservation_review_preferences_accessibility_layout)));
        List<View> names = new ArrayList<>();
        FeatureTestSupport.waitUntil("the hotel's room preferences", () -> {
            names.clear();
            views(screen, R.id.layout_room_preference_item_pref_name_text_view, names);
            return names.size() == 6 && names.get(5).getHeight() > 0;
        });
        // in the app's order, the accessibility one left out, a "*" on those that can't be saved to the profile; each row
        // below the one before, each group below its heading
        List<String> words = new ArrayList<>();
        int bottom = 0;
        for (View name : names) {
            View row = (View) name.getParent();
            words.add(((TextView) name).getText().toString());
            assertTrue(words + " overlap at " + top(row) + ", above " + bottom, top(row) >= bottom && row.getHeight() > 0);
            bottom = top(row) + row.getHeight();
        }
        assertEquals(Arrays.asList("King bed", "Non-smoking room*", "Feather pillows*", "Foam pillows", "High floor", "Near elevator"), words);
        String[] headings = {"Guaranteed preferences", "Bedding preferences", "Other preferences"};
        for (int group = 0; group < headings.length; group++) {
            View heading = TestScreens.find(screen, headings[group]);
            assertTrue(headings[group], heading != null && top(heading) + heading.getHeight() <= top(names.get(2 * group))
                    && (group == 0 || top(names.get(2 * group - 1)) < top(heading)));
        }
        // one room: no tabs and no apply to all rooms, but saving to the profile
        assertNull(shown(screen, R.id.fragment_room_preference_tab_layout));
        assertNull(shown(screen, R.id.fragment_room_preference_apply_to_all_rooms_toggle_button));
        assertEquals("Save to profile", ((TextView) shown(screen, R.id.fragment_room_preference_save_to_profile_toggle_button)).getText()
                .toString());

        // a finger ticks the foam pillows and applies them: the review lists them
        CompoundButton foam = (CompoundButton) ((ViewGroup) names.get(3).getParent()).getChildAt(1);
        tap(TestScreens.reach(foam));
        assertTrue(foam.isChecked());
        tap(shown(screen, R.id.fragment_room_preference_parent_apply_text_view));
        List<String> kept = new ArrayList<>();
        FeatureTestSupport.waitUntil("the review listing the room's preferences", () -> {
            kept.clear();
            texts(screen, R.id.layout_room_pref_single_room_roompref_text_view, kept);
            return !kept.isEmpty() && shown(screen, R.id.reservation_review_book_now_amount_text_text_view) != null;
        });
        assertEquals(1, kept.size());
        assertTrue(kept.toString(), kept.get(0).endsWith("Foam pillows"));
    }

    @Test
    @Config(qualifiers = "w411dp-h840dp")
    public void aGuestWhoPicksACountryWithoutAListOfStatesIsRegisteredWithTheStateTypedAndTheReopenedFormKeepsIt() throws Exception {
        answerTheBooking();
        HomeActivity home = openTheHotel(false);
        View screen = home.getWindow().getDecorView();
        reviewTheFirstRateOnAPhone(screen);
        openTheGuestForm(screen);

        // a finger opens the countries and picks France, which has no list of states: the state is typed
        tap(TestScreens.reach(shown(screen, R.id.edit_guest_info_country_spinner)));
        FeatureTestSupport.waitUntil("the list of countries", () -> {
            PopupWindow list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return list != null && list.isShowing() && TestScreens.find(list.getContentView(), "France") != null;
        });
        tap(TestScreens.find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "France"));
        FeatureTestSupport.waitUntil("the state as a field", () -> shown(screen, R.id.edit_guest_info_state_text_input_layout) != null
                && shown(screen, R.id.edit_guest_info_state_spinner) == null);
        ((TextInputLayout) shown(screen, R.id.edit_guest_info_state_text_input_layout)).getEditText().setText("IDF");
        ((TextInputLayout) shown(screen, R.id.edit_guest_info_phone_number_text_input_layout)).getEditText().setText("0142615000");
        tap(TestScreens.reach(shown(screen, R.id.edit_guest_info_done_text_view)));

        FeatureTestSupport.waitUntil("the guest registered", () -> !backend.seen("POST /v2/guests").isEmpty());
        String guest = backend.seen("POST /v2/guests").get(0).getBody().readUtf8();
        assertTrue(guest, guest.contains("\"code\":\"FR\"") && guest.contains("\"stateProvince\":\"IDF\""));

        // the form opened again from the review shows the typed state, and Done sends it again
        FeatureTestSupport.waitUntil("the review again, keeping the guest's answer", () -> "guest-5".equals(keptGuestId(home))
                && shown(screen, R.id.edit_guest_info_done_text_view) == null && !screen.isLayoutRequested());
        tap(TestScreens.reach(shown(screen, R.id.reservation_review_guest_information_name_text_view)));
        FeatureTestSupport.waitUntil("the guest's details in France", () -> {
            View country = shown(screen, R.id.edit_guest_info_country_spinner);
            return country != null && "France".equals(String.valueOf(((AdapterView<?>) country).getSelectedItem()))
                    && shown(screen, R.id.edit_guest_info_state_spinner) == null && !screen.isLayoutRequested();
        });
        assertEquals("IDF", ((TextInputLayout) shown(screen, R.id.edit_guest_info_state_text_input_layout)).getEditText().getText().toString());
        // an unchanged guest is not sent again: the guest corrects the phone number, and Done sends the state and own address type
        ((TextInputLayout) shown(screen, R.id.edit_guest_info_phone_number_text_input_layout)).getEditText().setText("0142615001");
        tap(TestScreens.reach(shown(screen, R.id.edit_guest_info_done_text_view)));
        FeatureTestSupport.waitUntil("the guest registered again", () -> backend.seen("POST /v2/guests").size() == 2);
        guest = backend.seen("POST /v2/guests").get(1).getBody().readUtf8();
        assertTrue(guest, guest.contains("0142615001") && guest.contains("\"stateProvince\":\"IDF\"") && guest.contains("\"code\":\"H\""));
    }

    @Test
    public void whileAStayIsChangedItsOptionsOfferNoPointsAndNoBrands() throws Exception {
        answerTheBooking();
        HomeActivity home = openTheHotel(true);
        View screen = home.getWindow().getDecorView();
        // a finger comes once the page is laid out: a tap in the frame that rebuilds the page's rows for the rates is dropped, as on a phone
        FeatureTestSupport.waitUntil("the rooms and guests", () -> FeatureTestSupport.onScreen(shown(screen, R.id.property_details_options))
                && !screen.isLayoutRequested());
        tap(shown(screen, R.id.property_details_options));
        FeatureTestSupport.waitUntil("the search options", () -> FeatureTestSupport.onScreen(shown(screen, R.id.search_option_save_text_view)));
        assertNull(shown(screen, R.id.use_rewards_points_toggle_button));
        assertEquals("Remember these options for future searches",
                ((TextView) shown(screen, R.id.search_option_remember_for_future_toggle_button)).getText().toString());
        assertNull(shown(screen, R.id.search_options_selected_no_of_brands_text_view));
    }
}
