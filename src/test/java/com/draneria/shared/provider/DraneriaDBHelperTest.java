/*
 * Builds a database file by hand in the shape version 25 left it, with one reservation row, and
 * then opens it through DraneriaDBHelper. The test checks that the file reaches version 39, that
 * the row survives, and that the reservation table gains the MCI_STOP_BY column. Tables whose old
 * schema matches today's definition are created from each table class's own CREATE_TABLE string.
 * The user_info and reservation tables are instead spelled out in their older form.
 */
package com.draneria.shared.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.draneria.shared.provider.DraneriaDBHelper.UserInfoDB;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The app's database as an older install left it. */
@RunWith(RobolectricTestRunner.class)
public class DraneriaDBHelperTest {

    /**
     * Reads the static CREATE_TABLE string of a table class by reflection, so that table is made
     * with its current definition.
     */
    private static String createTable(Class<?> table) {
        return ReflectionHelpers.getStaticField(table, "CREATE_TABLE");
    }

    @Test
    public void databaseOfVersion25IsUpgradedAndKeepsItsReservations() {
        Application app = RuntimeEnvironment.getApplication();
        // Clearing the static INSTANCE makes getInstance build a new helper that opens the file
        // written below, not one left over from an earlier test in this process.
        ReflectionHelpers.setStaticField(DraneriaDBHelper.class, "INSTANCE", null);
        File file = app.getDatabasePath("user_info.db");
        // Removes any database from an earlier run, so the upgrade starts from exactly the schema
        // made here.
        SQLiteDatabase.deleteDatabase(file);
        // The databases folder may not exist yet in a fresh test environment, so it is created
        // before the file is opened directly.
        file.getParentFile().mkdirs();

        // The user tables of version 25: the phone and sms tables as version 23 made them, no hotel tables yet.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE user_info (_id INTEGER PRIMARY KEY AUTOINCREMENT, userToken TEXT)");
        old.execSQL(createTable(UserInfoDB.TransactionTable.class));
        // This older reservation table has no MCI_STOP_BY column, so finding that column later
        // shows that the upgrade added it.
        old.execSQL("CREATE TABLE reservation (_id INTEGER PRIMARY KEY AUTOINCREMENT, confNum TEXT, checkInDate TEXT,"
                + " checkOutDate TEXT, checkInDateMillis TEXT, checkOutDateMillis TEXT, rooms TEXT, adults TEXT,"
                + " children TEXT, smoking TEXT, roomType TEXT, beddingType TEXT, roomFeatures TEXT, propID TEXT,"
                + " mbrshpNum TEXT)");
        old.execSQL(createTable(UserInfoDB.MembershipTable.class));
        old.execSQL(createTable(UserInfoDB.PhoneNumberTable.class));
        old.execSQL(createTable(UserInfoDB.SMSTable.class));
        // The single row whose survival is checked; only confNum and propID are set.
        old.execSQL("INSERT INTO reservation (confNum, propID) VALUES ('84512', '1234')");
        // The stored version is what the helper reads on opening to decide that an upgrade from 25
        // is due.
        old.setVersion(25);
        old.close();

        // Opening for writing runs the helper's upgrade from 25 up to its own version.
        SQLiteDatabase db = DraneriaDBHelper.getInstance(app).getWritableDatabase();

        assertEquals(39, db.getVersion());
        Cursor cursor = db.query("reservation", null, null, null, null, null, null);
        assertEquals(1, cursor.getCount());
        assertTrue(cursor.moveToFirst());
        assertEquals("84512", cursor.getString(cursor.getColumnIndexOrThrow("confNum")));
        // getColumnIndex gives -1 for an unknown column, so any index of zero or more means the
        // column exists.
        assertTrue(cursor.getColumnIndex(UserInfoDB.ReservationTable.Columns.MCI_STOP_BY.toString()) >= 0);
        cursor.close();
    }
}
