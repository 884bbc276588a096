package com.telmerex.mobile.sdk.plugin.ble;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * File alias database, mapping a card file name to its wcaid and qualifier.
 */
public final class AliasDatabase extends SQLiteOpenHelper {

    /**
     * Changing DATABASE_VERSION makes existing databases go through onUpgrade instead of onCreate.
     */
    private static final String DATABASE_NAME = "bleplugin.db";
    private static final int DATABASE_VERSION = 1;

    /**
     * Create an instance of simple SQLite database provided by Android.
     */
    public AliasDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Called when the database is created for the first time. Creates the alias table.
     */
    @Override
    public void onCreate(SQLiteDatabase database) {
        // Runs once per fresh database. filename has no unique constraint, so several rows may
        // share one name.
        database.execSQL("" +
                "CREATE TABLE alias (" +
                "id INTEGER PRIMARY KEY, " +
                "filename TEXT, " +
                "wcaid TEXT, " +
                "qualifier INTEGER, " +
                "created INTEGER" +
                ")");
    }

    /**
     * Called when the database needs to be upgraded.
     *
     * @param oldVersion Old version
     * @param newVersion New version
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        //do nothing
    }

    /**
     * Search for matching record using filename value.
     *
     * @param filename Card file name
     * @return Instance of the alias record or null if not exists
     */
    public AliasRecord findAlias(String filename) {

        AliasRecord record = null;

        // The database is opened and closed on each lookup, and the next call opens it again.
        SQLiteDatabase db = getWritableDatabase();
        String[] filter = new String[] { filename };

        Cursor cursor = db
                .query("alias", new String[] { "wcaid", "qualifier" }, "filename=?", filter, null, null, null);

        //-- If no cursor entries found, return null
        if (cursor.moveToFirst()) {
            record = new AliasRecord();
            record.setFilename(filename);
            record.setWcaid(cursor.getString(0));
            record.setQualifier(cursor.getInt(1));
            cursor.close();
            db.close();
        } else {
            cursor.close();
            db.close();
        }

        return record;
    }
}
