/*
 * Robolectric tests drive the find-and-book form and the calendar it opens through their views,
 * then check the intent each screen starts and the search parameters it carries. setUp turns on
 * real spinner selection and starts a mock back end that answers every request with 404, and
 * tearDown clears that property, puts Joda's clock back on system time and shuts the server. Each
 * test builds the activity, types, clicks or dispatches touches, idles the main looper, and reads
 * the next started activity. The calendar test copies the form's request through a Parcel into a
 * built CalendarActivity, then hands the calendar's result back to the form with receiveResult.
 */
package com.draneria.spg.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Handler;
import android.os.HandlerThread;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.draneria.TestServers;
import com.draneria.shared.model.RatePreference;
import com.draneria.shared.model.SearchParameters;
import com.torlator.tools.DisplayTools;
import com.draneria.spg.R;
import com.draneria.spg.TestScreens;
import com.pelridor.mrt.features.FeatureTestSupport;

import java.time.LocalDate;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.joda.time.LocalTime;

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
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

/** The find-and-book screen: a place and the stay's dates start a hotel search; an airport's code suggests it. */
@RunWith(RobolectricTestRunner.class)
public class FindAndBookActivityTest {
    /**
     * Started afresh for each test in setUp and shut down in tearDown.
     */
    private MockWebServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        // Spinners tell of a new selection at their next layout, as on a device, not from inside
        // setSelection (the form selects its rate preferences before it sets its dates).
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // The place field asks the back end for suggestions while the user types.
        server = TestServers.startApiServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Each path gets a 404 with an empty JSON object, so no suggestion ever comes from
                // this server; the airport test's match therefore has to come from the app itself.
                return new MockResponse().setResponseCode(404).setBody("{}");
            }
        });
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        // Cleared after each test so the setting does not carry into later tests in the same JVM.
        System.clearProperty("robolectric.useRealSpinnerSelection");
        // Undoes the fixed clock set by the calendar test; harmless when no test fixed it.
        DateTimeUtils.setCurrentMillisSystem();
        server.shutdown();
    }

    @Test
    public void aPlaceAndDatesStartTheHotelSearch() {
        // Dates 30 and 32 days ahead keep the stay in the future whatever day the test runs, in
        // yyyy-MM-dd form.
        String arrival = LocalDate.now().plusDays(30).toString();
        String departure = LocalDate.now().plusDays(32).toString();
        SearchParameters stay = new SearchParameters();
        stay.setArrivalTerm(arrival);
        stay.setDepartureTerm(departure);
        stay.setNumAdultsTerm(2);
        stay.setNumRoomsTerm(1);
        // The stay goes in under the same "search_parameters" key the test later reads from the
        // started intent, so the dates and adults can be compared field for field.
        FindAndBookActivity activity = Robolectric.buildActivity(FindAndBookActivity.class,
                new Intent(context, FindAndBookActivity.class).putExtra("search_parameters", stay)).setup().get();

        ((TextView) activity.findViewById(R.id.autocomplete)).setText("Austin");
        activity.findViewById(R.id.btn_find).performClick();
        // Runs any work the click posted before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();

        // Null when the click started nothing, which the next assertion catches.
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertNotNull(search);
        assertEquals(SearchResultsActivity.class.getName(), search.getComponent().getClassName());
        SearchParameters sent = search.getParcelableExtra("search_parameters");
        assertEquals("Austin", sent.getDestinationTerm());
        assertEquals(arrival, sent.getArrivalTerm());
        assertEquals(departure, sent.getDepartureTerm());
        assertEquals(2, sent.getNumAdultsTerm());
    }

    @Test
    public void anAirportsCodeSuggestsTheAirportFromTheShippedDatabase() throws Exception {
        FindAndBookActivity activity = Robolectric.buildActivity(FindAndBookActivity.class).setup().get();
        AutoCompleteTextView place = (AutoCompleteTextView) activity.findViewById(R.id.autocomplete);

        // The user types an airport's code; Android filters the suggestions on a worker thread
        // (Robolectric would filter on the main thread, where the app refuses its network lookup).
        final AutoCompleteAdapter suggestions = (AutoCompleteAdapter) place.getAdapter();
        HandlerThread typing = new HandlerThread("typing");
        typing.start();
        final CountDownLatch filtered = new CountDownLatch(1);
        // The filter request is made from the worker thread's looper, and the latch lets the test
        // thread wait for its listener.
        new Handler(typing.getLooper()).post(new Runnable() {
            @Override
            public void run() {
                suggestions.getFilter().filter("LHR", new Filter.FilterListener() {
                    @Override
                    public void onFilterComplete(int count) {
                        filtered.countDown();
                    }
                });
            }
        });
        // await returns false after 30 seconds without a result, so the test fails rather than
        // hanging; the thread is quit only after.
        assertTrue(filtered.await(30, TimeUnit.SECONDS));
        typing.quit();

        // The one airport of the shipped database whose code or name holds the text.
        assertEquals(1, suggestions.getCount());
        AutoCompleteAdapter.SearchItem airport = suggestions.getSearchItem(0);
        assertTrue(airport.isAirportType());
        assertEquals("LHR", airport.getCode());
        // Its row shows the code and the airport's name.
        android.view.View row = suggestions.getView(0, null, (android.view.ViewGroup) place.getParent());
        assertNotNull(TestScreens.find(row, "LHR"));
        String name = ((TextView) row.findViewById(R.id.tv_airport_name)).getText().toString();
        assertTrue(name, name.contains("Heathrow"));
    }

    @Test
    public void aSearchWithNoPlaceIsRefusedWithAnError() {
        FindAndBookActivity activity = Robolectric.buildActivity(FindAndBookActivity.class).setup().get();

        // The place field is left empty.
        activity.findViewById(R.id.btn_find).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The refusal shows as a fragment tagged "error", and no search intent is started.
        assertNotNull(activity.getFragmentManager().findFragmentByTag("error"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    @Config(qualifiers = "w411dp-h840dp")
    public void onAPhoneAFingerHeldOnTheRoomsMinusAtTheScreensEdgeTakesARoomOff() throws Exception {
        // visible() attaches the window so views lay out and get sizes, which the taps and touch
        // coordinates need.
        FindAndBookActivity activity = Robolectric.buildActivity(FindAndBookActivity.class).setup().visible().get();
        View header = activity.findViewById(R.id.stay_details_header);
        TestScreens.waitFor(header, "1 ROOM, 1 ADULT");
        FeatureTestSupport.tap(header);
        View content = activity.findViewById(R.id.stay_details_content);
        FeatureTestSupport.waitUntil("the stay card opens",
                () -> content.getHeight() == DisplayTools.dpToPx(activity, 100) && !content.isLayoutRequested());
        ViewGroup rooms = (ViewGroup) activity.findViewById(R.id.room_picker);
        // Child 2 of the room picker raises the count from 1 to 2, as the header check below
        // confirms.
        FeatureTestSupport.tap(TestScreens.reach(rooms.getChildAt(2)));
        TestScreens.waitFor(header, "2 ROOMS, 1 ADULT");

        // The minus lies at the screen's left edge; a finger rests on its middle a moment before lifting.
        View minus = TestScreens.reach(rooms.getChildAt(0));
        int[] at = new int[2];
        minus.getLocationInWindow(at);
        // Window coordinates of the minus's centre: a left edge at 0 and a width of 96 px give x
        // 48.
        float x = at[0] + minus.getWidth() / 2f;
        float y = at[1] + minus.getHeight() / 2f;
        // Touches sent to the decor view are routed down the view tree as a real finger's would
        // be, so hit-testing picks the minus.
        View screen = activity.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // The looper's clock moves on by the long-press timeout, so work the down event posted
        // with that delay runs before the finger lifts.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ViewConfiguration.getLongPressTimeout()));
        // The up keeps the down's start time, so the two events form one gesture.
        screen.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // The hold and lift together take exactly one room off: 2 back to 1.
        TestScreens.waitFor(header, "1 ROOM, 1 ADULT");
    }

    @Test
    @Config(qualifiers = "w411dp-h840dp")
    public void onAPhoneTheStayCardsAdultsAndASetRateGoIntoTheSearch() throws Exception {
        FindAndBookActivity activity = Robolectric.buildActivity(FindAndBookActivity.class).setup().visible().get();
        // With real spinner selection, selections reach their listeners only at layout, so the
        // looper is idled before the form is used.
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) activity.findViewById(R.id.autocomplete)).setText("Denver");

        // The stay card opens to its pickers, side by side, each with its limit under it.
        View content = activity.findViewById(R.id.stay_details_content);
        TestScreens.waitFor(activity.findViewById(R.id.stay_details_header), "1 ROOM, 1 ADULT");
        FeatureTestSupport.tap(activity.findViewById(R.id.stay_details_header));
        FeatureTestSupport.waitUntil("the stay card opens",
                () -> content.getHeight() == DisplayTools.dpToPx(activity, 100) && !content.isLayoutRequested());
        TestScreens.waitFor(content, activity.getString(R.string.search_adults_max));
        ViewGroup adults = (ViewGroup) activity.findViewById(R.id.adult_picker);
        // Child 2 of the adult picker raises adults from 1 to 2.
        FeatureTestSupport.tap(TestScreens.reach(adults.getChildAt(2)));
        TestScreens.waitFor(activity.findViewById(R.id.stay_details_header), "1 ROOM, 2 ADULTS");

        // Under the card, the next rate preference's Add opens the rates; the SET rate asks for its number.
        View add = TestScreens.waitFor(activity.findViewById(R.id.scroll_container), activity.getString(R.string.rate_preference_AddDesc));
        FeatureTestSupport.tap(TestScreens.reach(add));
        // The popup opened by Add is the most recent one the application recorded.
        PopupWindow rates = ((ShadowApplication) Shadow.extract(activity.getApplication())).getLatestPopupWindow();
        // The SET rate's row shows its label and its code, still empty.
        FeatureTestSupport.tap(TestScreens.waitFor(rates.getContentView(), "SET Number "));
        FeatureTestSupport.settle();
        EditText setNumber = null;
        // Each of the three SET number fields is checked, and the last one on screen is kept; if
        // none shows, the field stays null and the assertion fails.
        for (int id : new int[] {R.id.TxtSetNumber1, R.id.TxtSetNumber2, R.id.TxtSetNumber3}) {
            setNumber = FeatureTestSupport.onScreen(activity.findViewById(id)) ? (EditText) activity.findViewById(id) : setNumber;
        }
        assertNotNull("the SET rate's number field shows", setNumber);

        // Left empty, the number is refused and no search starts.
        FeatureTestSupport.tap(TestScreens.reach(activity.findViewById(R.id.btn_find)));
        // The refusal is the latest dialog shown after Find.
        Dialog refused = ShadowDialog.getLatestDialog();
        TestScreens.waitFor(refused.getWindow().getDecorView(), activity.getString(R.string.invalid_set_number_title));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Back dismisses the dialog, and the idle lets that finish before the field is tapped.
        refused.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        FeatureTestSupport.tap(TestScreens.reach(setNumber));
        setNumber.setText("12345");
        FeatureTestSupport.tap(TestScreens.reach(activity.findViewById(R.id.btn_find)));
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchResultsActivity.class.getName(), search.getComponent().getClassName());
        SearchParameters sent = search.getParcelableExtra("search_parameters");
        assertEquals("Denver", sent.getDestinationTerm());
        assertEquals(2, sent.getNumAdultsTerm());
        String setCode = null;
        // The rate preferences are scanned, and the last one that uses a code supplies the
        // expected "12345".
        for (int i = 0; i < sent.getRatePreferenceCount(); i++) {
            RatePreference rate = sent.getRatePreference(i);
            setCode = rate.usesCode() ? rate.getPrefCode() : setCode;
        }
        assertEquals("12345", setCode);
    }

    @Test
    @Config(qualifiers = "w411dp-h840dp")
    public void onAPhoneTheDatesAFingerSavesOnTheCalendarComeBackToTheForm() throws Exception {
        // The calendar and the form read today from Joda's clock: noon, so no tap meets midnight.
        DateTimeUtils.setCurrentMillisFixed(new org.joda.time.LocalDate().toDateTime(new LocalTime(12, 0)).getMillis());
        FindAndBookActivity form = Robolectric.buildActivity(FindAndBookActivity.class).setup().visible().get();
        View dates = form.findViewById(R.id.btn_dates);
        FeatureTestSupport.tap(TestScreens.reach(dates));
        ShadowActivity.IntentForResult opened = shadowOf(form).getNextStartedActivityForResult();
        // The request is written to a Parcel and read back, as when an intent crosses to another
        // activity, so the calendar gets a copy whose extras survived parceling, not the form's
        // own object.
        Parcel parcel = Parcel.obtain();
        opened.intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copied = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class, copied).setup().visible().get();

        GridView days = (GridView) calendar.findViewById(R.id.calendar_days);
        // new DateTime() reads the fixed clock: check-in 20 days ahead, check-out 3 days after it.
        DateTime checkIn = new DateTime().plusDays(20);
        DateTime checkOut = checkIn.plusDays(3);
        FeatureTestSupport.tap(dayCell(days, checkIn.toLocalDate()));
        FeatureTestSupport.tap(dayCell(days, checkOut.toLocalDate()));
        FeatureTestSupport.tap(calendar.findViewById(R.id.btn_save));

        // Save finishes the calendar, whose result intent is then handed to the form.
        assertTrue(calendar.isFinishing());
        // The form's result handler receives the original request intent, RESULT_OK and the
        // calendar's result.
        shadowOf(form).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(calendar).getResultIntent());
        // "E" gives the short weekday name and "MMM dd" the short month with a two-digit day,
        // joined by a space.
        TestScreens.waitFor(dates, checkIn.toString("E") + " " + checkIn.toString("MMM dd"));
        TestScreens.waitFor(dates, checkOut.toString("E") + " " + checkOut.toString("MMM dd"));
    }

    /** The calendar's cell of the day. */
    private static View dayCell(GridView days, org.joda.time.LocalDate day) {
        // A GridView's children are only its visible cells, so child i holds position
        // firstVisiblePosition + i; the equals match assumes the adapter's items are Joda
        // LocalDates, and a day off screen ends in the AssertionError.
        for (int i = 0; i < days.getChildCount(); i++) {
            if (day.equals(days.getItemAtPosition(days.getFirstVisiblePosition() + i))) {
                return days.getChildAt(i);
            }
        }
        throw new AssertionError("the calendar does not show " + day);
    }
}
