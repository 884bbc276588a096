/*
 * Routes content URIs under one authority to three SQLite helpers: airports, properties with their
 * per-hotel assets, and recent searches. A static UriMatcher turns each path into an integer code,
 * and query, insert, update, delete and getType each switch on that code to pick the helper, the
 * table name from mTableNameMap and, for queries, a projection map that limits which columns a
 * caller may name. Queries may carry group, limit and distinct URI parameters, and most
 * property-side reads add a soft-delete filter to the caller's selection. The static tables are
 * ready once the class loads, while the helpers exist only after onCreate has run.
 */
package com.draneria.spg.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.SparseArray;

import java.util.HashMap;

/**
 * One provider under the authority com.draneria.spg.provider serves three databases: airports,
 * properties with their assets, and recent searches. Each URI pattern maps to an integer code,
 * which selects the helper, the table and the projection map.
 */
public class DraneriaProvider extends ContentProvider {

	/**
	 * Deletes the rows matching where and whereArgs from the table mapped to the URI code and
	 * returns the count the database reports. Airport codes and unmatched codes leave count at 0
	 * and throw nothing, unlike insert and query. For the id-suffixed codes the id segment is
	 * never read, so the selection alone decides which rows go, and a null where removes every row
	 * of that table.
	 */
	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {		
		int count = 0;
		// UriMatcher.match returns NO_MATCH (-1) for a URI it does not know, and that value
		// reaches the default branch below.
		int UriIndex = mUriMatcher.match(uri);
		
		switch(UriIndex) {
		case AIRPORT:
			break;
		case AIRPORT_ID:
			break;
		case PROPERTY:
		case PROPERTY_ID:
		case POI:
		case POI_ID:
		case PROP_POI:
		case PROP_POI_ID:
		case DINING:
		case POLICY:
		case ROOMTYPE:
		case FACILITY:
		case MEDIA:
		case SOCIAL_MEDIA:
		case TRANSPORTATION:
		case MESSAGE:
		case ROOMCLASS:
		case LOWEST_PRICE:
			// All property-side codes share one writable database, and mTableNameMap supplies the
			// table, for example DINING (10) resolves to DINING_TABLE_NAME. Rows are removed
			// outright here; DELETED_ROW_COLUMN is not set.
			SQLiteDatabase dbProperty = mPropertyDBHelper.getWritableDatabase();
			count = dbProperty.delete(mTableNameMap.get(UriIndex), where, whereArgs);
			break;
		case RECENT_SEARCH:
			
			// Recent searches live in their own database, so this branch uses that helper and its
			// fixed table name rather than mTableNameMap.
			SQLiteDatabase dbRecentSearch = mRecentSearchesDBHelper.getWritableDatabase();
			count = dbRecentSearch.delete(RecentSearchesDBHelper.RECENT_SEARCH_TABLE_NAME, where, whereArgs);
			break;
		default:
			break;
		}
		return count;
	}
	
	/**
	 * Returns a MIME type per code: dir types for collection paths and item types for paths ending
	 * in a numeric id. The point-of-interest collection, the link table and the joined view share
	 * one dir type, and both id forms share one item type. Any code without a case here, NO_MATCH
	 * included, throws IllegalArgumentException.
	 */
	@Override
	public String getType(Uri uri) {
		switch (mUriMatcher.match(uri)) {
		case AIRPORT:
			return "vnd.android.cursor.dir/vnd.draneria.airport";
		case AIRPORT_ID:
			return "vnd.android.cursor.item/vnd.draneria.airport";
		case PROPERTY:
			return "vnd.android.cursor.dir/vnd.draneria.property";
		case PROPERTY_ID:
			return "vnd.android.cursor.item/vnd.draneria.property";
		case POI:
		case PROP_POI:
		case LINKED_POI:
			return "vnd.android.cursor.dir/vnd.draneria.poi";
		case POI_ID:
		case PROP_POI_ID:
			return "vnd.android.cursor.item/vnd.draneria.poi";
		case DINING:
			return "vnd.android.cursor.dir/vnd.draneria.dining";
		case POLICY:
			return "vnd.android.cursor.dir/vnd.draneria.policy";
		case ROOMTYPE:
			return "vnd.android.cursor.dir/vnd.draneria.roomtype";
		case FACILITY:
			return "vnd.android.cursor.dir/vnd.draneria.facility";
		case MEDIA:
			return "vnd.android.cursor.dir/vnd.draneria.media";
		case SOCIAL_MEDIA:
			return "vnd.android.cursor.dir/vnd.draneria.socialmedia";
		case TRANSPORTATION:
			return "vnd.android.cursor.dir/vnd.draneria.transportation";
		case MESSAGE:
			return "vnd.android.cursor.dir/vnd.draneria.message";
		case RECENT_SEARCH:
			return "vnd.android.cursor.dir/vnd.draneria.suggest_destination";
		case ROOMCLASS:
			return "vnd.android.cursor.dir/vnd.draneria.roomclass";
		case LOWEST_PRICE:
			return "vnd.android.cursor.dir/vnd.draneria.lowestprice";
		default:
			throw new IllegalArgumentException("Unknown getType URI " + uri);
		}
	}

	/**
	 * Dispatches by code to an insert helper and returns the new row's URI. AIRPORT and LINKED_POI
	 * return null without writing, and id-suffixed or unmatched codes throw SQLException from the
	 * default branch. Each helper throws SQLException when the database reports no new row, so a
	 * non-null result always names a stored row.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {	
		Uri retUri = null;
		// A null values becomes an empty set, so the helpers can read and add keys without their
		// own null checks.
		if (values == null) {
			values = new ContentValues();
		}
		int UriIndex = mUriMatcher.match(uri);		
		switch(UriIndex) {
		case AIRPORT:
			break;
		case PROPERTY:
			retUri = InsertProperty(values);
			break;
		case POI:
			retUri = InsertPointOfInterest(values);
			break;		
		case PROP_POI:			
			retUri = InsertProperty_PointOfInterest(values);
			break;						
		case LINKED_POI:			
			break;
		case DINING:
		case POLICY:
		case ROOMTYPE:
		case FACILITY:
		case MEDIA:
		case SOCIAL_MEDIA:
		case TRANSPORTATION:
		case MESSAGE:
		case ROOMCLASS:
		case LOWEST_PRICE:
			// The ten asset codes share one helper, which receives UriIndex to choose both the
			// target table and the base URI of the returned row.
			retUri = InsertHotelAsset(values, UriIndex);
			break;
		case RECENT_SEARCH:
			retUri = InsertSuggestion(values);
			break;
		default:
			throw new SQLException("Failed to insert row into " + uri + " because the Uri is unknown");				
		}
		return retUri;		
	}
	
	/**
	 * Inserts into the property table and returns CONTENT_URI with the row id appended, so row 42
	 * yields CONTENT_URI/42. A missing hotelCode is filled with -1 first, so every row inserted
	 * here carries a code. hotelCode is also the nullColumnHack that would keep an otherwise empty
	 * row insertable.
	 */
	private Uri InsertProperty(ContentValues values) {
		// Set default values if not present			
		if (values.getAsInteger("hotelCode") == null) {
			// getAsInteger yields null both when the key is absent and when its value cannot be
			// read as an integer, so either case is given -1.
			values.put("hotelCode", Integer.valueOf(-1));
		}
		SQLiteDatabase dbProperty = mPropertyDBHelper.getWritableDatabase();
		long rowId = dbProperty.insert(PropertyDBHelper.PROPERTY_TABLE_NAME, "hotelCode", values);
		// SQLiteDatabase.insert returns -1 on failure and real row ids start at 1, so only a
		// positive id counts as success.
		if (rowId > 0) {
			Uri propUri = ContentUris.withAppendedId(PropertyDBHelper.PropertyDB.Property.CONTENT_URI, rowId);
			return propUri;
		}		
		throw new SQLException("InsertProperty failed.");		
	}
	
	/**
	 * Inserts a point of interest and returns its URI under PointOfInterest.CONTENT_URI. poiId is
	 * passed as the nullColumnHack, so an empty set still yields an INSERT naming that column with
	 * NULL. No defaults are filled in and no key is required here.
	 */
	private Uri InsertPointOfInterest(ContentValues values) {				
		SQLiteDatabase dbPOI = mPropertyDBHelper.getWritableDatabase();
		long rowId = dbPOI.insert(PropertyDBHelper.POI_TABLE_NAME, "poiId", values);
		if (rowId > 0) {
			Uri poiUri = ContentUris.withAppendedId(PropertyDBHelper.PropertyDB.PointOfInterest.CONTENT_URI, rowId);
			return poiUri;
		}
		throw new SQLException("InsertPointOfInterest failed.");		
	}
	
	/**
	 * Inserts one property-to-point-of-interest link row and returns its URI. With no
	 * nullColumnHack, an empty set produces an INSERT that SQLite rejects, insert returns -1 and
	 * the method throws.
	 */
	private Uri InsertProperty_PointOfInterest(ContentValues values) {				
		SQLiteDatabase dbPOI = mPropertyDBHelper.getWritableDatabase();
		long rowId = dbPOI.insert(PropertyDBHelper.PROP_POI_TABLE_NAME, null, values);
		if (rowId > 0) {
			Uri poiUri = ContentUris.withAppendedId(PropertyDBHelper.PropertyDB.Property_PointOfInterest.CONTENT_URI, rowId);
			return poiUri;
		}
		throw new SQLException("InsertPointOfInterest failed.");		
	}
	
	/**
	 * Inserts one asset row for a hotel of any of the ten asset types. FK_prop_hotelCode must be
	 * present and readable as an integer, otherwise SQLException is thrown before the database is
	 * opened. The table comes from mTableNameMap and the base URI from getAssetUri, so POLICY with
	 * new row 7 yields Policy.CONTENT_URI/7.
	 */
	private Uri InsertHotelAsset(ContentValues values, int UriIndex) {
		
		// Verify Hotel code:
		if (values.getAsInteger("FK_prop_hotelCode") == null) {
			throw new SQLException("Cannot insert hotel asset without a hotel code");
		}
				
		SQLiteDatabase dbProperty = mPropertyDBHelper.getWritableDatabase();
		long rowId = dbProperty.insert(mTableNameMap.get(UriIndex), null, values);
		if (rowId > 0) {
			// getAssetUri knows exactly the ten codes that insert routes here, so the base URI is
			// never null on this path.
			Uri propUri = ContentUris.withAppendedId(getAssetUri(UriIndex), rowId);
			return propUri;
		}		
		throw new SQLException("InsertProperty failed.");		
	}
	
	/**
	 * Stores one recent search in the separate search database and returns Search.CONTENT_URI with
	 * the row id. No column is required, but an empty set has no nullColumnHack to fall back on,
	 * so it fails and throws.
	 */
	private Uri InsertSuggestion(ContentValues values) {
		SQLiteDatabase dbRecentSearch = mRecentSearchesDBHelper.getWritableDatabase();
		long rowId = dbRecentSearch.insert(RecentSearchesDBHelper.RECENT_SEARCH_TABLE_NAME, null, values);
		if (rowId > 0) {
			Uri searchUri = ContentUris.withAppendedId(RecentSearchesDBHelper.RecentSearchDB.Search.CONTENT_URI, rowId);
			return searchUri;
		}		
		throw new SQLException("InsertProperty failed.");			
	}
	
	/**
	 * Maps an asset code to the base content URI of that asset type, with FACILITY mapping to the
	 * Feature URI. Any other code leaves retUri null, and appending an id to null would fail, so
	 * callers pass only the ten asset codes.
	 */
	private Uri getAssetUri(int UriIndex) {
		Uri retUri = null;
		switch(UriIndex) {
		case DINING:
			retUri = PropertyDBHelper.PropertyDB.Dining.CONTENT_URI;
			break;
		case POLICY:
			retUri = PropertyDBHelper.PropertyDB.Policy.CONTENT_URI;
			break;
		case ROOMTYPE:
			retUri = PropertyDBHelper.PropertyDB.RoomType.CONTENT_URI;
			break;
		case FACILITY:
			retUri = PropertyDBHelper.PropertyDB.Feature.CONTENT_URI;
			break;
		case MEDIA:
			retUri = PropertyDBHelper.PropertyDB.Media.CONTENT_URI;
			break;
		case SOCIAL_MEDIA:
			retUri = PropertyDBHelper.PropertyDB.SocialMedia.CONTENT_URI;
			break;
		case TRANSPORTATION:
			retUri = PropertyDBHelper.PropertyDB.Transportation.CONTENT_URI;
			break;
		case MESSAGE:
			retUri = PropertyDBHelper.PropertyDB.Message.CONTENT_URI;
			break;
		case ROOMCLASS:
			retUri = PropertyDBHelper.PropertyDB.RoomClass.CONTENT_URI;
			break;
		case LOWEST_PRICE:
			retUri = PropertyDBHelper.PropertyDB.LowestPrice.CONTENT_URI;
			break;
		}
		return retUri;
	}

	/**
	 * Creates the three helpers when the provider starts, before any other entry point runs. Only
	 * the airport helper gets an explicit createAirportDB call here; the property and
	 * recent-search databases are opened on their first getReadableDatabase or getWritableDatabase
	 * call. Returning true reports a successful load.
	 */
	@Override
	public boolean onCreate() {			
		Context context = getContext();
		
		mAirportDBHelper = new AirportDBHelper(context);
		mAirportDBHelper.createAirportDB();
		
		mPropertyDBHelper = new PropertyDBHelper(context);		
		
		mRecentSearchesDBHelper = new RecentSearchesDBHelper(context);
		return true;
	}

	/**
	 * Builds one SELECT with SQLiteQueryBuilder: the code picks the tables, projection map,
	 * database and default order, and may rewrite where. The URI parameters group, limit and
	 * distinct add GROUP BY, LIMIT and DISTINCT, for example property?limit=10&distinct=true.
	 * Unmatched codes throw IllegalArgumentException, and the cursor is registered for change
	 * notification on the request URI.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String where, String[] whereArgs,
			String sortOrder) {				
		SQLiteQueryBuilder qBuilder = new SQLiteQueryBuilder();				
		// group is passed through unchanged as GROUP BY text; having stays null, so no HAVING
		// clause is ever built.
		String groupBy = uri.getQueryParameter(QUERY_PARAMETER_GROUP);
		String having = null;
		String orderBy = sortOrder;
		// limit is passed as text such as "10"; a null parameter adds no LIMIT clause.
		String limit = uri.getQueryParameter(QUERY_PARAMETER_LIMIT);
		String distinctString = uri.getQueryParameter(QUERY_PARAMETER_DISTINCT);
		boolean distinct = false;

		// Only a case-insensitive "true" turns DISTINCT on; an absent, empty or any other value
		// leaves it off.
		if (!TextUtils.isEmpty(distinctString)) {
		    distinct = distinctString.equalsIgnoreCase("true");
		}
		int UriIndex = mUriMatcher.match(uri);
		SQLiteDatabase db = null;
		switch(UriIndex) {
		// Airports come from the airport helper's database and default to stationCode order when
		// the caller gives no sort.
		case AIRPORT:
			qBuilder.setTables(AirportDBHelper.AIRPORT_TABLE_NAME);				
			qBuilder.setProjectionMap(mAirportProjectionMap);
			if(TextUtils.isEmpty(sortOrder)) {			
				orderBy = "stationCode ASC";
			}
			db = mAirportDBHelper.getReadableDatabase();
			break;			
		// Uses the same table, projection map and default order as PROPERTY; only the where
		// handling differs.
		case PROPERTY_ALL:
			// All hotels, without the property status filter
			qBuilder.setTables(PropertyDBHelper.PROPERTY_TABLE_NAME);
			qBuilder.setProjectionMap(mPropertyProjectionMap);
			// lowestPriceAmount carries no direction keyword, so SQLite sorts it ascending.
			if(TextUtils.isEmpty(sortOrder)) {
				orderBy = "lowestPriceAmount";
			}
			db = mPropertyDBHelper.getReadableDatabase();
			break;	
		case PROPERTY:
			qBuilder.setTables(PropertyDBHelper.PROPERTY_TABLE_NAME);
			qBuilder.setProjectionMap(mPropertyProjectionMap);
			if(TextUtils.isEmpty(sortOrder)) {
				orderBy = "lowestPriceAmount";
			}
			// Excludes rows whose propertyStatus is 'N'. The caller's clause is parenthesised
			// first so an OR inside it cannot escape the filter: "city='A' OR city='B'" becomes
			// "(city='A' OR city='B') AND propertyStatus <> 'N'". A NULL status also fails the <>
			// test, so such rows are excluded too.
			if (TextUtils.isEmpty(where)){
			    where = "propertyStatus <> 'N'";
			} else {
			    where = "(" + where + ") AND propertyStatus <> 'N'";
			}

			db = mPropertyDBHelper.getReadableDatabase();
			break;
		// Point of interest, joined link, dining, policy, facility, media, social media,
		// transportation, message and room class reads all pass where through appendDeletedCheck;
		// the link table, room type, airport, property, recent search and lowest price reads add
		// no such filter.
		case POI:
			qBuilder.setTables(PropertyDBHelper.POI_TABLE_NAME);
			qBuilder.setProjectionMap(mPOIProjectionMap);
			db = mPropertyDBHelper.getReadableDatabase();
			where = appendDeletedCheck(where);			
			break;
		case PROP_POI:
			qBuilder.setTables(PropertyDBHelper.PROP_POI_TABLE_NAME);
			qBuilder.setProjectionMap(mPropPOIProjectionMap);
			db = mPropertyDBHelper.getReadableDatabase();
			break;
		// Each result row is one link row joined to its point of interest on FK_poi_id = poiId, so
		// a point linked to three hotels appears three times unless the caller narrows by
		// FK_prop_hotelCode.
		case LINKED_POI: 
			// This code is inner joining the PointOfInterest Table with 
			// the Property_PointOfInterest Table.
			qBuilder.setTables(PropertyDBHelper.POI_TABLE_NAME + " INNER JOIN " 
					+ PropertyDBHelper.PROP_POI_TABLE_NAME + " ON FK_poi_id = poiId");
			qBuilder.setProjectionMap(mPropPOILinkedProjectionMap);
			where = appendDeletedCheck(where);

			db = mPropertyDBHelper.getReadableDatabase();	
			break;
		case DINING:
			qBuilder.setTables(mTableNameMap.get(UriIndex));
			qBuilder.setProjectionMap(mDiningProjectionMap);			
			db = mPropertyDBHelper.getReadableDatabase();
			where = appendDeletedCheck(where);
			break;
		case POLICY:
			qBuilder.setTables(mTableNameMap.get(UriIndex));
			qBuilder.setProjectionMap(mPolicyProjectionMap);			
			db = mPropertyDBHelper.getReadableDatabase();
			where = appendDeletedCheck(where);
			break;
		case ROOMTYPE:
			// The LEFT JOIN keeps room types with no matching room class, whose class columns then
			// read NULL. Both tables share names such as roomId and name, so callers request
			// columns by the table-qualified keys of mRoomTypeProjectionMap. No soft-delete filter
			// is added; the two deletion flags are exposed as aliased columns instead.
			qBuilder.setTables(PropertyDBHelper.ROOM_TYPE_TABLE_NAME + " LEFT JOIN " +
					PropertyDBHelper.ROOM_CLASS_TABLE_NAME + " ON " +
					PropertyDBHelper.ROOM_TYPE_TABLE_NAME + ".class = " +
					PropertyDBHelper.ROOM_CLASS_TABLE_NAME + ".roomId"
					);
			qBuilder.setProjectionMap(mRoomTypeProjectionMap);	
			db = mPropertyDBHelper.getReadableDatabase();
			break;
		case FACILITY:
			qBuilder.setTables(mTableNameMap.get(UriIndex));
			qBuilder.setProjectionMap(mFeatureProjectionMap);			
			db = mPropertyDBHelper.getReadableDatabase();
			where = appendDeletedCheck(where);
			break;
		case MEDIA:
			qBuilder.setTables(mTableNameMap.get(UriIndex));
			qBuilder.setProjectionMap(mMediaProjectionMap);			
			db = mPropertyDBHelper.getReadableDatabase();
			where = appendDeletedCheck(where);
			break;
		case SOCIAL_MEDIA:
			qBuilder.setTables(mTableNameMap.get(UriIndex));
			qBuilder.setProjectionMap(mSocialMediaProjectionMap);			
			db = mPropertyDBHelper.getReadableDatabase();
			where = appendDeletedCheck(where);
			break;
		case TRANSPORTATION:
			qBuilder.setTables(mTableNameMap.get(UriIndex));
			qBuilder.setProjectionMap(mTransportationProjectionMap);			
			db = mPropertyDBHelper.getReadableDatabase();
			where = appendDeletedCheck(where);
			break;
		case MESSAGE:
			qBuilder.setTables(mTableNameMap.get(UriIndex));
			qBuilder.setProjectionMap(mMessageProjectionMap);			
			db = mPropertyDBHelper.getReadableDatabase();
			where = appendDeletedCheck(where);
			break;
		// Recent searches are read from their own database with no deletion filter and no default
		// order.
		case RECENT_SEARCH:
			qBuilder.setTables(RecentSearchesDBHelper.RECENT_SEARCH_TABLE_NAME);
			qBuilder.setProjectionMap(mRecentSearchMap);
			db = mRecentSearchesDBHelper.getReadableDatabase();
			break;
		case ROOMCLASS:
			qBuilder.setTables(mTableNameMap.get(UriIndex));
			qBuilder.setProjectionMap(mRoomClassProjectionMap);			
			db = mPropertyDBHelper.getReadableDatabase();
			where = appendDeletedCheck(where);
			break;
		// Lowest prices use a map without a deletion flag, and no filter is added for one.
		case LOWEST_PRICE:
			qBuilder.setTables(mTableNameMap.get(UriIndex));
			qBuilder.setProjectionMap(mLowestPriceProjectionMap);			
			db = mPropertyDBHelper.getReadableDatabase();
			break;
		default:
			throw new IllegalArgumentException("Unknown query Uri: " + uri);
		}
		
		if (db != null) {
			qBuilder.setDistinct(distinct);
			// With a projection map set, a null projection selects every mapped column, and any
			// requested name missing from the map makes SQLiteQueryBuilder throw
			// IllegalArgumentException.
			Cursor c = qBuilder.query(db, projection, where, whereArgs, groupBy, having, orderBy,
					limit);
			// Ties the cursor to the request URI, so a ContentResolver.notifyChange on that URI
			// reaches observers of this cursor.
			c.setNotificationUri(getContext().getContentResolver(), uri);
			return c;
		} else {
			throw new SQLiteException("No DB found for Uri: " + uri);
		}
	}
	
	/**
	 * Adds the soft-delete filter to a where clause. For example, null or "" gives
	 * DELETED_ROW_COLUMN + " <> 1", and "a=1" gives "(a=1) AND " + DELETED_ROW_COLUMN + " <> 1".
	 * Rows where the flag is NULL are filtered out as well.
	 */
	private String appendDeletedCheck(String select) {
		// The parentheses stop an OR in the caller's clause from bypassing the flag test; the flag
		// column is not table-qualified.
		return (TextUtils.isEmpty(select)) ? PropertyDBHelper.DELETED_ROW_COLUMN + " <> 1" : ("(" + select + ") AND " + PropertyDBHelper.DELETED_ROW_COLUMN + " <> 1");
	}

	/**
	 * Updates the matching rows with values in the table mapped to the code and returns the
	 * changed count. Airport codes return 0 without writing, while LINKED_POI, propertyALL and
	 * unmatched codes throw IllegalArgumentException. For id-suffixed codes the id segment is not
	 * read, so the selection alone picks the rows.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
		int count = 0;
		// An empty or null where becomes "", which SQLiteDatabase.update treats as having no
		// WHERE, so every row of the table is updated.
		if (TextUtils.isEmpty(where)) {
			where = "";
		}
		int UriIndex = mUriMatcher.match(uri);
		switch(UriIndex) {
		case AIRPORT:
			break;
		case PROPERTY:
		case PROPERTY_ID:
		case POI:
		case POI_ID:
		case PROP_POI:
		case PROP_POI_ID:		
		case DINING:
		case POLICY:
		case ROOMTYPE:
		case FACILITY:
		case MEDIA:
		case SOCIAL_MEDIA:
		case TRANSPORTATION:
		case MESSAGE:
		case ROOMCLASS:
		case LOWEST_PRICE:
			{
				SQLiteDatabase dbProp = mPropertyDBHelper.getWritableDatabase();
				// ROOMTYPE updates only the room-type table here, not the joined view that query
				// reads.
				count = dbProp.update(mTableNameMap.get(UriIndex), values, where, whereArgs);
			}
			break;
		case RECENT_SEARCH:
			{
				SQLiteDatabase dbRecentSearches = mRecentSearchesDBHelper.getWritableDatabase();
				count = dbRecentSearches.update(RecentSearchesDBHelper.RECENT_SEARCH_TABLE_NAME, values, where, whereArgs);
			}				
			break;
		case LINKED_POI:
		default:
			throw new IllegalArgumentException("Unknown update Uri: " + uri);
		}		
		return count;
	}
	
	/**
	 * Static and built once in the static block below, so every provider instance shares it; every
	 * entry point calls match on it first.
	 */
	private static final UriMatcher mUriMatcher;
	/**
	 * Names of the query-string parameters that query reads, for example property?group=city.
	 */
	public static final String QUERY_PARAMETER_GROUP = "group";
	public static final String QUERY_PARAMETER_LIMIT = "limit";
	public static final String QUERY_PARAMETER_DISTINCT = "distinct";
	
	// Integer definitions for the different queries
	public static final int AIRPORT = 1;
	/**
	 * The codes are distinct but not contiguous: 16 is unused and PROPERTY_ALL takes 22. They
	 * serve as switch labels and SparseArray keys, never as array indexes.
	 */
	public static final int AIRPORT_ID = 2;
	public static final int PROPERTY = 3;
	public static final int PROPERTY_ALL = 22;
	public static final int PROPERTY_ID = 4;
	public static final int POI = 5;
	public static final int POI_ID = 6;
	public static final int PROP_POI = 7;
	public static final int PROP_POI_ID = 8;
	public static final int LINKED_POI = 9;
	public static final int DINING = 10;
	public static final int POLICY = 11;
	public static final int ROOMTYPE = 12;
	public static final int FACILITY = 13;
	public static final int MEDIA = 14;
	public static final int SOCIAL_MEDIA = 15;
	public static final int TRANSPORTATION = 17;
	public static final int MESSAGE = 18;
	public static final int RECENT_SEARCH = 19;
	public static final int ROOMCLASS = 20;
	public static final int LOWEST_PRICE = 21;
	
	//Helper classes
	private AirportDBHelper mAirportDBHelper;
	/**
	 * Instance fields set only in onCreate, which the framework runs before any other entry point.
	 */
	private PropertyDBHelper mPropertyDBHelper;
	private RecentSearchesDBHelper mRecentSearchesDBHelper;
	
	//Projection Maps for queries
	private static HashMap<String, String> mAirportProjectionMap;
	/**
	 * Each map lists the column keys a caller may request and the SQL emitted for each key; keys
	 * and values match except where a join needs qualified names or aliases.
	 */
	private static HashMap<String, String> mPropertyProjectionMap;	
	private static HashMap<String, String> mPOIProjectionMap;
	private static HashMap<String, String> mPropPOIProjectionMap;
	private static HashMap<String, String> mPropPOILinkedProjectionMap;
	private static HashMap<String, String> mDiningProjectionMap;
	private static HashMap<String, String> mPolicyProjectionMap;
	private static HashMap<String, String> mRoomTypeProjectionMap;
	private static HashMap<String, String> mRoomClassProjectionMap;
	private static HashMap<String, String> mFeatureProjectionMap;
	private static HashMap<String, String> mMediaProjectionMap;
	private static HashMap<String, String> mSocialMediaProjectionMap;
	private static HashMap<String, String> mTransportationProjectionMap;
	private static HashMap<String, String> mMessageProjectionMap;
	private static HashMap<String, String> mRecentSearchMap;
	private static HashMap<String, String> mLowestPriceProjectionMap;
	
	//Table Name Map
	private static SparseArray<String> mTableNameMap;
	
	static {
		// Set up the Uri matcher
		mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		// Paths are matched literally and case-sensitively, so roomType and roomClass need those
		// capitals, and # matches a numeric segment only.
		mUriMatcher.addURI("com.draneria.spg.provider", "airport", AIRPORT); // Airports
		mUriMatcher.addURI("com.draneria.spg.provider", "airport/#", AIRPORT_ID); // Airports
		mUriMatcher.addURI("com.draneria.spg.provider", "property", PROPERTY); // Properties
		// propertyALL is a single segment, not property/ALL, so it cannot collide with the numeric
		// property/# pattern.
		mUriMatcher.addURI("com.draneria.spg.provider", "propertyALL", PROPERTY_ALL);
		mUriMatcher.addURI("com.draneria.spg.provider", "property/#", PROPERTY_ID); // Property w/ ID
		mUriMatcher.addURI("com.draneria.spg.provider", "poi", POI);
		mUriMatcher.addURI("com.draneria.spg.provider", "poi/#", POI_ID);
		mUriMatcher.addURI("com.draneria.spg.provider", "prop_poi", PROP_POI);
		mUriMatcher.addURI("com.draneria.spg.provider", "prop_poi/#", PROP_POI_ID);
		mUriMatcher.addURI("com.draneria.spg.provider", "linked_poi", LINKED_POI);
		mUriMatcher.addURI("com.draneria.spg.provider", "dining", DINING);
		mUriMatcher.addURI("com.draneria.spg.provider", "policy", POLICY);
		mUriMatcher.addURI("com.draneria.spg.provider", "roomType", ROOMTYPE);
		mUriMatcher.addURI("com.draneria.spg.provider", "facility", FACILITY);
		mUriMatcher.addURI("com.draneria.spg.provider", "media", MEDIA);
		mUriMatcher.addURI("com.draneria.spg.provider", "socialmedia", SOCIAL_MEDIA);
		mUriMatcher.addURI("com.draneria.spg.provider", "transportation", TRANSPORTATION);
		mUriMatcher.addURI("com.draneria.spg.provider", "message", MESSAGE);
		mUriMatcher.addURI("com.draneria.spg.provider", "recent_search", RECENT_SEARCH);
		mUriMatcher.addURI("com.draneria.spg.provider", "roomClass", ROOMCLASS);
		mUriMatcher.addURI("com.draneria.spg.provider", "lowestprice", LOWEST_PRICE);
		
		// Airport
		mAirportProjectionMap = new HashMap<String, String>();
		// Airport keys map to themselves; any column not listed here cannot be requested through
		// the airport URI.
		mAirportProjectionMap.put(BaseColumns._ID, BaseColumns._ID);
		mAirportProjectionMap.put("cityName", "cityName");
		mAirportProjectionMap.put("stationCode", "stationCode");
		mAirportProjectionMap.put("countryCode", "countryCode");
		mAirportProjectionMap.put("latitude", "latitude");
		mAirportProjectionMap.put("longitude", "longitude");
		mAirportProjectionMap.put("stationName", "stationName");
		mAirportProjectionMap.put("stateProvCode", "stateProvCode");
		
		// Property
		mPropertyProjectionMap = new HashMap<String, String>();
		// Every property column maps to itself; a projection naming a column not listed here
		// throws, so a new schema column must be added before callers can read it.
		mPropertyProjectionMap.put(BaseColumns._ID, BaseColumns._ID);
		mPropertyProjectionMap.put("hotelCode", "hotelCode");
		mPropertyProjectionMap.put("hotelName", "hotelName");
		mPropertyProjectionMap.put("chainCode", "chainCode");
		mPropertyProjectionMap.put("brandCode", "brandCode");
		mPropertyProjectionMap.put("brandName", "brandName");
		mPropertyProjectionMap.put("region", "region");
		mPropertyProjectionMap.put("primaryCurrency", "primaryCurrency");
		mPropertyProjectionMap.put("spgLimitedParticipationInd", "spgLimitedParticipationInd");
		mPropertyProjectionMap.put("spgCategory", "spgCategory");
		mPropertyProjectionMap.put("spgLowSeasonPoints", "spgLowSeasonPoints");
		mPropertyProjectionMap.put("spgMaxSeasonPoints", "spgMaxSeasonPoints");
		mPropertyProjectionMap.put("longitude", "longitude");
		mPropertyProjectionMap.put("latitude", "latitude");
		mPropertyProjectionMap.put("propertyStatus", "propertyStatus");
		mPropertyProjectionMap.put("openingDate", "openingDate");
		mPropertyProjectionMap.put("maxNumberOfRooms", "maxNumberOfRooms");
		mPropertyProjectionMap.put("maxNumberOfAdults", "maxNumberOfAdults");
		mPropertyProjectionMap.put("address", "address");
		mPropertyProjectionMap.put("city", "city");
		mPropertyProjectionMap.put("stateCode", "stateCode");
		mPropertyProjectionMap.put("stateName", "stateName");
		mPropertyProjectionMap.put("countryCode", "countryCode");
		mPropertyProjectionMap.put("countryName", "countryName");
		mPropertyProjectionMap.put("postalCode", "postalCode");
		mPropertyProjectionMap.put("geoRegion", "geoRegion");
		mPropertyProjectionMap.put("mainPhoneNumber", "mainPhoneNumber");
		mPropertyProjectionMap.put("mainFaxNumber", "mainFaxNumber");
		mPropertyProjectionMap.put("email", "email");
		mPropertyProjectionMap.put("thumbnailImage", "thumbnailImage");
		mPropertyProjectionMap.put("coverImage", "coverImage");
		mPropertyProjectionMap.put("checkInTime", "checkInTime");
		mPropertyProjectionMap.put("checkOutTime", "checkOutTime");
		mPropertyProjectionMap.put("maxGuestCount", "maxGuestCount");
		mPropertyProjectionMap.put("diningOverviewType", "diningOverviewType");
		mPropertyProjectionMap.put("diningOverviewDetailCode", "diningOverviewDetailCode");
		mPropertyProjectionMap.put("diningOverviewTitle", "diningOverviewTitle");
		mPropertyProjectionMap.put("diningOverviewText", "diningOverviewText");
		mPropertyProjectionMap.put("RoomOverviewType", "RoomOverviewType");
		mPropertyProjectionMap.put("RoomOverviewDetailCode", "RoomOverviewDetailCode");
		mPropertyProjectionMap.put("RoomOverviewTitle", "RoomOverviewTitle");
		mPropertyProjectionMap.put("RoomOverviewText", "RoomOverviewText");
		mPropertyProjectionMap.put("shortMarketingOverview", "shortMarketingOverview");
		mPropertyProjectionMap.put("spgCategoryDescription", "spgCategoryDescription");
		mPropertyProjectionMap.put("relativePositionUnit", "relativePositionUnit");
		mPropertyProjectionMap.put("relativePositionDistance", "relativePositionDistance");
		mPropertyProjectionMap.put("lowestPriceAmount", "lowestPriceAmount");
		mPropertyProjectionMap.put("lowestPriceCurrency", "lowestPriceCurrency");
		mPropertyProjectionMap.put("lowestPriceTime", "lowestPriceTime");
		mPropertyProjectionMap.put("quickSelects", "quickSelects");
		mPropertyProjectionMap.put("paymentMethods", "paymentMethods");
		mPropertyProjectionMap.put("location", "location");
		mPropertyProjectionMap.put("ppe", "ppe");
		mPropertyProjectionMap.put("primaryLocale", "primaryLocale");
		mPropertyProjectionMap.put("localizedAddress", "localizedAddress");
		mPropertyProjectionMap.put("ebutler", "ebutler");
		mPropertyProjectionMap.put("bedHD", "bedHD");
		mPropertyProjectionMap.put("bedSD", "bedSD");
		mPropertyProjectionMap.put("lastRetrieved", "lastRetrieved");
		mPropertyProjectionMap.put("bv_rating", "bv_rating");
		mPropertyProjectionMap.put("localization", "localization");		
		
		// Point of Interest
		mPOIProjectionMap = new HashMap<String, String>();
		// poiLocalization can be read through poi but not through linked_poi, whose map leaves it
		// out.
		mPOIProjectionMap.put(BaseColumns._ID, BaseColumns._ID);
		mPOIProjectionMap.put("poiId", "poiId");
		mPOIProjectionMap.put("poiName", "poiName");
		mPOIProjectionMap.put("poiClassification", "poiClassification");
		mPOIProjectionMap.put("poiLocalization", "poiLocalization");		
						
		// Property_PointOfInterest
		mPropPOIProjectionMap = new HashMap<String, String>();
		// The deletion flag can be selected here even though prop_poi reads add no filter on it.
		mPropPOIProjectionMap.put(BaseColumns._ID, BaseColumns._ID);
		mPropPOIProjectionMap.put("distance", "distance");
		mPropPOIProjectionMap.put("FK_prop_hotelCode", "FK_prop_hotelCode");
		mPropPOIProjectionMap.put("FK_poi_id", "FK_poi_id");		
		mPropPOIProjectionMap.put(PropertyDBHelper.DELETED_ROW_COLUMN, PropertyDBHelper.DELETED_ROW_COLUMN);
		
		// Linked Point of Interest with Property_PointOfInterest
		mPropPOILinkedProjectionMap = new HashMap<String, String>();
		// Mixes columns that the two maps above list separately: poiId, poiName and
		// poiClassification from the point-of-interest map, distance and FK_prop_hotelCode from
		// the link map.
		mPropPOILinkedProjectionMap.put("poiId", "poiId");
		mPropPOILinkedProjectionMap.put("poiName", "poiName");
		mPropPOILinkedProjectionMap.put("poiClassification", "poiClassification");
		mPropPOILinkedProjectionMap.put("distance", "distance");
		mPropPOILinkedProjectionMap.put("FK_prop_hotelCode", "FK_prop_hotelCode");		
		mPropPOILinkedProjectionMap.put("FK_poi_id", "FK_poi_id");	
						
		// Dining
		mDiningProjectionMap = new HashMap<String, String>();
		mDiningProjectionMap.put(BaseColumns._ID, BaseColumns._ID);
		mDiningProjectionMap.put("FK_prop_hotelCode", "FK_prop_hotelCode");
		mDiningProjectionMap.put("name", "name");
		mDiningProjectionMap.put("desc", "desc");
		mDiningProjectionMap.put("onsiteind", "onsiteind");
		mDiningProjectionMap.put("cuisine", "cuisine");
		mDiningProjectionMap.put("atmosphere", "atmosphere");
		mDiningProjectionMap.put("setting", "setting");
		mDiningProjectionMap.put("chef", "chef");
		mDiningProjectionMap.put("dressCode", "dressCode");
		mDiningProjectionMap.put("hours", "hours");
		mDiningProjectionMap.put("phone", "phone");
		mDiningProjectionMap.put("parking", "parking");
		mDiningProjectionMap.put("thumbnail", "thumbnail");
		mDiningProjectionMap.put(PropertyDBHelper.DELETED_ROW_COLUMN, PropertyDBHelper.DELETED_ROW_COLUMN);
		
		// Policy
		mPolicyProjectionMap = new HashMap<String, String>();
		mPolicyProjectionMap.put(BaseColumns._ID, BaseColumns._ID);
		mPolicyProjectionMap.put("FK_prop_hotelCode", "FK_prop_hotelCode");
		mPolicyProjectionMap.put("policy_code", "policy_code");
		mPolicyProjectionMap.put("description", "description");
		mPolicyProjectionMap.put("codeDetail", "codeDetail");
		mPolicyProjectionMap.put("codeName", "codeName");
		mPolicyProjectionMap.put("effectiveDate", "effectiveDate");
		mPolicyProjectionMap.put("expireDate", "expireDate");
		mPolicyProjectionMap.put(PropertyDBHelper.DELETED_ROW_COLUMN, PropertyDBHelper.DELETED_ROW_COLUMN);
		
		// Room Type
		mRoomTypeProjectionMap = new HashMap<String, String>();
		// _id is qualified with the room-type table and aliased back to _id, so the joined
		// cursor's _id is the room type's row id, not the class's.
		mRoomTypeProjectionMap.put(BaseColumns._ID, PropertyDBHelper.ROOM_TYPE_TABLE_NAME + "." + BaseColumns._ID + " AS " + BaseColumns._ID);
		// RoomType columns
		mRoomTypeProjectionMap.put(PropertyDBHelper.ROOM_TYPE_TABLE_NAME + ".FK_prop_hotelCode",
				PropertyDBHelper.ROOM_TYPE_TABLE_NAME + ".FK_prop_hotelCode");
		// Keys carry the table prefix, so a caller asks for ROOM_TYPE_TABLE_NAME + ".roomId"; the
		// bare "roomId" is not a key and throws.
		mRoomTypeProjectionMap.put(PropertyDBHelper.ROOM_TYPE_TABLE_NAME + ".roomId",
				PropertyDBHelper.ROOM_TYPE_TABLE_NAME + ".roomId");
		mRoomTypeProjectionMap.put(PropertyDBHelper.ROOM_TYPE_TABLE_NAME + ".name",
				PropertyDBHelper.ROOM_TYPE_TABLE_NAME + ".name");
		mRoomTypeProjectionMap.put(PropertyDBHelper.ROOM_TYPE_TABLE_NAME + ".displayName",
				PropertyDBHelper.ROOM_TYPE_TABLE_NAME + ".displayName");
		mRoomTypeProjectionMap.put(PropertyDBHelper.ROOM_TYPE_TABLE_NAME + ".roomType",
				PropertyDBHelper.ROOM_TYPE_TABLE_NAME + ".roomType");
		mRoomTypeProjectionMap.put(PropertyDBHelper.ROOM_TYPE_TABLE_NAME + ".roomTypeCode",
				PropertyDBHelper.ROOM_TYPE_TABLE_NAME + ".roomTypeCode");
		mRoomTypeProjectionMap.put(PropertyDBHelper.ROOM_TYPE_TABLE_NAME + ".standardOccupancy",
				PropertyDBHelper.ROOM_TYPE_TABLE_NAME + ".standardOccupancy");
		mRoomTypeProjectionMap.put(PropertyDBHelper.ROOM_TYPE_TABLE_NAME + ".maxRollaways",
				PropertyDBHelper.ROOM_TYPE_TABLE_NAME + ".maxRollaways");
		mRoomTypeProjectionMap.put(PropertyDBHelper.ROOM_TYPE_TABLE_NAME + ".maxCribs",
				PropertyDBHelper.ROOM_TYPE_TABLE_NAME + ".maxCribs");
		mRoomTypeProjectionMap.put(PropertyDBHelper.ROOM_TYPE_TABLE_NAME + ".nonSmoking",
				PropertyDBHelper.ROOM_TYPE_TABLE_NAME + ".nonSmoking");
		mRoomTypeProjectionMap.put(PropertyDBHelper.ROOM_TYPE_TABLE_NAME + ".accessible",
				PropertyDBHelper.ROOM_TYPE_TABLE_NAME + ".accessible");
		mRoomTypeProjectionMap.put(PropertyDBHelper.ROOM_TYPE_TABLE_NAME + ".bedTypeCode",
				PropertyDBHelper.ROOM_TYPE_TABLE_NAME + ".bedTypeCode");
		mRoomTypeProjectionMap.put(PropertyDBHelper.ROOM_TYPE_TABLE_NAME + ".configuration",
				PropertyDBHelper.ROOM_TYPE_TABLE_NAME + ".configuration");
		mRoomTypeProjectionMap.put(PropertyDBHelper.ROOM_TYPE_TABLE_NAME + ".description",
				PropertyDBHelper.ROOM_TYPE_TABLE_NAME + ".description");
		mRoomTypeProjectionMap.put(PropertyDBHelper.ROOM_TYPE_TABLE_NAME + ".displayDesc",
				PropertyDBHelper.ROOM_TYPE_TABLE_NAME + ".displayDesc");
		mRoomTypeProjectionMap.put(PropertyDBHelper.ROOM_TYPE_TABLE_NAME + ".class",
				PropertyDBHelper.ROOM_TYPE_TABLE_NAME + ".class");
		
		// Room Class columns, aliased to avoid clashes with RoomType columns
		mRoomTypeProjectionMap.put(PropertyDBHelper.ROOM_CLASS_TABLE_NAME + ".roomId", 
				PropertyDBHelper.ROOM_CLASS_TABLE_NAME + ".roomId" +
				" as " + PropertyDBHelper.ROOM_CLASS_TABLE_NAME + "roomId");
		
		// Each alias joins table name and column with no dot, for example ROOM_CLASS_TABLE_NAME +
		// "FK_prop_hotelCode", so the cursor column is found under that joined name while the
		// projection still uses the dotted key.
		mRoomTypeProjectionMap.put(PropertyDBHelper.ROOM_CLASS_TABLE_NAME + ".FK_prop_hotelCode", 
				PropertyDBHelper.ROOM_CLASS_TABLE_NAME + ".FK_prop_hotelCode" +
				" as " + PropertyDBHelper.ROOM_CLASS_TABLE_NAME + "FK_prop_hotelCode");
		
		mRoomTypeProjectionMap.put(PropertyDBHelper.ROOM_CLASS_TABLE_NAME + ".name", 
				PropertyDBHelper.ROOM_CLASS_TABLE_NAME + ".name" +
				" as " + PropertyDBHelper.ROOM_CLASS_TABLE_NAME + "name");
		
		mRoomTypeProjectionMap.put(PropertyDBHelper.ROOM_CLASS_TABLE_NAME + ".roomSort", 
				PropertyDBHelper.ROOM_CLASS_TABLE_NAME + ".roomSort" +
				" as " + PropertyDBHelper.ROOM_CLASS_TABLE_NAME + "roomSort");
		
		mRoomTypeProjectionMap.put(PropertyDBHelper.ROOM_CLASS_TABLE_NAME + ".code", 
				PropertyDBHelper.ROOM_CLASS_TABLE_NAME + ".code" +
				" as " + PropertyDBHelper.ROOM_CLASS_TABLE_NAME + "code");
		
		mRoomTypeProjectionMap.put(PropertyDBHelper.ROOM_CLASS_TABLE_NAME + ".description", 
				PropertyDBHelper.ROOM_CLASS_TABLE_NAME + ".description" +
				" as " + PropertyDBHelper.ROOM_CLASS_TABLE_NAME + "description");
		
		mRoomTypeProjectionMap.put(PropertyDBHelper.ROOM_CLASS_TABLE_NAME + ".thumbnail", 
				PropertyDBHelper.ROOM_CLASS_TABLE_NAME + ".thumbnail" +
				" as " + PropertyDBHelper.ROOM_CLASS_TABLE_NAME + "thumbnail");
		
		// Deletion Flag
		mRoomTypeProjectionMap.put(PropertyDBHelper.ROOM_TYPE_TABLE_NAME + "." + PropertyDBHelper.DELETED_ROW_COLUMN, 
				PropertyDBHelper.ROOM_TYPE_TABLE_NAME + "." + PropertyDBHelper.DELETED_ROW_COLUMN +
				" as " + PropertyDBHelper.ROOM_TYPE_TABLE_NAME + PropertyDBHelper.DELETED_ROW_COLUMN);
		// Both deletion flags get table-prefixed aliases in the same way, so a reader can tell a
		// removed room type from a removed class even though this query filters neither.
		mRoomTypeProjectionMap.put(PropertyDBHelper.ROOM_CLASS_TABLE_NAME + "." + PropertyDBHelper.DELETED_ROW_COLUMN, 
				PropertyDBHelper.ROOM_CLASS_TABLE_NAME + "." + PropertyDBHelper.DELETED_ROW_COLUMN +
				" as " + PropertyDBHelper.ROOM_CLASS_TABLE_NAME + PropertyDBHelper.DELETED_ROW_COLUMN);
		
		// Room Class
		mRoomClassProjectionMap = new HashMap<String, String>();
		// Used for plain roomClass reads, where the single table needs no qualification and the
		// soft-delete filter applies.
		mRoomClassProjectionMap.put(BaseColumns._ID, BaseColumns._ID);
	
		mRoomClassProjectionMap.put("FK_prop_hotelCode", "FK_prop_hotelCode");
		mRoomClassProjectionMap.put("roomId", "roomId");
		mRoomClassProjectionMap.put("name", "name");
		mRoomClassProjectionMap.put("roomSort", "roomSort");
		mRoomClassProjectionMap.put("code", "code");
		mRoomClassProjectionMap.put("description", "description");
		mRoomClassProjectionMap.put("thumbnail", "thumbnail");
		mRoomClassProjectionMap.put(PropertyDBHelper.DELETED_ROW_COLUMN, PropertyDBHelper.DELETED_ROW_COLUMN);
		
		// Facility
		mFeatureProjectionMap = new HashMap<String, String>();
		// Served under the facility path: the FACILITY code reads FEATURE_TABLE_NAME through this
		// map.
		mFeatureProjectionMap.put(BaseColumns._ID, BaseColumns._ID);
		mFeatureProjectionMap.put("FK_prop_hotelCode", "FK_prop_hotelCode");		
		mFeatureProjectionMap.put("feature_id", "feature_id");
		mFeatureProjectionMap.put("xref_id", "xref_id");
		mFeatureProjectionMap.put("type", "type");
		mFeatureProjectionMap.put("style", "style");
		mFeatureProjectionMap.put("category", "category");
		mFeatureProjectionMap.put("classification", "classification");
		mFeatureProjectionMap.put("title", "title");
		mFeatureProjectionMap.put("shortDesc", "shortDesc");
		mFeatureProjectionMap.put("longDesc", "longDesc");
		mFeatureProjectionMap.put("distanceToHotel", "distanceToHotel");
		mFeatureProjectionMap.put("phone", "phone");
		mFeatureProjectionMap.put("email", "email");
		mFeatureProjectionMap.put("seasonAvailDesc", "seasonAvailDesc");
		mFeatureProjectionMap.put("feeDesc", "feeDesc");
		mFeatureProjectionMap.put("designedBy", "designedBy");
		mFeatureProjectionMap.put("hours", "hours");
		mFeatureProjectionMap.put("twentyFourHour", "twentyFourHour");
		mFeatureProjectionMap.put("thumbnail", "thumbnail");
		mFeatureProjectionMap.put(PropertyDBHelper.DELETED_ROW_COLUMN, PropertyDBHelper.DELETED_ROW_COLUMN);
		
		// Media
		mMediaProjectionMap = new HashMap<String, String>();
		mMediaProjectionMap.put(BaseColumns._ID, BaseColumns._ID);
		mMediaProjectionMap.put("FK_prop_hotelCode", "FK_prop_hotelCode");
		mMediaProjectionMap.put("FK_id", "FK_id");		
		mMediaProjectionMap.put("media_id", "media_id");		
		mMediaProjectionMap.put("ownerTable", "ownerTable");		
		mMediaProjectionMap.put("type", "type");		
		mMediaProjectionMap.put("format", "format");		
		mMediaProjectionMap.put("caption", "caption");		
		mMediaProjectionMap.put("url_l", "url_l");		
		mMediaProjectionMap.put("url_m", "url_m");		
		mMediaProjectionMap.put("url_ss", "url_ss");		
		mMediaProjectionMap.put("url_tn", "url_tn");		
		mMediaProjectionMap.put("url_sq", "url_sq");		
		mMediaProjectionMap.put("url_ub", "url_ub");		
		mMediaProjectionMap.put(PropertyDBHelper.DELETED_ROW_COLUMN, PropertyDBHelper.DELETED_ROW_COLUMN);
		
		// Social Media
		mSocialMediaProjectionMap = new HashMap<String, String>();
		mSocialMediaProjectionMap.put(BaseColumns._ID, BaseColumns._ID);
		mSocialMediaProjectionMap.put("FK_prop_hotelCode", "FK_prop_hotelCode");
		mSocialMediaProjectionMap.put("social_media_code", "social_media_code");
		mSocialMediaProjectionMap.put("name", "name");		
		mSocialMediaProjectionMap.put("url", "url");		
		mSocialMediaProjectionMap.put("sort", "sort");	
		mSocialMediaProjectionMap.put(PropertyDBHelper.DELETED_ROW_COLUMN, PropertyDBHelper.DELETED_ROW_COLUMN);
		
		// Transportation
		mTransportationProjectionMap = new HashMap<String, String>();
		// This map has no _id key, so a null projection on transportation returns no _id column.
		mTransportationProjectionMap.put("FK_prop_hotelCode", "FK_prop_hotelCode");		
		mTransportationProjectionMap.put("name", "name");		
		mTransportationProjectionMap.put("distance", "distance");		
		mTransportationProjectionMap.put("distanceUnit", "distanceUnit");		
		mTransportationProjectionMap.put("travel_time", "travel_time");		
		mTransportationProjectionMap.put("direction", "direction");		
		mTransportationProjectionMap.put("amount", "amount");		
		mTransportationProjectionMap.put("complementary", "complementary");		
		mTransportationProjectionMap.put("reservationReqInd", "reservationReqInd");		
		mTransportationProjectionMap.put("twentyFourHourInd", "twentyFourHourInd");		
		mTransportationProjectionMap.put("hours", "hours");		
		mTransportationProjectionMap.put("onSiteInd", "onSiteInd");		
		mTransportationProjectionMap.put("phone", "phone");		
		mTransportationProjectionMap.put("description", "description");		
		mTransportationProjectionMap.put("modeDescription", "modeDescription");		
		mTransportationProjectionMap.put("modeCategoryDesc", "modeCategoryDesc");		
		mTransportationProjectionMap.put("feeDescription", "feeDescription");		
		mTransportationProjectionMap.put("typeCode", "typeCode");		
		mTransportationProjectionMap.put("typeName", "typeName");		
		mTransportationProjectionMap.put("stationName", "stationName");		
		mTransportationProjectionMap.put("inOut", "inOut");		
		mTransportationProjectionMap.put("covered", "covered");		
		mTransportationProjectionMap.put("valet", "valet");		
		mTransportationProjectionMap.put("currencyCode", "currencyCode");		
		mTransportationProjectionMap.put(PropertyDBHelper.DELETED_ROW_COLUMN, PropertyDBHelper.DELETED_ROW_COLUMN);
		
		// Message
		mMessageProjectionMap = new HashMap<String, String>();
		// Message keys include start and end; they are passed to SQL as written, without quoting.
		mMessageProjectionMap.put(BaseColumns._ID, BaseColumns._ID);		
		mMessageProjectionMap.put("FK_prop_hotelCode", "FK_prop_hotelCode");		
		mMessageProjectionMap.put("brand", "brand");		
		mMessageProjectionMap.put("description", "description");		
		mMessageProjectionMap.put("displayFrom", "displayFrom");		
		mMessageProjectionMap.put("displayTo", "displayTo");		
		mMessageProjectionMap.put("end", "end");		
		mMessageProjectionMap.put("name", "name");		
		mMessageProjectionMap.put("start", "start");		
		mMessageProjectionMap.put("type", "type");	
		mMessageProjectionMap.put(PropertyDBHelper.DELETED_ROW_COLUMN, PropertyDBHelper.DELETED_ROW_COLUMN);
		
		// Recent Searches
		mRecentSearchMap = new HashMap<String, String>();
		// Only these four columns can be requested from the recent-search database.
		mRecentSearchMap.put(BaseColumns._ID, BaseColumns._ID);
		mRecentSearchMap.put("type", "type");
		mRecentSearchMap.put("display", "display");
		mRecentSearchMap.put("last_search", "last_search");
		
		// Lowest Price
		mLowestPriceProjectionMap = new HashMap<String, String>();
		// Has no deletion-flag key, matching the LOWEST_PRICE query, which adds no soft-delete
		// filter.
		mLowestPriceProjectionMap.put(BaseColumns._ID, BaseColumns._ID);
		mLowestPriceProjectionMap.put("FK_prop_hotelCode", "FK_prop_hotelCode");
		mLowestPriceProjectionMap.put("amountBeforeTax", "amountBeforeTax");
		mLowestPriceProjectionMap.put("currencyCode", "currencyCode");
		mLowestPriceProjectionMap.put("date", "date");
		mLowestPriceProjectionMap.put("ratePlanCode", "ratePlanCode");
		mLowestPriceProjectionMap.put("roomTypeCode", "roomTypeCode");
		mLowestPriceProjectionMap.put("ratePref", "ratePref");
		
		// Keyed by URI code; get returns null for codes absent here, and the two absent codes,
		// PROPERTY_ALL and RECENT_SEARCH, never reach a lookup because their branches name their
		// tables directly.
		mTableNameMap = new SparseArray<String>();
		mTableNameMap.put(AIRPORT, AirportDBHelper.AIRPORT_TABLE_NAME);
		mTableNameMap.put(AIRPORT_ID, AirportDBHelper.AIRPORT_TABLE_NAME);
		mTableNameMap.put(PROPERTY, PropertyDBHelper.PROPERTY_TABLE_NAME);
		mTableNameMap.put(PROPERTY_ID, PropertyDBHelper.PROPERTY_TABLE_NAME);
		mTableNameMap.put(POI, PropertyDBHelper.POI_TABLE_NAME);
		mTableNameMap.put(POI_ID, PropertyDBHelper.POI_TABLE_NAME);
		mTableNameMap.put(PROP_POI, PropertyDBHelper.PROP_POI_TABLE_NAME);
		mTableNameMap.put(PROP_POI_ID, PropertyDBHelper.PROP_POI_TABLE_NAME);
		mTableNameMap.put(LINKED_POI, PropertyDBHelper.PROP_POI_TABLE_NAME);
		mTableNameMap.put(DINING, PropertyDBHelper.DINING_TABLE_NAME);
		mTableNameMap.put(POLICY, PropertyDBHelper.POLICY_TABLE_NAME);
		mTableNameMap.put(ROOMTYPE, PropertyDBHelper.ROOM_TYPE_TABLE_NAME);
		mTableNameMap.put(FACILITY, PropertyDBHelper.FEATURE_TABLE_NAME);
		mTableNameMap.put(MEDIA, PropertyDBHelper.MEDIA_TABLE_NAME);
		mTableNameMap.put(SOCIAL_MEDIA, PropertyDBHelper.SOCIAL_MEDIA_TABLE_NAME);
		mTableNameMap.put(TRANSPORTATION, PropertyDBHelper.TRANSPORTATION_TABLE_NAME);
		mTableNameMap.put(MESSAGE, PropertyDBHelper.MESSAGE_TABLE_NAME);
		mTableNameMap.put(ROOMCLASS, PropertyDBHelper.ROOM_CLASS_TABLE_NAME);
		mTableNameMap.put(LOWEST_PRICE, PropertyDBHelper.LOWEST_PRICE_TABLE_NAME);
	}
}
