/*
 * Creates and migrates the app's SQLite database, whose file name is DB_NAME. On a fresh install
 * it creates the three tables. On upgrade it runs version-gated steps, each only when the stored
 * version predates it. Each create and drop step catches SQLException and logs it instead of
 * failing, and table creation uses IF NOT EXISTS, so re-running a creator on an existing table
 * does nothing.
 */
package com.pelridor.mrt.core.persistence;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.util.Log;

import com.pelridor.mrt.core.logging.Log2;

/**
 * SQLiteOpenHelper extension for creating and managing MRT's table in the device.
 */
public class MarriottDatabaseHelper extends SQLiteOpenHelper {
    private static final String LOG_TAG = MarriottDatabaseHelper.class.getSimpleName();

    public static final String DB_NAME = "marriott.db";
    public static final int DB_VERSION_4_1_0 = 1;
    public static final int DB_VERSION_4_4_0 = 3;
    public static final int DB_VERSION_4_5_0 = 5;
    /**
     * SQLiteOpenHelper compares this with the stored version to choose onCreate, onUpgrade or
     * onDowngrade, so raising it needs a matching branch in onUpgrade.
     */
    public static final int DB_VERSION_CURRENT = DB_VERSION_4_5_0;

    public MarriottDatabaseHelper(Context context) {
        // A null cursor factory means the default cursors.
        super(context, DB_NAME, null, DB_VERSION_CURRENT);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // A fresh database gets the current schema directly: the chat table already has
        // device_time_stamp and confirmation_id, so the ALTER step is not needed on this path.
        createResponseQueueTable(sqLiteDatabase);
        createSalesforceChatTable(sqLiteDatabase);
        createPropertyInfoTable(sqLiteDatabase);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        String logInfo = "onUpgrade: upgrading database from version " + oldVersion + " to " + newVersion;
        Log2.info(LOG_TAG, logInfo);

        // A stored version below 1 gets a full drop and rebuild, and the return skips the
        // incremental steps below.
        if (oldVersion < DB_VERSION_4_1_0) {
            dropAllTablesAndRecreate(sqLiteDatabase);
            return;
        }

        // The blocks are not exclusive, so one upgrade can run several of them. For example, going
        // from 3 to 5 skips this block and runs only the ALTER step, adding the two chat columns.
        if (oldVersion < DB_VERSION_4_4_0) {
            createSalesforceChatTable(sqLiteDatabase);
            createPropertyInfoTable(sqLiteDatabase);
        }

        if (oldVersion < DB_VERSION_4_5_0) {
            alterTableSalesforce(sqLiteDatabase);
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String logInfo = "onDowngrade: downgrading database from version " + oldVersion + " to " + newVersion;
        Log2.info(LOG_TAG, logInfo);

        // Going below version 3 drops the two tables that version added and leaves the response
        // queue table and its rows in place.
        if (newVersion < DB_VERSION_4_4_0) {
            dropTable(db, TableNames.TABLE_SALESFORCE_CHAT_NAME);
            dropTable(db, TableNames.TABLE_PROPERTY_INFO_NAME);
            return;
        }

        if (newVersion < DB_VERSION_4_1_0) {
            logInfo = "onDowngrade: Trying to downgrade past first version of the database from version " + oldVersion + " to " + newVersion;
            Log.e(LOG_TAG, logInfo);
            return;
        }
    }

    /**
     * Drops every name in TableNames.tableNames, then rebuilds through onCreate, so any table
     * missing from that array survives.
     */
    private void dropAllTablesAndRecreate(SQLiteDatabase sqLiteDatabase) {
        dropTables(sqLiteDatabase, TableNames.tableNames);
        onCreate(sqLiteDatabase);
    }

    private static void dropTables(SQLiteDatabase database, String[] tableNames) {
        for (String tableName: tableNames) {
            dropTable(database, tableName);
        }
    }

    private static void dropTable(SQLiteDatabase database, String tableName) {
        // IF EXISTS makes dropping an absent table a no-op.
        String sqlStatement = "DROP TABLE IF EXISTS " + tableName;

        try {
            database.execSQL(sqlStatement);
        } catch (SQLException e) {
            Log2.error(LOG_TAG, "dropTable: exception trying to drop a table ", e);
        }
    }

    private static void createResponseQueueTable(SQLiteDatabase database) {
        String table_name = TableNames.TABLE_RESPONS_QUEUE_NAME;

        // AUTOINCREMENT on _id keeps SQLite from reusing ids of deleted rows; the column is the
        // same BaseColumns._ID that DatabaseTableRow reads and writes.
        String sql = "CREATE TABLE IF NOT EXISTS " + table_name +
                "(" +
                BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "sender_tag" + " text, " +
                "request_tag" + " text, " +
                "time_of_request" + " integer, " +
                "response_object_full_class_name" + " text, " +
                "response_object_json" + " text" +
                ")";

        try {
            Log2.info(LOG_TAG, "createResponseQueueTable: sql = " + sql);
            database.execSQL(sql);
        } catch (SQLException e) {
            Log2.error(LOG_TAG, "createResponseQueueTable: exception trying to create table ", e);
        }
    }

    private static void createSalesforceChatTable(SQLiteDatabase database) {

        String table_name = TableNames.TABLE_SALESFORCE_CHAT_NAME;

        String create_table_sql  = "CREATE TABLE IF NOT EXISTS " + table_name+
                "(" +
                BaseColumns._ID   + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "case_id"           +  " text, " +
                "feed_id"           +  " text, " +
                "message_id"        +  " text, " +
                "message_text"      +  " text, " +
                "sender_id"         +  " text, " +
                "sender_name"       +  " text, " +
                "sender_type"       +  " integer, " +
                "send_status"       +  " integer, " +
                "time_in_ms"        +  " integer," +
                "confirmation_id"   +  " integer," +
                "device_time_stamp" +  " integer)";


        try {
            Log2.info(LOG_TAG, "createSalesforceChatTable: sql = " + create_table_sql);
            database.execSQL(create_table_sql);
        } catch (SQLException e) {
            Log2.error(LOG_TAG, "createSalesforceChatTable: exception trying to create table ", e);
        }

    }

    private void alterTableSalesforce(SQLiteDatabase database) {

        // Both ALTERs share one try, so an exception on device_time_stamp skips the
        // confirmation_id column.
        String addColumn = "ALTER TABLE " + TableNames.TABLE_SALESFORCE_CHAT_NAME + " ADD " + "device_time_stamp" + " integer ";
        try {
            database.execSQL(addColumn);
            addColumn = "ALTER TABLE " + TableNames.TABLE_SALESFORCE_CHAT_NAME + " ADD " + "confirmation_id" + " integer ";
            database.execSQL(addColumn);
        } catch (SQLException e) {
            Log2.error(LOG_TAG, e.getMessage(), e);
        }
    }

    private static void createPropertyInfoTable(SQLiteDatabase database) {
        String table_name = TableNames.TABLE_PROPERTY_INFO_NAME;

        // Every property column, including latitude, longitude and the image sizes, has text
        // affinity, so SQL comparisons and sorts on them are textual: '10' sorts before '9'.
        String create_table_sql  = "CREATE TABLE IF NOT EXISTS " + table_name +
                "(" +
                BaseColumns._ID   + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "marsha_code"     +  " text, " +
                "city"            +  " text, " +
                "time_zone"       +  " text, " +
                "open_date"       +  " text, " +
                "latitude"        +  " text, " +
                "longitude"       +  " text, " +
                "category"        +  " text, " +
                "local_names"     +  " text, " +
                "brand"           +  " text, " +
                "image_color"     +  " text, " +
                "image_fp_x"      +  " text, " +
                "image_fp_y"      +  " text, " +
                "region"          +  " text, " +
                "country_code"    +  " text, " +
                "name"            +  " text, " +
                "phones"          +  " text, " +
                "image_url"       +  " text, " +
                "image_size_width"  +  " text, " +
                "image_size_height" +  " text)";


        // The nocase collation lets case-insensitive lookups on marsha_code use this index.
        String create_index_sql  = "CREATE INDEX " + TableNames.INDEX_PROPERTY_INFO_NAME +
                " ON " + TableNames.TABLE_PROPERTY_INFO_NAME + " (" + "marsha_code" + " collate nocase" + " )";


        try {
            Log2.info(LOG_TAG, "createPropertyInfoTable: sql = " + create_table_sql);
            Log2.info(LOG_TAG, "createPropertyInfoIndex: sql = " + create_index_sql);
            // The table must exist before the index; if creating the table throws, the index
            // statement is skipped.
            database.execSQL(create_table_sql);
            database.execSQL(create_index_sql);
        } catch (SQLException e) {
            Log2.error(LOG_TAG, "createSalesforceChatTable: exception trying to create table ", e);
        }
    }

}
