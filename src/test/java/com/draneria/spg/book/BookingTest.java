/*
 * Drives the booking screens under Robolectric against a local server whose dispatcher answers
 * three things: rates for hotel 1234, booking POSTs (recorded in bookings and optionally held back
 * by bookingHeld), and phone normalizations that echo "+", the dialing code and the number. Any
 * other path gets a 404. chosenRate builds a BookingStateEngine from a real RatesAgent run, a
 * stored hotel, a king room and a guest, set to the payment step; tests move it to the step they
 * need. reviewing adds a card and preferences and advances the engine into the review screen.
 * Tests that touch text messages first set SmsCountryCodeManager's country list by reflection.
 * tearDown releases a held booking and destroys the guest form before shutting the server down.
 */
package com.draneria.spg.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.draneria.TestAgents;
import com.draneria.TestServers;
import com.draneria.shared.model.CustomerInfo;
import com.draneria.shared.model.PhoneNumber;
import com.draneria.shared.model.PrefEntity;
import com.draneria.shared.model.PrefHolder;
import com.draneria.shared.model.PrefMessage;
import com.draneria.shared.model.RoomList;
import com.draneria.shared.model.RatePreference;
import com.draneria.shared.model.SPGProperty;
import com.draneria.shared.model.SPGRate;
import com.draneria.shared.model.SPGRoomType;
import com.draneria.shared.model.SearchParameters;
import com.draneria.shared.provider.PropertyColumns;
import com.draneria.shared.service.PhoneNormalizationService;
import com.draneria.shared.tools.CreditCardTools;
import com.draneria.spg.R;
import com.draneria.spg.TestHotels;
import com.draneria.spg.TestScreens;
import com.draneria.spg.TestStays;
import com.draneria.spg.account.UserInfoActivity;
import com.draneria.spg.model.RatesParameters;
import com.draneria.spg.model.SmsCountryCode;
import com.draneria.spg.search.RateDetailsActivity;
import com.draneria.spg.search.RatesAgent;
import com.draneria.spg.search.RoomAndRatesActivity;
import com.draneria.spg.search.RoomInfoActivity;
import com.draneria.spg.view.SPGFloatLabelSpinner;
import com.pelridor.mrt.features.FeatureTestSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.joda.time.DateTime;
import org.json.JSONObject;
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
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * Booking a room of the rates a hotel offers: the session alarm, the guest's details, each room's guest, the card details (refused while incomplete), then the
 * review screen's submit, which books against the server and shows the confirmation number.
 */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {
    /**
     * A new server for each test; setUp replaces its dispatcher.
     */
    private MockWebServer server;
    private Context context;
    /**
     * Filled on the server's own threads and read by the test thread, so each access below locks
     * the list itself.
     */
    private final ArrayList<RecordedRequest> bookings = new ArrayList<RecordedRequest>();
    /** Set, the server holds its answer to a booking until it is counted down. */
    private CountDownLatch bookingHeld;
    /** The guest form's number check falls due 500 ms after the number is filled in; closing the form stops it. */
    private ActivityController<UserInfoActivity> guestForm;

    @Before
    public void setUp() throws Exception {
        server = TestServers.startApiServer();
        // Replacing the dispatcher means only the paths handled here answer with a body; every
        // other request still reaches the server and is recorded, but gets a 404.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // One room stay with a KING room, the RACK plan and two adults, for the same dates
                // as the search in chosenRate. A night of 129.00 before tax, plus the 5.00 fee and
                // 6.72 tax, makes the 140.72 total, matching what assertAmounts expects.
                if (request.getPath().startsWith("/rates/1234")) {
                    return new MockResponse().setBody("{\"ratesV2Response\":{\"roomStays\":{"
                            + "\"basicPropertyInfo\":{\"hotelCode\":\"1234\"},\"roomStay\":[{"
                            + "\"roomTypes\":{\"roomType\":[{\"roomID\":\"R1\",\"roomTypeCode\":\"KING\"}]},"
                            + "\"ratePlans\":{\"ratePlan\":[{\"ratePlanCode\":\"RACK\",\"ratePlanName\":\"Flexible\"}]},"
                            + "\"guestCounts\":{\"guestCount\":[{\"ageQualifyingCode\":\"10\",\"count\":2}]},"
                            + "\"roomRates\":{\"roomRate\":[{\"ratePlanCode\":\"RACK\",\"roomTypeCode\":\"KING\",\"numberOfUnits\":1,"
                            + "\"effectiveDate\":\"2027-03-01\",\"expireDate\":\"2027-03-03\",\"rates\":{\"rate\":[{\"rateMode\":\"3\","
                            + "\"fees\":{\"fee\":[{\"amount\":5.0,\"description\":\"Resort fee\"}]},\"base\":{\"currencyCode\":\"USD\",\"amountBeforeTax\":129.0,"
                            + "\"taxes\":{\"tax\":[{\"amount\":6.72,\"description\":\"Sales tax\"}]}},\"total\":{\"amountAfterTax\":140.72}}]}}]}}]}}}");
                }
                // Only a POST to "/reservation?" counts as a booking;
                // "/reservation/smsConfirmation" does not match the "?" and falls through to the
                // 404.
                if ("POST".equals(request.getMethod()) && request.getPath().startsWith("/reservation?")) {
                    synchronized (bookings) {
                        bookings.add(request);
                    }
                    try {
                        // While bookingHeld is set, the answer waits for its countdown so a test
                        // can act while the booking is in flight. The 10-second limit keeps the
                        // server's thread from waiting forever if nothing counts it down.
                        if (bookingHeld != null) {
                            bookingHeld.await(10, TimeUnit.SECONDS);
                        }
                    } catch (InterruptedException e) {
                        // Restores the interrupt flag and still answers the booking.
                        Thread.currentThread().interrupt();
                    }
                    // This number is what the confirmation screen must show.
                    return new MockResponse().setBody("{\"createBookingOutput\":{\"crsNumber\":987654321}}");
                }
                if (request.getPath().startsWith("/reference/phoneNormalization?")) {
                    // The number asked for, after the "+" and the dialing code asked for.
                    try {
                        // Reading a clone leaves the recorded request's own body unread, so a test
                        // can still read it after takeRequest.
                        JSONObject phone = new JSONObject(request.getBody().clone().readUtf8()).getJSONObject("normalizePhoneNumbersRequest")
                                .getJSONObject("phoneNumbers").getJSONArray("phone").getJSONObject(0);
                        // For example, dialing code "1" with number "8025550177" is answered as
                        // "+18025550177" with status Y; that is the value the text confirmation
                        // later sends.
                        return new MockResponse().setBody("{\"normalizePhoneNumbersResponse\":{\"phoneNumbers\":{\"phone\":[{\"normalizedValue\":\"+"
                                + phone.getString("phoneDialingCode") + phone.getString("phoneNumber") + "\",\"normalizingStatus\":\"Y\"}]}}}");
                    } catch (org.json.JSONException e) {
                        // dispatch cannot throw a checked exception, so a body without the
                        // expected fields fails as an unchecked one.
                        throw new IllegalArgumentException(e);
                    }
                }
                return new MockResponse().setResponseCode(404).setBody("{}");
            }
        });
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        // Lets a held dispatch return before the server shuts down.
        if (bookingHeld != null) {
            bookingHeld.countDown();
        }
        if (guestForm != null) {
            // Only tests that opened the guest form set this; running its remaining lifecycle
            // stops anything it scheduled from firing after the test.
            guestForm.pause().stop().destroy();
        }
        server.shutdown();
    }

    /** The hotel as the search stored it, with the cards it takes. */
    private SPGProperty hotel() {
        ContentValues values = new ContentValues();
        values.put(PropertyColumns.CODE.toString(), "1234");
        values.put(PropertyColumns.NAME.toString(), "Harbour View");
        values.put(PropertyColumns.PROPERTY_STATUS.toString(), "A");
        values.put(PropertyColumns.CITY.toString(), "Austin");
        values.put(PropertyColumns.COUNTRY_CODE.toString(), "US");
        // The payment screen offers card types from these codes; the card test looks for VI among
        // them.
        values.put(PropertyColumns.PAYMENT_METHODS.toString(), "VI,MC");
        return TestHotels.storeHotel(values);
    }

    /** The booking as it stands when the guest has picked the hotel's first room rate. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private BookingStateEngine chosenRate() {
        SearchParameters search = new SearchParameters();
        search.setArrivalTerm("2027-03-01");
        search.setDepartureTerm("2027-03-03");
        // Two adults in one room appear in the review summary as "1 room, 2 adults per room".
        search.setNumAdultsTerm(2);
        search.setNumRoomsTerm(1);
        RatesParameters params = new RatesParameters(search, RatePreference.getLowestStandardRate(context.getResources()));
        params.setSearchType(0);
        params.setPropertyId("1234");
        // The agent fetches from the dispatcher's rates answer, whose only rate is at index 0.
        SPGRate rate = ((RatesAgent.RatesResult) TestAgents.run(new RatesAgent(context, params))).getRates().getRate(0);
        rate.setProperty(hotel());
        // The rooms screen gives the rate its room.
        SPGRoomType king = new SPGRoomType();
        // The review summary's "King, non-smoking" comes from this bed type and the non-smoking
        // flag.
        king.setRoomTypeId("R1");
        king.setBedType("King");
        king.setConfiguration("1 King");
        king.setNonSmoking(true);
        rate.setRoomType(king);

        CustomerInfo guest = new CustomerInfo();
        guest.nameFirst = "Ann";
        guest.nameLast = "Lee";
        guest.email1 = "ann@example.com";
        guest.address1 = "1 Main St";
        guest.city = "Austin";
        guest.state = "TX";
        guest.zip = "78701";
        guest.country = "US";
        guest.telephone = new PhoneNumber("1", "US", "2125550100");
        BookingStateEngine engine = new BookingStateEngine();
        engine.setRate(rate);
        engine.setSearchParameters(search);
        engine.setCustomerInfo(guest);
        // PAYMENT is the default starting point; tests that open an earlier screen reset the step.
        engine.setStep(BookingStep.PAYMENT);
        return engine;
    }

    /** The review screen of the chosen rate, paid by card, as the payment step opens it for the member (or a guest: null). */
    private BookingReviewActivity review(String member) {
        return reviewing(member).get();
    }

    private ActivityController<BookingReviewActivity> reviewing(String member) {
        BookingStateEngine engine = chosenRate();
        // A null member number makes this a guest's booking, not a signed-in member's.
        engine.getCustomerInfo().spgNumber = member;
        com.draneria.shared.model.PaymentInfo card = new com.draneria.shared.model.PaymentInfo();
        card.setNumber("4111111111111111");
        card.setExpirationMonth(12);
        // An expiry in the next calendar year keeps the card unexpired whatever year the test
        // runs.
        card.setExpirationYear(new DateTime().getYear() + 1);
        card.setType(new com.draneria.shared.model.CreditCardType("VI", "Visa", null));
        engine.setPaymentInfo(card);
        // Arrival at 16:00 on the first night and departure at 11:00 on the last, with empty
        // preference and message lists.
        engine.setPrefHolder(new PrefHolder(new DateTime(2027, 3, 1, 16, 0), new DateTime(2027, 3, 3, 11, 0),
                new ArrayList<PrefEntity>(), new ArrayList<PrefMessage>(), false));
        // advanceStep from PAYMENT gives the intent that opens the review; setup runs the screen
        // through create, start and resume.
        return Robolectric.buildActivity(BookingReviewActivity.class, engine.advanceStep(context)).setup();
    }

    /** The page shows a night's charges, taxes and total, each under its words, and a finger's drags reach them and the terms at its end. */
    private static void assertAmounts(View page) {
        // Each pair is a label and the amount that must follow it; the total is 129.00 plus the
        // 5.00 and 6.72 rows.
        String[][] amounts = {{"Hotel charges", "USD 5.00"}, {"Taxes", "USD 6.72"}, {"Total per night", "USD 140.72"}};
        for (String[] amount : amounts) {
            TextView label = TestScreens.find(page, amount[0]);
            assertNotNull("nothing reads " + amount[0], label);
            ViewGroup under = (ViewGroup) label.getParent();
            TestScreens.reach(label);
            // The amount is the view right after the label in the same parent.
            assertEquals(amount[1], TestScreens.reach((TextView) under.getChildAt(under.indexOfChild(label) + 1)).getText().toString());
        }
        // The deposit text sits at the end of the page, so reaching it shows the whole page can be
        // scrolled.
        TestScreens.reach(page.findViewById(R.id.txtDeposit));
    }

    @Test
    public void theRoomsScreensSessionAlarmReachesThePaymentStep() throws Exception {
        BookingStateEngine engine = chosenRate();
        // The rooms screen sets the session alarms; the guest goes on to the payment step.
        ActivityController<RoomAndRatesActivity> rooms = Robolectric.buildActivity(RoomAndRatesActivity.class,
                RoomAndRatesActivity.createIntent(context, engine.getSearchParameters(), "1234", engine.getRate().getProperty())).setup();
        // Pausing and stopping the rooms screen, without destroying it, leaves the session alarms
        // it set still scheduled.
        rooms.pause().stop();
        PaymentEntryActivity payment = Robolectric.buildActivity(PaymentEntryActivity.class,
                PaymentEntryActivity.createIntent(context, engine)).setup().get();

        // Fifteen minutes on, the system fires the first alarm: it sends the alarm's pending intent.
        ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        // Sending the alarm's PendingIntent stands in for the system firing it.
        alarms.peekNextScheduledAlarm().operation.send();
        // Idling the main looper delivers the broadcast, and the alarm handler starts its screen.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // The alarm screen is started from the application context, so it is looked for there, not
        // on an activity.
        Intent warning = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The alarm screen opens over the payment screen and shows the warning.
        assertNotNull(warning);
        assertEquals(BookingSessionAlarmActivity.class.getName(), warning.getComponent().getClassName());
        // The default of 0 means a missing extra fails the check instead of passing.
        assertEquals(1, warning.getIntExtra("expiration_type", 0));
        BookingSessionAlarmActivity shown = Robolectric.buildActivity(BookingSessionAlarmActivity.class, warning).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The dialog is only found once the idle has let the alarm screen commit its fragment.
        android.app.DialogFragment dialog = (android.app.DialogFragment) shown.getFragmentManager().findFragmentByTag("BookingSessionEndingDialog");
        assertNotNull(TestScreens.find(dialog.getDialog().getWindow().getDecorView(),
                context.getString(R.string.booking_session_ending_alert_message)));
    }

    @Test
    public void theGuestsDetailsLeadToThePayment() {
        BookingStateEngine engine = chosenRate();
        engine.setStep(BookingStep.USER);
        guestForm = Robolectric.buildActivity(UserInfoActivity.class, UserInfoActivity.createIntent(context, engine)).setup();
        UserInfoActivity details = guestForm.get();

        // The form shows the guest's details; the guest changes the last name and confirms the email.
        assertEquals("Already a member? Sign in to fill in your details.",
                ((TextView) details.findViewById(R.id.txtSignIn)).getText().toString());
        EditText lastName = (EditText) details.findViewById(R.id.txtNameLast);
        assertEquals("Lee", lastName.getText().toString());
        // The guest changes the last name; the email is confirmed on the next line so that Next
        // can proceed.
        lastName.setText("Park");
        ((EditText) details.findViewById(R.id.txtEmail2)).setText("ann@example.com");
        details.findViewById(R.id.next).performClick();
        Intent payment = Shadows.shadowOf(details).getNextStartedActivity();
        assertNotNull(payment);
        assertEquals(PaymentEntryActivity.class.getName(), payment.getComponent().getClassName());
        // The engine passed to payment carries the edited last name, so the form writes its fields
        // back before advancing.
        assertEquals("Park", ((BookingStateEngine) payment.getParcelableExtra("stateEngine")).getCustomerInfo().nameLast);
    }

    @Test
    public void aGuestFromAnotherCountryGoesOnToThePaymentOnceTheEmailIsConfirmed() {
        BookingStateEngine engine = chosenRate();
        CustomerInfo guest = engine.getCustomerInfo();
        guest.address1 = "1 Strand";
        guest.city = "London";
        // A British address has no state.
        guest.state = null;
        guest.zip = "WC2N 5HR";
        guest.country = "GB";
        guest.telephone = new PhoneNumber("44", "GB", "2079460000");
        engine.setStep(BookingStep.USER);
        guestForm = Robolectric.buildActivity(UserInfoActivity.class, UserInfoActivity.createIntent(context, engine)).setup();
        UserInfoActivity details = guestForm.get();

        // Next with the email not confirmed: the form stays, the confirmation is marked.
        EditText confirmation = (EditText) details.findViewById(R.id.txtEmail2);
        FeatureTestSupport.tap(details.findViewById(R.id.next));
        // No screen started, so the unconfirmed email blocked Next.
        assertNull(Shadows.shadowOf(details).getNextStartedActivity());
        // Index 2 of the compound drawables is the right-hand one, which marks the confirmation
        // field as an error.
        assertNotNull(confirmation.getCompoundDrawables()[2]);

        confirmation.setText("ann@example.com");
        FeatureTestSupport.tap(details.findViewById(R.id.next));
        Intent payment = Shadows.shadowOf(details).getNextStartedActivity();
        assertNotNull(payment);
        CustomerInfo given = ((BookingStateEngine) payment.getParcelableExtra("stateEngine")).getCustomerInfo();
        assertEquals("GB", given.country);
        assertEquals("London", given.city);
    }

    @Test
    public void aSecondRoomsGuestIsNamedBeforeThePayment() {
        BookingStateEngine engine = chosenRate();
        // Two units of the rate make the rooms screen show two rows.
        engine.getRate().setNumberOfUnits(2);
        engine.setStep(BookingStep.ROOMS);
        RoomInfoActivity rooms = Robolectric.buildActivity(RoomInfoActivity.class,
                RoomInfoActivity.createIntent(context, engine)).setup().get();

        // A row for each room, both given the guest; the second room's guest is another person.
        ViewGroup rows = (ViewGroup) rooms.findViewById(R.id.layoutRooms);
        assertEquals(2, rows.getChildCount());
        EditText secondLastName = (EditText) rows.getChildAt(1).findViewById(R.id.editLastName);
        // The second room is pre-filled with the first guest's name until it is edited.
        assertEquals("Lee", secondLastName.getText().toString());
        secondLastName.setText("Park");
        rooms.findViewById(R.id.next).performClick();

        Intent payment = Shadows.shadowOf(rooms).getNextStartedActivity();
        assertNotNull(payment);
        assertEquals(PaymentEntryActivity.class.getName(), payment.getComponent().getClassName());
        RoomList named = ((BookingStateEngine) payment.getParcelableExtra("stateEngine")).getRoomList();
        assertEquals("Lee", named.getGuest(0).getLastname());
        assertEquals("Park", named.getGuest(1).getLastname());
    }

    @Test
    public void anIncompleteCardIsRefusedAndACompleteOneLeadsToTheReview() {
        PaymentEntryActivity payment = Robolectric.buildActivity(PaymentEntryActivity.class,
                PaymentEntryActivity.createIntent(context, chosenRate())).setup().get();

        // No card number, type or expiry yet: the expiry's choices read Month and Year.
        assertEquals("Month", ((SPGFloatLabelSpinner) payment.findViewById(R.id.spinnerMonth)).getAdapter().getItem(0));
        assertEquals("Year", ((SPGFloatLabelSpinner) payment.findViewById(R.id.spinnerYear)).getAdapter().getItem(0));
        // The click queues the error dialog, and the idle lets its fragment commit before the
        // lookup.
        payment.findViewById(R.id.next).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(payment.getFragmentManager().findFragmentByTag("error"));
        assertNull(Shadows.shadowOf(payment).getNextStartedActivity());

        // A card of a type the hotel takes, valid until December next year.
        SPGFloatLabelSpinner type = (SPGFloatLabelSpinner) payment.findViewById(R.id.spinCardType);
        int visa = -1;
        // Finds the position of the VI card among the offered types.
        for (int i = 0; i < type.getCount(); i++) {
            if ("VI".equals(((CreditCardTools.CreditCard) type.getAdapter().getItem(i)).mCode)) {
                visa = i;
            }
        }
        // Position 0 is not a card type, so VI must be found after it.
        assertTrue("the hotel's cards are offered", visa > 0);
        type.setSelection(visa);
        ((EditText) payment.findViewById(R.id.cardNumber)).setText("4111111111111111");
        ((SPGFloatLabelSpinner) payment.findViewById(R.id.spinnerMonth)).setSelection(12);
        ((SPGFloatLabelSpinner) payment.findViewById(R.id.spinnerYear)).setSelection(2);
        // Position 0 of each expiry spinner is its placeholder, checked above, so selection 12
        // lands on December, as the review's engine then confirms.
        payment.findViewById(R.id.next).performClick();

        Intent review = Shadows.shadowOf(payment).getNextStartedActivity();
        assertNotNull(review);
        assertEquals(BookingReviewActivity.class.getName(), review.getComponent().getClassName());
        BookingStateEngine engine = review.getParcelableExtra("stateEngine");
        assertEquals("4111111111111111", engine.getPaymentInfo().getNumber());
        assertEquals(12, engine.getPaymentInfo().getExpirationMonth());
    }

    @Test
    @Config(qualifiers = "w411dp-h840dp")
    public void submittingTheReviewBooksTheRoomAndShowsTheConfirmationNumber() throws Exception {
        // No country is known to take text messages yet (the server lists none).
        ReflectionHelpers.setField(SmsCountryCodeManager.getInstance(), "mSmsCountryCodeList", null);
        BookingReviewActivity review = review(null);
        // The review offers to edit the guest's and the card's details, in words; the text-message
        // confirmation, which no country takes, shows none of its fields.
        View page = review.getWindow().getDecorView();
        assertNotNull(TestScreens.find(page, "Edit personal info"));
        assertNotNull(TestScreens.find(page, "Edit payment info"));
        // The stay's summary reads the rooms and the adults the rates were found for, in words.
        assertNotNull(TestScreens.find(page, "1 room, 2 adults per room, King, non-smoking"));
        // Its links read their words.
        assertNotNull(TestScreens.find(page, "Privacy Policy"));
        assertNotNull(TestScreens.find(page, "By booking, you agree to the Terms and Conditions of this reservation."));
        // isShown is false for the SMS switch and number field, so neither is visible to the
        // guest.
        assertFalse(review.findViewById(R.id.toggleSMS).isShown());
        assertFalse(review.findViewById(R.id.editSMSNumber).isShown());
        // The passport notice's link words open the travel rules' address.
        TextView passportNotice = TestScreens.reach((TextView) review.findViewById(R.id.txtPassport));
        assertTrue(passportNotice.getText().toString().contains("U.S. Department of State"));
        FeatureTestSupport.tap(passportNotice);
        Intent passport = Shadows.shadowOf(review).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, passport.getAction());
        // The passport link opens this address with ACTION_VIEW.
        assertEquals("https://www.travel.example/passports", passport.getDataString());
        // A night's amounts each read their words just above them.
        assertAmounts(page);
        // Its terms link opens the rate's details.
        FeatureTestSupport.tap(TestScreens.reach(TestScreens.find(page, "Terms and details")));
        // The terms link starts the rate details screen, and no other screen.
        assertEquals(RateDetailsActivity.class.getName(), Shadows.shadowOf(review).getNextStartedActivity().getComponent().getClassName());

        review.findViewById(R.id.next).performClick();
        Intent confirmation = null;
        // Polls up to 200 times with 50 ms pauses, about 10 seconds, idling the main looper each
        // time so the booking's answer can start the confirmation.
        for (int i = 0; i < 200 && confirmation == null; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            confirmation = Shadows.shadowOf(review).getNextStartedActivity();
            Thread.sleep(50);
        }

        assertNotNull(confirmation);
        assertEquals(ReservationConfirmationActivity.class.getName(), confirmation.getComponent().getClassName());
        synchronized (bookings) {
            // A single submit sends exactly one booking.
            assertEquals(1, bookings.size());
            String body = bookings.get(0).getBody().readUtf8();
            assertTrue(body, body.contains("\"hotelCode\":\"1234\""));
            assertTrue(body, body.contains("createBooking"));
        }
        ReservationConfirmationActivity shown = Robolectric.buildActivity(ReservationConfirmationActivity.class,
                confirmation).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The confirmation number from the server's answer, 987654321, shown as text.
        assertEquals("987654321", ((TextView) shown.findViewById(R.id.txtConfirmationCode)).getText().toString());
        assertAmounts(shown.getWindow().getDecorView());
        // The guest can e-mail the confirmation.
        assertNotNull(TestScreens.find(shown.getWindow().getDecorView(), "E-mail the confirmation"));
    }

    @Test
    public void aReviewRecreatedWhileTheBookingIsSentShowsTheConfirmation() throws Exception {
        ReflectionHelpers.setField(SmsCountryCodeManager.getInstance(), "mSmsCountryCodeList", null);
        // From here the server holds its booking answer until the latch is counted down.
        bookingHeld = new CountDownLatch(1);
        ActivityController<BookingReviewActivity> controller = reviewing(null);
        controller.get().findViewById(R.id.next).performClick();
        // Waits until the booking has reached the server, so the recreate below happens while it
        // is in flight.
        FeatureTestSupport.waitUntil("the booking", () -> { synchronized (bookings) { return bookings.size() == 1; } });

        // The screen is recreated (turned) while the server still works on the booking.
        BookingReviewActivity recreated = controller.recreate().get();
        // Releases the held answer only after the screen has been recreated, so the recreated
        // screen is the one that gets it.
        bookingHeld.countDown();
        FeatureTestSupport.waitUntil("the confirmation", () -> recreated.isFinishing());

        assertEquals(ReservationConfirmationActivity.class.getName(),
                Shadows.shadowOf(recreated).getNextStartedActivity().getComponent().getClassName());
        synchronized (bookings) {
            // Still one booking: recreating the screen did not submit again.
            assertEquals(1, bookings.size());
        }
    }

    @Test
    public void aReviewRestoredAfterTheBookingWasAnsweredIsUsableAgainAndBooksNothing() throws Exception {
        ReflectionHelpers.setField(SmsCountryCodeManager.getInstance(), "mSmsCountryCodeList", null);
        ActivityController<BookingReviewActivity> controller = reviewing(null);
        controller.get().findViewById(R.id.next).performClick();
        Bundle saved = new Bundle();
        // The state is saved right after the click, while the booking is still being sent.
        controller.saveInstanceState(saved);
        FeatureTestSupport.waitUntil("the answer", () -> controller.get().isFinishing());

        // The process died while the booking was sent: the screen comes back from its saved state alone.
        BookingReviewActivity restored = Robolectric.buildActivity(BookingReviewActivity.class, controller.getIntent()).setup(saved).get();
        FeatureTestSupport.idle();

        // The loading overlay is gone, so the restored screen can be used.
        assertEquals(View.GONE, restored.loadingLayout.getVisibility());
        synchronized (bookings) {
            // Restoring did not send the booking again.
            assertEquals(1, bookings.size());
        }
    }

    @Test
    @Config(qualifiers = "w411dp-h840dp")
    public void aNumberTypedForTheTextMessageIsSentWithTheBooking() throws Exception {
        // Texts go to US numbers; Ann Lee, signed in, reviews a cash stay.
        ReflectionHelpers.setField(SmsCountryCodeManager.getInstance(), "mSmsCountryCodeList",
                Collections.singletonList(new SmsCountryCode(new JSONObject("{\"countryCode\":\"US\",\"smsInd\":true}"), "en_US")));
        // With a stored member, the review offers the text message option even though the engine's
        // member number is null.
        TestStays.storeMember();
        BookingReviewActivity review = review(null);

        // She switches the text message on and types her mobile number into the field that opens.
        FeatureTestSupport.tap(TestScreens.reach(TestScreens.find(review.getWindow().getDecorView(),
                "Also send the confirmation to my mobile phone")));
        // Waits for the switch's effect to settle so the number field is laid out before it is
        // reached.
        FeatureTestSupport.settle();
        EditText number = TestScreens.reach((EditText) review.findViewById(R.id.editSMSNumber));
        FeatureTestSupport.tap(number);
        // The normalization request is sent only after the pause the review waits after the last
        // change.
        number.setText("8025550177");
        // The phone hands the number to the normalization service once she stops typing.
        normalizeEach(review);

        review.findViewById(R.id.next).performClick();
        FeatureTestSupport.waitUntil("the confirmation", () -> Shadows.shadowOf(review).getNextStartedActivity() != null);
        // Waits up to 10 seconds for the text confirmation request; it gets a 404, but the server
        // still records it.
        RecordedRequest text = TestServers.takeRequest(server, "/reservation/smsConfirmation", 10000);
        assertNotNull(text);
        // The sent number is the normalization's echo: "+", the US dialing code 1, then the typed
        // number.
        assertTrue(text.getBody().readUtf8().contains("\"phoneNumber\":\"+18025550177\""));
    }

    /**
     * Once the review's pause after the number's last change is over, the phone runs each normalization that the review
     * asked for; gives the last request that reached the server.
     */
    private RecordedRequest normalizeEach(BookingReviewActivity review) throws Exception {
        BookingReviewFragment shown = (BookingReviewFragment) review.getFragmentManager().findFragmentById(R.id.fragment_container);
        // The review clears telephoneTimer once the pause after the number's last change is over.
        FeatureTestSupport.waitUntil("the pause after the number's change", () -> shown.telephoneTimer == null);
        FeatureTestSupport.idle();
        RecordedRequest normalization = null;
        // Takes each started service in turn until none is left, running only the normalization
        // ones.
        for (Intent started; (started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (PhoneNormalizationService.class.getName().equals(started.getComponent().getClassName())) {
                // Runs the service synchronously on this thread, so its request has reached the
                // server by the next line.
                Robolectric.buildIntentService(PhoneNormalizationService.class, started).create().handleIntent();
                // Keeps the last normalization request; if none was started, the method returns
                // null.
                normalization = TestServers.takeRequest(server, "/reference/phoneNormalization", 10000);
            }
        }
        FeatureTestSupport.idle();
        return normalization;
    }

    /** Ann Lee's checked mobile number in this country, listed in this place. */
    private static PhoneNumber mobile(String dialing, String country, String number, int place) {
        PhoneNumber mobile = new PhoneNumber(dialing, country, number);
        mobile.setType("M");
        mobile.setMobile(true);
        mobile.setValidationPassed(true);
        mobile.setOrderSequence(place);
        // For example, "351" and "912345678" give "+351912345678", the form the saved-numbers list
        // shows.
        mobile.setNormalizedValue("+" + dialing + number);
        return mobile;
    }

    @Test
    @Config(qualifiers = "w411dp-h840dp")
    public void aSavedNumberOfAnotherCountryIsSentUnderThatCountry() throws Exception {
        // Texts go to US and Portuguese numbers; Ann Lee keeps one of each, the Portuguese one listed last.
        ReflectionHelpers.setField(SmsCountryCodeManager.getInstance(), "mSmsCountryCodeList", Arrays.asList(
                new SmsCountryCode(new JSONObject("{\"countryCode\":\"US\",\"smsInd\":true}"), "en_US"),
                new SmsCountryCode(new JSONObject("{\"countryCode\":\"PT\",\"smsInd\":true}"), "en_US")));
        // The Portuguese number has order 2, after the US number's 1.
        TestStays.storeMember(mobile("1", "US", "8025550166", 1), mobile("351", "PT", "912345678", 2));
        BookingReviewActivity review = review(TestStays.MEMBER);
        View page = review.getWindow().getDecorView();
        FeatureTestSupport.tap(TestScreens.reach(TestScreens.find(page, "Also send the confirmation to my mobile phone")));
        FeatureTestSupport.settle();
        EditText number = TestScreens.reach((EditText) review.findViewById(R.id.editSMSNumber));
        // The field opens with the Portuguese number, the one listed last, and the spinner shows
        // its country.
        assertEquals("912345678", number.getText().toString());
        assertNotNull(TestScreens.find(page, "PT (+351)"));

        // From her saved numbers she picks the US one.
        FeatureTestSupport.tap(TestScreens.reach(TestScreens.find(page, "Saved numbers")));
        // The saved numbers open in a dialog fragment tagged "SMSSelect".
        View numbers = ((android.app.DialogFragment) review.getFragmentManager().findFragmentByTag("SMSSelect")).getDialog().getWindow().getDecorView();
        FeatureTestSupport.tap(TestScreens.find(numbers, "+18025550166"));
        FeatureTestSupport.settle();
        // Picking the US number switches the spinner to US (+1).
        assertNotNull(TestScreens.find(page, "US (+1)"));
        // The disclaimer ends with the US permissions text once the country is US.
        assertTrue(((TextView) review.findViewById(R.id.txtSMSDisclaimer)).getText().toString()
                .endsWith(context.getString(R.string.review_mobile_permissions_disclaimer_us)));
        // Once she pauses, the number is normalized under the spinner's country.
        RecordedRequest normalization = normalizeEach(review);
        // The normalization is asked for under the spinner's country and dialing code, not the
        // Portuguese ones.
        assertTrue(normalization.getBody().readUtf8().contains("\"phoneCountryCode\":\"US\",\"phoneDialingCode\":\"1\""));

        review.findViewById(R.id.next).performClick();
        FeatureTestSupport.waitUntil("the booking", () -> {
            synchronized (bookings) {
                return !bookings.isEmpty();
            }
        });
        String booking = bookings.get(0).getBody().readUtf8();
        // The booking sends the national number, its dialing code and its country as separate
        // fields.
        assertTrue(booking, booking.contains("\"contactMethodValue\":\"8025550166\",\"contactPhoneCountryCode\":\"1\",\"contactCountryPrefix\":\"US\""));
    }

    @Test
    public void theConfirmationsEmailIsAddressedToTheGuest() {
        // The engine is taken from the review's intent so the confirmation gets the same booking.
        BookingStateEngine engine = review(null).getIntent().getParcelableExtra("stateEngine");
        // The hotel has a brand code, as each of the group's hotels does.
        engine.getRate().getProperty().setBrandCode("WI");
        ReservationConfirmationActivity shown = Robolectric.buildActivity(ReservationConfirmationActivity.class,
                ReservationConfirmationActivity.newIntent(context, engine, null, "987654321")).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        FeatureTestSupport.tap(TestScreens.reach(TestScreens.find(shown.getWindow().getDecorView(), "E-mail the confirmation")));

        Intent email = Shadows.shadowOf(shown).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, email.getAction());
        // The email is addressed only to the guest's address from the booking.
        assertEquals(Arrays.asList("ann@example.com"), Arrays.asList(email.getStringArrayExtra(Intent.EXTRA_EMAIL)));
    }
}
