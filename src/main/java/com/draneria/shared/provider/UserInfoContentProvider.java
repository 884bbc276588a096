/*
 * Serves the user_info, trans, reservation, membership, phone, sms, email, email_preference,
 * credit_card and stay_preference tables as a ContentProvider over the database that
 * SharedProviderContract supplies. setAuthority must run before any call, because it alone builds
 * the static matcher that every method uses to turn a URI into a table code. Collection URIs act
 * on the whole table, while item URIs add a key test taken from the URI's second path segment.
 * Queries go through SQLiteQueryBuilder, which joins property data into transactions and
 * reservations and filters reservations on confirmation number and active flag. Insert, update and
 * delete write straight to the table and then notify observers of the change.
 */
package com.draneria.shared.provider;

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
import android.text.TextUtils;

import com.draneria.shared.provider.SharedProviderContract.ContractTables.EmailPreferenceTable.EmailPreferenceColumns;
import com.draneria.shared.provider.SharedProviderContract.ContractTables.ReservationTable.ReservationColumns;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserInfoContentProvider extends ContentProvider {
	private final static Logger log = LoggerFactory.getLogger(UserInfoContentProvider.class);

	/**
	 * Match codes returned by uriMatcher: each table has a collection code and an item code for a
	 * single-row URI.
	 */
	private static final int USERINFO = 1;
	private static final int USERINFO_ID = 2;

	private static final int TRANSACTIONS = 3;
	private static final int TRANSACTIONS_ID = 4;

	private static final int RESERVATIONS = 5;
	private static final int RESERVATIONS_ID = 6;

	private static final int MEMBERSHIP = 7;
	private static final int MEMBERSHIP_ID = 8;

	/**
	 * The switch statements only need the codes to be distinct, so it does not matter that
	 * STAY_PREFERENCE_ID is lower than STAY_PREFERENCE.
	 */
	private static final int STAY_PREFERENCE = 21;
	private static final int STAY_PREFERENCE_ID = 20;

	private static final int PHONE = 9;
	private static final int PHONE_ID = 10;

	private static final int SMS = 11;
	private static final int SMS_ID = 12;

	private static final int EMAIL = 13;
	private static final int EMAIL_ID= 14;

	private static final int EMAIL_PREFERENCE = 15;
	private static final int EMAIL_PREFERENCE_ID = 16;

	private static final int RESERVATIONS_IN_HOUSE_DEPARTED = 17;

	private static final int CREDIT_CARDS = 18;
	private static final int CREDIT_CARDS_ID = 19;

	/**
	 * Each stay with its hotel's columns, which ReservationTable.DEFAULT_PROJECTION names. Where both
	 * tables have a column (_id, hotelName, ...), the stay's keeps the name (SQLite renames the
	 * property's copy).
	 */
	private static final String RESERVATION_WITH_PROPERTY = "(SELECT reservation.*, property.* FROM reservation"
			+ " LEFT JOIN property ON property." + DraneriaDBHelper.PropertyDB.Property.Columns.CODE
			+ " = reservation." + DraneriaDBHelper.UserInfoDB.ReservationTable.Columns.PROPERTY_CODE + ")";

	/**
	 * Set in onCreate and used by every read and write to open the database.
	 */
	private SharedProviderContract dbHelper;

	/**
	 * Static and shared by all instances, and built only in setAuthority, so it stays null until
	 * that method runs.
	 */
	private static UriMatcher uriMatcher;

    /**
     * Public and writable, but assigning it directly does not rebuild uriMatcher; only
     * setAuthority does that.
     */
    public static String authority;

    public static void setAuthority(String authority){
        UserInfoContentProvider.authority = authority;

        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(UserInfoContentProvider.authority, "user_info", USERINFO);
        uriMatcher.addURI(UserInfoContentProvider.authority, "user_info/*", USERINFO_ID);
        uriMatcher.addURI(UserInfoContentProvider.authority, "transaction", TRANSACTIONS);
        uriMatcher.addURI(UserInfoContentProvider.authority, "transaction/*", TRANSACTIONS_ID);
        uriMatcher.addURI(UserInfoContentProvider.authority, "reservation", RESERVATIONS);
        uriMatcher.addURI(UserInfoContentProvider.authority, "reservation/*", RESERVATIONS_ID);
        uriMatcher.addURI(UserInfoContentProvider.authority, "membership", MEMBERSHIP);
        uriMatcher.addURI(UserInfoContentProvider.authority, "membership/*", MEMBERSHIP_ID);
		uriMatcher.addURI(UserInfoContentProvider.authority, "phone", PHONE);
		uriMatcher.addURI(UserInfoContentProvider.authority, "phone/*", PHONE_ID);
        uriMatcher.addURI(UserInfoContentProvider.authority, "sms", SMS);
        uriMatcher.addURI(UserInfoContentProvider.authority, "sms/*", SMS_ID);
		uriMatcher.addURI(UserInfoContentProvider.authority, "email", EMAIL);
		uriMatcher.addURI(UserInfoContentProvider.authority, "email/*", EMAIL_ID);
		uriMatcher.addURI(UserInfoContentProvider.authority, "email_preference", EMAIL_PREFERENCE);
		uriMatcher.addURI(UserInfoContentProvider.authority, "email_preference/*", EMAIL_PREFERENCE_ID);
		uriMatcher.addURI(UserInfoContentProvider.authority, "credit_card/", CREDIT_CARDS);
		uriMatcher.addURI(UserInfoContentProvider.authority, "credit_card/*", CREDIT_CARDS_ID);
        uriMatcher.addURI(UserInfoContentProvider.authority, "stay_preference", STAY_PREFERENCE);
        uriMatcher.addURI(UserInfoContentProvider.authority, "stay_preference/*", STAY_PREFERENCE_ID);
    }

	//ignore all the reservations with the prefix "!"
	private String appendConfNumFilter(String selection) {
		//ignore all the reservations with the prefix "!"
		String conf = ReservationColumns.CONF_NUM;
		// The IS NULL branch keeps reservations with no confirmation number, because NOT LIKE on a
		// NULL value is not true and would drop them. A caller's selection stays in front, and it
		// and the OR pair are each parenthesised so neither can escape that AND.
		return  TextUtils.isEmpty(selection) ?
				"(" + conf + " IS NULL OR " + conf + " NOT LIKE '!%')" :
				"(" + selection + ") AND (" + conf + " IS NULL OR " + conf + " NOT LIKE '!%')";
	}

	/**
	 * Keeps only rows whose column named by SharedProviderContract.ACTIVE is not 1; e.g. "x=?"
	 * becomes "(x=?) AND <active> <> 1". A row whose active value is NULL also drops out, because
	 * NULL <> 1 is not true in SQL.
	 */
	private String appendActiveFilter(String selection) {
		return TextUtils.isEmpty(selection) ?
				SharedProviderContract.ACTIVE + " <> 1" :
				"(" + selection + ") AND " + SharedProviderContract.ACTIVE + " <> 1";
	}

	/**
	 * Puts the URI's key first, because each built clause places its "=?" key test in front of the
	 * caller's selection; e.g. "7" with {"home"} gives {"7","home"}. A null or empty array gives a
	 * one-element array, and the caller's array is copied, never changed.
	 */
	private static String[] prependSelectionArg(String arg, String[] selectionArgs) {
		if (selectionArgs == null || selectionArgs.length == 0) {
			return new String[] { arg };
		}
		String[] args = new String[selectionArgs.length + 1];
		args[0] = arg;
		System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
		return args;
	}

	/**
	 * Maps the URI to a table and, for item URIs, narrows the caller's selection to one key before
	 * deleting. Returns the number of rows removed, or 0 when no writable database could be
	 * opened.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = null;

		String table = null;
		int match = uriMatcher.match(uri);

		switch (match) {
			case USERINFO:
				table = "user_info";
				break;
			case USERINFO_ID:
				table = "user_info";
				// Example: phone/5 with selection "type=?" and args {"home"} deletes from phone
				// WHERE _id=? AND (type=?) with {"5","home"}. Parenthesising the caller's
				// selection keeps an OR inside it from escaping the key test.
				selection = "_id=?"
							+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : "");
				selectionArgs = prependSelectionArg(uri.getPathSegments().get(1), selectionArgs);
				break;
			case TRANSACTIONS:
				table = "trans";
				break;
			case TRANSACTIONS_ID:
				table = "trans";
				selection = "_id=?"
							+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : "");
				selectionArgs = prependSelectionArg(uri.getPathSegments().get(1), selectionArgs);
				break;
			case RESERVATIONS:
				table = "reservation";
				break;
			case RESERVATIONS_ID:
				table = "reservation";
				selection = "_id=?"
							+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : "");
				selectionArgs = prependSelectionArg(uri.getPathSegments().get(1), selectionArgs);
				break;
			case MEMBERSHIP:
				table = "membership";
				break;
			case MEMBERSHIP_ID:
				table = "membership";
				selection = "_id=?"
							+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : "");
				selectionArgs = prependSelectionArg(uri.getPathSegments().get(1), selectionArgs);
				break;
			case PHONE:
				table = "phone";
				break;
			case PHONE_ID:
				table = "phone";
				selection = "_id=?"
							+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : "");
				selectionArgs = prependSelectionArg(uri.getPathSegments().get(1), selectionArgs);
				break;
			case EMAIL:
				table = "email";
				break;
			case EMAIL_ID:
				table = "email";
				selection = "_id=?"
							+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : "");
				selectionArgs = prependSelectionArg(uri.getPathSegments().get(1), selectionArgs);
				break;
			case EMAIL_PREFERENCE:
				table = "email_preference";
				break;
			case EMAIL_PREFERENCE_ID:
				table = "email_preference";
				// The email_preference item segment is matched against EMAIL_ID, not _id, so one
				// URI removes every preference row of that email.
				selection =	EmailPreferenceColumns.EMAIL_ID + "=?"
							+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : "");
				selectionArgs = prependSelectionArg(uri.getPathSegments().get(1), selectionArgs);
				break;
			case SMS:
				table = "sms";
				break;
			case SMS_ID:
				table = "sms";
				// Likewise, sms item URIs key on PHONE_ID, removing all sms rows for that phone.
				selection =	SharedProviderContract.ContractTables.SmsPermissionTable.SmsPermissionColumns.PHONE_ID + "=?"
							+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : "");
				selectionArgs = prependSelectionArg(uri.getPathSegments().get(1), selectionArgs);
				break;
			case CREDIT_CARDS:
				table = "credit_card";
				break;
			case CREDIT_CARDS_ID:
				table = "credit_card";
				selection =	"_id=?"
							+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : "");
				selectionArgs = prependSelectionArg(uri.getPathSegments().get(1), selectionArgs);
				break;
			case STAY_PREFERENCE_ID:
				table = "stay_preference";
				selection =	"_id=?"
							+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : "");
				selectionArgs = prependSelectionArg(uri.getPathSegments().get(1), selectionArgs);
				break;
			case STAY_PREFERENCE:
				table = "stay_preference";
				break;
			default:
				throw new IllegalArgumentException("Unsupported URI: " + uri);
		}

		// An open failure is only printed; db stays null, so nothing is deleted or notified and 0
		// is returned.
		try {
			db = dbHelper.getWritableDatabase();
		} catch (SQLiteException e) {
			e.printStackTrace();
		}

		int count = 0;
		if (db != null) {
			count = db.delete(table, selection, selectionArgs);
			// getContext is null before the provider is attached, so notification is skipped then.
			Context ctx = getContext();
			if (ctx != null) {
				ctx.getContentResolver().notifyChange(uri, null);
			}
		}
		return count;
	}

	/**
	 * Collection codes map to a dir MIME type and item codes to an item type; an unmatched URI
	 * throws rather than returning null.
	 */
	@Override
	public String getType(Uri uri) {
		String type = null;
		switch (uriMatcher.match(uri)) {
			case USERINFO:
				type = "vnd.android.cursor.dir/vnd.draneria.shared.user_info";
				break;
			case USERINFO_ID:
				type = "vnd.android.cursor.item/vnd.draneria.shared.user_info";
				break;
			case TRANSACTIONS:
				type = "vnd.android.cursor.dir/vnd.draneria.shared.transaction";
				break;
			case TRANSACTIONS_ID:
				type = "vnd.android.cursor.item/vnd.draneria.shared.transaction";
				break;
			case RESERVATIONS:
				type = "vnd.android.cursor.dir/vnd.draneria.shared.reservation";
				break;
			case RESERVATIONS_ID:
				type = "vnd.android.cursor.item/vnd.draneria.shared.reservation";
				break;
			case MEMBERSHIP:
				type = "vnd.android.cursor.dir/vnd.draneria.shared.membership";
				break;
			case MEMBERSHIP_ID:
				type = "vnd.android.cursor.item/vnd.draneria.shared.membership";
				break;
			case PHONE:
				type = "vnd.android.cursor.dir/vnd.draneria.shared.phone";
				break;
			case PHONE_ID:
				type = "vnd.android.cursor.item/vnd.draneria.shared.phone";
				break;
			case EMAIL:
				type = "vnd.android.cursor.dir/vnd.draneria.shared.email";
				break;
			case EMAIL_ID:
				type = "vnd.android.cursor.item/vnd.draneria.shared.email";
				break;
			case EMAIL_PREFERENCE:
				type = "vnd.android.cursor.dir/vnd.draneria.shared.email_preference";
				break;
			case EMAIL_PREFERENCE_ID:
				type = "vnd.android.cursor.item/vnd.draneria.shared.email_preference";
				break;
			case SMS:
				type = "vnd.android.cursor.dir/vnd.draneria.shared.sms";
				break;
			case SMS_ID:
				type = "vnd.android.cursor.item/vnd.draneria.shared.sms";
				break;
			case CREDIT_CARDS:
				type = "vnd.android.cursor.dir/vnd.draneria.shared.credit_card";
				break;
			case CREDIT_CARDS_ID:
				type = "vnd.android.cursor.item/vnd.draneria.shared.credit_card";
				break;

			case STAY_PREFERENCE_ID:
				type = "vnd.android.cursor.item/vnd.draneria.shared.stay_preference";
				break;

			case STAY_PREFERENCE:
				type = "vnd.android.cursor.dir/vnd.draneria.shared.stay_preference";
				break;
			default:
				throw new IllegalArgumentException("Unsupported URI: " + uri);
		}
		return type;
	}

	/**
	 * Accepts only collection URIs; item URIs and unmatched ones reach the SQLException in the
	 * default case. The new row id is appended to the table's content URI from
	 * SharedProviderContract, not to the URI passed in, and that row URI is both notified and
	 * returned.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db = null;
		String table = null;
		Uri contentUri = null;

		// If we were passed a null ContentValues, create an empty one
		if (values == null) {
			values = new ContentValues();
		}

		int match = uriMatcher.match(uri);
		switch (match) {
			case USERINFO:
				table = "user_info";
				contentUri = SharedProviderContract.ContractTables.UserTable.CONTENT_USERINFO_URI;
				break;
			case TRANSACTIONS:
				table = "trans";
				contentUri = SharedProviderContract.ContractTables.TransactionTable.CONTENT_TRANSACTIONS_URI;
				break;
			case RESERVATIONS:
				table = "reservation";
				contentUri = SharedProviderContract.ContractTables.ReservationTable.CONTENT_RESERVATIONS_URI;
				break;
			case MEMBERSHIP:
				table = "membership";
				contentUri = SharedProviderContract.ContractTables.MembershipTable.CONTENT_MEMBERSHIP_URI;
				break;
			case PHONE:
				table = "phone";
				contentUri = SharedProviderContract.ContractTables.PhoneTable.CONTENT_PHONE_NUMBERS_URI;
				break;
			case EMAIL:
				table = "email";
				contentUri = SharedProviderContract.ContractTables.EmailTable.CONTENT_EMAIL_ADDRESS_URI;
				break;
			case EMAIL_PREFERENCE:
				table = "email_preference";
				contentUri = SharedProviderContract.ContractTables.EmailPreferenceTable.CONTENT_EMAIL_PREFERENCE_URI;
				break;
			case SMS:
				table = "sms";
				contentUri = SharedProviderContract.ContractTables.SmsPermissionTable.CONTENT_SMS_PERMISSION_OPT_IN_URI;
				break;
			case CREDIT_CARDS:
				table = "credit_card";
				contentUri = SharedProviderContract.ContractTables.CreditCardTable.CONTENT_CREDIT_CARD_URI;
				break;
			case STAY_PREFERENCE:
				table = "stay_preference";
				contentUri = SharedProviderContract.ContractTables.StayPreferenceTable.CONTENT_PREFERENCE_INFO_URI;
				break;
			default:
				throw new SQLException("Failed to insert row into " + uri + " because the Uri is unknown");
		}

		try {
			db = dbHelper.getWritableDatabase();
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		if (db != null) {
			// "nullhack" is passed as the nullColumnHack: SQL forbids an insert that names no
			// columns, so with empty values Android inserts NULL into that named column instead.
			long rowID = db.insert(table, "nullhack", values);
			// SQLiteDatabase.insert returns -1 on failure, so any non-positive id falls through to
			// the throw below, as does a database that failed to open.
			if (rowID > 0) {
				Uri _uri = ContentUris.withAppendedId(contentUri, rowID);
				Context ctx = getContext();
				if (ctx != null) {
					ctx.getContentResolver().notifyChange(_uri, null);
				}
				return _uri;
			}
		}

		throw new SQLException("Failed to insert row into " + uri);
	}

	/**
	 * Takes the helper from SharedProviderContract.getInstance. Returning false when it is null
	 * reports that the provider failed to start.
	 */
	@Override
	public boolean onCreate() {
		dbHelper = SharedProviderContract.getInstance(getContext());
		return (dbHelper == null) ? false : true;
	}

	/**
	 * Item URIs add their key test through appendWhere, which SQLiteQueryBuilder ANDs in front of
	 * the caller's selection, matching the argument order prependSelectionArg builds. An unmatched
	 * URI returns null instead of throwing.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor c = null;
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

		// The group and limit query parameters pass straight into GROUP BY and LIMIT; when either
		// is absent it is null and that clause is left out.
		String groupBy = uri.getQueryParameter("group");
		String limit = uri.getQueryParameter("limit");

		// logic to handle distinct parameter/handle null
		String distinctQueryParamter = uri.getQueryParameter("distinct");
		boolean isDistinctSet = false;
		// Only "true", in any letter case, turns on SELECT DISTINCT; a missing or other value
		// leaves it off.
		if (!TextUtils.isEmpty(distinctQueryParamter))
			isDistinctSet = (distinctQueryParamter.equalsIgnoreCase("true")) ? true : false;

		SQLiteDatabase db = null;
		// Each item case deliberately falls through into its collection case, so both share the
		// table and the default sort, and the item case only adds its key.
		switch (uriMatcher.match(uri)) {
			case USERINFO_ID:
				qb.appendWhere("_id=?");
				selectionArgs = prependSelectionArg(uri.getPathSegments().get(1), selectionArgs);
			case USERINFO:
				qb.setTables("user_info");
				if (TextUtils.isEmpty(sortOrder)) {
					sortOrder = SharedProviderContract.ContractTables.UserTable.UserColumn.LAST_UPDATE_TIME + " ASC";
				}
				break;
			case TRANSACTIONS_ID:
				// _id is qualified here because the joined property table also has an _id column,
				// so a bare _id would be ambiguous.
				qb.appendWhere("trans._id=?");
				selectionArgs = prependSelectionArg(uri.getPathSegments().get(1), selectionArgs);
			case TRANSACTIONS:
				// The LEFT JOIN keeps transactions that have no matching property, with their
				// property columns NULL.
				qb.setTables("trans LEFT JOIN property ON " + SharedProviderContract.Tables.PropertyTable.PropertyColumns.CODE + " = " + SharedProviderContract.ContractTables.TransactionTable.TransactionColumns.PROPERTY);
				if (TextUtils.isEmpty(sortOrder)) {
					sortOrder = SharedProviderContract.ContractTables.TransactionTable.TransactionColumns.POST + " ASC";
				}
				break;
			case RESERVATIONS_ID:
				// A bare _id is enough here, since the subquery keeps the stay's _id under that
				// name.
				qb.appendWhere("_id=?");
				selectionArgs = prependSelectionArg(uri.getPathSegments().get(1), selectionArgs);
			case RESERVATIONS:
				// RESERVATIONS also falls through into the next case, so collection and item
				// reservation queries get both the '!' filter and the active filter, while
				// RESERVATIONS_IN_HOUSE_DEPARTED gets only the active one. With a null selection
				// the result is "((conf IS NULL OR conf NOT LIKE '!%')) AND <active> <> 1".
				selection = appendConfNumFilter(selection);
			case RESERVATIONS_IN_HOUSE_DEPARTED:
				qb.setTables(RESERVATION_WITH_PROPERTY);
				if (TextUtils.isEmpty(sortOrder)) {
					sortOrder = ReservationColumns.CHECK_IN_MILLIS + " ASC";
				}
				selection = appendActiveFilter(selection);
				break;
			case MEMBERSHIP_ID:
				qb.appendWhere("_id=?");
				selectionArgs = prependSelectionArg(uri.getPathSegments().get(1), selectionArgs);
			case MEMBERSHIP:
				qb.setTables("membership");
				if (TextUtils.isEmpty(sortOrder)) {
					sortOrder = "_id ASC";
				}
				break;
			case PHONE_ID:
				qb.appendWhere("_id=?");
				selectionArgs = prependSelectionArg(uri.getPathSegments().get(1), selectionArgs);
			case PHONE:
				qb.setTables("phone");
				if (TextUtils.isEmpty(sortOrder)) {
					sortOrder = "_id ASC";
				}
				break;
			case EMAIL_ID:
				qb.appendWhere("_id=?");
				selectionArgs = prependSelectionArg(uri.getPathSegments().get(1), selectionArgs);
			case EMAIL:
				qb.setTables("email");
				if (TextUtils.isEmpty(sortOrder)) {
					sortOrder = "_id ASC";
				}
				break;
			case EMAIL_PREFERENCE_ID:
				// email_preference and sms item URIs key on EMAIL_ID and PHONE_ID, as they do in
				// delete and update.
				qb.appendWhere(EmailPreferenceColumns.EMAIL_ID + "=?");
				selectionArgs = prependSelectionArg(uri.getPathSegments().get(1), selectionArgs);
			case EMAIL_PREFERENCE:
				qb.setTables("email_preference");
				if (TextUtils.isEmpty(sortOrder)) {
					sortOrder = EmailPreferenceColumns.EMAIL_ID + " ASC";
				}
				break;
			case SMS_ID:
				qb.appendWhere(SharedProviderContract.ContractTables.SmsPermissionTable.SmsPermissionColumns.PHONE_ID + "=?");
				selectionArgs = prependSelectionArg(uri.getPathSegments().get(1), selectionArgs);
			case SMS:
				qb.setTables("sms");
				if (TextUtils.isEmpty(sortOrder)) {
					sortOrder = SharedProviderContract.ContractTables.SmsPermissionTable.SmsPermissionColumns.PHONE_ID + " ASC";
				}
				break;
			case CREDIT_CARDS_ID:
				qb.appendWhere("_id=?");
				selectionArgs = prependSelectionArg(uri.getPathSegments().get(1), selectionArgs);
			case CREDIT_CARDS:
				qb.setTables("credit_card");
				if (TextUtils.isEmpty(sortOrder)) {
					sortOrder = "_id ASC";
				}
				break;
			case STAY_PREFERENCE_ID:
				qb.appendWhere("_id=?");
				selectionArgs = prependSelectionArg(uri.getPathSegments().get(1), selectionArgs);
			case STAY_PREFERENCE:
				qb.setTables("stay_preference");

				if (TextUtils.isEmpty(sortOrder)) {
					sortOrder = "_id ASC";
				}
				break;
			default:
				// c is still null here, so unmatched URIs yield a null cursor.
				return c;
		}

		qb.setDistinct(isDistinctSet);

		try {
			// A failed open is only printed, and the null cursor is returned.
			db = dbHelper.getReadableDatabase();
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		if (db != null) {
			// HAVING is always null, so grouped results cannot be filtered further through this
			// provider.
			c = qb.query(db, projection, selection, selectionArgs, groupBy, null, sortOrder, limit);
			Context ctx = getContext();
			// Registering the query URI lets the cursor hear notifyChange calls made on that URI.
			if (ctx != null) {
				c.setNotificationUri(ctx.getContentResolver(), uri);
			}
		}
		return c;
	}

	/**
	 * Requires onCreate to have set dbHelper first, since it is used without a null check.
	 */
	@Override
	public void shutdown() {
		dbHelper.close();
	}

	/**
	 * Handles URIs the same way delete does: the same tables, the same key columns, and the same
	 * AND-ing of the caller's selection for item URIs. Returns the number of rows changed, or 0
	 * when the database did not open.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		SQLiteDatabase db = null;

		String table;
		int match = uriMatcher.match(uri);

		switch (match) {
			case USERINFO:
				table = "user_info";
				break;
			case USERINFO_ID:
				table = "user_info";
				selection = "_id=?" + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : "");
				selectionArgs = prependSelectionArg(uri.getPathSegments().get(1), selectionArgs);
				break;
			case TRANSACTIONS:
				table = "trans";
				break;
			case TRANSACTIONS_ID:
				table = "trans";
				selection = "_id=?" + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : "");
				selectionArgs = prependSelectionArg(uri.getPathSegments().get(1), selectionArgs);
				break;
			case RESERVATIONS:
				table = "reservation";
				break;
			case RESERVATIONS_ID:
				table = "reservation";
				selection = "_id=?" + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : "");
				selectionArgs = prependSelectionArg(uri.getPathSegments().get(1), selectionArgs);
				break;
			case MEMBERSHIP:
				table = "membership";
				break;
			case MEMBERSHIP_ID:
				table = "membership";
				selection = "_id=?" + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : "");
				selectionArgs = prependSelectionArg(uri.getPathSegments().get(1), selectionArgs);
				break;
			case PHONE:
				table = "phone";
				break;
			case PHONE_ID:
				table = "phone";
				selection = "_id=?" + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : "");
				selectionArgs = prependSelectionArg(uri.getPathSegments().get(1), selectionArgs);
				break;
			case EMAIL:
				table = "email";
				break;
			case EMAIL_ID:
				table = "email";
				selection = "_id=?" + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : "");
				selectionArgs = prependSelectionArg(uri.getPathSegments().get(1), selectionArgs);
				break;
			case EMAIL_PREFERENCE:
				table = "email_preference";
				break;
			case EMAIL_PREFERENCE_ID:
				table = "email_preference";
				selection = EmailPreferenceColumns.EMAIL_ID + "=?" + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : "");
				selectionArgs = prependSelectionArg(uri.getPathSegments().get(1), selectionArgs);
				break;
			case SMS:
				table = "sms";
				break;
			case SMS_ID:
				table = "sms";
				selection =	SharedProviderContract.ContractTables.SmsPermissionTable.SmsPermissionColumns.PHONE_ID + "=?"
						+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : "");
				selectionArgs = prependSelectionArg(uri.getPathSegments().get(1), selectionArgs);
				break;
			case CREDIT_CARDS:
				table = "credit_card";
				break;
			case CREDIT_CARDS_ID:
				table = "credit_card";
				selection =	"_id=?"
						+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : "");
				selectionArgs = prependSelectionArg(uri.getPathSegments().get(1), selectionArgs);
				break;
			case STAY_PREFERENCE_ID:
				table = "stay_preference";
				selection =	"_id=?"
						+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : "");
				selectionArgs = prependSelectionArg(uri.getPathSegments().get(1), selectionArgs);
				break;
			case STAY_PREFERENCE:
				table = "stay_preference";
				break;
			default:
				throw new IllegalArgumentException("Unsupported URI: " + uri);
		}
		try {
			db = dbHelper.getWritableDatabase();
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		int count = 0;
		if (db != null) {

			// Notifies the URI as given, even when the update changed no row.
			count = db.update(table, values, selection, selectionArgs);
			Context ctx = getContext();
			if (ctx != null) {
				ctx.getContentResolver().notifyChange(uri, null);
			}
		}
		return count;
	}
}
