/*
 * Sends screen views and actions to the com.adobe.mobile Analytics library. Each screen class gets
 * a colon-joined page name built from four static lookup maps. init must run once first: it
 * creates the shared variable map, fills the class maps, configures the library with a stored
 * visitor id, and records the app name and locale. Each screen track refreshes sign-in, member
 * level, stays mode, MCI code and on-property values, builds the page name, adds per-call
 * variables, and passes the one shared map to Analytics.trackState; sendAction does the same
 * through trackAction, without a page name. Variables set with extraLifetime are removed after
 * every send, while the others stay until set to null.
 */
package com.draneria.spg.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.Settings;
import android.text.TextUtils;

import com.adobe.mobile.Analytics;
import com.adobe.mobile.Config;
import com.torlator.tools.DebugTools;
import com.draneria.shared.model.SearchParameters;
import com.draneria.shared.model.UserReservation;
import com.draneria.shared.provider.ReservationContract;
import com.draneria.shared.provider.ReservationColumns;
import com.draneria.shared.tools.AuthTools;
import com.draneria.shared.tools.DateUtils;
import com.draneria.shared.tools.HotelTools;
import com.draneria.shared.tools.LocaleUtils;
import com.draneria.spg.R;
import com.draneria.spg.account.AccountFragment;
import com.draneria.spg.account.AddCreditCardFragment;
import com.draneria.spg.account.EditCommunicationPrefFragment;
import com.draneria.spg.account.EditContactInfoFragment;
import com.draneria.spg.account.ManageCreditCardsFragment;
import com.draneria.spg.account.LoginFragment;
import com.draneria.spg.account.ManageTextPreferencesFragment;
import com.draneria.spg.account.MyAccountActivity;
import com.draneria.spg.account.MyAccountFragment;
import com.draneria.spg.account.MySPGCardActivity;
import com.draneria.spg.account.ProfileFragment;
import com.draneria.spg.account.AskSecurityQuestionFragment;
import com.draneria.spg.account.EditStayPreferencesFragment;
import com.draneria.spg.account.UpcomingStaysFragment;
import com.draneria.spg.account.UserInfoFragment;
import com.draneria.spg.book.ReservationConfirmationFragment;
import com.draneria.spg.book.BookingReviewFragment;
import com.draneria.spg.book.PaymentEntryFragment;
import com.draneria.spg.book.ReservationDetailActivity;
import com.draneria.spg.book.ReservationDetailFragment;
import com.draneria.spg.drawer.AccountActivityFragment;
import com.draneria.spg.drawer.DestinationCarouselFragment;
import com.draneria.spg.drawer.OffersFragment;
import com.draneria.spg.drawer.SocialFragment;
import com.draneria.spg.drawer.MemberBenefitCarouselFragment;
import com.draneria.spg.drawer.SpgProgramsDrawerFragment;
import com.draneria.spg.drawer.StayDiningFragment;
import com.draneria.spg.drawer.StayDirectionsFragment;
import com.draneria.spg.drawer.StayFeaturesFragment;
import com.draneria.spg.drawer.StayLocalFragment;
import com.draneria.spg.drawer.StayPhotosFragment;
import com.draneria.spg.drawer.StayPoliciesFragment;
import com.draneria.spg.drawer.StayRoomsFragment;
import com.draneria.spg.drawer.StayTransportationFragment;
import com.draneria.spg.explore.BrandNewDestinationsFragment;
import com.draneria.spg.explore.ExploreBrandOverviewFragment;
import com.draneria.spg.explore.HotelDirectoryFragment;
import com.draneria.spg.home.MySpgFragment;
import com.draneria.spg.home.MyStaysFragment;
import com.draneria.spg.home.MyTodayFragment;
import com.draneria.spg.mci.util.MciUtils;
import com.draneria.spg.mci.activity.MciAboutActivity;
import com.draneria.spg.mci.activity.MciGenericTutorialActivity;
import com.draneria.spg.mci.activity.MciVideoTutorialActivity;
import com.draneria.spg.mci.fragment.KeylessHomeScreenTileFragment;
import com.draneria.spg.mci.fragment.KeylessInviteFragment;
import com.draneria.spg.mci.fragment.KeylessStaysTileFragment;
import com.draneria.spg.mci.MciRegisterFragment;
import com.draneria.spg.mci.fragment.MobileCheckinFragment;
import com.draneria.spg.support.fragment.ContactNumbersFragment;
import com.draneria.spg.misc.DeepLinkChooserActivity;
import com.draneria.spg.home.activity.MainActivity;
import com.draneria.spg.misc.PreferencesStore;
import com.draneria.spg.misc.SPGProgramFragment;
import com.draneria.spg.misc.SPGProgramViewPagerActivity;
import com.draneria.spg.settings.fragment.SettingsFragment;
import com.draneria.spg.splash.activity.SplashActivity;
import com.draneria.spg.misc.SupportFragment;
import com.draneria.spg.property.HotelAmenitiesFragment;
import com.draneria.spg.property.HotelDiningFragment;
import com.draneria.spg.property.HotelDirectionsAndContactFragment;
import com.draneria.spg.property.HotelTransportationGettingAroundFragment;
import com.draneria.spg.property.HotelTransportationGettingHereFragment;
import com.draneria.spg.property.GuestRatingsAndReviewsActivity;
import com.draneria.spg.property.GuestRatingsFragment;
import com.draneria.spg.property.HotelRoomDetailsFragment;
import com.draneria.spg.property.HotelRoomsFragment;
import com.draneria.spg.property.HotelOverviewFragment;
import com.draneria.spg.property.HotelLocalAreaFragment;
import com.draneria.spg.property.HotelLanguageDirectionsFragment;
import com.draneria.spg.property.MediaGalleryFragment;
import com.draneria.spg.property.HotelTransportationParkingDetailFragment;
import com.draneria.spg.property.PhotoAlbumCarouselFragment;
import com.draneria.spg.property.HotelFeatureDetailFragment;
import com.draneria.spg.property.HotelFeaturesFragment;
import com.draneria.spg.property.HotelTransportationFragment;
import com.draneria.spg.search.AvailabilityCalendarActivity;
import com.draneria.spg.fragment.BestRateGuaranteeDialogFragment;
import com.draneria.spg.search.CalendarActivity;
import com.draneria.spg.search.DrillDownFragment;
import com.draneria.spg.search.RateDetailsFragment;
import com.draneria.spg.search.RoomAndRatesEditFragment;
import com.draneria.spg.search.RoomInfoFragment;
import com.draneria.spg.search.SearchFragment;
import com.draneria.spg.search.SearchResultsFilterFragment;
import com.draneria.spg.search.SearchResultsMapActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.chrono.ISOChronology;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OmnitureAnalyticsHelper {

    private final static Logger LOG = LoggerFactory.getLogger(OmnitureAnalyticsHelper.class);


    // hold last track time and class used for Omniture analytics, so that repeated calls
    // for the same class are dropped
    private static long lastTrackTime;
    /**
     * Works with lastTrackTime: sendTrack drops a screen call when the same class was tracked less
     * than 300 ms earlier. The class starts as null, so a first call is never dropped for matching
     * it.
     */
    private static Class<?> lastTrackedClass;

    /**
     * Holds the current locale's toString, for example "en_US". It is set by init and
     * refreshSessionId and sent as the persistent language variable on every screen track.
     */
    private static String sessionId;

    /**
     * The site variable value, built once in init from a string resource, the text "_SPG_" and the
     * package versionName.
     */
    private static String appName;

    // Constants
    private static final String OM_VAR_SPG_CHECK = "spgpresent";
    /**
     * Keys for the variables map. setVariable strips underscores from non-null keys, and none of
     * these contain one, so they reach the library exactly as written.
     */
    private static final String OM_VAR_VISIT_NUMBER = "visitnum";
    private static final String OM_VAR_REPEAT_OR_NEW = "newrepeat";
    private static final String OM_VAR_PROPERTY_ID = "propid";
    private static final String OM_VAR_MCODE = "mciCode";
    private static final String OM_VAR_SITE_REGION = "site";
    private static final String OM_VAR_LANGUAGE = "language";
    private static final String OM_VAR_SECTION = "section";
    private static final String OM_VAR_SUBSECTION = "subsection";
    private static final String OM_VAR_LOGINSTATUS = "loginstatus";
    private static final String OM_VAR_STAYSMODE = "staysMode";
    private static final String OM_VAR_ONPROPERTY = "onProperty";
    private static final String OM_VAR_SUPERCOOKIE = "supercookie";
    private static final String OM_VAR_SPG_LEVEL = "spglevel";
    private static final String OM_VAR_DETAILS = "details";
    private static final String OM_VAR_PAGE = "page";
    /**
     * The products key carries the fills argument of sendTrack; when fills is null the key is
     * removed before the send instead of being sent empty.
     */
    private static final String OM_VAR_FILLS = "&&products";

    /**
     * Fifteen minutes, 900,000 ms: how long updateStaysMode reuses a stays result for the same
     * user before querying reservations again.
     */
    private static final long staysCacheMillis = 1000 * 60 * 15;
    // Once we detect we need to check on the property, never check more than once per propertyRetryMillis
    private static final long propertyRetryMillis = 1000 * 30;
    /**
     * Time of the last reservation query; zero forces a fresh query on the next update.
     * setOnProperty instead moves it back so the cache expires 30 s later: now minus (900,000 -
     * 30,000), plus 900,000, is now plus 30,000.
     */
    private static long staysCheckTime = 0;
    /**
     * "Y" or "N" once a query has run. It is null before the first query, and the cache test
     * treats empty as expired.
     */
    private static String staysMode = null;
    /**
     * The reservation found by the last query, or null. The cached path reads it only when
     * staysMode is "Y", and "Y" is set only when a reservation was found.
     */
    private static UserReservation lastReservation;
    /**
     * The user id the cached stays result belongs to. A different id forces a new query, and the
     * signed-out path resets it to null.
     */
    private static String lastStaysKey;

    // Used for storing variables
    private static ArrayList<String> pendingVariableKeys;
    /**
     * The one map handed to every Analytics call. Keys listed in pendingVariableKeys are per-send;
     * all others stay until set to null.
     */
    private static HashMap<String, Object> variables;

    /**
     * Built in init with a US-locale weekday, hour and minute pattern, giving text such as
     * "Monday:03:45PM".
     */
    private static DateTimeFormatter dateFormatter;

    /**
     * Forwards each broadcast it receives, with its context, straight to
     * Analytics.processReferrer. It touches none of this class's static state, so it does not
     * depend on init.
     */
    public static class GPBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Analytics.processReferrer(context, intent);
        }
    }

    //Class to page name mapping
    private static HashMap<Class<?>, String> detailsByClass;
    /**
     * Lookups use the exact class, so a subclass of a mapped screen finds no entry. These maps
     * stay null until init runs initClassMaps, and buildPageName reads them without a check.
     */
    private static HashMap<Class<?>, String> pageByClass;
    private static HashMap<Class<?>, String> subsectionByClass;
    private static HashMap<Class<?>, String> sectionByClass;

    /**
     * Recreates all four maps and fills them, so each call to init rebuilds them from scratch.
     * When a class is put twice into the same map the later put wins; BrandNewDestinationsFragment
     * ends with subsection "BrandsNewDestinations", not "Brands".
     */
    private static void initClassMaps() {
        detailsByClass = new HashMap<Class<?>, String>();
        pageByClass = new HashMap<Class<?>, String>();
        subsectionByClass = new HashMap<Class<?>, String>();
        sectionByClass = new HashMap<Class<?>, String>();

        // details is the fourth and last part of the page name. It is given only to the account
        // edit screens and two explore screens.
        detailsByClass.put(ExploreBrandOverviewFragment.class, "About");
        detailsByClass.put(BrandNewDestinationsFragment.class, "NewDestinations");
        detailsByClass.put(AskSecurityQuestionFragment.class, "securityInformation");
        detailsByClass.put(EditContactInfoFragment.class, "ContactInfo");
        detailsByClass.put(AddCreditCardFragment.class, "CreditCardAdd");
        detailsByClass.put(ManageCreditCardsFragment.class, "CreditCard");
        detailsByClass.put(EditStayPreferencesFragment.class, "StayPrefs");
        detailsByClass.put(EditCommunicationPrefFragment.class, "EmailPrefs");
        detailsByClass.put(ManageTextPreferencesFragment.class, "TextPrefs");

        // page is the third part of the page name. buildPageName falls back to a "page" value
        // already in the variables map for classes not listed here.
        pageByClass.put(UpcomingStaysFragment.class, "Drawer");
        pageByClass.put(AccountActivityFragment.class, "Drawer");
        pageByClass.put(SocialFragment.class, "Drawer");
        pageByClass.put(ContactNumbersFragment.class, "Drawer");
        pageByClass.put(SpgProgramsDrawerFragment.class, "Drawer");
        pageByClass.put(SPGProgramFragment.class, "Details");
        pageByClass.put(MemberBenefitCarouselFragment.class, "Drawer");
        pageByClass.put(SPGProgramViewPagerActivity.class, "Details");
        pageByClass.put(DestinationCarouselFragment.class, "Drawer");
        pageByClass.put(ReservationDetailActivity.class, "Details");
        pageByClass.put(StayDirectionsFragment.class, "Drawer");
        pageByClass.put(StayTransportationFragment.class, "Drawer");
        pageByClass.put(StayFeaturesFragment.class, "Drawer");
        pageByClass.put(StayPoliciesFragment.class, "Drawer");
        pageByClass.put(StayRoomsFragment.class, "Drawer");
        pageByClass.put(StayPhotosFragment.class, "Drawer");
        pageByClass.put(StayLocalFragment.class, "Drawer");
        pageByClass.put(StayDiningFragment.class, "Drawer");
        //Start SearchRates
        pageByClass.put(RateDetailsFragment.class, "Details");
        //End SearchRates
        pageByClass.put(HotelTransportationGettingAroundFragment.class, "GettingAround");
        pageByClass.put(HotelTransportationGettingHereFragment.class, "GettingHere");
        pageByClass.put(HotelTransportationParkingDetailFragment.class, "Parking");
        pageByClass.put(HotelRoomDetailsFragment.class, "Detail");
        //Start AccountFragments
        pageByClass.put(ProfileFragment.class, "Profile");
        pageByClass.put(AskSecurityQuestionFragment.class, "Update");
        pageByClass.put(EditContactInfoFragment.class, "Update");
        pageByClass.put(AddCreditCardFragment.class, "Update");
        pageByClass.put(ManageCreditCardsFragment.class, "Update");
        pageByClass.put(EditStayPreferencesFragment.class, "Update");
        pageByClass.put(EditCommunicationPrefFragment.class, "Update");
        pageByClass.put(ManageTextPreferencesFragment.class, "Update");
        //End AccountFragments

        subsectionByClass.put(MyAccountActivity.class, "Account");
        // A subsection passed by the caller takes priority over these entries. An entry is used
        // only when the caller passes null or empty.
        subsectionByClass.put(SPGProgramViewPagerActivity.class, "MemberBenefits");
        subsectionByClass.put(MySPGCardActivity.class, "Card");
        subsectionByClass.put(SpgProgramsDrawerFragment.class, "SPGPrograms");
        subsectionByClass.put(SPGProgramFragment.class, "SPGPrograms");
        subsectionByClass.put(UpcomingStaysFragment.class, "UpcomingStays");
        subsectionByClass.put(AccountActivityFragment.class, "AccountActivity");
        subsectionByClass.put(SocialFragment.class, "SocialStatus");
        subsectionByClass.put(MemberBenefitCarouselFragment.class, "SPGBenefits");
        subsectionByClass.put(DestinationCarouselFragment.class, "NewDestinations");
        subsectionByClass.put(OffersFragment.class, "SeeOffers");
        subsectionByClass.put(LoginFragment.class, "SignIn");
        subsectionByClass.put(BestRateGuaranteeDialogFragment.class, "BestRateGuarantee");
        //Start SearchRates
        subsectionByClass.put(CalendarActivity.class,"Dates");
        // Each put loads the named class. If loading fails with NoClassDefFoundError, the rest of
        // this block is skipped, but puts already done stay and filling resumes after the catch.
        // SearchResultsMapActivity is loaded first, so its failure leaves none of the five
        // entries.
        try {
            pageByClass.put(SearchResultsMapActivity.class, "Map");
            subsectionByClass.put(SearchResultsMapActivity.class, "Results");
            sectionByClass.put(SearchResultsMapActivity.class, "Search");
            subsectionByClass.put(DeepLinkChooserActivity.class, "AvailabilityCalendarOrRoomAndRates");
            sectionByClass.put(DeepLinkChooserActivity.class, "DeepLinkChooser");
        } catch (NoClassDefFoundError e) {
            // These screens may be unavailable at runtime
        }
        subsectionByClass.put(SearchResultsFilterFragment.class,"Filter");
        subsectionByClass.put(AvailabilityCalendarActivity.class, "AvailableCalendar");
        subsectionByClass.put(RoomAndRatesEditFragment.class,"RoomRateEdit");
        subsectionByClass.put(RateDetailsFragment.class,"Rates");
        //End SearchRates
        //Start HotelFragments
        subsectionByClass.put(HotelOverviewFragment.class,"Overview");
        subsectionByClass.put(MediaGalleryFragment.class,"Photos");
        subsectionByClass.put(PhotoAlbumCarouselFragment.class,"PhotoAlbumCarouselView");
        subsectionByClass.put(HotelTransportationFragment.class,"Transportation");
        subsectionByClass.put(HotelTransportationGettingAroundFragment.class, "Transportation");
        subsectionByClass.put(HotelTransportationGettingHereFragment.class, "Transportation");
        subsectionByClass.put(HotelTransportationParkingDetailFragment.class, "Transportation");
        subsectionByClass.put(HotelFeaturesFragment.class, "Services");
        subsectionByClass.put(HotelFeatureDetailFragment.class, "Services");
        subsectionByClass.put(HotelRoomsFragment.class, "GuestRooms");
        subsectionByClass.put(HotelRoomDetailsFragment.class, "GuestRooms");
        subsectionByClass.put(HotelAmenitiesFragment.class, "Amenities");
        subsectionByClass.put(HotelLocalAreaFragment.class, "LocalArea");
        subsectionByClass.put(HotelDirectionsAndContactFragment.class, "Directions");
        subsectionByClass.put(HotelDiningFragment.class, "Dining");
        subsectionByClass.put(HotelLanguageDirectionsFragment.class, "LocalLanguageAddress");
        //End HotelFragments
        //Start GuestRatingsAndReviewsActivity
        subsectionByClass.put(GuestRatingsAndReviewsActivity.class, "Ratings");
        //End GuestRatingsAndReviewsActivity
        //Start Book
        subsectionByClass.put(UserInfoFragment.class, "PersonalInfo");
        subsectionByClass.put(RoomInfoFragment.class, "RoomInfo");
        subsectionByClass.put(PaymentEntryFragment.class, "PaymentInfo");
        subsectionByClass.put(BookingReviewFragment.class, "Verify");
        subsectionByClass.put(ReservationConfirmationFragment.class, "Booked");
        //End Book

        subsectionByClass.put(StayDirectionsFragment.class, "Directions");
        subsectionByClass.put(StayTransportationFragment.class, "Transportation");
        subsectionByClass.put(StayFeaturesFragment.class, "Features");
        subsectionByClass.put(StayPoliciesFragment.class, "Policies");
        subsectionByClass.put(StayRoomsFragment.class, "Rooms");
        subsectionByClass.put(StayPhotosFragment.class, "Photos");
        subsectionByClass.put(StayLocalFragment.class, "LocalArea");
        subsectionByClass.put(StayDiningFragment.class, "Dining");

        subsectionByClass.put(ReservationDetailFragment.class, "Reservation");
        subsectionByClass.put(ReservationDetailActivity.class, "Reservation");

        //Start ExploreFragments
        subsectionByClass.put(HotelDirectoryFragment.class, "Hotels");
        subsectionByClass.put(ExploreBrandOverviewFragment.class, "Brands");
        subsectionByClass.put(BrandNewDestinationsFragment.class, "Brands");
        //End ExploreFragments

        subsectionByClass.put(SettingsFragment.class, "Settings");
        subsectionByClass.put(SupportFragment.class, "SupportHome");
        subsectionByClass.put(ContactNumbersFragment.class, "SPGSupport");
        subsectionByClass.put(AccountFragment.class, "Account");
        subsectionByClass.put(BrandNewDestinationsFragment.class, "BrandsNewDestinations");

        //Start SearchRates
        subsectionByClass.put(DrillDownFragment.class, "DestinationSearch");
        //End SearchRates

        subsectionByClass.put(GuestRatingsFragment.class, "GuestRatingsAndReviews");
        //Start Mci
        subsectionByClass.put(MciRegisterFragment.class, "Register");
        subsectionByClass.put(MciAboutActivity.class, "Tutorial");
        subsectionByClass.put(MciVideoTutorialActivity.class, "VideoTutorial");
        subsectionByClass.put(KeylessStaysTileFragment.class, "KeylessStaysTile");
        subsectionByClass.put(MciGenericTutorialActivity.class, "Tutorial");
        subsectionByClass.put(KeylessHomeScreenTileFragment.class, "KeylessHomeScreenTile");
        //End Mci

        subsectionByClass.put(MySpgFragment.class, "MySPG");
        subsectionByClass.put(MyStaysFragment.class, "MyStays");
        subsectionByClass.put(MyTodayFragment.class, "Today");
        // An empty subsection makes buildPageName skip the subsection variable and log at debug
        // level. The page name still gets the section and a trailing colon, so SearchFragment
        // gives "Book:" when no page value is waiting.
        subsectionByClass.put(SearchFragment.class, "");
        subsectionByClass.put(MyAccountFragment.class, "");
        subsectionByClass.put(SplashActivity.class, "");

        // ##############################
        // Account Fragments Mapping
        // ##############################
        subsectionByClass.put(ProfileFragment.class, "Account");
        // These account screens share subsection "Account"; the page "Update" plus their details
        // entry tells them apart. ManageCreditCardsFragment, for example, gives
        // "MySPG:Account:Update:CreditCard".
        subsectionByClass.put(AskSecurityQuestionFragment.class, "Account");
        subsectionByClass.put(EditContactInfoFragment.class, "Account");
        subsectionByClass.put(AddCreditCardFragment.class, "Account");
        subsectionByClass.put(ManageCreditCardsFragment.class, "Account");
        subsectionByClass.put(EditStayPreferencesFragment.class, "Account");
        subsectionByClass.put(EditCommunicationPrefFragment.class, "Account");
        subsectionByClass.put(ManageTextPreferencesFragment.class, "Account");

        // ##############################
        // MCI Fragments Mapping
        // ##############################
        subsectionByClass.put(KeylessInviteFragment.class, "KeylessInvite");
        subsectionByClass.put(MobileCheckinFragment.class, "MobileCheckin");

        // A non-empty entry here replaces any section the caller passes. The one exception is the
        // "HotelOverview" and "Explore" case handled in buildPageName.
        sectionByClass.put(MainActivity.class, "Home");
        sectionByClass.put(MyAccountActivity.class, "MySPG");
        sectionByClass.put(SPGProgramViewPagerActivity.class, "MySPG");
        sectionByClass.put(MySPGCardActivity.class, "MySPG");
        sectionByClass.put(UpcomingStaysFragment.class, "MySPG");
        sectionByClass.put(SpgProgramsDrawerFragment.class, "MySPG");
        sectionByClass.put(SPGProgramFragment.class, "MySPG");
        sectionByClass.put(AccountActivityFragment.class, "MySPG");
        sectionByClass.put(SocialFragment.class, "MySPG");
        // This empty entry keeps the caller's section. Through track that section is null, so the
        // name becomes "null:SPGBenefits:Drawer" and an error is logged.
        sectionByClass.put(MemberBenefitCarouselFragment.class, "");
        sectionByClass.put(DestinationCarouselFragment.class, "MySPG");
        sectionByClass.put(OffersFragment.class, "Drawer");
        sectionByClass.put(LoginFragment.class, "MySPG");
        //Start SearchRates
        sectionByClass.put(BestRateGuaranteeDialogFragment.class, "Search");
        sectionByClass.put(CalendarActivity.class, "Res");
        sectionByClass.put(SearchResultsFilterFragment.class, "Search");
        sectionByClass.put(AvailabilityCalendarActivity.class, "Search");
        sectionByClass.put(RoomAndRatesEditFragment.class, "Res");
        sectionByClass.put(RateDetailsFragment.class, "Res");
        //End SearchRates
        sectionByClass.put(HotelOverviewFragment.class, "Property");
        sectionByClass.put(MediaGalleryFragment.class, "Property");
        // "HotelOverview" is kept only when the caller does not pass "Explore". With "Explore",
        // PhotoAlbumCarouselFragment gives "Explore:PhotoAlbumCarouselView"; with any other or no
        // section it gives "HotelOverview:PhotoAlbumCarouselView".
        sectionByClass.put(PhotoAlbumCarouselFragment.class, "HotelOverview");
        sectionByClass.put(HotelTransportationFragment.class, "Property");
        sectionByClass.put(HotelTransportationGettingAroundFragment.class, "Property");
        sectionByClass.put(HotelTransportationGettingHereFragment.class, "Property");
        sectionByClass.put(HotelTransportationParkingDetailFragment.class, "Property");
        sectionByClass.put(HotelFeaturesFragment.class, "Property");
        sectionByClass.put(HotelFeatureDetailFragment.class, "Property");
        sectionByClass.put(HotelRoomsFragment.class, "Property");
        sectionByClass.put(HotelRoomDetailsFragment.class, "Property");
        sectionByClass.put(HotelAmenitiesFragment.class, "Property");
        sectionByClass.put(HotelLocalAreaFragment.class, "Property");
        sectionByClass.put(HotelDirectionsAndContactFragment.class, "Property");
        sectionByClass.put(HotelDiningFragment.class, "Property");
        sectionByClass.put(HotelLanguageDirectionsFragment.class, "HotelOverview");
        sectionByClass.put(GuestRatingsAndReviewsActivity.class, "Property");
        //Start BookingPath
        sectionByClass.put(UserInfoFragment.class, "Res");
        sectionByClass.put(RoomInfoFragment.class, "Res");
        sectionByClass.put(PaymentEntryFragment.class, "Res");
        sectionByClass.put(BookingReviewFragment.class, "Res");
        sectionByClass.put(ReservationConfirmationFragment.class, "Res");
        //End BookingPath

        sectionByClass.put(ReservationDetailFragment.class, "Stays");
        sectionByClass.put(ReservationDetailActivity.class, "Stays");

        sectionByClass.put(StayDirectionsFragment.class, "Stays");
        sectionByClass.put(StayTransportationFragment.class, "Stays");
        sectionByClass.put(StayFeaturesFragment.class, "Stays");
        sectionByClass.put(StayPoliciesFragment.class, "Stays");
        sectionByClass.put(StayRoomsFragment.class, "Stays");
        sectionByClass.put(StayPhotosFragment.class, "Stays");
        sectionByClass.put(StayLocalFragment.class, "Stays");
        sectionByClass.put(StayDiningFragment.class, "Stays");

        //Start ExploreFragments
        sectionByClass.put(HotelDirectoryFragment.class, "Explore");
        sectionByClass.put(ExploreBrandOverviewFragment.class, "Explore");
        sectionByClass.put(BrandNewDestinationsFragment.class, "Explore");
        //End ExploreFragments

        //Start HelpAndSettingsFragments
        sectionByClass.put(SettingsFragment.class, "MySPG");
        sectionByClass.put(AccountFragment.class, "MySPG");
        sectionByClass.put(ContactNumbersFragment.class, "MySPG");
        sectionByClass.put(SupportFragment.class, "Support");
        //End HelpAndSettingsFragments

        //Start SearchRates
        sectionByClass.put(DrillDownFragment.class, "Search");
        //End SearchRates

        sectionByClass.put(GuestRatingsFragment.class, "Book");
        //Start Mci
        sectionByClass.put(MciRegisterFragment.class, "SPGKeyless");
        sectionByClass.put(MciAboutActivity.class, "SPGKeyless");
        sectionByClass.put(MciVideoTutorialActivity.class, "SPGKeyless");
        sectionByClass.put(KeylessStaysTileFragment.class, "SPGKeyless");
        sectionByClass.put(MciGenericTutorialActivity.class, "SPGKeyless");
        sectionByClass.put(KeylessHomeScreenTileFragment.class, "SPGKeyless");
        //End Mci
        //Start Today
        sectionByClass.put(MyTodayFragment.class,"Home");
        //End Today
        sectionByClass.put(MyStaysFragment.class, "Home");
        sectionByClass.put(MySpgFragment.class, "Home");

        sectionByClass.put(SearchFragment.class, "Book");
        sectionByClass.put(MyAccountFragment.class, "MyAccount");
        sectionByClass.put(SplashActivity.class, "Splash");

        // ##############################
        // Account Fragments Mapping
        // ##############################
        sectionByClass.put(ProfileFragment.class, "MySPG");
        sectionByClass.put(AskSecurityQuestionFragment.class, "MySPG");
        sectionByClass.put(EditContactInfoFragment.class, "MySPG");
        sectionByClass.put(AddCreditCardFragment.class, "MySPG");
        sectionByClass.put(ManageCreditCardsFragment.class, "MySPG");
        sectionByClass.put(EditStayPreferencesFragment.class, "MySPG");
        sectionByClass.put(EditCommunicationPrefFragment.class, "MySPG");
        sectionByClass.put(ManageTextPreferencesFragment.class, "MySPG");

        // ##############################
        // MCI Fragments Mapping
        // ##############################
        sectionByClass.put(KeylessInviteFragment.class, "Stays");
        sectionByClass.put(MobileCheckinFragment.class, "Stays");

    }

    /**
     * Builds "section:subsection[:page][:details]" and stores the parts as pending variables. A
     * non-empty subsection from the caller wins over the map. A mapped section wins over the
     * caller's section, except when the map says "HotelOverview" and the caller says "Explore".
     * For example, HotelRoomDetailsFragment gives "Property:GuestRooms:Detail", and
     * EditContactInfoFragment gives "MySPG:Account:Update:ContactInfo".
     */
    private static String buildPageName(Class<?> clazz, String section, String subsection) {

        // ##################
        // The section, subsection, page and details are joined to build the page name
        // ##################

        String details;

        // Only a null or empty caller subsection is replaced. The map lookup can still give null
        // for an unmapped class, or empty for a class mapped to "".
        if (TextUtils.isEmpty(subsection)) {
            subsection = subsectionByClass.get(clazz);
        }

        if (!TextUtils.isEmpty(sectionByClass.get(clazz))) {
            // Keeps the caller's "Explore" for the screens mapped to "HotelOverview"
            // (PhotoAlbumCarouselFragment, HotelLanguageDirectionsFragment).
            if ("HotelOverview".equalsIgnoreCase(sectionByClass.get(clazz)) && "Explore".equalsIgnoreCase(section)) {
                //Do nothing.
            } else {
                section = sectionByClass.get(clazz);
            }
        }

        // null here means the class is missing from subsectionByClass and the caller gave nothing.
        // The text "null" then ends up in the page name through string concatenation.
        if (subsection == null) {
            LOG.error("Unknown Omniture subsection. You should add " + clazz.getSimpleName() + " to the class map. Sending \"null\" for now");
        }

        if (section == null) {
            LOG.error("Unknown Omniture section. You should add " + clazz.getSimpleName() + " to the class map. Sending \"null\" for now");
        }

        // Empty and null both skip storing the variable. Because subsection is per-send, the
        // previous send's value is already gone, so nothing stale goes out.
        if (TextUtils.isEmpty(subsection)) {
            LOG.debug("Trying to send omniture for unknown screen " + clazz.getSimpleName());
        } else {
            setVariable(OM_VAR_SUBSECTION, subsection, true);
        }


        // Concatenation turns a null part into "null". An unmapped class tracked with no section
        // or subsection therefore yields "null:null".
        String pageName = section + ":" + subsection;


        // The fallback reads the shared map, so a caller can set "page" with setVariable before
        // tracking an unmapped class. Such a value is stored again below as per-send, so the send
        // that uses it also removes it.
        String page = pageByClass.get(clazz);
        if (page == null) {
            page = (String) variables.get(OM_VAR_PAGE);
        }

        details = detailsByClass.get(clazz);

        if (!TextUtils.isEmpty(page)) {
            pageName += ":" + page;
            //Add the page to variables so the extra doesn't get replaced
            setVariable(OM_VAR_PAGE, page, true);
        }

        if (!TextUtils.isEmpty(details)) {
            pageName += ":" + details;
            //Add to vars so it doesn't get replaced incorrectly
            setVariable(OM_VAR_DETAILS, details, true);
        }

        // section is stored last and per-send. A null section removes the key instead of storing
        // it.
        setVariable(OM_VAR_SECTION, section, true);
        return pageName;
    }

    /**
     * Removes every per-send key from the shared map and starts a new list; keys set without
     * extraLifetime survive. A persistent key later set again as per-send, such as section, is
     * removed here too. A key listed twice does no harm, because the second remove finds nothing.
     */
    public static void clearVariables() {

        for (String key : pendingVariableKeys) {
            variables.remove(key);
        }
        pendingVariableKeys = new ArrayList<String>();
    }

    /**
     * Set by init and used for preferences, the content resolver, package info and the AuthTools
     * calls. Every send path needs it to be non-null.
     */
    private static Context appContext;

    /**
     * Sets up the library and all static state. Calling it again discards every stored variable
     * and rebuilds the class maps.
     */
    public static void init(Context context) {

        LOG.debug("Omniture Version: " + Config.getVersion());

        // These two must exist before any setVariable call, so init must run before every method
        // here except the broadcast receiver.
        variables = new HashMap<String, Object>();
        pendingVariableKeys = new ArrayList<String>();

        // With a null value each call only removes its key from the new, empty map. The persistent
        // values are filled in later by updateSpgStatus, sendTrack and the site assignment below.
        setVariable(OM_VAR_SPG_CHECK, null, false);
        setVariable(OM_VAR_VISIT_NUMBER, null, false);
        setVariable(OM_VAR_REPEAT_OR_NEW, null, false);
        setVariable(OM_VAR_PROPERTY_ID, null, false);
        setVariable(OM_VAR_SITE_REGION, null, false);
        setVariable(OM_VAR_LANGUAGE, null, false);
        setVariable(OM_VAR_SECTION, null, false);
        setVariable(OM_VAR_SUBSECTION, null, false);
        setVariable(OM_VAR_LOGINSTATUS, null, false);
        setVariable(OM_VAR_SUPERCOOKIE, null, false);
        setVariable(OM_VAR_SPG_LEVEL, null, false);

        // appContext is assigned before getVisitorId and getAppVersion, which both read it.
        appContext = context;
        AuthTools.getUserId(appContext);
        initClassMaps();


        // The library gets its context before the user identifier and the logging flag are set on
        // it.
        Config.setContext(appContext);
        Config.setUserIdentifier(getVisitorId());
        lastTrackTime = System.currentTimeMillis();
        // Library debug logging follows whether the app is debuggable. trackSafely uses the same
        // test to decide whether exceptions reach the caller.
        boolean logDebugMessages = DebugTools.isDebuggable(appContext);
        Config.setDebugLogging(logDebugMessages);
        // For a resource value "Foo" and versionName "5.1" this gives "Foo_SPG_5.1". If the
        // package lookup fails, the version part is empty, giving "Foo_SPG_".
        appName = appContext.getString(R.string.omniture_app_name) + "_SPG_" + getAppVersion();
        sessionId = LocaleUtils.getLocale().toString();

        // Stored without extraLifetime, so the site value goes out with every later send.
        setVariable(OM_VAR_SITE_REGION, appName, false);

        dateFormatter = DateTimeFormat.forPattern("EEEE:hh:mma").withLocale(Locale.US);
        // default the time zone to Eastern
        DateTimeZone easternTime = DateTimeZone.forID("US/Eastern");
        // The zone is applied only when the lookup returns non-null; otherwise the formatter keeps
        // its default zone.
        if (easternTime != null) {
            dateFormatter = dateFormatter.withZone(easternTime);
        }
    }

    /**
     * Stores the MCI code variable persistently: "" with no reservation, "?" when the reservation
     * has no code, and otherwise the code itself. In the "?" case it zeroes staysCheckTime, so the
     * next updateStaysMode queries again instead of reusing the cache.
     */
    private static void setMciCode(UserReservation reservation) {
        if (reservation == null) {
            //clear the value
            setVariable(OM_VAR_MCODE, "", false);
        } else if (TextUtils.isEmpty(MciUtils.getMciCode(reservation))) {
            setVariable(OM_VAR_MCODE, "?", false);
            //Sometimes the MCI registration happens after SPG, so check for MCI code more than once.
            //This will automatically check again the next time.
            staysCheckTime = 0;
        } else {
            setVariable(OM_VAR_MCODE, MciUtils.getMciCode(reservation), false);
        }

    }

    /**
     * Tracks with section "Other" and subsection "InAppBrowser". The subsection always stands, but
     * a non-empty sectionByClass entry replaces "Other", so MainActivity gives
     * "Home:InAppBrowser". In debuggable builds, where trackSafely rethrows, this catch keeps
     * exceptions from reaching the caller.
     */
    public static void trackInAppBrowser(Class<?> clazz) {
        //Handle possible omniture exceptions if they occur.
        try {
            trackSafely(clazz,  "Other", "InAppBrowser", null, null, null, null);
        } catch (Exception e) {
            LOG.error("Exception in Omniture.");
        }
    }

    /**
     * Persistent status variables are refreshed first, then buildPageName adds section,
     * subsection, page and details, then the per-call extras follow. All of this happens before
     * the library call that reads the shared map. Both branches end in clearVariables, so per-send
     * values never carry over to the next send, even when the call is dropped.
     */
    public static void sendTrack(Class<?> clazz, String section, String subsection, String propId, String hotelCode, SearchParameters parameters, String fills) {

        // The 300 ms window for dropping repeated tracks of the same class.
        final long dropLimit = 300;
        // The property id is touched only when fills is empty. When fills is present, any earlier
        // persistent propid is sent unchanged. An empty propId stores "" rather than removing the
        // key.
        if (TextUtils.isEmpty(fills)) {
            if (TextUtils.isEmpty(propId)) {
                setVariable(OM_VAR_PROPERTY_ID, "", false);
            } else {
                setVariable(OM_VAR_PROPERTY_ID, propId, false);
            }
        }
        // Runs the stays check, which can query the reservation provider on the calling thread
        // once the 15-minute cache has expired.
        updateSpgStatus();
        if (parameters != null) {
            String searchTerm = parameters.getSearchTerm();
            // A null search term removes the key rather than sending it.
            setVariable("searchterm", searchTerm, true);
        }


        String pageName = buildPageName(clazz, section, subsection);

        // Stored per-send, so the cookie is read again on every track; a null cookie removes the
        // key.
        String cookieId = AuthTools.getSuperCookie(appContext);
        setVariable(OM_VAR_SUPERCOOKIE, cookieId, true);

        // Stored persistently, so a change from refreshSessionId takes effect on the next track.
        setVariable(OM_VAR_LANGUAGE, sessionId, false);

        setVariable(OM_VAR_FILLS, fills, true);

        long currentTimeMillis = System.currentTimeMillis();
        // Example: tracking HotelOverviewFragment at 1000 ms and again at 1200 ms drops the second
        // call, since 200 < 300. At 1400 ms it is sent, because a drop does not update
        // lastTrackTime and 1400 - 1000 = 400.
        if (currentTimeMillis - lastTrackTime < dropLimit && clazz == lastTrackedClass) {
            LOG.warn("Dropping Omniture call: " + pageName + " " + variables.toString());
            clearVariables();
        } else {
            lastTrackTime = currentTimeMillis;
            lastTrackedClass = clazz;
            // The same map object is passed each time, holding persistent and per-send variables
            // together.
            Analytics.trackState(pageName, variables);
            clearVariables();
        }
    }

    /**
     * Update the staysMode var
     * Also attempts to set the onProperty value. However, because of the way the value is set,
     * current property data might not be loaded (nonfatal).
     *
     * @param stayKey the signed-in user's id, empty when signed out
     */
    private static void updateStaysMode(String stayKey) {
        UserReservation upcomingReservation; //Keep track of an upcoming reservation to avoid a second call
        //re-check if there is no saved stay key
        if (TextUtils.isEmpty(stayKey)) {
            // Signed out: stays mode "N", MCI code "", on-property looked up for no hotel, and the
            // cache key dropped so the next signed-in call queries.
            setVariable(OM_VAR_STAYSMODE, "N", false);
            lastStaysKey = null;
            setMciCode(null);
            setOnProperty(null);
            return;
        }

        //re-use the previous result for at least 15 minutes
        if ((stayKey.equals(lastStaysKey)
                && !TextUtils.isEmpty(staysMode)
                && (System.currentTimeMillis() < (staysCheckTime + staysCacheMillis)))) {
            // A cache hit needs the same user, an earlier non-empty result and less than 15
            // minutes since the query. The stored mode is sent again, and for "Y" the on-property
            // value is read again for the cached reservation's hotel, which may itself shorten the
            // cache to 30 s.
            setVariable(OM_VAR_STAYSMODE, staysMode, false);
            if (staysMode.equals("Y")) {
                setOnProperty(lastReservation.getHotelCode());
            }
            return;
        }

        //Make sure to check the DB for a recent reservation
        String selection = ReservationColumns.CHECK_OUT_MILLIS + " > ?";
        // Only reservations whose check-out is still in the future, earliest check-in first, so
        // the first usable row is the current or next stay.
        String args[] = {String.valueOf(DateUtils.nowMillis())};
        String order = ReservationColumns.CHECK_IN_MILLIS + " ASC";
        Cursor cursor = appContext.getContentResolver().query(ReservationContract.CONTENT_URI,
                ReservationContract.PROJECTION,
                selection,
                args,
                order);
        // -1 marks that no reservation was found, which keeps staysMode at "N" below.
        long startMillis = -1;
        if (cursor != null && cursor.moveToFirst()) {
            upcomingReservation = null;
            boolean found = false;
            // Stops at the first row whose check-out is after now; this test repeats the query's
            // filter with a fresh clock reading.
            while (!found && !cursor.isAfterLast()) {
                UserReservation reservation = new UserReservation(cursor);
                //map the first reservation that hasn't ended yet
                DateTime start = new DateTime(reservation.getCheckInDateMillis()).withChronology(ISOChronology.getInstanceUTC());
                DateTime end = new DateTime(reservation.getCheckOutDateMillis()).withChronology(ISOChronology.getInstanceUTC());
                if (end.isAfter(DateUtils.nowMillis())) {
                    // Stays mode begins two days, 172,800,000 ms, before check-in. For a check-in
                    // at Friday 15:00 UTC, startMillis is Wednesday 15:00 UTC; setting the UTC
                    // chronology does not change the millis.
                    startMillis = start.getMillis() - (2 * 24 * 60 * 60 * 1000);
                    upcomingReservation = reservation;
                    found = true;
                }
                cursor.moveToNext();
            }
        } else {
            upcomingReservation = null;
        }
        // Closed after the loop whether or not a row matched. A null cursor from the resolver is
        // treated like no rows.
        if (cursor != null) {
            cursor.close();
        }

        // The check time is stored before setMciCode and setOnProperty run. That way their own
        // changes to staysCheckTime, either zero or the 30 s retry, are not overwritten.
        staysCheckTime = System.currentTimeMillis();
        lastStaysKey = stayKey;
        lastReservation = upcomingReservation;
        // Example: with check-in on day 10 at 00:00 and check-out on day 12, startMillis is day 8
        // at 00:00. On day 9 the mode is "Y"; on day 7 it is "N" even though the stay was found.
        if (startMillis != -1 && DateUtils.nowMillis() >= startMillis) {
            staysMode = "Y";
            setMciCode(upcomingReservation);
            setOnProperty(upcomingReservation.getHotelCode());
        } else {
            staysMode = "N";
            setMciCode(null);
            setOnProperty(null);
        }

        setVariable(OM_VAR_STAYSMODE, staysMode, false);
    }

    /**
     * Set an Omanture variable
     *
     * @param variable,    the key to be used
     * @param value        ,Optional, provide null to remove
     * @param extraLifetime will last until you call clearVariables if true, otherwise it is kept
     */
    public static void setVariable(String variable, String value, boolean extraLifetime) {
        // A null value removes the key exactly as given. A non-null value has its underscores
        // stripped first, so "search_term" is stored as "searchterm". A per-send key is added to
        // the list again even if it is already listed.
        if (value == null) {
            variables.remove(variable);
        } else {
            variable = variable.replaceAll("_", "");
            variables.put(variable, value);
            if (extraLifetime) {
                pendingVariableKeys.add(variable);
            }
        }
    }

    /**
     * Send an isolated action to Omniture
     *
     * @param action the action name
     * @param values extra variables sent with this action
     */
    public static void sendAction(String action, HashMap<String, String> values) {
        // values must be non-null, and each entry is stored per-send, with null values removing
        // their key. The status refresh runs after these entries, so an entry using a status key
        // is replaced. There is no page name, duplicate drop or try/catch here, so exceptions
        // reach the caller.
        for (Map.Entry<String, String> entry : values.entrySet()) {
            setVariable(entry.getKey(), entry.getValue(), true);
        }
        setVariable(OM_VAR_SUPERCOOKIE, AuthTools.getSuperCookie(appContext), true);
        updateSpgStatus();
        Analytics.trackAction(action, variables);
        clearVariables();
    }

    /**
     * Reads the locale again. The new value goes out with the next screen track, which stores it
     * as the language variable.
     */
    public static void refreshSessionId() {
        sessionId = LocaleUtils.getLocale().toString();
    }

    /**
     * Track a screen, taking section and subsection from the class maps.
     */
    public static void track(Class<?> clazz) {
        // With a null section and subsection, the name comes wholly from the maps;
        // HotelDiningFragment, for example, gives "Property:Dining".
        trackSafely(clazz, null, null, null, null, null, null);
    }

    /**
     * Wrap a call to Omniture in a try/catch,
     * except in debug builds where errors are not caught.
     */
    public static void trackSafely(final Class<?> clazz, final String section, final String subsection, final String propId, final String hotelCode, final SearchParameters parameters, final String fills) {
        // In debuggable builds exceptions propagate; in other builds they are caught and logged
        // with a fixed message only.
        if (DebugTools.isDebuggable(appContext)) {
            sendTrack(clazz, section, subsection, propId, hotelCode, parameters, fills);
        } else {
            try {
                sendTrack(clazz, section, subsection, propId, hotelCode, parameters, fills);
            } catch (Exception e) {
                LOG.error("Exception sending Omniture");
            }
        }
    }


    //if you can get the property at this time try to do that otherwise, use the cached value
    private static void setOnProperty(String lastStaysKey) {
        // Both callers pass a hotel code, or null when there is no current stay. A "?" answer
        // shortens the stays cache so updateStaysMode queries again 30 s later rather than 15
        // minutes later. The value is still stored persistently and sent in the meantime.
        String hmc = HotelTools.getOnPropertyValue(appContext, lastStaysKey);
        if (hmc.equals("?")) {
            //So that it will be called again at the next check time
            staysCheckTime = System.currentTimeMillis() - (staysCacheMillis - propertyRetryMillis);
        }
        setVariable(OM_VAR_ONPROPERTY, hmc, false);
    }

    private static String getVisitorId() {
        // we need to generate a new visitor ID, so use Android ID from device
        SharedPreferences prefs = appContext.getSharedPreferences(PreferencesStore.PREFS_NAME, 0);
        // Reuses the id stored under "omniture_vid", so once written the visitor id stays the same
        // across launches.
        String visitorId = prefs.getString("omniture_vid", "");
        if (TextUtils.isEmpty(visitorId)) {
            // Falls back first to the device's ANDROID_ID. If that is empty, it uses a random
            // integer from 0 up to Integer.MAX_VALUE - 1.
            String deviceId = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(deviceId)) {
                Random rand = new Random();
                deviceId = String.valueOf(rand.nextInt(Integer.MAX_VALUE));
            }
            visitorId = deviceId;
            // commit writes synchronously, so the id is saved before init continues.
            prefs.edit().putString("omniture_vid", visitorId).commit();
        }
        return visitorId;
    }

    /**
     * Returns the package's versionName, or "" when the lookup throws NameNotFoundException.
     */
    private static String getAppVersion() {
        String version = "";
        try {
            PackageInfo pInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LOG.trace(e.getMessage());
        }
        return version;
    }

    private static void updateSpgStatus() {
        String id = AuthTools.getUserId(appContext);

        // A non-empty user id counts as signed in.
        if (!TextUtils.isEmpty(id)) {
            setVariable(OM_VAR_SPG_CHECK, "Y", false);
            String spgLevel = AuthTools.getSpgLevel(appContext);

            setVariable(OM_VAR_LOGINSTATUS, "Y", false);

            // An empty level leaves any earlier level in place, since the key is persistent.
            if (!TextUtils.isEmpty(spgLevel)) {
                setVariable(OM_VAR_SPG_LEVEL, spgLevel, false);
            }

        } else {
            setVariable(OM_VAR_SPG_CHECK, "N", false);
            setVariable(OM_VAR_LOGINSTATUS, "N", false);
            // Signing out removes the level, so it is not sent with a later event while signed
            // out.
            setVariable(OM_VAR_SPG_LEVEL, null, false);

        }

        // The stays check runs after the login variables are set and uses the user id as its cache
        // key.
        updateStaysMode(id);
    }

}
