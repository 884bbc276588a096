/*
 * Runs a user's account work off the main thread: signing in or renewing a stored token, signing
 * out, and adding or removing locally kept stays. A login checks the network, loads the stored
 * user into mUserInfo, and gets a token either by refreshing the stored one or by sending the
 * username and password. With that token it fetches the profile, upcoming stays and recent
 * activity, saves everything through the content provider and two SQLite databases, starts
 * property downloads, draws a member card into the cache directory, broadcasts an update and
 * reports to the caller's ResultReceiver. Between network steps, checkStopped reads the mStopped
 * flag that onDestroy sets and abandons the login by logging out. The static mIsPending flag tells
 * callers whether a login or logout is in progress.
 */
package com.draneria.spg.service;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.torlator.tools.NetworkTools;
import com.torlator.tools.StringTools;
import com.draneria.spg.R;
import com.draneria.spg.SPGApplication;
import com.draneria.spg.model.SPGProperty;
import com.draneria.spg.model.SPGRoomType;
import com.draneria.spg.model.SearchParameters;
import com.draneria.spg.model.UserInfo;
import com.draneria.spg.provider.PropertyDBHelper;
import com.draneria.spg.provider.UserInfoContentProvider;
import com.draneria.spg.provider.UserInfoDBHelper;
import com.draneria.spg.tools.DateTools;
import com.draneria.spg.tools.LocalizationTools;
import com.draneria.spg.tools.SPGApiTools;
import com.draneria.spg.tools.UrlTools;
import com.draneria.spg.tools.UserTools;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;

/**
 * As an IntentService, intents are handled one at a time on a single worker thread, so mUserInfo
 * and weakReceiver are only touched by one action at a time, while onDestroy runs on the main
 * thread.
 */
public class LoginService extends IntentService {

	private static final String TAG = LoginService.class.getSimpleName();

	/**
	 * Bundle keys that callers put in the start intent; EXTRA_USER_LOGIN and EXTRA_ERROR_MESSAGE
	 * are instead the keys of the Bundle sent back through the ResultReceiver.
	 */
	public static final String EXTRA_ACTION = "action";
	public static final String EXTRA_USER_NAME = "username";
	public static final String EXTRA_USER_PASSWORD = "password";
	public static final String EXTRA_RESULT_RECEIVER = "result_receiver";
	public static final String EXTRA_USER_LOGIN = "user_login";
	public static final String EXTRA_MEMBER_NUMBER = "membernumber";
	public static final String EXTRA_STAY_CODE = "stay_code";
	public static final String EXTRA_STAY_DATE_START = "stay_start";
	public static final String EXTRA_STAY_DATE_END = "stay_end";
	public static final String EXTRA_STAY_ROOM_COUNT = "room_count";
	public static final String EXTRA_STAY_ADULT_COUNT = "adult_count";
	public static final String EXTRA_STAY_ROOM_TYPE = "room_type";
	public static final String EXTRA_STAY_RESERVATION_ID = "res_id";
	public static final String EXTRA_CRS = "crs";
	public static final String EXTRA_ERROR_MESSAGE = "error_message";

	/**
	 * Values for EXTRA_ACTION; onHandleIntent maps each value that has a case to a do* method, and
	 * any other value does nothing.
	 */
	public static final int ACTION_LOGIN = 0;
	public static final int ACTION_LOGOUT = 1;
	public static final int ACTION_ADD_STAY = 2;
	public static final int ACTION_REMOVE_STAY = 3;
	public static final int ACTION_SAVE_STAYS = 4;
	public static final int ACTION_REFRESH = 5;

	/**
	 * Held weakly so the service does not keep the caller's receiver alive; doCallback silently
	 * drops the result once the referent has been cleared.
	 */
	protected WeakReference<ResultReceiver> weakReceiver;

	public static final String QUERY_ACTION_LOGIN = "0";
	public static final String QUERY_ACTION_TXNS = "1";
	public static final String QUERY_ACTION_RESERVATIONS = "2";
	public static final String QUERY_ACTION_TXNS_AND_RESERVATIONS = "3";
	public static final String QUERY_KEY_TXN = "1";
	public static final String QUERY_KEY_RES = "2";
	public static final String QUERY_KEY_BOTH = "3";
	public static final String QUERY_USER_NAME = "id";

	/**
	 * Endpoint paths appended to UrlTools.getUrlBase; each ends in '?' so the name=value pairs
	 * built from the parameter names below follow directly.
	 */
	private static final String USER_ACCOUNT_LOGIN_PREFIX = "/user/authorization?";
	private static final String USER_ACCOUNT_PROFILE_PREFIX = "/user/profile?";
	private static final String USER_ACCOUNT_STAYS_PREFIX = "/user/upcomingStays?";
	private static final String USER_ACCOUNT_ACTIVITY_PREFIX = "/user/recentActivity?";
	private static final String USER_ACCOUNT_REFRESH_PREFIX = "/user/refresh?";
	private static final String USER_ACCOUNT_ID = "memberUserID";
	private static final String USER_ACCOUNT_PASSWORD = "password";
	private static final String USER_ACCOUNT_TOKEN = "userToken";
	private static final String USER_ACCOUNT_API_KEY = "apiKey";
	private static final String USER_ACCOUNT_LOCALE = "locale";

	/**
	 * Passed to SPGApiTools.fetchFromURL as its second argument, each with the request to the
	 * matching endpoint.
	 */
	private static final String RESPONSE_AUTH = "authorizationResponse";
	private static final String RESPONSE_PROFILE = "profileResponse";
	private static final String RESPONSE_STAYS = "upcomingStaysResponse";
	private static final String RESPONSE_ACTIVITY = "recentActivitiesOutput";

	/**
	 * The first three are program ids compared case-insensitively with the user's external
	 * memberships to mark a legacy member on the card; the last two are matched against the level
	 * detail to detect lifetime status.
	 */
	private static final String LEGACY_PP = "LEGPP";
	private static final String LEGACY_G = "LEGG";
	private static final String LEGACY_V = "LEGV";
	private static final String LPLAT = "LPLAT";
	private static final String LGOLD = "LGOLD";

	/**
	 * Reference card size in pixels. All drawing coordinates in compositeMemberCard are given in
	 * this 1080x720 space and multiplied by cardScale, and the 3:2 ratio fixes the card's shape on
	 * screen.
	 */
	private static final int CARD_WIDTH = 1080;
	private static final int CARD_HEIGHT = 720;
	/**
	 * The card front is fetched from this base plus a property code and ".jpg", e.g. code 88 gives
	 * base + "88.jpg".
	 */
	private static final String CARD_IMAGE_URL_BASE = "https://cards.example/mycard/cardfronts/";

	/**
	 * File name of the composited card, written into the app's cache directory.
	 */
	public static final String MY_CARD_FN = "mycard.jpg";

	/**
	 * Volatile because onDestroy writes it on the main thread while doLogin reads it on the worker
	 * thread.
	 */
	private volatile boolean mStopped;

	/**
	 * Broadcast action, prefixed with this class's canonical name, sent after a completed login
	 * and after every logout so that listeners reload user data.
	 */
	public static final String BCAST_UPDATE_CURRENT_USER_INFO = LoginService.class
			.getCanonicalName() + ".bcastUpdateCurrentUserInfo";

	/**
	 * Static so UI code can ask without a service instance; it becomes true once doLogin passes
	 * the network check and returns to false in doCallback, and it is also true for the length of
	 * doLogout.
	 */
	public static boolean isPending() {
		return mIsPending;
	}

	/**
	 * Shared across every instance; it is not reset by onDestroy.
	 */
	private static boolean mIsPending = false;

	// This is used as a lookup table for hotels that have card fronts
	private static final String[] CARD_PROPERTY_CODES = { "35", "72", "86",
			"88", "244", "277", "323", "357", "376", "422", "485", "1087",
			"1153", "1197", "1377", "1391", "1402", "1433", "1435", "1487",
			"1585", "1591", "1734", "1897", "1905", "1914", "1945", "3058",
			"3081", "3120", "3129", "3170", "3198", "3270", "3285", "3289",
			"3367", "3373", "3400", "3401", "3409", "3412", "3414", "3442",
			"3459", "3482", "3522", "3560", "3573", "3604", "3618", "3622",
			"3637", "3651", "3677", "3690", "3730", "3777", "5607", "5646" };
	// This is used as a lookup table for affiliation codes
	private static final String[] AFFILIATION_CODES = { "OWN", "SVOS", "SVOR",
			"SVOM", "SVOE", "SVOO", "SVOP", "RESIDE", "PRESS", "SPP", "SPB",
			"GOVT", "AAA", "CAA" };

	/**
	 * Working copy of the signed-in user. loadUser must fill it before refreshToken or
	 * parseAuthResponse run, since both dereference it; the fetch methods then merge server data
	 * into it.
	 */
	private UserInfo mUserInfo;

	/**
	 * A no-argument constructor lets the platform create the service from the manifest; the name
	 * given to super is used for the worker thread.
	 */
	public LoginService() {
		super("built_internally");
	}

	public LoginService(String name) {
		super(name);
	}

	/**
	 * Requires extras on the intent. A bundle without EXTRA_ACTION reads as 0 from getInt, which
	 * is ACTION_LOGIN.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {

		Bundle mBundle = intent.getExtras();
		// Cleared at the start of each intent so that checkStopped reacts only to an onDestroy
		// that happens while this intent is being handled.
		mStopped = false;

		int action = mBundle.getInt(EXTRA_ACTION);
        switch (action){
			case ACTION_LOGIN:
				doLogin(mBundle);
				break;
			case ACTION_LOGOUT:
				doLogout();
				break;
			case ACTION_ADD_STAY:
				doAddStay(mBundle);
				break;
			case ACTION_REMOVE_STAY:
				doRemoveStay(mBundle);
				break;
			case ACTION_REFRESH:
				doRefresh();
				break;
			default:
				break;
       }
	}

	/**
	 * Reports through the receiver with code 0 and the UserInfo on success, code 2 when there is
	 * neither a password nor a usable stored token, and otherwise code 1 or the server's error
	 * code together with a message.
	 */
	private void doLogin(Bundle mBundle) {

		// The receiver is stored before anything else so that even a network failure can be
		// reported back.
		setReceiver((ResultReceiver) mBundle.get(EXTRA_RESULT_RECEIVER));

		// Returns null when the network is usable, otherwise a message that ends the login with
		// code 1.
		String networkErrorMessage = establishNetworkConnection();

		if (!TextUtils.isEmpty(networkErrorMessage)) {
			doCallback(null, networkErrorMessage, 1);
			return;
		}
		// Set only after the network check; the early return above goes through doCallback, which
		// clears the flag anyway.
		mIsPending = true;

		// retrieve the username and password and URL-encode them
		String usernameParam = mBundle.getString(EXTRA_USER_NAME);
		String passwordParam = mBundle.getString(EXTRA_USER_PASSWORD);
		SPGApiTools.JsonResult authData = null;

		// Only non-empty values are encoded, so an empty password stays empty and selects the
		// token-refresh path below.
		try {
			if (!TextUtils.isEmpty(usernameParam)) {
				usernameParam = URLEncoder.encode(usernameParam, "UTF-8");
			}
			if (!TextUtils.isEmpty(passwordParam)) {
				passwordParam = URLEncoder.encode(
						mBundle.getString(EXTRA_USER_PASSWORD), "UTF-8");
			}
		} catch (UnsupportedEncodingException e1) {
			// UTF-8 is always supported
		}

		// On a stop, checkStopped runs doLogout, wiping local user data, and no callback is sent.
		if (checkStopped()) {
			return;
		}

		// Must come before refreshToken, which reads the stored token from mUserInfo, and before
		// parseAuthResponse, which writes into it.
		loadUser();

		String userToken = null;

		// Refresh the stored token if no password was given
		if (TextUtils.isEmpty(passwordParam)) {
			// With no password the stored token is exchanged for a fresh one; parseAuthResponse
			// copies the new value into authData.token.
			authData = refreshToken(mUserInfo.getUserAccountToken());
			userToken = authData.token;
			// No password and no token means we can't proceed.
			if (TextUtils.isEmpty(userToken)) {
				doCallback(null, null, 2);
				return;
			}
		}
		// Obtain a new token if the user entered a username / password
		else {
			authData = getUserAccountLogin(usernameParam, passwordParam);
			userToken = authData.token;
		}

		if (checkStopped()) {
			return;
		}

		// A token from either path leads on to the profile; a profile failure is reported with the
		// generic 503 message, whatever the actual status was.
		if (!TextUtils.isEmpty(userToken)) {
			boolean userProfileSuccess = getUserProfile(userToken);
			if (!userProfileSuccess) {
				Log.e(TAG, "User account login failed");
				String errorMsg = getString(R.string.error_503);
				doCallback(null, errorMsg, 1);
				return;
			} else {

				if (checkStopped()) {
					return;
				}
				if (mUserInfo != null) {
					// The boolean results of the stays and activity fetches are not checked here,
					// so a failure in either keeps whatever those parts of mUserInfo already held.
					getUserStays(userToken);

					if (checkStopped()) {
						return;
					}

					getUserActivity(userToken);

					if (checkStopped()) {
						return;
					}

					// Store the token with the user info
					mUserInfo.setUserAccountToken(userToken);

					UserTools.setMembershipNumber(getApplicationContext(),
							mUserInfo.getMembershipNumber());

					// Persisted before the card is drawn and the widget updates fire, so listeners
					// reading the provider see the new data.
					storeUserInfo(mUserInfo);

					Log.d(TAG, "login: SET number="
							+ mUserInfo.getCorpAccount());

					// Fetch all hotels in the background that the user has
					// reservations for.
					fetchStayHotels(mUserInfo.getReservations());

					// Composite the member card
					compositeMemberCard();

					// Fire off an update for widgets
					Intent broadcastIntent = new Intent(
							BCAST_UPDATE_CURRENT_USER_INFO);
					getApplicationContext().sendBroadcast(broadcastIntent);
					startService(new Intent(this,
							StaysWidgetUpdateService.class));
				}
				// Sent only after the member card has been downloaded and drawn, so the caller
				// waits for that work; the per-stay property requests are started afterwards.
				doCallback(mUserInfo, null, 0);

				// Load all the hotel data after the callback.
				if (mUserInfo != null) {
					loadAllStayHotelData(mUserInfo.getReservations());
				}

			}

		} else {
			// Without a token: a 503 or no result gives the generic 503 text, a 401 gives the
			// localized 401 text, and any other code passes the server's message on. Math.max
			// keeps the code at 1 or more, e.g. an errorCode of 0 or -1 is sent as 1, so a failure
			// is never reported as 0.
			if (authData != null && authData.errorCode != 503) {
				String errorMsg;
				if (authData.errorCode == 401) {
					errorMsg = getString(R.string.error_401);
					doCallback(null, errorMsg, 1);
				} else {
					doCallback(null, authData.errorMessage,
							Math.max(authData.errorCode, 1));
				}
			} else {
				Log.e(TAG, "User account login failed");
				String errorMsg = getString(R.string.error_503);
				doCallback(null, errorMsg, 1);
			}
		}
	}

	/**
	 * Returns true and logs out when onDestroy has run; it also resets mStopped and mIsPending, so
	 * the caller only has to return.
	 */
	private boolean checkStopped() {
		if (mStopped) {
			mIsPending = false;
			mStopped = false;
			doLogout();
			return true;
		}
		return false;
	}

	/**
	 * Renews the stored token with no receiver and no network check; the user row is rewritten
	 * only when parseAuthResponse produced a non-null token.
	 */
	private void doRefresh() {

		loadUser();

		String userToken = refreshToken(mUserInfo.getUserAccountToken()).token;

		if (userToken != null) {
			mUserInfo.setUserAccountToken(userToken);
			storeUserInfo(mUserInfo);
		}

	}

	/**
	 * Fetches recent activity with the token; only a 200 response with content is read into
	 * mUserInfo and returns true.
	 */
	private boolean getUserActivity(String userToken) {

		boolean userActivitySuccess = false;

		String userAccountLoginUri = UrlTools
				.getUrlBase(getApplicationContext())
				+ USER_ACCOUNT_ACTIVITY_PREFIX
				+ USER_ACCOUNT_TOKEN
				+ "="
				+ userToken
				+ "&"
				+ USER_ACCOUNT_API_KEY
				+ "="
				+ UrlTools.getApiKey(getApplicationContext())
				+ "&"
				+ USER_ACCOUNT_LOCALE + "=" + LocalizationTools.getUsableLocale();
		Log.d(TAG, "Retrieving activity with URL: "
				+ UrlTools.getUrlBase(getApplicationContext())
				+ USER_ACCOUNT_ACTIVITY_PREFIX);
		SPGApiTools.JsonResult lastJsonResult = SPGApiTools.fetchFromURL(
				userAccountLoginUri, RESPONSE_ACTIVITY);
		if ((lastJsonResult.errorCode != 200 || lastJsonResult.content == null)) {

		} else {// user activity retrieval was successful
			mUserInfo.readActivityFromJSON(lastJsonResult.content);
			userActivitySuccess = true;
		}
		return userActivitySuccess;
	}

	/**
	 * Returns false for any failed status except 400, e.g. 404 gives false while 400 gives true;
	 * in neither case are reservations read from the response.
	 */
	private boolean getUserStays(String userToken) {

		boolean userStaysSuccess = true;

		String userAccountLoginUri = UrlTools
				.getUrlBase(getApplicationContext())
				+ USER_ACCOUNT_STAYS_PREFIX
				+ USER_ACCOUNT_TOKEN
				+ "="
				+ userToken
				+ "&"
				+ USER_ACCOUNT_API_KEY
				+ "="
				+ UrlTools.getApiKey(getApplicationContext())
				+ "&"
				+ USER_ACCOUNT_LOCALE + "=" + LocalizationTools.getUsableLocale();
		Log.d(TAG, "Retrieving stays with URL: "
				+ UrlTools.getUrlBase(getApplicationContext())
				+ USER_ACCOUNT_STAYS_PREFIX);
		SPGApiTools.JsonResult lastJsonResult = SPGApiTools.fetchFromURL(
				userAccountLoginUri, RESPONSE_STAYS);
		// On failure the reservations already held by mUserInfo are left as they were.
		if ((lastJsonResult.errorCode != 200 || lastJsonResult.content == null)) {
			// a 400 response still counts as success
			if (lastJsonResult.errorCode != 400)
				userStaysSuccess = false;
		} else {// user stays retrieval was successful
			mUserInfo.readStaysFromJSON(lastJsonResult.content);
		}

		return userStaysSuccess;
	}

	/**
	 * A null receiver clears the reference left by an earlier intent, so doCallback then sends
	 * nothing.
	 */
	private void setReceiver(ResultReceiver receiver) {
		if (receiver != null) {
			weakReceiver = new WeakReference<ResultReceiver>(receiver);
		} else {
			weakReceiver = null;
		}
	}

	/**
	 * Reads only the first row of the user table. When the table is empty, an mUserInfo left by an
	 * earlier intent on this instance is kept, and a blank UserInfo is created only when there is
	 * none, so mUserInfo is non-null afterwards.
	 */
	private void loadUser() {
		Cursor cursor = null;
		cursor = getContentResolver().query(UserInfoContentProvider.USER_CONTENT_URI,
				UserInfoContentProvider.USER_DEFAULT_PROJECTION, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			if (!cursor.isAfterLast())
				mUserInfo = new UserInfo(cursor);
		}
		if (cursor != null)
			cursor.close();
		if (mUserInfo == null)
			mUserInfo = new UserInfo();

	}

	// Clears out the locally stored user data.
	private void doLogout() {
		mIsPending = true;
		String membershipNumber = UserTools.getUserId(getApplicationContext());
		clearUserData(membershipNumber);
		UserTools.setMembershipNumber(getApplicationContext(), null);

		// Fire off an update for widgets
		Intent broadcastIntent = new Intent(BCAST_UPDATE_CURRENT_USER_INFO);
		getApplicationContext().sendBroadcast(broadcastIntent);
		startService(new Intent(this, StaysWidgetUpdateService.class));
		mIsPending = false;
	}

	/**
	 * Returns a cursor already moved to its first row, or null when nothing matches; the caller
	 * must close it. "like ?" without wildcards matches the code case-insensitively for ASCII, and
	 * with several matches the one with the lowest lowestPriceAmount comes first.
	 */
	static Cursor getHotelCursor(String hotelString, Context context) {
		Cursor cursor;
		// Fetch the property by its hotel code
		Uri uri = PropertyDBHelper.PropertyDB.Property.CONTENT_URI;
		String selection = "hotelCode like ?";
		String[] selectionArgs = { hotelString };
		cursor = context.getContentResolver().query(uri,
				PropertyDBHelper.PropertyDB.Property.DEFAULT_PROJECTION, selection,
				selectionArgs, "lowestPriceAmount");
		if (cursor.getCount() == 0 || !cursor.moveToFirst()) {
			cursor.close();
			cursor = null;
		}

		return cursor;
	}

	/**
	 * Builds a reservation row from the property table and stores it through the provider, then
	 * schedules reminders. Nothing happens if the hotel code is not in the property table.
	 */
	private void doAddStay(Bundle bundle) {
		ContentValues v = new ContentValues();
		String hotelString = bundle.getString(EXTRA_STAY_CODE);
		// getLong returns 0 for a missing key, so an absent date becomes the epoch.
		Long startLong = bundle.getLong(EXTRA_STAY_DATE_START);
		Long endLong = bundle.getLong(EXTRA_STAY_DATE_END);
		// A missing count defaults to -1; storeUserInfo keeps reservation rows whose room count is
		// below zero when it replaces server data, so such stays survive the next login.
		int rooms = bundle.getInt(EXTRA_STAY_ROOM_COUNT, -1);
		int adults = bundle.getInt(EXTRA_STAY_ADULT_COUNT, -1);
		SPGRoomType roomType = bundle.getParcelable(EXTRA_STAY_ROOM_TYPE);
		String crsId = bundle.getString(EXTRA_CRS);

		Date startDate = new Date(startLong);
		Date endDate = new Date(endLong);

		Uri uri;

		Cursor cursor = getHotelCursor(hotelString, getApplicationContext());

		if (cursor == null || cursor.isAfterLast()) {
			return;
		}

		String hotelCity;
		String hotelState;
		String hotelZip;

		hotelCity = cursor.getString(cursor.getColumnIndex("city"));
		hotelState = cursor.getString(cursor.getColumnIndex("stateName"));
		v.put("propID", hotelString);
		v.put("beddingType", "-1");
		v.put("checkInDateMillis", startLong);
		v.put("checkOutDateMillis", endLong);
		// A time-based placeholder confirmation number, replaced further down when a CRS id is
		// supplied.
		v.put("confNum", System.currentTimeMillis());
		v.put("hotelCity", hotelCity);
		// Gives e.g. "Springfield, Illinois", or just the city when the state is empty.
		v.put("hotelCityStateZip", hotelCity
				+ (TextUtils.isEmpty(hotelState) ? "" : ", " + hotelState));
		v.put("hotelStreet",
				cursor.getString(cursor.getColumnIndex("address")));
		hotelZip = cursor.getString(cursor.getColumnIndex("postalCode"));
		if (!TextUtils.isEmpty(hotelZip)) {
			v.put("hotelZip", hotelZip);
		}
		v.put("hotelBrand",
				cursor.getString(cursor.getColumnIndex("brandCode")));
		v.put("hotelName",
				cursor.getString(cursor.getColumnIndex("hotelName")));
		v.put("hotelPhone",
				cursor.getString(cursor.getColumnIndex("mainPhoneNumber")));
		// -1 = no member number
		v.put("mbrshpNum", -1);
		v.put("roomFeatures", "");
		v.put("roomType", "");
		v.put("rooms", rooms);
		v.put("adults", adults);

		if (!TextUtils.isEmpty(crsId)) {
			v.put("confNum", crsId);
		}

		if (roomType != null) {
			v.put("beddingType", roomType.getConfiguration());
			v.put("roomFeatures", roomType.getDisplayDesc());
			v.put("roomType", roomType.getDisplayName());
		}

		uri = getContentResolver().insert(
				UserInfoContentProvider.RESERVATION_CONTENT_URI, v);
		// Observers of the returned row's URI are notified so that lists showing stays reload.
		getContentResolver().notifyChange(uri, null);

		// Add the reminders for the stay.

		addStayReminders(
				startLong,
				cursor,
				DateTools.createReservationDate(startDate) + "-"
						+ DateTools.createReservationDate(endDate),
				getApplicationContext());
		// Closed only after addStayReminders, which reads the hotel name, phone and coordinates
		// from the same row.
		cursor.close();

		// Initiate widget update
		startService(new Intent(this, StaysWidgetUpdateService.class));
	}

	/**
	 * Returns null when a connection exists and the base URL does not redirect to a different
	 * host; otherwise returns a localized message for the missing connection, redirect or unknown
	 * host.
	 */
	private String establishNetworkConnection() {
		String errorMessage = null;

		if (!NetworkTools.isNetworkConnected(this)) {
			errorMessage = getString(R.string.error_internet_connection_missing);
		} else {

			// A network connection exists, check whether the server URL
			// redirects to a new host.

			try {
				if (NetworkTools.doesThisUrlRedirectToANewHost(
						UrlTools.getUrlBase(this), this)) {
					errorMessage = getString(R.string.redirect_error);
				}

			} catch (UnknownHostException e) {
				errorMessage = getString(R.string.error_internet_connection_unknownhost);
			}
		}
		return errorMessage;
	}

	/**
	 * Package-visible and static so other code can schedule reminders from any property cursor. It
	 * reads the current row and sets two alarms, e.g. for a check-in at time T: a reminder at T
	 * minus 72 hours for a resort or T minus 48 hours otherwise, and a location alarm at T minus
	 * 12 hours.
	 */
	static void addStayReminders(Long startDate, Cursor cursor,
			String stayDateString, Context context) {
		String locationAlarmText;
		String stayTicker;

		if (cursor == null || cursor.isClosed()) {
			Log.e(TAG, "Cursor was not ready for addStayReminders");
			return;
		}

		String hotelName = cursor.getString(cursor
				.getColumnIndex("hotelName"));
		String hotelPhone = cursor.getString(cursor
				.getColumnIndex("mainPhoneNumber"));
		float latitude = cursor.getFloat(cursor
				.getColumnIndex("latitude"));
		float longitude = cursor.getFloat(cursor
				.getColumnIndex("longitude"));

		// Add a reminder 48 or 72 hours before the stay starts.
		int hours = getHotelReminderPeriod(cursor);

		// The product is computed in int and fits, since even 72 * 3600 * 1000 = 259,200,000 is
		// below 2^31.
		Long reminderTime = startDate - hours * 3600 * 1000;
		stayTicker = context.getString(R.string.notification_stay_ticker,
				hotelName);
		locationAlarmText = context.getString(
				R.string.notification_stay_message, stayDateString);

		StayReminderReceiver.setReminderAlarm(context,
				new Date(reminderTime), hotelName, stayTicker,
				locationAlarmText, false, latitude, longitude, hotelPhone);

		// Add a location alarm. It is triggered 12 hours before the stay
		// starts.
		reminderTime = startDate - 12 * 3600 * 1000;
		// The ticker and message strings are reused for the second alarm with the location texts.
		stayTicker = context.getString(R.string.notification_location_ticker,
				hotelName);
		locationAlarmText = context.getString(
				R.string.notification_location_message, stayDateString);

		StayReminderReceiver.setLocationAlarm(context,
				new Date(reminderTime), hotelName, stayTicker,
				locationAlarmText, false, latitude, longitude, hotelPhone);
	}

	/**
	 * Reminder period in hours: 72 for resorts, 48 otherwise.
	 */
	private static int getHotelReminderPeriod(Cursor c) {
		int value = 48;
		if (c == null || c.isAfterLast())
			return value;
		String hotelDescType = c.getString(c
				.getColumnIndex("quickSelects"));
		// Upper-casing makes the test case-insensitive, e.g. "Beach Resort & Spa" contains RESORT
		// and gives 72 hours.
		if (!TextUtils.isEmpty(hotelDescType)) {
			hotelDescType = hotelDescType.toUpperCase(Locale.US);
			if (hotelDescType.contains("RESORT"))
				value = 72;
		}
		return value;
	}

	/**
	 * Deletes every reservation whose confNum matches the given id under LIKE; a miss is only
	 * logged, and observers are notified either way.
	 */
	private void doRemoveStay(Bundle bundle) {
		String reservationNumber = bundle.getString(EXTRA_STAY_RESERVATION_ID);
		Uri uri = UserInfoContentProvider.RESERVATION_CONTENT_URI;
		String selection = "confNum like ?";
		String[] selectionArgs = { reservationNumber };
		int deleted = getContentResolver().delete(uri, selection, selectionArgs);
		if (deleted == 0) {
			Log.w(TAG, "Unable to delete stay " + reservationNumber);
		}
		getContentResolver().notifyChange(uri, null);
	}

	/**
	 * Starts one property search, of type 8, for all stays at once, e.g. property ids 88 and 1905
	 * give the code term "88,1905"; the reservations travel with the intent and repeated ids are
	 * not removed.
	 */
	private void fetchStayHotels(ArrayList<UserInfo.UserReservation> reservations) {
		if (reservations == null || reservations.size() == 0) {
			return;
		}

		// Construct a list of all hotels the user has stays for.
		StringBuilder listBuilder = new StringBuilder();
		for (UserInfo.UserReservation res : reservations) {
			if (listBuilder.length() > 0) {
				listBuilder.append(',');
			}
			listBuilder.append(res.getPropertyId());
		}

		// Fetch all properties the user has reservations for.
		Intent loadIntent = new Intent(this, PropertyRetrievalService.class);
		SearchParameters parameters = new SearchParameters();
		parameters.setSearchType(8);
		parameters.setCodeTerm(listBuilder.toString());
		loadIntent.putExtra("query_parameters", parameters);
		loadIntent.putExtra("reservations", reservations);
		startService(loadIntent);
	}

	/**
	 * Starts a separate property request, built with SearchParameters(5), for each stay whose
	 * check-out time is still ahead and which has a property id.
	 */
	private void loadAllStayHotelData(ArrayList<UserInfo.UserReservation> reservationList) {
		if (reservationList == null || reservationList.size() == 0) {
			return;
		}
		// Fetch the property of each stay that has not ended yet.
		for (UserInfo.UserReservation res : reservationList) {
			if (res.getCheckOutDateMillis() > System.currentTimeMillis()
					&& !TextUtils.isEmpty(res.getPropertyId())) {
				Intent loadIntent = new Intent(this,
						PropertyRetrievalService.class);
				SearchParameters parameters = new SearchParameters(5);
				parameters.setCodeTerm(res.getPropertyId());
				loadIntent.putExtra("query_parameters", parameters);
				startService(loadIntent);
			}
		}
	}

	/**
	 * Sends the current token to the refresh endpoint; the token is placed in the URL as given,
	 * without URL encoding.
	 */
	private SPGApiTools.JsonResult refreshToken(String token) {

		SPGApiTools.JsonResult authData = null;

		String userAccountLoginUri = UrlTools
				.getUrlBase(getApplicationContext())
				+ USER_ACCOUNT_REFRESH_PREFIX
				+ USER_ACCOUNT_TOKEN
				+ "="
				+ token
				+ "&"
				+ USER_ACCOUNT_API_KEY
				+ "="
				+ UrlTools.getApiKey(getApplicationContext())
				+ "&"
				+ USER_ACCOUNT_LOCALE
				+ "=" + LocalizationTools.getUsableLocale();
		Log.d(TAG, "Refreshing login with URL: "
				+ UrlTools.getUrlBase(getApplicationContext())
				+ USER_ACCOUNT_REFRESH_PREFIX);
		authData = SPGApiTools.fetchFromURL(userAccountLoginUri,
				RESPONSE_AUTH);

		return parseAuthResponse(authData);
	}

	/**
	 * On a 200 with content, the token is read into mUserInfo and copied to jsonResult.token; a
	 * JSON error leaves that copy null. On any other result only the error is logged and the token
	 * field is left as it came back from fetchFromURL.
	 */
	private SPGApiTools.JsonResult parseAuthResponse(
			SPGApiTools.JsonResult jsonResult) {
		String authToken = null;

		if (jsonResult.errorCode == 200 && jsonResult.content != null) {
			Log.d(TAG, "response received, code: " + jsonResult.errorCode);
			try {
				mUserInfo.readTokenFromJson(jsonResult.content);
				authToken = mUserInfo.getUserAccountToken();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			jsonResult.token = authToken;
		} else {
			Log.e(TAG, "error: " + jsonResult.errorMessage + " code: "
					+ jsonResult.errorCode);
		}
		return jsonResult;
	}

	/**
	 * Expects username and password already URL-encoded by doLogin, since they are joined into the
	 * query string unchanged.
	 */
	private SPGApiTools.JsonResult getUserAccountLogin(String usernameParam,
			String passwordParam) {


		SPGApiTools.JsonResult authData = null;

		String userAccountLoginUri = UrlTools
				.getUrlBase(getApplicationContext())
				+ USER_ACCOUNT_LOGIN_PREFIX
				+ USER_ACCOUNT_ID
				+ "="
				+ usernameParam
				+ "&"
				+ USER_ACCOUNT_PASSWORD
				+ "="
				+ passwordParam
				+ "&"
				+ USER_ACCOUNT_API_KEY
				+ "="
				+ UrlTools.getApiKey(getApplicationContext())
				+ "&"
				+ USER_ACCOUNT_LOCALE + "=" + LocalizationTools.getUsableLocale();
		// The full URL carries the password, so only its base is logged
		Log.d(TAG, "Logging in with URL: "
				+ UrlTools.getUrlBase(getApplicationContext())
				+ USER_ACCOUNT_LOGIN_PREFIX);
		authData = SPGApiTools.fetchFromURL(
				userAccountLoginUri, RESPONSE_AUTH);

		return parseAuthResponse(authData);
	}

	/**
	 * Succeeds only on a 200 with content, which is merged into mUserInfo; the service itself is
	 * passed along as the Context.
	 */
	private boolean getUserProfile(String userToken) {
		boolean userProfileSuccess;

		String userAccountProfileUri = UrlTools
				.getUrlBase(getApplicationContext())
				+ USER_ACCOUNT_PROFILE_PREFIX
				+ USER_ACCOUNT_TOKEN
				+ "="
				+ userToken
				+ "&"
				+ USER_ACCOUNT_API_KEY
				+ "="
				+ UrlTools.getApiKey(getApplicationContext())
				+ "&"
				+ USER_ACCOUNT_LOCALE + "=" + LocalizationTools.getUsableLocale();
		Log.d(TAG, "Retrieving profile with URL: "
				+ UrlTools.getUrlBase(getApplicationContext())
				+ USER_ACCOUNT_PROFILE_PREFIX);
		SPGApiTools.JsonResult jsonProfile = SPGApiTools.fetchFromURL(
				userAccountProfileUri, RESPONSE_PROFILE);
		if ((jsonProfile.errorCode != 200 || jsonProfile.content == null)) {
			userProfileSuccess = false;
		} else {// user account info retrieved was successful
			mUserInfo.readUserProfileFromJSON(jsonProfile.content, this);
			userProfileSuccess = true;
		}
		return userProfileSuccess;
	}

	/**
	 * Updates the user row matched by membership number, or inserts it when no row matched. It
	 * then rebuilds transactions, reservations and memberships in the user database and updates or
	 * inserts each reservation's embedded property in the property database, each database under
	 * its own transaction.
	 */
	protected void storeUserInfo(UserInfo userInfo) {
		ContentResolver cr = getContentResolver();
		ContentValues values = userInfo.getUserValues();

		if (cr.update(UserInfoContentProvider.USER_CONTENT_URI, values,
				"mbrshpNum=?",
				new String[] { userInfo.getMembershipNumber() }) == 0)
			cr.insert(UserInfoContentProvider.USER_CONTENT_URI, values);

		PropertyDBHelper pDBH = new PropertyDBHelper(this);
		SQLiteDatabase myDB = pDBH.getWritableDatabase();
		// The property database transaction is opened first but committed last, after the user
		// database has been committed.
		myDB.beginTransaction();
		// Grab a writable instance of the db and start inserting data as a big
		// transaction
		UserInfoDBHelper ulDBH = new UserInfoDBHelper(this);
		SQLiteDatabase userDB = ulDBH.getWritableDatabase();
		userDB.beginTransaction();

		// Insert transactions and reservations as big transactions making use
		// of InsertHelper for speed.

		ArrayList<UserInfo.UserTransaction> trans = userInfo.getTransactions();
		// Transactions are fully replaced: the table is emptied and refilled from userInfo.
		userDB.delete("trans", null, null);
		DatabaseUtils.InsertHelper ihTrans = new DatabaseUtils.InsertHelper(userDB,
				"trans");
		for (UserInfo.UserTransaction t : trans) {
			ihTrans.prepareForInsert();
			t.bindValues(ihTrans);
			ihTrans.bind(
					ihTrans.getColumnIndex("mbrshpNum"),
					userInfo.getMembershipNumber());
			ihTrans.execute();
		}
		ihTrans.close();

		// Delete all reservations except those with a negative room count.
		int valuesDeleted = userDB.delete("reservation",
				"(CAST(rooms AS INTEGER)>CAST(-1 AS INTEGER)) OR rooms IS NULL", null);

		Log.d(TAG, "NUMBER OF THINGS DELETED:" + valuesDeleted);

		DatabaseUtils.InsertHelper ihReservation = new DatabaseUtils.InsertHelper(userDB, "reservation");
		ArrayList<UserInfo.UserReservation> reservations = userInfo.getReservations();
		Log.d(TAG, "NUMBER OF RESERVATIONS INSERTING: " + reservations.size());
		for (UserInfo.UserReservation r : reservations) {
			// Replace semantics mean a server reservation that collides with a surviving row on a
			// unique key overwrites it instead of failing.
			ihReservation.prepareForReplace();
			r.bindValues(ihReservation);
			ihReservation.bind(
					ihReservation.getColumnIndex("mbrshpNum"),
					userInfo.getMembershipNumber());
			ihReservation.execute();

			SPGProperty prop = r.getProperty();

			if (prop != null) {
				values = prop.getPropertyValues();
				// Updates the property row with the same hotel code, or inserts it when no row was
				// updated.
				if (myDB.update(PropertyDBHelper.PROPERTY_TABLE_NAME, values,
						"hotelCode = ?",
						new String[] { prop.getHotelCode() }) == 0)
					myDB.insert(PropertyDBHelper.PROPERTY_TABLE_NAME, null, values);
			}

		}

		ihReservation.close();

		DatabaseUtils.InsertHelper ihMemberships = new DatabaseUtils.InsertHelper(userDB,
				"membership");
		// Membership rows are not deleted first; replace semantics overwrite colliding rows and
		// leave the others in place.
		for (UserInfo.ExternalMembership m : userInfo.getMemberships()) {
			ihMemberships.prepareForReplace();
			m.bindValues(ihMemberships);
			ihMemberships.bind(
					ihMemberships.getColumnIndex("mbrshpNum"),
					userInfo.getMembershipNumber());
			ihMemberships.execute();
		}
		ihMemberships.close();

		userDB.setTransactionSuccessful();
		userDB.endTransaction();
		userDB.close();

		myDB.setTransactionSuccessful();
		myDB.endTransaction();
		myDB.close();
	}

	/**
	 * Clears mIsPending even when no receiver is present. userLogin is null on every error path,
	 * and the result code is passed through unchanged.
	 */
	protected void doCallback(Serializable userLogin, String errorMsg,
							  int resultCode) {

		mIsPending = false;

		if (weakReceiver != null) {
			ResultReceiver receiver = weakReceiver.get();
			if (receiver != null) {

				Bundle bundle = new Bundle();
				bundle.putSerializable(EXTRA_USER_LOGIN, userLogin);
				bundle.putString(EXTRA_ERROR_MESSAGE, errorMsg);

				receiver.send(resultCode, bundle);
			} else {
				Log.d(TAG, "No receiver found, aborting callback");
			}
		}
	}

	// Deletes the stored user data and the user's preferences
	private void clearUserData(String userId) {
		ContentResolver cr = getContentResolver();
		cr.delete(UserInfoContentProvider.USER_CONTENT_URI, null, new String[] {});
		cr.delete(UserInfoContentProvider.RESERVATION_CONTENT_URI, null,
				new String[] {});
		cr.delete(UserInfoContentProvider.TRANSACTION_CONTENT_URI, null,
				new String[] {});
		SharedPreferences prefs = getSharedPreferences(
				SPGApplication.SHARED_PREFERENCE_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor settings = prefs.edit();
		settings.remove("bRememberMe");
		settings.remove("bMetricDistance");
		settings.remove("bMetricTemp");
		settings.commit();
	}

	/**
	 * Downloads a card front for the user's tier or chosen property, scales it to fit the screen
	 * at 3:2, draws an overlay, logo and member details on it, and saves it as a JPEG. Any
	 * download or decode failure returns early, leaving an earlier card file as it was.
	 */
	private void compositeMemberCard() {

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int deviceWidth = metrics.widthPixels;
		int deviceHeight = metrics.heightPixels;
		int cardWidth;
		int cardHeight;
		boolean isCardResized = false;

		// Dimensions are swapped into landscape order, so the card is sized the same way whatever
		// the current orientation.
		if (deviceHeight > deviceWidth) {
			int temp = deviceHeight;
			deviceHeight = deviceWidth;
			deviceWidth = temp;
		}
		// The card takes the full short side unless it becomes too wide: 1920x1080 gives
		// 1620x1080, while 1000x800 would give 1200 wide, so it is capped at 1000x666 by integer
		// division.
		cardWidth = deviceHeight * CARD_WIDTH / CARD_HEIGHT;
		cardHeight = deviceHeight;

		if (deviceWidth < cardWidth) {
			cardWidth = deviceWidth;
			cardHeight = deviceWidth * CARD_HEIGHT / CARD_WIDTH;
		}

		int overlayId;
		boolean drawExpiration = false;
		String resizedPropertyCode;

		boolean isLegacyMember = false;
		boolean isLifetimePlatinum = false;
		boolean isLifetimeGold = false;
		String userLevel = mUserInfo.getLevel();

		isLifetimePlatinum = (LPLAT.equalsIgnoreCase(mUserInfo.getLevelDetail()));
		isLifetimeGold = (LGOLD.equalsIgnoreCase(mUserInfo.getLevelDetail()));

		ArrayList<UserInfo.ExternalMembership> memberships = mUserInfo.getMemberships();

		// The first letter of the level picks the overlay, whether an expiry line is drawn and the
		// default card property code; an empty level falls back to the base overlay.
		if (TextUtils.isEmpty(userLevel)) {
			// Base (non tier)
			overlayId = R.drawable.overlay_base;
			resizedPropertyCode = "3414";
		}

		else {

			switch (userLevel.charAt(0)) {
			case 'P':
			case 'V':
				// Platinum
				resizedPropertyCode = "1905";
				for (UserInfo.ExternalMembership m : memberships) {
					// Platinum counts any of the three legacy programs, gold only the first two,
					// and B or C levels only the first.
					if (LEGACY_PP.equalsIgnoreCase(m.getProgramId())
							|| LEGACY_G.equalsIgnoreCase(m.getProgramId())
							|| LEGACY_V.equalsIgnoreCase(m.getProgramId())) {
						isLegacyMember = true;
					}
				}

				if (isLifetimePlatinum) {
					drawExpiration = false;
					overlayId = R.drawable.overlay_life_plat;
				} else if (isLifetimeGold) {
					drawExpiration = true;
					overlayId = R.drawable.overlay_plat_life_gold;
				} else {
					drawExpiration = true;
					overlayId = R.drawable.overlay_plat;
				}
				break;
			case 'G':
				// Gold
				resizedPropertyCode = "88";
				for (UserInfo.ExternalMembership m : memberships) {
					if (LEGACY_PP.equalsIgnoreCase(m.getProgramId())
							|| LEGACY_G.equalsIgnoreCase(m.getProgramId())) {
						isLegacyMember = true;
					}
				}

				if (isLifetimeGold) {
					drawExpiration = false;
					overlayId = R.drawable.overlay_life_gold;
				} else {
					drawExpiration = true;
					overlayId = R.drawable.overlay_gold;
				}
				break;
			case 'S':
			case 'A':
			case 'E':
			case 'N':
			case 'Q':
			case 'O':
				// Base
				overlayId = R.drawable.overlay_base;
				resizedPropertyCode = "3414";
				break;
			case 'B':
			case 'C':
				for (UserInfo.ExternalMembership m : memberships) {
					if (LEGACY_PP.equalsIgnoreCase(m.getProgramId())) {
						isLegacyMember = true;
					}
				}
				overlayId = R.drawable.overlay_base;
				resizedPropertyCode = "3414";
				break;
			default:
				overlayId = R.drawable.overlay_base;
				resizedPropertyCode = "3414";
				break;
			}
		}

		final String spectrumPropertyCode;
		String hotelName;
		// The user's chosen card property is used only when its code is found in the lookup table
		// with a name; otherwise the tier's default code and its name are used.
		if (!TextUtils.isEmpty(mUserInfo.getCardPropId())) {
			// draw the user's specified property card front
			spectrumPropertyCode = mUserInfo.getCardPropId();
			hotelName = StringTools.getValueFromParallelArray(getApplicationContext(), CARD_PROPERTY_CODES, R.array.card_property_names, spectrumPropertyCode);
			if (TextUtils.isEmpty(hotelName)) {
				// if not found, draw the tier-based property card front
				hotelName = StringTools.getValueFromParallelArray(getApplicationContext(), CARD_PROPERTY_CODES, R.array.card_property_names, resizedPropertyCode);
			} else {
				// if found, use the user's property card front
				resizedPropertyCode = spectrumPropertyCode;
			}
		} else {
			// if null, draw the tier-based property card front
			hotelName = StringTools.getValueFromParallelArray(getApplicationContext(), CARD_PROPERTY_CODES, R.array.card_property_names, resizedPropertyCode);
		}
		String ImageURLString;

		ImageURLString = CARD_IMAGE_URL_BASE + resizedPropertyCode + ".jpg";

		Bitmap cardBitmap;
		SPGApiTools.BitmapResult br = fetchBitmapFromURL(ImageURLString);
		// Anything other than HTTP 200 aborts without writing a card file.
		if (br.errorCode != 200) {
			Log.e(TAG, "" + br.errorMessage);
			return;
		} else {
			cardBitmap = br.content;
		}
		if (cardBitmap == null) {
			Log.e(TAG, "No picture returned for member card");
			return;
		}

		if (cardWidth == cardBitmap.getWidth()
				&& cardHeight == cardBitmap.getHeight()) {
			// A copy is made because the bitmap is immutable.
			cardBitmap = cardBitmap.copy(Bitmap.Config.ARGB_8888, true);
		} else {
			// A card of any other size is scaled to cardWidth x cardHeight, and the logo is then
			// scaled to match.
			cardBitmap = Bitmap.createScaledBitmap(cardBitmap, cardWidth,
					cardHeight, true);
			isCardResized = true;
		}

		// Ratio of the drawn card to the reference width, e.g. 1620 / 1080 = 1.5, applied to every
		// coordinate and text size below.
		float cardScale = 1.0f * cardWidth / CARD_WIDTH;
		Bitmap overlayBitmap = BitmapFactory
				.decodeResource(getResources(), overlayId);

		if (overlayBitmap == null) {
			return;
		}

		// The overlay resource is scaled to the card when its size differs, so it covers the card
		// exactly when drawn at 0,0.
		if (cardWidth != overlayBitmap.getWidth()
				|| cardHeight != overlayBitmap.getHeight()) {

			overlayBitmap = Bitmap.createScaledBitmap(overlayBitmap, cardWidth,
					cardHeight, true);

		}

		Bitmap spgBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.spg_logo_194x104);

		// When the card stays at 1080x720, cardScale is 1 and the logo keeps its own size.
		if (isCardResized) {
			spgBitmap = Bitmap.createScaledBitmap(spgBitmap,
					(int) (spgBitmap.getWidth() * cardScale),
					(int) (spgBitmap.getHeight() * cardScale), true);
		}
		// Detail lines start at x = 90 reference pixels, or 139 on the lifetime overlays, e.g. 139
		// * 1.5 = 208.5 on a 1620-wide card.
		float typeOffset = 90;

		if ((isLifetimePlatinum) || (isLifetimeGold)) {
			typeOffset += 49;
		}

		float textxpos = (typeOffset) * cardScale;

		Canvas canvas = new Canvas(cardBitmap);
		Paint paint = new Paint();

		paint.setColor(Color.WHITE);
		Typeface typeLight = Typeface.createFromAsset(getAssets(),
				"StagSans-Light.otf");
		paint.setTypeface(typeLight);
		paint.setFilterBitmap(true);
		paint.setAntiAlias(true);

		canvas.drawBitmap(overlayBitmap, 0, 0, paint);
		canvas.drawBitmap(spgBitmap, 795 * cardScale, 90 * cardScale, paint);
		paint.setTextSize(39 * cardScale);
		// The last name is drawn upper-cased and cut to at most 16 characters.
		canvas.drawText(
				mUserInfo
						.getLastName()
						.toUpperCase(Locale.getDefault())
						.substring(
								0,
								Math.min(16, mUserInfo.getLastName().length())),
				178 * cardScale, 146 * cardScale, paint);

		Typeface typeMedium = Typeface.createFromAsset(getAssets(),
				"StagSans-Medium.otf");
		paint.setTypeface(typeMedium);

		paint.setTextSize(30 * cardScale);
		canvas.drawText(mUserInfo.getMembershipNumber(), textxpos,
				315 * cardScale, paint);

		Typeface typeBook = Typeface.createFromAsset(getAssets(),
				"StagSans-Book.otf");
		paint.setTypeface(typeBook);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy", Locale.US);
		String memberSinceString = "";
		// Legacy members get a fixed legacy line instead of the member-since year.
		if (isLegacyMember) {
			memberSinceString = getString(R.string.card_legacy_member);
			canvas.drawText(memberSinceString, textxpos, 353 * cardScale, paint);
		} else if (mUserInfo.getMemberSince() != null) {
			memberSinceString = sdf.format(mUserInfo.getMemberSince());
			if (memberSinceString.charAt(0) != '2') {
			}
			memberSinceString = getString(R.string.card_member_since,
					sdf.format(mUserInfo.getMemberSince()));
			canvas.drawText(memberSinceString, textxpos, 353 * cardScale, paint);
		}
		String statusString = UserTools.getUserLevelTitle(getApplicationContext(),
				mUserInfo.getLevel(), true);

		if(mUserInfo.isHighestRankedAffiliationSPG()){
			statusString = getString(R.string.level_preferred_business);
		}

		canvas.drawText(statusString, 155 * cardScale, 193 * cardScale, paint);

		// Expiry is drawn only when the tier allows it and an expiry date exists.
		drawExpiration = drawExpiration && (mUserInfo.getMemberExpires() != null);

		if (drawExpiration) {
			memberSinceString = getString(R.string.card_valid_until,
					sdf.format(mUserInfo.getMemberExpires()));
			canvas.drawText(memberSinceString, textxpos, 391 * cardScale, paint);

		}

		String line1;
		String line2;
		UserInfo.ExternalMembership membership = mUserInfo.getHighestRankedAffiliation();
		int line1Offset = 0;
		if (membership != null) {
			line1 = StringTools.getValueFromParallelArray(
					getApplicationContext(),
					AFFILIATION_CODES,
					R.array.affiliation_names_line1,
					membership.getProgramId());

			line2 = StringTools.getValueFromParallelArray(
					getApplicationContext(),
					AFFILIATION_CODES,
					R.array.affiliation_names_line2,
					membership.getProgramId());

			// Without an expiry line both affiliation lines move up 39 units, so line one lands at
			// 391, the row the expiry line would have used.
			if (!TextUtils.isEmpty(line1)) {
				if (!drawExpiration) {
					line1Offset = 39;
				}

				canvas.drawText(line1, textxpos, (430 - line1Offset)
						* cardScale, paint);
				canvas.drawText(line2, textxpos, (469 - line1Offset)
						* cardScale, paint);
			}
		}

		paint.setTextSize(83 * cardScale);
		String firstName = mUserInfo.getFirstName();
		// The name is capitalized and lower-cased, and a result longer than 12 characters is
		// reduced to its initial.
		firstName = firstName.substring(0, 1).toUpperCase(Locale.getDefault())
				+ firstName.substring(1, firstName.length()).toLowerCase(
						Locale.getDefault());
		if (firstName.length() > 12) {
			firstName = firstName.substring(0, 1);
		}
		canvas.drawText(firstName, 200 * cardScale, 88 * cardScale, paint);

		// The hotel name is right-aligned, ending at x = 997 in reference pixels.
		paint.setTextAlign(Paint.Align.RIGHT);
		paint.setTextSize(24 * cardScale);

		if (TextUtils.isEmpty(hotelName)) {
			hotelName = "";
		}

		canvas.drawText(hotelName, 997 * cardScale, 638 * cardScale, paint);
		// Written to the cache directory as a JPEG at quality 80, replacing any earlier card file.
		String mPathToMemberCard = getCacheDir().getAbsolutePath() + "/"
				+ MY_CARD_FN;

		try {
			FileOutputStream outStream = new FileOutputStream(mPathToMemberCard);
			cardBitmap.compress(Bitmap.CompressFormat.JPEG, 80, outStream);
			outStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Makes a single GET attempt with 30-second connect and read timeouts. errorCode holds the
	 * HTTP status whenever a response arrives; after an exception it keeps its initial value from
	 * BitmapResult, and content stays null unless a 200 body decodes.
	 */
	private SPGApiTools.BitmapResult fetchBitmapFromURL(String URLtoFetch) {
		BufferedInputStream in = null;
		DefaultHttpClient client = null;
		int totalConnectionTries = 1;
		SPGApiTools.BitmapResult br;

		br = new SPGApiTools.BitmapResult();
		if (TextUtils.isEmpty(URLtoFetch)) {
			Log.i(TAG, "Null URL parameter");
		} else {
			Log.d(TAG, "Downloading: " + URLtoFetch);
			HttpGet request;

			try {
				request = new HttpGet(
						URI.create(URLtoFetch));
			} catch (IllegalArgumentException e) {
				// URI.create throws IllegalArgumentException for a string that is not a valid URI,
				// and the result is returned without any request being sent.
				br.errorMessage = "Unknown character in username";
				return br;
			}
			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 30000); // wait
																		// 30
																		// seconds
																		// to
																		// make
																		// the
																		// connection
			HttpConnectionParams.setSoTimeout(httpParams, 30000); // wait 30
																	// seconds
																	// per read
																	// operation

			for (int i = 0; i < totalConnectionTries; i++) {
				in = null;
				// A new client is built for each attempt with the shared timeout parameters.
				client = new DefaultHttpClient(httpParams);
				try {
					HttpResponse response = client.execute(request);
					br.errorCode = response.getStatusLine().getStatusCode();
					if (response.getStatusLine().getStatusCode() == 200) {
						in = new BufferedInputStream(response.getEntity()
								.getContent(), 8192);
						break;
					} else {
						br.errorMessage = response.getStatusLine()
								.getReasonPhrase();
					}
				} catch (ClientProtocolException e) {
					in = null;
					Log.d(TAG, "download error", e);
				} catch (IllegalStateException e) {
					in = null;
					Log.d(TAG, "download error", e);
				} catch (SocketTimeoutException e) {
					in = null;
					br.errorMessage = "Download timed out";
					Log.d(TAG, "Download timed out", e);
				} catch (IOException e) {
					in = null;
					Log.d(TAG, "download error", e);
				}
			}
		}
		// The bitmap is decoded after the loop, and decodeStream yields null for data it cannot
		// read.
		if (in != null) {
			Bitmap b = BitmapFactory.decodeStream(in);
			br.content = b;
			try {
				in.close();
			} catch (IOException e) {
				Log.d(TAG, "download error", e);
			}
		}
		// Shuts down the connection manager of the last client created.
		if (client != null) {
			client.getConnectionManager().shutdown();
		}

		return br;
	}

	/**
	 * Marks the service as stopped; only doLogin checks this flag, through checkStopped between
	 * its network steps.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		mStopped = true;

	}
}
