/*
 * Walks the add-a-stay flow end to end under Robolectric, with a mock server that answers by path.
 * A nearby search screen lists the one hotel the server returns. Tapping its row starts
 * HotelOverviewActivity for a result, and the overview's add button hands the hotel back. That
 * result, given to the search screen, starts LoginService, which is run by hand. The test then
 * polls the content provider for the stored reservation and the alarm manager for the reminder,
 * checking a one-day stay and a trigger 48 hours before check-in.
 */
package com.draneria.spg.stay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.draneria.TestServers;
import com.draneria.shared.model.SearchParameters;
import com.draneria.shared.provider.DraneriaDBHelper.UserInfoDB.ReservationTable;
import com.draneria.shared.service.LoginService;
import com.draneria.spg.R;
import com.draneria.spg.property.HotelOverviewActivity;

import java.util.concurrent.TimeUnit;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * Adding a stay: a nearby hotel is picked from the search results, its overview gives it back with
 * the dates, and the stay is stored with a reminder two days before check-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AddStayTest {
    private MockWebServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // One hotel, code 4321, is used in both the search reply and the content reply, so the
        // overview sees the same hotel the list showed.
        final String hotel = "{\"properties\":{\"property\":[{\"hotelCode\":\"4321\","
                + "\"hotelName\":\"Harbour View\",\"city\":\"Austin\",\"propertyStatus\":\"A\",\"brandCode\":\"ST\","
                + "\"latitude\":\"30.26\",\"longitude\":\"-97.74\","
                + "\"relativePosition\":{\"unitOfMeasureCode\":\"MI\",\"distance\":0.5}}]}}";
        server = TestServers.startApiServer();
        // A dispatcher answers by path instead of from a queue, since the test doesn't fix the
        // order or number of requests across the screens; any other path gets a 404.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The nearby search finds the hotel; its overview then asks for the hotel itself.
                if (request.getPath().startsWith("/property/search/")) {
                    return new MockResponse().setBody("{\"propertySearchResponse\":" + hotel + "}");
                } else if (request.getPath().startsWith("/property/4321")) {
                    return new MockResponse().setBody("{\"propertyContentResponse\":" + hotel + "}");
                }
                return new MockResponse().setResponseCode(404).setBody("{}");
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void aNearbyHotelPickedIsStoredAsAStayWithItsReminder() throws Exception {
        // As the stays list's "add hotel near me" starts it.
        SearchParameters nearby = new SearchParameters();
        nearby.addSearchType(1);
        nearby.setLatitudeTerm("30.26");
        nearby.setLongitudeTerm("-97.74");
        nearby.setNumRoomsTerm(1);
        nearby.setNumAdultsTerm(1);
        // The parameters travel as the search screen's query extra.
        Intent start = new Intent(app, StaysAddNearbySearchResultsActivity.class)
                .putExtra(StaysAddNearbySearchResultsActivity.EXTRA_QUERY_PARAMETERS, nearby);
        StaysAddNearbySearchResultsActivity results =
                Robolectric.buildActivity(StaysAddNearbySearchResultsActivity.class, start).setup().get();

        ListView list = (ListView) results.findViewById(R.id.list_search_results);
        ListAdapter rows = null;
        // Polls for up to 30 seconds of wall time, idling the main looper each round so the search
        // result can post to the list.
        long listed = System.currentTimeMillis() + 30000;
        while ((rows == null || rows.getCount() < 1) && System.currentTimeMillis() < listed) {
            shadowOf(Looper.getMainLooper()).idle();
            ListAdapter adapter = list.getAdapter();
            // A list with header or footer views wraps its adapter, so the wrapped one is
            // unwrapped to count only hotel rows.
            rows = adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
            Thread.sleep(50);
        }
        // Exactly one row is expected, matching the single hotel served.
        assertTrue("the nearby search listed no hotel", rows != null && rows.getCount() == 1);
        // getView builds a fresh row with no recycled view, and the click goes to that row's
        // property button.
        rows.getView(0, null, list).findViewById(R.id.propertyButton).performClick();

        // The hotel's overview opens to add it, and hands it back with the dates.
        ShadowActivity.IntentForResult pick = shadowOf(results).getNextStartedActivityForResult();
        assertNotNull("the hotel was not opened to be added", pick);
        assertEquals(HotelOverviewActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The request code is what lets the search screen match the overview's answer to its hotel
        // pick.
        assertEquals(StaysAddNearbySearchResultsActivity.ACTREQUEST_SELECT_HOTEL, pick.requestCode);
        // The overview is built from the very intent the list started, so it opens in whatever
        // mode the list asked for.
        HotelOverviewActivity overview = Robolectric.buildActivity(HotelOverviewActivity.class, pick.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Adding the hotel shows its add button, not the buttons to its pages.
        assertFalse(overview.findViewById(R.id.btnDining).isShown());
        assertTrue(overview.findViewById(R.id.btnBook).isShown());
        overview.findViewById(R.id.btnBook).performClick();
        // In this mode the book button sets RESULT_OK and finishes the overview.
        assertEquals(Activity.RESULT_OK, shadowOf(overview).getResultCode());
        assertTrue(overview.isFinishing());
        // receiveResult hands the overview's result intent to the list's onActivityResult as the
        // system would, with the started intent identifying which request it answers.
        shadowOf(results).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(overview).getResultIntent());

        // The pick goes to the account service, which stores the stay and sets its reminder.
        // (The application starts the widget's service of its own.)
        Intent add = shadowOf(app).getNextStartedService();
        // Skips other started services until LoginService's; if none was started, add ends as null
        // and fails the assertion below.
        while (add != null && !LoginService.class.getName().equals(add.getComponent().getClassName())) {
            add = shadowOf(app).getNextStartedService();
        }
        assertNotNull("the stay was not handed to the account service", add);
        // Run by hand, since Robolectric only records service starts.
        Robolectric.buildService(LoginService.class, add).create().startCommand(0, 1);
        // The service stores the stay, then sets its reminder: wait for both.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        Cursor stay = null;
        ShadowAlarmManager.ScheduledAlarm reminder = null;
        // Each side is polled until both turn up or 30 seconds pass; once a row is found, the
        // query is not repeated.
        long deadline = System.currentTimeMillis() + 30000;
        while ((stay == null || reminder == null) && System.currentTimeMillis() < deadline) {
            if (stay == null) {
                stay = app.getContentResolver().query(ReservationTable.sContentUri, null,
                        ReservationTable.Columns.PROPERTY_CODE + " = ?", new String[]{"4321"}, null);
                // An empty cursor is closed and dropped, so the next round queries again.
                if (!stay.moveToFirst()) {
                    stay.close();
                    stay = null;
                }
            }
            for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
                // The reminder is told apart from other alarms by the action of its saved intent;
                // the last matching alarm is kept.
                if ("action_set".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                    reminder = alarm;
                }
            }
            Thread.sleep(50);
        }
        assertNotNull("the stay was not stored", stay);
        long checkIn = stay.getLong(stay.getColumnIndexOrThrow(ReservationTable.Columns.CHECK_IN_MILLIS.toString()));
        long checkOut = stay.getLong(stay.getColumnIndexOrThrow(ReservationTable.Columns.CHECK_OUT_MILLIS.toString()));
        stay.close();
        // The stored stay spans exactly one day in milliseconds.
        assertEquals(TimeUnit.DAYS.toMillis(1), checkOut - checkIn);
        assertNotNull("no reminder was set", reminder);
        // Example: a check-in at 00:00 on day 10 gives a trigger at 00:00 on day 8, 48 hours
        // earlier.
        assertEquals(checkIn - TimeUnit.HOURS.toMillis(48), reminder.triggerAtTime);
    }
}
