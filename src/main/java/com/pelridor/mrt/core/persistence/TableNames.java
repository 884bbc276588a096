/*
 * Holds the table and index names that the helper's SQL and the URI mappings share. tableNames
 * lists the tables the helper drops on a full rebuild, so a new table must be added there as well.
 */
package com.pelridor.mrt.core.persistence;

/**
 * Strings defining table names and columns.
 */
public class TableNames {

    public static final String TABLE_RESPONS_QUEUE_NAME = "table_response_queue";
    public static final String TABLE_SALESFORCE_CHAT_NAME = "table_salesforce_chat";
    public static final String TABLE_PROPERTY_INFO_NAME = "table_property_info";
    public static final String INDEX_PROPERTY_INFO_NAME = "index_property_info";

    public static final String[] tableNames = {
            TABLE_RESPONS_QUEUE_NAME,
            TABLE_SALESFORCE_CHAT_NAME,
            TABLE_PROPERTY_INFO_NAME
    };
}
