/*
 * Fetches hotel property data from a web API and turns each response into SearchResults, keeping
 * property details in the app's content provider and SQLite database. run() first prunes a static
 * in-memory cache of recent queries. For non-search requests it then checks the stored property
 * row for locale and a one-day freshness window, then the two-minute query cache, and only then
 * calls doOperation. Parsing is done by PropertyRetrievalResult according to the agent's single
 * search type. Name searches and localized-address lookups start follow-up agents and set
 * mMakingAdditionalCall, so the follow-up callback reports completion instead of run(); eButler
 * and rating follow-ups only write to the provider in the background.
 */
package com.draneria.shared.agents;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Build;
import android.text.TextUtils;

import com.syladex.groundcontrol.convenience.GroundControl;
import com.syladex.groundcontrol.listener.AgentListener;
import com.syladex.groundcontrol.listener.FunctionalAgentListener;
import com.squareup.okhttp.Request;
import com.draneria.shared.R;
import com.draneria.shared.DraneriaApplication;
import com.draneria.shared.model.SPGBazaarProduct;
import com.draneria.shared.model.SPGProperty;
import com.draneria.shared.model.SearchParameters;
import com.draneria.shared.model.UserReservation;
import com.draneria.shared.provider.DraneriaDBHelper;
import com.draneria.shared.provider.DraneriaDBHelper.PropertyDB;
import com.draneria.shared.service.LoginService;
import com.draneria.shared.service.SearchResults;
import com.draneria.shared.tools.DateTools;
import com.draneria.shared.tools.HotelTools;
import com.draneria.shared.tools.LocalizationTools;
import com.draneria.shared.tools.UrlTools;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PropertyRetrievalAgent extends SimpleNetworkAgent<PropertyRetrievalAgent.PropertyRetrievalResult, Void> {
    /**
     * Appended after the search string, so every request URL ends with "&apiKey=" followed by the
     * key from UrlTools.
     */
    private static final String PARAM_API_KEY = "&apiKey=";

    /**
     * Prefixed with the canonical class name so the action string is unique to this agent; the two
     * extra keys below extend it in turn.
     */
    public static final String BCAST_UPDATE_LOCALIZED_ADDRESS = PropertyRetrievalAgent.class.getCanonicalName() + ".bcastUpdateLocalizedAddress";
    public static final String KEY_HOTEL_CODE = BCAST_UPDATE_LOCALIZED_ADDRESS + ".hotelCode";
    public static final String KEY_LOCALIZED_ADDRESS = BCAST_UPDATE_LOCALIZED_ADDRESS + ".localizedAddress";

    private static Logger log = LoggerFactory.getLogger(PropertyRetrievalAgent.class);

    /**
     * Lifetime of in-memory query entries: two minutes, 120000 ms. PROPERTY_CACHE_TIME (86400000
     * ms) is the freshness window for stored property rows instead.
     */
    private static final long CACHE_TIME = TimeUnit.MINUTES.toMillis(2l);
    private static final long PROPERTY_CACHE_TIME = TimeUnit.DAYS.toMillis(1l);

    /**
     * Shared by every instance and created lazily by cleanUpQueryCache, so checkCache and
     * saveQuery rely on run() calling cleanUpQueryCache before either of them.
     */
    private static ArrayList<CachedQuery> sRecentQueries;

    final private Context mContext;
    /**
     * mResult holds what doOperation returned; it is only reported from run() when no follow-up
     * agent has taken over completion.
     */
    private SearchParameters mSearchParameters;
    private PropertyRetrievalResult mResult;
    /**
     * Set by parseDetails just before it launches a follow-up whose callback will report
     * completion, so run() does not report a second time.
     */
    private boolean mMakingAdditionalCall;
    private int mSearchType;
    /**
     * Optional; when non-empty, stay reminders are created after a parse that produced results.
     */
    private ArrayList<UserReservation> mReservations;

    /**
     * Same as the three-argument constructor, with no reservations and so no stay reminders.
     */
    public PropertyRetrievalAgent(Context context, SearchParameters searchParameters) {
        this(context, searchParameters, null);
    }

    /**
     * The GET request is built here, at construction, from the first search type; getSearchTypes()
     * must hold at least one entry or get(0) throws.
     */
    public PropertyRetrievalAgent(Context context, SearchParameters searchParameters, ArrayList<UserReservation> reservations) {
        // We keep an eye on this context object; it's app context, so it shouldn't leak.
        mContext = context.getApplicationContext();
        mSearchParameters = searchParameters;
        //only the first search type is used
        mSearchType = searchParameters.getSearchTypes().get(0);
        mReservations = reservations;
        
        createRequest(context, searchParameters, mSearchType);
    }
    /**
     * Single-property lookup; isSearching() on this fresh SearchParameters decides in run()
     * whether the stored row is checked first.
     */
    public PropertyRetrievalAgent(Context context, String propertyId) {
        mContext = context.getApplicationContext();
        // Builds a SEARCH_SINGLE_CODE search whose code term is the given property id.
        mSearchType = SearchParameters.SEARCH_SINGLE_CODE;
        mSearchParameters = new SearchParameters();
        mSearchParameters.addSearchType(mSearchType);
        mSearchParameters.setCodeTerm(propertyId);

        createRequest(context, mSearchParameters, mSearchType);
    }

    /**
     * The URL is the base, then the search string for this type, then "&apiKey=" and the key,
     * concatenated with no separator checks or encoding here.
     */
    private void createRequest(Context context, SearchParameters searchParameters, int searchType) {
        String url = UrlTools.getUrlBase(context) + searchParameters.getSearchString(searchType, context.getResources()) + PARAM_API_KEY + UrlTools.getApiKey(context);
        setRequest(new Request.Builder().url(url).get().build());
    }

    /**
     * Scans recent queries in order and takes the first one that is younger than CACHE_TIME, has
     * at least one result, and has the same search string ignoring case; each entry's string is
     * rebuilt from its own type. On a hit it reports the cached SearchResults instance itself and
     * returns true so no request is sent. Example: an entry saved at t=0 matches a request at
     * t=90000 ms (90000 < 120000) but not at t=130000 ms.
     */
    private boolean checkCache(int searchType, SearchParameters searchParameters){
        boolean result = false;
        long now = System.currentTimeMillis();

        for (CachedQuery q : sRecentQueries) {
            if ((now - q.time < CACHE_TIME) && q.results.size() > 0) {
                if (q.searchParameters.getSearchString(q.searchType, mContext.getResources()).equalsIgnoreCase(searchParameters.getSearchString(searchType, mContext.getResources()))){
                    PropertyRetrievalResult result2 = new PropertyRetrievalResult();
                    result2.setIsSuccessful(true);
                    result2.mQueryResult = q.results;
                    getAgentListener().onCompletion(getUniqueIdentifier(), result2);
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Walks backwards so that remove(i) only shifts entries already checked. An entry aged exactly
     * 120000 ms counts as expired here and would also fail the strict "<" test in checkCache.
     */
    public static void cleanUpQueryCache(){
        if (sRecentQueries == null){
            sRecentQueries = new ArrayList<CachedQuery>();
        }
        // Drop queries that have expired.
        for (int i = (sRecentQueries.size() - 1); i >= 0; --i) {
            if (System.currentTimeMillis() - sRecentQueries.get(i).time >= CACHE_TIME) {
                sRecentQueries.remove(i);
            }
        }
    }

    /**
     * Looks up the stored row for hotelCode and reads three columns. A row in another locale is
     * wiped, when that locale is non-empty, and the method returns false so the network fetch goes
     * ahead. A row in the current locale that is still fresh is reported as a one-entry result
     * built from its code and name, returning true. No row, or a stale row, also returns false.
     */
    private boolean checkAndSendCachedDB(String hotelCode, long beginRequest) {
        boolean result = false;
        Cursor c = null;
        ContentResolver provider = mContext.getContentResolver();
        String selection = PropertyDB.Property.Columns.CODE + "=?";
        String [] selectionArgs = new String[]{hotelCode};

        String[] projection = new String[] {
                PropertyDB.Property.Columns.LAST_RETRIEVED.toString(),
                PropertyDB.Property.Columns.LOCALIZATION.toString(),
                PropertyDB.Property.Columns.NAME.toString()
        };

        // The query runs before the try block, so the finally only has to close a cursor that was
        // actually returned.
        c = provider.query(PropertyDB.Property.sContentUri, projection, selection, selectionArgs, null);

        try {
            if (c != null && c.moveToFirst()) {
                SPGProperty property = new SPGProperty(c);
                String lastLocaleFetched = property.getLocalization();
                if (!isCacheCorrectLocale(lastLocaleFetched)) {
                    //Wipe out the old data because it came in with a different locale
                    if (!TextUtils.isEmpty(lastLocaleFetched)) {
                        deleteAllPropertyFields(hotelCode, lastLocaleFetched);
                    }
                }
                else {
                    if (isCacheCurrent(beginRequest, c)) {
                        ArrayList<SearchResults.SearchResultProp> diff = new ArrayList<SearchResults.SearchResultProp> ();
                        diff.add(new SearchResults.SearchResultProp(hotelCode, property.getName()));
                        PropertyRetrievalResult result2 = new PropertyRetrievalResult();
                        result2.setIsSuccessful(true);
                        result2.mQueryResult = new SearchResults(diff);
                        getAgentListener().onCompletion(getUniqueIdentifier(), result2);
                        result = true;
                    }
                }
            }
        }  finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }

        return result;
    }

    /**
     * The LAST_RETRIEVED update and the point-of-interest delete select by the old locale, so they
     * affect every property stored in it, not only hotelCode. The remaining deletes select by this
     * hotel's code only.
     */
    private void deleteAllPropertyFields(String hotelCode, String oldLocale) {
        ContentResolver cr = mContext.getContentResolver();

        String[] propertySelection = new String[] {hotelCode};
        String[] localeSelection = new String[] {oldLocale};

        //clear the last retrieved value of properties in the old locale
        ContentValues cv = new ContentValues();
        cv.put(PropertyDB.Property.Columns.LAST_RETRIEVED.toString(), "");
        cr.update(PropertyDB.Property.sContentUri, cv, PropertyDB.Property.Columns.LOCALIZATION + " =?", localeSelection);

        //delete all pois in the old locale
        cr.delete(PropertyDB.PointOfInterest.sContentUri, "poiLocalization = ?", localeSelection);

        //delete all pois associated with a property code
        cr.delete(PropertyDB.Property_PointOfInterest.sContentUri, PropertyDB.Property_PointOfInterest.Columns.FK_HOTEL_CODE + " = ?", propertySelection);

        //delete all dining where hotelCode = current hotel code
        cr.delete(PropertyDB.Dining.sContentUri, PropertyDB.Dining.Columns.FK_HOTEL_CODE + " = ?", propertySelection);

        //delete all features where hotelCode = current hotel code
        cr.delete(PropertyDB.Feature.sContentUri, PropertyDB.Feature.Columns.FK_HOTEL_CODE + " = ?", propertySelection);

        //delete all media where hotelCode = current hotel code
        cr.delete(PropertyDB.Media.sContentUri, PropertyDB.Media.Columns.FK_HOTEL_CODE + " = ?", propertySelection);

        //delete all policies where hotelCode = current hotel code
        cr.delete(PropertyDB.Policy.sContentUri, PropertyDB.Policy.Columns.FK_HOTEL_CODE + " = ?", propertySelection);

        //delete all room types where hotelCode = current hotel code
        cr.delete(PropertyDB.RoomType.sContentUri, PropertyDB.RoomType.Columns.FK_HOTEL_CODE + " = ?", propertySelection);

        //delete all room classes where hotelCode = current hotel code
        cr.delete(PropertyDB.RoomClass.sContentUri, PropertyDB.RoomClass.Columns.FK_HOTEL_CODE + " = ?", propertySelection);

        //delete all social media where hotelCode = current hotel code
        cr.delete(PropertyDB.SocialMedia.sContentUri, PropertyDB.SocialMedia.Columns.FK_HOTEL_CODE + " = ?", propertySelection);

        //delete all transportation where hotelCode = current hotel code
        cr.delete(PropertyDB.Transportation.sContentUri, PropertyDB.Transportation.Columns.FK_HOTEL_CODE + " = ?", propertySelection);

        //delete all messages where hotelCode = current hotel code
        cr.delete(PropertyDB.Message.sContentUri, PropertyDB.Message.Columns.FK_HOTEL_CODE + " = ?", propertySelection);

    }

    /**
     * A null stored locale never matches, because equalsIgnoreCase(null) is false.
     */
    private boolean isCacheCorrectLocale(String locale) {
        return LocalizationTools.getUsableLocale().toString().equalsIgnoreCase(locale);
    }

    /**
     * A second SPGProperty is built from the same cursor row. The row is fresh only if it was
     * fetched strictly after beginRequest minus one day: with beginRequest = 100000000 ms the
     * cut-off is 13600000, so 20000000 is current and 13600000 is not.
     */
    private boolean isCacheCurrent(long beginRequest, Cursor c) {
        SPGProperty property = new SPGProperty(c);
        long lastFetched = property.getLastRetrieved();
        return lastFetched > beginRequest - PROPERTY_CACHE_TIME;
    }

    /**
     * The parameter shadows the field of the same name. Reservations whose check-out time is
     * already past are skipped; each remaining one gets a fresh hotel cursor that is closed after
     * its reminders are added.
     */
    private void createStayReminders(ArrayList<UserReservation> mReservations) {
        for (UserReservation userReservation :  mReservations) {
            long now = System.currentTimeMillis();
            if (userReservation.getCheckOutDateMillis() >= now) {
                // Cursor for the reserved hotel.
                Cursor propertyCursor = LoginService.getHotelCursor(userReservation.getHotelCode(), mContext);
                if (propertyCursor != null && !propertyCursor.isClosed()) {
                    // The reminder label is the formatted check-in date and the formatted
                    // check-out date joined by "-".
                    String date = DateTools.createReservationDate(new DateTime(userReservation.getCheckInDateMillis())) + "-" +
                            DateTools.createReservationDate(new DateTime(userReservation.getCheckOutDateMillis()));

                    // Create reminders for the user's stay.
                    LoginService.addStayReminders(userReservation.getCheckInDateMillis(), userReservation.getCheckOutDateMillis(),
                            propertyCursor, date, mContext, userReservation.getConfirmationNumber());

                    propertyCursor.close();
                } else {
                    log.error("Could not create stay due to null or closed cursor.");
                }
            }
        }
    }

    @Override
    public String getUniqueIdentifier() {
        // Two agents with the same search string get the same identifier. The follow-up callbacks
        // in PropertyRetrievalResult also report under this agent's identifier, not the follow-up
        // agent's.
        return PropertyRetrievalAgent.class.getCanonicalName() + mSearchParameters.getSearchString(mSearchType, mContext.getResources());
    }

    @Override
    public void run() {
        // Must run first: it creates sRecentQueries, which checkCache iterates and saveQuery
        // appends to.
        cleanUpQueryCache();
        // Taken once, before any lookup, and used as the reference point for the one-day freshness
        // test.
        long requestSent = System.currentTimeMillis();
        //Do not check the db if it is a search.
        if (mSearchParameters.isSearching()
                || !checkAndSendCachedDB(mSearchParameters.getCodeTerm(), requestSent)) {
            //checkAndSendCachedDB either checks the cache & handles a cached property,
            //   or handles deleting persisted property data when locale has changed.
            //   Currently, it will return a boolean indicating if it handled a cached result,
            //   but not whether it handled removing persisted property data
            if (!checkCache(mSearchType, mSearchParameters)) {
                //Make sure the strings are loaded before we produce our section summaries.
                SPGProperty.loadLabels(mContext);

                // doOperation performs the request and yields a PropertyRetrievalResult from
                // resultFactory; parseDetails may set mMakingAdditionalCall while it runs.
                mResult = doOperation();
                // When a name search or localized-address follow-up was launched, its callback
                // reports completion instead of this line.
                if (mMakingAdditionalCall == false) {
                    getAgentListener().onCompletion(getUniqueIdentifier(), mResult);
                }
            }
        }
    }

    @Override
    protected PropertyRetrievalResult resultFactory() {
        // Lets the base class create the subclass whose getHeader, parseDetails and
        // translateErrorCode hooks apply to this agent.
        return new PropertyRetrievalResult();
    }

    /**
     * An inner class, so parsing reads the enclosing agent's context, search parameters, search
     * type and reservations, and writes its mMakingAdditionalCall flag.
     */
    public class PropertyRetrievalResult extends SimpleNetworkResult {
        /**
         * Top-level response keys, one of which getHeader returns for the current search type.
         */
        private static final String PROPERTY_JSON_PROP_RESPONSE = "propertySearchResponse";
        private static final String PROPERTY_JSON_CONTENT_RESPONSE = "propertyContentResponse";
        private static final String PROPERTY_JSON_NEW_HOTELS_RESPONSE = "spgNewHotelsResponse";

        /**
         * Keys along guestContacts.guestContact[].contactInfos.contactInfo[], whose type and email
         * fields parseEButler reads.
         */
        private static final String JSON_GUEST_CONTACT_RESPONSE = "guestContactsResponse";
        private static final String JSON_GUEST_CONTACTS = "guestContacts";
        private static final String JSON_GUEST_CONTACTS_ARRAY = "guestContact";
        private static final String JSON_CONTACT_TYPE = "guestContactType";
        private static final String JSON_CONTACT_INFOS = "contactInfos";
        private static final String JSON_CONTACT_INFOS_ARRAY = "contactInfo";
        private static final String JSON_TYPE = "type";
        private static final String JSON_EMAIL = "email";

        /**
         * Path queries.query[0].fields; readPropertiesFromJSON checks it for city, state or
         * country keys to set the query type.
         */
        private static final String JSON_QUERY = "queries";
        private static final String JSON_QUERY_ARRAY = "query";
        private static final String JSON_FIELDS = "fields";
        private static final String JSON_CITY = "city";
        private static final String JSON_STATE_CODE = "stateCode";
        private static final String JSON_COUNTRY_CODE = "countryCode";

        /**
         * "properties" wraps the "property" array for searches and codes; for new destinations
         * "brands" wraps "brand" entries, each holding its own "property" array.
         */
        private static final String PROPERTY_PROPERTY = "properties";
        private static final String PROPERTY_PROPERTIES = "property";
        private static final String PROPERTY_BRAND_ARRAY = "brand";
        private static final String PROPERTY_BRANDS = "brands";
        /**
         * Matched ignoring case, both as the contact type and as the contact-info type.
         */
        private static final String BUTLER = "Butler";
        /**
         * Language codes added to the Locale constants in the localized-address check.
         */
        private static final String LOCALE_PORTUGUESE = "pt";
        private static final String LOCALE_SPANISH = "es";

        private static final String JSON_OVERVIEW = "overview";
        private static final String JSON_HEADER = "header";
        private static final String JSON_BLOCK = "block";

        private static final String JSON_HOTEL_CODE = "hotelCode";

        /**
         * Starts empty; every parse branch except CONTACTS adds its results here, and saveQuery
         * caches this same instance.
         */
        private SearchResults mQueryResult = new SearchResults();
        /**
         * Set by writeToPropDB; when several properties are written, only the last one's primary
         * locale remains.
         */
        private String mLastPrimaryLocale;
        /**
         * Filled only by parseEButler, on CONTACTS responses.
         */
        private String mEButler;

        public SearchResults getQueryResult() {
            return mQueryResult;
        }

        @Override
        protected boolean parseDetails(JSONObject response) throws JSONException {
            boolean success = false;
            // True for searches. It is passed on as the searchResult flag, so detail fetches
            // (false) get their last-retrieved time and locale stamped, and it limits the eButler
            // lookup to non-search requests.
            boolean cacheable = mSearchParameters.isSearching();
            SearchResults results;

            if (response != null) {
                // Completion for this path comes from the follow-up agent's callback. The parsed
                // codes feed a second, SEARCH_CODES agent whose result is forwarded to this agent's
                // listener. On failure, the first call's codes are added to the forwarded result
                // and the lowest-price table is cleared.
                if (mSearchType == SearchParameters.SEARCH_NAME) {
                    // Codes from this first response; getPropIdsString becomes the code term of
                    // the SEARCH_CODES follow-up.
                    final SearchResults result = readCodesFromJSON(response);

                    final SearchParameters byCodeSearchParameters = new SearchParameters(mSearchParameters);
                    byCodeSearchParameters.removeAllSearchTypes();
                    byCodeSearchParameters.addSearchType(SearchParameters.SEARCH_CODES);
                    byCodeSearchParameters.setCodeTerm(result.getPropIdsString());

                    // Set before the follow-up starts, so run() sees it once doOperation returns
                    // and leaves completion to the callback.
                    mMakingAdditionalCall = true;
                    GroundControl.bgAgent(getAgentExecutor(), new PropertyRetrievalAgent(mContext, byCodeSearchParameters))
                            .bgParallelCallback(new FunctionalAgentListener<PropertyRetrievalResult, Void>() {
                                @Override
                                public void onCompletion(String agentIdentifier, PropertyRetrievalResult resultFromSecondCall) {
                                    if (!resultFromSecondCall.isSuccessful()) {
                                        resultFromSecondCall.mQueryResult.add(result);
                                        mContext.getContentResolver().delete(PropertyDB.LowestPrice.sContentUri, "", null);
                                    }
                                    getAgentListener().onCompletion(getUniqueIdentifier(), resultFromSecondCall);
                                }
                            }).execute();
                }
                else {
                    // EXPLORE with FILTER_HOTELCODE returns hotel codes only, with no property details.
                    if (mSearchType == SearchParameters.EXPLORE
                        && mSearchParameters.getFilter() == SearchParameters.FILTER_HOTELCODE) {
                        //Handle codes
                        results = readCodesFromJSON(response);
                        mQueryResult.add(results);
                    }
                    else if(mSearchType == SearchParameters.NEW_DESTINATIONS) {
                        results = readNewPropertiesFromJSON(response);
                        mQueryResult.add(results);
                    }
                    else if(mSearchType == SearchParameters.CONTACTS) {
                        // Returns before saveQuery and all follow-up fetches, so CONTACTS responses
                        // are never cached and only fill mEButler.
                        parseEButler(response);
                        return true;
                    }
                    else {
                        //Handle list of properties.
                        results = readPropertiesFromJSON(response, cacheable, mSearchParameters.getGeoRegion(mContext.getResources()));
                        // Search parameters supply the geographic region that writeToPropDB stamps
                        // on each property when it is non-empty.
                        mQueryResult.add(results);
                    }

                    //Add all results to a queries array and set an expiration
                    saveQuery();

                    ArrayList<SearchResults.SearchResultProp> propsToQuery = null;
                    if (mQueryResult != null) {
                        propsToQuery = mQueryResult.getPropertyList();
                    }

                    // Only non-search requests with at least one result qualify, and only the
                    // first property's brand and code are used; "ST" is compared ignoring case.
                    if (propsToQuery != null && !cacheable && propsToQuery.size() > 0) {
                        String brand = propsToQuery.get(0).mBrand;
                        if ("ST".equalsIgnoreCase(brand)) {
                            String hotelCode = propsToQuery.get(0).mId;
                            fetchEButler(hotelCode, mSearchParameters);
                        }
                    }

                    // Follow-ups run only when there is at least one result: searches fetch
                    // ratings, and other requests may fetch a localized address.
                    if (mQueryResult.size() > 0) {
                        if (mSearchParameters.isSearching()) {
                            fetchBazaarVoiceRatings(mQueryResult);
                        } else if (!TextUtils.isEmpty(mLastPrimaryLocale)) {
                            // Takes the first two characters, the language part of a locale string
                            // such as "ja_JP" ("ja"), which matches Locale.JAPANESE.getLanguage().
                            String lang = mLastPrimaryLocale.substring(0, 2);

                            //Only fetch the localized address when the property's primary language is one of the common ones
                            if (lang.equalsIgnoreCase(Locale.CHINESE.getLanguage()) || lang.equalsIgnoreCase(Locale.JAPANESE.getLanguage()) || lang.equalsIgnoreCase(Locale.ENGLISH.getLanguage()) ||
                                    lang.equalsIgnoreCase(Locale.FRENCH.getLanguage()) || lang.equalsIgnoreCase(Locale.GERMAN.getLanguage()) || lang.equalsIgnoreCase(Locale.ITALIAN.getLanguage()) ||
                                    lang.equalsIgnoreCase(LOCALE_PORTUGUESE) || lang.equalsIgnoreCase(LOCALE_SPANISH)) {
                                // Passes a copy so the address lookup reads its own instance of
                                // the parameters.
                                SearchParameters searchParameters = new SearchParameters(mSearchParameters);
                                fetchLocalizedAddress(searchParameters);
                            }
                        }

                        //Stay reminders rely on other data being present so we do them at the end.
                        if (mReservations != null && !mReservations.isEmpty()) {
                            // Runs after the property rows have been written, because reminders
                            // read the hotel rows through LoginService.getHotelCursor.
                            createStayReminders(mReservations);

                            //If creating stay reminders, a new reservation may have been added, so update the widget
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                //Update all the widgets for the user.
                                ((DraneriaApplication)mContext).updateWidget();
                            }
                        }
                    }

                    // Every branch except the name search and CONTACTS ends here with true, even
                    // when no results were found.
                    success = true;
                }

            }
            return success;
        }

        /**
         * Stores references to the current parameters and results, timestamped now, so checkCache
         * can match later requests for up to CACHE_TIME.
         */
        private void saveQuery() {
            CachedQuery saveResult = new CachedQuery();
            saveResult.searchParameters = mSearchParameters;
            saveResult.results = mQueryResult;
            saveResult.time = System.currentTimeMillis();
            saveResult.searchType = mSearchType;
            sRecentQueries.add(saveResult);
        }

        @Override
        protected String getHeader() {
            String headers = null;
            // Picks the top-level response key by search type: property searches, content lookups
            // and new destinations each have their own.
            switch (mSearchType) {
                case SearchParameters.SEARCH_AIRPORT:
                case SearchParameters.SEARCH_COORDS:
                case SearchParameters.SEARCH_CITY:
                case SearchParameters.SEARCH_DESTINATION:
                case SearchParameters.SEARCH_NAME:
                case SearchParameters.SEARCH_CODES:
                    headers = PROPERTY_JSON_PROP_RESPONSE;
                    break;
                case SearchParameters.SEARCH_SINGLE_CODE:
                case SearchParameters.EXPLORE_SINGLE_CODE:
                case SearchParameters.EXPLORE_CODES:
                case SearchParameters.EXPLORE:
                    headers = PROPERTY_JSON_CONTENT_RESPONSE;
                    break;
                case SearchParameters.NEW_DESTINATIONS:
                    headers = PROPERTY_JSON_NEW_HOTELS_RESPONSE;
                    break;
                // CONTACTS falls through to default, which only breaks, so it still returns the
                // guest-contact key. Types not listed, such as 11, get null.
                case SearchParameters.CONTACTS:
                    headers = JSON_GUEST_CONTACT_RESPONSE;
                default:
                    break;
            }
            return headers;
        }

        @Override
        protected String translateErrorCode(JSONObject errorObject) {
            // The error object is not read; every failure maps to the same localized
            // property-retrieval message.
            return mContext.getResources().getString(R.string.error_property_retrieval);
        }

        /**
         * Runs a CONTACTS follow-up and stores a non-empty eButler email on this hotel's row. It
         * does not set mMakingAdditionalCall, so it never delays completion.
         */
        private void fetchEButler(String hotelCode, SearchParameters searchParameters) {
            // Copy of the parameters with CONTACTS as its only search type, so the follow-up
            // builds a contacts request from the other fields.
            SearchParameters searchParams = new SearchParameters(searchParameters);
            searchParams.removeAllSearchTypes();
            searchParams.addSearchType(SearchParameters.CONTACTS);

            GroundControl.bgAgent(getAgentExecutor(), new PropertyRetrievalAgent(mContext, searchParams))
                    .bgParallelCallback(new FunctionalAgentListener<PropertyRetrievalResult, Void>() {
                        @Override
                        public void onCompletion(String agentIdentifier, PropertyRetrievalResult result) {
                            // Only a successful lookup with a non-empty email updates the stored
                            // row whose CODE equals hotelCode; otherwise nothing is written.
                            if (result.isSuccessful()) {
                                String eButler = result.mEButler;
                                if (!TextUtils.isEmpty(eButler)) {
                                    log.debug("eButler is: " + eButler);
                                    ContentResolver provider = mContext.getContentResolver();

                                    ContentValues cv = new ContentValues();
                                    cv.put(PropertyDB.Property.Columns.EBUTLER.toString(), eButler);
                                    String [] selectionArgs = {hotelCode};
                                    provider.update(PropertyDB.Property.sContentUri, cv, PropertyDB.Property.Columns.CODE + "=?", selectionArgs);
                                }
                            }
                        }
                    })
                    .execute();

        }

        /**
         * Ratings arrive chunk by chunk through onProgress, and each one is written to the
         * database as it comes. mMakingAdditionalCall is not set, so this agent's own completion
         * is not delayed.
         */
        private void fetchBazaarVoiceRatings(SearchResults propertiesList) {
            if (propertiesList != null && propertiesList.size() > 0) {
                GroundControl.bgAgent(getAgentExecutor(), new BazaarProductsAgent(mContext, propertiesList.getPropertyList()))
                        .bgParallelCallback(new AgentListener<Void, BazaarResponse>() {
                            @Override
                            public void onProgress(String agentIdentifier, BazaarResponse chunkResult) {
                                if (chunkResult != null && chunkResult.getProduct() != null) {
                                    // Cache the average rating of each product as it arrives.
                                    SPGBazaarProduct product = chunkResult.getProduct();
                                    SPGBazaarProduct.ReviewStatistics reviewStats = product.getReviewStatistics();
                                    if (reviewStats != null) {
                                        // Products without review statistics are skipped, leaving
                                        // their stored rating unchanged.
                                        cacheRating(product.getProdId(), reviewStats.getAverageRating());
                                    }
                                }
                            }

                            @Override
                            public void onCompletion(String agentIdentifier, Void result) {
                                //Ratings are cached in onProgress
                            }

                        })
                        .execute();
            }
        }

        /**
         * Updates GUEST_RATING on the row with that code and notifies observers of the property
         * URI once per rating; an id with no row changes nothing, but the notification is still
         * sent.
         */
        private void cacheRating(String propId, double averageRating) {
            ContentValues cv = new ContentValues();
            cv.put(PropertyDB.Property.Columns.GUEST_RATING.toString(), averageRating);
            mContext.getContentResolver().update(PropertyDB.Property.sContentUri, cv, PropertyDB.Property.Columns.CODE + "=?", new String[]{propId});
            //Notify everyone that the db has changed
            mContext.getContentResolver().notifyChange(PropertyDB.Property.sContentUri, null);
        }

        /**
         * Runs only when the property's primary locale differs from the requested locale term,
         * ignoring case; a null locale term also triggers the fetch. Setting mMakingAdditionalCall
         * hands completion to the callback, which forwards this result, marked successful,
         * whatever the address agent returned.
         */
        private void fetchLocalizedAddress(SearchParameters searchParameters) {
            //The search is in another language, so go get the real address & save it.

            if (!mLastPrimaryLocale.equalsIgnoreCase(searchParameters.getLocaleTerm())) {
                mMakingAdditionalCall = true;
                // The address agent gets the property's code term and its primary locale, the
                // language that address is written in.
                GroundControl.bgAgent(getAgentExecutor(), new FetchLocalizedAddressAgent(mContext, searchParameters.getCodeTerm(), mLastPrimaryLocale))
                        .bgParallelCallback(new FunctionalAgentListener<FetchLocalizedAddressAgent.FetchLocalizedAddressResult, Void>() {
                            @Override
                            public void onCompletion(String agentIdentifier, FetchLocalizedAddressAgent.FetchLocalizedAddressResult result) {
                                //Pass on the original response once the address has been fetched
                                PropertyRetrievalResult.this.setIsSuccessful(true);
                                getAgentListener().onCompletion(getUniqueIdentifier(), PropertyRetrievalResult.this);
                            }

                        })
                        .execute();
            }
        }

        /**
         * Walks every contact, and every info in each Butler contact, so the last matching Butler
         * email wins. getString(JSON_EMAIL) throws when the email is missing; the exception is
         * caught here, the remaining entries are skipped, and mEButler keeps whatever it already
         * held.
         */
        private void parseEButler(JSONObject response) {
            try {
                if (response != null && response.has(JSON_GUEST_CONTACTS)) {
                    JSONObject guestContactsObject = response.getJSONObject(JSON_GUEST_CONTACTS);
                    if (guestContactsObject.has(JSON_GUEST_CONTACTS_ARRAY)) {
                        JSONArray contactArray = guestContactsObject.getJSONArray(JSON_GUEST_CONTACTS_ARRAY);

                        for (Integer i=0; i < contactArray.length(); i++) {
                            JSONObject contact = contactArray.getJSONObject(i);
                            if (contact.has(JSON_CONTACT_TYPE) && contact.getString(JSON_CONTACT_TYPE).equalsIgnoreCase(BUTLER) && contact.has(JSON_CONTACT_INFOS)) {
                                JSONObject contactInfos = contact.getJSONObject(JSON_CONTACT_INFOS);
                                if (contactInfos.has(JSON_CONTACT_INFOS_ARRAY)) {
                                    JSONArray infoArray = contactInfos.getJSONArray(JSON_CONTACT_INFOS_ARRAY);

                                    for (Integer j=0; j < infoArray.length(); j++) {
                                        JSONObject contactInfo = infoArray.getJSONObject(j);
                                        if (contactInfo.has(JSON_TYPE) && contactInfo.getString(JSON_TYPE).equalsIgnoreCase(BUTLER)) {
                                            mEButler = contactInfo.getString(JSON_EMAIL);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Emits one entry per overview block that has a header, with a null name, so a hotel with
         * three headed blocks yields three entries sharing its code. Any missing key just skips
         * that level.
         */
        private SearchResults readNewPropertiesFromJSON(JSONObject response) throws JSONException {
            ArrayList<SearchResults.SearchResultProp> propList = new ArrayList<SearchResults.SearchResultProp>();

            if (response.has(PROPERTY_BRANDS)) {
                JSONObject brandsObject = response.getJSONObject(PROPERTY_BRANDS);
                if (brandsObject.has(PROPERTY_BRAND_ARRAY)) {
                    JSONArray brandArray = brandsObject.getJSONArray(PROPERTY_BRAND_ARRAY);
                    for (Integer i=0;i < brandArray.length(); i++) {
                        JSONObject brandObject = brandArray.getJSONObject(i);
                        if (brandObject.has(PROPERTY_PROPERTIES)) {
                            JSONArray propertyArray = brandObject.getJSONArray(PROPERTY_PROPERTIES);
                            for (Integer j=0;j < propertyArray.length(); j++) {
                                JSONObject propObject = propertyArray.getJSONObject(j);
                                if (propObject.has(JSON_HOTEL_CODE)) {
                                    String hotelCode = propObject.getString(JSON_HOTEL_CODE);
                                    if (propObject.has(JSON_OVERVIEW)) {
                                        JSONObject overviewObject = propObject.getJSONObject(JSON_OVERVIEW);
                                        if (overviewObject.has(JSON_BLOCK)) {
                                            JSONArray blockArray = overviewObject.getJSONArray(JSON_BLOCK);
                                            for (Integer k=0;k < blockArray.length(); k++) {
                                                JSONObject blockObject = blockArray.getJSONObject(k);
                                                if (blockObject.has(JSON_HEADER)) {
                                                    String header = blockObject.getString(JSON_HEADER);
                                                    propList.add(new SearchResults.SearchResultProp(hotelCode, null, header));
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            return new SearchResults(propList);
        }

        /**
         * Keeps response order and takes only the hotel code, with a null name; items without a
         * code are dropped, and missing wrapper keys give an empty result.
         */
        private SearchResults readCodesFromJSON(JSONObject response) throws JSONException {
            ArrayList<SearchResults.SearchResultProp> propList = new ArrayList<SearchResults.SearchResultProp>();

            if (response.has(PROPERTY_PROPERTY)) {
                JSONObject propertyObject = response.getJSONObject(PROPERTY_PROPERTY);
                if (propertyObject.has(PROPERTY_PROPERTIES)) {
                    JSONArray propertyArray = propertyObject.getJSONArray(PROPERTY_PROPERTIES);
                    for (Integer i=0;i < propertyArray.length(); i++) {
                        JSONObject propertyItem = propertyArray.getJSONObject(i);
                        if (propertyItem.has(JSON_HOTEL_CODE)) {
                            propList.add(new SearchResults.SearchResultProp(propertyItem.getString(JSON_HOTEL_CODE), null));
                        }
                    }
                }
            }

            return new SearchResults(propList);
        }

        /**
         * The query type comes from the first query's fields, checked in the order city (1), state
         * code (2), country code (3), so a query with both city and state gets 1. writeToPropDB
         * appends written properties to the list taken from result. The method returns null if the
         * database write fails, and an empty result when the wrapper keys are missing.
         */
        private SearchResults readPropertiesFromJSON (JSONObject response, boolean searchResult, String geoRegion) throws JSONException {
            SearchResults result = new SearchResults();

            ArrayList<SearchResults.SearchResultProp> propertyList = result.getPropertyList();

            if (response.has(PROPERTY_PROPERTY)) {
                JSONObject propertyObject = response.getJSONObject(PROPERTY_PROPERTY);
                if (propertyObject.has(PROPERTY_PROPERTIES)) {

                    //Determine the query type if possible.

                    if (response.has(JSON_QUERY)) {
                        JSONObject queriesObject = response.getJSONObject(JSON_QUERY);

                        if (queriesObject.has(JSON_QUERY_ARRAY)) {
                            JSONArray queryArray = queriesObject.getJSONArray(JSON_QUERY_ARRAY);

                            if (queryArray.length() > 0) {
                                JSONObject queryItem = queryArray.getJSONObject(0);
                                if (queryItem.has(JSON_FIELDS)) {
                                    JSONObject fieldsObject = queryItem.getJSONObject(JSON_FIELDS);

                                    if (fieldsObject.has(JSON_CITY)) {
                                        result.setQueryType(1);
                                    }

                                    else if (fieldsObject.has(JSON_STATE_CODE)) {
                                        result.setQueryType(2);
                                    }

                                    else if (fieldsObject.has(JSON_COUNTRY_CODE)) {
                                        result.setQueryType(3);
                                    }
                                }
                            }
                        }
                    }

                    JSONArray propertyArray = propertyObject.getJSONArray(PROPERTY_PROPERTIES);
                    ArrayList <SPGProperty> properties = new ArrayList <SPGProperty>();
                    for (int i = 0; i < propertyArray.length(); i++) {
                        JSONObject propertyItem = propertyArray.getJSONObject(i);
                        SPGProperty p = readPropertyFromJSON(propertyItem, searchResult);
                        // Properties that failed to parse, or that isPropertyRealEnoughToDisplay
                        // rejects, are neither saved nor listed.
                        if (p != null && p.isPropertyRealEnoughToDisplay()) {
                            properties.add(p);
                        }

                    }
                    boolean success = writeToPropDB (geoRegion, propertyList, properties);
                    if (!success) {
                        result = null;
                    }
                    else {
                        ContentResolver provider = mContext.getContentResolver();
                        // Observers of these five URIs are told about the change only after the
                        // whole batch has been committed.
                        provider.notifyChange(PropertyDB.Policy.sContentUri, null);
                        provider.notifyChange(PropertyDB.Property.sContentUri, null);
                        provider.notifyChange(PropertyDB.Property_PointOfInterest.sContentUri, null);
                        provider.notifyChange(PropertyDB.PointOfInterest.sContentUri, null);
                        provider.notifyChange(PropertyDB.SocialMedia.sContentUri, null);
                    }
                }
            }

            return result;
        }

        /**
         * Returns null when the item is null or has no hotelCode. An existing row is loaded and
         * the JSON is applied on top of it; otherwise a new property is started with just the
         * code. The result is not saved here; writeToPropDB does that.
         */
        private SPGProperty readPropertyFromJSON(JSONObject propertyItem, boolean searchResult) throws JSONException {
            SPGProperty p = null;
            boolean foundProperty = true;

            ContentResolver provider = mContext.getContentResolver();
            String selection =  PropertyDB.Property.Columns.CODE + "=?";
            if (propertyItem != null && propertyItem.has(JSON_HOTEL_CODE)) {
                String hotelCode = propertyItem.getString(JSON_HOTEL_CODE);
                String [] selectionArgs = new String[]{hotelCode};

                Cursor c = provider.query(PropertyDB.Property.sContentUri, PropertyDB.Property.DEFAULT_PROJECTION, selection, selectionArgs, null);

                try {
                // A null cursor counts as not found, so the found branch below always has a
                // non-null cursor to move.
                if (c == null || c.getCount() <= 0) {
                    foundProperty = false;
                }

                if (foundProperty) {
                    //The property exists so we'll update the changed information only.
                    c.moveToFirst();
                    p = new SPGProperty(c);
                    p.readFromJSON(propertyItem, searchResult);
                }
                else {
                    //The property doesn't exist yet so populate everything.
                    p = new SPGProperty();
                    p.setHotelCode(hotelCode);
                    p.readFromJSON(propertyItem, searchResult);
                }

                if (!searchResult){
                    //We did not create this property by searching, but by detail fetching, so update the last Retrieved date and locale
                    p.setLastRetrieved(System.currentTimeMillis());
                    p.setLocalization(LocalizationTools.getUsableLocale().toString());
                }

                //Verify that we have a usable main phone number
                p.setPhone(HotelTools.prependOneToPhoneIfNANP(p.getPhone(), p.getCountryCode()));

                } finally {
                if (c != null) {
                    c.close();
                }
                }
            }

            return p;
        }

        /**
         * Returns false only when a writable database cannot be opened. All saves share one
         * transaction: if any save throws, endTransaction runs without the success mark, the batch
         * rolls back and the exception propagates. An empty list commits nothing and still returns
         * true.
         */
        private boolean writeToPropDB(String geoRegion, ArrayList<SearchResults.SearchResultProp> propertyList, ArrayList<SPGProperty> properties) {
            boolean success = false;

            //Run through all the properties, and write them to the database.
            DraneriaDBHelper propDBHelper = DraneriaDBHelper.getInstance(mContext);
            SQLiteDatabase db;
            try {
                db = propDBHelper.getWritableDatabase();
            } catch (SQLiteException e) {
                success = false;
                return success;
            }

            //Commit this inside of a transaction to ensure that we don't have a partially downloaded propery set.
            db.beginTransaction();
            try {
            for (int i = 0; i < properties.size(); i++) {
                SPGProperty theProperty = properties.get(i);

                if (!TextUtils.isEmpty(geoRegion)) {
                    theProperty.setGeoRegion(geoRegion);
                }
                theProperty.save(db);

                String hotelCode = theProperty.getHotelCode();
                // Overwritten on every iteration, so parseDetails sees the primary locale of the
                // last property saved.
                mLastPrimaryLocale = theProperty.getPrimaryLocale();

                SearchResults.SearchResultProp prop = new SearchResults.SearchResultProp(hotelCode, theProperty.getName());
                prop.mBrand = theProperty.getBrandCode();
                propertyList.add(prop);
            }
            db.setTransactionSuccessful();
            } finally {
            db.endTransaction();
            }
            success = true;
            return success;
        }
    }

    /**
     * One cached response; entries are matched by rebuilding the search string from
     * searchParameters and searchType, and expired by time.
     */
    private class CachedQuery {
        public SearchResults results;
        public SearchParameters searchParameters;
        public long time;
        public int searchType;
    }
}
