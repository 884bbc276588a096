/*
 * Defines the local SQLite schema for one database file with four tables: a member profile, point
 * transactions, reservations, and memberships in other programs. SQLiteOpenHelper opens the file
 * and calls onCreate for a new database, or onUpgrade when the stored version is below
 * DATABASE_VERSION. The column constants double as the real on-disk column names, so callers
 * building queries and ContentValues use these same strings. Each column added by an upgrade step
 * also appears in its table's create statement, so an upgraded file and a freshly created one end
 * with the same columns. Both constructors attach a cursor factory that can log every query.
 */
package com.draneria.spg.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQuery;
import android.util.Log;

import com.torlator.tools.DebugTools;

public class UserInfoDBHelper extends SQLiteOpenHelper {
    /**
     * Used in this file only for the warning that onUpgrade logs.
     */
    public static final String TAG = "UserInfoContentProvider";
    // Database name & db version
    public static final String DATABASE_NAME = "user_info.db";
    /**
     * SQLiteOpenHelper stores this number in the file and, on the next open, passes the old value
     * to onUpgrade. Raising it therefore needs a matching upgradeToVersionN step plus the new
     * columns in the create strings.
     */
    public static final int DATABASE_VERSION = 22;
    
    /**
     * These names are reused by the create, DROP and ALTER statements below, so renaming one
     * changes every statement at once and orphans an existing table of the old name.
     */
    public static final String USER_INFO_TABLE = "user_info";
    public static final String TRANSACTION_TABLE = "trans";
    public static final String RESERVATION_TABLE = "reservation";
    public static final String MEMBERSHIP_TABLE = "membership";
    
    /**
     * Each table declares "_id" as INTEGER primary key, which SQLite makes an alias of the rowid,
     * and Android's cursor adapters expect a column of this name. Because all four tables use it,
     * a join must qualify it with the table name.
     */
    public static final String KEY_USER_ID = "_id";
    /**
     * "mbrshpNum" is repeated in every table as the value tying rows to one member; no foreign key
     * is declared, so nothing in SQLite enforces the link.
     */
    public static final String KEY_USER_MEMBER_NUMBER = "mbrshpNum";
    public static final String KEY_USER_TXN_TOKEN = "txnToken";
    public static final String KEY_USER_RES_TOKEN = "resToken";
    public static final String KEY_USER_TOKEN = "userToken";
    public static final String KEY_USER_TOKEN_EXPIRY = "userTokenExpiry";
    public static final String KEY_USER_AMEX_FLAG = "amexFlag";
    public static final String KEY_USER_MEMBERSHIP_SINCE = "membershipSinceDate";
    public static final String KEY_USER_MEMBERSHIP_EXPIRES = "membershipExpirationDate";
    public static final String KEY_USER_LEVEL = "lvl";
    public static final String KEY_USER_NEXT_LEVEL = "nextLvl";
    public static final String KEY_USER_LEVEL_DETAIL = "memberLevelDetail";
    /**
     * KEY_TRANS_POINTS has the same string in another table, so both resolve to "points" and need
     * a table prefix if the two tables are ever joined.
     */
    public static final String KEY_USER_POINTS = "points";
    public static final String KEY_USER_REMAINING_STAYS = "remainingStays";
    public static final String KEY_USER_YTD_NIGHTS = "ytdNights";
    public static final String KEY_USER_YTD_STAYS = "ytdStays";
    public static final String KEY_USER_LAST_UPDATE_TIME = "lastupdatetime";
    
    public static final String KEY_USER_FIRST_NAME = "firstName";
    public static final String KEY_USER_LAST_NAME = "lastName";
    public static final String KEY_USER_EMAIL = "email";
    public static final String KEY_USER_TELEPHONE = "telephone";
    public static final String KEY_USER_ADDRESS1 = "address1";
    public static final String KEY_USER_ADDRESS2 = "address2";
    public static final String KEY_USER_CITY = "city";
    public static final String KEY_USER_COUNTRY = "country";
    public static final String KEY_USER_STATE = "state";
    public static final String KEY_USER_POSTAL_CODE = "postalCode";
    public static final String KEY_USER_CORP_NUMBER = "corpNumber";
    public static final String KEY_USER_CARD_PROP_ID = "kitPropId";
    
    public static final String KEY_AMB_EMAIL = "ambEmail";
    public static final String KEY_AMB_FIRST = "ambFirst";
    public static final String KEY_AMB_LAST = "ambLast";
    public static final String KEY_AMB_ID = "ambId";
    public static final String KEY_AMB_PHONE = "ambPhone";
    public static final String KEY_AMB_TOLLFREE = "ambTollfree";
    
    public static final String KEY_AMEX_PHONE = "amexPhone";
    public static final String KEY_AMEX_PROGRAM = "amexProgram";
    
    public static final String KEY_CC_EXP_MONTH = "ccMonth";
    public static final String KEY_CC_EXP_YEAR = "ccYear";
    public static final String KEY_CC_NUM = "ccNum";
    public static final String KEY_CC_TYPE = "ccType";

    public static final String KEY_RES_ID = "_id";
    public static final String KEY_RES_MEMBER_NUMBER = "mbrshpNum";
    public static final String KEY_RES_HOTEL_NAME = "hotelName";
    public static final String KEY_RES_HOTEL_ADDRESS_CITY = "hotelCity";
    public static final String KEY_RES_HOTEL_ADDRESS_COUNTRY = "hotelCountry";
    public static final String KEY_RES_HOTEL_ADDRESS_STREET = "hotelStreet";
    public static final String KEY_RES_HOTEL_ADDRESS_ZIP = "hotelZip";
    public static final String KEY_RES_HOTEL_PHONE = "hotelPhone";
    public static final String KEY_RES_CONF_NUM = "confNum";
    public static final String KEY_RES_HOTEL_ADDRESS_CITY_STATE = "hotelCityStateZip";
    /**
     * The older check-in and check-out columns are still created in new databases, next to the
     * millis columns, so old and new readers both find a column.
     */
    public static final String KEY_RES_CHECK_IN_DEPRECATED = "checkInDate";
    public static final String KEY_RES_CHECK_OUT_DEPRECATED = "checkOutDate";
    public static final String KEY_RES_CHECK_IN_MILLIS = "checkInDateMillis";
    public static final String KEY_RES_CHECK_OUT_MILLIS = "checkOutDateMillis";
    public static final String KEY_RES_HOTEL_BRAND = "hotelBrand";
    public static final String KEY_RES_PROPERTY_CODE = "propID";
    public static final String KEY_RES_ROOM_NUMBER = "roomNumber";
    public static final String KEY_RES_ROOM_TYPE = "roomType";
    public static final String KEY_RES_BEDDING_TYPE = "beddingType";
    public static final String KEY_RES_ROOM_FEATURES = "roomFeatures";
    public static final String KEY_RES_ROOMS = "rooms";
    public static final String KEY_RES_ADULTS = "adults";
    public static final String KEY_RES_CHILDREN = "children";
    public static final String KEY_RES_SMOKING = "smoking";
    
    public static final String KEY_TRANS_ID = "_id";
    public static final String KEY_TRANS_MEMBER_NUMBER = "mbrshpNum";
    public static final String KEY_TRANS_POST = "postDate";
    public static final String KEY_TRANS_DESC = "desc";
    public static final String KEY_TRANS_POINTS = "points";
    public static final String KEY_TRANS_TYPE = "type";
    public static final String KEY_TRANS_ARRIVAL = "arrival";
    public static final String KEY_TRANS_DEPARTURE = "departure";
    public static final String KEY_TRANS_PROPERTY = "propCode";
    
    public static final String KEY_MEMBERSHIP_ID = "_id";
    public static final String KEY_MEMBERSHIP_SPG_MEMBER_NUMBER = "mbrshpNum";
    public static final String KEY_MEMBERSHIP_PROGRAM_ID = "program";
    public static final String KEY_MEMBERSHIP_LEVEL = "level";
    public static final String KEY_MEMBERSHIP_NUMBER = "number";
    public static final String KEY_MEMBERSHIP_TRANSFER = "transfer";
    public static final String KEY_MEMBERSHIP_RANK = "rank";
    
    /**
     * Every column except _id is declared TEXT, including points, stay counts and dates, so values
     * are stored with TEXT affinity. The mixed ", " and "," separators are harmless because SQL
     * ignores the whitespace.
     */
    private static final String USER_DATABASE_CREATE = "create table "
            + USER_INFO_TABLE + " ("
            + KEY_USER_ID + " INTEGER primary key, "
            + KEY_USER_MEMBER_NUMBER + " TEXT, " 
            + KEY_USER_TXN_TOKEN + " TEXT, " 
            + KEY_USER_RES_TOKEN + " TEXT, " 
            + KEY_USER_LEVEL + " TEXT, " 
            + KEY_USER_NEXT_LEVEL + " TEXT, " 
            + KEY_USER_LEVEL_DETAIL + " TEXT, " 
            + KEY_USER_MEMBERSHIP_SINCE + " TEXT, " 
            + KEY_USER_MEMBERSHIP_EXPIRES + " TEXT, " 
            + KEY_USER_POINTS + " TEXT, " 
            + KEY_USER_REMAINING_STAYS + " TEXT, " 
            + KEY_USER_YTD_NIGHTS + " TEXT, "             
            + KEY_USER_YTD_STAYS + " TEXT, " 
            + KEY_USER_LAST_UPDATE_TIME + " TEXT,"
            + KEY_USER_FIRST_NAME + " TEXT,"
            + KEY_USER_LAST_NAME + " TEXT,"
            + KEY_USER_EMAIL + " TEXT,"
            + KEY_USER_TELEPHONE + " TEXT,"
            + KEY_USER_ADDRESS1 + " TEXT,"
            + KEY_USER_ADDRESS2 + " TEXT,"
            + KEY_USER_CITY + " TEXT,"
            + KEY_USER_COUNTRY + " TEXT,"
            + KEY_USER_STATE + " TEXT,"
            + KEY_USER_POSTAL_CODE + " TEXT,"
            + KEY_USER_CORP_NUMBER + " TEXT,"
            + KEY_USER_CARD_PROP_ID+ " TEXT,"
            + KEY_AMB_EMAIL + " TEXT,"
            + KEY_AMB_FIRST + " TEXT,"
            + KEY_AMB_LAST + " TEXT,"
            + KEY_AMB_ID + " TEXT,"
            + KEY_AMB_PHONE + " TEXT,"
            + KEY_AMB_TOLLFREE + " TEXT, "
            + KEY_AMEX_PHONE + " TEXT, "
            + KEY_AMEX_PROGRAM + " TEXT, "
            + KEY_USER_AMEX_FLAG + " TEXT, "
            + KEY_USER_TOKEN + " TEXT, "
            + KEY_USER_TOKEN_EXPIRY + " TEXT,"
            + KEY_CC_EXP_MONTH + " TEXT, "
            + KEY_CC_EXP_YEAR + " TEXT, "
            + KEY_CC_NUM + " TEXT, "
            + KEY_CC_TYPE + " TEXT)";
 
    /**
     * The arrival, departure and propCode columns also arrive through upgradeToVersion22 for files
     * created before version 22.
     */
    private static final String TRANS_DATABASE_CREATE = "create table "
      + TRANSACTION_TABLE + " ("
      + KEY_TRANS_ID + " INTEGER primary key, "
      + KEY_TRANS_MEMBER_NUMBER + " TEXT, " 
      + KEY_TRANS_POST + " TEXT, " 
      + KEY_TRANS_DESC + " TEXT, " 
      + KEY_TRANS_POINTS + " TEXT, "
      + KEY_TRANS_TYPE + " TEXT,"
      + KEY_TRANS_ARRIVAL + " TEXT,"
      + KEY_TRANS_DEPARTURE + " TEXT,"
      + KEY_TRANS_PROPERTY + " TEXT)";
    
    /**
     * confNum is UNIQUE, so a second row with the same confirmation number is rejected, or handled
     * by whatever conflict algorithm the insert passes. adults, children and smoking come last and
     * match upgradeToVersion22.
     */
    private static final String RES_DATABASE_CREATE = "create table " 
       + RESERVATION_TABLE + " ("
       + KEY_RES_ID + " INTEGER primary key, " 
       + KEY_RES_CONF_NUM + " TEXT UNIQUE, " 
       + KEY_RES_CHECK_IN_DEPRECATED + " TEXT, " 
       + KEY_RES_CHECK_OUT_DEPRECATED + " TEXT, " 
       + KEY_RES_CHECK_IN_MILLIS + " TEXT, " 
       + KEY_RES_CHECK_OUT_MILLIS + " TEXT, "
       + KEY_RES_ROOMS + " TEXT, "
       + KEY_RES_ROOM_TYPE + " TEXT, "
       + KEY_RES_BEDDING_TYPE + " TEXT, "
       + KEY_RES_ROOM_FEATURES + " TEXT, "
       + KEY_RES_PROPERTY_CODE + " TEXT, "
       + KEY_RES_MEMBER_NUMBER + " TEXT,"
       + KEY_RES_HOTEL_NAME + " TEXT,"
       + KEY_RES_HOTEL_ADDRESS_STREET + " TEXT, "
       + KEY_RES_HOTEL_ADDRESS_CITY_STATE + " TEXT, "
       + KEY_RES_HOTEL_ADDRESS_CITY + " TEXT, "
       + KEY_RES_HOTEL_ADDRESS_ZIP + " TEXT, "
       + KEY_RES_HOTEL_ADDRESS_COUNTRY + " TEXT, "
       + KEY_RES_HOTEL_PHONE + " TEXT, "
       + KEY_RES_HOTEL_BRAND + " TEXT, "
       + KEY_RES_ROOM_NUMBER + " TEXT, "
       + KEY_RES_ADULTS + " TEXT, "
       + KEY_RES_CHILDREN + " TEXT, "
       + KEY_RES_SMOKING + " TEXT)";
    
    /**
     * program is UNIQUE across the whole table, not per member, so only one row can exist for each
     * program value. rank is declared with no type, as the version 21 ALTER also adds it.
     */
    private static final String MEMBERSHIP_DATABASE_CREATE = "create table "
       + MEMBERSHIP_TABLE + " (" 
       + KEY_MEMBERSHIP_ID + " INTEGER primary key,"
       + KEY_MEMBERSHIP_SPG_MEMBER_NUMBER + " TEXT, " 
       + KEY_MEMBERSHIP_PROGRAM_ID + " TEXT UNIQUE, " 
       + KEY_MEMBERSHIP_LEVEL + " TEXT, " 
       + KEY_MEMBERSHIP_NUMBER + " TEXT, " 
       + KEY_MEMBERSHIP_TRANSFER + " TEXT, "
       + KEY_MEMBERSHIP_RANK + ")";
    
    /**
     * Uses the fixed file name and current version. Query logging is turned on when DebugTools
     * reports the context's app as debuggable.
     */
    public UserInfoDBHelper(Context context) {
        super(context, DATABASE_NAME, new SQLiteCursorFactory(DebugTools.isDebuggable(context)), DATABASE_VERSION);
    }

    /**
     * Passes the given name and version through to SQLiteOpenHelper. The cursor factory is built
     * the same way as in the one-argument constructor.
     */
    public UserInfoDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
            int version) {
        super(context, name, new SQLiteCursorFactory(DebugTools.isDebuggable(context)), version);
    }

    /**
     * SQLite calls newCursor for each query run on a database opened with this factory. It returns
     * the standard SQLiteCursor, so the only effect is the optional logging.
     */
    public static class SQLiteCursorFactory implements SQLiteDatabase.CursorFactory {

        /**
         * Fixed at construction; the no-argument constructor leaves logging off.
         */
        private boolean debugQueries = false;
        
        public SQLiteCursorFactory(){
        }
        
        public SQLiteCursorFactory(boolean debugQueries) {
            this.debugQueries = debugQueries;
        }

        @Override
        public Cursor newCursor(SQLiteDatabase db,
                SQLiteCursorDriver masterQuery, String editTable,
                SQLiteQuery query) {
            // Logged at verbose level under the tag "SQL", using the query's own toString text.
            if (debugQueries)
                Log.v("SQL", query.toString());
            return new SQLiteCursor(db, masterQuery, editTable, query);
        }

    }
    
    @Override
    public void onCreate(SQLiteDatabase db) {
        // No statement declares a REFERENCES clause, so the four tables are independent and the
        // order of creation does not matter. onUpgrade also calls this after dropping the tables.
        db.execSQL(USER_DATABASE_CREATE);
        db.execSQL(TRANS_DATABASE_CREATE);
        db.execSQL(RES_DATABASE_CREATE);
        db.execSQL(MEMBERSHIP_DATABASE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs only on the version-raise path; SQLiteOpenHelper does not call this method when the
        // stored and requested versions are equal.
        Log.w(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion);
        // Files older than version 20 have no step-by-step path, so all cached rows are dropped
        // and the tables are rebuilt empty. For example, oldVersion 15 to 22 drops and recreates
        // everything.
        if(oldVersion < 20) {
            db.execSQL("DROP TABLE IF EXISTS " + USER_INFO_TABLE);
            db.execSQL("DROP TABLE IF EXISTS " + TRANSACTION_TABLE);
            db.execSQL("DROP TABLE IF EXISTS " + RESERVATION_TABLE);
            db.execSQL("DROP TABLE IF EXISTS " + MEMBERSHIP_TABLE);
            onCreate(db);
        } else {
            // These are two separate ifs, not else-if, so the steps chain. oldVersion 20 runs
            // upgradeToVersion21 and then upgradeToVersion22, while oldVersion 21 runs only the
            // version 22 step. The order matters because each step assumes the columns of the one
            // before it.
            if (oldVersion < 21) {
                upgradeToVersion21(db);
            }
            if(oldVersion < 22) {
                upgradeToVersion22(db);
            }
        }
    }

    /**
     * Adds the profile columns that version 21 introduced. The columns are added with no declared
     * type, unlike the TEXT columns from onCreate. Each ALTER fails if the column already exists,
     * so this step must run at most once per file.
     */
    private void upgradeToVersion21(SQLiteDatabase db) {
        String upgradeQuery = "ALTER TABLE " + USER_INFO_TABLE + " ADD COLUMN " + KEY_USER_TOKEN;
        db.execSQL(upgradeQuery);
        
        upgradeQuery = "ALTER TABLE " + USER_INFO_TABLE + " ADD COLUMN " + KEY_USER_TOKEN_EXPIRY;
        db.execSQL(upgradeQuery);
        
        upgradeQuery = "ALTER TABLE " + USER_INFO_TABLE + " ADD COLUMN " + KEY_USER_MEMBERSHIP_SINCE;
        db.execSQL(upgradeQuery);
        
        upgradeQuery = "ALTER TABLE " + USER_INFO_TABLE + " ADD COLUMN " + KEY_USER_MEMBERSHIP_EXPIRES;
        db.execSQL(upgradeQuery);
        
        upgradeQuery = "ALTER TABLE " + USER_INFO_TABLE + " ADD COLUMN " + KEY_USER_CARD_PROP_ID;
        db.execSQL(upgradeQuery);
        
        upgradeQuery = "ALTER TABLE " + USER_INFO_TABLE + " ADD COLUMN " + KEY_USER_AMEX_FLAG;
        db.execSQL(upgradeQuery);
        
        upgradeQuery = "ALTER TABLE " + USER_INFO_TABLE + " ADD COLUMN " + KEY_USER_LEVEL_DETAIL;
        db.execSQL(upgradeQuery);
        
        // Adds rank to the membership table, matching the untyped rank column in
        // MEMBERSHIP_DATABASE_CREATE.
        upgradeQuery = "ALTER TABLE " + MEMBERSHIP_TABLE + " ADD COLUMN " + KEY_MEMBERSHIP_RANK;
        db.execSQL(upgradeQuery);
    }

    /**
     * Adds the card fields to the profile table, then extends the transaction and reservation
     * tables. Every column named here also appears in the matching create string.
     */
    private void upgradeToVersion22(SQLiteDatabase db) {
        String upgradeQuery = "ALTER TABLE " + USER_INFO_TABLE + " ADD COLUMN " + KEY_CC_EXP_MONTH;
        db.execSQL(upgradeQuery);
        
        upgradeQuery = "ALTER TABLE " + USER_INFO_TABLE + " ADD COLUMN " + KEY_CC_EXP_YEAR;
        db.execSQL(upgradeQuery);
        
        upgradeQuery = "ALTER TABLE " + USER_INFO_TABLE + " ADD COLUMN " + KEY_CC_NUM;
        db.execSQL(upgradeQuery);
        
        upgradeQuery = "ALTER TABLE " + USER_INFO_TABLE + " ADD COLUMN " + KEY_CC_TYPE;
        db.execSQL(upgradeQuery);
        
        // The transaction table gains its stay dates and property code here; earlier rows get NULL
        // in these columns.
        upgradeQuery = "ALTER TABLE " + TRANSACTION_TABLE + " ADD COLUMN " + KEY_TRANS_ARRIVAL;
        db.execSQL(upgradeQuery);
        
        upgradeQuery = "ALTER TABLE " + TRANSACTION_TABLE + " ADD COLUMN " + KEY_TRANS_DEPARTURE;
        db.execSQL(upgradeQuery);
        
        upgradeQuery = "ALTER TABLE " + TRANSACTION_TABLE + " ADD COLUMN " + KEY_TRANS_PROPERTY;
        db.execSQL(upgradeQuery);
        
        // The reservation table gains its party size and smoking fields; reservations stored
        // before this step get NULL in these columns.
        upgradeQuery = "ALTER TABLE " + RESERVATION_TABLE + " ADD COLUMN " + KEY_RES_ADULTS;
        db.execSQL(upgradeQuery);
        
        upgradeQuery = "ALTER TABLE " + RESERVATION_TABLE + " ADD COLUMN " + KEY_RES_CHILDREN;
        db.execSQL(upgradeQuery);
        
        upgradeQuery = "ALTER TABLE " + RESERVATION_TABLE + " ADD COLUMN " + KEY_RES_SMOKING;
        db.execSQL(upgradeQuery);
    }
}
