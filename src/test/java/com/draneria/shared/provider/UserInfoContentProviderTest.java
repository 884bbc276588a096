/*
 * Registers UserInfoContentProvider after pointing both the provider and ContractTables at one
 * authority. Reservation rows are then stored through CONTENT_RESERVATIONS_URI, and setUp deletes
 * them all first. The tests check three things. The listing is ordered by check-in time, without
 * rows flagged in ACTIVE and without confirmation numbers that begin with "!".
 * StayReminderReceiver.isReservationActive accepts only a stored reservation with status 1.
 * Storing a stay again through UserTools.updateReservationInDB never lets a concurrent reader find
 * it missing.
 */
package com.draneria.shared.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;

import com.draneria.shared.json.JsonConverter;
import com.draneria.shared.model.UserReservation;
import com.draneria.shared.provider.SharedProviderContract.ContractTables;
import com.draneria.shared.service.StayReminderReceiver;
import com.draneria.shared.tools.UserTools;
import com.draneria.spg.TestStays;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The member's reservations kept through the user info provider, registered as the application registers it. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoContentProviderTest {

    private static final String AUTHORITY = "com.draneria.spg.common.provider.userinfo";

    private ContentResolver resolver;

    @Before
    public void setUp() {
        // The provider and the contract both take the authority before the provider is registered
        // under it.
        UserInfoContentProvider.setAuthority(AUTHORITY);
        ContractTables.setAuthority(AUTHORITY);
        Robolectric.setupContentProvider(UserInfoContentProvider.class, AUTHORITY);
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // The database helper is one per process, so rows of an earlier test are still there.
        resolver.delete(ContractTables.ReservationTable.CONTENT_RESERVATIONS_URI, null, null);
    }

    /**
     * The value passed as deleted goes into the ACTIVE column; the row stored with "1" is the one
     * the listing test expects to be left out.
     */
    private void storeReservation(String confNum, int status, long checkIn, String deleted) {
        ContentValues values = new ContentValues();
        values.put(ContractTables.ReservationContract.ReservationColumns.CONF_NUM.toString(), confNum);
        values.put(ContractTables.ReservationContract.ReservationColumns.RESERVATION_STATUS.toString(), status);
        values.put(ContractTables.ReservationContract.ReservationColumns.CHECK_IN_MILLIS.toString(), checkIn);
        values.put(SharedProviderContract.ACTIVE, deleted);
        resolver.insert(ContractTables.ReservationTable.CONTENT_RESERVATIONS_URI, values);
    }

    @Test
    public void reservationsAreListedByCheckInWithoutHiddenOrDeletedOnes() {
        // Stored out of check-in order. "!C300" has the earliest check-in but a leading "!", and
        // D400 is flagged. Only A100 at 1000 and B200 at 2000 should remain, in that order.
        storeReservation("B200", 1, 2000L, "0");
        storeReservation("A100", 1, 1000L, "0");
        storeReservation("!C300", 1, 500L, "0");
        storeReservation("D400", 1, 300L, "1");

        // No sort order is passed, so the order by check-in comes from the provider itself.
        Cursor cursor = resolver.query(ContractTables.ReservationTable.CONTENT_RESERVATIONS_URI,
                new String[] {ContractTables.ReservationTable.ReservationColumns.CONF_NUM}, null, null, null);
        assertEquals(2, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("A100", cursor.getString(0));
        cursor.moveToNext();
        assertEquals("B200", cursor.getString(0));
        cursor.close();
    }

    @Test
    public void stayReminderIsShownOnlyForReservationsThatAreNotCancelled() {
        storeReservation("A100", 1, 1000L, "0");
        // X900 has status 3. "NONE" below has no row at all, and both cases should read as not
        // active.
        storeReservation("X900", 3, 1000L, "0");

        assertTrue(StayReminderReceiver.isReservationActive(RuntimeEnvironment.getApplication(), "A100"));
        assertFalse(StayReminderReceiver.isReservationActive(RuntimeEnvironment.getApplication(), "X900"));
        assertFalse(StayReminderReceiver.isReservationActive(RuntimeEnvironment.getApplication(), "NONE"));
    }

    /** A stay that its details store again is never missing for a screen that reads the table meanwhile. */
    @Test
    public void aReservationStoredAgainIsNeverSeenGone() throws Exception {
        // Stored before the observer is registered, so this insert triggers no reader.
        storeReservation("A100", 1, 1000L, "0");
        // A synchronized list, because the reader threads add their counts while other threads may
        // be running.
        final List<Integer> seen = Collections.synchronizedList(new ArrayList<Integer>());
        final List<Thread> readers = new ArrayList<Thread>();
        // Each change is read on another thread, as a screen's loader reads it, while the writer waits a moment.
        resolver.registerContentObserver(DraneriaDBHelper.UserInfoDB.ReservationTable.sContentUri, true,
                new ContentObserver(null) {
                    @Override
                    public void onChange(boolean selfChange) {
                        // Each query runs on its own thread, as a screen's loader would, while the
                        // write that sent the notification has not yet returned.
                        Thread reader = new Thread(() -> {
                            Cursor cursor = resolver.query(ContractTables.ReservationTable.CONTENT_RESERVATIONS_URI, null,
                                    ContractTables.ReservationContract.ReservationColumns.CONF_NUM + "=?",
                                    new String[] {"A100"}, null);
                            seen.add(cursor.getCount());
                            cursor.close();
                        });
                        readers.add(reader);
                        reader.start();
                        try {
                            // The wait is bounded at 500 ms, so a stuck reader cannot hold the
                            // writer indefinitely; every reader is joined again without a limit
                            // after the update.
                            reader.join(500);
                        } catch (InterruptedException e) {
                            throw new AssertionError(e);
                        }
                    }
                });

        // The expected list [1, 1] means that exactly two notifications arrived and each reader
        // found A100 exactly once. A count of 0 would mean the row was gone mid-update, and 2
        // would mean a duplicate.
        UserTools.updateReservationInDB(RuntimeEnvironment.getApplication(), JsonConverter.getInstance().fromJson(
                TestStays.stay("A100", "4321", "Harbour View", 10), UserReservation.class), TestStays.MEMBER);
        // Joined without a time limit, so every reader's count is recorded before the comparison.
        for (Thread reader : readers) {
            reader.join();
        }
        assertEquals(Arrays.asList(1, 1), seen);
    }
}
