/*
 * Checks the intent that CalendarTools builds from a reservation. The hotel name becomes the
 * title, and the event is flagged all day. Check-in and check-out are expected at noon on the same
 * calendar dates in the JVM's default zone. A missing name, missing dates or a null reservation
 * give no intent.
 */
package com.draneria.spg.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;

import com.draneria.shared.model.UserReservation;

import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A stay is added to the device calendar as an all-day event named after the hotel. */
@RunWith(RobolectricTestRunner.class)
public class CalendarToolsTest {

    @Test
    public void aStayBecomesAnAllDayEventOnItsLocalDates() {
        UserReservation stay = new UserReservation();
        stay.setHotelName("Harbour Hotel");
        // The stay is given as UTC midnights on 1 and 3 May, but the assertions expect noon of
        // those dates in the default zone, not these raw millis.
        stay.setCheckInDateMillis(new DateTime(2024, 5, 1, 0, 0, DateTimeZone.UTC).getMillis());
        stay.setCheckOutDateMillis(new DateTime(2024, 5, 3, 0, 0, DateTimeZone.UTC).getMillis());

        Intent intent = CalendarTools.addReservationToCalendar(stay);

        assertNotNull(intent);
        assertEquals(Intent.ACTION_EDIT, intent.getAction());
        assertEquals("Harbour Hotel", intent.getStringExtra(Events.TITLE));
        assertTrue(intent.getBooleanExtra(Events.ALL_DAY, false));
        // The zone comes from java.util.TimeZone, so the expected instants follow whatever zone
        // the test JVM runs in.
        DateTimeZone local = DateTimeZone.forID(TimeZone.getDefault().getID());
        assertEquals(new DateTime(2024, 5, 1, 12, 0, local).getMillis(),
                intent.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, -1));
        assertEquals(new DateTime(2024, 5, 3, 12, 0, local).getMillis(),
                intent.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, -1));
    }

    @Test
    public void noEventWithoutAHotelNameOrDates() {
        UserReservation unnamed = new UserReservation();
        unnamed.setCheckInDateMillis(new DateTime(2024, 5, 1, 0, 0, DateTimeZone.UTC).getMillis());
        unnamed.setCheckOutDateMillis(new DateTime(2024, 5, 3, 0, 0, DateTimeZone.UTC).getMillis());
        // Only the name is unset here while both dates are valid, so the null result comes from
        // the name alone.
        assertNull(CalendarTools.addReservationToCalendar(unnamed));

        UserReservation undated = new UserReservation();
        undated.setHotelName("Harbour Hotel");
        // This is the reverse case, a name with no dates. A null reservation is also expected to
        // give null rather than throw.
        assertNull(CalendarTools.addReservationToCalendar(undated));
        assertNull(CalendarTools.addReservationToCalendar(null));
    }
}
