/*
 * Registers DraneriaProvider under a fixed authority in the order the application uses: the
 * contract authority, then the URI matcher, then the registration. The tests then store and read
 * property and dining rows through a ContentResolver. They expect a property with status "N" to be
 * missing from the plain property URI but listed by sContentUriWithPinAssigned. They also check
 * that a Property model survives a round trip through getPropertyValues and loadFromDatabase, that
 * a dining row without a hotel code is refused, and that rows flagged as deleted are left out of
 * queries. setUp empties both tables first because their rows outlive a single test.
 */
package com.draneria.shared.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import com.draneria.shared.model.Property;
import com.draneria.shared.provider.DraneriaDBHelper.PropertyDB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Hotels kept through the shared content provider, registered as the application registers it. */
@RunWith(RobolectricTestRunner.class)
public class DraneriaProviderTest {

    /**
     * The same authority is given to the contract and to the provider registration in setUp.
     */
    private static final String AUTHORITY = "com.draneria.spg.common.provider";

    private ContentResolver resolver;

    @Before
    public void setUp() {
        // What the application's registerProviders() does before the provider is used.
        SharedProviderContract.Tables.contentTable.setAuthority(AUTHORITY);
        // Kept after setAuthority, in the order the application's registerProviders follows.
        DraneriaProvider.buildUriMatcher();
        Robolectric.setupContentProvider(DraneriaProvider.class, AUTHORITY);
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // The database helper is one per process, so rows of an earlier test are still there.
        resolver.delete(PropertyDB.Property.sContentUri, null, null);
        resolver.delete(PropertyDB.Dining.sContentUri, null, null);
    }

    /**
     * Fills only the three columns these tests read or filter on; every other column stays unset.
     */
    private static ContentValues property(String code, String name, String status) {
        ContentValues values = new ContentValues();
        values.put(PropertyDB.Property.Columns.CODE.toString(), code);
        values.put(PropertyDB.Property.Columns.NAME.toString(), name);
        values.put(PropertyDB.Property.Columns.PROPERTY_STATUS.toString(), status);
        return values;
    }

    /**
     * getColumnIndexOrThrow makes a missing NAME column fail with an exception instead of reading
     * column -1.
     */
    private static String nameOf(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndexOrThrow(PropertyDB.Property.Columns.NAME.toString()));
    }

    @Test
    public void storedPropertyIsReadBackAndClosedOnesOnlyFromTheFullList() {
        // The first row goes in through the contract's CONTENT_URI and the second through
        // sContentUri. The query below finds the first row through sContentUri, which shows that
        // both URIs reach the same table.
        resolver.insert(SharedProviderContract.Tables.PropertyTable.CONTENT_URI, property("1234", "Harbour View", "A"));
        resolver.insert(PropertyDB.Property.sContentUri, property("5678", "Closed Inn", "N"));

        // Only the column name is concatenated into the selection; the code itself is passed as a
        // selection argument.
        String byCode = PropertyDB.Property.Columns.CODE + " = ?";
        Cursor cursor = resolver.query(PropertyDB.Property.sContentUri, null, byCode, new String[] {"1234"}, null);
        assertTrue(cursor.moveToFirst());
        assertEquals("Harbour View", nameOf(cursor));
        cursor.close();

        // The "N" row was stored, but the plain property URI does not return it.
        cursor = resolver.query(PropertyDB.Property.sContentUri, null, byCode, new String[] {"5678"}, null);
        assertFalse(cursor.moveToFirst());
        cursor.close();

        // The same selection through sContentUriWithPinAssigned does return the "N" row, so this
        // URI also lists hotels that the plain one hides.
        cursor = resolver.query(PropertyDB.Property.sContentUriWithPinAssigned, null, byCode, new String[] {"5678"}, null);
        assertTrue(cursor.moveToFirst());
        assertEquals("Closed Inn", nameOf(cursor));
        cursor.close();
    }

    @Test
    public void propertyModelIsStoredAndLoadedBackThroughTheProvider() {
        // Sets only the hotel code, name and status; getPropertyValues turns the model into the
        // ContentValues the insert takes.
        Property property = new Property();
        property.setHotelCode("4321");
        property.getSummary().setPropertyName("Lakeside Lodge");
        property.getSummary().setPropertyStatus("A");
        resolver.insert(SharedProviderContract.Tables.PropertyTable.CONTENT_URI, property.getPropertyValues());

        // loadFromDatabase finds the row again by hotel code alone, using the application context.
        Property loaded = Property.loadFromDatabase(RuntimeEnvironment.getApplication(), "4321");
        assertEquals("4321", loaded.getHotelCode());
        assertEquals("Lakeside Lodge", loaded.getName());
    }

    @Test
    public void hotelAssetsNeedAHotelCodeAndDeletedOnesAreHidden() {
        ContentValues noHotel = new ContentValues();
        noHotel.put(PropertyDB.Dining.Columns.NAME.toString(), "Grill");
        try {
            // The insert must throw SQLException; if it returns normally, fail ends the test.
            resolver.insert(PropertyDB.Dining.sContentUri, noHotel);
            fail("a dining row without a hotel code was stored");
        } catch (SQLException expected) {
            // refused before the database is opened
        }

        String hotel = PropertyDB.Dining.Columns.FK_HOTEL_CODE.toString();
        String name = PropertyDB.Dining.Columns.NAME.toString();
        ContentValues current = new ContentValues();
        current.put(hotel, 1234);
        current.put(name, "Grill");
        // IS_DELETED "0" keeps this row visible, while the next row is stored with "1".
        current.put(DatabaseHelper.IS_DELETED, "0");
        resolver.insert(PropertyDB.Dining.sContentUri, current);
        ContentValues deleted = new ContentValues();
        deleted.put(hotel, 1234);
        deleted.put(name, "Old Bar");
        deleted.put(DatabaseHelper.IS_DELETED, "1");
        resolver.insert(PropertyDB.Dining.sContentUri, deleted);

        // The selection says nothing about IS_DELETED, so leaving out the deleted row is the
        // provider's own doing.
        Cursor cursor = resolver.query(PropertyDB.Dining.sContentUri, new String[] {name}, hotel + " = ?",
                new String[] {"1234"}, null);
        // One row out of two shows that "Old Bar", stored with IS_DELETED "1", was dropped.
        assertEquals(1, cursor.getCount());
        assertTrue(cursor.moveToFirst());
        assertEquals("Grill", cursor.getString(0));
        cursor.close();
    }
}
