package com.draneria.spg.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.draneria.TestServers;
import com.draneria.shared.model.SPGProperty;
import com.draneria.shared.model.SPGRate;
import com.draneria.shared.model.SPGRatePlan;
import com.draneria.shared.model.SPGRoomType;
import com.draneria.shared.model.SearchParameters;
import com.draneria.shared.provider.DatabaseHelper;
import com.draneria.shared.provider.DraneriaDBHelper;
import com.draneria.shared.provider.PropertyColumns;
import com.draneria.spg.R;
import com.draneria.spg.TestHotels;
import com.draneria.spg.TestScreens;
import com.pelridor.mrt.features.FeatureTestSupport;
import com.draneria.spg.account.UserInfoActivity;
import com.draneria.spg.book.BookingStartActivity;
import com.torlator.tools.DisplayTools;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** A hotel's rooms and rates for the dates searched, booking one of them, and the stay details editor it opens. */
@RunWith(RobolectricTestRunner.class)
public class RoomAndRatesActivityTest {
    private MockWebServer server;
    private Dispatcher hotel;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = TestServers.startApiServer();
        server.setDispatcher(hotel = new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().startsWith("/rates/1234")) {
                    return new MockResponse().setBody("{\"ratesV2Response\":{\"roomStays\":{"
                            + "\"basicPropertyInfo\":{\"hotelCode\":\"1234\"},\"roomStay\":[{"
                            + "\"roomTypes\":{\"roomType\":[{\"roomID\":\"R1\",\"roomTypeCode\":\"KING\"}]},"
                            + "\"ratePlans\":{\"ratePlan\":[{\"ratePlanCode\":\"RACK\",\"ratePlanName\":\"Flexible\","
                            + "\"ratePlanDescription\":\"Breakfast for two\"}]},"
                            + "\"cancelPoliciesByRoomTypes\":{\"cancelPoliciesByRoomType\":[{\"roomTypeCode\":\"KING\","
                            + "\"cancelPolicyDesc\":\"Free cancellation until 2 days before arrival\"}]},"
                            + "\"roomRates\":{\"roomRate\":[{\"ratePlanCode\":\"RACK\",\"roomTypeCode\":\"KING\",\"numberOfUnits\":1,"
                            + "\"effectiveDate\":\"2027-03-01\",\"expireDate\":\"2027-03-03\",\"rates\":{\"rate\":[{\"rateMode\":\"3\","
                            + "\"base\":{\"currencyCode\":\"USD\",\"amountBeforeTax\":129.0,\"amountAfterTax\":149.0}}]}}]}}]}}}");
                }
                if (request.getPath().startsWith("/property/1234?")) {
                    // The screen refreshes the hotel's full record (the one with a summary), with its room
                    // types and the cards it takes.
                    return new MockResponse().setBody("{\"propertyContentResponse\":{\"properties\":{\"property\":[{"
                            + "\"hotelCode\":\"1234\",\"summary\":{\"propertyName\":\"Harbour View\",\"propertyStatus\":\"A\","
                            + "\"country\":{\"code\":\"US\"}},\"paymentMethods\":{\"paymentMethod\":[{\"type\":\"1\",\"codes\":{\"code\":[\"VI\",\"MC\"]}}]},"
                            + "\"roomClasses\":{\"roomType\":[{\"id\":\"R1\",\"name\":\"King room\",\"roomType\":\"Guest room\","
                            + "\"roomTypeCode\":\"KING\",\"bedTypeCode\":\"King\",\"configuration\":\"1 King\",\"nonSmoking\":true}]}}]}}}");
                }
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

    /** Stores the hotel's resort fee, USD 25 a night, as the hotel's full record stores it (policy 12, not deleted). */
    private void storeResortFee() {
        ContentValues fee = new ContentValues();
        fee.put(DraneriaDBHelper.PropertyDB.Policy.Columns.FK_HOTEL_CODE.toString(), "1234");
        fee.put(DraneriaDBHelper.PropertyDB.Policy.Columns.CODE.toString(), "12");
        fee.put(DraneriaDBHelper.PropertyDB.Policy.Columns.CODE_NAME.toString(), "Resort fee");
        fee.put(DraneriaDBHelper.PropertyDB.Policy.Columns.DESCRIPTION.toString(), "USD 25 a night");
        fee.put(DatabaseHelper.IS_DELETED, 0);
        context.getContentResolver().insert(DraneriaDBHelper.PropertyDB.Policy.sContentUri, fee);
    }

    /** The hotel as the search stored it. */
    private SPGProperty storedHotel() {
        ContentValues hotel = new ContentValues();
        hotel.put(PropertyColumns.CODE.toString(), "1234");
        hotel.put(PropertyColumns.NAME.toString(), "Harbour View");
        hotel.put(PropertyColumns.PROPERTY_STATUS.toString(), "A");
        hotel.put(PropertyColumns.COUNTRY_CODE.toString(), "US");
        hotel.put(PropertyColumns.PAYMENT_METHODS.toString(), "VI,MC");
        return TestHotels.storeHotel(hotel);
    }

    /**
     * The hotel's rooms and rates screen for two adults in one room, 1 to 3 March 2027, once its rates show, as a
     * guest sees it before a tap: as they land, their list takes its header off the screen until it lays out again.
     */
    private RoomAndRatesActivity roomsAndRates() throws InterruptedException {
        SearchParameters search = new SearchParameters();
        search.setArrivalTerm("2027-03-01");
        search.setDepartureTerm("2027-03-03");
        search.setNumAdultsTerm(2);
        search.setNumRoomsTerm(1);
        RoomAndRatesActivity rates = Robolectric.buildActivity(RoomAndRatesActivity.class,
                RoomAndRatesActivity.createIntent(context, search, "1234", storedHotel())).setup().get();
        TestScreens.waitFor(rates.findViewById(R.id.lv_room_rates), "Flexible");
        return rates;
    }

    @Test
    public void theStayDetailsSummaryOpensThePickers() throws Exception {
        RoomAndRatesActivity rates = roomsAndRates();
        FeatureTestSupport.tap(rates.findViewById(R.id.layout_header));
        Intent edit = Shadows.shadowOf(rates).getNextStartedActivity();
        assertEquals(RoomAndRatesEditActivity.class.getName(), edit.getComponent().getClassName());
        // As on a phone, a spinner's selection reaches its listener with the layout that follows, not inside
        // setSelection (the editor selects the rate preference before it reads the stay's dates).
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        RoomAndRatesEditActivity editor = Robolectric.buildActivity(RoomAndRatesEditActivity.class, edit).setup().visible().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // The card shows the rooms and adults; its content, with the pickers, is closed until its header is tapped.
        View header = editor.findViewById(R.id.stay_details_header);
        View content = editor.findViewById(R.id.stay_details_content);
        TestScreens.waitFor(header, "1 ROOM, 2 ADULTS");
        // The rate and bed choices read words: the lowest rate, any bed.
        TestScreens.waitFor(editor.findViewById(R.id.spnRatePref), "Lowest standard rate");
        TestScreens.waitFor(editor.findViewById(R.id.spnBedPref), "Any bed type");
        assertNotNull(content.findViewById(R.id.room_picker));
        assertNotNull(content.findViewById(R.id.adult_picker));
        assertEquals(0, content.getHeight());
        header.performClick();
        int open = DisplayTools.dpToPx(editor, 100);
        for (long end = System.currentTimeMillis() + 30000; content.getHeight() != open && System.currentTimeMillis() < end; ) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals(open, content.getHeight());
    }

    @Test
    public void editingABookingsStayLeavesOutTheRoomPreferences() throws Exception {
        RoomAndRatesActivity rates = roomsAndRates();
        FeatureTestSupport.tap(rates.findViewById(R.id.layout_header));
        // The editor as the screen opens it for a booking being changed (launchEdit's pass-through, mode 1).
        Intent edit = Shadows.shadowOf(rates).getNextStartedActivity().putExtra("mode", 1);
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        RoomAndRatesEditActivity editor = Robolectric.buildActivity(RoomAndRatesEditActivity.class, edit).setup().visible().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertTrue(editor.findViewById(R.id.spnRatePref).isShown());
        assertFalse(editor.findViewById(R.id.spnBedPref).isShown());
        assertFalse(editor.findViewById(R.id.spnSmoking).isShown());
        assertFalse(editor.findViewById(R.id.spnWheelchair).isShown());
    }

    /** The screen's list of rates, once the rates have come in. */
    private ExpandableListView listedRates(RoomAndRatesActivity activity) throws InterruptedException {
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.lv_room_rates);
        for (int i = 0; i < 200 && (list.getExpandableListAdapter() == null
                || list.getExpandableListAdapter().getGroupCount() == 0); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return list;
    }

    /** The intent as a phone hands it to the started activity: copied through a Parcel. */
    private static Intent copiedAsAPhoneDoes(Intent intent) {
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    @Test
    @Config(qualifiers = "w411dp-h840dp")
    public void aRatesTermsOpenItsDetailsWithTheHotelsMandatoryFeeOnlyWhenItHasOne() throws Exception {
        RoomAndRatesActivity activity = roomsAndRates();
        ExpandableListView list = listedRates(activity);
        list.getExpandableListAdapter().getChildView(0, 0, true, null, list)
                .findViewById(R.id.txtTermsAndConditions).performClick();
        Intent details = copiedAsAPhoneDoes(Shadows.shadowOf(activity).getNextStartedActivity());
        assertEquals(RateDetailsActivity.class.getName(), details.getComponent().getClassName());

        // No mandatory fee stored for the hotel: its section, with its texts, stays hidden.
        RateDetailsActivity plain = Robolectric.buildActivity(RateDetailsActivity.class, details).setup().visible().get();
        TestScreens.waitFor(plain.findViewById(R.id.txtHotelName), "Harbour View");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertFalse(plain.findViewById(R.id.txtMandatoryFeeHeader).isShown());
        assertFalse(plain.findViewById(R.id.txtMandatoryFee).isShown());
        // A rate with no TCP exclusion shows its details, not the summary's lines.
        assertTrue(plain.findViewById(R.id.txtRoomForNightRate).isShown());
        assertFalse(plain.findViewById(R.id.txtRoomRateTotal).isShown());
        // The rate's cancellation policy, and its description under a heading with words.
        TestScreens.waitFor(plain.findViewById(R.id.txtCancellationPolicy), "Free cancellation until 2 days before arrival");
        assertTrue(plain.findViewById(R.id.txtRatePlanHeader).isShown());
        assertTrue(((TextView) plain.findViewById(R.id.txtRatePlanHeader)).getText().length() > 0);

        // The hotel's resort fee: the section shows it.
        storeResortFee();
        RateDetailsActivity withFee = Robolectric.buildActivity(RateDetailsActivity.class, details).setup().visible().get();
        TestScreens.waitFor(withFee.findViewById(R.id.mandatoryFee), "USD 25 a night");
        TestScreens.waitFor(withFee.findViewById(R.id.mandatoryFee),
                context.getString(R.string.rate_details_mandatory_fee_header) + " Resort fee");
        // The fee lies at the page's bottom, below a phone's screen: a finger's drag reaches it.
        TestScreens.reach(withFee.findViewById(R.id.txtMandatoryFee));
    }

    @Test
    @Config(qualifiers = "w411dp-h840dp")
    public void aRatesDetailsShowTheMandatoryFeeThatTheHotelsRefreshedRecordBrings() throws Exception {
        // A hotel stored with its resort fee by an earlier visit, its record not fetched today.
        SPGProperty hotel = storedHotel();
        storeResortFee();
        // The page refreshes the hotel's record, whose fee has gone up; it arrives once the stored fee shows.
        final CountDownLatch storedFeeShown = new CountDownLatch(1);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                if (!request.getPath().startsWith("/property/1234?")) {
                    return new MockResponse().setResponseCode(404).setBody("{}");
                }
                storedFeeShown.await(30, TimeUnit.SECONDS);
                return new MockResponse().setBody("{\"propertyContentResponse\":{\"properties\":{\"property\":[{"
                        + "\"hotelCode\":\"1234\",\"summary\":{\"propertyName\":\"Harbour View\",\"propertyStatus\":\"A\","
                        + "\"country\":{\"code\":\"US\"}},\"policies\":{\"feePolicies\":[{\"code\":\"12\","
                        + "\"name\":\"Resort fee\",\"description\":\"USD 30 a night\"}]}}]}}}");
            }
        });
        SPGRate rate = new SPGRate();
        rate.setRoomType(new SPGRoomType());
        rate.setRatePlan(new SPGRatePlan(new JSONObject().put("ratePlanCode", "RACK").put("ratePlanName", "Flexible")));
        rate.setProperty(hotel);
        RateDetailsActivity page = Robolectric.buildActivity(RateDetailsActivity.class,
                copiedAsAPhoneDoes(new Intent(context, RateDetailsActivity.class).putExtra("rate", (Parcelable) rate))).setup().visible().get();
        TestScreens.waitFor(page.findViewById(R.id.mandatoryFee), "USD 25 a night");
        storedFeeShown.countDown();
        TestScreens.waitFor(page.findViewById(R.id.mandatoryFee), "USD 30 a night");
    }

    @Test
    @Config(qualifiers = "w411dp-h840dp")
    public void aRatesDetailsListEachTaxUnderItsOwnHeading() throws Exception {
        // A city fee left out of the rate, VAT in it and an occupancy tax left out, for a night and for the stay.
        final String fees = "\"fees\":{\"fee\":[{\"description\":\"City fee\",\"amount\":5.0,\"excluded\":\"Y\"}]}";
        final String taxes = "\"taxes\":{\"tax\":[{\"description\":\"VAT\",\"amount\":12.0},"
                + "{\"description\":\"Occupancy tax\",\"amount\":7.0,\"excluded\":\"Y\"}]}";
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                // The same rate, with the taxes and fees.
                MockResponse answer = hotel.dispatch(request);
                return !request.getPath().startsWith("/rates/1234") ? answer : answer.setBody(answer.getBody().readUtf8()
                        .replace("\"rateMode\":\"3\",", "\"rateMode\":\"3\"," + fees + ",")
                        .replace("149.0}}]}", "149.0," + taxes + "}}]},\"stayTotal\":{\"amountBeforeTaxesAndFees\":258.0," + fees + "," + taxes + "}"));
            }
        });
        RoomAndRatesActivity activity = roomsAndRates();
        ExpandableListView list = listedRates(activity);
        FeatureTestSupport.tap(TestScreens.waitFor(list, "Flexible").getRootView().findViewById(R.id.container));
        FeatureTestSupport.waitUntil("the rate's terms show", () -> FeatureTestSupport.onScreen(list.findViewById(R.id.txtTermsAndConditions)));
        FeatureTestSupport.tap(list.findViewById(R.id.txtTermsAndConditions));
        Intent details = copiedAsAPhoneDoes(Shadows.shadowOf(activity).getNextStartedActivity());
        RateDetailsActivity page = Robolectric.buildActivity(RateDetailsActivity.class, details).setup().visible().get();
        TestScreens.waitFor(page.findViewById(R.id.txtHotelName), "Harbour View");

        String included = context.getString(R.string.rate_details_taxes_fees_included);
        List<String> expected = Arrays.asList(included, "VAT", context.getString(R.string.rate_details_taxes_fees_excluded),
                "City fee", "Occupancy tax", context.getString(R.string.rate_details_estimated_total));
        for (int box : new int[] {R.id.boxAvgEstForNight, R.id.boxAvgEstForWholeStay}) {
            // Each shown row's first line, top to bottom, from the included heading on.
            List<String> lines = new ArrayList<>();
            ViewGroup rows = (ViewGroup) page.findViewById(box);
            for (int i = 0; i < rows.getChildCount(); i++) {
                View row = rows.getChildAt(i);
                View first = row instanceof ViewGroup ? ((ViewGroup) row).getChildAt(0) : row;
                if (row.isShown()) {
                    lines.add(((TextView) first).getText().toString().split("\n")[0]);
                }
            }
            assertEquals(expected, lines.subList(lines.indexOf(included), lines.size()));
        }
    }

    @Test
    public void theHotelsRatesAreListedAndBookingOneStartsTheBooking() throws Exception {
        RoomAndRatesActivity activity = roomsAndRates();

        ExpandableListView list = listedRates(activity);
        ExpandableListAdapter rates = list.getExpandableListAdapter();
        assertNotNull(rates);
        assertEquals(1, rates.getGroupCount());
        assertEquals(1, rates.getChildrenCount(0));

        // The header names the hotel and the stay's rooms and adults; the group reads its lowest price.
        TestScreens.waitFor(list, "Harbour View");
        TestScreens.waitFor(list, "1 room, 2 adults");
        TestScreens.waitFor(list, "USD 129.00");
        // A tap on the rate's group opens it and its word turns to Hide; a second tap closes it again.
        TestScreens.waitFor(list, "Show rooms");
        FeatureTestSupport.tap(TestScreens.waitFor(list, "Flexible").getRootView().findViewById(R.id.container));
        TestScreens.waitFor(list, "Hide rooms");
        FeatureTestSupport.tap(list.findViewById(R.id.container));
        TestScreens.waitFor(list, "Show rooms");
        // Opened again, it shows its rate, with its prices' words, whose Book is tapped.
        FeatureTestSupport.tap(list.findViewById(R.id.container));
        FeatureTestSupport.waitUntil("the rate's Book shows", () -> list.findViewById(R.id.btnBook) != null
                && list.findViewById(R.id.btnBook).isShown() && list.findViewById(R.id.btnBook).getHeight() > 0);
        TestScreens.waitFor(list, "Per room per night");
        TestScreens.waitFor(list, "With taxes and charges");
        // The rate lies under the header: the guest scrolls the list up to it.
        list.scrollListBy(list.getHeight() / 2);
        FeatureTestSupport.tap(list.findViewById(R.id.btnBook));

        Intent booking = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull(booking);
        assertEquals(BookingStartActivity.class.getName(), booking.getComponent().getClassName());
        SPGRate chosen = booking.getParcelableExtra("rate");
        assertEquals("R1", chosen.getRoomId());
        assertEquals("1234", chosen.getHotelCode());
        // The rate carries the hotel, with the cards it takes, into the booking.
        assertEquals("VI,MC", chosen.getProperty().getPaymentMethods());

        // No member signed in: the booking starts with the guest's details, an empty form for that rate.
        BookingStartActivity start = Robolectric.buildActivity(BookingStartActivity.class, booking).setup().get();
        Intent details = Shadows.shadowOf(start).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), details.getComponent().getClassName());
        UserInfoActivity form = Robolectric.buildActivity(UserInfoActivity.class, details).setup().visible().get();
        assertTrue(form.findViewById(R.id.txtNameFirst).isShown());
        assertEquals("", ((EditText) form.findViewById(R.id.txtNameFirst)).getText().toString());
    }
}
