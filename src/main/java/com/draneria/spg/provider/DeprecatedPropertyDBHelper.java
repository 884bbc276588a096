package com.draneria.spg.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torlator.tools.DebugTools;
import com.draneria.shared.provider.DraneriaDBHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Opens properties.sqlite only so that it can be brought to the current version. onCreate builds
 * no tables, so a fresh install gets an empty database.
 */
public class DeprecatedPropertyDBHelper extends SQLiteOpenHelper {

    public static final Logger log = LoggerFactory.getLogger(DeprecatedPropertyDBHelper.class);

    /** database version */
    public static final int DATABASE_VERSION = 66;

    /** database name */
    public static final String DATABASE_NAME = "properties.sqlite";

    private static DeprecatedPropertyDBHelper INSTANCE;

    /**
     * Lazily created singleton. It is built from the application context, so the shared instance
     * never holds on to an Activity.
     */
    public static DeprecatedPropertyDBHelper getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new DeprecatedPropertyDBHelper(context.getApplicationContext());
        }
        return INSTANCE;
    }

    /** primary constructor */
    public DeprecatedPropertyDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        // Cursors always come from the DraneriaDBHelper factory, which is told whether the app is
        // debuggable.
        super(context, name, new DraneriaDBHelper.SQLiteCursorFactory(DebugTools.isDebuggable(context)), version);
    }

    /**
     * Called when the database is created for the first time. This is where the creation of tables
     * and the initial population of the tables should happen.
     *
     * @param db
     *            The database.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {}

    /**
     * Called when the database needs to be upgraded. The implementation should use this method to
     * drop tables, add tables, or do anything else it needs to upgrade to the new schema version.
     *
     * This method executes within a transaction. If an exception is thrown, all changes will
     * automatically be rolled back.
     *
     * @param db
     *            The database.
     * @param oldVersion
     *            The old database version.
     * @param newVersion
     *            The new database version.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        log.warn("Upgrading database from version " + oldVersion + " to " + newVersion);

        // A database older than version 66 loses all of these tables. Nothing here recreates them.
        if (oldVersion < 66) {
            // IF EXISTS keeps the upgrade from throwing when a table was never created at the old
            // version, which would roll the whole upgrade back.
            db.execSQL("DROP TABLE IF EXISTS property");
            // This table name comes from DraneriaDBHelper, so renaming it there changes which
            // table gets dropped.
            db.execSQL("DROP TABLE IF EXISTS " + DraneriaDBHelper.POI_TABLE_NAME);
            db.execSQL("DROP TABLE IF EXISTS prop_poi");
            db.execSQL("DROP TABLE IF EXISTS dining");
            db.execSQL("DROP TABLE IF EXISTS feature");
            db.execSQL("DROP TABLE IF EXISTS media");
            db.execSQL("DROP TABLE IF EXISTS policy");
            db.execSQL("DROP TABLE IF EXISTS roomType");
            db.execSQL("DROP TABLE IF EXISTS roomClass");
            db.execSQL("DROP TABLE IF EXISTS social_media");
            db.execSQL("DROP TABLE IF EXISTS transportation");
            db.execSQL("DROP TABLE IF EXISTS message");
            db.execSQL("DROP TABLE IF EXISTS lowestPrice");
        }
    }

    /** private constructor */
    private DeprecatedPropertyDBHelper(Context context) {
        super(context, DATABASE_NAME, new DraneriaDBHelper.SQLiteCursorFactory(DebugTools.isDebuggable(context)), DATABASE_VERSION);
    }
}
