/*
 * Builds and sends screen-view and action events to the com.adobe.mobile Analytics library,
 * keeping one static map of named parameters that goes with every call. init must run first: it
 * creates the parameter map and the pending-key list, fills the class-to-label maps, stores the
 * application context and sets the library's user identifier and debug logging. A screen track
 * works out a page name from the class maps, refreshes the login and stays-mode parameters, sends
 * the state, and then removes only the parameters marked pending. Non-pending ones such as site,
 * loginstatus and staysMode therefore carry over into later calls. Static helpers turn search
 * dates, rate dates and filter selections into strings that callers can put into parameters.
 */
package com.draneria.spg.common.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.google.android.gms.iid.InstanceID;
import com.draneria.shared.model.RoomRate;
import com.draneria.shared.model.SearchParameters;
import com.draneria.shared.model.UserReservation;
import com.draneria.shared.provider.SharedProviderContract;
import com.draneria.shared.tools.AccountUtils;
import com.draneria.shared.tools.DateUtils;
import com.draneria.shared.tools.DebugUtils;
import com.draneria.shared.tools.HotelTools;
import com.draneria.shared.tools.LocaleUtils;
import com.draneria.spg.R;
import com.draneria.spg.account.activity.AllAccountActivityActivity;
import com.draneria.spg.account.MySPGCardActivity;
import com.draneria.spg.account.ProfileFragment;
import com.draneria.spg.account.AccountFragment;
import com.draneria.spg.account.AddCreditCardFragment;
import com.draneria.spg.account.EditContactInfoFragment;
import com.draneria.spg.account.ManageCreditCardsFragment;
import com.draneria.spg.account.EditCommunicationPrefFragment;
import com.draneria.spg.account.fragment.ManageTextPreferencesFragment;
import com.draneria.spg.account.AskSecurityQuestionFragment;
import com.draneria.spg.account.LoginFragment;
import com.draneria.spg.account.EditStayPreferencesFragment;
import com.draneria.spg.account.UpcomingStaysFragment;
import com.draneria.spg.book.ReservationConfirmationFragment;
import com.draneria.spg.book.PaymentEntryFragment;
import com.draneria.spg.book.ReservationDetailFragment;
import com.draneria.spg.book.BookingReviewFragment;
import com.draneria.spg.common.AppPreferences;
import com.draneria.spg.explore.ExploreBrandOverviewFragment;
import com.draneria.spg.explore.HotelDirectoryFragment;
import com.draneria.spg.home.InStayDiningDetailFragment;
import com.draneria.spg.home.MySpgFragment;
import com.draneria.spg.home.MyStaysFragment;
import com.draneria.spg.property.GuestRatingsAndReviewsActivity;
import com.draneria.spg.property.HotelLocalAreaFragment;
import com.draneria.spg.property.HotelDiningFragment;
import com.draneria.spg.property.HotelDirectionsAndContactFragment;
import com.draneria.spg.property.HotelRoomDetailsFragment;
import com.draneria.spg.property.HotelRoomsFragment;
import com.draneria.spg.property.HotelOverviewFragment;
import com.draneria.spg.hotel.fragment.MessagesFragment;
import com.draneria.spg.property.MediaGalleryFragment;
import com.draneria.spg.property.HotelFeaturesFragment;
import com.draneria.spg.property.HotelAmenitiesFragment;
import com.draneria.spg.property.HotelTransportationFragment;
import com.draneria.spg.mci.fragment.KeylessInviteFragment;
import com.draneria.spg.mci.fragment.MobileCheckinFragment;
import com.draneria.spg.mci.util.MciUtils;
import com.draneria.spg.search.AvailabilityCalendarActivity;
import com.draneria.spg.search.CalendarActivity;
import com.draneria.spg.search.SearchResultsFilterActivity;
import com.draneria.spg.search.SearchResultsMapActivity;
import com.draneria.spg.search.FindAndBookFragment;
import com.draneria.spg.search.DrillDownFragment;
import com.draneria.spg.search.RateDetailsFragment;
import com.draneria.spg.search.RatesFragment;
import com.draneria.spg.search.SearchResultsFilterFragment;
import com.draneria.spg.search.SearchResultsFragment;
import com.draneria.spg.search.model.FilterSelection;
import com.draneria.spg.settings.fragment.SettingsFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.joda.time.DateTime;
import org.joda.time.chrono.ISOChronology;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Never instantiated for its work; every member is static and shares the state that init sets up.
 */
public class OmnitureAnalyticsHelper {

    /**
     * Hands each intent it receives, unchanged and without checking its action, to
     * Analytics.processReferrer.
     */
    public static class GPBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            com.adobe.mobile.Analytics.processReferrer(context, intent);
        }
    }

    private static final Logger logger = LoggerFactory.getLogger(OmnitureAnalyticsHelper.class);

    /**
     * Stored by init and used for preferences, reservation queries, account lookups and package
     * info, so any method that reads it needs init to have run.
     */
    private static Context appContext = null;

    /**
     * Four lookup tables from a screen class to the parts of its page name, filled once by
     * initClassMaps. A class missing from a map gets that part from the arguments or the parameter
     * map instead.
     */
    private static HashMap<Class<?>, String> sectionByClass = new HashMap<Class<?>, String>();
    private static HashMap<Class<?>, String> subsectionByClass = new HashMap<Class<?>, String>();
    private static HashMap<Class<?>, String> pageByClass = new HashMap<Class<?>, String>();
    private static HashMap<Class<?>, String> detailsByClass = new HashMap<Class<?>, String>();

    /**
     * Locale string captured at init and by refreshDeviceInfo, then sent as the language parameter
     * on each screen track.
     */
    private static String deviceInfo = null;

    /**
     * Time and class of the last screen track that was actually sent; sendTrack drops a repeat of
     * the same class that comes within 300 ms.
     */
    private static long lastTrackTime;
    private static Class<?> lastTrackedClass;

    /**
     * Sent with every track. An entry stays until it is overwritten or removed, unless its key is
     * in pendingParamKeys, which clearParams drains after each send.
     */
    private static HashMap<String, Object> omnitureParams;
    private static ArrayList<String> pendingParamKeys;

    /**
     * Stays-mode cache: the member it was computed for, the reservation found, when it was
     * computed and the resulting Y or N flag. staysCacheMillis is 900000 ms, which is 15 minutes.
     */
    private static String lastStaysKey = null;
    private static UserReservation currentReservation = null;
    private static long lastStaysCheckTime = 0;
    private static String staysFlag = null;
    private static long staysCacheMillis = 900000L;

    /**
     * Returns null when params is null or either term fails to parse. Otherwise it fills the two
     * placeholders of the format string with the arrival and departure dates, both formatted the
     * same way.
     */
    public static String formatSearchDates(Context context, SearchParameters params) {
        if (params != null) {
            DateTime start = DateUtils.parseDate(params.getArrivalTerm());
            DateTime end   = DateUtils.parseDate(params.getDepartureTerm());
            if (start != null && end != null) {
                return context.getString(R.string.search_dates_omniture_format,
                        DateUtils.formatDate(start), DateUtils.formatDate(end));
            }
        }
        return null;
    }

    /**
     * Rate dates go through parseRateDate rather than parseDate. Null comes back for a null rate
     * or an effective date that cannot be parsed.
     */
    public static String formatEffectiveDate(RoomRate rate) {
        if (rate != null) {
            DateTime effective = DateUtils.parseRateDate(rate.getEffectiveDate());
            if (effective != null) {
                return DateUtils.formatDate(effective);
            }
        }
        return null;
    }

    /**
     * Same parse-then-format path as formatSearchDates, but for the arrival term alone; null for
     * missing params or a term that cannot be parsed.
     */
    public static String formatArrivalDate(SearchParameters params) {
        if (params != null) {
            DateTime arrival = DateUtils.parseDate(params.getArrivalTerm());
            if (arrival != null) {
                return DateUtils.formatDate(arrival);
            }
        }
        return null;
    }

    /**
     * A non-empty section or subsection argument wins over the class map. An empty subsection
     * argument is replaced by the map value, even when that value is null. Each part that is found
     * is also stored as a pending parameter, so it goes with this track and is cleared right after
     * it.
     */
    private static String buildPageName(Class<?> clazz, String section, String subsection) {
        if (TextUtils.isEmpty(subsection)) subsection = subsectionByClass.get(clazz);
        if (TextUtils.isEmpty(section)) {
            if (!TextUtils.isEmpty(sectionByClass.get(clazz))) section = sectionByClass.get(clazz);
        }
        if (subsection == null)
            logger.error("Unknown Omniture subsection. You should add " + clazz.getSimpleName() + " to the class map. Sending \"null\" for now");
        if (section == null)
            logger.error("Unknown Omniture section. You should add " + clazz.getSimpleName() + " to the class map. Sending \"null\" for now");
        if (TextUtils.isEmpty(subsection)) {
            logger.debug("Trying to send omniture for unknown screen " + clazz.getSimpleName());
        } else {
            putParam("subsection", subsection, true);
        }
        // A null section or subsection is written into the page name as the text "null".
        // AskSecurityQuestionFragment with no arguments gives "MySPG:Account:Update:securityInformation".
        String pageName = section + ":" + subsection;

        // When the class has no page entry, a page value that a caller put into the parameter map
        // before tracking is used; details come only from the class map.
        String page = pageByClass.get(clazz);
        if (page == null) page = (String) omnitureParams.get("page");
        String details = detailsByClass.get(clazz);
        // Example: SearchResultsMapActivity with no arguments gives section Search, subsection
        // Results and page Map, so the name is "Search:Results:Map"; it has no details entry.
        if (!TextUtils.isEmpty(page)) {
            pageName += (":" + page);
            putParam("page", page, true);
        }
        if (!TextUtils.isEmpty(details)) {
            pageName += (":" + details);
            putParam("details", details, true);
        }
        // A null section removes the section parameter instead of sending one, even though the
        // page name carries the text null.
        putParam("section", section, true);

        return pageName;
    }

    /**
     * Appends the ids of the amenities, then the types, then the brands, each followed by a comma,
     * skipping null lists, and then drops the final comma. Example: amenity ids 3 and 7, no types
     * and brand id 12 build "3,7,12,", which is trimmed to "3,7,12". Empty or null lists
     * throughout give "".
     */
    public static String joinFilterIds(List<FilterSelection> amenities, List<FilterSelection> types, List<FilterSelection> brands) {
        StringBuilder sb = new StringBuilder();
        if (amenities != null) {
            for (FilterSelection amenity : amenities) {
                sb.append(amenity.getId()).append(",");
            }
        }
        if (types != null) {
            for (FilterSelection type : types) {
                sb.append(type.getId()).append(",");
            }
        }
        if (brands != null) {
            for (FilterSelection brand : brands) {
                sb.append(brand.getId()).append(",");
            }
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * Removes only the keys marked pending, then starts a fresh list. A key listed twice does no
     * harm, since the second remove finds nothing.
     */
    public static void clearParams() {
        for (String key : pendingParamKeys)
            omnitureParams.remove(key);
        pendingParamKeys = new ArrayList<String>();
    }

    /**
     * Must run before any tracking or putParam call, because the parameter map and pending list
     * are created here and every other method reads them.
     */
    public static void init(Context context) {
        logger.debug("Omniture Version: " + com.adobe.mobile.Config.getVersion());

        omnitureParams = new HashMap<String, Object>();
        pendingParamKeys = new ArrayList<String>();

        putParam("spgpresent", null, false);
        putParam("visitnum", null, false);
        putParam("newrepeat", null, false);
        putParam("propid", null, false);
        putParam("site", null, false);
        putParam("language", null, false);
        putParam("section", null, false);
        putParam("subsection", null, false);
        putParam("loginstatus", null, false);
        putParam("supercookie", null, false);
        putParam("spglevel", null, false);

        AccountUtils.getMemberId(context);

        initClassMaps();
        // appContext is assigned before getVisitorId and getAppVersionName, both of which read it.
        appContext = context;
        com.adobe.mobile.Config.setContext(appContext);
        String visitorId = getVisitorId(appContext);
        com.adobe.mobile.Config.setUserIdentifier(visitorId);

        lastTrackTime = System.currentTimeMillis();

        final String APP_NAME = appContext.getString(R.string.omniture_app_name);
        com.adobe.mobile.Config.setDebugLogging(DebugUtils.isDebuggable(appContext));

        String version = getAppVersionName();
        // Example: app name "X" and version name "4.1" give site "X_SPG_4.1". putParam strips
        // underscores only from keys, so the value keeps them.
        String site = APP_NAME + "_SPG_" + version;
        deviceInfo = LocaleUtils.getLocale().toString();
        putParam("site", site, false);
    }

    /**
     * A null reservation sends an empty code. A reservation with no code sends "?" and zeroes
     * lastStaysCheckTime, so the next setStaysMode call queries again, since the current time is
     * always past 0 plus the 15-minute window.
     */
    private static void setMciCode(UserReservation r) {
        if (r == null) {
            putParam("mciCode", "", false);
        } else if (TextUtils.isEmpty(MciUtils.getMciCode(r))){
            putParam("mciCode", "?", false);
            lastStaysCheckTime = 0;
        } else {
            putParam("mciCode", MciUtils.getMciCode(r), false);
        }
    }

    /**
     * Sends section Other and subsection InAppBrowser, so the name is "Other:InAppBrowser" plus
     * any page or details the class maps hold for clazz.
     */
    public static void trackInAppBrowser(Class<?> clazz) {
        try {
            trackScreen(clazz, "Other", "InAppBrowser", null, null);
        } catch (Exception e) {
            logger.error("Exception in Omniture.");
        }
    }

    /**
     * Any exception thrown while building or sending the track is logged and swallowed, so it
     * never reaches the caller.
     */
    public static void trackScreen(Class<?> clazz, String section, String subsection,
                                   String propertyId, String products) {
        try {
            sendTrack(clazz, section, subsection, propertyId, products);
        } catch (Exception e) {
            logger.error("Exception sending Omniture");
        }
    }

    /**
     * Sets staysMode, mciCode and onProperty for the member. An empty member id gives N at once.
     * The provider is queried again only when the member differs from the cached one, no flag is
     * cached yet, or 15 minutes have passed since the last check; otherwise the cached flag is
     * reused.
     */
    private static void setStaysMode(String memid) {
        if(TextUtils.isEmpty(memid)) {
            putParam("staysMode", "N", false);
            lastStaysKey = null;
            setMciCode((UserReservation)null);
            setPropertyCode(null);
        } else if (!memid.equals(lastStaysKey) || TextUtils.isEmpty(staysFlag) || System.currentTimeMillis() >= lastStaysCheckTime + staysCacheMillis) {
            // Selects reservations whose checkout is still in the future, earliest check-in first,
            // so the first row read is the current or next stay.
            String selection = SharedProviderContract.UserTables.ReservationContract.ReservationColumns.CHECK_OUT_MILLIS + " > ?";
            String[] selectionArgs = new String[] {String.valueOf(DateUtils.nowMillis())};
            String sortOrder = SharedProviderContract.UserTables.ReservationContract.ReservationColumns.CHECK_IN_MILLIS + " ASC";
            Uri uri = SharedProviderContract.UserTables.ReservationContract.CONTENT_URI;
            Cursor cursor = appContext.getContentResolver().query(uri, SharedProviderContract.UserTables.ReservationContract.PROJECTION, selection, selectionArgs, sortOrder);
            long targetMillis = -1;
            boolean set = false;
            UserReservation res = null;
            if (cursor != null && cursor.moveToFirst()) {
                // Stops at the first reservation whose departure, taken in UTC, is after now.
                // targetMillis stays -1 if no row qualifies.
                while (!set && !cursor.isAfterLast()) {
                    res = new UserReservation(cursor);
                    DateTime arrival = res.getArrivalDate().withChronology(ISOChronology.getInstanceUTC());
                    DateTime departure = res.getDepartureDate().withChronology(ISOChronology.getInstanceUTC());
                    if(departure.isAfter(DateUtils.nowMillis())) {
                        // stays mode starts 48 hours before arrival
                        targetMillis = arrival.getMillis() - 172800000L;
                        set = true;
                    }
                    cursor.moveToNext();
                }
            }
            if (cursor != null) cursor.close();
            lastStaysCheckTime = System.currentTimeMillis();
            lastStaysKey = memid;
            // res holds the last row read even when no row qualified, but its codes are used only
            // when the flag is Y.
            currentReservation = res;
            // Example: an arrival at 15:00 UTC gives a target of 15:00 UTC two days earlier. From
            // then until departure the flag is Y, and mciCode and onProperty come from this
            // reservation.
            if (targetMillis != -1 && DateUtils.nowMillis() >= targetMillis) {
                staysFlag = "Y";
                setMciCode(res);
                setPropertyCode(res.getHotelCode());
            } else {
                staysFlag = "N";
                setMciCode((UserReservation)null);
                setPropertyCode(null);
            }
            putParam("staysMode", staysFlag, false);
        } else {
            // On a cache hit only onProperty is recomputed, from the cached reservation; mciCode
            // keeps the value it was given earlier.
            putParam("staysMode", staysFlag, false);
            if (staysFlag.equals("Y")) {
                setPropertyCode(currentReservation.getHotelCode());
            }
        }
    }

    /**
     * A null value removes the key exactly as given. A non-null value is stored under the key with
     * underscores removed, so "on_property" becomes "onproperty". A pending key is recorded after
     * stripping, so clearParams removes the entry that was actually stored.
     */
    public static void putParam(String key, String value, boolean isPending) {
        if (value == null) {
            omnitureParams.remove(key);
        } else {
            // Strip underscores from the key before sending
            key = key.replaceAll("_", "");
            omnitureParams.put(key, value);

            if (isPending) {
                // clearParams will remove the param on the next track
                pendingParamKeys.add(key);
            }
        }
    }

    /**
     * Context entries and the supercookie are added as pending and removed after the send, while
     * the values set by setLoginParams stay for later calls. Unlike sendTrack, actions are never
     * dropped for coming too close together.
     */
    public static void trackAction(String actionName, HashMap<String, String> contextData) {
        for (Map.Entry<String, String> entry : contextData.entrySet()) {
            // action should be tracked immediately, clear after each track call
            putParam(entry.getKey(), entry.getValue(), true);
        }
        // The supercookie is read again on every call and marked pending, so a null result removes
        // it and it never outlasts one send.
        putParam("supercookie", AccountUtils.getSuperCookie(appContext), true);
        setLoginParams();
        com.adobe.mobile.Analytics.trackAction(actionName, omnitureParams);
        clearParams();
    }

    /**
     * Reads the id saved under omniture_vid. When it is absent, the InstanceID id is used, and if
     * that is empty too, a random int from 0 up to Integer.MAX_VALUE minus one. The chosen id is
     * saved, so later launches reuse the same one.
     */
    private static String getVisitorId(Context context) {
        SharedPreferences prefs = AppPreferences.getPreferences(context);
        String vid = prefs.getString("omniture_vid", "");
        if (TextUtils.isEmpty(vid)) {
            vid = InstanceID.getInstance(context).getId();
            if (TextUtils.isEmpty(vid)) {
                int random = new Random().nextInt(Integer.MAX_VALUE);
                vid = String.valueOf(random);
            }
            prefs.edit().putString("omniture_vid", vid).apply();
        }
        return vid;
    }

    public static String formatExpireDate(RoomRate rate) {
        if (rate != null) {
            DateTime expire = DateUtils.parseRateDate(rate.getExpireDate());
            if (expire != null) {
                return DateUtils.formatDate(expire);
            }
        }
        return null;
    }

    public static String formatDepartureDate(SearchParameters params) {
        if (params != null) {
            DateTime departure = DateUtils.parseDate(params.getDepartureTerm());
            if (departure != null) {
                return DateUtils.formatDate(departure);
            }
        }
        return null;
    }

    /**
     * Call this after the app locale changes; otherwise the language parameter keeps the locale
     * captured at init.
     */
    public static void refreshDeviceInfo() {
        deviceInfo = LocaleUtils.getLocale().toString();
    }

    /**
     * Names the screen only from the class maps and sends no property or products.
     */
    public static void trackPage(Class<?> clazz) {
        trackScreen(clazz, null, null, null, null);
    }

    private static void sendTrack(Class<?> clazz, String section, String subsection,
                                  String propertyId, String products) {
        // propid is updated only when products is empty: it is set to "" for an empty propertyId
        // and to the id otherwise. When products are given, the propid from an earlier call is
        // left in place.
        if (TextUtils.isEmpty(products)) {
            if (TextUtils.isEmpty(propertyId)) {
                putParam("propid", "", false);
            } else {
                putParam("propid", propertyId, false);
            }
        }
        setLoginParams();

        String pageName = buildPageName(clazz, section, subsection);

        putParam("supercookie", AccountUtils.getSuperCookie(appContext), true);
        putParam("language", deviceInfo, false);
        // A null products value removes the key, so products only go with the track that supplied
        // them.
        putParam("&&products", products, true);

        // Example: the same fragment tracked 120 ms after its last sent track is dropped, while a
        // different class, or a gap of 300 ms or more, is sent. Only sent tracks move
        // lastTrackTime, so repeated drops are all measured from the last send.
        if (System.currentTimeMillis() - lastTrackTime < 300 && clazz == lastTrackedClass) {
            logger.warn("Dropping Omniture call: " + pageName + " " + omnitureParams.toString());
            // we are not sending this track, but we still need to reset it after it is set
            clearParams();
        } else {
            lastTrackTime = System.currentTimeMillis();
            lastTrackedClass = clazz;
            com.adobe.mobile.Analytics.trackState(pageName, omnitureParams);
            clearParams();
        }
    }

    /**
     * A "?" status backdates lastStaysCheckTime so the cache runs out 30 seconds from now: now
     * minus (900000 minus 30000), plus 900000, is now plus 30000 ms.
     */
    private static void setPropertyCode(String propertyCode) {
        String status = HotelTools.getPropertyStatus(appContext, propertyCode);
        if (status.equals("?")) {
            lastStaysCheckTime = System.currentTimeMillis() - (staysCacheMillis - 30000L);
        }
        putParam("onProperty", status, false);
    }

    /**
     * Returns "" when the package lookup fails, so the site parameter then ends in "_SPG_".
     */
    private static String getAppVersionName() {
        String ret = "";
        try {
            PackageInfo packageInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
            ret = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            logger.trace(e.getMessage());
        }
        return ret;
    }

    /**
     * A non-empty member id counts as logged in: both flags become Y, and spglevel is set only
     * when a level is known, otherwise the earlier level stays. Logged out sets both flags to N
     * and removes spglevel. setStaysMode runs last in either case.
     */
    private static void setLoginParams() {
        String memid = AccountUtils.getMemberId(appContext);
        if (!TextUtils.isEmpty(memid)) {
            putParam("spgpresent", "Y", false);
            String loyaltyLevel = AccountUtils.getLoyaltyLevel(appContext);
            putParam("loginstatus", "Y", false);
            if (!TextUtils.isEmpty(loyaltyLevel)) {
                putParam("spglevel", loyaltyLevel, false);
            }
        } else {
            putParam("spgpresent", "N", false);
            putParam("loginstatus", "N", false);
            putParam("spglevel", null, false);
        }
        setStaysMode(memid);
    }

    private static void initClassMaps() {
        // section per screen
        sectionByClass.put(MySpgFragment.class,         "MySPG");
        sectionByClass.put(AccountFragment.class,           "MySPG");
        sectionByClass.put(ProfileFragment.class,    "MySPG");
        sectionByClass.put(AskSecurityQuestionFragment.class,      "MySPG");
        sectionByClass.put(EditContactInfoFragment.class,       "MySPG");
        sectionByClass.put(AddCreditCardFragment.class,     "MySPG");
        sectionByClass.put(ManageCreditCardsFragment.class,         "MySPG");
        sectionByClass.put(EditStayPreferencesFragment.class,         "MySPG");
        sectionByClass.put(EditCommunicationPrefFragment.class,        "MySPG");
        sectionByClass.put(ManageTextPreferencesFragment.class,      "MySPG");
        sectionByClass.put(AllAccountActivityActivity.class,   "MySPG");
        sectionByClass.put(MySPGCardActivity.class, "MySPG");
        sectionByClass.put(SettingsFragment.class,          "MySPG");
        sectionByClass.put(LoginFragment.class, "MySPG");
        sectionByClass.put(UpcomingStaysFragment.class, "MySPG");
        sectionByClass.put(MyStaysFragment.class,   "Stays");
        sectionByClass.put(KeylessInviteFragment.class,     "Stays");
        sectionByClass.put(MobileCheckinFragment.class,     "Stays");
        sectionByClass.put(ReservationDetailFragment.class,       "Stays");
        sectionByClass.put(FindAndBookFragment.class, "Search");
        sectionByClass.put(DrillDownFragment.class, "Search");
        sectionByClass.put(SearchResultsFragment.class,     "Search");
        sectionByClass.put(SearchResultsFilterActivity.class, "Search");
        sectionByClass.put(SearchResultsFilterFragment.class,      "Search");
        sectionByClass.put(SearchResultsMapActivity.class,  "Search");
        sectionByClass.put(CalendarActivity.class,              "Search");
        sectionByClass.put(AvailabilityCalendarActivity.class,  "Res");
        sectionByClass.put(RatesFragment.class,             "Res");
        sectionByClass.put(RateDetailsFragment.class,       "Res");
        sectionByClass.put(PaymentEntryFragment.class,           "Res");
        sectionByClass.put(BookingReviewFragment.class,               "Res");
        sectionByClass.put(ReservationConfirmationFragment.class,           "Res");
        sectionByClass.put(HotelDirectoryFragment.class,     "Explore");
        sectionByClass.put(ExploreBrandOverviewFragment.class,     "Explore");
        sectionByClass.put(HotelOverviewFragment.class,     "Property");
        sectionByClass.put(MediaGalleryFragment.class,         "Property");
        sectionByClass.put(HotelRoomsFragment.class,        "Property");
        sectionByClass.put(HotelRoomDetailsFragment.class,      "Property");
        sectionByClass.put(HotelFeaturesFragment.class,           "Property");
        sectionByClass.put(HotelAmenitiesFragment.class,             "Property");
        sectionByClass.put(HotelDiningFragment.class,            "Property");
        sectionByClass.put(InStayDiningDetailFragment.class,      "Property");
        sectionByClass.put(HotelLocalAreaFragment.class,      "Property");
        sectionByClass.put(GuestRatingsAndReviewsActivity.class,  "Property");
        sectionByClass.put(MessagesFragment.class,          "Property");
        sectionByClass.put(HotelTransportationFragment.class,      "Property");
        sectionByClass.put(HotelDirectionsAndContactFragment.class,      "Property");

        // subsection per screen
        subsectionByClass.put(MySpgFragment.class,      "Idx");
        subsectionByClass.put(AccountFragment.class,        "Account");
        subsectionByClass.put(ProfileFragment.class, "Account");
        subsectionByClass.put(AskSecurityQuestionFragment.class, "Account");
        subsectionByClass.put(EditContactInfoFragment.class, "Account");
        subsectionByClass.put(AddCreditCardFragment.class,  "Account");
        subsectionByClass.put(ManageCreditCardsFragment.class,  "Account");
        subsectionByClass.put(EditStayPreferencesFragment.class,  "Account");
        subsectionByClass.put(EditCommunicationPrefFragment.class, "Account");
        subsectionByClass.put(ManageTextPreferencesFragment.class, "Account");
        subsectionByClass.put(AllAccountActivityActivity.class, "Account");
        subsectionByClass.put(MySPGCardActivity.class, "Card");
        subsectionByClass.put(SettingsFragment.class,       "Settings");
        subsectionByClass.put(LoginFragment.class, "SignIn");
        subsectionByClass.put(UpcomingStaysFragment.class, "UpcomingStays");
        subsectionByClass.put(MyStaysFragment.class, "List");
        subsectionByClass.put(KeylessInviteFragment.class,  "KeylessInvite");
        subsectionByClass.put(MobileCheckinFragment.class,  "MobileCheckin");
        subsectionByClass.put(ReservationDetailFragment.class,    "Reservation");
        subsectionByClass.put(FindAndBookFragment.class,  "DestinationSearch");
        subsectionByClass.put(DrillDownFragment.class,  "DestinationSearch");
        subsectionByClass.put(SearchResultsFragment.class,      "Results");
        subsectionByClass.put(SearchResultsFilterActivity.class,  "Filter");
        subsectionByClass.put(SearchResultsFilterFragment.class,       "Refine");
        subsectionByClass.put(SearchResultsMapActivity.class,   "Results");
        subsectionByClass.put(CalendarActivity.class,               "AvailabilityCalendar");
        subsectionByClass.put(AvailabilityCalendarActivity.class,   "Dates");
        subsectionByClass.put(RatesFragment.class,          "Rates");
        subsectionByClass.put(RateDetailsFragment.class,    "Rates");
        subsectionByClass.put(PaymentEntryFragment.class,        "EnterInfo");
        subsectionByClass.put(BookingReviewFragment.class,         "Review");
        subsectionByClass.put(ReservationConfirmationFragment.class,        "Booked");
        subsectionByClass.put(HotelDirectoryFragment.class,  "Hotels");
        subsectionByClass.put(ExploreBrandOverviewFragment.class,  "Brands");
        // This second put for ExploreBrandOverviewFragment replaces "Brands", so its subsection is
        // BrandsNewDestinations.
        subsectionByClass.put(ExploreBrandOverviewFragment.class,  "BrandsNewDestinations");
        subsectionByClass.put(HotelOverviewFragment.class,  "Overview");
        subsectionByClass.put(MediaGalleryFragment.class,      "Photos");
        subsectionByClass.put(HotelRoomsFragment.class,     "GuestRooms");
        subsectionByClass.put(HotelRoomDetailsFragment.class,   "GuestRooms");
        subsectionByClass.put(HotelFeaturesFragment.class,        "Services");
        subsectionByClass.put(HotelAmenitiesFragment.class,          "Services");
        subsectionByClass.put(HotelDiningFragment.class,         "Dining");
        subsectionByClass.put(InStayDiningDetailFragment.class,   "Dining");
        subsectionByClass.put(HotelLocalAreaFragment.class,   "LocalArea");
        subsectionByClass.put(GuestRatingsAndReviewsActivity.class, "Ratings");
        subsectionByClass.put(MessagesFragment.class,       "Messages");
        subsectionByClass.put(HotelTransportationFragment.class,   "Transportation");
        subsectionByClass.put(HotelDirectionsAndContactFragment.class,   "Directions");

        // page per screen
        pageByClass.put(RateDetailsFragment.class,  "Details");
        pageByClass.put(AskSecurityQuestionFragment.class,  "Update");
        pageByClass.put(EditContactInfoFragment.class,  "Update");
        pageByClass.put(AddCreditCardFragment.class,  "Update");
        pageByClass.put(ManageCreditCardsFragment.class,  "Update");
        pageByClass.put(EditStayPreferencesFragment.class,  "Update");
        pageByClass.put(EditCommunicationPrefFragment.class,  "Update");
        pageByClass.put(ManageTextPreferencesFragment.class,  "Update");
        pageByClass.put(AllAccountActivityActivity.class,  "PastStays");
        pageByClass.put(UpcomingStaysFragment.class,  "Details");
        pageByClass.put(ReservationDetailFragment.class,  "Details");
        pageByClass.put(SearchResultsFragment.class,  "List");
        pageByClass.put(SearchResultsMapActivity.class,  "Map");

        // details per screen
        detailsByClass.put(AskSecurityQuestionFragment.class,  "securityInformation");
        detailsByClass.put(EditContactInfoFragment.class,  "ContactInfo");
        detailsByClass.put(AddCreditCardFragment.class,  "CreditCardAdd");
        detailsByClass.put(ManageCreditCardsFragment.class,  "CreditCard");
        detailsByClass.put(EditStayPreferencesFragment.class,  "StayPrefs");
        detailsByClass.put(EditCommunicationPrefFragment.class,  "EmailPrefs");
        detailsByClass.put(ManageTextPreferencesFragment.class,  "TextPrefs");
        // Example: ExploreBrandOverviewFragment has no page entry, so with no page parameter set
        // its name is "Explore:BrandsNewDestinations:NewDestinations".
        detailsByClass.put(ExploreBrandOverviewFragment.class,  "NewDestinations");
    }
}
