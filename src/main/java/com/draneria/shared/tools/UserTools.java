/*
 * Stores the signed-in member's identity and account data on the device and reads it back. The
 * member number and its SHA-256 hash live in a private preferences file. The login check and the
 * token, level, corporate-account and cookie readers all start from that stored number and then
 * read the first matching row of the user-info content provider. storeUserInfo and the reservation
 * and transaction writers rewrite local SQLite tables inside database transactions, then notify
 * observers of the reservation URI. signOut undoes this in a fixed order: it starts the server
 * logout, wipes local tables and preferences, clears the stored number, broadcasts the change and
 * refreshes the widget.
 */
package com.draneria.shared.tools;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.syladex.groundcontrol.convenience.GroundControl;
import com.syladex.groundcontrol.listener.FunctionalAgentListener;
import com.syladex.groundcontrol.policy.AgentPolicy;
import com.syladex.groundcontrol.policy.StandardAgentPolicyBuilder;
import com.draneria.shared.R;
import com.draneria.shared.DraneriaApplication;
import com.draneria.shared.agents.LogoutAgent;
import com.draneria.shared.model.Email;
import com.draneria.shared.model.PhoneNumber;
import com.draneria.shared.model.SPGSmsPermissionOptIns;
import com.draneria.shared.model.SPGProperty;
import com.draneria.shared.model.SpgCreditCard;
import com.draneria.shared.model.UserInfo;
import com.draneria.shared.model.Property;
import com.draneria.shared.model.CreditCard;
import com.draneria.shared.model.UserReservation;
import com.draneria.shared.model.UserTransaction;
import com.draneria.shared.provider.DraneriaDBHelper;
import com.draneria.shared.provider.DraneriaDBHelper.UserInfoDB.ReservationTable;
import com.draneria.shared.provider.DraneriaDBHelper.UserInfoDB.TransactionTable;
import com.draneria.shared.provider.DraneriaDBHelper.UserInfoDB.UserInfoTable;
import com.draneria.shared.provider.DraneriaDBHelper.UserInfoDB.UserInfoTable.Columns;
import com.draneria.shared.service.LoginService;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.chrono.ISOChronology;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Tools to assist with User Account and associated data storage and retrieval
 */
public class UserTools {

    private static final Logger log = LoggerFactory.getLogger(UserTools.class);

    /**
     * Serves as both the name of the preferences file and the key of the member number inside it.
     * getUserId, getHashedUserId and setMembershipNumber all depend on that pairing, so renaming
     * it would orphan the stored value.
     */
    public static final String PREF_USER_ID = "pref_user_id";
    private static final String PREF_HASHED_USER_ID = "pref_hashed_user_id";

    /**
     * Extras of the broadcast sent by signOut, whose action string is built from LoginService's
     * canonical class name. Receivers must listen for exactly that action and read these extra
     * names.
     */
    private static final String EXTRA_OLD_MEMBER_NUMBER = "old_member_number";
    private static final String EXTRA_NEW_MEMBER_NUMBER = "new_member_number";
    private static final String BCAST_UPDATE_CURRENT_USER_INFO =
            LoginService.class.getCanonicalName() + ".bcastUpdateCurrentUserInfo";

    public static final String LEVEL_PREF = "A";
    public static final String LEVEL_PREF_PLUS = "B";
    public static final String LEVEL_PLATINUM = "P";
    public static final String LEVEL_GOLD = "G";
    public static final String LEVEL_VIP = "V";
    public static final String LEVEL_CORP_PREF = "C";
    public static final String LEVEL_NON = "N";
    public static final String LEVEL_DRANERIA = "E";
    public static final String LEVEL_CHARITY = "S";
    public static final String LEVEL_MASTER = "Q";
    public static final String LEVEL_OTHER = "O";

    /**
     * Timeout of the logout call. signOut converts it with TimeUnit, so 10 seconds becomes 10000
     * ms in the agent policy.
     */
    private static final int API_TIMEOUT_SECONDS = 10;
    
    /**
     * Order matters here: index i selects entry i of the level_titles, level_titles_for_card,
     * level_titles_for_card_localized and levels resource arrays. Each of those arrays must follow
     * this order and hold at least these 11 entries. A new code needs a matching entry at the same
     * position in every array.
     */
    public static final String[] LEVEL_ABBRS = new String[]{LEVEL_PLATINUM, LEVEL_CORP_PREF, LEVEL_PREF, LEVEL_VIP, LEVEL_GOLD, LEVEL_DRANERIA, LEVEL_CHARITY, LEVEL_NON, LEVEL_PREF_PLUS, LEVEL_MASTER, LEVEL_OTHER};

    /**
     * A null context makes getUserId return null, which TextUtils.isEmpty treats as empty, so the
     * result is false rather than an exception.
     */
    public static boolean isUserLoggedIn(Context context) {
        return !TextUtils.isEmpty(getUserId(context));
    }

    /**
     * Set the user ID
     * @param applicationContext The Context
     * @param mbrNum Member Number
     */
    public static void setMembershipNumber(Context applicationContext, String mbrNum) {
        SharedPreferences sp = applicationContext.getSharedPreferences(PREF_USER_ID, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(PREF_USER_ID, mbrNum);
        // If SHA-256 is unavailable, the method returns before commit, so neither the member
        // number nor its hash is saved and the previous values stay in place.
        MessageDigest digest = null;
        try {
	        digest = MessageDigest.getInstance("SHA-256");
	    } catch (NoSuchAlgorithmException e) {
	        log.error("SHA-256 doesn't exist.");
	        return;
	    }
        digest.reset();
        // The hash input is a fixed prefix followed by the member number, encoded with the
        // platform default charset. For a null number the concatenation hashes the text "null",
        // but the next line discards that result.
        byte[] hash = digest.digest(("spg:" + mbrNum).getBytes());
        // Formats the hash as uppercase hex padded to hash.length * 2 digits. SHA-256 yields 32
        // bytes, so the pattern becomes %064X and a hash starting with zero bytes still gives 64
        // characters. A null number stores null under both keys, which the Android editor treats
        // as removal, so both getters then return "".
        String hashedMbrNum = mbrNum == null ? null
                : String.format("%0" + (hash.length * 2) + "X", new BigInteger(1, hash));
        editor.putString(PREF_HASHED_USER_ID, hashedMbrNum);
        // commit writes synchronously, so a read right after this call, such as the ones in
        // signOut's later steps, already sees the new value.
        editor.commit();
    }

    /**
     * Get the user account token
     * @param applicationContext The Context
     * @return Token if exists otherwise empty String
     */
    public static String getUserToken(Context applicationContext) {
        // When no member is stored, no query runs and the method returns "".
        String usernum = getUserId(applicationContext);
        String token = "";
        if (TextUtils.isEmpty(usernum) == false) {
            ContentResolver provider = applicationContext.getContentResolver();
            // Matches on the member number with LIKE; when several rows match, only the first
            // row's token is used.
            String whereClause = Columns.MEMBER_NUMBER + " LIKE ?";
            String[] whereClauseArgs = {usernum};
            String[] projection = {Columns.USER_TOKEN.toString()};
            Cursor c = provider.query(UserInfoTable.sContentUri, projection, whereClause, whereClauseArgs, null);
            if (c.moveToFirst()) {
                token = new UserInfo(c).getUserAccountToken();
            }
            c.close();
        }
        return token;
    }

    /** Returns the member number of the current user, an empty string
     * if there's no user, or null if the context is null
     */
    public static String getUserId(Context applicationContext) {
        return applicationContext == null ? null :
            applicationContext.getSharedPreferences(PREF_USER_ID, Context.MODE_PRIVATE).getString(PREF_USER_ID, "");
    }

    /**
     * Get hashed user id or empty string
     * @param applicationContext The Context
     * @return String hashed userid
     */
    public static String getHashedUserId(Context applicationContext) {
        // Reads from the same file as the member number and returns "" if no number was ever set
        // or sign-out removed it.
        return applicationContext.getSharedPreferences(PREF_USER_ID, Context.MODE_PRIVATE).getString(PREF_HASHED_USER_ID, "");
    }

    /**
     * Returns the level ID of the user
     * @param applicationContext The Context
     * @return The level, or an empty String if there's no user
     */
    public static String getUserLevel(Context applicationContext) {
        // With no stored member the query runs with an empty argument. The method returns "" when
        // the cursor is null or has no rows, and reads only the first row otherwise.
        String usernum = getUserId(applicationContext);
        String level = "";

        ContentResolver provider = applicationContext.getContentResolver();
        String whereClause = Columns.MEMBER_NUMBER + " LIKE ?";
        String[] whereClauseArgs = {usernum};
        String[] projection = {Columns.LEVEL.toString()};
        Cursor c = provider.query(UserInfoTable.sContentUri, projection, whereClause, whereClauseArgs, null);

        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            UserInfo ui = new UserInfo(c);
            level = ui.getLevel();
        }

        if (c != null) c.close();
        return level;
    }

    /**
     * Get the Corporate Account Number
     * @param applicationContext The Context
     * @return The account number
     */
    public static String getCorpAccountNumber(Context applicationContext){
        // Unlike the level and cookie readers, this returns null rather than "", both for a null
        // context and when no user row matches.
        if (applicationContext == null) return null;
        String usernum = getUserId(applicationContext);
        String corpAcctNumber = null;

        ContentResolver provider = applicationContext.getContentResolver();
        String whereClause = Columns.MEMBER_NUMBER + " LIKE ?";
        String[] whereClauseArgs = {usernum};
        String[] projection = {Columns.CORP_NUMBER.toString()};
        Cursor c = provider.query(UserInfoTable.sContentUri, projection, whereClause, whereClauseArgs, null);

        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            UserInfo ui = new UserInfo(c);
            corpAcctNumber = ui.getCorpAccount();
        }

        if (c != null) c.close();
        return corpAcctNumber;
    }

    /**
     * Get the level title of the member based on the level code
     * @param applicationContext The Context
     * @param memberLevelCode Member Level Code
     * @param forCard Whether to use the card titles
     * @return The level title, an empty String for an unknown code, or null if an argument is null
     */
    public static String getUserLevelTitle(Context applicationContext, String memberLevelCode, boolean forCard) {
        // Uses the localized card titles (when forCard is true) and strips newlines.
        return getUserLevelTitle(applicationContext, memberLevelCode, forCard, true, true);
    }

    public static String getUserLevelTitle(Context applicationContext,
                                           String memberLevelCode,
                                           boolean forCard,
                                           boolean localized,
                                           boolean stripNewlines) {
        if (applicationContext == null || memberLevelCode == null) {
            return null;
        }

		// localized only chooses between the two card arrays; when forCard is false it has no
		// effect.
		String mLevelTitles[];
		if (forCard) {
			if (localized) {
				mLevelTitles = applicationContext.getResources().getStringArray(R.array.level_titles_for_card_localized);
			} else {
				mLevelTitles = applicationContext.getResources().getStringArray(R.array.level_titles_for_card);
			}
		} else {
			mLevelTitles = applicationContext.getResources().getStringArray(R.array.level_titles);
		}

        // Each abbreviation is trimmed and compared ignoring case, but the given code is not
        // trimmed. So "g" matches LEVEL_GOLD at index 4 and returns entry 4 of the chosen array,
        // while " G" matches nothing and yields "".
        for (int i=0; i < LEVEL_ABBRS.length; i++) {
            if (LEVEL_ABBRS[i].trim().equalsIgnoreCase(memberLevelCode)) {
                // When stripNewlines is true, every "\n" is removed and the pieces are joined
                // directly, so a title stored on two lines comes back as one line.
                return stripNewlines ? mLevelTitles[i].replace("\n", "") : mLevelTitles[i];
            }
        }
        return "";
    }

    /**
     * Get the level description of the member based on the member level code
     * @param applicationContext The Context
     * @param memberLevelCode Member Level Code
     * @return String description of the level code
     */
    public static String getUserLevelDescription(Context applicationContext, String memberLevelCode){
        if (applicationContext == null || memberLevelCode == null) return null;

        // Same index lookup as getUserLevelTitle, but against the levels array. An unknown code
        // gives "", and a null argument gives null.
        String mLevels[] = applicationContext.getResources().getStringArray(R.array.levels);
        for (int i=0; i < LEVEL_ABBRS.length; i++) {
            if (LEVEL_ABBRS[i].trim().equalsIgnoreCase(memberLevelCode)) {
                return mLevels[i];
            }
        }
        return "";
    }

    /**
     * Get the user's SuperCookie
     * @param applicationContext The Context
     * @return The supercookie code
     */
    public static String getUserSuperCookie(Context applicationContext) {
        // Works like getUserLevel: it returns "" when the cursor is null or empty, and otherwise
        // the cookie from the first matching row.
        String usernum = getUserId(applicationContext);
        String superCookie = "";

        ContentResolver provider = applicationContext.getContentResolver();
        String whereClause = Columns.MEMBER_NUMBER + " LIKE ?";
        String[] whereClauseArgs = {usernum};
        String[] projection = {UserInfoTable.Columns.USER_SUPER_COOKIE.toString()};
        Cursor c = provider.query(DraneriaDBHelper.UserInfoDB.UserInfoTable.sContentUri, projection, whereClause, whereClauseArgs, null);

        if (c!=null && c.getCount()>0) {
            c.moveToFirst();
            UserInfo ui = new UserInfo(c);
            superCookie = ui.getSuperCookie();
        }
        if (c != null) c.close();
        return superCookie;
    }

    /**
     * Sign out (Log Out) the currently logged in user.
     * Attempts to contact the service and log the user out.
     * @param  applicationContext The Context
     */
    public static void signOut(final Context applicationContext) {
        // The policy sets cache bypass and a timeout of API_TIMEOUT_SECONDS converted to
        // milliseconds. It applies only to this logout call.
        AgentPolicy mBypassCachePolicy = new StandardAgentPolicyBuilder()
                .setBypassCache(true)
                .setPolicyTimeoutMs(TimeUnit.SECONDS.toMillis(API_TIMEOUT_SECONDS))
                .build();

        // Need to do the logout first
        GroundControl.uiAgent(applicationContext, new LogoutAgent(applicationContext))
                .policy(mBypassCachePolicy)
                .uiCallback(
                        new FunctionalAgentListener<LogoutAgent.LogoutResult, Void>(){

                            // The callback only logs the outcome, and nothing below waits for it.
                            // The local clearing, broadcast and widget update therefore run
                            // whatever the server answers.
                            @Override
                            public void onCompletion(String agentIdentifier, LogoutAgent.LogoutResult result) {
                                if (result.isSuccessful()) {
                                    log.debug("Logout success");
                                } else {
                                    log.debug("Logout fail");
                                }
                            }

                        }
                )
                .execute();

        // The number is read before it is cleared, so the broadcast can still carry it as the old
        // member number.
        String memberNumber = getUserId(applicationContext);
        // Wipes provider tables and the user-specific preferences. The member number lives in a
        // separate file, so the next line clears it.
        UserTools.clearUserData(applicationContext, memberNumber);

        // Removes both the member number and its hash. From here isUserLoggedIn returns false and
        // getUserId returns "".
        setMembershipNumber(applicationContext, null);

        // Notify the user data has been logged out
        Intent bcastIntent = new Intent(BCAST_UPDATE_CURRENT_USER_INFO);
        // Receivers get the previous number as old and "" as new, which tells them no user is
        // signed in.
        bcastIntent.putExtra(EXTRA_OLD_MEMBER_NUMBER, memberNumber);
        bcastIntent.putExtra(EXTRA_NEW_MEMBER_NUMBER, "");
        applicationContext.sendBroadcast(bcastIntent);

        // The context passed to signOut must be the DraneriaApplication instance, because
        // updateWidget casts it.
        updateWidget(applicationContext);
    }

    /**
     * Update the widget if device is sdk 11 or over
     * @param applicationContext The Context
     */
    private static void updateWidget(Context applicationContext) {
        // Update the widget
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ((DraneriaApplication)applicationContext).updateWidget();
        }
    }

    /**
     * Refresh the user's data
     * @param applicationContext The Context
     */
    public static void refreshUserData(Context applicationContext) {
    	// Passes a null receiver, so the login service is started without a way to report back.
    	refreshUserData(applicationContext, null);
    }
    
    /**
     * Refresh the user's data.  This starts the login service if the user has stored tokens.
     * @param applicationContext The Context
     * @param receiver An optional receiver to get info from the service (will be passed to it)
     */
    public static void refreshUserData(Context applicationContext, ResultReceiver receiver) {
        // The service is only considered when a member number is stored; with no user the method
        // does nothing.
        String currentUser = getUserId(applicationContext);

        if (TextUtils.isEmpty(currentUser) == false) {
            String tpaToken = null;
            ContentResolver provider = applicationContext.getContentResolver();
            String whereClauseArgs[] = {currentUser};
            Cursor c;

            String projection[] = new String[] {Columns.TXN_TOKEN.toString(), Columns.RES_TOKEN.toString()};
            c = provider.query(UserInfoTable.sContentUri, projection, Columns.MEMBER_NUMBER + " LIKE ?", whereClauseArgs, null);

            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                UserInfo ui = new UserInfo(c);
                // Joins the transaction and reservation tokens, counting a null column as "". For
                // example, a null first token and "abc" in the second give "abc", which is enough
                // to start the service. Only both being null or empty blocks it.
                tpaToken = (c.isNull(0) ? "" : c.getString(0)) + (c.isNull(1) ? "" : c.getString(1));
            }

            if (c != null) {
                c.close();
            }

            // The service is started only when at least one stored token is present; otherwise no
            // refresh happens.
            if (TextUtils.isEmpty(tpaToken) == false) {
                Intent load = new Intent(applicationContext, LoginService.class);
                load.putExtra("username", currentUser);
                // Extra names must match what LoginService reads.
                load.putExtra("action", LoginService.ACTION_LOGIN);
                // The receiver may be null; it is passed through unchanged for the service to use.
                load.putExtra("result_receiver", receiver);
                applicationContext.startService(load);
            }
        }
    }

    /**
     * Clear all user data from backing store.  This means reservations, token, membership number, etc.
     * @param c The Context
     * @param usernum Membership number
     */
    public static void clearUserData(Context c, String usernum) {
        ContentResolver provider = c.getContentResolver();

        // Clean out the attached data
        String whereClause[] = new String[0];
        String where = null;

        // A null selection deletes every row of each of these seven tables.
        provider.delete(UserInfoTable.sContentUri, where, whereClause);
        provider.delete(ReservationTable.sContentUri, where, whereClause);
        provider.delete(TransactionTable.sContentUri, where, whereClause);
        provider.delete(DraneriaDBHelper.UserInfoDB.PhoneNumberTable.sContentUri, where, whereClause);
        provider.delete(DraneriaDBHelper.UserInfoDB.SMSTable.sContentUri, where, whereClause);
        provider.delete(DraneriaDBHelper.UserInfoDB.EmailTable.sContentUri, where, whereClause);
        provider.delete(DraneriaDBHelper.UserInfoDB.EmailPreferenceTable.sContentUri, where, whereClause);

        // Remove user-specific values from preferences
        SharedPreferences prefs = c.getSharedPreferences(DraneriaPreferences.SHARED_PREFERENCE_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        // Remove booleans:
        prefsEditor.remove("bRememberMe");
        prefsEditor.remove("bMetricDistance");
        prefsEditor.remove("bMetricTemp");
        // Remove rate preference codes:
        prefsEditor.remove("sRatePrefCode1");
        prefsEditor.remove("sRatePrefCode2");
        prefsEditor.remove("sRatePrefCode3");
        prefsEditor.remove(" deviceId");
        prefsEditor.commit();
    }

    /**
     * Load the user info from the backing store
     * @param context The Context
     * @return The {@link UserInfo} bean
     */
    public static UserInfo loadUserInfo(Context context) {
        // The method never returns null: with a null cursor or no rows, the empty UserInfo built
        // here is returned.
        UserInfo ui = new UserInfo();
        Context c = context.getApplicationContext();
        Uri uri = UserInfoTable.sContentUri;
        String[] projection = UserInfoTable.DEFAULT_PROJECTION;
        // There is no selection, so the first row the provider returns becomes the user. The table
        // is expected to hold one user at a time.
        Cursor cursor = c.getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Build the UserInfo object
                ui = new UserInfo(cursor, c);
            }
            cursor.close();
        }
        return ui;
    }

    /**
     * Store the user info into the backing store
     * @param c The Context
     * @param userInfo The userinfo to store
     */
    public static void storeUserInfo(Context c, UserInfo userInfo) {
        ContentResolver provider = c.getContentResolver();
        ContentValues cv = userInfo.getUserValues();
        // Upsert through the provider: it updates the row with this exact member number, and
        // inserts the same values only if no row was updated.
        String where = Columns.MEMBER_NUMBER + "=?";
        String whereArgs[] = new String[]{userInfo.getMembershipNumber()};
        int updateCount = provider.update(UserInfoTable.sContentUri, cv, where, whereArgs);
        if (updateCount == 0) provider.insert(UserInfoTable.sContentUri, cv);
        DraneriaDBHelper propDBHelper = DraneriaDBHelper.getInstance(c);
        SQLiteDatabase propDB = propDBHelper.getWritableDatabase();
        // Everything from here to the commit rewrites the child tables as one unit. Each table is
        // emptied completely and refilled from this UserInfo.
        propDB.beginTransaction();

        // Store external memberships
        propDB.delete("membership", null, null);
        ArrayList<UserInfo.ExternalMembership> memberships = userInfo.getMemberships();
        for (UserInfo.ExternalMembership membership : memberships) {
            cv = membership.getValues();
            // Every membership row is tagged with the user's member number before it is written.
            cv.put(DraneriaDBHelper.UserInfoDB.MembershipTable.Columns.SPG_MEMBER_NUMBER.toString(), userInfo.getMembershipNumber());
            propDB.replace("membership", null, cv);
        }

        // Clear and store phones
        propDB.delete("phone", null, null);
        propDB.delete("sms", null, null);
        ArrayList<PhoneNumber> phones = userInfo.getPhoneNumbers();
        if (phones != null) {
            for (PhoneNumber phone : phones) {
                cv = phone.getValues();
                cv.put(DraneriaDBHelper.UserInfoDB.PhoneNumberTable.Columns.MEMBERSHIP_NUMBER.toString(), userInfo.getMembershipNumber());
                // replace returns the new row id, or -1 on failure, and that id becomes PHONE_ID
                // of each SMS permission row. A phone must therefore be written before its
                // permissions.
                Long rowId = propDB.replace("phone", null, cv);
                List<SPGSmsPermissionOptIns.SPGSmsPermissionOptIn> permissions = phone.getPermissions();
                if (permissions != null) {
                    for (SPGSmsPermissionOptIns.SPGSmsPermissionOptIn permission : permissions) {
                        cv = permission.getContentValues();
                        cv.put(DraneriaDBHelper.UserInfoDB.SMSTable.Columns.PHONE_ID.toString(), rowId);
                        propDB.insert("sms", null, cv);
                    }
                }
            }
        } else {
            // When the phone list is null, the phone and SMS tables stay empty after the deletes
            // above.
            log.error("Phones list is null");
        }

        // Clear and store emails and email preferences
        propDB.delete("email", null, null);
        propDB.delete("email_preference", null, null);
        ArrayList<Email> emails = userInfo.getEmails();
        if (emails != null) {
            for (Email email : emails) {
                cv = email.getValues();
                cv.put(DraneriaDBHelper.UserInfoDB.EmailTable.Columns.MEMBERSHIP_NUMBER.toString(), userInfo.getMembershipNumber());
                // The email row id links each preference row through EMAIL_ID, the same way phones
                // link their SMS permissions.
                Long rowId = propDB.replace("email", null, cv);
                ArrayList<Email.EmailPreference> preferences = email.getEmailPreferences();
                if (preferences != null) {
                    for (Email.EmailPreference preference : preferences) {
                        cv = preference.getContentValues();
                        cv.put(DraneriaDBHelper.UserInfoDB.EmailPreferenceTable.Columns.EMAIL_ID.toString(), rowId);
                        propDB.insert("email_preference", null, cv);
                    }
                }
            }
        } else {
            // When the email list is null, the email and email-preference tables stay empty after
            // the deletes above.
            log.error("Email preferences list is null");
        }

        // Clear and store Credit Cards
        propDB.delete("credit_card", null, null);
        ArrayList<CreditCard> creditCards = userInfo.getCreditCards();
        if (creditCards != null) {
            for (CreditCard creditCard : creditCards) {
                cv = creditCard.getValues();
                cv.put(DraneriaDBHelper.UserInfoDB.CreditCardTable.Columns.MEMBERSHIP_NUMBER.toString(), userInfo.getMembershipNumber());
                propDB.replace("credit_card", null, cv);
            }
        } else {
            // When the card list is null, the credit-card table stays empty after the delete
            // above.
            log.error("Credit card list is null");
        }

        // Marks the transaction successful so that endTransaction commits the deletes and inserts
        // together.
        propDB.setTransactionSuccessful();
        propDB.endTransaction();
        // Notifies observers of the reservation URI, not a user-info URI. Screens watching
        // reservations reload after a user save.
        c.getContentResolver().notifyChange(ReservationTable.sContentUri, null);
    }

    /**
     * Use this method to update a list of transactions in the Transaction table.
     * @param c Context
     * @param transactions List of Transactions
     * @param membershipNumber User id
     */
    public static void storeTransactionsToDB(Context c, ArrayList<UserTransaction> transactions, String membershipNumber) {
        // Replaces the whole transaction table in one database transaction, so readers never see a
        // half-written list.
        DraneriaDBHelper propDBHelper = DraneriaDBHelper.getInstance(c);
        SQLiteDatabase propDB = propDBHelper.getWritableDatabase();
        propDB.beginTransaction();

        // Remove existing transactions from the DB ...
        propDB.delete("trans", null, null);

        for (UserTransaction transaction : transactions) {
            ContentValues values = transaction.getValues();
            // Every row is forced onto the given member number, whatever the transaction object
            // holds.
            values.put(TransactionTable.Columns.MEMBER_NUMBER.toString(), membershipNumber);
            propDB.insert("trans", null, values);
        }

        propDB.setTransactionSuccessful();
        propDB.endTransaction();

        // Observers of the reservation URI are notified after transaction history changes as well.
        c.getContentResolver().notifyChange(ReservationTable.sContentUri, null);
    }

    public static void deleteCancelledReservationsFromDB(Context c) {
        // Soft-deletes reservations whose status value is 3, the same value the cancelled-stay
        // queries select.
        String selection = "" +
                DraneriaDBHelper.UserInfoDB.ReservationTable.Columns.RESERVATION_STATUS.toString() +
                "=?";
        deleteReservationsFromDB(c,
                selection,
                new String[] {String.valueOf(3)});
    }

    public static void deleteUpcomingReservationsFromDB(Context c) {
        String selection = "" +
                DraneriaDBHelper.UserInfoDB.ReservationTable.Columns.RESERVATION_STATUS.toString();
        // Selects status values other than 3 and 0. The clause is parenthesized because
        // deleteReservationsFromDB appends its own AND condition directly after it.
        deleteReservationsFromDB(c,
                "(" + selection + "<>? AND " + selection + "<>?)",
                new String[] {String.valueOf(3),
                        String.valueOf(0)});
    }

    public static void deletePastReservationsFromDB(Context c) {
        String selection = "" +
                DraneriaDBHelper.UserInfoDB.ReservationTable.Columns.RESERVATION_STATUS.toString();
        // Soft-deletes reservations whose status value is 0.
        deleteReservationsFromDB(c,
                selection + "=?",
                new String[] {String.valueOf(0)});
    }

    public static void updateReservationInDB(Context c,
                                             UserReservation reservation,
                                             String membershipNumber) {
        // The old row is soft-deleted, then stored again with the deleted flag cleared, in one
        // transaction, so a screen that reads the table meanwhile never finds the stay gone. The
        // reservation must be non-null, since its confirmation number is read first.
        SQLiteDatabase propDB = DraneriaDBHelper.getInstance(c).getWritableDatabase();
        propDB.beginTransaction();
        deleteOneReservationFromDB(c, reservation.getConfirmationNumber());
        storeOneReservationToDB(c, reservation, membershipNumber);
        propDB.setTransactionSuccessful();
        propDB.endTransaction();
    }

    /**
     * Soft-deletes every row with this confirmation number, subject to the rooms condition in
     * deleteReservationsFromDB.
     */
    private static void deleteOneReservationFromDB(Context c, String confNum) {
        deleteReservationsFromDB(c,
                DraneriaDBHelper.UserInfoDB.ReservationTable.Columns.CONF_NUM + "=?",
                new String[] {confNum});
    }

    private static void storeOneReservationToDB(Context c,
                                                UserReservation reservation,
                                                String membershipNumber) {
        // A null reservation stores nothing. Otherwise it goes through the same upsert as a full
        // list, wrapped in a one-element list.
        if (reservation != null) {
            ArrayList<UserReservation> reservations = new ArrayList<UserReservation>();
            reservations.add(reservation);
            storeReservationsToDB(c, reservations, membershipNumber);
        }
    }

    /**
     * Marks matching reservations as deleted instead of removing the rows
     */
    private static void deleteReservationsFromDB(Context c,
                                                 String selection,
                                                 String[] selectionArgs) {
        // Rows stay in the table with DELETED_ROW_COLUMN set to 1. storeReservationsToDB resets
        // the flag to 0 when it writes the same confirmation number again.
        DraneriaDBHelper propDBHelper = DraneriaDBHelper.getInstance(c);
        SQLiteDatabase propDB = propDBHelper.getWritableDatabase();
        propDB.beginTransaction();

        ContentValues values = new ContentValues();
        values.put(DraneriaDBHelper.DELETED_ROW_COLUMN, 1);
        // The caller's selection is joined by AND without its own parentheses, so a selection
        // containing OR must wrap itself. The extra condition keeps rows with a negative room
        // count. For example, ROOMS "2" casts to 2, which is greater than -1, so the row is
        // marked; "-1" is not marked; a NULL ROOMS value is marked.
        int NUM_REC_STAYS = propDB.update("reservation",
                values,
                selection + " AND ((CAST(" +
                        DraneriaDBHelper.UserInfoDB.ReservationTable.Columns.ROOMS +
                        " AS INTEGER)>CAST(-1 AS INTEGER)) OR " +
                        DraneriaDBHelper.UserInfoDB.ReservationTable.Columns.ROOMS + " IS NULL)",
                selectionArgs);

        log.debug("NUMBER OF STAYS DELETED:"+NUM_REC_STAYS);

        propDB.setTransactionSuccessful();
        propDB.endTransaction();
        // Notifies reservation observers after the commit, so they reload with the changed flags.
        c.getContentResolver().notifyChange(ReservationTable.sContentUri, null);
    }

    /**
     * Store a user's reservation list
     * @param c The Context
     * @param reservations List of {@link UserReservation} objects
     * @param membershipNumber User id
     */
    public static void storeReservationsToDB(Context c,
                                             ArrayList<UserReservation> reservations,
                                             String membershipNumber) {
        // Stores every field of each reservation, not only the summary fields.
        storeReservationsToDB(c, reservations, membershipNumber, false);
    }
    
    /**
     * Store a user's reservation list
     * @param c The Context
     * @param reservations List of {@link UserReservation} objects
     * @param membershipNumber User id
     * @param summaryFieldsOnly Whether to store only the summary fields of each reservation
     */
    public static void storeReservationsToDB(Context c,
                                             ArrayList<UserReservation> reservations,
                                             String membershipNumber, boolean summaryFieldsOnly) {
        DraneriaDBHelper propDBHelper = DraneriaDBHelper.getInstance(c);
        SQLiteDatabase propDB = propDBHelper.getWritableDatabase();
        propDB.beginTransaction();

        ContentValues cv;
        int count;
        // A single-element array reused for each property lookup, refilled with the hotel code on
        // every pass.
        String[] selectionArgs = new String[1];

        for (UserReservation reservation : reservations) {
            cv = reservation.getValues(summaryFieldsOnly);
            // Writing 0 revives a row that was soft-deleted earlier. updateReservationInDB relies
            // on this after its delete step.
            cv.put(DraneriaDBHelper.DELETED_ROW_COLUMN, 0);

            // Force in member number
            cv.put(DraneriaDBHelper.UserInfoDB.ReservationTable.Columns.MEMBER_NUMBER.toString(), membershipNumber);
            // Upsert by confirmation number: an update changes only the columns present in cv, and
            // all other stored columns keep their values. Only when no row matches is the same set
            // inserted.
            count = propDB
                    .update("reservation",
                            cv,
                            DraneriaDBHelper.UserInfoDB.ReservationTable.Columns.CONF_NUM + " = ?",
                            new String[]{reservation.getConfirmationNumber()});

            if (count == 0) {
                // Nothing to update, so insert
                propDB.insert("reservation", null, cv);
            }

            // Update the property table with property data
            SPGProperty p = reservation.getProperty();
            // The property row is shared by hotel code. Each reservation for a hotel overwrites
            // it, so the last one written in the list wins.
            if (p != null) {
                cv = p.toContentValues();
                selectionArgs[0] = p.getHotelCode();
                count = propDB
                        .update("property",
                                cv,
                                DraneriaDBHelper.PropertyDB.Property.Columns.CODE + " = ?",
                                selectionArgs);

                if (count == 0) {
                    // Nothing to update, so insert
                    propDB.insert("property", null, cv);
                }
            }
        }
        propDB.setTransactionSuccessful();
        propDB.endTransaction();
        c.getContentResolver().notifyChange(ReservationTable.sContentUri, null);
    }

    /**
     * Turns reservation rows into display entries, in cursor order. It optionally drops stays that
     * have already checked in, and stops after maxCount entries.
     */
    private static StayCollection buildStayCollection(Context c,
                                                      Cursor cursor,
                                                      int maxCount,
                                                      boolean includeCurrentStays) {
        StayCollection boundCollection = new StayCollection();

        // Support for limiting display to stays with a future check-in date
        DateTime todaysDate = DateTime.now();

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            UserReservation reservation;
            DateTime checkInDate;
            DateTime checkOutDate;
            boolean maxFound = false;

            while (!cursor.isAfterLast() && !maxFound) {
                reservation = new UserReservation(cursor);
                checkInDate =
                        new DateTime(reservation.getCheckInDateMillis())
                                .withChronology(ISOChronology.getInstanceUTC());

                // With includeCurrentStays true, every row is kept. Otherwise only check-ins
                // strictly after now are kept, so a stay that checked in earlier today is skipped.
                if (includeCurrentStays
                        || checkInDate.isAfter(todaysDate)) {
                    checkOutDate =
                            new DateTime(reservation.getCheckOutDateMillis())
                                    .withChronology(ISOChronology.getInstanceUTC());
                    String confirmationNumber = reservation.getConfirmationNumber();
                    String hotelCode = reservation.getHotelCode();
                    boolean canModify = reservation.isModifyInd();
                    boolean canCancel = reservation.isCancelInd();
                    boolean isTooLateToCancel = reservation.isTooLateCancelInd();

                    int rooms = reservation.getNumberOfRooms();
                    // These stay "" when the reservation has no property, so display code never
                    // receives null from this path.
                    String hotelName = "", thumbnailImage = "", hotelLocation = "", phone = "";

                    SPGProperty prop = reservation.getProperty();
                    if (prop != null) {
                        hotelName = prop.getName();
                        thumbnailImage = prop.getThumbnailImage();
                        hotelLocation = prop.getCityStateCountry();
                        phone = prop.getPhone();
                    }

                    String lastName = "";
                    // The last name stays "" when no primary guest name is present.
                    if(reservation.getPrimaryGuestName() != null) {
                        lastName = reservation.getPrimaryGuestName().getLastName();
                    }

                    String dates = DateTools.formatReservationDateRange(checkInDate,
                            checkOutDate,
                            c);

                    boundCollection.add(
                            hotelCode,
                            hotelName,
                            hotelLocation,
                            dates,
                            confirmationNumber,
                            phone,
                            rooms,
                            reservation.getMciStatus(),
                            thumbnailImage,
                            canModify,
                            canCancel,
                            isTooLateToCancel,
                            lastName);

                    // Stops once the collection size equals maxCount. With five future stays and
                    // maxCount 3, the first three in check-in order are kept. A maxCount of 0 or
                    // less never equals the size after an add, so no limit applies.
                    if (boundCollection.size() == maxCount) {
                        maxFound = true;
                    }
                }

                cursor.moveToNext();
            }
        }

        // The cursor is closed here in every case, so callers must not use it afterwards.
        if (cursor != null) {
            cursor.close();
        }

        return boundCollection;
    }

    /**
     * Returns all rows with status value 3 as reservation objects, ordered by check-in.
     */
    public static ArrayList<UserReservation> loadCancelledStays(ContentResolver cr) {
        Cursor cursor = getCancelledStaysCursor(cr);
        return buildReservationList(cursor);
    }

    public static StayCollection loadCancelledStays(ContentResolver cr, Context c) {
        Cursor cursor = getCancelledStaysCursor(cr);
        // Passing Integer.MAX_VALUE and true disables both the count limit and the check-in date
        // filter, so every row with status value 3 is shown.
        StayCollection bc = buildStayCollection(c, cursor, Integer.MAX_VALUE, true);
        log.debug("Parsed the cancelled stays and found " + bc.size() + " stays");
        return bc;
    }

    public static ArrayList<UserReservation> loadUpcomingStays(ContentResolver cr) {
        Cursor cursor = getUpcomingStaysCursor(cr);
        return buildReservationList(cursor);
    }

    /**
     * maxCount and includeCurrentStays are passed straight to buildStayCollection; see its limits
     * for non-positive counts.
     */
    public static StayCollection loadUpcomingStays(ContentResolver cr, int maxCount, boolean includeCurrentStays, Context c) {
        Cursor cursor = getUpcomingStaysCursor(cr);
        StayCollection bc = buildStayCollection(c, cursor, maxCount, includeCurrentStays);
        log.debug("Parsed the stays and found " + bc.size() + " stays");
        return bc;
    }

    private static Cursor getCancelledStaysCursor(ContentResolver cr) {
        Uri uri = DraneriaDBHelper.UserInfoDB.ReservationTable.sContentUri;
        String selection = DraneriaDBHelper.UserInfoDB.ReservationTable.Columns.RESERVATION_STATUS +
                " = ?";
        // Selects status value 3, earliest check-in first, using the table's default projection.
        String[] selectionArgs = {String.valueOf(3)};
        String sortOrder =
                DraneriaDBHelper.UserInfoDB.ReservationTable.Columns.CHECK_IN_MILLIS + " ASC";
        String[] projection = DraneriaDBHelper.UserInfoDB.ReservationTable.DEFAULT_PROJECTION;

        Cursor cursor = cr.query(uri, projection, selection, selectionArgs, sortOrder);
        log.debug("Cursor came back with " + (cursor == null ? 0 : cursor.getCount()) + " entries.");
        return cursor;
    }

    private static ArrayList<UserReservation> buildReservationList(Cursor cursor) {
        ArrayList<UserReservation> reservations = new ArrayList<UserReservation>();
        if (cursor != null) {
            // A fresh cursor starts before the first row, so moveToNext visits every row. A null
            // cursor yields an empty list, and a non-null one is always closed.
            while (cursor.moveToNext()) {
                reservations.add(new UserReservation(cursor));
            }
            cursor.close();
        }
        return reservations;
    }

    private static Cursor getUpcomingStaysCursor(ContentResolver cr) {
        Uri uri = DraneriaDBHelper.UserInfoDB.ReservationTable.sContentUri;
        // Keeps rows whose check-out time is after the value from DateTools and whose status value
        // is not 3.
        String selection = DraneriaDBHelper.UserInfoDB.ReservationTable.Columns.CHECK_OUT_MILLIS +
                " > ? AND " +
                DraneriaDBHelper.UserInfoDB.ReservationTable.Columns.RESERVATION_STATUS +
                " <> ?";
        String[] selectionArgs = {
                String.valueOf(DateTools.getCurrentTimeAsIfItWereGMTYesterday()),
                String.valueOf(3)
        };
        String sortOrder = DraneriaDBHelper.UserInfoDB.ReservationTable.Columns.CHECK_IN_MILLIS + " ASC";
        // Projects every column, unlike the cancelled query, which uses the default projection.
        String []projection = new String[]{"*"};
        Cursor cursor = cr.query(uri, projection, selection, selectionArgs, sortOrder);
        log.debug("Cursor came back with " + (cursor == null ? 0 : cursor.getCount()) + " entries.");
        return cursor;
    }

    /**
     * Ordered list of StayInfo entries in the order they were added. get throws
     * IndexOutOfBoundsException for a position outside 0 to size() - 1.
     */
    public static class StayCollection {
        private ArrayList<StayInfo> mInfos;

        public StayCollection() {
            mInfos = new ArrayList<StayInfo>();
        }

        public int size() {
            return mInfos.size();
        }

        /**
         * Copies each argument into a new StayInfo and appends it. Nothing is validated, so null
         * strings are kept as given.
         */
        public void add(String hotelCode,
                        String hotelName,
                        String location,
                        String dates,
                        String confirmationNumber,
                        String phone,
                        int rooms,
                        String mciStatus,
                        String thumbnailImage,
                        boolean canModify,
                        boolean canCancel,
                        boolean isTooLateToCancel,
                        String lastName) {
            StayInfo bi = new StayInfo();
            bi.setHotelCode(hotelCode);
            bi.setHotelName(hotelName);
            bi.setLocation(location);
            bi.setDates(dates);
            bi.setConfNum(confirmationNumber);
            bi.setHotelPhone(phone);
            bi.setRooms(rooms);
            bi.setMciStatus(mciStatus);
            bi.setCoverImage(thumbnailImage);
            bi.setModifyInd(canModify);
            bi.setCancelInd(canCancel);
            bi.setTooLateCancelInd(isTooLateToCancel);
            bi.setLastName(lastName);
            mInfos.add(bi);
        }

        public StayInfo get(int position) {
            return mInfos.get(position);
        }
    }

    /**
     * Plain holder for one stay's display fields, filled by StayCollection.add and read back
     * through its getters.
     */
    public static class StayInfo {
        private String confirmationNumber;
        private int rooms;
        private String hotelCode;
        private String hotelName;
        private String coverImage;
        private String mciStatus;
        private String location;
        private String hotelPhone;
        private String dates;
        private boolean modifyInd;
        private boolean cancelInd;
        private boolean tooLateCancelInd;
        private String lastName;

        public void setHotelCode(String hotelCode) { this.hotelCode = hotelCode; }

        public String getHotelCode() { return hotelCode; }

        public void setHotelName(String hotelName) { this.hotelName = hotelName; }

        public String getHotelName() { return hotelName; }

        public void setConfNum(String confirmationNumber) { this.confirmationNumber = confirmationNumber; }

        public String getConfNum() { return confirmationNumber; }

        public void setLocation(String location) { this.location = location; }

        public String getLocation() { return location; }

        public void setDates(String dates) { this.dates = dates; }

        public String getDates() { return dates; }

        public String getHotelPhone() { return hotelPhone; }

        public void setHotelPhone(String hotelPhone) { this.hotelPhone = hotelPhone; }

        public void setRooms(int rooms) { this.rooms = rooms; }

        public int getRooms() { return rooms; }

        public String getMciStatus() { return mciStatus; }

        public void setMciStatus(String mciStatus) { this.mciStatus = mciStatus; }

        public String getCoverImage() { return coverImage; }

        public void setCoverImage(String coverImage) { this.coverImage = coverImage; }

        public boolean isModifyInd() {
            return modifyInd;
        }

        public void setModifyInd(boolean modifyInd) {
            this.modifyInd = modifyInd;
        }

        public boolean isCancelInd() {
            return cancelInd;
        }

        public void setCancelInd(boolean cancelInd) {
            this.cancelInd = cancelInd;
        }

        public boolean isTooLateCancelInd() {
            return tooLateCancelInd;
        }

        public void setTooLateCancelInd(boolean tooLateCancelInd) {
            this.tooLateCancelInd = tooLateCancelInd;
        }

        public String getLastName() {
            return lastName;
        }

        public void setLastName(String lastName) { this.lastName = lastName; }
    }
}
