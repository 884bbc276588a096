package com.pelridor.mrt.core.persistence;

import android.content.UriMatcher;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * Utility for looking up table names and uris.
 * These are used for content provider URIs for working with db rows and columns.
 */
public class TableUris {

    public static final Uri customTableStatementUri = Uri.parse("content://" + MarriottContentProvider.AUTHORITY + "/custom_table_statement");
    public static final Uri responseQueueUri = Uri.parse("content://" + MarriottContentProvider.AUTHORITY + "/"+ TableNames.TABLE_RESPONS_QUEUE_NAME);

    public static final Uri salesforceChatUri = Uri.parse("content://" + MarriottContentProvider.AUTHORITY + "/"+ TableNames.TABLE_SALESFORCE_CHAT_NAME);
    public static final Uri propertyInfoUri = Uri.parse("content://" + MarriottContentProvider.AUTHORITY + "/"+ TableNames.TABLE_PROPERTY_INFO_NAME);
    public static final Uri propertyInfoAllRowsUri = Uri.parse("content://" + MarriottContentProvider.AUTHORITY + "/"+ TableNames.TABLE_PROPERTY_INFO_NAME + "/all_rows");

    private static final HashMap<Uri, String> tableNameByUri = new HashMap<>();

    static {
        tableNameByUri.put(responseQueueUri, TableNames.TABLE_RESPONS_QUEUE_NAME);
        tableNameByUri.put(salesforceChatUri, TableNames.TABLE_SALESFORCE_CHAT_NAME);
        tableNameByUri.put(propertyInfoUri, TableNames.TABLE_PROPERTY_INFO_NAME);
        tableNameByUri.put(propertyInfoAllRowsUri, TableNames.TABLE_PROPERTY_INFO_NAME);
        tableNameByUri.put(Uri.withAppendedPath(salesforceChatUri, "all_rows"), TableNames.TABLE_SALESFORCE_CHAT_NAME);
        tableNameByUri.put(Uri.withAppendedPath(salesforceChatUri, "max/time_in_ms"), TableNames.TABLE_SALESFORCE_CHAT_NAME);
    }

    private static final UriMatcher uriMatcher;

    public static final int ALL_TABLES_TYPE = 0;
    public static final int RESPONSE_QUEUE_TYPE = 1;
    public static final int SALESFORCE_CHAT_TYPE = 3;
    public static final int TABLE_ALL_ROWS_TYPE = 4;
    public static final int MAX_TABLE_COLUMN_TYPE = 5;
    public static final int PROPERTY_INFO_TYPE = 6;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(MarriottContentProvider.AUTHORITY, "custom_table_statement/*", ALL_TABLES_TYPE);	//single match, used for executing any table statement
        uriMatcher.addURI(MarriottContentProvider.AUTHORITY, TableNames.TABLE_RESPONS_QUEUE_NAME, RESPONSE_QUEUE_TYPE);	//used for the whole table
        uriMatcher.addURI(MarriottContentProvider.AUTHORITY, TableNames.TABLE_SALESFORCE_CHAT_NAME, SALESFORCE_CHAT_TYPE);
        uriMatcher.addURI(MarriottContentProvider.AUTHORITY, TableNames.TABLE_SALESFORCE_CHAT_NAME + "/all_rows", TABLE_ALL_ROWS_TYPE); //counts all rows
        uriMatcher.addURI(MarriottContentProvider.AUTHORITY, TableNames.TABLE_SALESFORCE_CHAT_NAME + "/max/*", MAX_TABLE_COLUMN_TYPE); //max value of a column
        uriMatcher.addURI(MarriottContentProvider.AUTHORITY, TableNames.TABLE_PROPERTY_INFO_NAME, PROPERTY_INFO_TYPE);
        uriMatcher.addURI(MarriottContentProvider.AUTHORITY, TableNames.TABLE_PROPERTY_INFO_NAME + "/all_rows", TABLE_ALL_ROWS_TYPE); //counts all rows
    }

    /**
     * Code to identify table type or common action (all rows, max).
     */
    public static int getUriType(Uri uri) {
        return uriMatcher.match(uri);
    }

    /**
     * The name of the table from which to fetch data.
     */
    public static String getTableName(Uri uri) {
        return tableNameByUri.get(uri);
    }

    /**
     * A quick lookup for the uri associated with the given table.
     */
    public static Uri getUriForTable(String tableName) {
        for (Map.Entry<Uri, String> uriByName: tableNameByUri.entrySet()) {
            if (uriByName.getValue().equals(tableName) && tableName.equals(uriByName.getKey().getLastPathSegment())) {
                return uriByName.getKey();
            }
        }

        return null;
    }
}
