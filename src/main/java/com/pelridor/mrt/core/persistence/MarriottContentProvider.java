/*
 * Exposes the app's SQLite tables through Android's ContentProvider API. Each request URI is
 * resolved through TableUris to a match code and a table name before the database is touched. The
 * helper is created once in onCreate and reused by every call: reads use its readable database and
 * writes its writable one. Each write notifies the resolver on the request URI, and query cursors
 * register for notifications on that URI, so observing cursors see the change.
 */
package com.pelridor.mrt.core.persistence;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.Log;

/**
 * ContentProvider query access to MRT databases.
 * Each response type has its own table.
 */
public class MarriottContentProvider extends ContentProvider {

    private static final String TAG = MarriottContentProvider.class.getSimpleName();
    /**
     * TableUris builds every content URI and registers every matcher pattern from this value, so
     * changing it changes all of them.
     */
    public static final String AUTHORITY = "com.draneria.spg.contentprovider";

    /**
     * Returned for every matched URI, whatever the table.
     */
    private static final String MIME_TYPE_DATA = "vnd.android.cursor.dir/vnd.com.marriott.mrt.data";

    private MarriottDatabaseHelper mMarriottDatabaseHelper;

    @Override
    public boolean onCreate() {
        mMarriottDatabaseHelper = new MarriottDatabaseHelper(this.getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        int uriType = TableUris.getUriType(uri);

        if (uriType == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        return MIME_TYPE_DATA;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor;

        int uriType = TableUris.getUriType(uri);
        // Both lookups need an exact match: the map holds only the full URIs registered in
        // TableUris, so a URI with a row id appended, as insert returns, maps to no table.
        String tableName = TableUris.getTableName(uri);

        SQLiteDatabase sqLiteDatabase = mMarriottDatabaseHelper.getReadableDatabase();

        if (tableName == null) {
            throw new IllegalArgumentException("No valid database table for URI = " + uri);
        }

        if (uriType == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown URI = " + uri);
        }

        if (uriType == TableUris.ALL_TABLES_TYPE) {
            String statement = uri.getLastPathSegment();
            String[] statements = statement.split("\n");

            uri = TableUris.getUriForTable(statements[0]);
            tableName = statement;
        }
        // content://[authority]/table/all_rows
        else if (uriType == TableUris.TABLE_ALL_ROWS_TYPE) {
            // For the property table's all_rows URI, tableName is table_property_info and this
            // runs select count(*) as _count from table_property_info, which gives one row with
            // one column.
            String statement = "select count(*) as _count from " + tableName;
            cursor = sqLiteDatabase.rawQuery(statement, null);
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
            return cursor;
        }
        // content://[authority]/table/max/[column]
        else if (uriType == TableUris.MAX_TABLE_COLUMN_TYPE){
            // The column comes from the last path segment, so the registered max/time_in_ms URI
            // runs select max(time_in_ms) as max_value from the chat table.
            String statement = "select max(" + uri.getLastPathSegment() + ") as max_value from " + tableName;
            cursor = sqLiteDatabase.rawQuery(statement, null);
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
            return cursor;
        }

        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables(tableName);

        // Group-by and having are always null; the projection, selection, arguments and sort order
        // pass through unchanged.
        cursor = queryBuilder.query(sqLiteDatabase, projection, selection, selectionArgs, null, null, sortOrder);	//columns, whereClause, whereArgs, groupBy, having, orderBy

        // Make sure that potential listeners are getting notified
        cursor.setNotificationUri(getContext().getContentResolver(), uri);

        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int uriType = TableUris.getUriType(uri);

        if (uriType == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        String tableName = TableUris.getTableName(uri);

        if (tableName == null) {
            throw new IllegalArgumentException("No valid database table for URI: " + uri);
        }

        SQLiteDatabase sqLiteDatabase = mMarriottDatabaseHelper.getWritableDatabase();
        long id = sqLiteDatabase.insert(tableName, null, values);
        // SQLiteDatabase.insert returns the new row id, or -1 on failure, and that value is
        // appended as the final path segment either way.
        Uri insertUri = uri.buildUpon().appendPath("" + id).build();

        // Observers are notified on the table URI, not on insertUri.
        getContext().getContentResolver().notifyChange(uri, null);

        return insertUri;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        int uriType = TableUris.getUriType(uri);

        if (uriType == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        String tableName = TableUris.getTableName(uri);

        if (tableName == null) {
            throw new IllegalArgumentException("No valid database table for URI: " + uri);
        }

        // Counts each non-null entry handed to insert.
        int rowsInsertedCount = 0;

        SQLiteDatabase sqLiteDatabase = mMarriottDatabaseHelper.getWritableDatabase();

        try {
            // Rows commit together when endTransaction runs, and only if setTransactionSuccessful
            // was reached. An SQLException that escapes the loop is logged rather than rethrown,
            // and the whole batch rolls back.
            sqLiteDatabase.beginTransaction();

            for (ContentValues value : values) {
                // Null entries are skipped and not counted.
                if (value != null) {
                    sqLiteDatabase.insert(tableName, null, value);
                    rowsInsertedCount++;
                }
            }

            sqLiteDatabase.setTransactionSuccessful();
        } catch (SQLException e) {
            Log.e(TAG, "bulkInsert: exception inserting rows ", e);
        } finally {
            sqLiteDatabase.endTransaction();
        }

        getContext().getContentResolver().notifyChange(uri, null);

        return rowsInsertedCount;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int uriType = TableUris.getUriType(uri);

        if (uriType == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        String tableName = TableUris.getTableName(uri);

        if (tableName == null) {
            throw new IllegalArgumentException("No valid database table for URI: " + uri);
        }

        SQLiteDatabase sqLiteDatabase = mMarriottDatabaseHelper.getWritableDatabase();
        // Holds the number of rows the update changed.
        int rowsDeletedCount = sqLiteDatabase.update(tableName, values, selection, selectionArgs);

        getContext().getContentResolver().notifyChange(uri, null);

        return rowsDeletedCount;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase sqLiteDatabase = mMarriottDatabaseHelper.getWritableDatabase();

        int uriType = TableUris.getUriType(uri);

        if (uriType == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        String tableName = TableUris.getTableName(uri);

        if (tableName == null) {
            throw new IllegalArgumentException("No valid database table for URI: " + uri);
        }

        // A null selection deletes every row in the table.
        int rowsDeletedCount = sqLiteDatabase.delete(tableName, selection, selectionArgs);

        getContext().getContentResolver().notifyChange(uri, null);

        return rowsDeletedCount;
    }
}
