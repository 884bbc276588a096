/*
 * Runs account work for the signed-in member on a background worker, one intent at a time: login
 * or token refresh, logout, and adding or removing locally saved stays. Login gets a token, then
 * reads the profile, upcoming stays and recent activity into one UserInfo. It stores that user,
 * rebuilds the member card, broadcasts the member number change and reports to the caller's
 * ResultReceiver with a numeric code. Logout and stay changes work on the local content provider
 * and refresh the app widget. A static pending flag shows whether a login is running, and a stop
 * flag set in onDestroy makes login abort and log out between network steps.
 */
package com.draneria.shared.service;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.torlator.http.BRHttpMethod;
import com.torlator.http.direct.BRHttpDirect.BRHttpDirectRequest;
import com.torlator.tools.NetworkTools;
import com.mparticle.MParticle;
import com.draneria.shared.R;
import com.draneria.shared.DraneriaApplication;
import com.draneria.shared.model.SPGProperty;
import com.draneria.shared.model.SPGRoomType;
import com.draneria.shared.model.UserInfo;
import com.draneria.shared.model.UserReservation;
import com.draneria.shared.provider.DraneriaDBHelper;
import com.draneria.shared.provider.DraneriaDBHelper.UserInfoDB.ReservationTable;
import com.draneria.shared.provider.DraneriaDBHelper.UserInfoDB.UserInfoTable;
import com.draneria.shared.tools.DateTools;
import com.draneria.shared.tools.LocalizationTools;
import com.draneria.shared.tools.MemberCard;
import com.draneria.shared.tools.SPGApiTools;
import com.draneria.shared.tools.SPGApiTools.JsonResult;
import com.draneria.shared.tools.DraneriaPreferences;
import com.draneria.shared.tools.UrlTools;
import com.draneria.shared.tools.UserTools;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static com.draneria.shared.provider.DraneriaDBHelper.DELETED_ROW_COLUMN;

/**
 * Each action reads its inputs from the intent extras named by the EXTRA_ constants, and
 * EXTRA_ACTION picks one of the ACTION_ values below.
 */
public class LoginService extends IntentService {

    public static final String EXTRA_ACTION = "action";
    public static final String EXTRA_RESULT_RECEIVER = "result_receiver";
    public static final String EXTRA_USER_LOGIN = "user_login";
    public static final String EXTRA_USER_TOKEN = "user_token";
    public static final String EXTRA_USER_NAME = "username";
    public static final String EXTRA_USER_PASSWORD = "password";
    public static final String EXTRA_STAY_CODE = "stay_code";
    public static final String EXTRA_STAY_DATE_START = "stay_start";
    public static final String EXTRA_STAY_DATE_END = "stay_end";
    public static final String EXTRA_STAY_ROOM_COUNT = "room_count";
    public static final String EXTRA_STAY_ADULT_COUNT = "adult_count";
    public static final String EXTRA_STAY_ROOM_TYPE = "room_type";
    public static final String EXTRA_STAY_RESERVATION_ID = "res_id";
    public static final String EXTRA_CRS = "crs";

    private static final String ERROR_MESSAGE_ACCOUNT_LOCKED = "Web account locked";

    /**
     * Values carried in EXTRA_ACTION; onHandleIntent ignores any other value.
     */
    public static final int ACTION_LOGIN = 0;
    public static final int ACTION_LOGOUT = 1;
    public static final int ACTION_ADD_STAY = 2;
    public static final int ACTION_REMOVE_STAY = 3;

    private static final Logger log = LoggerFactory.getLogger(LoginService.class);

    /**
     * Held weakly so the service does not keep the caller's receiver alive; if it has been
     * collected, doCallback skips the reply.
     */
    protected WeakReference<ResultReceiver> weakReceiver;
    /**
     * Extras of the intent being handled, kept in a field so doLogout can read the token even when
     * it is reached from checkStopped during a login.
     */
    private Bundle mExtras;

    public static final String EXTRA_ERROR_MESSAGE = "error_message";
    /**
     * Sent after login and logout with the old and new member numbers; the side that has no member
     * carries an empty string.
     */
    public static final String BCAST_UPDATE_CURRENT_USER_INFO = LoginService.class.getCanonicalName() + ".bcastUpdateCurrentUserInfo";
    public static final String EXTRA_OLD_MEMBER_NUMBER = "old_member_number";
    public static final String EXTRA_NEW_MEMBER_NUMBER = "new_member_number";

    /**
     * Boolean flag indicating whether there is currently a login request pending
     */
    private static boolean mIsPending = false;

    /**
     * Local instance of user info. Only initialized when there is an event that calls for it
     */
    private UserInfo mUserInfo;

    /**
     * Each path prefix ends in '?', so query parameters are appended straight after it.
     */
    private static final String USER_ACCOUNT_STAYS_PREFIX = "/user/upcomingStays?";
    private static final String USER_ACCOUNT_LOGIN_PREFIX = "/user/authorization?";
    private static final String USER_ACCOUNT_LOGOUT_PREFIX = "/user/logOut?";
    private static final String USER_ACCOUNT_PROFILE_PREFIX = "/user/profile?";
    private static final String USER_ACCOUNT_REFRESH_PREFIX = "/user/refresh?";
    private static final String USER_ACCOUNT_ACTIVITY_PREFIX = "/user/recentActivity?";
    private static final String USER_ACCOUNT_ID = "memberUserID";
    private static final String USER_ACCOUNT_PASSWORD = "password";
    private static final String USER_ACCOUNT_API_KEY = "apiKey";
    private static final String USER_ACCOUNT_LOCALE = "locale";
    private static final String USER_ACCOUNT_TOKEN = "userToken";
    /**
     * Names of the JSON element that each endpoint's response is read from, passed to SPGApiTools.
     */
    private static final String RESPONSE_STAYS = "upcomingStaysResponse";
    private static final String RESPONSE_ACTIVITY = "recentActivitiesOutput";
    private static final String RESPONSE_AUTH = "authorizationResponse";
    private static final String RESPONSE_PROFILE = "profileResponse";
    private static final String RESPONSE_ERROR = "error";
    private static final String RESPONSE_ERROR_MESSAGE = "message";

    /**
     * Volatile because onDestroy writes it on the main thread while the worker thread reads it in
     * checkStopped.
     */
    private volatile boolean mStopped;

    public static final String QUERY_ACTION_TXNS = "1";
    public static final String QUERY_ACTION_RESERVATIONS = "2";
    public static final String QUERY_ACTION_TXNS_AND_RESERVATIONS = "3";



    /**
     * Android creates services through a no-argument constructor, so this one supplies a fixed
     * worker name.
     */
    public LoginService() {
        this("built_internally");
    }

    /**
     * Sets the Intent service name
     */
    public LoginService (String name) {

        super(name);


    }

    @Override
    protected void onHandleIntent(Intent intent){

        // Stored before dispatch because doLogout reads the token from this field, not from a
        // parameter.
        mExtras = intent.getExtras();
        // Cleared for each new intent so a stop flagged during an earlier run does not abort this
        // one.
        mStopped = false;

        int action = mExtras.getInt(EXTRA_ACTION);

        switch (action) {

            case ACTION_LOGIN:

                doLogin(mExtras);
                break;

            case ACTION_LOGOUT:

                doLogout();
                break;

            case ACTION_ADD_STAY:

                doAddStay(mExtras);
                break;

            case ACTION_REMOVE_STAY:

                doRemoveStay(mExtras);
                break;

        }
    }

    /**
     * Method that determines if a login request is in progress
     */
    public static boolean isPending() {
        return mIsPending;
    }

    private void doLogin(Bundle extras){
        // The receiver is set first so that even the no-connection failure below reaches the
        // caller.
        setReceiver((ResultReceiver) extras.get(EXTRA_RESULT_RECEIVER));
        String error = establishNetworkConnection();
        if (!TextUtils.isEmpty(error)) {
            // Code 1 with a message is the general failure reply; mIsPending has not been set yet
            // at this point.
            doCallback(null, error, 1);
            return;
        }

        // Set only after the connectivity check passes; doCallback or checkStopped clears it
        // again.
        mIsPending = true;
        String username = extras.getString(EXTRA_USER_NAME);
        String password = extras.getString(EXTRA_USER_PASSWORD);

        // Encoded because both values go into a form body, for example "a b&c" becomes "a+b%26c";
        // UTF-8 is always supported, so the catch is never expected to run.
        if (!TextUtils.isEmpty(username)) {
            try {
                username = URLEncoder.encode(username, "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }
        }
        if (!TextUtils.isEmpty(password)) {
            try {
                password = URLEncoder.encode(extras.getString(EXTRA_USER_PASSWORD), "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }
        }

        // This is the first of several stop checks between network calls; each one logs out and
        // returns without sending any callback.
        if (checkStopped()) { return; }
        // mUserInfo is loaded from the stored row so the refresh path can read the saved token and
        // the fetched profile, stays and activity are merged into it.
        loadUser();
        String token;
        JsonResult result = null;

        // without a password the stored token is refreshed instead of logging in
        if (TextUtils.isEmpty(password)) {
            // On this path result stays null, and an empty token ends the login with code 2 and no
            // message.
            token = refreshToken(mUserInfo.getUserAccountToken()).token;
            if (TextUtils.isEmpty(token)) {
                doCallback(null, null, 2);
                return;
            }
        }
        else {
            // The login result is kept so that the failure branches below can inspect its status
            // code and error body.
            result = getUserAccountLogin(username, password);
            token = result.token;
        }
        if (checkStopped()) { return; }
        if (!TextUtils.isEmpty(token)) {
            // The profile must load; if it fails, the caller gets the 503 message with code 1
            // whatever status the server actually sent.
            boolean success = getUserProfile(token);
            if (!success) {
                log.error("User account login failed");
                doCallback(null, getString(R.string.error_503), 1);
                return;
            }
            if (checkStopped()) { return; }
            if (mUserInfo != null) {
                // The boolean results for stays and activity are ignored, so a failure there
                // leaves those parts of mUserInfo as they were loaded.
                getUserStays(token);
                if (checkStopped()) { return; }
                getUserActivity(token);
                if (checkStopped()) { return; }
                // The token is saved on the user before it is stored, so a later login without a
                // password can refresh it.
                mUserInfo.setUserAccountToken(token);
                UserTools.setMembershipNumber(getApplicationContext(), mUserInfo.getMembershipNumber());
                UserTools.storeUserInfo(getApplicationContext(), mUserInfo);
                log.debug("login: SET number=" + mUserInfo.getCorpAccount());
                MemberCard.composite(getApplicationContext(), mUserInfo);

                Intent intent = new Intent(BCAST_UPDATE_CURRENT_USER_INFO);
                // A login always reports an empty old member number.
                intent.putExtra(EXTRA_OLD_MEMBER_NUMBER, "");
                intent.putExtra(EXTRA_NEW_MEMBER_NUMBER, mUserInfo.getMembershipNumber());
                getApplicationContext().sendBroadcast(intent);
                updateWidget();
            }
            // Code 0 carries the UserInfo as the parcelable under EXTRA_USER_LOGIN.
            doCallback(mUserInfo, null, 0);
            if (mUserInfo != null) {
                if (timeToUpdatePropertyDetails()) { }
            }
        }
        else if (result != null && result.statusCode != 503) {
            // Status mapping on the login path: 401 with the lock message gives code 3, any other
            // 401 gives the localized 401 text with code 1, and any other status passes through.
            // For example, 404 yields code 404 with the server's status message, and status 0
            // yields code 1 through Math.max.
            if (result.statusCode == 401 ) {
                // a locked account gets its own result code
                if (isAccountLocked(result)) {
                    doCallback(null, null, 3);

                } else {
                    final String reason = getString(R.string.error_401);
                    doCallback(null, reason, 1);

                }
            }
            else {
                doCallback(null, result.statusMessage, Math.max(result.statusCode, 1));
            }
        }
        else {
            // This branch is reached when the login call returned status 503.
            log.error("User account login failed");
            doCallback(null, getString(R.string.error_503), 1);
        }

    }

    /**
     * Checks if the service has been stopped; if so, clears the pending state and logs out.
     *
     * @return True if stopped, false otherwise
     */
    private boolean checkStopped() {
        // doLogout sets mIsPending and then clears it itself, so the flag ends false; mStopped is
        // reset so the same stop is not acted on twice.
        if (mStopped) {
            mIsPending = false;
            mStopped = false;
            doLogout();
            return true;
        }
        return false;
    }

    private boolean getUserActivity(String token) {
        // The same token, api key and locale query string as the other account calls, aimed at the
        // recent-activity endpoint.
        boolean ret = true;
        String urlGetActivity = UrlTools.getUrlBase(getApplicationContext()) + USER_ACCOUNT_ACTIVITY_PREFIX +
                USER_ACCOUNT_TOKEN + "=" + token +
                "&" + USER_ACCOUNT_API_KEY + "=" + UrlTools.getApiKey(getApplicationContext()) +
                "&" + USER_ACCOUNT_LOCALE + "=" + LocalizationTools.getUsableLocale();
        log.debug("Retrieving activity with URL: " + UrlTools.getUrlBase(getApplicationContext()) + USER_ACCOUNT_ACTIVITY_PREFIX);
        JsonResult result = SPGApiTools.fetchFromURL(urlGetActivity, RESPONSE_ACTIVITY);
        // Activity is read only on a 200 with content; any other outcome returns false and leaves
        // mUserInfo unchanged.
        if (result.statusCode == 200 && result.content != null) {
                mUserInfo.readActivityFromJSON(result.content);
        }
        else {
            ret = false;
        }
        return ret;
    }

    private boolean getUserStays(String token){
        boolean ret = true;
        // Built the same way as the activity URL, aimed at the upcoming-stays endpoint.
        String urlGetStays = UrlTools.getUrlBase(getApplicationContext()) + USER_ACCOUNT_STAYS_PREFIX +
                            USER_ACCOUNT_TOKEN + "=" + token +
                            "&" + USER_ACCOUNT_API_KEY + "=" + UrlTools.getApiKey(getApplicationContext()) +
                            "&" + USER_ACCOUNT_LOCALE + "=" + LocalizationTools.getUsableLocale();
        log.debug("Retrieving stays with URL: " + UrlTools.getUrlBase(getApplicationContext()) + USER_ACCOUNT_STAYS_PREFIX);

        JsonResult result = SPGApiTools.fetchFromURL(urlGetStays, RESPONSE_STAYS);
        // Stays are merged into mUserInfo only on a 200 with content; a 400 still counts as
        // success but reads nothing.
        if (result.statusCode == 200 && result.content != null) {
            mUserInfo.readStaysFromJSON(result.content);
        }
        else if (result.statusCode == 400 ){ // a 400 is not treated as a failure
        }
        else {
            ret = false;
        }
        return ret;
    }

    /**
     * A null receiver clears the field, so doCallback then sends nothing.
     */
    private void setReceiver(ResultReceiver receiver) {
        if (receiver != null) {
            weakReceiver = new WeakReference<ResultReceiver>(receiver);
        }
        else {
            weakReceiver = null;
        }
    }

    private void loadUser() {
        // Reads the stored user row; only the first row is used, and with no rows a fresh empty
        // UserInfo is used instead.
        Cursor cursor = getContentResolver().query(UserInfoTable.sContentUri,
                UserInfoTable.DEFAULT_PROJECTION, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                mUserInfo = new UserInfo(cursor, getBaseContext());
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        if (mUserInfo == null) {
            mUserInfo = new UserInfo();
        }
    }

    private void doLogout() {
        // Marked pending for the length of the logout, then cleared at the end.
        mIsPending = true;
        final String token = mExtras.getString(EXTRA_USER_TOKEN);
        String urlLogout = UrlTools.getUrlBase(getApplication()) + USER_ACCOUNT_LOGOUT_PREFIX + USER_ACCOUNT_TOKEN + "=" + token +
                "&" + USER_ACCOUNT_API_KEY + "=" + UrlTools.getApiKey(getApplicationContext());
        // The server's reply is not checked, so local data is cleared whether or not the logout
        // request succeeded.
        UrlTools.retrieveURL(urlLogout);

        // The old member number is read before clearing so that it can be sent in the broadcast.
        String oldMemberNumber = UserTools.getUserId(getApplicationContext());

        UserTools.clearUserData(getApplicationContext(), oldMemberNumber);
        UserTools.setMembershipNumber(getApplicationContext(), null);

        Intent intent = new Intent(BCAST_UPDATE_CURRENT_USER_INFO);
        intent.putExtra(EXTRA_OLD_MEMBER_NUMBER, oldMemberNumber);
        intent.putExtra(EXTRA_NEW_MEMBER_NUMBER, "");
        getApplicationContext().sendBroadcast(intent);
        updateWidget();
        mIsPending = false;
    }

    public static Cursor getHotelCursor(String hotelCode, Context context) {
        final Uri uri = DraneriaDBHelper.PropertyDB.Property.sContentUri;
        // The hotel code is bound as the LIKE pattern, so any % or _ in it act as wildcards.
        final String selection = DraneriaDBHelper.PropertyDB.Property.Columns.CODE + " like ?";
        final String[] selectionArgs = new String[]{hotelCode};
        final Cursor cursor = context.getContentResolver().query(uri, DraneriaDBHelper.PropertyDB.Property.DEFAULT_PROJECTION, selection, selectionArgs,
                DraneriaDBHelper.PropertyDB.Property.DEFAULT_SORT_ORDER);

        // Returns the cursor already on its first row, and the caller must close it; with no match
        // the cursor is closed and null is returned.
        if (cursor.getCount() != 0 && cursor.moveToFirst()) {
            return cursor;
        }
        cursor.close();
        return null;
    }

    private void doAddStay(Bundle extras) {
        ContentValues values = new ContentValues();
        String code = extras.getString(EXTRA_STAY_CODE);
        // getLong returns 0 when an extra is missing, which becomes the epoch in the DateTime
        // values below; missing room and adult counts default to -1.
        Long dateStart = extras.getLong(EXTRA_STAY_DATE_START);
        Long dateEnd = extras.getLong(EXTRA_STAY_DATE_END);
        int roomCount = extras.getInt(EXTRA_STAY_ROOM_COUNT, -1);
        int adultCount = extras.getInt(EXTRA_STAY_ADULT_COUNT, -1);
        SPGRoomType roomType = extras.getParcelable(EXTRA_STAY_ROOM_TYPE);
        String confNum = extras.getString(EXTRA_CRS);

        Cursor hotelCursor = null;
        DateTime checkIn = new DateTime(dateStart);
        DateTime checkOut = new DateTime(dateEnd);

        hotelCursor = getHotelCursor(code, getApplicationContext());

        // A stay for an unknown hotel code is dropped without inserting a row or sending any
        // callback.
        if (hotelCursor == null || hotelCursor.isAfterLast()) {
            return;
        }

        values.put(ReservationTable.Columns.PROPERTY_CODE.toString(), code);
        // Placeholder values for bedding, member, features and room type; the room-type block
        // below overwrites three of them when one was passed.
        values.put(ReservationTable.Columns.BEDDING_TYPE.toString(), -1 + "");
        values.put(ReservationTable.Columns.CHECK_IN_MILLIS.toString(), dateStart);
        values.put(ReservationTable.Columns.CHECK_OUT_MILLIS.toString(), dateEnd);
        // By default the confirmation number is the current time in milliseconds; a non-empty CRS
        // extra replaces it below.
        values.put(ReservationTable.Columns.CONF_NUM.toString(), System.currentTimeMillis());
        values.put(ReservationTable.Columns.MEMBER_NUMBER.toString(), -1);
        values.put(ReservationTable.Columns.ROOM_FEATURES.toString(), "");
        values.put(ReservationTable.Columns.ROOM_TYPE.toString(), "");
        values.put(ReservationTable.Columns.ROOMS.toString(), roomCount);
        values.put(ReservationTable.Columns.ADULTS.toString(), adultCount);

        if (!TextUtils.isEmpty(confNum)) {
            values.put(ReservationTable.Columns.CONF_NUM.toString(), confNum);
        }

        if (roomType != null) {
            values.put(ReservationTable.Columns.BEDDING_TYPE.toString(), roomType.getConfiguration());
            values.put(ReservationTable.Columns.ROOM_FEATURES.toString(), roomType.getDisplayDesc());
            values.put(ReservationTable.Columns.ROOM_TYPE.toString(), roomType.getDisplayName());
        }
        // The row is written as not deleted.
        values.put(DELETED_ROW_COLUMN, 0);

        try {
            Uri uri = getContentResolver().insert(ReservationTable.sContentUri, values);
            getContentResolver().notifyChange(uri, null);
        } catch (SQLException e) {
            log.error("Failed to insert to Reservation table");
            MParticle.getInstance().logException(e);
        }
        // register for a stay reminder

        String duration = DateTools.createReservationDate(checkIn) + "-" + DateTools.createReservationDate(checkOut);

        addStayReminders(dateStart, dateEnd, hotelCursor, duration, getApplicationContext(), confNum);

        if (hotelCursor != null){
            hotelCursor.close();
        }
        updateWidget();
    }

    private void updateWidget() {
        // update the widget (API Level 11 and up only -- don't even attempt if lower)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ((DraneriaApplication)getApplication()).updateWidget();
        }
    }

    private String establishNetworkConnection() {
        String errMsg = null;
        if (!NetworkTools.isNetworkConnected(this)) {
            errMsg = getString(R.string.error_internet_connection_missing);
        }
        return errMsg;
    }

    /**
     * Creates the stay reminder notification
     *
     * @param dateStart  Start date of the reservation
     * @param dateEnd    End date of the reservation
     * @param hotelCursor Cursor for the hotel object
     * @param duration   The date range of the stay
     * @param context Context to use in this handler
     * @param confNum    Confirmation number
     */
    public static void addStayReminders(Long dateStart, Long dateEnd, Cursor hotelCursor, String duration, Context context, String confNum) {

        // A null or closed cursor schedules nothing and only logs an error.
        if (hotelCursor != null && !hotelCursor.isClosed()) {

            SPGProperty hotel = new SPGProperty(hotelCursor);
            String hotelName = hotel.getName();
            String phone = hotel.getPhone();

            // Empty coordinates are parsed as "0", so a hotel with no location gets 0,0.
            float latitude = Float.valueOf(TextUtils.isEmpty(hotel.getLatitude()) ? "0" : hotel.getLatitude());
            float longitude = Float.valueOf(TextUtils.isEmpty(hotel.getLongitude()) ? "0" : hotel.getLongitude());

            int reminderDelta = getHotelReminderPeriod(hotelCursor);
            // The reminder starts that many hours before check-in; for example, a check-in at
            // 1,000,000,000 ms with 48 hours gives 1,000,000,000 − 172,800,000 = 827,200,000 ms.
            long startTime = dateStart - TimeUnit.HOURS.toMillis(reminderDelta);

            StayReminderReceiver.scheduleAlarms(context, new DateTime(startTime),
                    new DateTime(dateEnd),
                    hotelName,
                    context.getString(R.string.notification_stay_message, duration),
                    false, latitude, longitude, phone, confNum);
        } else {
            log.error("Cursor was not ready for addStayReminders");
        }

    }

    /**
     * Hours before check-in to remind the user: 72 for resorts, 48 otherwise
     */
    private static int getHotelReminderPeriod(Cursor hotelCursor) {
        // The match is a case-insensitive substring test on the quick selects, so "Beach Resort"
        // gives 72 hours, while a missing value or a cursor past its end keeps 48.
        int hours = 48;
        if (hotelCursor != null && !hotelCursor.isAfterLast()) {
            String quickSelects = new SPGProperty(hotelCursor).getQuickSelects();
            if (!TextUtils.isEmpty(quickSelects) && quickSelects.toUpperCase(Locale.US).contains("RESORT")) {
                hours = 72;
            }
        }
        return hours;
    }

    private void doRemoveStay(Bundle extras) {
        String confNum = extras.getString(EXTRA_STAY_RESERVATION_ID);
        final Uri uri = ReservationTable.sContentUri;
        // Every reservation row whose confirmation number matches the LIKE pattern is deleted.
        final String selection = ReservationTable.Columns.CONF_NUM + " like ?";
        final String[] selectionArgs = new String[]{confNum};
        final int deleteCount = getContentResolver().delete(uri, selection, selectionArgs);
        if (deleteCount == 0) {
                log.warn("Unable to delete stay " + confNum);
        }
        // Observers are notified and the widget refreshed even when no row was deleted.
        getContentResolver().notifyChange(uri, null);
        updateWidget();
    }

    /*
    * Returns true when the checkout lies after the current time taken as GMT yesterday
     */
    private boolean isStayInPast(UserReservation userReservation){
        long currentGMTDayInMillis = DateTools.getCurrentTimeAsIfItWereGMTYesterday();
        if(userReservation.getCheckOutDateMillis() > currentGMTDayInMillis){
            return true;
        }
        return false;
    }

    /*
    * Records the current time as the last update and returns whether more than a week
    * had passed since the previous one
     */
    private boolean timeToUpdatePropertyDetails() {
        SharedPreferences prefs = getApplicationContext().getSharedPreferences(DraneriaPreferences.SHARED_PREFERENCE_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        // A default of 0 means the first call ever always reports that an update is due.
        Long lastUpdated = prefs.getLong("PREF_LAST_UPDATED_STAYS_PROPERTY_DETAILS", 0);
        prefsEditor.putLong("PREF_LAST_UPDATED_STAYS_PROPERTY_DETAILS", System.currentTimeMillis());
        prefsEditor.commit();
        // A week is 1000·60·60·24·7 = 604,800,000 ms, which still fits in an int.
        if (System.currentTimeMillis() - lastUpdated > (1000 * 60 * 60 * 24 * 7)) {
            return true;
        }
        return false;
    }

    /**
     * Exchanges the stored token for a new one; the new token ends up in both mUserInfo and the
     * returned result.token.
     */
    private JsonResult refreshToken(String token){
        String authURL = UrlTools.getUrlBase(getApplicationContext()) + USER_ACCOUNT_REFRESH_PREFIX +
                USER_ACCOUNT_TOKEN + "=" + token +
                "&" + USER_ACCOUNT_API_KEY + "=" + UrlTools.getApiKey(getApplicationContext()) +
                "&" + USER_ACCOUNT_LOCALE + "=" + LocalizationTools.getUsableLocale();
        log.debug("Refreshing login with URL: " + UrlTools.getUrlBase(getApplicationContext()) + USER_ACCOUNT_REFRESH_PREFIX);
        JsonResult result = SPGApiTools.fetchFromURL(authURL, RESPONSE_AUTH);
        return parseAuthResponse(result);
    }

    private JsonResult parseAuthResponse(JsonResult result){
        // Only a 200 with content is parsed; the token read into mUserInfo is copied into
        // result.token, and a JSON error sets it to null. Any other status is logged and the
        // result is returned as received.
        if (result.statusCode == 200 && result.content != null) {
            log.debug("response: authorization received");
            try {
                mUserInfo.readTokenFromJson(result.content);
                result.token = mUserInfo.getUserAccountToken();
            } catch (JSONException e) {
                e.printStackTrace();
                result.token = null;
            }
        }
        else {
            log.error("error: " + result.statusMessage + " code: " + result.statusCode);
        }
        return result;
    }

    private boolean isAccountLocked(JsonResult result) {
        boolean wasLocked = false;
        // Looks for error.message in the response body and compares it exactly to the lock text; a
        // missing body, key or message counts as not locked.
        if (result != null && result.requestedElement != null) {
            try {
                JSONObject error = result.requestedElement.getJSONObject(RESPONSE_ERROR);
                final String errorMessage = error.getString(RESPONSE_ERROR_MESSAGE);
                wasLocked = ERROR_MESSAGE_ACCOUNT_LOCKED.equals(errorMessage);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return wasLocked;
    }

    private JsonResult getUserAccountLogin(String username, String password) {
        String authURL = UrlTools.getUrlBase(getApplicationContext()) + USER_ACCOUNT_LOGIN_PREFIX;
        log.debug("Logging in at " + authURL);

        // Credentials are sent as a form-encoded POST body rather than in the query string; the
        // username and password arrive here already URL-encoded.
        BRHttpDirectRequest req = new BRHttpDirectRequest(authURL);
        req.setMethod(BRHttpMethod.POST);
        req.setStringEntity(USER_ACCOUNT_ID + "=" + username + "&" + USER_ACCOUNT_PASSWORD + "=" + password +
                "&" + USER_ACCOUNT_API_KEY + "=" + UrlTools.getApiKey(getApplicationContext()) +
                "&" + USER_ACCOUNT_LOCALE + "=" + LocalizationTools.getUsableLocale(),"UTF-8", "application/x-www-form-urlencoded");

        // Besides the authorization element, the "errors" element name is passed to the fetch
        // helper as well.
        JsonResult result = SPGApiTools.fetchFromRequest(req, RESPONSE_AUTH, "errors");
        return parseAuthResponse(result);
    }

    /**
     * Returns false on a status other than 200, on missing content or on a profile that fails to
     * parse, and doLogin turns that into its 503 failure.
     */
    private boolean getUserProfile(String token){
        boolean ret = true;
        String urlGetProfile = UrlTools.getUrlBase(getApplicationContext()) + USER_ACCOUNT_PROFILE_PREFIX +
                USER_ACCOUNT_TOKEN + "=" + token +
                "&" + USER_ACCOUNT_API_KEY + "=" + UrlTools.getApiKey(getApplicationContext()) +
                "&" + USER_ACCOUNT_LOCALE + "=" + LocalizationTools.getUsableLocale();
        log.debug("Retrieving profile with URL: " + UrlTools.getUrlBase(getApplicationContext()) + USER_ACCOUNT_PROFILE_PREFIX);
        JsonResult result = SPGApiTools.fetchFromURL(urlGetProfile, RESPONSE_PROFILE);
        if (result.statusCode == 200 && result.content != null) {
            try {
                mUserInfo.readUserProfileFromJSON(result.content, this);
            } catch (JSONException e) {
                log.error("Profile could not be read", e);
                ret = false;
            }
        }
        else {
            ret = false;
        }
        return ret;
    }

    protected void doCallback(Parcelable callbackObject, String errorMessage, int returnCode) {
        // Clears the pending flag before replying, even when there is no receiver to reply to.
        mIsPending = false;
        if (weakReceiver != null) {
            ResultReceiver receiver = weakReceiver.get();
            if (receiver != null) {
                Bundle b = new Bundle();
                b.putParcelable(EXTRA_USER_LOGIN, callbackObject);
                b.putString(EXTRA_ERROR_MESSAGE, errorMessage);
                receiver.send(returnCode, b);
            }
            else {
                log.debug("No receiver found, aborting callback");
            }
            // The widget is refreshed only when a receiver reference was set, whether or not it
            // was still alive.
            updateWidget();
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // This flag is read only by checkStopped, so a running login notices the stop at its next
        // check.
        mStopped = true;
    }

}
