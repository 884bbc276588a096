/*
 * Defines the on-device SQLite schema for hotel property data and the contract constants that
 * other code uses to reach it. PropertyDBHelper relies on SQLiteOpenHelper to pick the path: on a
 * new file it runs onCreate, which builds thirteen tables from the CREATE strings. When the stored
 * version is below DB_VERSION it runs onUpgrade, which either wipes and rebuilds or applies
 * ordered ALTER steps. The nested PropertyDB classes repeat each table's column names,
 * unique-constraint names, content URIs, MIME types and projections, so they must stay in step
 * with the CREATE strings. Cursors for queries on the helper's database are built by
 * SQLiteCursorFactory, which can log each query.
 */
package com.draneria.spg.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQuery;
import android.net.Uri;
import android.provider.BaseColumns;
import android.util.Log;

import com.torlator.tools.DebugTools;

/**
 * This class helps open, create, and upgrade the database file.
 */
public class PropertyDBHelper extends SQLiteOpenHelper {

    /**
     * Log tag for the upgrade message in onUpgrade. It is the fully qualified class name, so log
     * output from this helper can be filtered by it.
     */
    private String TAG = PropertyDBHelper.class.getCanonicalName();

    /**
     * File name that SQLiteOpenHelper opens or creates in the app's database directory. Changing
     * it starts a new, empty database and leaves the old file where it is.
     */
    private static String DB_NAME = "properties.sqlite";
	/**
	 * Schema version stamped into the file. A new file gets onCreate and is stamped with this
	 * value. A file holding a lower number makes SQLiteOpenHelper call onUpgrade, with that number
	 * as oldVersion. Raising this value needs a matching step in onUpgrade. The CREATE strings
	 * must already describe the new version's schema, because fresh installs skip the upgrade
	 * steps entirely.
	 */
	private static final int DB_VERSION = 61;

	/**
	 * Table names shared by the CREATE strings, the DROP and ALTER statements in the upgrade code,
	 * and the contract classes below. Every statement builds its table name from these fields, so
	 * a rename here changes all of them together. Files created under an earlier name would still
	 * hold the old table.
	 */
	public static String PROPERTY_TABLE_NAME = "property";
	public static String POI_TABLE_NAME = "pointsofinterest";	
	public static String PROP_POI_TABLE_NAME = "prop_poi";
	public static String DINING_TABLE_NAME = "dining";
	public static String POLICY_TABLE_NAME = "policy";
    public static String ROOM_TYPE_TABLE_NAME = "roomType";
    public static String ROOM_CLASS_TABLE_NAME = "roomClass";
	public static String FEATURE_TABLE_NAME = "feature";
	public static String MEDIA_TABLE_NAME = "media";
    public static String SOCIAL_MEDIA_TABLE_NAME = "social_media";
    public static String TRANSPORTATION_TABLE_NAME = "transportation";
    public static String LOWEST_PRICE_TABLE_NAME = "lowestPrice";
    public static String MESSAGE_TABLE_NAME = "message";

    /**
     * Column flagging deleted rows
     */
    public static String DELETED_ROW_COLUMN = "deleted";

    public static String AMENITIES_MEDIA_TABLE_NAME = "featureactivity";
    public static String AMENITIES_ROOM_MEDIA_TABLE_NAME = "roomamenity";
	
	/**
	 * Main property table, one row per hotelCode because of its UNIQUE constraint. A second insert
	 * with the same hotelCode fails under SQLite's default ABORT conflict handling unless the
	 * caller picks another conflict mode. hotelName uses COLLATE NOCASE, so equality tests and
	 * ORDER BY on it ignore ASCII letter case; for example 'Grand' and 'GRAND' compare equal. A
	 * column added here must also be added by an ALTER step in onUpgrade, or upgraded files will
	 * lack it.
	 */
	private static final String CREATE_PROPERTY_TABLE =									
            "CREATE TABLE "+PROPERTY_TABLE_NAME+
			"(" +
			"_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
			"hotelCode TEXT UNIQUE, hotelName TEXT COLLATE NOCASE, chainCode TEXT, brandCode TEXT, brandName TEXT, region TEXT, " +
			"primaryCurrency TEXT, spgLimitedParticipationInd TEXT, spgCategory TEXT, spgLowSeasonPoints TEXT, " +
			"spgMaxSeasonPoints TEXT, longitude TEXT, latitude TEXT, propertyStatus TEXT, " +
			"openingDate TEXT, maxNumberOfRooms TEXT, maxNumberOfAdults TEXT, address TEXT, " +
			"city TEXT, stateCode TEXT, stateName TEXT, countryCode TEXT, countryName TEXT, " +
			"postalCode TEXT, geoRegion TEXT, mainPhoneNumber TEXT, mainFaxNumber TEXT, " +
			"email TEXT, thumbnailImage TEXT, coverImage TEXT, checkInTime TEXT, checkOutTime TEXT, " +
			"maxGuestCount TEXT, diningOverviewType TEXT, diningOverviewDetailCode TEXT, " +
			"diningOverviewTitle TEXT, diningOverviewText TEXT, RoomOverviewType TEXT, " +
			"RoomOverviewDetailCode TEXT, RoomOverviewTitle TEXT, RoomOverviewText TEXT, " +
			"shortMarketingOverview TEXT, spgCategoryDescription TEXT, relativePositionUnit TEXT, " +
			"relativePositionDistance TEXT, lowestPriceAmount TEXT, lowestPriceCurrency TEXT, " +
			"lowestPriceTime TEXT, quickSelects TEXT, " +
			"location TEXT, " +
            "paymentMethods TEXT, ppe TEXT, " +
            "primaryLocale TEXT, " +
            "localizedAddress TEXT, " +
            "ebutler TEXT, " +
            "bedHD TEXT, " +
            "bedSD TEXT, " +
            "lastRetrieved TEXT, " +
            "bv_rating TEXT, " +
            "localization TEXT" +
			");";
	
	/**
	 * Points of interest, unique by poiId. A point of interest is tied to hotels only through rows
	 * in prop_poi, not through a column of its own, so one point can be shared by many hotels.
	 */
	private static final String CREATE_POI_TABLE = "CREATE TABLE "+POI_TABLE_NAME+
			"(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
			"poiId TEXT UNIQUE, poiName TEXT, poiClassification TEXT, " +
            "poiLocalization TEXT" +
			");";

	/**
	 * Link table between property and pointsofinterest. FK_prop_hotelCode holds a hotelCode and
	 * FK_poi_id holds a poiId, with the distance for that pair. uc_hotel_poi allows one row per
	 * hotel and point pair. Despite the FK prefix there is no FOREIGN KEY clause, so SQLite does
	 * not check that either value exists in the other table.
	 */
	private static final String CREATE_PROP_POI_TABLE	=	
			"CREATE TABLE "+PROP_POI_TABLE_NAME+
			"(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
			"FK_prop_hotelCode TEXT, FK_poi_id TEXT, " +
			"distance TEXT, "+
            DELETED_ROW_COLUMN + " TEXT, " +
			" CONSTRAINT uc_hotel_poi UNIQUE (FK_prop_hotelCode,FK_poi_id)"+
			");";
	
	/**
	 * Restaurants for a hotel, unique per hotel by name, so two outlets with the same name at one
	 * hotel conflict. SQLite treats NULLs as distinct inside a UNIQUE constraint. Rows whose name
	 * is NULL therefore never collide with each other, and the same holds for every constrained
	 * table in this class.
	 */
	private static final String CREATE_DININGS_TABLE =
			"CREATE TABLE "+DINING_TABLE_NAME+
			" ( _id INTEGER PRIMARY KEY AUTOINCREMENT, " +
			"FK_prop_hotelCode TEXT, " +
			"name TEXT, " +
			"desc TEXT, " +
			"onsiteind TEXT, " +
			"cuisine TEXT, "+
			"atmosphere TEXT, "+
			"setting TEXT, "+
			"chef TEXT, "+
			"parking TEXT, "+
			"dressCode TEXT, "+
			"hours TEXT, "+
			"phone TEXT, "+
			"thumbnail TEXT, " +
            DELETED_ROW_COLUMN + " TEXT, " +
			" CONSTRAINT uc_hotel_dining_name UNIQUE (FK_prop_hotelCode,name)"+
			");";
	
	/**
	 * Hotel policies, unique per hotel by policy_code. The constraint name uc_hotel_policy_code is
	 * repeated in Policy.CONSTRAINT, and the two strings must stay equal.
	 */
	private static final String CREATE_POLICY_TABLE =
			"CREATE TABLE "+POLICY_TABLE_NAME+
			" ( _id INTEGER PRIMARY KEY AUTOINCREMENT, " +
			"FK_prop_hotelCode TEXT, " +
			"policy_code TEXT, " +
			"description TEXT, " +
			"codeDetail TEXT, " +
			"codeName TEXT, "+
			"effectiveDate TEXT, "+
			"expireDate TEXT, "+
            DELETED_ROW_COLUMN + " TEXT, " +
			" CONSTRAINT uc_hotel_policy_code UNIQUE (FK_prop_hotelCode,policy_code)"+
			");";

    /**
     * Hotel messages, unique per hotel by name, with display window, brand and type columns. The
     * deleted column is part of this CREATE so that new files match files brought forward by
     * upgradeToVersion59.
     */
    private static final String CREATE_MESSAGE_TABLE =
            "CREATE TABLE "+MESSAGE_TABLE_NAME+
            " ( _id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "FK_prop_hotelCode TEXT, " +
            "description TEXT, " +
            "name TEXT, " +
            "start TEXT, " +
            "end TEXT, "+
            "displayFrom TEXT, "+
            "displayTo TEXT, "+
            "brand TEXT, "+
            "type TEXT, "+
            DELETED_ROW_COLUMN + " TEXT, " +
            " CONSTRAINT uc_hotel_message_name UNIQUE (FK_prop_hotelCode,name)"+
            ");";

    /**
     * Room types per hotel, unique by the pair of hotel code and roomId. roomClass uses several of
     * the same column names, which is why RoomType.LINKED_PROJECTION prefixes each column with its
     * table name.
     */
    private static final String CREATE_ROOM_TYPE_TABLE =
            "CREATE TABLE "+ ROOM_TYPE_TABLE_NAME +
                    " ( _id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "FK_prop_hotelCode TEXT, " +
                    "roomId TEXT, " +
                    "name TEXT, " +
                    "displayName TEXT, " +
                    "roomType TEXT, "+
                    "roomTypeCode TEXT, "+
                    "standardOccupancy TEXT, "+
                    "maxRollaways TEXT, "+
                    "maxCribs TEXT, "+
                    "nonSmoking TEXT, "+
                    "accessible TEXT, "+
                    "bedTypeCode TEXT, "+
                    "configuration TEXT, "+
                    "description TEXT, "+
                    "class TEXT," +
                    "displayDesc TEXT, " +
                    DELETED_ROW_COLUMN + " TEXT, " +
                    " CONSTRAINT uc_hotel_room_type_id UNIQUE (FK_prop_hotelCode,roomId)"+
                    ");";

    /**
     * Room classes per hotel, also keyed by hotel code and roomId. It shares FK_prop_hotelCode,
     * roomId, name, description and deleted with roomType. Because of that overlap, any query
     * reading both tables must qualify those columns.
     */
    private static final String CREATE_ROOM_CLASS_TABLE =
            "CREATE TABLE "+ ROOM_CLASS_TABLE_NAME +
                    " ( _id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "FK_prop_hotelCode TEXT, " +
                    "roomId TEXT, " +
                    "name TEXT, " +
                    "roomSort TEXT, "+
                    "code TEXT, "+
                    "description TEXT, "+
                    "thumbnail TEXT, "+
                    DELETED_ROW_COLUMN + " TEXT, " +
                    " CONSTRAINT uc_hotel_room_class_id UNIQUE (FK_prop_hotelCode,roomId)"+
                    ");";

	/**
	 * Facilities and amenities. The four-column constraint lets one feature_id repeat for a hotel
	 * as long as title or style differs. For example, two rows with the same hotel, id and title
	 * but styles 'a' and 'b' are both kept. A NULL in any of the four columns exempts that row
	 * from the constraint.
	 */
	private static final String CREATE_FEATURE_TABLE = 
			"CREATE TABLE "+ FEATURE_TABLE_NAME+
			" ( _id INTEGER PRIMARY KEY AUTOINCREMENT, "+
			"FK_prop_hotelCode TEXT, "+
			"feature_id TEXT, "+
			"xref_id TEXT, "+
			"style TEXT, "+ 
			"type TEXT, "+ 
			"category TEXT, "+ 
			"classification TEXT, "+ 
			"title TEXT, " +
			"shortDesc TEXT, " +
			"longDesc TEXT, " +
			"distanceToHotel TEXT, " +
			"phone TEXT, "+
			"email TEXT, "+
			"seasonAvailDesc TEXT, "+ 
			"feeDesc TEXT, "+
			"designedBy TEXT, "+
			"hours TEXT, "+
			"twentyFourHour TEXT, "+
			"thumbnail TEXT, " +
            DELETED_ROW_COLUMN + " TEXT, " +
			" CONSTRAINT uc_hotel_feature_id_title_style UNIQUE (FK_prop_hotelCode,feature_id,title,style)" +
			");";
	
	/**
	 * Media rows, unique by media_id, ownerTable and FK_id rather than by hotel. The same media_id
	 * stored for two FK_id values, or under two ownerTable values, yields two rows, while a repeat
	 * for one owner conflicts. FK_prop_hotelCode is stored but is not part of the key. Each url_
	 * column holds one size variant.
	 */
	private static final String CREATE_MEDIA_TABLE = 
			"CREATE TABLE "+ MEDIA_TABLE_NAME+
			" ( _id INTEGER PRIMARY KEY AUTOINCREMENT, "+
			"FK_prop_hotelCode TEXT, "+
			"FK_id TEXT, "+
			"media_id TEXT, "+
			"ownerTable TEXT, "+
			"type TEXT, "+ 
			"format TEXT, "+
			"caption TEXT, "+
			"url_l TEXT, " +
			"url_m TEXT, " +
			"url_ss TEXT, " +
			"url_sq TEXT, " +
			"url_ub TEXT, " +
			"url_tn TEXT, " +
            DELETED_ROW_COLUMN + " TEXT, " +
			" CONSTRAINT uc_media_table_id UNIQUE (media_id,ownerTable,FK_id)" +
			");";

    /**
     * Social media links per hotel, unique by social_media_code. sort is declared TEXT like every
     * other column here, so comparisons on it follow SQLite's rules for text values.
     */
    private static final String CREATE_SOCIAL_MEDIA_TABLE =
            "CREATE TABLE "+ SOCIAL_MEDIA_TABLE_NAME +
                    " ( _id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "FK_prop_hotelCode TEXT, " +
                    "social_media_code TEXT, " +
                    "name TEXT, " +
                    "url TEXT, "+
                    "sort TEXT, "+
                    DELETED_ROW_COLUMN + " TEXT, " +
                    " CONSTRAINT uc_hotel_social_media_code UNIQUE (FK_prop_hotelCode,social_media_code)"+
                    ");";

    /**
     * Transportation options. This table and lowestPrice declare no _id column, so their rows
     * carry only SQLite's implicit rowid. Uniqueness spans five columns: two entries that differ
     * only in distance conflict, while a NULL in any of the five key columns means no conflict.
     */
    private static final String CREATE_TRANSPORTATION_TABLE =
        "CREATE TABLE "+ TRANSPORTATION_TABLE_NAME +
                " ( FK_prop_hotelCode TEXT, " +
                "name TEXT, "+
                "distance TEXT, "+
                "distanceUnit TEXT, "+
                "travel_time TEXT, "+
                "direction TEXT, "+
                "amount TEXT, "+
                "complementary TEXT, "+
                "reservationReqInd TEXT, "+
                "twentyFourHourInd TEXT, "+
                "hours TEXT, "+
                "onSiteInd TEXT, "+
                "phone TEXT, "+
                "description TEXT, "+
                "modeDescription TEXT, "+
                "modeCategoryDesc TEXT, "+
                "feeDescription TEXT, "+
                "typeCode TEXT, " +
                "typeName TEXT, " +
                "stationName TEXT, " +
                "inOut TEXT, " +
                "covered TEXT, " +
                "valet TEXT, " +
                "currencyCode TEXT, " +
                DELETED_ROW_COLUMN + " TEXT, " +
                " CONSTRAINT uc_transportation_id UNIQUE (FK_prop_hotelCode,modeCategoryDesc,name,typeCode,modeDescription)"+
                ");";

    /**
     * Lowest price per hotel and rate preference. The constraint allows one row per pair of hotel
     * code and ratePref, so a second price for the same pair conflicts whatever its date. Files
     * upgraded from before version 61 get exactly this definition, because upgradeToVersion61
     * recreates the table from this string.
     */
    private static final String CREATE_LOWEST_PRICE_TABLE =
            "CREATE TABLE "+ LOWEST_PRICE_TABLE_NAME +
                    " ( FK_prop_hotelCode TEXT, " +
                    "date TEXT, "+
                    "ratePref TEXT, "+
                    "ratePlanCode TEXT, "+
                    "roomTypeCode TEXT, "+
                    "currencyCode TEXT, "+
                    "amountBeforeTax TEXT, "+
                    " CONSTRAINT uc_hotel_plan_code UNIQUE (FK_prop_hotelCode,ratePref)"+
                    ");";
	
	/**
	 * Builds the helper with a cursor factory whose query logging is on only when
	 * DebugTools.isDebuggable returns true for the context. Nothing is opened here:
	 * SQLiteOpenHelper opens the file, and runs onCreate or onUpgrade, on the first
	 * getReadableDatabase or getWritableDatabase call.
	 */
	public PropertyDBHelper(Context context) {
        super(context, DB_NAME, new SQLiteCursorFactory(DebugTools.isDebuggable(context)), DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs once for a new file, inside the transaction that SQLiteOpenHelper holds around
		// onCreate. An exception from any statement rolls back every table and leaves the version
		// unset. No table declares a FOREIGN KEY, so these statements may run in any order. Each
		// one is a plain CREATE TABLE and throws if its table already exists.
		db.execSQL(CREATE_PROPERTY_TABLE);
		db.execSQL(CREATE_POI_TABLE);
		db.execSQL(CREATE_PROP_POI_TABLE);
		db.execSQL(CREATE_DININGS_TABLE);
		db.execSQL(CREATE_FEATURE_TABLE);
		db.execSQL(CREATE_MEDIA_TABLE);
		db.execSQL(CREATE_POLICY_TABLE);
        db.execSQL(CREATE_ROOM_TYPE_TABLE);
        db.execSQL(CREATE_ROOM_CLASS_TABLE);
        db.execSQL(CREATE_SOCIAL_MEDIA_TABLE);
        db.execSQL(CREATE_TRANSPORTATION_TABLE);
        db.execSQL(CREATE_MESSAGE_TABLE);
        db.execSQL(CREATE_LOWEST_PRICE_TABLE);
	}

	/**
	 * Called when the stored version is below DB_VERSION, with oldVersion holding that stored
	 * number. newVersion is only logged and never used for branching. A file whose version is
	 * higher than DB_VERSION goes to onDowngrade instead, which this class does not override.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(TAG, "Upgrading database from version " + oldVersion
				+ " to " + newVersion );
        // Files older than 58 are dropped, which discards all local data before onCreate rebuilds
        // the current schema. Every table onCreate makes must also be dropped here, since one left
        // behind would make its CREATE TABLE throw. IF EXISTS keeps the drops from failing on
        // tables the old file never had.
        if(oldVersion<58) {
            //    Just drop and recreate on older versions
		    db.execSQL("DROP TABLE IF EXISTS " + PROPERTY_TABLE_NAME);
		    db.execSQL("DROP TABLE IF EXISTS " + POI_TABLE_NAME);
		    db.execSQL("DROP TABLE IF EXISTS " + PROP_POI_TABLE_NAME);
		    db.execSQL("DROP TABLE IF EXISTS " + DINING_TABLE_NAME);
		    db.execSQL("DROP TABLE IF EXISTS " + POLICY_TABLE_NAME);
            db.execSQL("DROP TABLE IF EXISTS " + ROOM_TYPE_TABLE_NAME);
            db.execSQL("DROP TABLE IF EXISTS " + ROOM_CLASS_TABLE_NAME);
		    db.execSQL("DROP TABLE IF EXISTS " + FEATURE_TABLE_NAME);
		    db.execSQL("DROP TABLE IF EXISTS " + MEDIA_TABLE_NAME);
            db.execSQL("DROP TABLE IF EXISTS " + SOCIAL_MEDIA_TABLE_NAME);
            db.execSQL("DROP TABLE IF EXISTS " + TRANSPORTATION_TABLE_NAME);
            db.execSQL("DROP TABLE IF EXISTS " + MESSAGE_TABLE_NAME);
            db.execSQL("DROP TABLE IF EXISTS " + LOWEST_PRICE_TABLE_NAME);
            onCreate(db);
        } else {
            // Each step checks only oldVersion and assumes the schema left by the step before it.
            // The steps run in ascending order: oldVersion 58 runs all three, and oldVersion 60
            // runs only upgradeToVersion61. A future version needs one more block after these.
            if(oldVersion < 59) {
                upgradeToVersion59(db);
            }
            if(oldVersion < 60) {
                upgradeToVersion60(db);
            }
            if(oldVersion < 61) {
                upgradeToVersion61(db);
            }
        }
    }

    /**
     * Brings a version 58 file to 59. It adds ratePref to lowestPrice and the deleted column to
     * ten tables; property, pointsofinterest and lowestPrice do not get deleted. Existing rows
     * read NULL in the added columns. ALTER TABLE ADD COLUMN throws if the column already exists,
     * so this method must run only on files that lack these columns, which the oldVersion check
     * ensures.
     */
    private void upgradeToVersion59(SQLiteDatabase db) {
        // For any upgrade that also reaches version 61, this column is replaced when
        // upgradeToVersion61 rebuilds lowestPrice from its CREATE string.
        db.execSQL(
                "ALTER TABLE " + LOWEST_PRICE_TABLE_NAME +
                        " ADD COLUMN ratePref");
        db.execSQL(
                "ALTER TABLE " + PROP_POI_TABLE_NAME +
                        " ADD COLUMN " + DELETED_ROW_COLUMN);
        db.execSQL(
                "ALTER TABLE " + DINING_TABLE_NAME +
                        " ADD COLUMN " + DELETED_ROW_COLUMN);
        db.execSQL(
                "ALTER TABLE " + POLICY_TABLE_NAME +
                        " ADD COLUMN " + DELETED_ROW_COLUMN);
        db.execSQL(
                "ALTER TABLE " + ROOM_TYPE_TABLE_NAME +
                        " ADD COLUMN " + DELETED_ROW_COLUMN);
        db.execSQL(
                "ALTER TABLE " + ROOM_CLASS_TABLE_NAME +
                        " ADD COLUMN " + DELETED_ROW_COLUMN);
        db.execSQL(
                "ALTER TABLE " + FEATURE_TABLE_NAME +
                        " ADD COLUMN " + DELETED_ROW_COLUMN);
        db.execSQL(
                "ALTER TABLE " + MEDIA_TABLE_NAME +
                        " ADD COLUMN " + DELETED_ROW_COLUMN);
        db.execSQL(
                "ALTER TABLE " + SOCIAL_MEDIA_TABLE_NAME +
                        " ADD COLUMN " + DELETED_ROW_COLUMN);
        db.execSQL(
                "ALTER TABLE " + TRANSPORTATION_TABLE_NAME +
                        " ADD COLUMN " + DELETED_ROW_COLUMN);
        db.execSQL(
                "ALTER TABLE " + MESSAGE_TABLE_NAME +
                        " ADD COLUMN " + DELETED_ROW_COLUMN);
    }

    /**
     * Brings a 59 file to 60. The added column matches the last column of CREATE_PROPERTY_TABLE,
     * so an upgraded property table has the same columns as a freshly created one. Rows already
     * stored hold NULL in it until they are written again.
     */
    private void upgradeToVersion60(SQLiteDatabase db) {
        // add the property localization column
        db.execSQL(
                "ALTER TABLE " + PROPERTY_TABLE_NAME +
                        " ADD COLUMN localization");
    }

    /**
     * Brings a 60 file to 61 by rebuilding lowestPrice rather than altering it, because SQLite's
     * ALTER TABLE cannot add the uc_hotel_plan_code UNIQUE constraint to an existing table. All
     * stored lowest-price rows are lost. The drop must come first, since CREATE TABLE without IF
     * NOT EXISTS fails on an existing table.
     */
    private void upgradeToVersion61(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + LOWEST_PRICE_TABLE_NAME);
        db.execSQL(CREATE_LOWEST_PRICE_TABLE);
    }

    /**
     * Contract for code that reaches these tables through content URIs. For each table it gives a
     * URI, column names, projections, MIME types and, where the table has one, the
     * unique-constraint name. Nothing links these strings to the CREATE statements at compile
     * time, so a column renamed in one place must be renamed in the other by hand.
     */
    public static class PropertyDB {
        /**
         * Authority part of every content URI in this class. A URI resolves only to the content
         * provider registered under this same authority.
         */
        public static final String AUTHORITY = "com.draneria.spg.provider";
        //A specific column identifier for foreign key fields across tables.
        public static final String FK_HOTEL_CODE_STRING = "FK_prop_hotelCode";

        /**
         * Android's MIME prefixes for a set of rows and for a single row. Each table appends its
         * own DATA_TYPE to form CONTENT_TYPE and CONTENT_ITEM_TYPE.
         */
        private static final String CONTENT_LIST = "vnd.android.cursor.dir/";
        private static final String CONTENT_ITEM = "vnd.android.cursor.item/";

        /**
         * Property table
         */
        public static final class Property implements BaseColumns {

            /**
             * Private constructor, so Property is only a holder of constants and is never
             * instantiated.
             */
            private Property() {
            }

            /**
             * URI for property rows: the authority followed by the path property.
             */
            public static final Uri CONTENT_URI =
                    Uri.parse("content://" + AUTHORITY + "/property");

            //Used to search for a property including an existing assigned pin number.
            public static final Uri CONTENT_URI_WITH_PIN_ASSIGNED =
                    Uri.parse("content://" + AUTHORITY + "/propertyALL");

            /**
             * Column names of the property table, each equal to a column in CREATE_PROPERTY_TABLE.
             * _ID comes from BaseColumns and maps to the AUTOINCREMENT key, whose values SQLite
             * does not reuse after rows are deleted.
             */
            public static final String CODE = "hotelCode";
            public static final String NAME = "hotelName";
            public static final String CHAIN_CODE = "chainCode";
            public static final String BRAND_CODE = "brandCode";
            public static final String BRAND_NAME = "brandName";
            public static final String REGION = "region";
            public static final String PRIMARY_CURRENCY = "primaryCurrency";
            public static final String SPG_LIMITED_PARTICIPATION = "spgLimitedParticipationInd";
            public static final String SPG_CATEGORY = "spgCategory";
            public static final String SPG_LOW_POINTS = "spgLowSeasonPoints";
            public static final String SPG_MAX_POINTS = "spgMaxSeasonPoints";
            public static final String LONGITUDE = "longitude";
            public static final String LATITUDE = "latitude";
            public static final String PROPERTY_STATUS = "propertyStatus";
            public static final String OPENING_DATE = "openingDate";
            public static final String MAX_ROOMS = "maxNumberOfRooms";
            public static final String MAX_ADULTS = "maxNumberOfAdults";
            public static final String ADDRESS = "address";
            public static final String CITY = "city";
            public static final String STATE_CODE = "stateCode";
            public static final String STATE = "stateName";
            public static final String COUNTRY_CODE = "countryCode";
            public static final String COUNTRY = "countryName";
            public static final String POSTAL_CODE = "postalCode";
            public static final String GEO_REGION = "geoRegion";
            public static final String PHONE = "mainPhoneNumber";
            public static final String FAX = "mainFaxNumber";
            public static final String EMAIL = "email";
            public static final String THUMBNAIL_IMAGE = "thumbnailImage";
            public static final String COVER_IMAGE = "coverImage";
            public static final String CHECK_IN = "checkInTime";
            public static final String CHECK_OUT = "checkOutTime";
            public static final String MAX_GUEST = "maxGuestCount";

            public static final String SHORT_MARKETING_OVERVIEW = "shortMarketingOverview";
            public static final String SPG_CATEGORY_DESCRIPTION = "spgCategoryDescription";
            public static final String REL_POSITION_UNIT = "relativePositionUnit";
            public static final String REL_POSITION_DISTANCE = "relativePositionDistance";
            public static final String LOWEST_PRICE_AMOUNT = "lowestPriceAmount";
            /**
             * The sort order is the bare column name. Used as an ORDER BY term it gives ascending
             * lowestPriceAmount, since SQL defaults to ascending order.
             */
            public static final String DEFAULT_SORT_ORDER = LOWEST_PRICE_AMOUNT;
            public static final String LOWEST_PRICE_CURRENCY = "lowestPriceCurrency";
            public static final String LOWEST_PRICE_TIMESTAMP = "lowestPriceTime";
            public static final String QUICK_SELECTS = "quickSelects";
            public static final String LOCATION = "location";

            public static final String DINING_OVERVIEW_TYPE = "diningOverviewType";
            public static final String DINING_OVERVIEW_DETAIL = "diningOverviewDetailCode";
            public static final String DINING_OVERVIEW_TITLE = "diningOverviewTitle";
            public static final String DINING_OVERVIEW_TEXT = "diningOverviewText";

            public static final String ROOM_OVERVIEW_TYPE = "RoomOverviewType";
            public static final String ROOM_OVERVIEW_DETAIL = "RoomOverviewDetailCode";
            public static final String ROOM_OVERVIEW_TITLE = "RoomOverviewTitle";
            public static final String ROOM_OVERVIEW_TEXT = "RoomOverviewText";
            public static final String PAYMENT_METHODS = "paymentMethods";
            public static final String PPE = "ppe";

            public static final String LOCALIZED_ADDRESS = "localizedAddress";
            public static final String EBUTLER = "ebutler";
            public static final String BED_HD = "bedHD";
            public static final String BED_SD = "bedSD";
            public static final String LAST_RETRIEVED = "lastRetrieved";
            public static final String GUEST_RATING = "bv_rating";
            public static final String PRIMARY_LOCALE = "primaryLocale";
            public static final String LOCALIZATION = "localization";
            
            /**
             * Every property column, with _ID first. A cursor built from this projection has its
             * column indexes in this order, so inserting an entry shifts every later index. The
             * trailing comma after LOCALIZATION is legal in a Java array initializer and adds no
             * element.
             */
            public static final String[] DEFAULT_PROJECTION = {
                    _ID,
                    CODE,
                    NAME,
                    CHAIN_CODE,
                    BRAND_CODE,
                    BRAND_NAME,
                    REGION,
                    PRIMARY_CURRENCY,
                    SPG_LIMITED_PARTICIPATION,
                    SPG_CATEGORY,
                    SPG_LOW_POINTS,
                    SPG_MAX_POINTS,
                    LONGITUDE,
                    LATITUDE,
                    PROPERTY_STATUS,
                    OPENING_DATE,
                    MAX_ROOMS,
                    MAX_ADULTS,
                    ADDRESS,
                    CITY,
                    STATE_CODE,
                    STATE,
                    COUNTRY_CODE,
                    COUNTRY,
                    POSTAL_CODE,
                    GEO_REGION,
                    PHONE,
                    FAX,
                    EMAIL,
                    THUMBNAIL_IMAGE,
                    COVER_IMAGE,
                    CHECK_IN,
                    CHECK_OUT,
                    MAX_GUEST,
                    DINING_OVERVIEW_TYPE,
                    DINING_OVERVIEW_DETAIL,
                    DINING_OVERVIEW_TITLE,
                    DINING_OVERVIEW_TEXT,
                    ROOM_OVERVIEW_TYPE,
                    ROOM_OVERVIEW_DETAIL,
                    ROOM_OVERVIEW_TITLE,
                    ROOM_OVERVIEW_TEXT,
                    SHORT_MARKETING_OVERVIEW,
                    SPG_CATEGORY_DESCRIPTION,
                    REL_POSITION_UNIT,
                    REL_POSITION_DISTANCE,
                    LOWEST_PRICE_AMOUNT,
                    LOWEST_PRICE_CURRENCY,
                    LOWEST_PRICE_TIMESTAMP,
                    QUICK_SELECTS,
                    LOCATION,
                    PAYMENT_METHODS,
                    PPE,
                    PRIMARY_LOCALE,
                    LOCALIZED_ADDRESS,
                    EBUTLER,
                    BED_HD,
                    BED_SD,
                    LAST_RETRIEVED,
                    GUEST_RATING,
                    LOCALIZATION,
            };

            /**
             * Smaller projection holding only the key, the hotel code and the city, state and
             * country columns, for queries that need location data without the full row.
             */
            public static final String[] COUNTRY_STATE_PROJECTION = {
                    _ID,
                    CODE,
                    CITY,
                    STATE_CODE,
                    STATE,
                    COUNTRY_CODE,
                    COUNTRY
            };

            /**
             * Vendor subtype for property rows. It is joined with CONTENT_LIST and CONTENT_ITEM to
             * give the list and single-row MIME types.
             */
            private final static String DATA_TYPE = "vnd.draneria.property";
            public static final String CONTENT_TYPE = CONTENT_LIST + DATA_TYPE;
            public static final String CONTENT_ITEM_TYPE = CONTENT_ITEM + DATA_TYPE;
            
        }

        /**
         * PointsOfInterest table
         */
        public static final class PointOfInterest implements BaseColumns {

            /**
             * URI for points of interest. Its path is poi, which differs from the table name, so
             * paths and table names are not interchangeable.
             */
            public static final Uri CONTENT_URI =
                    Uri.parse("content://" + AUTHORITY + "/poi");
            public static final String ID = "poiId";
            public static final String NAME = "poiName";
            public static final String CLASSIFICATION = "poiClassification";
            public static final String LOCALIZATION = "poiLocalization";
            /**
             * All five columns of pointsofinterest, with _ID first.
             */
            public static final String[] DEFAULT_PROJECTION = {
                    _ID,
                    ID,
                    NAME,
                    CLASSIFICATION,
                    LOCALIZATION
            };
            private final static String DATA_TYPE = "vnd.draneria.poi";
            public static final String CONTENT_TYPE = CONTENT_LIST + DATA_TYPE;
            public static final String CONTENT_ITEM_TYPE = CONTENT_ITEM + DATA_TYPE;
        }
        

        /**
         * Property_PointOfInterest table
         */
        public static final class Property_PointOfInterest implements BaseColumns {

            /**
             * URI for the link rows of prop_poi on their own, without point-of-interest details.
             */
            public static final Uri CONTENT_URI =
                    Uri.parse("content://" + AUTHORITY + "/prop_poi");
        
            /**
             * Separate URI whose path names no table. It pairs with LINKED_PROJECTION, whose
             * columns come from two tables.
             */
            public static final Uri LINKED_CONTENT_URI =
                    Uri.parse("content://" + AUTHORITY + "/linked_poi");
        
            /**
             * Same string as every other FK_HOTEL_CODE in this class, so the hotel code column can
             * be matched across tables under a single name.
             */
            public static final String FK_HOTEL_CODE = FK_HOTEL_CODE_STRING;
            public static final String FK_POI_ID = "FK_poi_id";
            /**
             * Name of the UNIQUE constraint in CREATE_PROP_POI_TABLE; it must stay equal to that
             * string.
             */
            public static final String FK_CONSTRAINT = "uc_hotel_poi";
            public static final String DISTANCE = "distance";
            public static final String[] DEFAULT_PROJECTION = {
                    _ID,
                    FK_HOTEL_CODE,
                    FK_POI_ID,
                    DISTANCE
        
            };
            /**
             * Mixes prop_poi columns with pointsofinterest columns, so it only works against a
             * query that joins the two tables. No table prefix is needed, because none of these
             * names appears in both tables; FK_poi_id and poiId, for example, differ.
             */
            public static final String[] LINKED_PROJECTION = {
                    FK_HOTEL_CODE,
                    FK_POI_ID,
                    DISTANCE,
                    PointOfInterest.ID,
                    PointOfInterest.NAME,
                    PointOfInterest.CLASSIFICATION
            };
            private final static String DATA_TYPE = "vnd.draneria.poi";
            public static final String CONTENT_TYPE = CONTENT_LIST + DATA_TYPE;
            public static final String CONTENT_ITEM_TYPE = CONTENT_ITEM + DATA_TYPE;
        }


        /**
         * Facilities and amenities table
         */
        public static final class Feature implements BaseColumns {

            /**
             * URI path is facility while the table is feature. Code mapping URIs to tables cannot
             * derive one from the other.
             */
            public static final Uri CONTENT_URI =
                    Uri.parse("content://" + AUTHORITY + "/" + "facility");
            public static final String FK_HOTEL_CODE = FK_HOTEL_CODE_STRING;
            public static final String ID = "feature_id";
            public static final String XREF_ID = "xref_id";
            public static final String TYPE = "type";
            public static final String STYLE = "style";
            public static final String CATEGORY = "category";
            public static final String CLASSIFICATION = "classification";
            public static final String TITLE = "title";
            public static final String SHORT_DESC = "shortDesc";
            public static final String LONG_DESC = "longDesc";
            public static final String DISTANCE = "distanceToHotel";
            public static final String PHONE = "phone";
            public static final String EMAIL = "email";
            public static final String SEASON_AVAIL_DESC = "seasonAvailDesc";
            public static final String FEE_DESC = "feeDesc";
            public static final String DESIGNED = "designedBy";
            public static final String HOURS = "hours";
            public static final String TWENTY_FOUR_HOUR = "twentyFourHour";
            public static final String THUMBNAIL = "thumbnail";

            /**
             * Feature columns in the order that sets cursor indexes. It leaves out _ID and
             * deleted, so a cursor built from it cannot tell whether a row is flagged.
             */
            public static final String[] DEFAULT_PROJECTION = {
                    FK_HOTEL_CODE,
                    ID,
                    XREF_ID,
                    TYPE,
                    STYLE,
                    CATEGORY,
                    CLASSIFICATION,
                    TITLE,
                    SHORT_DESC,
                    LONG_DESC,
                    DISTANCE,
                    PHONE,
                    EMAIL,
                    SEASON_AVAIL_DESC,
                    FEE_DESC,
                    DESIGNED,
                    HOURS,
                    TWENTY_FOUR_HOUR,
                    THUMBNAIL
            };


            private final static String DATA_TYPE = "vnd.draneria.facility";
            public static final String CONTENT_TYPE = CONTENT_LIST + DATA_TYPE;
            public static final String CONTENT_ITEM_TYPE = CONTENT_ITEM + DATA_TYPE;
            /**
             * Name of the four-column UNIQUE constraint in CREATE_FEATURE_TABLE; it must change
             * together with that string.
             */
            public static final String CONSTRAINT = "uc_hotel_feature_id_title_style";
        }

        /**
         * Media table
         */
        public static final class Media implements BaseColumns {

            /**
             * URI for media rows of every owner. Rows are told apart by FK_id and ownerTable, not
             * by the hotel code alone.
             */
            public static final Uri CONTENT_URI =
                    Uri.parse("content://" + AUTHORITY + "/" + "media");

            //Data columns
            public static final String FK_HOTEL_CODE = FK_HOTEL_CODE_STRING;
            /**
             * FK_id, together with media_id and ownerTable, forms the unique key of the media
             * table.
             */
            public static final String FK_ID = "FK_id";
            public static final String ID = "media_id";
            public static final String OWNER_TABLE = "ownerTable";
            public static final String TYPE = "type";
            public static final String FORMAT = "format";
            public static final String CAPTION = "caption";
            /**
             * Each size constant maps to one url_ column of CREATE_MEDIA_TABLE, and the field
             * names differ from the column names; URL, for example, is url_l.
             */
            public static final String URL = "url_l";
            public static final String TINY_URL = "url_tn";
            public static final String BORDER_URL = "url_ub";
            public static final String SQUARE_URL = "url_sq";
            public static final String SMALL_URL = "url_ss";
            public static final String MEDIUM_URL = "url_m";
            /**
             * Every media column except _ID and deleted. The trailing comma adds no element.
             */
            public static final String[] DEFAULT_PROJECTION = {
                    FK_HOTEL_CODE,
                    FK_ID,
                    ID,
                    OWNER_TABLE,
                    TYPE,
                    FORMAT,
                    CAPTION,
                    URL,
                    TINY_URL,
                    BORDER_URL,
                    SQUARE_URL,
                    SMALL_URL,
                    MEDIUM_URL,

            };


            private final static String DATA_TYPE = "vnd.draneria.media";
            public static final String CONTENT_TYPE = CONTENT_LIST + DATA_TYPE;
            public static final String CONTENT_ITEM_TYPE = CONTENT_ITEM + DATA_TYPE;
            /**
             * Name of the three-column key in CREATE_MEDIA_TABLE, which does not include the hotel
             * code.
             */
            public static final String CONSTRAINT = "uc_media_table_id";
        }

        /**
         * Policies table
         */
        public static final class Policy implements BaseColumns {

            /**
             * URI for policy rows, whose path happens to match the table name.
             */
            public static final Uri CONTENT_URI =
                    Uri.parse("content://" + AUTHORITY + "/" + "policy");
            public static final String FK_HOTEL_CODE = FK_HOTEL_CODE_STRING;
            /**
             * policy_code is the per-hotel key named by CONSTRAINT below.
             */
            public static final String CODE = "policy_code";
            public static final String DESCRIPTION = "description";
            public static final String CODE_DETAIL = "codeDetail";
            public static final String CODE_NAME = "codeName";
            public static final String EFFECTIVE = "effectiveDate";
            public static final String EXPIRES = "expireDate";

            public static final String[] DEFAULT_PROJECTION = {
                    FK_HOTEL_CODE,
                    CODE,
                    DESCRIPTION,
                    CODE_DETAIL,
                    CODE_NAME,
                    EFFECTIVE,
                    EXPIRES
            };


            private final static String DATA_TYPE = "vnd.draneria.policy";
            public static final String CONTENT_TYPE = CONTENT_LIST + DATA_TYPE;
            public static final String CONTENT_ITEM_TYPE = CONTENT_ITEM + DATA_TYPE;
            /**
             * Must equal the constraint name in CREATE_POLICY_TABLE.
             */
            public static final String CONSTRAINT = "uc_hotel_policy_code";
        }

        /**
         * Dining table
         */
        public static final class Dining implements BaseColumns {

            /**
             * URI for dining rows, unique per hotel by name.
             */
            public static final Uri CONTENT_URI =
                    Uri.parse("content://" + AUTHORITY + "/" + "dining");
            public static final String FK_HOTEL_CODE = FK_HOTEL_CODE_STRING;
            public static final String NAME = "name";
            public static final String DESC = "desc";
            public static final String ONSITE = "onsiteind";
            public static final String CUISINE = "cuisine";
            public static final String ATMOSPHERE = "atmosphere";
            public static final String SETTING = "setting";
            public static final String CHEF = "chef";
            public static final String PARKING = "parking";
            public static final String DRESSCODE = "dressCode";
            public static final String HOURS = "hours";
            public static final String PHONE = "phone";
            public static final String THUMBNAIL = "thumbnail";
            public static final String[] DEFAULT_PROJECTION = {
                    FK_HOTEL_CODE,
                    NAME,
                    DESC,
                    ONSITE,
                    CUISINE,
                    ATMOSPHERE,
                    SETTING,
                    CHEF,
                    PARKING,
                    DRESSCODE,
                    HOURS,
                    PHONE,
                    THUMBNAIL,
            };


            private final static String DATA_TYPE = "vnd.draneria.dining";
            public static final String CONTENT_TYPE = CONTENT_LIST + DATA_TYPE;
            public static final String CONTENT_ITEM_TYPE = CONTENT_ITEM + DATA_TYPE;
            /**
             * Must equal the constraint name in CREATE_DININGS_TABLE.
             */
            public static final String CONSTRAINT = "uc_hotel_dining_name";
        }

        /**
         * Room Types table
         */
        public static final class RoomType implements BaseColumns {

            /**
             * URI for room type rows on their own. The LINKED_PROJECTION below covers the combined
             * view with room classes.
             */
            public static final Uri CONTENT_URI =
                    Uri.parse("content://" + AUTHORITY + "/" + "roomType");
            public static final String FK_HOTEL_CODE = FK_HOTEL_CODE_STRING;
            /**
             * roomId is the per-hotel key, and RoomClass.ID holds the same column name.
             */
            public static final String ID = "roomId";
            public static final String NAME = "name";
            public static final String DISPLAY_NAME = "displayName";
            public static final String TYPE = "roomType";
            public static final String TYPE_CODE = "roomTypeCode";
            public static final String OCCUPANCY = "standardOccupancy";
            public static final String ROLLAWAYS = "maxRollaways";
            public static final String CRIBS = "maxCribs";
            public static final String NON_SMOKING = "nonSmoking";
            public static final String ACCESSIBLE = "accessible";
            public static final String BED_TYPE = "bedTypeCode";
            public static final String CONFIGURATION = "configuration";
            public static final String DESCRIPTION = "description";
            public static final String CLASS = "class";
            public static final String DISPLAY_DESC = "displayDesc";
            public static final String[] DEFAULT_PROJECTION = {
                    FK_HOTEL_CODE,
                    ID,
                    NAME,
                    DISPLAY_NAME,
                    TYPE,
                    TYPE_CODE,
                    OCCUPANCY,
                    ROLLAWAYS,
                    CRIBS,
                    NON_SMOKING,
                    ACCESSIBLE,
                    BED_TYPE,
                    CONFIGURATION,
                    DESCRIPTION,
                    DISPLAY_DESC,
                    CLASS
            };

            /**
             * Qualifies every column with its table because roomType and roomClass share
             * FK_prop_hotelCode, roomId, name, description and deleted; an unqualified name would
             * be ambiguous in a join of the two. Room type columns sit at indexes 0 to 16 and room
             * class columns at 17 to 24, each group ending with its own deleted flag. The
             * roomClass hotel-code entry reuses RoomType's FK_HOTEL_CODE, which is the same
             * string.
             */
            public static final String[] LINKED_PROJECTION = {
                    ROOM_TYPE_TABLE_NAME+"."+FK_HOTEL_CODE,
                    ROOM_TYPE_TABLE_NAME+"."+ID,
                    ROOM_TYPE_TABLE_NAME+"."+NAME,
                    ROOM_TYPE_TABLE_NAME+"."+DISPLAY_NAME,
                    ROOM_TYPE_TABLE_NAME+"."+TYPE,
                    ROOM_TYPE_TABLE_NAME+"."+TYPE_CODE,
                    ROOM_TYPE_TABLE_NAME+"."+OCCUPANCY,
                    ROOM_TYPE_TABLE_NAME+"."+ROLLAWAYS,
                    ROOM_TYPE_TABLE_NAME+"."+CRIBS,
                    ROOM_TYPE_TABLE_NAME+"."+NON_SMOKING,
                    ROOM_TYPE_TABLE_NAME+"."+ACCESSIBLE,
                    ROOM_TYPE_TABLE_NAME+"."+BED_TYPE,
                    ROOM_TYPE_TABLE_NAME+"."+CONFIGURATION,
                    ROOM_TYPE_TABLE_NAME+"."+DESCRIPTION,
                    ROOM_TYPE_TABLE_NAME+"."+DISPLAY_DESC,
                    ROOM_TYPE_TABLE_NAME+"."+ CLASS,
                    ROOM_TYPE_TABLE_NAME+"."+ DELETED_ROW_COLUMN,
                    ROOM_CLASS_TABLE_NAME+"."+FK_HOTEL_CODE,
                    ROOM_CLASS_TABLE_NAME+"."+RoomClass.ID,
                    ROOM_CLASS_TABLE_NAME+"."+RoomClass.NAME,
                    ROOM_CLASS_TABLE_NAME+"."+RoomClass.DESCRIPTION,
                    ROOM_CLASS_TABLE_NAME+"."+RoomClass.SORT,
                    ROOM_CLASS_TABLE_NAME+"."+RoomClass.CODE,
                    ROOM_CLASS_TABLE_NAME+"."+RoomClass.THUMBNAIL,
                    ROOM_CLASS_TABLE_NAME+"."+ DELETED_ROW_COLUMN
            };

            private final static String DATA_TYPE = "vnd.draneria.roomtype";
            public static final String CONTENT_TYPE = CONTENT_LIST + DATA_TYPE;
            public static final String CONTENT_ITEM_TYPE = CONTENT_ITEM + DATA_TYPE;
            /**
             * Must equal the constraint name in CREATE_ROOM_TYPE_TABLE.
             */
            public static final String CONSTRAINT = "uc_hotel_room_type_id";
        }

        /**
         * Room Class table
         */
        public static final class RoomClass implements BaseColumns {

            /**
             * URI for room class rows on their own.
             */
            public static final Uri CONTENT_URI =
                    Uri.parse("content://" + AUTHORITY + "/" + "roomClass");
            public static final String FK_HOTEL_CODE = FK_HOTEL_CODE_STRING;
            /**
             * The same column name as RoomType.ID; see RoomType.LINKED_PROJECTION for how queries
             * on both tables keep the two apart.
             */
            public static final String ID = "roomId";
            public static final String NAME = "name";
            public static final String SORT = "roomSort";
            public static final String CODE = "code";
            public static final String DESCRIPTION = "description";
            public static final String THUMBNAIL = "thumbnail";
            public static final String[] DEFAULT_PROJECTION = {
                    FK_HOTEL_CODE,
                    ID,
                    NAME,
                    DESCRIPTION,
                    SORT,
                    CODE,
                    THUMBNAIL
            };

            private final static String DATA_TYPE = "vnd.draneria.roomclass";
            public static final String CONTENT_TYPE = CONTENT_LIST + DATA_TYPE;
            public static final String CONTENT_ITEM_TYPE = CONTENT_ITEM + DATA_TYPE;
            /**
             * Must equal the constraint name in CREATE_ROOM_CLASS_TABLE.
             */
            public static final String CONSTRAINT = "uc_hotel_room_class_id";
        }

        /**
         * Social Media table
         */
        public static final class SocialMedia implements BaseColumns {

            /**
             * URI path is socialmedia while the table is social_media.
             */
            public static final Uri CONTENT_URI =
                    Uri.parse("content://" + AUTHORITY + "/" + "socialmedia");
            public static final String FK_HOTEL_CODE = FK_HOTEL_CODE_STRING;
            public static final String CODE = "social_media_code";
            public static final String NAME = "name";
            public static final String URL = "url";
            public static final String SORT = "sort";
            public static final String[] DEFAULT_PROJECTION = {
                    FK_HOTEL_CODE,
                    CODE,
                    NAME,
                    URL,
                    SORT
            };

            private final static String DATA_TYPE = "vnd.draneria.socialmedia";
            public static final String CONTENT_TYPE = CONTENT_LIST + DATA_TYPE;
            public static final String CONTENT_ITEM_TYPE = CONTENT_ITEM + DATA_TYPE;
            /**
             * Must equal the constraint name in CREATE_SOCIAL_MEDIA_TABLE.
             */
            public static final String CONSTRAINT = "uc_hotel_social_media_code";
        }

        /**
         * Message table
         */
        public static final class Message implements BaseColumns {

            /**
             * URI for hotel message rows, unique per hotel by name.
             */
            public static final Uri CONTENT_URI =
                    Uri.parse("content://" + AUTHORITY + "/" + "message");
            public static final String FK_HOTEL_CODE = FK_HOTEL_CODE_STRING;
            public static final String DESCRIPTION = "description";
            public static final String NAME = "name";
            public static final String START = "start";
            public static final String END = "end";
            public static final String DISPLAY_FROM = "displayFrom";
            public static final String DISPLAY_TO = "displayTo";
            public static final String BRAND = "brand";
            public static final String TYPE = "type";
            public static final String[] DEFAULT_PROJECTION = {
                    FK_HOTEL_CODE,
                    DESCRIPTION,
                    NAME,
                    START,
                    END,
                    DISPLAY_FROM,
                    DISPLAY_TO,
                    BRAND,
                    TYPE
            };

            private final static String DATA_TYPE = "vnd.draneria.message";
            public static final String CONTENT_TYPE = CONTENT_LIST + DATA_TYPE;
            public static final String CONTENT_ITEM_TYPE = CONTENT_ITEM + DATA_TYPE;
            /**
             * Must equal the constraint name in CREATE_MESSAGE_TABLE.
             */
            public static final String CONSTRAINT = "uc_hotel_message_name";
        }


        /**
         * Transportation table
         */
        public static final class Transportation implements BaseColumns {

            /**
             * URI for transportation rows. This table has no _id column, although the class
             * implements BaseColumns.
             */
            public static final Uri CONTENT_URI =
                    Uri.parse("content://" + AUTHORITY + "/" + "transportation");
            public static final String FK_HOTEL_CODE = FK_HOTEL_CODE_STRING;
            public static final String NAME = "name";
            public static final String DISTANCE = "distance";
            public static final String DISTANCE_UNIT = "distanceUnit";
            public static final String TRAVEL_TIME = "travel_time";
            public static final String DIRECTION = "direction";
            public static final String AMOUNT = "amount";
            public static final String COMPLEMENTARY = "complementary";
            public static final String RESERVATION_REQD = "reservationReqInd";
            public static final String TWENTY_FOUR_HOUR = "twentyFourHourInd";
            public static final String HOURS = "hours";
            public static final String ON_SITE = "onSiteInd";
            public static final String PHONE = "phone";
            public static final String DESC = "description";
            public static final String MODE_DESC = "modeDescription";
            public static final String MODE_CATEGORY = "modeCategoryDesc";
            public static final String FEE = "feeDescription";
            /**
             * The station constants map to columns with different names: STATION_TYPE is typeCode
             * and STATION_TYPE_NAME is typeName.
             */
            public static final String STATION_TYPE = "typeCode";
            public static final String STATION_TYPE_NAME = "typeName";
            public static final String STATION_NAME = "stationName";
            public static final String IN_OUT = "inOut";
            public static final String COVERED = "covered";
            public static final String VALET = "valet";
            public static final String CURRENCY_CODE = "currencyCode";
            public static final String[] DEFAULT_PROJECTION = {
                    FK_HOTEL_CODE,
                    NAME,
                    DISTANCE,
                    DISTANCE_UNIT,
                    TRAVEL_TIME,
                    DIRECTION,
                    AMOUNT,
                    COMPLEMENTARY,
                    RESERVATION_REQD,
                    TWENTY_FOUR_HOUR,
                    HOURS,
                    ON_SITE,
                    PHONE,
                    DESC,
                    MODE_DESC,
                    MODE_CATEGORY,
                    FEE,
                    STATION_TYPE,
                    STATION_TYPE_NAME,
                    STATION_NAME,
                    IN_OUT,
                    COVERED,
                    VALET,
                    CURRENCY_CODE
            };

            private final static String DATA_TYPE = "vnd.draneria.transportation";
            public static final String CONTENT_TYPE = CONTENT_LIST + DATA_TYPE;
            public static final String CONTENT_ITEM_TYPE = CONTENT_ITEM + DATA_TYPE;
            /**
             * Names the five-column key in CREATE_TRANSPORTATION_TABLE, which covers hotel code,
             * mode category, name, type code and mode description.
             */
            public static final String CONSTRAINT = "uc_transportation_id";
        }


        /**
         * LowestPrice table
         */
        public static final class LowestPrice implements BaseColumns {

            /**
             * URI for lowest-price rows; the path is lowercase while the table name is
             * lowestPrice.
             */
            public static final Uri CONTENT_URI =
                    Uri.parse("content://" + AUTHORITY + "/" + "lowestprice");
            public static final String FK_HOTEL_CODE = FK_HOTEL_CODE_STRING;
            public static final String DATE = "date";
            /**
             * ratePref, with the hotel code, forms the table's unique key; the column exists in
             * upgraded files because upgradeToVersion61 recreates the table.
             */
            public static final String RATE_PREF = "ratePref";
            public static final String RATE_PLAN_CODE = "ratePlanCode";
            public static final String ROOM_TYPE_CODE = "roomTypeCode";
            public static final String CURRENCY_CODE = "currencyCode";
            public static final String BEFORE_TAX_AMOUNT = "amountBeforeTax";
            public static final String[] DEFAULT_PROJECTION = {
                    FK_HOTEL_CODE,
                    DATE,
                    RATE_PREF,
                    RATE_PLAN_CODE,
                    ROOM_TYPE_CODE,
                    CURRENCY_CODE,
                    BEFORE_TAX_AMOUNT
            };

            private final static String DATA_TYPE = "vnd.draneria.lowestprice";
            public static final String CONTENT_TYPE = CONTENT_LIST + DATA_TYPE;
            public static final String CONTENT_ITEM_TYPE = CONTENT_ITEM + DATA_TYPE;
            /**
             * Must equal the constraint name in CREATE_LOWEST_PRICE_TABLE.
             */
            public static final String CONSTRAINT = "uc_hotel_plan_code";
        }
    }

	//Cursor factory that can log each query
	public static class SQLiteCursorFactory implements SQLiteDatabase.CursorFactory{

        /**
         * Decides whether newCursor logs. It is set only by the constructors and read on every
         * cursor creation.
         */
        private boolean debugQueries;

        /**
         * Builds a factory with logging turned off.
         */
        public SQLiteCursorFactory(){this.debugQueries = false;}

        /**
         * The helper's constructor passes the debuggable flag here, so logging follows that flag.
         */
        public SQLiteCursorFactory(boolean debugQueries){this.debugQueries = debugQueries;}

		/**
		 * SQLiteDatabase calls this to build the cursor for each query made through a database
		 * opened with this factory. Returning a plain SQLiteCursor keeps normal cursor behaviour;
		 * the optional log line is the only addition.
		 */
		public Cursor newCursor(SQLiteDatabase db,SQLiteCursorDriver masterQuery, String editTable, SQLiteQuery query) {
            if(this.debugQueries){
                // Logs the query's string form at verbose level under the tag SQL. Nothing is
                // logged unless the flag was set at construction.
                Log.v("SQL", query.toString());
            }
			return new SQLiteCursor(db, masterQuery, editTable, query);
		}
	}
}
