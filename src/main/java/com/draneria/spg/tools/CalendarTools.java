package com.draneria.spg.tools;

import android.content.Intent;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.draneria.shared.model.SPGProperty;
import com.draneria.shared.model.UserReservation;

import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Turns a user reservation into an edit intent for an all-day calendar event. It returns null when
 * the reservation or its property is missing, the property name is empty, or either stay time is
 * not positive.
 */
public class CalendarTools {
	private static final Logger log = LoggerFactory.getLogger(CalendarTools.class);

	public static Intent addReservationToCalendar(UserReservation userRes) {
		Intent calIntent = null;

		if (userRes == null) {
			return calIntent;
		}
		
		SPGProperty spgProp = userRes.getProperty();

		if (spgProp == null) {
			return calIntent;
		}

		String title = spgProp.getName();
		
		if(TextUtils.isEmpty(title)) {
			return calIntent;
		}		
		
		String location = spgProp.getFormattedAddress();
		
		long checkIn = userRes.getCheckInDateMillis();
		long checkOut = userRes.getCheckOutDateMillis();
		
		if (checkIn > 0 && checkOut > 0) {
			DateTime checkInFromUtc = new DateTime(checkIn, DateTimeZone.UTC);
			DateTime checkOutFromUtc = new DateTime(checkOut, DateTimeZone.UTC);
			DateTimeZone localZone = DateTimeZone.forID(TimeZone.getDefault().getID());
			// withZoneRetainFields keeps the UTC wall-clock fields and reads them in the device
			// zone, so a UTC midnight in a zone five hours behind UTC becomes local midnight, five
			// hours later in millis.
			DateTime checkInLocalZone = checkInFromUtc.withZoneRetainFields(localZone);
			DateTime checkOutLocalZone = checkOutFromUtc.withZoneRetainFields(localZone);
			checkIn = checkInLocalZone.getMillis();
			checkOut = checkOutLocalZone.getMillis();

			// Shifting both ends by twelve hours moves local midnight to noon, keeping each end
			// inside the intended local day.
			checkIn += (12 * DateUtils.HOUR_IN_MILLIS);
			checkOut += (12 * DateUtils.HOUR_IN_MILLIS);

			calIntent = new Intent(Intent.ACTION_EDIT); 

			calIntent.setType("vnd.android.cursor.item/event");

			calIntent.putExtra(Events.TITLE, title); 
			calIntent.putExtra(Events.EVENT_LOCATION, location); 

			calIntent.putExtra(Events.ALL_DAY, true);

			calIntent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, checkIn);
			calIntent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, checkOut);

			// HAS_ALARM 0 asks for no reminder; the caller still has to start the returned intent.
			calIntent.putExtra(Events.HAS_ALARM, 0);
			
			log.debug("Adding to calendar Intent firing");
		}
				
		return calIntent;
	}
}
