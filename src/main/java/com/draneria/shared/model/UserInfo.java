/*
 * Holds a member's account, profile, sign-in token and related lists, and moves that data between
 * server JSON, database rows, Android parcels and display strings. JSON comes in through
 * readTokenFromJson, readUserProfileFromJSON, readStaysFromJSON and readActivityFromJSON, which
 * fill the fields through the setters. getUserValues turns the flat fields back into user-table
 * columns, while phone numbers, emails, cards, stay preferences and external memberships live in
 * their own tables and are reloaded by membership number. Rows come back through the Cursor
 * constructors, which map each column by name in setByColumn, or in the background through
 * UserInfoDBAgent, which reads the first user row, attaches the related lists and can wait for
 * transactions before it calls back. The Parcel constructor and writeToParcel must read and write
 * the same fields in the same order, and the nested ExternalMembership follows the same JSON,
 * cursor, values and parcel pattern for one affiliation.
 */
package com.draneria.shared.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.syladex.groundcontrol.AgentExecutor;
import com.syladex.groundcontrol.listener.AgentListener;
import com.syladex.groundcontrol.policy.AgentPolicy;
import com.syladex.groundcontrol.policy.StandardAgentPolicyBuilder;
import com.google.gson.JsonSyntaxException;
import com.draneria.shared.R;
import com.draneria.shared.tools.AbstractDatabaseAgent;
import com.draneria.shared.json.JsonConverter;
import com.draneria.shared.provider.SharedProviderContract.ContractTables;
import com.draneria.shared.provider.SharedProviderContract.ContractTables.MembershipTable.MembershipColumn;
import com.draneria.shared.provider.SharedProviderContract.ContractTables.UserTable.UserColumn;
import com.draneria.shared.tools.AccountUtils;
import com.draneria.shared.tools.DateUtils;
import com.draneria.shared.tools.HotelTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.joda.time.DateTime;
import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static com.draneria.shared.tools.JsonFieldReader.getString;

public class UserInfo implements Parcelable {

    // JSON FIELDS
    private static final String AFFILIATION_MARRIOTT = "MARIOT";
    /**
     * Keys of the profile object that readUserProfileFromJSON reads; the nested objects such as
     * address, callType, emailPreferences and ambassadorData each have their own key constants
     * here.
     */
    private static final String PROFILE_ADDRESS = "address";
    private static final String PROFILE_ADDRESS_CITY = "city";
    private static final String PROFILE_ADDRESS_COUNTRY = "country";
    private static final String PROFILE_ADDRESS_LINE = "line";
    private static final String PROFILE_ADDRESS_POSTAL = "postalCode";
    private static final String PROFILE_ADDRESS_STATE = "state";
    private static final String PROFILE_AFFILIATIONS = "affiliations";
    private static final String PROFILE_CALL_TYPE = "callType";
    private static final String PROFILE_CARD_PROP_ID = "kitPropId";
    private static final String PROFILE_CC_EXP = "creditCardExpiration";
    private static final String PROFILE_CC_NUM = "creditCardNumber";
    private static final String PROFILE_CC_TYPE = "creditCardType";
    private static final String PROFILE_CREDIT_CARDS = "creditCards";
    private static final String PROFILE_EMAIL = "email";
    private static final String PROFILE_EMAILS = "emails";
    private static final String PROFILE_EMAIL_PREFERENCES = "emailPreferences";
    private static final String PROFILE_EXPIRATION = "membershipExpirationDate";
    private static final String PROFILE_FIRST_NAME = "firstName";
    private static final String PROFILE_LAST_NAME = "lastName";
    private static final String PROFILE_LEVEL = "memberLevel";
    private static final String PROFILE_MEMBER_LEVEL_DETAIL = "memberLevelDetail";
    private static final String PROFILE_MOBILE_NUMBERS = "mobileNumbers";
    private static final String PROFILE_NIGHTS_YTD = "nightsThisYear";
    private static final String PROFILE_PHONE_NUMBERS = "phoneNumbers";
    private static final String PROFILE_POINTS = "currentStarPoints";
    private static final String PROFILE_PREFERRED_LANGUAGE = "preferredLang";
    private static final String PROFILE_PRO_MEMBER = "spgProMember";
    private static final String PROFILE_PRO_MEMBER_FLAG = "spgProInd";
    private static final String PROFILE_SET_NUMBER = "setNumber";
    private static final String PROFILE_SINCE = "membershipSinceDate";
    private static final String PROFILE_SPG_NUM = "spgNumber";
    private static final String PROFILE_SPG_PREFERENCES = "spgPreferences";
    private static final String PROFILE_STAYS_TO_NEXT = "staysToNextLevel";
    private static final String PROFILE_STAYS_YTD = "staysThisYear";
    private static final String PROFILE_SUITE_NIGHTS = "upgradeCertificate";
    private static final String PROFILE_SUPER_COOKIE = "guestMasterProfileId";
    private static final String PROFILE_TOTAL_NIGHTS = "totalNights";
    private static final String PROFILE_USER_TITLE = "title";
    private static final String PROFILE = "profile";
    /**
     * Keys for the stays payload: readStaysFromJSON expects an upcomingStays object that holds an
     * upcomingStay array.
     */
    private static final String JSON_RECENT_ACTIVITY = "recentActivity";
    private static final String JSON_STAYS = "upcomingStays";
    private static final String JSON_STAY_ARRAY = "upcomingStay";
    private static final String USER_AMBASSADOR = "ambassadorData";
    private static final String USER_AMB_EMAIL = "emailAddress";
    private static final String USER_AMB_FIRST = "firstName";
    private static final String USER_AMB_ID = "id";
    private static final String USER_AMB_LAST = "lastName";
    private static final String USER_AMB_PHONE = "directPhoneNumber";
    private static final String USER_AMB_TOLL_FREE = "tollFreePhoneNumber";
    /**
     * Token response keys. readTokenFromJson accepts a token only when the status equals
     * USER_TOKEN_STATUS_VALID, ignoring case, and both the token and its expiry are present.
     */
    private static final String USER_AUTH_TOKEN = "token";
    private static final String USER_AUTH_TOKEN_EXPIRES = "tokenExpirationDateTime";
    private static final String USER_AUTH_TOKEN_STATUS = "tokenStatus";
    private static final String USER_TOKEN_STATUS_VALID = "VALID";
    public static final String TRANS_TYPE_STAY = "S";
    /**
     * Hours added to a local expiry time in the fallback parse of readTokenFromJson, before it is
     * converted with the default time zone; an hour of 10 becomes 12.
     */
    private static final int TWO_HOURS_ESCAPES_THE_DST_SWITCH = 2;
    private static final Logger log = LoggerFactory.getLogger(UserInfo.class);
    /**
     * Public groups of keys: the three token keys here, and below the three profile keys that
     * readUserProfileFromJSON reads with getString rather than with the opt methods.
     */
    public static final String[] CRITICAL_FIELDS =
            {USER_AUTH_TOKEN_STATUS, USER_AUTH_TOKEN_EXPIRES, USER_AUTH_TOKEN};
    public static final String[] PROFILE_CRITICAL_FIELDS =
            {PROFILE_SUPER_COOKIE, PROFILE_SPG_NUM, PROFILE_LEVEL};
    /**
     * Parallel to the phone resource table below: a program id that matches at index k selects the
     * phone resource at the same index, and readUserProfileFromJSON stores k itself as
     * amexAccount.
     */
    @Deprecated
    private static final String[] AMEX_IDS = new String[]{"SPGCCAX", "AXCCCA", "AXCCUK"};
    @Deprecated
    private static final int[] AMEX_PHONES = new int[]{R.string.amex_phone_us, R.string.amex_phone_ca, R.string.amex_phone_uk};
    public static final Integer AMEX_US = 1;
    /**
     * Rebuilds instances from a parcel through the protected Parcel constructor, so that
     * constructor's read order is the one that counts.
     */
    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
    /**
     * Stored as epoch milliseconds in the user table and rebuilt with new DateTime(long) in
     * setByColumn. Any of the three may be null, and getUserValues then leaves that column out.
     */
    private DateTime memberSince, memberExpires, userAccountTokenExpiry;
    /**
     * nextLevel is never read from the profile JSON; setLevel derives it, and setByColumn can also
     * restore it directly from its own column.
     */
    private String membershipNumber, userAccountToken, level, levelDetail, nextLevel, proMemberFlag,
    cardPropId;
    /**
     * Kept as a long for the database and the parcel, although the profile JSON is read with
     * optInt.
     */
    private long points;
    private int ytdStays, ytdNights, remainingStays, lifetimeNights, suiteNights;
    /**
     * transactions, reservations, phoneNumbers, emails and stayPreferences start as empty lists
     * from the instance initializer. externalMemberships and creditCards start null and are
     * created on first use by getMemberships and getCreditCards. Loaders and profile reads may
     * later replace any of them with a new list or with null.
     */
    private ArrayList<UserTransaction> transactions;
    private ArrayList<UserReservation> reservations;
    private ArrayList<ExternalMembership> externalMemberships;
    private ArrayList<PhoneNumber> phoneNumbers;
    private ArrayList<CreditCard> creditCards;
    private ArrayList<Email> emails;
    private ArrayList<UserInfoStayPreference> stayPreferences;
    /**
     * Set by the Cursor-and-Context constructor, by parsePhoneNumbers and by setPhoneNumber.
     * UserInfoDBAgent fills phoneNumbers without touching this field.
     */
    private PhoneNumber phone;
    /**
     * middleName is carried only by the parcel and its own setter and getter; neither the
     * user-table columns nor the profile read touch it.
     */
    private String title, firstName, middleName, lastName, email, address1, address2,
    city, state, postal, country, corpAccount;
    private String ambEmail, ambFirst, ambLast, ambId, ambPhone, ambTollFreePhone;
    /**
     * Filled from profile affiliations through the deprecated lookup tables, and still written to
     * their own columns and to the parcel.
     */
    @Deprecated
    private String amexPhone, amexFlag;
    @Deprecated
    private int amexAccount;
    /**
     * Single card fields kept beside the creditCards list; setCcExp splits the expiry into a month
     * and a two-digit year.
     */
    private String ccNum, ccType;
    private int ccExpMonth, ccExpYear;
    private String preferredLanguage;
    /**
     * Package-private, so classes in this package can read or set it directly as well as through
     * its accessors.
     */
    String superCookie;

    {
        // Runs before every constructor body, the Parcel one included, and that constructor then
        // overwrites these lists.
        transactions = new ArrayList<UserTransaction>();
        reservations = new ArrayList<UserReservation>();
        phoneNumbers = new ArrayList<PhoneNumber>();
        emails = new ArrayList<Email>();
        stayPreferences = new ArrayList<UserInfoStayPreference>();
    }

    /**
     * Empty Constructor
     */
    public UserInfo() {
    }

    /**
     * Constructor from a cursor (from the database)
     */
    public UserInfo(Cursor cursor) {
        // Calls the empty constructor so the initializer lists exist before any column is applied.
        // The cursor must already sit on a row. Each column is matched by name, so the order and
        // subset of the projection do not matter.
        this();
        int count = cursor.getColumnCount();
        for (int i = 0; i < count; i++) {
            setByColumn(cursor, i);
        }
    }

    /**
     * Builds the user from the current row and then queries the related tables by membership
     * number on the calling thread. Without a membership number none of the related lists are
     * loaded, so externalMemberships and creditCards stay null and the other lists keep their
     * empty defaults.
     */
    public UserInfo(Cursor cursor, Context context) {
        this();

        int count = cursor.getColumnCount();
        for (int i = 0; i < count; i++) {
            setByColumn(cursor, i);
        }

        if (!TextUtils.isEmpty(membershipNumber)) {
            phoneNumbers = PhoneNumber.loadPhoneNumbers(context, membershipNumber);
            // loadPhoneNumbers may return null, and findPrimaryNumber is consulted only for a
            // non-empty list; otherwise phone stays null.
            if (phoneNumbers != null && phoneNumbers.size() > 0) {
                phone = PhoneNumber.findPrimaryNumber(phoneNumbers);
            }
            emails = Email.loadEmails(context, membershipNumber);
            creditCards = CreditCard.loadCreditCards(context, membershipNumber);
            stayPreferences = UserInfoStayPreference.loadStayPreferences(context, membershipNumber);
            externalMemberships = ExternalMembership.loadExternalMemberships(context, membershipNumber);
        }

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or moving a field on one
     * side only shifts every later value. A list written as null comes back null from
     * createTypedArrayList, and a null date comes back null from readSerializable.
     */
    protected UserInfo(Parcel in) {
        membershipNumber = in.readString();
        userAccountToken = in.readString();
        level = in.readString();
        levelDetail = in.readString();
        nextLevel = in.readString();
        proMemberFlag = in.readString();
        cardPropId = in.readString();
        points = in.readLong();
        ytdStays = in.readInt();
        ytdNights = in.readInt();
        remainingStays = in.readInt();
        lifetimeNights = in.readInt();
        suiteNights = in.readInt();
        transactions = in.createTypedArrayList(UserTransaction.CREATOR);
        reservations = in.createTypedArrayList(UserReservation.CREATOR);
        externalMemberships = in.createTypedArrayList(ExternalMembership.CREATOR);
        firstName = in.readString();
        lastName = in.readString();
        // Passes PhoneNumber's class loader so the nested Parcelable's class can be found while
        // unparcelling.
        phone = in.readParcelable(PhoneNumber.class.getClassLoader());
        address1 = in.readString();
        address2 = in.readString();
        city = in.readString();
        state = in.readString();
        postal = in.readString();
        country = in.readString();
        title = in.readString();
        middleName = in.readString();
        email = in.readString();
        emails = in.createTypedArrayList(Email.CREATOR);
        corpAccount = in.readString();
        ambEmail = in.readString();
        ambPhone = in.readString();
        ambTollFreePhone = in.readString();
        ambId = in.readString();
        ambFirst = in.readString();
        ambLast = in.readString();
        amexPhone = in.readString();
        amexAccount = in.readInt();
        amexFlag = in.readString();
        ccNum = in.readString();
        ccExpMonth = in.readInt();
        ccExpYear = in.readInt();
        ccType = in.readString();
        creditCards = in.createTypedArrayList(CreditCard.CREATOR);
        preferredLanguage = in.readString();
        phoneNumbers = in.createTypedArrayList(PhoneNumber.CREATOR);
        superCookie = in.readString();
        stayPreferences = in.createTypedArrayList(UserInfoStayPreference.CREATOR);
        // These three Joda dates travel as Java serialization and mirror the last three writes in
        // writeToParcel.
        memberSince = (DateTime) in.readSerializable();
        memberExpires = (DateTime) in.readSerializable();
        userAccountTokenExpiry = (DateTime) in.readSerializable();
    }

    /**
     * Load a user from the database, asynchronously.
     *
     * @param callbacks - Implement the UserInfo.LoaderCallbacks interface to get the returned user
     */
    public static void loadFromDatabase(Context context, final LoaderCallbacks callbacks) {
        // Default load: no extra filter or sort, and transactions are attached before the callback
        // runs.
        loadFromDatabase(context, callbacks, null, null, null, true);
    }

    /**
     * Load a user from the database, asynchronously.
     *
     * @param callbacks     - Implement the UserInfo.LoaderCallbacks interface to get the returned user
     * @param selection     - Additional selection
     * @param selectionArgs - Additional selectionArgs
     * @param sortOrder     - Additional sort order
     */
    public static void loadFromDatabase(Context context, final LoaderCallbacks callbacks, String selection, String[] selectionArgs, String sortOrder, boolean loadTransactions) {

        // Uses the user-table projection; the agent turns only the first matching row into a user.
        String[] projection = ContractTables.UserTable.PROJECTION;

        // The policy bypasses the executor cache, so every call reruns the database queries
        // instead of reusing an earlier result.
        AgentPolicy policy = new StandardAgentPolicyBuilder()
                .setBypassCache(true)
                .build();

        AgentExecutor.getDefault().runAgent(new UserInfoDBAgent(context, projection, selection, selectionArgs, sortOrder, loadTransactions), policy, new AgentListener<UserInfo, Void>() {
            @Override
            public void onProgress(String uniqueId, Void progress) {

            }

            @Override
            public void onCompletion(String uniqueId, UserInfo user) {
                // Receives null when no user row exists or the query returned no cursor.
                callbacks.onLoadComplete(user);
            }
        });
    }

    /** Loads the signed-in member from the database, asynchronously, and hands it to the listener. */
    public static void loadMemberAccountInfo(Context context, final UserInfoListener listener) {
        // Adapts the UserInfoListener to LoaderCallbacks; the listener may receive null when no
        // user is stored.
        loadFromDatabase(context, new LoaderCallbacks() {
            @Override
            public void onLoadComplete(UserInfo userInfo) {
                listener.setUserInfo(userInfo);
            }
        });
    }

    /** The web site where the member manages the account (the same site that visitors are sent to). */
    public String getAccountUrl() {
        return com.draneria.shared.tools.UrlTools.getUrl();
    }

    /**
     * Background job that assembles a full UserInfo from the user table and the related tables,
     * then reports the result, or null, through the agent listener.
     */
    public static class UserInfoDBAgent extends AbstractDatabaseAgent<UserInfo, Void> {
        private static final Uri sUri = ContractTables.UserTable.CONTENT_URI;

        /**
         * Kept as a field so the transaction callback, which may run after run returns, can still
         * reach the user it completes.
         */
        private UserInfo mUserInfo;
        private boolean mLoadTransactions;

        public UserInfoDBAgent(Context context, String[] projection, String selection, String[] selectionArgs, String sortOrder, boolean loadTransactions) {
            super(context, sUri, projection, selection, selectionArgs, sortOrder);
            mLoadTransactions = loadTransactions;
        }

        @Override
        public void run() {
            // The query comes from AbstractDatabaseAgent, using the URI, projection, selection and
            // sort order given to the constructor.
            Cursor cursor = super.query();

            mUserInfo = null;
            if (cursor != null) {
                // Only the first row is used; any further matching rows are ignored.
                if (cursor.moveToFirst()) {
                    mUserInfo = new UserInfo(cursor);
                }

                cursor.close();
            }

            // Membership rows are appended through getMemberships, which creates the list here
            // because the Cursor constructor leaves externalMemberships null.
            if (mUserInfo != null) {
                final String memberId = mUserInfo.getMembershipNumber();
                if (!TextUtils.isEmpty(memberId)) {
                    Uri uri = ContractTables.MembershipTable.CONTENT_URI;
                    String[] projection = ContractTables.MembershipTable.PROJECTION;
                    // Selects the membership rows whose member-number column equals this user's
                    // membership number, passed as a bound argument rather than joined into the
                    // SQL text.
                    String selection = ContractTables.MembershipTable.MembershipColumn.SPG_MEMBER_NUMBER.toString() + " = ?";
                    String[] selectionArgs = new String[]{memberId};
                    Cursor memberships = mContext.getContentResolver().query(uri, projection, selection, selectionArgs, null);
                    if (memberships != null) {
                        while (memberships.moveToNext()) {
                            ExternalMembership membership = new ExternalMembership(memberships);
                            mUserInfo.getMemberships().add(membership);
                        }
                        memberships.close();
                    }

                    // These replace the initializer lists outright with whatever the loaders
                    // return. phone is not updated from them.
                    mUserInfo.phoneNumbers = PhoneNumber.loadPhoneNumbers(mContext, memberId);
                    mUserInfo.emails = Email.loadEmails(mContext, memberId);
                    mUserInfo.creditCards = CreditCard.loadCreditCards(mContext, memberId);
                    mUserInfo.stayPreferences = UserInfoStayPreference.loadStayPreferences(mContext, memberId);
                }

                // With transactions requested, completion waits for the transaction loader's
                // callback, so the listener sees the user only after setTransactions has run.
                // Without them it completes at once and the transactions list stays as the
                // initializer left it.
                if (mLoadTransactions) {
                    UserTransaction.loadFromDatabase(mContext, new UserTransaction.LoaderCallbacks() {
                        @Override
                        public void onLoadComplete(ArrayList<UserTransaction> transactions) {
                            mUserInfo.setTransactions(transactions);
                            getAgentListener().onCompletion(getUniqueIdentifier(), mUserInfo);
                        }
                    });
                } else {
                    getAgentListener().onCompletion(getUniqueIdentifier(), mUserInfo);
                }
            } else {
                // No row, or a null cursor, reports null to the listener.
                getAgentListener().onCompletion(getUniqueIdentifier(), null);
            }
        }
    }

    /**
     * Replaces creditCards with a new list before looping, so a card that fails its number check
     * is logged and skipped while the others are kept. A null array makes cc.length() throw after
     * the list was already replaced with an empty one.
     */
    private void parseCreditCards(JSONArray cc) throws JSONException {
        creditCards = new ArrayList<CreditCard>();
        for (int i = 0; i < cc.length(); i++) {
            try {
                CreditCard creditCard = new CreditCard(cc.getJSONObject(i));
                creditCards.add(creditCard);
            } catch (CreditCard.CheckedNumberFormatException e) {
                log.error("Credit card parsing failed: ", e);
            }
        }
        log.debug("Loaded " + creditCards.size() + " credit cards");
    }

    /**
     * Appends the numbers from one JSON array and marks each as mobile or not. Duplicates are
     * skipped through contains, which uses PhoneNumber's equals. The first number added becomes
     * phone when none is set, and every primary number replaces it, so the last primary in the
     * array wins; for example, number A followed by number B marked primary leaves phone at B.
     */
    private void parsePhoneNumbers(JSONArray numbers, Boolean isMobile) throws JSONException {
        // load or parse phone numbers
        if (phoneNumbers == null) {
            phoneNumbers = new ArrayList<>();
        }
        for (int i = 0; i < numbers.length(); i++) {
            JSONObject phoneJson = numbers.getJSONObject(i);
            // init is called right after conversion so that the equality and primary checks below
            // see a prepared object.
            PhoneNumber phoneNumber = JsonConverter.getInstance().fromJson(phoneJson.toString(), PhoneNumber.class);
            phoneNumber.init();
            phoneNumber.setMobile(isMobile);
            if (!phoneNumbers.contains(phoneNumber)) {
                phoneNumbers.add(phoneNumber);

                if (getPhoneNumber() == null) {
                    setPhoneNumber(phoneNumber);
                }

                if (phoneNumber.isPrim()) {
                    setPhoneNumber(phoneNumber);
                }
            }
        }
    }

    /**
     * Maps one column, found by its name, to the matching setter; user-table columns that have no
     * case in the switch are left unread. Date columns are read as epoch milliseconds and always
     * produce a DateTime, never null.
     */
    private void setByColumn(Cursor cursor, int column) {
        try {
            UserColumn userColumn = ContractTables.UserTable.UserColumn.valueByColumn(cursor.getColumnName(column));
            switch (userColumn) {
                case ADDRESS1:
                    setAddress1(cursor.getString(column));
                    break;

                case ADDRESS2:
                    setAddress2(cursor.getString(column));
                    break;

                case AMB_EMAIL:
                    setAmbEmail(cursor.getString(column));
                    break;

                case AMB_FIRST:
                    setAmbFirst(cursor.getString(column));
                    break;

                case AMB_ID:
                    setAmbId(cursor.getString(column));
                    break;

                case AMB_LAST:
                    setAmbLast(cursor.getString(column));
                    break;

                case AMB_PHONE:
                    setAmbPhone(cursor.getString(column));
                    break;

                case AMB_TOLLFREE:
                    setAmbTollFreePhone(cursor.getString(column));
                    break;

                case AMEX_FLAG:
                    setAmexFlag(cursor.getString(column));
                    break;

                case AMEX_PHONE:
                    setAmexPhone(cursor.getString(column));
                    break;

                case AMEX_PROGRAM:
                    setAmexAccount(cursor.getInt(column));
                    break;

                case CARD_PROP_ID:
                    setCardPropId(cursor.getString(column));
                    break;

                case CC_EXP_MONTH:
                    setCcExpMonth(cursor.getInt(column));
                    break;

                case CC_EXP_YEAR:
                    setCcExpYear(cursor.getInt(column));
                    break;

                case CC_NUM:
                    setCcNum(cursor.getString(column));
                    break;

                case CC_TYPE:
                    setCcType(cursor.getString(column));
                    break;

                case CITY:
                    setCity(cursor.getString(column));
                    break;

                case CORP_NUMBER:
                    setCorpAccount(cursor.getString(column));
                    break;

                case COUNTRY:
                    setCountry(cursor.getString(column));
                    break;

                case EMAIL:
                    setEmail(cursor.getString(column));
                    break;

                case TITLE:
                    setTitle(cursor.getString(column));
                    break;

                case FIRST_NAME:
                    setFirstName(cursor.getString(column));
                    break;

                case LAST_NAME:
                    setLastName(cursor.getString(column));
                    break;

                case LEVEL:
                    setLevel(cursor.getString(column));
                    break;

                case PRO_MEMBER:
                    setProMemberFlag(cursor.getString(column));
                    break;

                case LEVEL_DETAIL:
                    setLevelDetail(cursor.getString(column));
                    break;

                case MEMBERSHIP_EXPIRES:
                    setMemberExpires(new DateTime(cursor.getLong(column)));
                    break;

                case MEMBERSHIP_SINCE:
                    setMemberSince(new DateTime(cursor.getLong(column)));
                    break;

                case MEMBER_NUMBER:
                    setMembershipNumber(cursor.getString(column));
                    break;

                case NEXT_LEVEL:
                    setNextLevel(cursor.getString(column));
                    break;

                case POINTS:
                    setUserPoints(cursor.getLong(column));
                    break;

                case POSTAL_CODE:
                    setPostal(cursor.getString(column));
                    break;

                case REMAINING_STAYS:
                    setRemainingStays(cursor.getInt(column));
                    break;

                case STATE:
                    setState(cursor.getString(column));
                    break;

                case USER_TOKEN:
                    setUserAccountToken(cursor.getString(column));
                    break;

                case USER_SUPER_COOKIE:
                    setSuperCookie(cursor.getString(column));
                    break;

                case USER_TOKEN_EXPIRY:
                    setUserAccountTokenExpiry(new DateTime(cursor.getLong(column)));
                    break;

                case YTD_NIGHTS:
                    setYtdNights(cursor.getInt(column));
                    break;

                case YTD_STAYS:
                    setYtdStays(cursor.getInt(column));
                    break;

                case LIFETIME_NIGHTS:
                    setLifetimeNights(cursor.getInt(column));
                    break;

                case SUITE_NIGHTS:
                    setSuiteNights(cursor.getInt(column));
                    break;

                case PREFERRED_LANGUAGE:
                    setPreferredLanguage(cursor.getString(column));
                    break;
            }
        } catch (IllegalArgumentException e) {
            // Do nothing since this throws on unknown columns
        } catch (NullPointerException e) {
            // Do nothing - userColumn is null
        }
    }

    /**
     * Returns a particular address line (aka street)
     *
     */
    public String getAddress1() {
        return address1;
    }

    public String getAddress2() {
        return address2;
    }

    public String getAmbEmail() {
        return ambEmail;
    }

    public String getAmbFirst() {
        return ambFirst;
    }

    public String getAmbId() {
        return ambId;
    }

    public String getAmbLast() {
        return ambLast;
    }

    public String getAmbPhone() {
        return ambPhone;
    }

    public String getAmbTollFreePhone() {
        return ambTollFreePhone;
    }

    @Deprecated
    public int getAmexAccount() {
        return amexAccount;
    }

    @Deprecated
    public String getAmexFlag() {
        return amexFlag;
    }

    @Deprecated
    public String getAmexPhone() {
        return amexPhone;
    }

    public String getCardPropId() {
        return cardPropId;
    }

    /**
     * @return - Credit card expiration month, 1-12
     */
    public int getCcExpMonth() {
        return ccExpMonth;
    }

    /**
     * @return - Credit card expiration year, two digits
     */
    public int getCcExpYear() {
        return ccExpYear;
    }

    public String getCcNum() {
        return ccNum;
    }

    public String getCcType() {
        return ccType;
    }

    public String getCity() {
        return city;
    }

    public String getCorpAccount() {
        return corpAccount;
    }

    public String getCountry() {
        return country;
    }

    /**
     * Creates and keeps an empty list on first use, so callers never get null and may add to the
     * returned list directly.
     */
    public ArrayList<CreditCard> getCreditCards() {
        if (creditCards == null) {
            creditCards = new ArrayList<>();
        }
        return creditCards;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Returns the field as it is. After a profile read that has no email preferences it is null,
     * because readUserProfileFromJSON clears it first.
     */
    public ArrayList<Email> getEmails() {
        return emails;
    }

    public String getFirstName() {
        return firstName;
    }

    /**
     * Sorts this user's affiliations by rank (a rank of 0 goes last) and returns the first one.
     *
     * @return the first affiliation after sorting, or null if there are none
     */
    @Deprecated
    public ExternalMembership getHighestRankedAffiliation() {
        // Sorts the shared list in place, so it also reorders what getMemberships returns and
        // which entry the Context overload starts from. Rank 0 maps to Integer.MAX_VALUE: ranks 0,
        // 2, 1 sort to 1, 2, 0, and the rank-1 entry is returned.
        if (externalMemberships == null || externalMemberships.size() == 0) {
            return null;
        }

        Comparator<ExternalMembership> comparator = new Comparator<ExternalMembership>() {

            @Override
            public int compare(ExternalMembership lhs, ExternalMembership rhs) {
                return (lhs.getRank() == 0 ? Integer.MAX_VALUE : lhs.getRank()) -
                        (rhs.getRank() == 0 ? Integer.MAX_VALUE : rhs.getRank());
            }

        };

        Collections.sort(externalMemberships, comparator);
        return externalMemberships.get(0);
    }

    /**
     * Get the highest rank external membership, counting Marriott members
     *
     * @param context {@link Context}
     * @return {@link ExternalMembership}
     */
    public ExternalMembership getHighestRankedAffiliation(Context context) {
        return getHighestRankedAffiliation(context, false);
    }
    /**
     * Get the highest rank external membership, optionally skipping Marriott members
     *
     * @param context {@link Context}
     * @return {@link ExternalMembership}, or null if no valid affiliations available
     */
    public ExternalMembership getHighestRankedAffiliation(Context context, boolean excludeMarriott) {
        // Starts from the first entry, or from the second when the first is excluded, then scans
        // the whole list and keeps any entry whose HotelTools rank value is strictly lower, so
        // ties keep the earlier entry. For rank values 5, 3, 3 the entry at index 1 is returned.
        // Rank values are looked up by preference code, falling back to program id.
        if (externalMemberships == null || externalMemberships.size() < 1) {
            return null;
        }

        // Take first affiliation from list, unless it's a Marriott
        ExternalMembership result = externalMemberships.get(0);
        // With a single entry that is excluded there is nothing else to offer, so the method
        // returns null before scanning.
        if (excludeMarriott && result.getProgramId().equals(AFFILIATION_MARRIOTT)) {
            if (externalMemberships.size() > 1) {
                result = externalMemberships.get(1);
            } else {
                return null;
            }
        }

        // Search for higher rank affiliations
        for (ExternalMembership curr : externalMemberships) {
            // Skip Marriott (if specified)
            if (excludeMarriott && curr.getProgramId().equals(AFFILIATION_MARRIOTT)) {
                continue;
            }

            // a lower rank value replaces the current result
            if (HotelTools.getRankValue(context, curr.getMemberPrefCodeOrProgramId())
                    < HotelTools.getRankValue(context, result.getMemberPrefCodeOrProgramId())) {
                result = curr;
            }
        }
        return result;
    }

    public String getLastName() {
        return lastName;
    }

    public String getLevel() {
        return level;
    }

    public String getLevelDetail() {
        return levelDetail;
    }

    /**
     * @return This user's "member level" string.
     */
    public String getLevelString(Context context) {
        // Fills the drawer level pattern with the display name that AccountUtils gives for the
        // level code.
        return String.format(
                context.getString(R.string.drawer_level),
                AccountUtils.getLevelName(context.getApplicationContext(), level));
    }

    public String getLevelTitle(Context context) {
        return AccountUtils.getLevelTitle(context.getApplicationContext(), getLevel(), false);
    }

    public int getLifetimeNights() {
        return lifetimeNights;
    }

    public DateTime getMemberExpires() {
        return memberExpires;
    }

    public String getMemberName(Context context) {
        return String.format(
                context.getString(R.string.drawer_member_name),
                getFirstName(), getLastName());
    }

    public DateTime getMemberSince() {
        return memberSince;
    }

    public String getMembershipNumber() {
        return membershipNumber;
    }

    /**
     * Creates the list on first use; UserInfoDBAgent relies on this when it appends membership
     * rows.
     */
    public ArrayList<ExternalMembership> getMemberships() {
        if (externalMemberships == null) {
            externalMemberships = new ArrayList<ExternalMembership>();
        }

        return externalMemberships;
    }

    public String getMiddleName() {
        return middleName;
    }

    public String getNextLevel() {
        return nextLevel;
    }

    public String getNightsYTDString(Context context) {
        // The count is passed as a String, so the resource placeholder receives text rather than a
        // number.
        return context.getString(R.string.drawer_nights_this_year, String.valueOf(getYtdNights()));
    }

    /**
     * @return This user's phone number object
     */
    public PhoneNumber getPhoneNumber() {
        return phone;
    }

    public ArrayList<PhoneNumber> getPhoneNumbers() {
        if (phoneNumbers == null) {
            phoneNumbers = new ArrayList<>();
        }
        return phoneNumbers;
    }

    /**
     * @return This user's points string
     */
    public String getPointsString(Context context) {
        // Passes the long point count as the format argument of the resource string.
        return context.getString(R.string.drawer_starpoints, getUserPoints());
    }

    public String getPostal() {
        return postal;
    }

    public String getPreferredLanguage() {
        return preferredLanguage;
    }

    /**
     * Goes through getCreditCards, so an unset list is created empty, and returns the first card
     * flagged primary, or null when none is.
     */
    public CreditCard getPrimaryCreditCard() {
        if (!getCreditCards().isEmpty()) {
            for (CreditCard card : getCreditCards()) {
                if (card.isPrimary()) {
                    return card;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first primary number in list order. This can differ from phone, since
     * parsePhoneNumbers lets the last primary win.
     */
    public PhoneNumber getPrimaryPhoneNumber() {
        if (!getPhoneNumbers().isEmpty()) {
            for (PhoneNumber phoneNumber : getPhoneNumbers()) {
                if (phoneNumber.isPrim()) {
                    return phoneNumber;
                }
            }
        }
        return null;
    }

    public String getProMemberFlag() {
        return proMemberFlag;
    }

    /**
     * @return the number of stays to the next level
     */
    public int getRemainingStays() {
        return remainingStays;
    }

    /**
     * @return String describing the number of stays to the next level
     */
    public String getRemainingStaysString(Context context) {
        // getQuantityString picks the plural form from remainingStays, then formats the count and
        // the next level's display name into it; in English a count of 1 picks the singular form
        // and 3 the plural.
        return context.getResources()
                .getQuantityString(R.plurals.stays_to_next_level_plurals,
                        getRemainingStays(), getRemainingStays(),
                        AccountUtils.getLevelName(context.getApplicationContext(), getNextLevel()));
    }

    public ArrayList<UserReservation> getReservations() {
        if (reservations == null) {
            reservations = new ArrayList<UserReservation>();
        }
        return reservations;
    }

    public String getState() {
        return state;
    }

    public ArrayList<UserInfoStayPreference> getStayPreferences() {
        return stayPreferences;
    }

    public String getStaysYTDString(Context context) {
        return context.getString(R.string.drawer_stays_this_year, String.valueOf(getYtdStays()));
    }

    public int getSuiteNights() {
        return suiteNights;
    }

    public String getSuperCookie() {
        return superCookie;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<UserTransaction> getTransactions() {
        if (transactions == null) {
            transactions = new ArrayList<>();
        }

        return transactions;
    }

    public String getUserAccountToken() {
        return userAccountToken;
    }

    public DateTime getUserAccountTokenExpiry() {
        return userAccountTokenExpiry;
    }

    /**
     * @return The number of points the user has
     */
    public long getUserPoints() {
        return points;
    }

    /**
     * Returns a content values object that will fill in all the basic columns
     * for the database.
     */
    public ContentValues getUserValues() {
        // Writes only the flat user-table columns; phone, middleName and the lists of numbers,
        // emails, cards, preferences, memberships, transactions and reservations are not part of
        // it. The three dates are written as epoch milliseconds and left out entirely when null,
        // while null strings are put as null values.
        ContentValues values = new ContentValues();

        values.put(UserColumn.LEVEL.toString(), getLevel());
        values.put(UserColumn.LEVEL_DETAIL.toString(), getLevelDetail());

        values.put(UserColumn.MEMBER_NUMBER.toString(), getMembershipNumber());
        if (getMemberExpires() != null) {
            values.put(UserColumn.MEMBERSHIP_EXPIRES.toString(), getMemberExpires().getMillis());
        }
        if (getMemberSince() != null) {
            values.put(UserColumn.MEMBERSHIP_SINCE.toString(), getMemberSince().getMillis());
        }
        values.put(UserColumn.USER_TOKEN.toString(), getUserAccountToken());
        if (getUserAccountTokenExpiry() != null) {
            values.put(UserColumn.USER_TOKEN_EXPIRY.toString(), getUserAccountTokenExpiry().getMillis());
        }

        values.put(UserColumn.NEXT_LEVEL.toString(), getNextLevel());
        values.put(UserColumn.PRO_MEMBER.toString(), getProMemberFlag());
        // Points, counts and card expiry parts are primitives, so they are always written, as 0
        // when never set.
        values.put(UserColumn.POINTS.toString(), getUserPoints());
        values.put(UserColumn.CARD_PROP_ID.toString(), getCardPropId());
        values.put(UserColumn.REMAINING_STAYS.toString(), getRemainingStays());
        values.put(UserColumn.YTD_NIGHTS.toString(), getYtdNights());
        values.put(UserColumn.YTD_STAYS.toString(), getYtdStays());
        values.put(UserColumn.LIFETIME_NIGHTS.toString(), getLifetimeNights());
        values.put(UserColumn.SUITE_NIGHTS.toString(), getSuiteNights());

        values.put(ContractTables.UserTable.UserColumn.TITLE.toString(), getTitle());
        values.put(ContractTables.UserTable.UserColumn.FIRST_NAME.toString(), getFirstName());
        values.put(ContractTables.UserTable.UserColumn.LAST_NAME.toString(), getLastName());
        values.put(ContractTables.UserTable.UserColumn.EMAIL.toString(), getEmail());

        values.put(ContractTables.UserTable.UserColumn.ADDRESS1.toString(), getAddress1());
        values.put(ContractTables.UserTable.UserColumn.ADDRESS2.toString(), getAddress2());
        values.put(ContractTables.UserTable.UserColumn.CITY.toString(), getCity());
        values.put(ContractTables.UserTable.UserColumn.COUNTRY.toString(), getCountry());
        values.put(ContractTables.UserTable.UserColumn.STATE.toString(), getState());
        values.put(ContractTables.UserTable.UserColumn.POSTAL_CODE.toString(), getPostal());

        values.put(ContractTables.UserTable.UserColumn.CORP_NUMBER.toString(), getCorpAccount());

        values.put(UserColumn.USER_SUPER_COOKIE.toString(), getSuperCookie());

        values.put(ContractTables.UserTable.UserColumn.AMB_EMAIL.toString(), getAmbEmail());
        values.put(ContractTables.UserTable.UserColumn.AMB_FIRST.toString(), getAmbFirst());
        values.put(ContractTables.UserTable.UserColumn.AMB_LAST.toString(), getAmbLast());
        values.put(ContractTables.UserTable.UserColumn.AMB_ID.toString(), getAmbId());
        values.put(ContractTables.UserTable.UserColumn.AMB_PHONE.toString(), getAmbPhone());
        values.put(ContractTables.UserTable.UserColumn.AMB_TOLLFREE.toString(), getAmbTollFreePhone());

        // The deprecated fields are still written, so they survive a database round trip through
        // setByColumn.
        values.put(ContractTables.UserTable.UserColumn.AMEX_PHONE.toString(), getAmexPhone());
        values.put(ContractTables.UserTable.UserColumn.AMEX_PROGRAM.toString(), getAmexAccount());
        values.put(ContractTables.UserTable.UserColumn.AMEX_FLAG.toString(), getAmexFlag());

        values.put(ContractTables.UserTable.UserColumn.CC_EXP_MONTH.toString(), getCcExpMonth());
        values.put(ContractTables.UserTable.UserColumn.CC_EXP_YEAR.toString(), getCcExpYear());
        values.put(ContractTables.UserTable.UserColumn.CC_NUM.toString(), getCcNum());
        values.put(ContractTables.UserTable.UserColumn.CC_TYPE.toString(), getCcType());
        values.put(ContractTables.UserTable.UserColumn.PREFERRED_LANGUAGE.toString(), getPreferredLanguage());

        return values;
    }

    public String getWidgetPointsString(Context context) {
        // Uses the widget resource pattern with the same point count as getPointsString.
        return context.getString(R.string.widget_starpoints, getUserPoints());
    }

    /**
     * @return the number of nights this year
     */
    public int getYtdNights() {
        return ytdNights;
    }

    /**
     * @return the number of stays this year
     */
    public int getYtdStays() {
        return ytdStays;
    }

    /**
     * Read upcoming stays from JSON and add the valid ones to the reservations.
     */
    public void readStaysFromJSON(JSONObject transactions) {
        // Appends valid reservations to the existing list and does not clear it first.
        boolean hasStays = transactions.has(JSON_STAYS);
        if (hasStays) {
            ArrayList<UserReservation> userReservations = getReservations();

            try {
                JSONObject userStays = transactions.getJSONObject(JSON_STAYS);
                JSONArray upcomingStays = userStays.getJSONArray(JSON_STAY_ARRAY);

                // If an entry fails to parse, the catch ends the loop, but entries already
                // appended stay in the list.
                for (int i = 0; i < upcomingStays.length(); ++i) {
                    JSONObject curTransObj = upcomingStays.getJSONObject(i);
                    UserReservation res = JsonConverter.getInstance().fromJson(curTransObj.toString(), UserReservation.class);
                    // init runs before isValid, and only entries that report valid are kept.
                    res.init();
                    if (res.isValid()) {
                        userReservations.add(res);
                    }
                }
            } catch (JSONException | JsonSyntaxException e) {
                log.error("readStaysFromJSON: Error parsing - " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Read the member's account activity from JSON: the transactions under "transactions" /
     * "transaction" replace the held ones. A transaction that cannot be read is left out.
     */
    public void readActivityFromJSON(JSONObject activity) {
        // optJSONObject and optJSONArray return null for missing or wrongly typed keys, so absent
        // activity leaves the current transactions untouched, while a present but empty array
        // replaces them with an empty list.
        JSONObject transactions = activity.optJSONObject("transactions");
        JSONArray transactionArray = transactions == null ? null : transactions.optJSONArray("transaction");
        if (transactionArray == null) {
            return;
        }
        ArrayList<UserTransaction> read = new ArrayList<UserTransaction>();
        for (int i = 0; i < transactionArray.length(); ++i) {
            try {
                // A failing entry is logged and the loop goes on, so one bad transaction does not
                // drop the rest.
                read.add(new UserTransaction(transactionArray.getJSONObject(i)));
            } catch (JSONException e) {
                log.error("readActivityFromJSON: Error parsing - " + e.getMessage());
            }
        }
        setTransactions(read);
    }

    /**
     * Given a JSON object, read the user token data and determine if the token was valid or not.
     *
     * @return boolean - whether or not the token was valid (TRUE for valid, FALSE for invalid)
     */
    public boolean readTokenFromJson(JSONObject object) throws JSONException {
        // Three outcomes. A status other than VALID, ignoring case, clears the token, keeps the
        // old expiry and returns false. A valid status with both token and expiry stores both and
        // returns true. A valid status missing either key changes nothing and returns false, and
        // so does an expiry that fits neither parse.
        boolean validToken = false;

        if (!USER_TOKEN_STATUS_VALID.equalsIgnoreCase(getString(object,
                USER_AUTH_TOKEN_STATUS))) {
            // token status is not valid: drop the token
            setUserAccountToken(null);
        } else if (object.has(USER_AUTH_TOKEN)
                &&
                object.has(USER_AUTH_TOKEN_EXPIRES)) {
            DateTime tDate;
            final String date = getString(object, USER_AUTH_TOKEN_EXPIRES);
            try {
                // The first parse reads the expiry as a UTC instant with milliseconds and a
                // literal Z.
                tDate =
                        DateTime
                                .parse(date, DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZoneUTC());
            } catch (IllegalArgumentException e) {
                try {
                    // If the UTC parse throws, the same pattern is parsed as a local date-time,
                    // moved forward by TWO_HOURS_ESCAPES_THE_DST_SWITCH hours and converted in the
                    // default time zone. Any failure here logs the text and returns false with the
                    // token fields unchanged.
                    LocalDateTime localDate =
                            LocalDateTime
                                    .parse(date,
                                            DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"));
                    localDate = localDate.withHourOfDay(localDate.getHourOfDay()
                            + TWO_HOURS_ESCAPES_THE_DST_SWITCH);

                    tDate = localDate.toDateTime();
                } catch (IllegalArgumentException exception) {
                    log.error("Invalid Date Format " + date);
                    return false;
                }
            }
            // The expiry is set before the token, and both only after a successful parse, so a bad
            // date never pairs a new token with an old expiry.
            setUserAccountTokenExpiry(tDate);
            setUserAccountToken(getString(object, USER_AUTH_TOKEN));

            validToken = true;
        }

        return validToken;
    }

    /**
     * Read basic profile data from JSON and set variables in this UserInfo.
     *
     * @param profile - Json object that has a profile inside of it
     */
    public void readUserProfileFromJSON(JSONObject profile, Context context) throws JSONException {
        // Does nothing unless the payload has a profile object. Phone numbers, emails and cards
        // are cleared first, so lists from an earlier read are not merged with this one. The three
        // identity keys are read with getString; the rest use opt methods, which give an empty
        // string or 0 for a missing key.
        if (profile.has(PROFILE)) {
            // reset certain fields
            phoneNumbers = null;
            emails = null;
            creditCards = null;

            // Cleared to empty so that a profile without the pro-member object ends with an empty
            // flag instead of the old one.
            proMemberFlag = "";

            JSONObject userdata = profile.getJSONObject(PROFILE);

            // setLevel also derives nextLevel from the level code.
            setMembershipNumber(getString(userdata, PROFILE_SPG_NUM));
            setSuperCookie(getString(userdata, PROFILE_SUPER_COOKIE));
            setLevel(getString(userdata, PROFILE_LEVEL));

            setFirstName(userdata.optString(PROFILE_FIRST_NAME));
            setLastName(userdata.optString(PROFILE_LAST_NAME));
            setTitle(userdata.optString(PROFILE_USER_TITLE));

            // load or parse phone numbers
            if (userdata.has(PROFILE_CALL_TYPE)) {
                JSONObject calltype = userdata.getJSONObject(PROFILE_CALL_TYPE);

                if (calltype.has(PROFILE_PHONE_NUMBERS)) {
                    parsePhoneNumbers(calltype.getJSONArray(PROFILE_PHONE_NUMBERS), false);
                }
                if (calltype.has(PROFILE_MOBILE_NUMBERS)) {
                    parsePhoneNumbers(calltype.getJSONArray(PROFILE_MOBILE_NUMBERS), true);
                }
            }
            if (userdata.has(PROFILE_PRO_MEMBER)) {
                JSONObject proMember = userdata.getJSONObject(PROFILE_PRO_MEMBER);
                setProMemberFlag(proMember.optString(PROFILE_PRO_MEMBER_FLAG));
            }

            //load email
            setEmail(userdata.optString(PROFILE_EMAIL));
            // emails is rebuilt only when the preferences hold an emails array; otherwise it stays
            // null from the reset above.
            if (userdata.has(PROFILE_EMAIL_PREFERENCES)) {
                JSONObject emailPreferences = userdata.getJSONObject(PROFILE_EMAIL_PREFERENCES);
                if (emailPreferences.has(PROFILE_EMAILS)) {
                    emails = new ArrayList<>();
                    JSONArray emailsArray = emailPreferences.getJSONArray(PROFILE_EMAILS);
                    for (int i = 0; i < emailsArray.length(); i++) {
                        emails.add(new Email(emailsArray.getJSONObject(i)));
                    }
                }
            }


            // optInt turns missing or non-numeric values into 0, and the stays to the next level
            // also default explicitly to 0.
            setUserPoints(userdata.optInt(PROFILE_POINTS));
            setYtdStays(userdata.optInt(PROFILE_STAYS_YTD));
            setYtdNights(userdata.optInt(PROFILE_NIGHTS_YTD));
            setLifetimeNights(userdata.optInt(PROFILE_TOTAL_NIGHTS));
            setSuiteNights(userdata.optInt(PROFILE_SUITE_NIGHTS));
            setRemainingStays(userdata.optInt(PROFILE_STAYS_TO_NEXT, 0));
            setCcNum(userdata.optString(PROFILE_CC_NUM));
            // setCcExp expects MMYY. An empty string from optString makes substring throw, which
            // setCcExp catches, so the earlier month and year are kept.
            setCcExp(userdata.optString(PROFILE_CC_EXP));
            setCcType(userdata.optString(PROFILE_CC_TYPE));
            try {
                // A missing key gives null here. parseCreditCards then fails after replacing the
                // list, and this catch lets the read go on with creditCards as an empty list.
                final JSONArray creditCards = userdata.optJSONArray(PROFILE_CREDIT_CARDS);
                parseCreditCards(creditCards);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (userdata.has(PROFILE_ADDRESS)) {
                JSONObject newAddress = userdata.getJSONObject(PROFILE_ADDRESS);
                // Only the first two line entries are used, as address1 and address2; a single
                // line leaves address2 as it was.
                if (newAddress.has(PROFILE_ADDRESS_LINE)) {
                    JSONArray line = newAddress.optJSONArray(PROFILE_ADDRESS_LINE);
                    if (line != null && line.length() > 0) {
                        setAddress1(line.optString(0));
                    }
                    if (line != null && line.length() > 1) {
                        setAddress2(line.optString(1));
                    }
                }
                // When the address object is absent, none of the address fields change.
                setCity(newAddress.optString(PROFILE_ADDRESS_CITY));
                setState(newAddress.optString(PROFILE_ADDRESS_STATE));
                setPostal(newAddress.optString(PROFILE_ADDRESS_POSTAL));
                setCountry(newAddress.optString(PROFILE_ADDRESS_COUNTRY));
            }

            setLevelDetail(userdata.optString(PROFILE_MEMBER_LEVEL_DETAIL));
            setCorpAccount(userdata.optString(PROFILE_SET_NUMBER));

            // Expiration is parsed before the since date, so if expiration throws, both dates keep
            // their earlier values.
            try {
                setMemberExpires(DateUtils.parseDate(userdata
                        .optString(PROFILE_EXPIRATION)));
                setMemberSince(DateUtils.parseDate(userdata.optString(PROFILE_SINCE)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            setCardPropId(userdata.optString(PROFILE_CARD_PROP_ID));
            setPreferredLanguage(userdata.optString(PROFILE_PREFERRED_LANGUAGE));
            // Ambassador fields fall back to empty strings, both per key and when the object is
            // absent, so old ambassador data never outlasts a profile read.
            if (userdata.has(USER_AMBASSADOR)) {
                JSONObject ambassadorData = userdata.getJSONObject(USER_AMBASSADOR);

                setAmbEmail(ambassadorData.optString(USER_AMB_EMAIL, ""));
                setAmbFirst(ambassadorData.optString(USER_AMB_FIRST, ""));
                setAmbLast(ambassadorData.optString(USER_AMB_LAST, ""));
                setAmbId(ambassadorData.optString(USER_AMB_ID, ""));
                setAmbPhone(ambassadorData.optString(USER_AMB_PHONE, ""));
                setAmbTollFreePhone(ambassadorData.optString(USER_AMB_TOLL_FREE, ""));
            } else {
                setAmbEmail("");
                setAmbFirst("");
                setAmbLast("");
                setAmbId("");
                setAmbPhone("");
                setAmbTollFreePhone("");
            }

            // Affiliations are rebuilt from scratch on every profile read; an entry whose
            // constructor throws is logged and skipped.
            externalMemberships = new ArrayList<ExternalMembership>();
            if (userdata.has(PROFILE_AFFILIATIONS)) {
                JSONArray array = userdata.getJSONArray(PROFILE_AFFILIATIONS);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);

                    ExternalMembership membership;

                    try {
                        membership = new ExternalMembership(obj);

                    } catch (JSONException e) {
                        log.error("Caught exception parsing an External Membership: " + e.getMessage());
                        continue;
                    }

                    externalMemberships.add(membership);

                    // Matches the program id against the deprecated table, ignoring case, and
                    // stores the index and phone text of a match. With several matches the last
                    // one stays, and with no match both fields keep their earlier values.
                    for (int k = 0; k < AMEX_IDS.length; k++) {
                        if (AMEX_IDS[k].equalsIgnoreCase(membership.getProgramId())) {
                            amexAccount = k;
                            amexPhone = context.getString(AMEX_PHONES[k]);
                        }
                    }
                }
            }

            if (userdata.has(PROFILE_SPG_PREFERENCES)) {
                JSONArray spgPreferencesJsonArray = userdata.getJSONArray(PROFILE_SPG_PREFERENCES);
                stayPreferences = new ArrayList<UserInfoStayPreference>();
                for (int i = 0; i < spgPreferencesJsonArray.length(); i++) {
                    JSONObject mp = spgPreferencesJsonArray.getJSONObject(i);

                    UserInfoStayPreference spgPreference = new UserInfoStayPreference(mp);
                    // Stay preferences replace the previous list on each profile read that
                    // carries them.
                    stayPreferences.add(spgPreference);
                }
            }

        }
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public void setAmbEmail(String ambEmail) {
        this.ambEmail = ambEmail;
    }

    public void setAmbFirst(String ambFirst) {
        this.ambFirst = ambFirst;
    }

    public void setAmbId(String ambId) {
        this.ambId = ambId;
    }

    public void setAmbLast(String ambLast) {
        this.ambLast = ambLast;
    }

    public void setAmbPhone(String ambPhone) {
        this.ambPhone = ambPhone;
    }

    public void setAmbTollFreePhone(String ambTollFreePhone) {
        this.ambTollFreePhone = ambTollFreePhone;
    }

    @Deprecated
    public void setAmexAccount(int amexAccount) {
        this.amexAccount = amexAccount;
    }

    @Deprecated
    public void setAmexFlag(String amexFlag) {
        this.amexFlag = amexFlag;
    }

    @Deprecated
    public void setAmexPhone(String amexPhone) {
        this.amexPhone = amexPhone;
    }

    public void setCardPropId(String cardPropId) {
        this.cardPropId = cardPropId;
    }

    /**
     * Sets the credit card expiration month and year from an "MMYY" string.
     */
    public void setCcExp(String exp) {
        // Reads characters 0-1 as the month and 2-3 as the year: "1130" gives month 11 and year
        // 30. The month is set before the year is parsed, so an input such as "12" updates the
        // month and then fails on the year. Null, shorter or non-numeric input is caught and
        // printed.
        try {
            setCcExpMonth(Integer.parseInt(exp.substring(0, 2)));
            setCcExpYear(Integer.parseInt(exp.substring(2, 4)));
        } catch (Exception e) { // do not parse
            e.printStackTrace();
        }
    }

    public void setCcExpMonth(int ccExpM) {
        this.ccExpMonth = ccExpM;
    }

    public void setCcExpYear(int ccExpY) {
        this.ccExpYear = ccExpY;
    }

    public void setCcNum(String ccNum) {
        this.ccNum = ccNum;
    }

    public void setCcType(String ccType) {
        this.ccType = ccType;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCorpAccount(String corpAccount) {
        this.corpAccount = corpAccount;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /**
     * Keeps nextLevel in step with the level: codes A, B and C in any case lead to G, G leads to
     * P, and every other code, null included, clears nextLevel. In setByColumn, whichever of LEVEL
     * and NEXT_LEVEL comes later in the projection decides the final nextLevel.
     */
    public void setLevel(String level) {
        this.level = level;
        if ("B".equalsIgnoreCase(level) || "C".equalsIgnoreCase(level) ||
                "A".equalsIgnoreCase(level)) {
            setNextLevel("G");
        } else if ("G".equalsIgnoreCase(level)) {
            setNextLevel("P");
        } else {
            setNextLevel(null);
        }
    }

    public void setLevelDetail(String levelDetail) {
        this.levelDetail = levelDetail;
    }

    public void setLifetimeNights(int lifetimeNights) {
        this.lifetimeNights = lifetimeNights;
    }

    public void setMemberExpires(DateTime memberExpires) {
        this.memberExpires = memberExpires;
    }

    public void setMemberSince(DateTime memberSince) {
        this.memberSince = memberSince;
    }

    public void setMembershipNumber(String membershipNumber) {
        this.membershipNumber = membershipNumber;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public void setNextLevel(String nextLevel) {
        this.nextLevel = nextLevel;
    }

    public void setPhoneNumber(PhoneNumber phone) {
        this.phone = phone;
    }

    /**
     * Stores the given list itself; phone is not updated to match it.
     */
    public void setPhoneNumbers(ArrayList<PhoneNumber> phoneNumbers) {
        this.phoneNumbers = phoneNumbers;
    }

    public void setPostal(String postal) {
        this.postal = postal;
    }

    public void setPreferredLanguage(String preferredLanguage) {
        this.preferredLanguage = preferredLanguage;
    }

    public void setProMemberFlag(String proMem) {
        this.proMemberFlag = proMem;
    }

    public void setRemainingStays(int num) {
        this.remainingStays = num;
    }

    public void setReservations(ArrayList<UserReservation> reservations) {
        this.reservations = reservations;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setSuiteNights(int suiteNights) {
        this.suiteNights = suiteNights;
    }

    public void setSuperCookie(String superCookie) {
        this.superCookie = superCookie;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Holds the caller's list itself, so later changes to that list show up here.
     */
    public void setTransactions(ArrayList<UserTransaction> transactions) {
        this.transactions = transactions;
    }

    public void setUserAccountToken(String userAccountToken) {
        this.userAccountToken = userAccountToken;
    }

    public void setUserAccountTokenExpiry(DateTime userAccountTokenDate) {
        this.userAccountTokenExpiry = userAccountTokenDate;
    }

    public void setUserPoints(long points) {
        this.points = points;
    }

    public void setYtdNights(int ytdNights) {
        this.ytdNights = ytdNights;
    }

    public void setYtdStays(int ytdStays) {
        this.ytdStays = ytdStays;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here fixes the parcel layout that the Parcel constructor reads back.
        dest.writeString(membershipNumber);
        dest.writeString(userAccountToken);
        dest.writeString(level);
        dest.writeString(levelDetail);
        dest.writeString(nextLevel);
        dest.writeString(proMemberFlag);
        dest.writeString(cardPropId);
        dest.writeLong(points);
        dest.writeInt(ytdStays);
        dest.writeInt(ytdNights);
        dest.writeInt(remainingStays);
        dest.writeInt(lifetimeNights);
        dest.writeInt(suiteNights);
        dest.writeTypedList(transactions);
        dest.writeTypedList(reservations);
        dest.writeTypedList(externalMemberships);
        dest.writeString(firstName);
        dest.writeString(lastName);
        // writeParcelable records the class name so the reader can rebuild the phone, and writes a
        // null marker when phone is null.
        dest.writeParcelable(phone, flags);
        dest.writeString(address1);
        dest.writeString(address2);
        dest.writeString(city);
        dest.writeString(state);
        dest.writeString(postal);
        dest.writeString(country);
        dest.writeString(title);
        dest.writeString(middleName);
        dest.writeString(email);
        dest.writeTypedList(emails);
        dest.writeString(corpAccount);
        dest.writeString(ambEmail);
        dest.writeString(ambPhone);
        dest.writeString(ambTollFreePhone);
        dest.writeString(ambId);
        dest.writeString(ambFirst);
        dest.writeString(ambLast);
        dest.writeString(amexPhone);
        dest.writeInt(amexAccount);
        dest.writeString(amexFlag);
        dest.writeString(ccNum);
        dest.writeInt(ccExpMonth);
        dest.writeInt(ccExpYear);
        dest.writeString(ccType);
        dest.writeTypedList(creditCards);
        dest.writeString(preferredLanguage);
        dest.writeTypedList(phoneNumbers);
        dest.writeString(superCookie);
        dest.writeTypedList(stayPreferences);
        dest.writeSerializable(memberSince);
        dest.writeSerializable(memberExpires);
        dest.writeSerializable(userAccountTokenExpiry);
    }

    /**
     * Receives the loaded user, or null when no user row was found.
     */
    public interface LoaderCallbacks {
        void onLoadComplete(UserInfo userInfo);
    }

    /**
     * One membership of the user in an outside program. It is built from a profile affiliation, a
     * membership row or a parcel, and written back as membership-table values.
     */
    public static class ExternalMembership implements Parcelable {
        private static final String AFFILIATION_ITEMS = "affiliationItems";
        private static final String MEMBER_PREF_CODE = "memberPreferenceCode";

        // JSON fields
        private static final String NAME = "name";
        private static final String RANK = "rank";
        /**
         * Lists name as the key that an affiliation needs; the JSON constructor reads it with
         * getString, while rank and preference code are optional.
         */
        public static final String[] CRITICAL_FIELDS = { NAME };
        public final static Creator<ExternalMembership> CREATOR =
                new Parcelable.Creator<ExternalMembership>() {

                    public ExternalMembership
                    createFromParcel(Parcel source) {
                        return new ExternalMembership(source);
                    }


                    public ExternalMembership[]
                    newArray(int size) {
                        return new ExternalMembership[size];
                    }
                };

        private String mMemberPreferenceCode;
        private String mProgramId;
        private String mMemberLevel;
        private String mMemberNumber;
        private String mTransferType;
        private int    mRank;

        /**
         * Maps each column by name, so the projection order does not matter; the cursor must sit
         * on a row.
         */
        public ExternalMembership(Cursor c) {
            int count = c.getColumnCount();
            for (int i = 0; i < count; i++) {
                setByColumn(c, i);
            }
        }

        /**
         * Mirrors writeToParcel's order: program id, number, level, transfer type, rank,
         * preference code.
         */
        private ExternalMembership(Parcel source) {
            mProgramId = source.readString();
            mMemberNumber = source.readString();
            mMemberLevel = source.readString();
            mTransferType = source.readString();
            mRank = source.readInt();
            mMemberPreferenceCode = source.readString();
        }

        /**
         * Only program id, rank and preference code come from JSON. A missing rank becomes 0, and
         * level, number and transfer type stay null, so getValues leaves their columns out.
         */
        public ExternalMembership(JSONObject obj) throws JSONException {
            setProgramId(getString(obj, NAME));
            setRank(obj.optInt(RANK));

            if (obj.has(AFFILIATION_ITEMS)) {
                JSONObject affiliations = obj.getJSONObject(AFFILIATION_ITEMS);
                setMemberPreferenceCode(affiliations.optString(MEMBER_PREF_CODE));
            }
        }

        /**
         * Runs the membership query on the calling thread and always returns a list, empty when
         * the query gives no cursor or no rows.
         */
        public static ArrayList<ExternalMembership> loadExternalMemberships(Context context, String membershipNumber) {
            Uri uri = ContractTables.MembershipTable.CONTENT_URI;
            String[] projection = ContractTables.MembershipTable.PROJECTION;
            String selection = ContractTables.MembershipTable.MembershipColumn.SPG_MEMBER_NUMBER.toString() + " = ?";
            String[] selectionArgs = new String[] { membershipNumber };
            ArrayList<ExternalMembership> externalMemberships = new ArrayList<UserInfo.ExternalMembership>();

            // Query this member's memberships from the database
            Cursor memberships = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (memberships != null) {
                while (memberships.moveToNext()) {
                    ExternalMembership membership = new ExternalMembership(memberships);
                    externalMemberships.add(membership);
                }
                memberships.close();
            }
            return externalMemberships;
        }

        /**
         * Runs ExternalMembershipDBAgent through the default executor without a policy argument;
         * the callback receives a list, empty when nothing matches.
         */
        public static void loadFromDatabase(Context context, final LoaderCallbacks callbacks, String membershipNumber, String sortOrder) {

            String[] projection = ContractTables.MembershipTable.PROJECTION;
            String selection = ContractTables.MembershipTable.MembershipColumn.SPG_MEMBER_NUMBER.toString() + " = ?";
            String[] selectionArgs = new String[] { membershipNumber };

            AgentExecutor.getDefault().runAgent(new ExternalMembershipDBAgent(context, projection, selection, selectionArgs, null), new AgentListener<ArrayList<ExternalMembership>, Void>() {

                @Override
                public void onProgress(String uniqueId, Void progress) {
                }

                @Override
                public void onCompletion(String uniqueId, ArrayList<ExternalMembership> membership) {
                    callbacks.onLoadComplete(membership);
                }
            });

        }

        /**
         * Uses the same name-based mapping as UserInfo.setByColumn, here for the membership
         * columns, so extra columns in the projection are ignored.
         */
        private void setByColumn(Cursor cursor, int column) {
            try {
                MembershipColumn membershipColumn = ContractTables.MembershipTable.MembershipColumn.valueByColumn(cursor.getColumnName(column));
                switch (membershipColumn) {
                    case LEVEL:
                        mMemberLevel = cursor.getString(column);
                        break;

                    case NUMBER:
                        mMemberNumber = cursor.getString(column);
                        break;

                    case PROGRAM_ID:
                        mProgramId = cursor.getString(column);
                        break;

                    case RANK:
                        mRank = cursor.getInt(column);
                        break;

                    case TRANSFER:
                        mTransferType = cursor.getString(column);
                        break;

                    case MEMBER_PREFERENCE_CODE:
                        mMemberPreferenceCode = cursor.getString(column);
                        break;
                }
            } catch (IllegalArgumentException e) {
                // Do nothing since this throws on unknown columns
            } catch (NullPointerException e) {
                // Do nothing - membershipColumn is null
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public String getMemberLevel() {
            return mMemberLevel;
        }

        public String getMemberNumber() {
            return mMemberNumber;
        }

        /**
         * Return memberPreferenceCode if available or programId
         *
         * @return {@link String}
         */
        public String getMemberPrefCodeOrProgramId(){
            // TextUtils.isEmpty treats null and "" alike, so a code of "" falls back to the
            // program id: code "" with program id X gives X.
            return TextUtils.isEmpty(mMemberPreferenceCode) ? mProgramId : mMemberPreferenceCode;
        }
        public String getMemberPreferenceCode() {
            return mMemberPreferenceCode;
        }

        public String getProgramId() {
            return mProgramId;
        }

        public int getRank() {
            return mRank;
        }

        public String getTransferType() {
            return mTransferType;
        }

        /**
         * Leaves out null string columns, so a write does not put nulls into them. Rank is a
         * primitive and is always put, as 0 if never set.
         */
        public ContentValues getValues() {
            ContentValues values = new ContentValues();

            if (getProgramId() != null) {
                values.put(MembershipColumn.PROGRAM_ID.toString(), getProgramId());
            }

            if (getMemberLevel() != null) {
                values.put(MembershipColumn.LEVEL.toString(), getMemberLevel());
            }

            if (getMemberNumber() != null) {
                values.put(MembershipColumn.NUMBER.toString(), getMemberNumber());
            }

            if (getTransferType() != null) {
                values.put(MembershipColumn.TRANSFER.toString(), getTransferType());
            }

            if (getMemberPreferenceCode() != null) {
                values.put(MembershipColumn.MEMBER_PREFERENCE_CODE.toString(), getMemberPreferenceCode());
            }

            values.put(MembershipColumn.RANK.toString(), getRank());

            return values;
        }

        public void setMemberLevel(String memberLevel) {
            this.mMemberLevel = memberLevel;
        }

        public void setMemberNumber(String mMemberNumber) {
            this.mMemberNumber = mMemberNumber;
        }

        public void setMemberPreferenceCode(String memberPreferenceCode){
            this.mMemberPreferenceCode = memberPreferenceCode;
        }

        public void setProgramId(String mProgramId) {
            this.mProgramId = mProgramId;
        }

        public void setRank(int mRank) {
            this.mRank = mRank;
        }

        public void setTransferType(String transfer) {
            this.mTransferType = transfer;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mProgramId);
            dest.writeString(mMemberNumber);
            dest.writeString(mMemberLevel);
            dest.writeString(mTransferType);
            dest.writeInt(mRank);
            dest.writeString(mMemberPreferenceCode);
        }

        public interface LoaderCallbacks {
            void onLoadComplete(ArrayList<ExternalMembership> membership);
        }

        /**
         * Background read of all membership rows that match the selection; it closes the cursor
         * and always completes with a list, empty when nothing matched.
         */
        private static class ExternalMembershipDBAgent extends
                AbstractDatabaseAgent<ArrayList<ExternalMembership>, Void> {
            private static final Uri sUri = ContractTables.MembershipTable.CONTENT_URI;

            public ExternalMembershipDBAgent(Context context, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
                super(context, sUri, projection, selection, selectionArgs, sortOrder);
            }

            @Override
            public void run() {
                Cursor cursor = super.query();

                ArrayList<ExternalMembership> list = new ArrayList<ExternalMembership>();
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        list.add(new ExternalMembership(cursor));
                    }
                    cursor.close();
                }

                getAgentListener().onCompletion(getUniqueIdentifier(), list);
            }
        }
    }

    // The same values under the names that the support and booking screens read.

    public String getMemberNumber() {
        // Delegates instead of reading the field again, so both names always return the same
        // value.
        return getMembershipNumber();
    }
}
