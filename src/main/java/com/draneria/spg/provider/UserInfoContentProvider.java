/*
 * Exposes a local SQLite database of member profile, transaction, reservation and membership rows
 * to other components through content URIs under one authority. Each request URI is first mapped
 * by a static UriMatcher to an integer code, and every CRUD method switches on that code to pick a
 * table and, for the item forms, an _id restriction taken from the second path segment. All
 * methods share the one database handle opened in onCreate, so onCreate must succeed before any
 * query, insert, update or delete can reach the database. Writes announce changes through the
 * ContentResolver, and query registers returned cursors for those notifications on the request
 * URI.
 */
package com.draneria.spg.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

/**
 * ContentProvider that serves four tables, each through a collection URI and an item URI with one
 * extra path segment.
 */
public class UserInfoContentProvider extends ContentProvider {
    
        private static final String TAG = UserInfoContentProvider.class.getSimpleName();
        /**
         * Names of URI query parameters that query reads to set DISTINCT, GROUP BY and LIMIT, e.g.
         * ?distinct=true&group=type&limit=20.
         */
        public static final String QUERY_PARAMETER_DISTINCT =
                        "distinct";
        public static final String QUERY_PARAMETER_GROUP =
                        "group";
        public static final String QUERY_PARAMETER_LIMIT = 
                        "limit";
        
        /**
         * The single handle used by every operation; it stays null when opening fails in onCreate.
         */
        private SQLiteDatabase userInfoDB;
     
        /**
         * Public collection URIs; insert appends the new row id to these to build the returned
         * item URI.
         */
        public final static Uri USER_CONTENT_URI = Uri
                        .parse("content://com.draneria.spg.provider.userinfo/user_info");
        public final static Uri TRANSACTION_CONTENT_URI = Uri
        .parse("content://com.draneria.spg.provider.userinfo/transaction");
        public final static Uri RESERVATION_CONTENT_URI = Uri
        .parse("content://com.draneria.spg.provider.userinfo/reservation");
        public final static Uri MEMBERSHIP_CONTENT_URI = Uri
        .parse("content://com.draneria.spg.provider.userinfo/membership");
        
        /**
         * Match codes returned by uriMatcher; odd codes name a whole table, even codes a single
         * row, and an unmatched URI yields UriMatcher.NO_MATCH, which lands in each switch's
         * default branch.
         */
        private static final int USER_INFO = 1;
        private static final int USER_INFO_ID = 2;
        private static final int TRANSACTION = 3;
        private static final int TRANSACTION_ID = 4;
        private static final int RESERVATION = 5;
        private static final int RESERVATION_ID = 6;        
        private static final int MEMBERSHIP = 7;
        private static final int MEMBERSHIP_ID = 8;
     
        /**
         * Starting with NO_MATCH means any URI not registered below matches as NO_MATCH instead of
         * raising an error.
         */
        private static final UriMatcher uriMatcher = new UriMatcher(
                        UriMatcher.NO_MATCH);
        static {
                // The * wildcard accepts any single path segment, not only digits, so item ids
                // reach the SQL as text and are escaped as string literals where they are used.
                uriMatcher.addURI("com.draneria.spg.provider.userinfo", "user_info",
                                USER_INFO);
                uriMatcher.addURI("com.draneria.spg.provider.userinfo", "user_info/*",
                                USER_INFO_ID);
                // The URI segment here is transaction, but query, insert, update and delete all
                // address the table named trans.
                uriMatcher.addURI("com.draneria.spg.provider.userinfo", "transaction",
                                TRANSACTION);
                uriMatcher.addURI("com.draneria.spg.provider.userinfo", "transaction/*",
                                TRANSACTION_ID);
                uriMatcher.addURI("com.draneria.spg.provider.userinfo", "reservation",
                                RESERVATION);
                uriMatcher.addURI("com.draneria.spg.provider.userinfo", "reservation/*",
                                RESERVATION_ID);
                uriMatcher.addURI("com.draneria.spg.provider.userinfo", "membership",
                                MEMBERSHIP);
                uriMatcher.addURI("com.draneria.spg.provider.userinfo", "membership/*",
                                MEMBERSHIP_ID);
        }
     
        /**
         * Column names of the user_info table as a public array; query does not fall back to it,
         * so a caller passing a null projection gets every column.
         */
        public static final String USER_DEFAULT_PROJECTION[] = new String[] {
                        "_id",
                        "mbrshpNum",
                        "userToken",
                        "userTokenExpiry",
                        "txnToken",
                        "resToken",
                        "lvl",
                        "memberLevelDetail",
                        "nextLvl",
                        "membershipExpirationDate",
                        "membershipSinceDate",
                        "kitPropId",
                        "points",
                        "remainingStays",
                        "ytdNights",
                        "ytdStays",
                        "lastupdatetime",
                        "firstName",
                        "lastName",
                        "email",
                        "telephone",
                        "address1",
                        "address2",
                        "city",
                        "country",
                        "state",
                        "postalCode",
                        "corpNumber",
                        "ambEmail",
                        "ambPhone",
                        "ambTollfree",
                        "ambId",
                        "ambFirst",
                        "ambLast",
                        "amexProgram",
                        "amexPhone",
                        "amexFlag",
                        "ccMonth",
                        "ccYear",
                        "ccNum",
                        "ccType"
			};
        /**
         * Column names for rows of the trans table served under the transaction URI.
         */
        public static final String TRANSACTION_DEFAULT_PROJECTION[] = new String[] {
                        "_id",
                        "mbrshpNum",
                        "postDate",
                        "desc",
                        "points",
                        "type",
                        "arrival",
                        "departure",
                        "propCode"
			};
        /**
         * Column names for reservation rows; checkInDateMillis is the column query sorts by when
         * no order is given.
         */
        public static final String RESERVATION_DEFAULT_PROJECTION[] = new String[] {
                        "_id",
                        "confNum",
                        "checkInDate",
                        "checkOutDate",
                        "checkInDateMillis",
                        "checkOutDateMillis",
                        "rooms",
                        "roomType",
                        "beddingType",
                        "roomFeatures",
                        "propID",
                        "hotelCity",
                        "hotelCityStateZip",
                        "hotelStreet",
                        "hotelZip",
                        "hotelCountry",
                        "hotelBrand",
                        "hotelName",
                        "hotelPhone",
                        "roomNumber",
                        "adults",
                        "children",
                        "smoking"
			};
     
        /**
         * Column names for membership rows, which query orders by _id by default.
         */
        public static final String MEMBERSHIP_DEFAULT_PROJECTION[] = new String[] {
                        "_id",
                        "level",
                        "program",
                        "number",
                        "transfer",
                        "rank"
        };
                        
        /**
         * Opens the database once when the provider is created and reports whether that worked, so
         * a false return means userInfoDB is null.
         */
        @Override
        public boolean onCreate() {
                Context context = getContext();
                // The helper gets the database file name user_info.db, a null cursor factory and
                // the number 22.
                UserInfoDBHelper dbHelper = new UserInfoDBHelper(context,
                                "user_info.db", null,
                                22);
         
                // getWritableDatabase can throw SQLiteException when the file cannot be opened or
                // created; the catch turns that into a false return instead of a crash.
                try {
                        userInfoDB = dbHelper.getWritableDatabase();
                } catch (SQLiteException e) {
                        userInfoDB = null;
                        Log.d(TAG, "Database Opening exception");
                }
                return (userInfoDB == null) ? false : true;
        }
     
        @Override
        public String getType(Uri uri) {
                switch (uriMatcher.match(uri)) {
     
                case USER_INFO:
                        return "vnd.android.cursor.dir/vnd.draneria.spg.user_info";
     
                case USER_INFO_ID:
                        return "vnd.android.cursor.item/vnd.draneria.spg.user_info";
                        
                case TRANSACTION:
                        return "vnd.android.cursor.dir/vnd.draneria.spg.transaction";
     
                case TRANSACTION_ID:
                        return "vnd.android.cursor.item/vnd.draneria.spg.transaction";                        
                        
                case RESERVATION:
                        return "vnd.android.cursor.dir/vnd.draneria.spg.reservation";
     
                case RESERVATION_ID:
                        return "vnd.android.cursor.item/vnd.draneria.spg.reservation";                        
                        
                case MEMBERSHIP:
                        return "vnd.android.cursor.dir/vnd.draneria.spg.membership";
     
                case MEMBERSHIP_ID:
                        return "vnd.android.cursor.item/vnd.draneria.spg.membership";                        
                        
                // Unlike query, which returns null, getType throws for an unregistered URI.
                default:
                        throw new IllegalArgumentException("Unsupported URI: " + uri);
                }
     
        }
     
        /**
         * Builds a SELECT from the URI and arguments; for .../user_info/5?limit=10&distinct=TRUE
         * it runs a DISTINCT select on user_info with WHERE _id='5' AND the caller's selection,
         * ordered by lastupdatetime ASC, limited to 10 rows.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sort) {
                
                 SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
                 
                 // Grouping and limit come only from URI query parameters; each is null when its
                 // parameter is absent, which leaves that clause out, and HAVING is always null.
                 String groupBy = uri.getQueryParameter(QUERY_PARAMETER_GROUP);
                 String having = null;
                 String limit = uri.getQueryParameter(QUERY_PARAMETER_LIMIT);
                 String distinct_string = uri.getQueryParameter(QUERY_PARAMETER_DISTINCT);
                 boolean distinct = false;
                 // Only the text true, in any letter case, turns DISTINCT on; values such as 1 or
                 // yes, an empty value or a missing parameter leave it false.
                 if (!TextUtils.isEmpty(distinct_string))
                 {
                	 distinct = distinct_string.equalsIgnoreCase("true");
                 }
     
                String orderBy;
                // orderBy is assigned in every table branch, so a matched URI always reaches the
                // query with an order; an empty or null sort argument is replaced by that table's
                // default column ascending.
                switch (uriMatcher.match(uri)) {
     
                // Each *_ID case restricts to one row and falls through to its table case.
                case USER_INFO_ID:
                        // appendWhere text is combined with the caller's selection by
                        // SQLiteQueryBuilder, so both the id and the selection must hold.
                        qb.appendWhere("_id" + "=");
                        // The second path segment is the id, e.g. segments [user_info, 5] give 5,
                        // added as the quoted literal '5' with any embedded quote doubled.
                        qb.appendWhereEscapeString(uri.getPathSegments().get(1));
     
                case USER_INFO:
                        qb.setTables("user_info");
                        if (TextUtils.isEmpty(sort)) {
                            orderBy = "lastupdatetime" + " ASC";
                        } else {
                                orderBy = sort;
                        }
                        break;
                        
		case TRANSACTION_ID:
			qb.appendWhere("_id" + "=");
			qb.appendWhereEscapeString(uri.getPathSegments().get(1));

		case TRANSACTION:
			// Table name trans, not transaction, matching the insert, update and delete branches.
			qb.setTables("trans");
			if (TextUtils.isEmpty(sort)) {
				orderBy = "postDate" + " ASC";
			} else {
				orderBy = sort;
			}
			break;
			
		case RESERVATION_ID:
			qb.appendWhere("_id" + "=");
			qb.appendWhereEscapeString(uri.getPathSegments().get(1));

		case RESERVATION:
			qb.setTables("reservation");
			if (TextUtils.isEmpty(sort)) {
				orderBy = "checkInDateMillis" + " ASC";
			} else {
				orderBy = sort;
			}
			break;
    	
	    case MEMBERSHIP_ID:
	            qb.appendWhere("_id" + "=");
	            qb.appendWhereEscapeString(uri.getPathSegments().get(1));
				
	    case MEMBERSHIP:
	            qb.setTables("membership");
	            if (TextUtils.isEmpty(sort)) {
	                orderBy = "_id" + " ASC";
	            } else {
	                    orderBy = sort;
	            }
	            break;
	
		// An unregistered URI yields a null cursor rather than an exception.
		default:
			return null;
     
                }
                // Applies the distinct flag parsed above before the builder turns the parts into
                // SQL.
                qb.setDistinct(distinct);
                // The selectionArgs bind only the ? placeholders in the caller's selection; the id
                // added through appendWhereEscapeString is already an inline literal.
                Cursor c = qb.query(userInfoDB, projection, selection, selectionArgs,
                                groupBy, having, orderBy, limit);
                // Registers the cursor for change notifications on the exact request URI, so a
                // later notifyChange from insert, update or delete for that URI tells observers
                // holding this cursor to refresh.
                c.setNotificationUri(getContext().getContentResolver(), uri);
                return c;
        }
     
        /**
         * Inserts one row into the table for a collection URI and returns its item URI; item URIs
         * fall to the default branch and are rejected.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
                long rowID;
                Uri _uri = null;
                // Null values become an empty set so the insert can still run; the nullhack
                // argument below is the column SQLiteDatabase sets to NULL when the set is empty.
                if (values == null) {
                        values = new ContentValues(); 
                }
                
                switch (uriMatcher.match(uri)) {
                case USER_INFO:
                        // SQLiteDatabase.insert returns the new row id, or -1 when the insert
                        // fails.
                        rowID = userInfoDB.insert(
                                        "user_info", 
                                        "nullhack",
                                        values);
                       
                         if (rowID > 0) {
                                 _uri = ContentUris.withAppendedId(USER_CONTENT_URI, rowID);
                                 getContext().getContentResolver().notifyChange(_uri, null);
                         }
                         else {
                        	 // A failed insert surfaces as android.database.SQLException to the
                        	 // caller instead of a null URI.
                        	 throw new SQLException("Failed to insert row into " + uri);
                         }
                         break;
                         
		    // Same insert path as user_info, writing to the trans table and returning an item URI
		    // under the transaction URI.
		    case TRANSACTION:
			    rowID = userInfoDB.insert(
			            "trans", 
			            "nullhack",
			            values);
			    
			    if (rowID > 0) {
				    _uri = ContentUris.withAppendedId(TRANSACTION_CONTENT_URI, rowID);
		            getContext().getContentResolver().notifyChange(_uri, null);
		        }
		        else {
		               throw new SQLException("Failed to insert row into " + uri);
		        }
		        break;	            
		        
		    case RESERVATION:
			    rowID = userInfoDB.insert(
			            "reservation", 
			            "nullhack",
			            values);
			    
			    if (rowID > 0) {
				    _uri = ContentUris.withAppendedId(RESERVATION_CONTENT_URI, rowID);
		            getContext().getContentResolver().notifyChange(_uri, null);
		        }
		        else {
		               throw new SQLException("Failed to insert row into " + uri);
		        }
		        break;	   
		
		    case MEMBERSHIP:
		            rowID = userInfoDB.insert(
		                            "membership", 
		                            "nullhack",
		                            values);
		           
		             if (rowID > 0) {
		                     _uri = ContentUris.withAppendedId(MEMBERSHIP_CONTENT_URI, rowID);
		                     getContext().getContentResolver().notifyChange(_uri, null);
		             }
		             else {
		            	 throw new SQLException("Failed to insert row into " + uri);
		             }
		             break;	            
                         
                // Item URIs and unknown URIs both end here, since only the four collection codes
                // have insert branches.
                default:
                         throw new SQLException("Failed to insert row into " + uri
                                        + " because the Uri is unknown");
                }
                
                // Reached only after a successful insert, so the returned URI is never null.
                return _uri;
        }
     
        /**
         * Deletes matching rows and returns how many were removed; item URIs add an _id condition
         * to the caller's selection.
         */
        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
     
                int count;
     
                switch (uriMatcher.match(uri)) {
                case USER_INFO:
                        count = userInfoDB.delete(
                        		"user_info", selection,
                                        selectionArgs);
                        break;
     
                case USER_INFO_ID:
                        // For .../trans/7 with selection type=? the where clause becomes _id='7'
                        // AND (type=?), and selectionArgs fill only the placeholders from the
                        // selection.
                        String id = uri.getPathSegments().get(1);
                        // The parentheses keep an OR inside the caller's selection from escaping
                        // the _id restriction; with an empty selection the clause is just the id
                        // test.
                        count = userInfoDB.delete(
                        		"user_info",
                                "_id" + "="
                                                + DatabaseUtils.sqlEscapeString(id)
                                                + (!TextUtils.isEmpty(selection) ? " AND ("
                                                                + selection + ')'
                                                                : ""), selectionArgs);
                        break;
                        
		// Collection deletes pass the caller's selection straight through; per
		// SQLiteDatabase.delete a null selection removes every row in the table.
		case TRANSACTION:
			count = userInfoDB.delete(
					"trans", selection,
					selectionArgs);
			break;

		case TRANSACTION_ID:
			String id_trans = uri.getPathSegments().get(1);
			count = userInfoDB.delete(
					"trans",
					"_id" + "="
							+ DatabaseUtils.sqlEscapeString(id_trans)
							+ (!TextUtils.isEmpty(selection) ? " AND ("
									+ selection + ')'
									: ""), selectionArgs);
			break;
			
		case RESERVATION:
			count = userInfoDB.delete(
					"reservation", selection,
					selectionArgs);
			break;

		case RESERVATION_ID:
			String id_reserve = uri.getPathSegments().get(1);
			count = userInfoDB.delete(
					"reservation",
					"_id" + "="
							+ DatabaseUtils.sqlEscapeString(id_reserve)
							+ (!TextUtils.isEmpty(selection) ? " AND ("
									+ selection + ')'
									: ""), selectionArgs);
			break;
			
	    case MEMBERSHIP:
	            count = userInfoDB.delete(
	            		"membership", selection,
	                            selectionArgs);
	            break;
	
	    case MEMBERSHIP_ID:
	            String id_membership = uri.getPathSegments().get(1);
	            count = userInfoDB.delete(
	            		"membership",
	            		"_id" + "="
	                                            + DatabaseUtils.sqlEscapeString(id_membership)
	                                            + (!TextUtils.isEmpty(selection) ? " AND ("
	                                                            + selection + ')'
	                                                            : ""), selectionArgs);
	            break;
                
		// Unknown URIs throw here, before the notification below, so no change is announced for
		// them.
		default:
			throw new IllegalArgumentException("Unsupported URI: " + uri);
                }
     
                // Observers of the request URI are notified after every matched delete, including
                // one that removed zero rows.
                getContext().getContentResolver().notifyChange(uri, null);
                return count;
     
        }
     
        /**
         * Updates matching rows with the given values and returns the row count, notifying
         * observers of the request URI unless the branch turned notification off.
         */
        @Override
        public int update(Uri uri, ContentValues values, String selection,
                        String[] selectionArgs) {
                int count = 0;
                // Starts true; only the reservation collection branch can set it to false.
                boolean bNotify = true;

                switch (uriMatcher.match(uri)) {
                case USER_INFO:
                        count = userInfoDB.update(
                        		"user_info", values, selection,
                                        selectionArgs);
                        break;
     
                case USER_INFO_ID:
                        String profile_id = uri.getPathSegments().get(1);
                        count = userInfoDB.update(
                        		"user_info",
                                        values,
                                        "_id"
                                                        + "="
                                                        + DatabaseUtils.sqlEscapeString(profile_id)
                                                        + (!TextUtils.isEmpty(selection) ? " AND ("
                                                                        + selection + ')'
                                                                        : ""), selectionArgs);
                        break;
                        
		case TRANSACTION:
			count = userInfoDB.update(
					"trans", values, selection,
					selectionArgs);
			break;

		case TRANSACTION_ID:
			String trans_id = uri.getPathSegments().get(1);
			count = userInfoDB.update(
					"trans",
					values,
					"_id"
									+ "="
									+ DatabaseUtils.sqlEscapeString(trans_id)
									+ (!TextUtils.isEmpty(selection) ? " AND ("
													+ selection + ')'
													: ""), selectionArgs);
			break;
			
		case RESERVATION:
			// Room number updates are applied without notifying observers.
			if(values.containsKey("roomNumber"))
			{
				bNotify = false;
			}
			// The update itself runs either way; the roomNumber check changes only whether
			// observers hear about it.
			count = userInfoDB.update(
					"reservation", values, selection,
					selectionArgs);
			break;

		// The reservation item branch does not look at roomNumber, so updates by id always notify.
		case RESERVATION_ID:
			String reserve_id = uri.getPathSegments().get(1);
			count = userInfoDB.update(
					"reservation",
					values,
					"_id"
									+ "="
									+ DatabaseUtils.sqlEscapeString(reserve_id)
									+ (!TextUtils.isEmpty(selection) ? " AND ("
													+ selection + ')'
													: ""), selectionArgs);
			break;
			
	    case MEMBERSHIP:
	            count = userInfoDB.update("membership", values, selection,
	                            selectionArgs);
	            
	            break;

	    case MEMBERSHIP_ID:
	            String membership_id = uri.getPathSegments().get(1);
	            count = userInfoDB.update(
	            		"membership",
	                            values,
	                            "_id"
	                                            + "="
	                                            + DatabaseUtils.sqlEscapeString(membership_id)
	                                            + (!TextUtils.isEmpty(selection) ? " AND ("
	                                                            + selection + ')'
	                                                            : ""), selectionArgs);
	            
	            break;
                
		// Unknown URIs throw before the notification step, so nothing is announced for them.
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);

                }
                // When on, the change is announced on the request URI even if no row was changed.
                if(bNotify)
                      getContext().getContentResolver().notifyChange(uri, null);
                return count;
     
        }
     
}
