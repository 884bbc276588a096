/*
 * Serves three SQLite databases (airport stations, hotel data and recent searches) through one
 * Android ContentProvider. A static UriMatcher turns each request URI into a match code. That code
 * picks the helper database, the table name from tableNames and the projection map that
 * SQLiteQueryBuilder uses to rename or alias columns. Queries on many hotel tables add a filter
 * that hides rows flagged IS_DELETED, and the plain property listing also hides rows whose status
 * is 'N'. Inserts, updates and deletes run directly on the matched table. buildUriMatcher must run
 * before the first request, because onCreate opens the helpers but leaves the matcher unset.
 */
package com.draneria.shared.provider;

import static com.draneria.shared.provider.DatabaseHelper.IS_DELETED;
import static com.draneria.shared.provider.DatabaseHelper.HotelContract.AUTHORITY;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;

import com.draneria.shared.provider.AirportDatabaseHelper.AirportContract;
import com.draneria.shared.provider.DatabaseHelper.HotelContract.DiningTable;
import com.draneria.shared.provider.DatabaseHelper.HotelContract.FacilityTable;
import com.draneria.shared.provider.DatabaseHelper.HotelContract.FeatureGroupTable;
import com.draneria.shared.provider.DatabaseHelper.HotelContract.LowestPriceTable;
import com.draneria.shared.provider.DatabaseHelper.HotelContract.MediaTable;
import com.draneria.shared.provider.DatabaseHelper.HotelContract.MessageTable;
import com.draneria.shared.provider.DatabaseHelper.HotelContract.PointOfInterestTable;
import com.draneria.shared.provider.DatabaseHelper.HotelContract.PolicyTable;
import com.draneria.shared.provider.DatabaseHelper.HotelContract.PropPoiTable;
import com.draneria.shared.provider.DatabaseHelper.HotelContract.PropertyTable;
import com.draneria.shared.provider.DatabaseHelper.HotelContract.PropertyTable.PropertyColumns;
import com.draneria.shared.provider.DatabaseHelper.HotelContract.RoomClassTable;
import com.draneria.shared.provider.DatabaseHelper.HotelContract.RoomClassTable.RoomClassColumns;
import com.draneria.shared.provider.DatabaseHelper.HotelContract.RoomTypeTable;
import com.draneria.shared.provider.DatabaseHelper.HotelContract.RoomTypeTable.RoomTypeColumns;
import com.draneria.shared.provider.DatabaseHelper.HotelContract.SocialMediaTable;
import com.draneria.shared.provider.DatabaseHelper.HotelContract.SocialMediaTable.SocialMediaColumn;
import com.draneria.shared.provider.DatabaseHelper.HotelContract.TransportationTable;
import com.draneria.shared.tools.ContentValuesUtils;

import java.util.HashMap;

public class DraneriaProvider extends ContentProvider {
	
	/**
	 * Projection maps are shared by every provider instance and filled once in the static
	 * initializer below. Each key is a column name a caller may request, and each value is the SQL
	 * expression that SQLiteQueryBuilder puts in its place. Requested names missing from the
	 * active map are rejected by the builder.
	 */
	private static HashMap<String, String> airportProjectionMap;
	private static HashMap<String, String> propertyProjectionMap;
	private static HashMap<String, String> poiProjectionMap;
	private static HashMap<String, String> propPoiProjectionMap;
	private static HashMap<String, String> linkedPoiProjectionMap;
	private static HashMap<String, String> diningProjectionMap;
	private static HashMap<String, String> policyProjectionMap;
	private static HashMap<String, String> roomTypeProjectionMap;
	private static HashMap<String, String> roomClassProjectionMap;
	private static HashMap<String, String> facilityProjectionMap;
	private static HashMap<String, String> mediaProjectionMap;
    private static HashMap<String, String> featureGroupProjectionMap;
	private static HashMap<String, String> socialMediaProjectionMap;
	private static HashMap<String, String> transportationProjectionMap;
	private static HashMap<String, String> messageProjectionMap;
	private static HashMap<String, String> recentSearchProjectionMap;
	private static HashMap<String, String> lowestPriceProjectionMap;
	/**
	 * These three helpers stay null until onCreate assigns them, so no request may reach them
	 * earlier.
	 */
	private AirportDatabaseHelper airportDbHelper;
	private DatabaseHelper hotelDbHelper;
	private RecentSearchDatabase recentSearchDbHelper;
	
	/* Uri match codes. */
	private static final int AIRPORT = 1;
	/**
	 * The _ID codes match paths that end in a numeric segment ("#" in buildUriMatcher).
	 */
	private static final int AIRPORT_ID = 2;
	private static final int PROPERTY = 3;
	private static final int PROPERTY_ID = 4;
	private static final int POI = 5;
	private static final int POI_ID = 6;
	private static final int PROP_POI = 7;
	private static final int PROP_POI_ID = 8;
	private static final int LINKED_POI = 9;
	private static final int DINING = 10;
	private static final int POLICY = 11;
	private static final int ROOM_TYPE = 12;
	private static final int FACILITY = 13;
	private static final int MEDIA = 14;
	private static final int SOCIAL_MEDIA = 15;
	private static final int TRANSPORTATION = 17;
	private static final int MESSAGE = 18;
    /**
     * Registered under the recent-search authority rather than the hotel AUTHORITY, and served by
     * recentSearchDbHelper.
     */
    private static final int RECENT_SEARCH = 19;
	private static final int ROOM_CLASS = 20;
	private static final int LOWEST_PRICE = 21;
	/**
	 * Matches "propertyALL". query treats it like PROPERTY but skips the status filter.
	 */
	private static final int PROPERTY_SORTED_ALL = 22;
	private static final int FEATURE_GROUP = 23;


	/**
	 * Stays null until buildUriMatcher assigns it. Every public entry point calls match() on it,
	 * so any request made earlier fails with a NullPointerException.
	 */
	private static UriMatcher uriMatcher = null;

	/** Table names by Uri match code. */
	private static SparseArray<String> tableNames;

	static {
		
		// Maps every airport column to itself, so callers request and receive plain column names.
		airportProjectionMap = new HashMap<String, String>();
		airportProjectionMap.put("_id", "_id");
		airportProjectionMap.put("cityName", "cityName");
		airportProjectionMap.put("stationCode", "stationCode");
		airportProjectionMap.put("countryCode", "countryCode");
		airportProjectionMap.put("latitude", "latitude");
		airportProjectionMap.put("longitude", "longitude");
		airportProjectionMap.put("stationName", "stationName");
		airportProjectionMap.put("stateProvCode", "stateProvCode");
		airportProjectionMap.put("stationNameSpanish", "stationNameSpanish");
		airportProjectionMap.put("cityNameSpanish", "cityNameSpanish");
		
		// Adds _id on top of the columns from PropertyTable.PROJECTION, so a cursor built from
		// this map can carry the row id.
		propertyProjectionMap = ContentValuesUtils.toProjectionMap(PropertyTable.PROJECTION);
		propertyProjectionMap.put("_id", "_id");
		
		poiProjectionMap = new HashMap<String, String>();
		poiProjectionMap.put("_id", "_id");
		poiProjectionMap.put("poiId", "poiId");
		poiProjectionMap.put("poiName", "poiName");
		poiProjectionMap.put("poiClassification", "poiClassification");
		poiProjectionMap.put("poiLocalization", "poiLocalization");
			
		propPoiProjectionMap = ContentValuesUtils.toProjectionMap(PropPoiTable.PROJECTION);
		propPoiProjectionMap.put("_id", "_id");
		// Listing IS_DELETED lets callers both select and filter on the deletion flag for prop_poi
		// rows.
		propPoiProjectionMap.put(IS_DELETED, IS_DELETED);
		
		// Used for the pointsofinterest/prop_poi join in query. The POI name and classification
		// columns come from the joined pointsofinterest table.
		linkedPoiProjectionMap = ContentValuesUtils.toProjectionMap(PropPoiTable.PROJECTION);
		linkedPoiProjectionMap.put("poiId", "poiId");
		linkedPoiProjectionMap.put("poiName", "poiName");
		linkedPoiProjectionMap.put("poiClassification", "poiClassification");

		diningProjectionMap = ContentValuesUtils.toProjectionMap(DiningTable.PROJECTION);
		diningProjectionMap.put("_id", "_id");
		diningProjectionMap.put(IS_DELETED, IS_DELETED);
		
		policyProjectionMap = ContentValuesUtils.toProjectionMap(PolicyTable.PROJECTION);
		policyProjectionMap.put("_id", "_id");
		policyProjectionMap.put(IS_DELETED, IS_DELETED); 
		
		roomTypeProjectionMap = new HashMap<String, String>();
		// Qualifies _id to the roomType table and aliases it back to _id, so the joined cursor
		// keeps the plain column name.
		roomTypeProjectionMap.put("_id", "roomType._id AS _id");
		// Keys carry the "roomType." prefix, so callers of the ROOM_TYPE URI must request columns
		// in that qualified form.
		roomTypeProjectionMap.put("roomType." + RoomTypeColumns.FK_HOTEL_CODE, "roomType." + RoomTypeColumns.FK_HOTEL_CODE);
		roomTypeProjectionMap.put("roomType." + RoomTypeColumns.CLASS, "roomType." + RoomTypeColumns.CLASS);
		roomTypeProjectionMap.put("roomType." + RoomTypeColumns.DISPLAY_NAME, "roomType." + RoomTypeColumns.DISPLAY_NAME);
		roomTypeProjectionMap.put("roomType." + RoomTypeColumns.DISPLAY_DESC, "roomType." + RoomTypeColumns.DISPLAY_DESC);
		roomTypeProjectionMap.put("roomType." + RoomTypeColumns.ID, "roomType." + RoomTypeColumns.ID);
		roomTypeProjectionMap.put("roomType." + RoomTypeColumns.NAME, "roomType." + RoomTypeColumns.NAME);
		roomTypeProjectionMap.put("roomType." + RoomTypeColumns.TYPE, "roomType." + RoomTypeColumns.TYPE);
		roomTypeProjectionMap.put("roomType." + RoomTypeColumns.TYPE_CODE, "roomType." + RoomTypeColumns.TYPE_CODE);
		roomTypeProjectionMap.put("roomType." + RoomTypeColumns.OCCUPANCY, "roomType." + RoomTypeColumns.OCCUPANCY);
		roomTypeProjectionMap.put("roomType." + RoomTypeColumns.ROLLAWAYS, "roomType." + RoomTypeColumns.ROLLAWAYS);
		roomTypeProjectionMap.put("roomType." + RoomTypeColumns.CRIBS, "roomType." + RoomTypeColumns.CRIBS);
		roomTypeProjectionMap.put("roomType." + RoomTypeColumns.NON_SMOKING, "roomType." + RoomTypeColumns.NON_SMOKING);
		roomTypeProjectionMap.put("roomType." + RoomTypeColumns.ACCESSIBLE, "roomType." + RoomTypeColumns.ACCESSIBLE);
		roomTypeProjectionMap.put("roomType." + RoomTypeColumns.BED_TYPE, "roomType." + RoomTypeColumns.BED_TYPE);
		roomTypeProjectionMap.put("roomType." + RoomTypeColumns.CONFIGURATION, "roomType." + RoomTypeColumns.CONFIGURATION);
		roomTypeProjectionMap.put("roomType." + RoomTypeColumns.DESCRIPTION, "roomType." + RoomTypeColumns.DESCRIPTION);
		roomTypeProjectionMap.put("roomType." + RoomTypeColumns.ATTRIBUTE_XREF_IDS, "roomType." + RoomTypeColumns.ATTRIBUTE_XREF_IDS);
		roomTypeProjectionMap.put("roomType." + RoomTypeColumns.ROOM_DIMENSIONS, "roomType." + RoomTypeColumns.ROOM_DIMENSIONS);
		
		// Alias the room class columns so they don't clash with the room type columns of the join
		roomTypeProjectionMap.put("roomClass." + RoomClassColumns.ID,
				"roomClass." + RoomClassColumns.ID + " as roomClass" + RoomClassColumns.ID);
		roomTypeProjectionMap.put("roomClass." + RoomClassColumns.FK_HOTEL_CODE,
				"roomClass." + RoomClassColumns.FK_HOTEL_CODE + " as roomClass" + RoomClassColumns.FK_HOTEL_CODE);
		roomTypeProjectionMap.put("roomClass." + RoomClassColumns.NAME,
				"roomClass." + RoomClassColumns.NAME + " as roomClass" + RoomClassColumns.NAME);
		roomTypeProjectionMap.put("roomClass." + RoomClassColumns.SORT,
				"roomClass." + RoomClassColumns.SORT + " as roomClass" + RoomClassColumns.SORT);
		roomTypeProjectionMap.put("roomClass." + RoomClassColumns.CODE,
				"roomClass." + RoomClassColumns.CODE + " as roomClass" + RoomClassColumns.CODE);
		roomTypeProjectionMap.put("roomClass." + RoomClassColumns.DESCRIPTION,
				"roomClass." + RoomClassColumns.DESCRIPTION + " as roomClass" + RoomClassColumns.DESCRIPTION);
		roomTypeProjectionMap.put("roomClass." + RoomClassColumns.MEDIAS,
				"roomClass." + RoomClassColumns.MEDIAS + " as roomClass" + RoomClassColumns.MEDIAS);
		roomTypeProjectionMap.put("roomClass." + RoomClassColumns.THUMBNAIL,
				"roomClass." + RoomClassColumns.THUMBNAIL + " as roomClass" + RoomClassColumns.THUMBNAIL);
		// Both joined tables carry IS_DELETED. Aliasing each flag with its table name as a prefix
		// lets one row expose both flags without a name clash.
		roomTypeProjectionMap.put("roomType." + IS_DELETED, "roomType." + IS_DELETED + " as roomType" + IS_DELETED);
		roomTypeProjectionMap.put("roomClass." + IS_DELETED, "roomClass." + IS_DELETED + " as roomClass" + IS_DELETED);
		
		roomClassProjectionMap = ContentValuesUtils.toProjectionMap(RoomClassTable.PROJECTION);
		roomClassProjectionMap.put("_id", "_id");
		roomClassProjectionMap.put(IS_DELETED, IS_DELETED);
		
		facilityProjectionMap = ContentValuesUtils.toProjectionMap(FacilityTable.PROJECTION);
		facilityProjectionMap.put("_id", "_id");
		facilityProjectionMap.put(IS_DELETED, IS_DELETED);
		
		mediaProjectionMap = ContentValuesUtils.toProjectionMap(MediaTable.PROJECTION);
		mediaProjectionMap.put("_id", "_id");
		mediaProjectionMap.put(IS_DELETED, IS_DELETED);
		
        featureGroupProjectionMap = ContentValuesUtils.toProjectionMap(FeatureGroupTable.PROJECTION);
        featureGroupProjectionMap.put("_id", "_id");
        featureGroupProjectionMap.put(IS_DELETED, IS_DELETED);

		socialMediaProjectionMap = ContentValuesUtils.toProjectionMap(SocialMediaTable.PROJECTION);
		// The social media query joins property, which also has an _id column. Qualifying it keeps
		// the reference unambiguous and still names the result _id.
		socialMediaProjectionMap.put("_id", "social_media._id AS _id");
		// Lets social media queries also return the joined property's name column.
		socialMediaProjectionMap.put(PropertyColumns.NAME.toString(), PropertyColumns.NAME.toString());
		socialMediaProjectionMap.put(IS_DELETED, IS_DELETED);
		
		transportationProjectionMap = ContentValuesUtils.toProjectionMap(TransportationTable.PROJECTION);
		transportationProjectionMap.put(IS_DELETED, IS_DELETED);
		
		messageProjectionMap = ContentValuesUtils.toProjectionMap(MessageTable.PROJECTION);
		messageProjectionMap.put("_id", "_id");
		messageProjectionMap.put(IS_DELETED, IS_DELETED);
		
        recentSearchProjectionMap = new HashMap<String, String>();
        recentSearchProjectionMap.put("_id", "_id");
        recentSearchProjectionMap.put("type", "type");
        recentSearchProjectionMap.put("display", "display");
        recentSearchProjectionMap.put("propId", "propId");
        recentSearchProjectionMap.put("last_search", "last_search");
		
		// Only the columns from LowestPriceTable.PROJECTION are exposed here, with no _id or
		// IS_DELETED entry added.
		lowestPriceProjectionMap = ContentValuesUtils.toProjectionMap(LowestPriceTable.PROJECTION);
		
		// Keyed by match code, so that get(code) returns null for codes with no entry, such as
		// RECENT_SEARCH and PROPERTY_SORTED_ALL. Entries sharing a table, like the _ID codes, let
		// delete and update resolve the table from either URI form.
		tableNames = new SparseArray<String>();		
		tableNames.put(AIRPORT, AirportDatabaseHelper.TABLE_NAME);
		tableNames.put(AIRPORT_ID, AirportDatabaseHelper.TABLE_NAME);
		tableNames.put(PROPERTY, "property");
		tableNames.put(PROPERTY_ID, "property");
		tableNames.put(POI, "pointsofinterest");
		tableNames.put(POI_ID, "pointsofinterest");
		tableNames.put(PROP_POI, "prop_poi");
		tableNames.put(PROP_POI_ID, "prop_poi");
		// delete and update have no LINKED_POI case, and query builds its own join for it.
		tableNames.put(LINKED_POI, "prop_poi");
		tableNames.put(DINING, "dining");
		tableNames.put(POLICY, "policy");
		tableNames.put(ROOM_TYPE, "roomType");
		tableNames.put(FACILITY, "feature");
		tableNames.put(MEDIA, "media");
		tableNames.put(SOCIAL_MEDIA, "social_media");
		tableNames.put(TRANSPORTATION, "transportation");
		tableNames.put(MESSAGE, "message");
		tableNames.put(ROOM_CLASS, "roomClass");
		tableNames.put(LOWEST_PRICE, "lowestPrice");
        tableNames.put(FEATURE_GROUP, "feature_group");
	}

	/**
	 * Gives the base content URI used to build the returned row URI in insertHotelAsset. Every
	 * code that insert routes there has a case. Any other code yields null.
	 */
	private Uri uriForMatch(int match) {
		Uri uri = null;

		switch (match) {
			case ROOM_TYPE:
			 uri = RoomTypeTable.CONTENT_URI;
			 break;
			case ROOM_CLASS:
			 uri = RoomClassTable.CONTENT_URI;
			 break;
			case FACILITY:
			 uri = FacilityTable.CONTENT_URI;
			 break;
			case DINING:
			 uri = DiningTable.CONTENT_URI;
			 break;
			case MEDIA:
			 uri = MediaTable.CONTENT_URI;
			 break;
			case SOCIAL_MEDIA:
			 uri = SocialMediaTable.CONTENT_URI;
			 break;
			case TRANSPORTATION:
			 uri = TransportationTable.CONTENT_URI;
			 break;
			case POLICY:
			 uri = PolicyTable.CONTENT_URI;
			 break;
			case MESSAGE:
			 uri = MessageTable.CONTENT_URI;
			 break;
			case LOWEST_PRICE:
			 uri = LowestPriceTable.CONTENT_URI;
			 break;
            case FEATURE_GROUP:
             uri = FeatureGroupTable.CONTENT_URI;
             break;

		}
		return uri;
	}
		
	/**
	 * Inserts one property row and returns its content URI with the new row id appended. For
	 * example, row 42 gives PropertyTable.CONTENT_URI followed by /42.
	 */
	private Uri insertProperty (ContentValues values) {
		long rowId = 0;
		// Default the property code to -1 when none is given
        if ((values.getAsInteger(PropertyColumns.CODE.toString())) == null) {
        	values.put(PropertyColumns.CODE.toString(), -1);
        }
		SQLiteDatabase db = hotelDbHelper.getWritableDatabase();	
		// The null-column hack only matters for empty values, and values always holds the code by
		// this point.
		rowId = db.insert("property", PropertyColumns.CODE.toString(), values);
		// SQLiteDatabase.insert returns -1 on failure. Only a positive row id counts as success,
		// and anything else ends in a runtime SQLException.
		if (rowId > 0) {
			return ContentUris.withAppendedId(PropertyTable.CONTENT_URI, rowId);
        }
        throw new SQLException("InsertProperty failed.");
	}
	
	/**
	 * Inserts into the table chosen by the match code. It is shared by all hotel asset tables that
	 * are tied to a property by FK_prop_hotelCode.
	 */
	private Uri insertHotelAsset(ContentValues values, int match) {
		long rowId = 0;
		// The check runs before any database is opened. A missing key, or one that cannot be read
		// as an integer, rejects the row.
		if (values.getAsInteger("FK_prop_hotelCode") == null) {
        	throw new SQLException("Cannot insert hotel asset without a hotel code");
        }
        
		SQLiteDatabase db = hotelDbHelper.getWritableDatabase();	
		// Passing null as the null-column hack makes SQLite reject an insert with empty values,
		// but the hotel-code check above already ensures at least one value.
		rowId = db.insert(tableNames.get(match), null, values);
		if (rowId > 0) {
			return ContentUris.withAppendedId(uriForMatch(match), rowId);
        }
        throw new SQLException("InsertProperty failed.");
	}
	
	/**
	 * Appends the soft-delete filter to a caller's selection. A null or empty selection becomes
	 * "IS_DELETED <> 1", and "a = ?" becomes "(a = ?) AND IS_DELETED <> 1". Under SQL null rules,
	 * rows whose flag is NULL are excluded too.
	 */
	private String excludeDeleted(String selection) {
		final String newSelection;
		if (TextUtils.isEmpty(selection)) {
        	newSelection = IS_DELETED+" <> 1";
        } else {
        	// The parentheses keep an OR in the caller's selection from escaping the filter.
        	// Without them, "a = 1 OR b = 2 AND flag <> 1" would return deleted rows that match a
        	// = 1.
        	newSelection = "(" + selection + ") AND " + IS_DELETED+" <> 1";
        }
		return newSelection;
	}

	/** Builds the Uri matcher; must be called before the provider handles any request. */
	public static void buildUriMatcher() {
		// Paths that match nothing yield NO_MATCH, which falls into the default branch of each
		// switch.
		UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
		matcher.addURI(AirportContract.AUTHORITY, "airport", AIRPORT);
		matcher.addURI(AirportContract.AUTHORITY, "airport/#", AIRPORT_ID);
		matcher.addURI(AUTHORITY, "property", PROPERTY);
		// "propertyALL" is a separate literal path segment. It does not conflict with "property"
		// or "property/#".
		matcher.addURI(AUTHORITY, "propertyALL", PROPERTY_SORTED_ALL);
		matcher.addURI(AUTHORITY, "property/#", PROPERTY_ID);
		matcher.addURI(AUTHORITY, "poi", POI);
		matcher.addURI(AUTHORITY, "poi/#", POI_ID);
		matcher.addURI(AUTHORITY, "prop_poi", PROP_POI);
		matcher.addURI(AUTHORITY, "prop_poi/#", PROP_POI_ID);
		matcher.addURI(AUTHORITY, "linked_poi", LINKED_POI);
		matcher.addURI(AUTHORITY, "dining", DINING);
		matcher.addURI(AUTHORITY, "policy", POLICY);
		matcher.addURI(AUTHORITY, "roomType", ROOM_TYPE);
		matcher.addURI(AUTHORITY, "facility", FACILITY);
		matcher.addURI(AUTHORITY, "media", MEDIA);
		matcher.addURI(AUTHORITY, "socialmedia", SOCIAL_MEDIA);
		matcher.addURI(AUTHORITY, "transportation", TRANSPORTATION);
		matcher.addURI(AUTHORITY, "message", MESSAGE);
        matcher.addURI(RecentSearchDatabase.RecentSearchContract.AUTHORITY, "recent_search", RECENT_SEARCH);
		matcher.addURI(AUTHORITY, "roomClass", ROOM_CLASS);
		matcher.addURI(AUTHORITY, "lowestprice", LOWEST_PRICE);
        matcher.addURI(AUTHORITY, "feature_group", FEATURE_GROUP);
		// The static field is replaced in a single assignment only after every path has been
		// added.
		uriMatcher = matcher;
	}
	
	/**
	 * The poiId column serves as the null-column hack, so empty values still produce a row with
	 * poiId NULL.
	 */
	private Uri insertPointOfInterest (ContentValues values) {
		long rowId = 0;
		SQLiteDatabase db = hotelDbHelper.getWritableDatabase();	
		rowId = db.insert("pointsofinterest", "poiId", values);
		if (rowId > 0) {
			return ContentUris.withAppendedId(PointOfInterestTable.CONTENT_URI, rowId);
        }
        throw new SQLException("InsertPointOfInterest failed.");
	}
	
	/**
	 * A null null-column hack means empty values make the insert fail and this method throw.
	 */
	private Uri insertPropPoi (ContentValues values) {
		long rowId = 0;
		SQLiteDatabase db = hotelDbHelper.getWritableDatabase();	
		rowId = db.insert("prop_poi", null, values);
		if (rowId > 0) {
			return ContentUris.withAppendedId(PropPoiTable.CONTENT_URI, rowId);
        }
        throw new SQLException("InsertPointOfInterest failed.");
	}

	/**
	 * Writes to the recent-search database, not the hotel one, and returns a row URI under its own
	 * contract.
	 */
	private Uri insertRecentSearch(ContentValues initialValues) {
        SQLiteDatabase db = recentSearchDbHelper.getWritableDatabase();
        long rowId = db.insert(RecentSearchDatabase.TABLE_NAME, null, initialValues);
	    if (rowId > 0) {
	    	return ContentUris.withAppendedId(RecentSearchDatabase.RecentSearchContract.RecentSearchTable.CONTENT_URI, rowId);
	    }
	    throw new SQLException("InsertProperty failed.");
     }

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int uriMatch = uriMatcher.match(uri);
		int count = 0;
		SQLiteDatabase db;
		switch (uriMatch) {
		// Airport rows are never deleted here, so the count stays 0.
		case AIRPORT:
		 break;
        case RECENT_SEARCH:
            db = recentSearchDbHelper.getWritableDatabase();
            // SQLiteDatabase.delete removes every row of the table when selection is null.
            count = db.delete(RecentSearchDatabase.TABLE_NAME, 
                    selection, 
                    selectionArgs);
            break;
			 case PROPERTY:
			 case PROPERTY_ID:
			 case POI:
			 case POI_ID:
			 case PROP_POI:
			 case PROP_POI_ID:
			 case DINING:
			 case POLICY:
			 case ROOM_TYPE:
			 case ROOM_CLASS:
			 case FACILITY:
			 case MEDIA:
			 case SOCIAL_MEDIA:
			 case TRANSPORTATION:
			 case MESSAGE:
			 case LOWEST_PRICE:
			    // Rows are removed physically. The IS_DELETED filter in query only hides rows
			    // whose flag was set through update.
			    db = hotelDbHelper.getWritableDatabase();
			    count = db.delete(tableNames.get(uriMatch), 
			    		selection, 
			    		selectionArgs);
            break;
		default:
			break;
		}
		return count;
	}

	@Override
	public String getType (Uri uri) {
		String mime = null;
		switch (uriMatcher.match(uri)) {	
		case PROPERTY:
		 mime = "vnd.android.cursor.dir/vnd.draneria.property";
		 break;
		case PROPERTY_ID:
		 mime = "vnd.android.cursor.item/vnd.draneria.property";
		 break;
		case POI:
		 mime = "vnd.android.cursor.dir/vnd.draneria.poi";
		 break;
		 case POI_ID:
		 mime = "vnd.android.cursor.item/vnd.draneria.poi";
		 break;
		// The prop_poi and linked_poi URIs report the same POI type as the poi URI.
		case PROP_POI:  
		 mime = "vnd.android.cursor.dir/vnd.draneria.poi";
		 break;
		 case PROP_POI_ID:
		 mime = "vnd.android.cursor.item/vnd.draneria.poi";
		 break;
		 case LINKED_POI: 
		 mime = "vnd.android.cursor.dir/vnd.draneria.poi";
		 break;
		 case DINING: 
		 mime = "vnd.android.cursor.dir/vnd.draneria.dining";
		 break;
		 case POLICY: 
		 mime = "vnd.android.cursor.dir/vnd.draneria.policy";
		 break;
		 case ROOM_TYPE: 
		 mime = "vnd.android.cursor.dir/vnd.draneria.roomtype";
		 break;
		 case FACILITY: 
		 mime = "vnd.android.cursor.dir/vnd.draneria.facility";
		 break;
		 case MEDIA: 
		 mime = "vnd.android.cursor.dir/vnd.draneria.media";
		 break;
		 case SOCIAL_MEDIA: 
		 mime = "vnd.android.cursor.dir/vnd.draneria.socialmedia";
		 break;
		 case TRANSPORTATION: 
		 mime = "vnd.android.cursor.dir/vnd.draneria.transportation";
		 break;
		 case MESSAGE: 
		 mime = "vnd.android.cursor.dir/vnd.draneria.message";
		 break;
		 case AIRPORT:
		 mime = "vnd.android.cursor.dir/vnd.draneria.airport";
		 break;
		 case AIRPORT_ID:
		 mime = "vnd.android.cursor.item/vnd.draneria.airport";
		 break;
		 case RECENT_SEARCH:
         mime = "vnd.android.cursor.dir/vnd.draneria.suggest_destination";
         break;
		 case ROOM_CLASS: 
		 mime = "vnd.android.cursor.dir/vnd.draneria.roomclass";
		 break;
		 case LOWEST_PRICE:
		 mime = "vnd.android.cursor.dir/vnd.draneria.lowestprice";
		 break;
		// Codes without a case here, including NO_MATCH, throw instead of returning null.
		default:
		 throw new IllegalArgumentException("Unknown getType URI " + uri);
		}
		return mime;
	}
	
	@Override
	public Uri insert (Uri uri, ContentValues values) {
		// Replacing null with empty values lets the insert helpers call getAsInteger and put
		// without null checks.
		if (values == null) {
        	values = new ContentValues();
        }
        Uri inserted = null;
        int match = uriMatcher.match(uri);
        switch (match) {
        case PROPERTY:		
     	 inserted = insertProperty(values);
         break;
        case POI:
    	 inserted = insertPointOfInterest(values);
         break;
        case PROP_POI:
    	 inserted = insertPropPoi(values);
         break;
        // These codes write nothing and return null.
        case AIRPORT:
        case LINKED_POI:
             break;
        case DINING:
		 case POLICY:
		 case ROOM_TYPE:
		 case FACILITY:
		 case MEDIA:
		 case SOCIAL_MEDIA:
		 case TRANSPORTATION:
		 case MESSAGE:
		 case ROOM_CLASS:
		 case LOWEST_PRICE:
		 case FEATURE_GROUP:
		    // Every code in this group shares one path. The table comes from tableNames and the
		    // returned URI comes from uriForMatch.
		    inserted = insertHotelAsset(values, match);
     	    break;
        case RECENT_SEARCH:
            inserted = insertRecentSearch(values);
            break;
     	// Any other code, including the _ID forms and PROPERTY_SORTED_ALL, is rejected with a
     	// runtime SQLException.
     	default:
     		throw new SQLException("Failed to insert row into " + uri + " because the Uri is unknown");
        }
		return inserted;
	}

	@Override
	public boolean onCreate() {
		Context context = getContext();
        airportDbHelper = new AirportDatabaseHelper(context);
        // init() runs once here, before any query can reach the airport helper.
        airportDbHelper.init();
	    // The hotel helper comes from getInstance, unlike the other two helpers, which are created
	    // directly.
	    hotelDbHelper = DatabaseHelper.getInstance(context);
	    recentSearchDbHelper = new RecentSearchDatabase(context);
	    return true;
	}

	/*
	 * query() args as follows: 
	 * 	@param uri		Set as the notification Uri of the returned cursor; its "group", "limit" and
	 * 					"distinct" query parameters are applied to the query.
	 * 	@param projection	Null means all columns will be returned.
	 * 	@param selection	Equates to "WHERE" clause, without the word "WHERE" itself. 
	 * 	@param selectionArgs	Replaces items contained in '?' characters in selection param. 
	 * 	@param sortOrder	Null means the default sort order for airports and properties, none otherwise.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, 
			String[] selectionArgs, String sortOrder) {
		
		
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		SQLiteDatabase db;
		
		// Optional URI query parameters feed GROUP BY and LIMIT. A missing parameter gives null,
		// which leaves that clause out.
		String groupBy = uri.getQueryParameter("group");
		String limit = uri.getQueryParameter("limit");
		boolean distinct = false;
		String tmp = uri.getQueryParameter("distinct");
		// Only the value "true" in any letter case turns DISTINCT on. For example,
		// "?distinct=TRUE" enables it, while "?distinct=yes" or an absent parameter leaves it off.
		if (!TextUtils.isEmpty(tmp))  {
			distinct = tmp.equalsIgnoreCase("true");
		}
		
		switch (uriMatcher.match(uri)) {
		
		case POI:
		    qb.setTables("pointsofinterest");
		    qb.setProjectionMap(poiProjectionMap);
		    db = hotelDbHelper.getReadableDatabase();
		    selection = excludeDeleted(selection);
		 break;
		case PROP_POI: 
			qb.setTables("prop_poi");
		    qb.setProjectionMap(propPoiProjectionMap);
		    db = hotelDbHelper.getReadableDatabase();
            break;
		case LINKED_POI:
			// The join keeps only POIs that have a prop_poi link row, matching the link's POI id
			// to poiId.
			qb.setTables("pointsofinterest INNER JOIN prop_poi ON "+PropPoiTable.PropPoiColumns.FK_POI_ID+" = poiId");
		    qb.setProjectionMap(linkedPoiProjectionMap);
		    // The flag is qualified with prop_poi because both joined tables carry IS_DELETED, and
		    // an unqualified name would be ambiguous.
		    selection = TextUtils.isEmpty(selection) ? "prop_poi." + IS_DELETED + " <> 1"
		    		: "(" + selection + ") AND prop_poi." + IS_DELETED + " <> 1";
		    db = hotelDbHelper.getReadableDatabase();
            break;	
		case ROOM_TYPE: 
			// A LEFT JOIN keeps room types whose class matches no roomClass row. Their roomClass
			// columns come back NULL. No IS_DELETED filter is added, so callers filter on the
			// aliased flags themselves.
			qb.setTables(tableNames.get(ROOM_TYPE) + " LEFT JOIN "+tableNames.get(ROOM_CLASS) 
			+ " ON " + tableNames.get(ROOM_TYPE) + "." + RoomTypeColumns.CLASS
			+ " = " + tableNames.get(ROOM_CLASS) + "." + RoomClassColumns.ID);
		    qb.setProjectionMap(roomTypeProjectionMap);
		    db = hotelDbHelper.getReadableDatabase();
            break;	
		case DINING:
			qb.setTables(tableNames.get(DINING));
		    qb.setProjectionMap(diningProjectionMap);
		    db = hotelDbHelper.getReadableDatabase();
		    selection = excludeDeleted(selection);
            break;
		case POLICY:
			qb.setTables(tableNames.get(POLICY));
		    qb.setProjectionMap(policyProjectionMap);
		    db = hotelDbHelper.getReadableDatabase();
		    selection = excludeDeleted(selection);
            break;
		case FACILITY:
			qb.setTables(tableNames.get(FACILITY));
		    qb.setProjectionMap(facilityProjectionMap);
		    db = hotelDbHelper.getReadableDatabase();
		    selection = excludeDeleted(selection);
            break;
		case MEDIA:
			qb.setTables(tableNames.get(MEDIA));
		    qb.setProjectionMap(mediaProjectionMap);
		    db = hotelDbHelper.getReadableDatabase();
		    selection = excludeDeleted(selection);
            break;
		case TRANSPORTATION:
			qb.setTables(tableNames.get(TRANSPORTATION));
		    qb.setProjectionMap(transportationProjectionMap);
		    db = hotelDbHelper.getReadableDatabase();
		    selection = excludeDeleted(selection);
            break;
		case MESSAGE:
			qb.setTables(tableNames.get(MESSAGE));
		    qb.setProjectionMap(messageProjectionMap);
		    db = hotelDbHelper.getReadableDatabase();
		    selection = excludeDeleted(selection);
            break;
		case ROOM_CLASS: 
			qb.setTables(tableNames.get(ROOM_CLASS));
		    qb.setProjectionMap(roomClassProjectionMap);
		    db = hotelDbHelper.getReadableDatabase();
		    selection = excludeDeleted(selection);
            break;
		// Lowest price, feature group, prop_poi and room type queries add no deletion filter.
		case LOWEST_PRICE:
			qb.setTables(tableNames.get(LOWEST_PRICE));
		    qb.setProjectionMap(lowestPriceProjectionMap);
		    db = hotelDbHelper.getReadableDatabase();
            break;
        case FEATURE_GROUP:
			qb.setTables(tableNames.get(FEATURE_GROUP));
		    qb.setProjectionMap(featureGroupProjectionMap);
		    db = hotelDbHelper.getReadableDatabase();
            break;
		case SOCIAL_MEDIA:
			// An inner join on the hotel code drops social media rows with no matching property.
			// The deletion filter is then applied to the joined rows.
			qb.setTables(tableNames.get(SOCIAL_MEDIA) + " JOIN " + tableNames.get(PROPERTY) 
			+ " ON " + tableNames.get(PROPERTY) + "." + PropertyColumns.CODE
			 + " = " + tableNames.get(SOCIAL_MEDIA) + "." + SocialMediaColumn.FK_HOTEL_CODE);
		    qb.setProjectionMap(socialMediaProjectionMap);
		    db = hotelDbHelper.getReadableDatabase();
		    selection = excludeDeleted(selection);
		    break;
        // There is deliberately no break, so PROPERTY adds the status filter and then shares the
        // PROPERTY_SORTED_ALL setup. For example, "city = ?" becomes "(city = ?) AND
        // PROPERTY_STATUS <> 'N'".
        case PROPERTY:
            // Leave out non-bookable properties, then continue as for all properties
            if (TextUtils.isEmpty(selection)) {
                // Under SQL null rules, properties with a NULL status are excluded as well as
                // those with 'N'.
                selection = PropertyColumns.PROPERTY_STATUS + " <> 'N'";
            } else {
                selection = "(" + selection + ") AND " + PropertyColumns.PROPERTY_STATUS + " <> 'N'";
            }
        case PROPERTY_SORTED_ALL: 
        	qb.setTables("property");
    		qb.setProjectionMap(propertyProjectionMap);
    		// A caller's sortOrder wins. Only a null or empty value falls back to the contract's
    		// default order.
    		if (TextUtils.isEmpty(sortOrder)) {
    			sortOrder = PropertyTable.DEFAULT_SORT_ORDER;
    		}
    		db = hotelDbHelper.getReadableDatabase();
            break;
        case AIRPORT:
    	    qb.setTables(AirportDatabaseHelper.TABLE_NAME);
    	    qb.setProjectionMap(airportProjectionMap);
    	    // Airports are sorted by station code unless the caller gives an order.
    	    if (TextUtils.isEmpty(sortOrder)) {
    	    	sortOrder = "stationCode ASC";
    	    }
    	    db = airportDbHelper.getReadableDatabase();
            break;
        case RECENT_SEARCH:
            qb.setTables(RecentSearchDatabase.TABLE_NAME);
            qb.setProjectionMap(recentSearchProjectionMap);
            db = recentSearchDbHelper.getReadableDatabase();
            break;
        default: throw new IllegalArgumentException("Unknown query Uri: " + uri);  
		}  
		qb.setDistinct(distinct);
	    // HAVING is always null. With a projection map set, a null projection selects every value
	    // in the map.
	    Cursor c = qb.query(db, projection, selection, selectionArgs, groupBy, null, sortOrder, limit);
	    // Registering the request URI lets a notifyChange on it tell observers of this cursor that
	    // its data has changed.
	    c.setNotificationUri(getContext().getContentResolver(), uri);
	    return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		// A null or empty selection becomes "", which SQLiteDatabase.update treats as having no
		// WHERE clause, so every row of the table is updated.
		if (TextUtils.isEmpty(selection)) {
        	selection = "";
        }
        int affected = 0;
        int uriMatch = uriMatcher.match(uri);
        switch (uriMatch) {
        // Airport rows are never updated, so 0 is returned.
        case AIRPORT:
        	break;
        case ROOM_TYPE:
        case ROOM_CLASS:
        case PROPERTY:
        case PROPERTY_ID:
        case POI:
        case POI_ID:
        case PROP_POI:
        case PROP_POI_ID:
        case DINING:
		case POLICY:
		case FACILITY:
		case SOCIAL_MEDIA:
		case MEDIA: 
		case TRANSPORTATION: 
		case MESSAGE: 
		case LOWEST_PRICE:
        	SQLiteDatabase db = hotelDbHelper.getWritableDatabase();
		 	// The table comes from tableNames, so each code in this group needs an entry there.
		 	affected = db.update(tableNames.get(uriMatcher.match(uri)), values, selection, selectionArgs);
            break;
       case RECENT_SEARCH:
            // The db declared in the previous case group is reused here, because all cases of a
            // switch share one scope. This line only reassigns it.
            db = recentSearchDbHelper.getWritableDatabase();
            affected = db.update(RecentSearchDatabase.TABLE_NAME, values, selection, selectionArgs);
            break;
        default: throw new IllegalArgumentException("Unknown update Uri: " + uri);
        }
        return affected;
	}
}
