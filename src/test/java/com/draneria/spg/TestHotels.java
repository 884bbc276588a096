package com.draneria.spg;

import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.draneria.shared.model.SPGProperty;
import com.draneria.shared.provider.PropertyColumns;
import com.draneria.shared.provider.PropertyContract;

import org.robolectric.RuntimeEnvironment;

/** Hotels in tests, stored the way a search stores them. */
public final class TestHotels {

    private TestHotels() {
    }

    /** Stores a hotel of these columns (in place of a stored one of its code) and reads it back as the screens do. */
    public static SPGProperty storeHotel(ContentValues columns) {
        Context context = RuntimeEnvironment.getApplication();
        String[] code = {columns.getAsString(PropertyColumns.CODE.toString())};
        context.getContentResolver().delete(PropertyContract.CONTENT_URI, PropertyColumns.CODE + " = ?", code);
        context.getContentResolver().insert(PropertyContract.CONTENT_URI, columns);
        Cursor cursor = context.getContentResolver().query(PropertyContract.CONTENT_URI, null,
                PropertyColumns.CODE + " = ?", code, null);
        try {
            assertTrue(cursor.moveToFirst());
            return new SPGProperty(cursor);
        } finally {
            cursor.close();
        }
    }
}
