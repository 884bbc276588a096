/*
 * Runs hotel searches on the IntentService worker thread. onHandleIntent prunes a static
 * two-minute list of recent searches, then calls runSearch with the query parameters and
 * ResultReceiver taken from the intent extras. runSearch first tries a stored property that is in
 * the device locale and was retrieved within a day. Otherwise, for each request type, it builds a
 * URL, fetches JSON, parses it into SPGProperty rows saved in one database transaction, and
 * delivers the first non-empty result set, or one recorded error, to the weakly held receiver.
 * After a delivery it may look up a butler email, guest ratings, a localized address announced by
 * local broadcast, and stay reminders for reservations. The language field, set while saving, and
 * invalidJsonSeen carry state between calls on the same instance.
 */
package com.draneria.shared.service;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Build;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.draneria.shared.R;
import com.draneria.shared.DraneriaApplication;
import com.draneria.shared.model.SPGBazaarProduct.ReviewStatistics;
import com.draneria.shared.model.SPGBazaarProduct;
import com.draneria.shared.model.SPGProperty;
import com.draneria.shared.model.SearchParameters;
import com.draneria.shared.model.UserReservation;
import com.draneria.shared.provider.ActivityColumns;
import com.draneria.shared.provider.ActivityContract;
import com.draneria.shared.provider.AmenityColumns;
import com.draneria.shared.provider.AmenityContract;
import com.draneria.shared.provider.DiningColumns;
import com.draneria.shared.provider.DiningContract;
import com.draneria.shared.provider.MediaColumn;
import com.draneria.shared.provider.MediaContract;
import com.draneria.shared.provider.MeetingRoomColumns;
import com.draneria.shared.provider.MeetingRoomContract;
import com.draneria.shared.provider.MessageColumns;
import com.draneria.shared.provider.MessageContract;
import com.draneria.shared.provider.PoiContract;
import com.draneria.shared.provider.PolicyColumns;
import com.draneria.shared.provider.PolicyContract;
import com.draneria.shared.provider.PropertyColumns;
import com.draneria.shared.provider.PropertyContract;
import com.draneria.shared.provider.ProviderColumns;
import com.draneria.shared.provider.RoomColumns;
import com.draneria.shared.provider.RoomContract;
import com.draneria.shared.provider.SearchResultContract;
import com.draneria.shared.provider.SpaColumns;
import com.draneria.shared.provider.SpaContract;
import com.draneria.shared.provider.TransportationColumns;
import com.draneria.shared.provider.TransportationContract;
import com.draneria.shared.request.GuestRatingRequest;
import com.draneria.shared.request.GuestRatingResult;
import com.draneria.shared.tools.DateUtils;
import com.draneria.shared.tools.HotelTools;
import com.draneria.shared.tools.UrlTools;
import com.syladex.groundcontrol.convenience.GroundControl;
import com.syladex.groundcontrol.listener.AgentListener;
import com.draneria.shared.tools.JsonHelper;
import com.draneria.shared.tools.LocaleUtil;
import com.draneria.shared.tools.ResponseData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * IntentService handles queued intents one at a time on a single worker thread, so the instance
 * fields are read and written in sequence by one handler. recentSearches is static, so it outlives
 * any single service instance for as long as the process lives.
 */
public class PropertyRetrievalService extends IntentService {
    public static final Logger logger = LoggerFactory.getLogger(PropertyRetrievalService.class);

    /**
     * 2 minutes = 120000 ms. Both pruneRecentSearches and isRecentlyCached use it, so an entry
     * stops matching at the same age at which it is pruned.
     */
    private static final long RECENT_WINDOW_MILLIS = TimeUnit.MINUTES.toMillis(2);
    /**
     * 1 day = 86400000 ms. A stored property counts as fresh when its last retrieval falls within
     * this span before the search started.
     */
    private static final long ONE_DAY_MILLIS = TimeUnit.DAYS.toMillis(1);
    /**
     * Action of the local broadcast sent by fetchLocalizedAddress. The two extra keys below are
     * built from it, so they are unique to this class and receivers read the hotel code and
     * address under exactly these names.
     */
    public static final String ACTION_UPDATE_LOCALIZED_ADDRESS = PropertyRetrievalService.class.getCanonicalName() + ".bcastUpdateLocalizedAddress";
    public static final String EXTRA_HOTEL_CODE = ACTION_UPDATE_LOCALIZED_ADDRESS + ".hotelCode";
    public static final String EXTRA_LOCALIZED_ADDRESS = ACTION_UPDATE_LOCALIZED_ADDRESS + ".localizedAddress";

    /**
     * Created lazily by pruneRecentSearches, which onHandleIntent calls before every search, so it
     * is non-null when runSearch and isRecentlyCached reach it through an intent. runSearch
     * appends one entry after every successfully parsed request type.
     */
    private static ArrayList<CachedSearch> recentSearches;
    /**
     * Reassigned at the start of every runSearch, the nested one included, which passes the same
     * receiver. The weak reference does not keep the receiver alive; once it is collected,
     * deliverResults sends nothing.
     */
    protected WeakReference<ResultReceiver> resultReceiver;
    /**
     * Set in saveProperties to the localization of the last property saved, and null until the
     * first save. postProcessResults checks that it is non-empty before passing control to
     * fetchLocalizedAddress, which compares it with the request language.
     */
    private String language;
    /**
     * Set by a nested runSearch when a details response was not valid JSON. The SEARCH_NAME branch then
     * parses the code response itself.
     */
    private boolean invalidJsonSeen = false;

    /**
     * The name passed to super names the IntentService worker thread.
     */
    public PropertyRetrievalService() {
        super("PropertyRetrievalService");
    }

    /** Has the service fetch one hotel by its code and store it; nobody is told of the result. */
    public static Intent getSinglePropertyLoadIntent(android.content.Context context, String hotelCode) {
        SearchParameters parameters = new SearchParameters(SearchParameters.SEARCH_SINGLE_CODE);
        parameters.setCodeTerm(hotelCode);
        Intent load = new Intent(context, PropertyRetrievalService.class);
        // The key "query_parameters" must match the one read in onHandleIntent. No
        // "result_receiver" extra is added, so the receiver read there is null and deliverResults
        // has nowhere to send.
        load.putExtra("query_parameters", parameters);
        return load;
    }

    /**
     * Walks brands.brand[].property[].overview.block[] and adds one entry for each block that has
     * a header, paired with the enclosing hotel code. A hotel with three headed blocks therefore
     * yields three entries with the same code. Any missing level is skipped silently, and nothing
     * is written to the database. A property without "hotelCode" contributes nothing even if it
     * has blocks.
     */
    private SearchResults parseBrandResults(JSONObject obj) throws JSONException
    {
        ArrayList<SearchResults.SearchResultProp> props = new ArrayList<SearchResults.SearchResultProp>();

        if (obj.has("brands"))
        {
            JSONObject properties = obj.getJSONObject("brands");

            if (properties.has("brand"))
            {
                JSONArray brandArray = properties.getJSONArray("brand");
                for (Integer i = 0; i < brandArray.length(); i++)
                {
                    JSONObject curBrand = brandArray.getJSONObject(i);
                    if (curBrand.has("property"))
                    {
                        JSONArray propArray = curBrand.getJSONArray("property");
                        for (Integer j = 0; j < propArray.length(); j++)
                        {
                            JSONObject curProp = propArray.getJSONObject(j);
                            if (curProp.has("hotelCode"))
                            {
                                String curCode = curProp.getString("hotelCode");
                                if (curProp.has("overview"))
                                {
                                    JSONObject jsonOverview = curProp.getJSONObject("overview");
                                    if (jsonOverview.has("block"))
                                    {
                                        JSONArray overviewArray = jsonOverview.getJSONArray("block");
                                        for (Integer k = 0; k < overviewArray.length(); k++)
                                        {
                                            JSONObject curOverview = overviewArray.getJSONObject(k);
                                            if (curOverview.has("header"))
                                            {
                                                // The entry carries the hotel code, null as its
                                                // middle argument, and the block header text.
                                                props.add(new SearchResults.SearchResultProp(curCode, null, curOverview.getString("header")));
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

        return new SearchResults(props);
    }

    /**
     * Passes no hotel code override, so each property is matched against the database by the code
     * in its own JSON object.
     */
    private SearchResults parseSearchResults(JSONObject listings, boolean processLocation, String localization) throws JSONException
    {
        return parsePropertyResults(listings, processLocation, localization, null);
    }

    /**
     * Parses a listing response into SPGProperty objects, saves the displayable ones in one
     * transaction through saveProperties, and returns their code-and-name entries. The result type
     * comes from the first query's fields. When "properties" or its "property" member is absent,
     * an empty SearchResults with no type set is returned and nothing is saved. A null return
     * means the database could not be opened.
     */
    private SearchResults parsePropertyResults(JSONObject listings, boolean processLocation, String localization, String hotelCode) throws JSONException
    {

        SearchResults results = new SearchResults();

        // The variable aliases results.props, so the entries that saveProperties appends to it
        // land directly in the returned results.
        ArrayList<SearchResults.SearchResultProp> props = results.props;

        // load all the property array's entries into Properties and
        // save them to the content provider
        if (listings.has("properties"))
        {
            JSONObject properties = listings.getJSONObject("properties");
            if (properties.has("property"))
            {
                if (listings.has("queries"))
                {
                    JSONObject queries = listings.getJSONObject("queries");
                    if (queries.has("query"))
                    {
                        JSONArray queryResults = queries.getJSONArray("query");
                        if (queryResults.length() > 0)
                        {
                            JSONObject query = queryResults.getJSONObject(0);
                            if (query.has("fields"))
                            {
                                JSONObject fields = query.getJSONObject("fields");
                                if (fields.has("city"))
                                {
                                    // Checked in order city, stateCode, countryCode, and the first
                                    // match wins. Fields holding both city and countryCode give
                                    // type 1, and fields with only countryCode give type 3.
                                    results.setResultType(1);
                                }
                                else if (fields.has("stateCode"))
                                {
                                    results.setResultType(2);
                                }
                                else if (fields.has("countryCode"))
                                {
                                    results.setResultType(3);
                                }
                            }
                        }
                    }
                }

                // getJSONArray throws JSONException when "property" is not an array. runSearch
                // catches that and records error -3 for the request type.
                JSONArray propertyArray = properties.getJSONArray("property");

                ArrayList<SPGProperty> spgprops = new ArrayList<SPGProperty>();

                for (int i = 0; i < propertyArray.length(); i++)
                {
                    JSONObject jsonProperty = propertyArray.getJSONObject(i);
                    // load property object
                    SPGProperty prop = parseProperty(jsonProperty, processLocation, hotelCode);
                    // Properties that fail isPropertyRealEnoughToDisplay are neither saved nor returned.
                    if (prop != null && prop.isPropertyRealEnoughToDisplay())
                    {
                        spgprops.add(prop);
                    }
                }

                // saveProperties fails only when the writable database cannot be opened. In that
                // case results becomes null and no change notifications are sent.
                if (!saveProperties(localization, props, spgprops)) {
                    results = null;
                } else {
                    // Observers of these five URIs are told to requery after the transaction is
                    // committed. Dining, spa, media and the other child tables get no notification
                    // here.
                    getContentResolver().notifyChange(RoomContract.CONTENT_URI, null);
                    getContentResolver().notifyChange(PropertyContract.CONTENT_URI, null);
                    getContentResolver().notifyChange(AmenityContract.CONTENT_URI, null);
                    getContentResolver().notifyChange(PoiContract.CONTENT_URI, null);
                    getContentResolver().notifyChange(PolicyContract.CONTENT_URI, null);
                }
            }
        }
        return results;
    }

    /**
     * The URL is the configured base plus the search string that the parameters produce for this
     * request key. The API key is appended afterwards, so the debug log shows the URL without the
     * key. The tag names are passed through unchanged to JsonHelper.fetchJson.
     */
    private ResponseData retrieveFromWeb(final int requestKey, SearchParameters parameters, boolean allowUpdate, String[] tagsToCheck)
    {
        logger.trace("retrieving from web");
        // get url from search string
        String requestUrl = UrlTools.getUrlBase(getApplicationContext()) + parameters.getSearchString(requestKey, getResources());
        String queryString = requestUrl + "&apiKey=" + UrlTools.getApiKey(getApplicationContext());
        logger.debug("getting url --> " + requestUrl);

        return JsonHelper.fetchJson(queryString, tagsToCheck);
    }

    /**
     * Drops entries whose age has reached RECENT_WINDOW_MILLIS. The loop runs backwards so that
     * removing index i does not shift the entries still to be visited. An entry 119999 ms old is
     * kept, and one exactly 120000 ms old is removed.
     */
    public static void pruneRecentSearches()
    {
        if (recentSearches == null) {
            recentSearches = new ArrayList<CachedSearch>();
        }
        for (int i = recentSearches.size() - 1; i >= 0; i--)
        {
            if (System.currentTimeMillis() - recentSearches.get(i).timestamp >= RECENT_WINDOW_MILLIS)
            {
                recentSearches.remove(i);
            }
        }
    }

    /**
     * Reads the "reservations" list from the intent extras. It adds stay reminders through
     * LoginService only for reservations whose check-out time is now or later, so a stay that
     * ended earlier is skipped. The current time is re-read for each reservation. Each hotel
     * cursor is closed after use, and a null or closed cursor is only logged.
     */
    private void createStaysForReservations(Bundle parameters) {
        ArrayList<UserReservation> reservations = parameters.getParcelableArrayList("reservations");
        for (UserReservation resv : reservations) {
            long nowDate = System.currentTimeMillis();
            if (resv.getCheckOutDateMillis() >= nowDate) {
                Cursor propCursor = LoginService.getHotelCursor(resv.getHotelCode(), getApplicationContext());
                if (propCursor != null && !propCursor.isClosed()) {
                    // The reminder label is the formatted check-in date, a hyphen, and the
                    // formatted check-out date. The confirmation number is passed alongside it.
                    LoginService.addStayReminders(resv.getCheckInDateMillis(), resv.getCheckOutDateMillis(), propCursor, DateUtils.formatDate(new DateTime(resv.getCheckInDateMillis())) + "-" + DateUtils.formatDate(new DateTime(resv.getCheckOutDateMillis())), getApplicationContext(), resv.getConfirmationNumber());
                    propCursor.close();
                } else {
                    logger.error("Could not create stay due to null or closed cursor.");
                }
            }
        }
    }

    /**
     * Changes the passed parameters in place, setting request type EXPLORE_SINGLE_CODE and the service language.
     * Callers therefore pass a copy.
     */
    private ResponseData fetchLocalizedExplore(final SearchParameters parameters)
    {
        logger.trace("retrieving localized explore from web");
        parameters.setRequestType(SearchParameters.EXPLORE_SINGLE_CODE);
        // The locale term is the language recorded from the last saved property, not the language
        // in the caller's parameters.
        parameters.setLocaleTerm(language);

        // get url from search string
        String requestUrl = UrlTools.getUrlBase(getApplicationContext()) + parameters.getSearchString(SearchParameters.EXPLORE_SINGLE_CODE, getResources());
        String queryString = requestUrl + "&apiKey=" + UrlTools.getApiKey(getApplicationContext());
        logger.debug("getting url --> " + requestUrl);

        // Only these two response tags are given to fetchJson, unlike the four that runSearch
        // passes.
        return JsonHelper.fetchJson(queryString, new String[]{"propertySearchResponse", "propertyContentResponse"});
    }

    /**
     * Fetches the explore response in the service language and proceeds only when that language
     * differs, ignoring case, from the request's language. It builds an address from the first
     * property's summary, writes it to the LOCALIZED_ADDRESS column of every row with that code,
     * and broadcasts it locally. It gives up on a null response, a mismatched hotel code, or a
     * JSONException, which is printed.
     */
    private void fetchLocalizedAddress(final SearchParameters parameters)
    {
        if (!language.equalsIgnoreCase(parameters.getLanguage())) {
            ResponseData response = fetchLocalizedExplore(parameters);

            if (response == null) {
                logger.error("Null response, give up");
                return;
            }

            SPGProperty.loadLabels(this);

            long parseStart = System.currentTimeMillis();
            int statusCode = 200;
            JSONObject responseJson = null;
            statusCode = response.statusCode;
            if (response.json == null)
            {
                logger.error("Received a response that is not valid JSON");
            }
            else
            {
                responseJson = response.json;
                if (responseJson != null)
                {
                    logger.trace("Got explore response: " + responseJson.toString());
                }
                try {
                    if (response.responseTime != -1) {
                        logger.debug("Response time: " + response.responseTime);
                    }
                    // A 503 here is sent to the receiver through deliverResults, after the search
                    // results were already delivered. Any other non-200 status is only logged with
                    // the first error message.
                    if (statusCode != 200) {
                        if (statusCode == 503) {
                            deliverResults(null, statusCode, getString(R.string.error_503));
                        } else {
                            // This path expects errors.error to be an array. A missing member
                            // throws JSONException, which the catch below prints.
                            JSONObject errors = responseJson.getJSONObject("errors");
                            JSONArray errorList = errors.getJSONArray("error");
                            JSONObject error1 = (JSONObject)errorList.get(0);
                            String message = error1.getString("message");
                            logger.error("Error " + message + " retrieving localized address");
                        }
                    } else {
                        String hotelCode = null;
                        String addressLines = null;
                        String city = null;
                        String state = null;
                        String country = null;
                        String postalCode = null;
                        if (responseJson.has("properties")) {
                            JSONObject jsonProperty = responseJson.getJSONObject("properties");
                            if (jsonProperty.has("property")) {
                                JSONArray propertyArray = jsonProperty.getJSONArray("property");
                                // Only the first property is used. An empty array throws
                                // JSONException and ends the method without writing anything.
                                JSONObject propertyObject = propertyArray.getJSONObject(0);
                                if (propertyObject.has("hotelCode")) {
                                    hotelCode = propertyObject.getString("hotelCode");
                                    // A code that differs from the requested one, ignoring case,
                                    // abandons the update, so the address of one hotel is never
                                    // stored under another.
                                    if (!hotelCode.equalsIgnoreCase(parameters.getCodeTerm())) {
                                        logger.error("Explore gave wrong hotel for some reason?");
                                        return;
                                    }
                                }
                                if (propertyObject.has("summary")) {
                                    JSONObject summary = propertyObject.getJSONObject("summary");
                                    if (summary.has("addressLines")) {
                                        JSONObject addressLinesObject = summary.getJSONObject("addressLines");
                                        if (addressLinesObject.has("addressLine")) {
                                            JSONArray addressLineArray = addressLinesObject.getJSONArray("addressLine");
                                            // Each street line becomes its own line, joined with
                                            // newline characters.
                                            addressLines = SPGProperty.joinArray(addressLineArray, "\n");
                                        }
                                    }
                                    if (summary.has("city")) {
                                        city = summary.getString("city");
                                    }
                                    if (summary.has("stateProvince")) {
                                        JSONObject stateObj = summary.getJSONObject("stateProvince");
                                        if (stateObj.has("name")) {
                                            state = stateObj.getString("name");
                                        }
                                    }
                                    if (summary.has("country")) {
                                        JSONObject countryObj = summary.getJSONObject("country");
                                        if (countryObj.has("name")) {
                                            country = countryObj.getString("name");
                                        }
                                    }
                                    if (summary.has("postalCode")) {
                                        postalCode = summary.getString("postalCode");
                                    }
                                }
                            }

                            // Assemble the components into a meaningful address.
                            StringBuilder addressBuilder = new StringBuilder();
                            // Reversed order with country C, postal code 123, state S, city T and
                            // street line L gives "C\n123, S, T\nL". The other branch gives "L\nT,
                            // S 123\nC". Each separator depends on which earlier parts were
                            // non-empty.
                            if (LocaleUtil.usesReversedAddressOrder()) {
                                // Largest unit first, street lines last
                                if (!TextUtils.isEmpty(country)) {
                                    addressBuilder.append(country).append("\n");
                                }
                                if (!TextUtils.isEmpty(postalCode)) {
                                    addressBuilder.append(postalCode);
                                }
                                if (!TextUtils.isEmpty(state)) {
                                    if (!TextUtils.isEmpty(postalCode)) {
                                        addressBuilder.append(", ");
                                    }
                                    addressBuilder.append(state);
                                }
                                if (!TextUtils.isEmpty(city)) {
                                    if (!TextUtils.isEmpty(state) || !TextUtils.isEmpty(postalCode)) {
                                        addressBuilder.append(", ");
                                    }
                                    addressBuilder.append(city);
                                }
                                if (!TextUtils.isEmpty(addressLines)) {
                                    if (!TextUtils.isEmpty(postalCode) || !TextUtils.isEmpty(state) || !TextUtils.isEmpty(city)) {
                                        addressBuilder.append("\n");
                                    }
                                    addressBuilder.append(addressLines);
                                }
                            } else {
                                if (!TextUtils.isEmpty(addressLines)) {
                                    addressBuilder.append(addressLines);
                                }
                                if (!TextUtils.isEmpty(city)) {
                                    if (addressBuilder.length() > 0) {
                                        addressBuilder.append("\n");
                                    }
                                    addressBuilder.append(city);
                                }
                                if (!TextUtils.isEmpty(state)) {
                                    addressBuilder.append(", ").append(state);
                                }
                                if (!TextUtils.isEmpty(postalCode)) {
                                    if (addressBuilder.length() > 0) {
                                        addressBuilder.append(" ");
                                    }
                                    addressBuilder.append(postalCode);
                                }
                                if (!TextUtils.isEmpty(country)) {
                                    if (addressBuilder.length() > 0) {
                                        addressBuilder.append("\n");
                                    }
                                    addressBuilder.append(country);
                                }
                            }
                            // When no component was found, the empty string is still written and
                            // broadcast.
                            String localizedAddress = addressBuilder.toString();
                            logger.debug("Address is: " + localizedAddress);
                            // Save to the database
                            ContentResolver resolver = getContentResolver();
                            ContentValues contentValues = new ContentValues();
                            contentValues.put(PropertyColumns.LOCALIZED_ADDRESS.toString(), localizedAddress);
                            String[] whereArgs = new String[]{hotelCode};
                            // The update matches on the hotel code, so every stored row with that
                            // code receives the address.
                            resolver.update(PropertyContract.CONTENT_URI, contentValues, PropertyColumns.CODE + "=?", whereArgs);

                            // Notify listeners that the address has been updated
                            LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(getApplicationContext());

                            // Receivers register for ACTION_UPDATE_LOCALIZED_ADDRESS and read
                            // EXTRA_HOTEL_CODE and EXTRA_LOCALIZED_ADDRESS. LocalBroadcastManager
                            // delivers the intent only inside this app's process.
                            Intent intent = new Intent(ACTION_UPDATE_LOCALIZED_ADDRESS);
                            intent.putExtra(EXTRA_HOTEL_CODE, hotelCode);
                            intent.putExtra(EXTRA_LOCALIZED_ADDRESS, localizedAddress);
                            lbm.sendBroadcast(intent);
                        }

                        // The elapsed time is divided by 1000f to get fractional seconds, so 250
                        // ms is logged as 0.25.
                        logger.debug("Parsed " + responseJson.toString().length() + " characters in " + (System.currentTimeMillis() - parseStart) / 1000f + " seconds.");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Tries each request type in turn. A recent-cache hit delivers the cached results and returns.
     * A failure records an error keyed by code and moves on. Success parses the response, adds a
     * cache entry, and delivers as soon as the accumulated results are non-empty. If the loop ends
     * without delivering, one error, or the empty results, is sent. skipCachedProperties is true
     * only in the nested SEARCH_CODES call, where invalid JSON is reported through invalidJsonSeen
     * instead of recorded as an error.
     */
    private void runSearch(SearchParameters parameters, ResultReceiver receiver, Bundle parcel, boolean skipCachedProperties)
    {
        SearchResults searchResults = new SearchResults();;
        JSONObject responseJson = null;
        boolean allowUpdate = true;
        long start = System.currentTimeMillis();
        // The same flag is passed to the parsers as processLocation. When the cache is bypassed,
        // saved rows keep their stored last-retrieved time and localization.
        boolean forceNetwork = parameters.shouldBypassCache();

        resultReceiver = new WeakReference<ResultReceiver>(receiver);

        // If this is a hotel details query, check our cache first
        if (forceNetwork || !loadCachedProperty(parameters.getCodeTerm(), start))
        {
            // Reached only when the cache is bypassed or loadCachedProperty found no fresh row in
            // the device locale. When loadCachedProperty returns true it has already delivered the
            // single cached hotel, and this method does nothing more.
            ArrayList<Integer> requests = parameters.getSearchTypes();
            ArrayList<String> errors = new ArrayList<String>();

            // Keys are -1 for out of memory, -2 for no response, -3 for an unparseable response,
            // -192 for code "OTA192", and otherwise the HTTP status. A repeated key keeps only the
            // last message. When several entries exist, the one delivered follows HashMap
            // iteration order, not recording order.
            HashMap<Integer, String> errorMap = new HashMap<Integer, String>();
            for (Integer requestKey : requests)
            {
                ResponseData response;
                try
                {
                    // Make sure we are not in the recent search cache
                    if (isRecentlyCached(requestKey, parameters))
                    {
                        // A cache hit ends the whole search. Later request types are not tried and
                        // no error is delivered.
                        return;
                    }
                    response = retrieveFromWeb(requestKey, parameters, allowUpdate, new String[]{"propertySearchResponse", "propertyContentResponse", "spgNewHotelsResponse", "response"});
                } catch (OutOfMemoryError e) {
                    logger.error("Out of memory retrieving properties");
                    errorMap.put(-1, getString(R.string.error_out_of_memory));
                    // The entry just added to errorMap is delivered if no later request type
                    // yields results.
                    continue;
                }
                // A null ResponseData means fetchJson produced nothing, so the request is recorded
                // as a temporary error under -2.
                if (response == null)
                {
                    logger.debug("properties = null");
                    errorMap.put(-2, getString(R.string.error_temporary_error));
                    continue;
                }

                logger.trace("Got response: " + response.toString());

                int statusCode = 200;

                SPGProperty.loadLabels(this);

                long parseStart = System.currentTimeMillis();
                statusCode = response.statusCode;
                // A missing JSON body with status 401 or 503 skips this block and reaches the
                // status checks. There, 503 records error_503 and 401 records an empty message
                // under key 401.
                if (response.json == null && response.statusCode != 401 && response.statusCode != 503) {
                    logger.error("Received a response that is not valid JSON");
                    // In a top-level call, invalid JSON is recorded under -3 and the next request
                    // type is tried.
                    if (!skipCachedProperties) {
                        errorMap.put(-3, "Unexpected response from server");
                        continue;
                    }
                    // In a nested call this records the problem for the caller. A status-200
                    // response without a body is left to the caller, which parses the code
                    // response itself; others go on below.
                    invalidJsonSeen = true;
                    if (statusCode == 200) {
                        return;
                    }
                }
                // responseJson can still be null here, for 401 or 503 without a body, or in a
                // nested call with another non-200 status. The non-200 checks below handle each of
                // these before any parsing.
                responseJson = response.json;

                try
                {
                    if (response.responseTime != -1) {
                        logger.debug("Response time: " + response.responseTime);
                    }

                    if (statusCode != 200) {
                        // Both 500 and 503 get the error_503 text, each stored under its own
                        // status code.
                        if (statusCode == 503 || statusCode == 500) {
                            String error = getString(R.string.error_503);
                            errorMap.put(statusCode, error);
                            continue;
                        } else if (responseJson != null) {
                            // The errors object may hold "error" as an array, whose first element
                            // is used, or as a single object. Otherwise the errors object itself
                            // may carry "code". A missing "errors" member throws JSONException,
                            // which is recorded as -3.
                            JSONObject errorsObject = responseJson.getJSONObject("errors");
                            JSONObject error1 = null;
                            if (errorsObject.has("error")) {
                                Object errorObject = errorsObject.get("error");
                                if (errorObject instanceof JSONArray) {
                                    JSONArray errorList = (JSONArray)errorObject;
                                    error1 = errorList.getJSONObject(0);
                                } else {
                                    error1 = (JSONObject)errorObject;
                                }
                            } else if (errorsObject.has("code")) {
                                error1 = errorsObject;
                            }
                            if (error1 != null) {
                                String message = error1.getString("message");
                                // getString throws when "message" or "code" is absent, so such an
                                // error is recorded under -3 by the catch below instead of under
                                // its status.
                                String code = error1.getString("code");

                                // "OTA192" is matched ignoring case and stored under -192 rather
                                // than under the HTTP status, so the receiver can tell it apart
                                // from other errors with the same status.
                                if ("OTA192".equalsIgnoreCase(code)) {
                                    errorMap.put(-192, message);
                                    continue;
                                } else {
                                    errorMap.put(statusCode, message);
                                    continue;
                                }
                            } else {
                                // An errors object with neither "error" nor "code" still records
                                // the status, with an empty message.
                                errorMap.put(statusCode, "");
                                continue;
                            }
                        } else {
                            errorMap.put(statusCode, "");
                            continue;
                        }
                    }


                    // SEARCH_NAME returns only hotel codes. Their details are fetched by a nested
                    // SEARCH_CODES search, which delivers its own results. Only when a details response
                    // was not valid JSON does this call clear the stored search results and parse
                    // the code response itself.
                    if (requestKey == SearchParameters.SEARCH_NAME) {
                        // hotelParams is built from parameters. Its search types are cleared and
                        // its request type set to SEARCH_CODES with the codes collected from this
                        // response.
                        SearchResults codeResults = parseHotelCodes(responseJson);
                        SearchParameters hotelParams = new SearchParameters(parameters);
                        hotelParams.getSearchTypes().clear();
                        hotelParams.setRequestType(SearchParameters.SEARCH_CODES);
                        hotelParams.setHotelCodes(codeResults.getHotelCodes());
                        // Recursively call to fetch the details.
                        invalidJsonSeen = false;
                        // The nested run repeats the cache check, the fetch, saving, delivery and
                        // error delivery for the detail request, using the same receiver and the
                        // same extras.
                        runSearch(hotelParams, receiver, parcel, true);
                        if (!invalidJsonSeen) {
                            return;
                        }
                        ContentResolver resolver = getContentResolver();
                        resolver.delete(SearchResultContract.CONTENT_URI, "", null);
                        // The code-only response is parsed as a full listing, with forceNetwork as
                        // processLocation and the search location as the localization stamped on
                        // saved rows.
                        searchResults.merge(parseSearchResults(responseJson, forceNetwork, parameters.getSearchLocation(getResources())));
                    } else if (requestKey == SearchParameters.EXPLORE && parameters.getFilter() == SearchParameters.FILTER_HOTELCODE) {
                        // A hotel-code explore returns only codes, which are merged without
                        // touching the database.
                        searchResults.merge(parseHotelCodes(responseJson));
                    } else if (requestKey == SearchParameters.NEW_DESTINATIONS)
                    {
                        // New-destination responses come grouped by brand and are merged as code
                        // and header entries, again without writing to the database.
                        searchResults.merge(parseBrandResults(responseJson));
                    }
                    else
                    {
                        searchResults.merge(parseSearchResults(responseJson, forceNetwork, parameters.getSearchLocation(getResources())));
                    }
                    logger.debug("Parsed " + responseJson.toString().length() + " characters in " + (System.currentTimeMillis() - parseStart) / 1000f + " seconds.");

                    logger.debug("Request took " + (System.currentTimeMillis() - start) / 1000f + " seconds total.");
                } catch (JSONException e) {
                    e.printStackTrace();
                    errorMap.put(-3, "Unexpected response from server");
                    continue;
                }

                // The entry holds the searchResults object that accumulates across request types
                // in this call. An entry for a later type therefore also contains the results of
                // earlier types.
                CachedSearch newSearch = new CachedSearch(this);
                newSearch.parameters = parameters;
                newSearch.results = searchResults;
                newSearch.timestamp = System.currentTimeMillis();
                newSearch.requestType = requestKey;
                // recentSearches is non-null here because onHandleIntent called
                // pruneRecentSearches first.
                recentSearches.add(newSearch);

                ArrayList<SearchResults.SearchResultProp> results = null;

                if (searchResults != null) {
                    results = searchResults.props;
                }

                // Runs only when the cache is not bypassed and the first result's brand code is
                // "ST", ignoring case. The lookup uses that first result's hotel code and finishes
                // before the results are delivered.
                if (results != null && !forceNetwork && results.size() > 0 && "ST".equalsIgnoreCase(results.get(0).mBrand)) {
                    fetchEbutlerContact(results.get(0).mId, parameters);
                }

                // Delivery comes before postProcessResults, so the receiver has the results before
                // the guest-rating or localized-address lookups start. Reservations in the same
                // extras then get stay reminders.
                if (searchResults.getCount() > 0) {
                    deliverResults(searchResults, statusCode, null);
                    postProcessResults(parameters, newSearch.results);
                    if (parcel.containsKey("reservations")) {
                        createStaysForReservations(parcel);
                        // onStaysChanged is called only on API level 11 or later.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            DraneriaApplication app = (DraneriaApplication) getApplication();
                            app.onStaysChanged();
                        }
                    }
                    // The first request type that leaves the accumulated results non-empty ends
                    // the search, and later types are not fetched.
                    return;
                }

            }

            // Only deliver errors if we have to
            if (errorMap.size() > 0) {
                // The flag lets only the first entry from the iteration be delivered with its key
                // as the error code. The remaining entries are passed over. When every request
                // type finished without error but found no properties, the else branch delivers
                // the empty accumulated results with code 200.
                boolean firstError = false;
                for (Map.Entry<Integer, String> error : errorMap.entrySet()) {
                    if (!firstError) {
                        deliverResults(null, error.getKey(), error.getValue());
                        firstError = true;
                    }
                }

            } else {
                // We got results successfully, return an empty array if we didn't get a match
                deliverResults(searchResults, 200, null);
                return;
            }
        }
    }

    /**
     * A cache-bypassing search loads guest ratings. Otherwise, when a language is known and its
     * first two letters are zh, ja, en, fr, de, it, pt or es, ignoring case, the localized address
     * is fetched. The two paths never both run for one search.
     */
    private void postProcessResults(SearchParameters parameters, SearchResults searchResults) {
        if (parameters.shouldBypassCache()) {
            loadGuestRatings(searchResults);
        }
        if (!parameters.shouldBypassCache() && !TextUtils.isEmpty(language)) {
            // Only the language prefix is compared, so "fr_CA" yields "fr" and qualifies.
            String languageCode = language.substring(0, 2);
            if (languageCode.equalsIgnoreCase(Locale.CHINESE.getLanguage()) ||
                    languageCode.equalsIgnoreCase(Locale.JAPANESE.getLanguage()) ||
                    languageCode.equalsIgnoreCase(Locale.ENGLISH.getLanguage()) ||
                    languageCode.equalsIgnoreCase(Locale.FRENCH.getLanguage()) ||
                    languageCode.equalsIgnoreCase(Locale.GERMAN.getLanguage()) ||
                    languageCode.equalsIgnoreCase(Locale.ITALIAN.getLanguage()) ||
                    languageCode.equalsIgnoreCase("pt") ||
                    languageCode.equalsIgnoreCase("es")) {
                // A new object built from parameters is passed, so the setters in
                // fetchLocalizedExplore act on it rather than on parameters, which the
                // recent-search entry still holds.
                fetchLocalizedAddress(new SearchParameters(parameters));
            }
        }
    }

    /**
     * Sends one GuestRatingRequest covering every code in the results through GroundControl. The
     * listener's onCompletion casts the result and hands it to handleResult, which stores the
     * average rating when a product with review statistics is present. Progress updates go to
     * handleEmpty, which does nothing. Empty or null results send no request.
     */
    private void loadGuestRatings(final SearchResults results) {
        if (results != null && results.getCount() > 0) {
            GroundControl.uiAgent(this, new GuestRatingRequest(this, results.getCodeList())).uiCallback(new AgentListener()
            {
                public void handleResult(String requestId, GuestRatingResult result) {
                    if (result != null && result.getProduct() != null) {
                        SPGBazaarProduct spgBazaarProduct = result.getProduct();
                        ReviewStatistics statistics = spgBazaarProduct.getReviewStatistics();
                        if (statistics != null) {
                            // The product id is used as the hotel code when matching the stored
                            // row.
                            saveGuestRating(spgBazaarProduct.getId(), statistics.getAverageRating());
                        }
                    }
                }

                @Override
                public void onProgress(String requestId, Object update) {
                    handleEmpty(requestId, (Void) update);
                }

                public void handleEmpty(String requestId, Void ex) {

                }

                @Override
                public void onCompletion(String requestId, Object result) {
                    handleResult(requestId, (GuestRatingResult) result);
                }
            }).execute();
        }
    }

    /**
     * Writes the rating to every row whose code matches, then notifies observers of the property
     * URI so they reload the value.
     */
    private void saveGuestRating(final String hotelCode, final double guestRating) {
        ContentValues values = new ContentValues();
        values.put(PropertyColumns.GUEST_RATING.toString(), guestRating);
        ContentResolver resolver = getContentResolver();
        String[] selectArgs = new String[]{hotelCode};
        resolver.update(PropertyContract.CONTENT_URI, values, PropertyColumns.CODE + "=?", selectArgs);
        resolver.notifyChange(PropertyContract.CONTENT_URI, null);
    }

    /**
     * Requests the hotel's guest contacts and scans each "Butler" contact, ignoring case, for
     * contact infos of type "Butler". The last matching email wins: with two matching infos, the
     * second one's email is stored. A JSONException is printed, and any email found before it is
     * still saved. A null or empty result writes nothing.
     */
    private void fetchEbutlerContact(String hotelCode, SearchParameters parameters) {
        // Try to get the guest contacts of the hotel
        logger.trace("retrieving ebutler from web");
        // The CONTACTS request type is set on a new object built from parameters, leaving the
        // caller's object untouched.
        SearchParameters staffParams = new SearchParameters(parameters);
        staffParams.setRequestType(SearchParameters.CONTACTS);

        // get url from search string
        String requestUrl = UrlTools.getUrlBase(getApplicationContext()) + staffParams.getSearchString(SearchParameters.CONTACTS, getResources());
        String queryString = requestUrl + "&apiKey=" + UrlTools.getApiKey(getApplicationContext());
        logger.debug("getting url --> " + requestUrl);

        ResponseData staffResponse = JsonHelper.fetchJson(queryString, "guestContactsResponse");
        String eButlerEmail = null;
        try {
            if (staffResponse != null) {
                JSONObject responseJson = staffResponse.json;
                if (responseJson != null) {
                    if (responseJson.has("guestContacts")) {
                        JSONObject guestContacts = responseJson.getJSONObject("guestContacts");
                        if (guestContacts.has("guestContact")) {
                            JSONArray contactArray = guestContacts.getJSONArray("guestContact");
                            for (Integer i = 0; i < contactArray.length(); i++) {
                                JSONObject guestContactObject = contactArray.getJSONObject(i);
                                if (guestContactObject.has("guestContactType") && "Butler".equalsIgnoreCase(guestContactObject.getString("guestContactType"))) {
                                    if (guestContactObject.has("contactInfos")) {
                                        JSONObject contactInfos = guestContactObject.getJSONObject("contactInfos");
                                        if (contactInfos.has("contactInfo")) {
                                            JSONArray contactInfoArray = contactInfos.getJSONArray("contactInfo");
                                            for (Integer j = 0; j < contactInfoArray.length(); j++) {
                                                JSONObject contactInfoObject = contactInfoArray.getJSONObject(j);
                                                if (contactInfoObject.has("type")&& "Butler".equalsIgnoreCase(contactInfoObject.getString("type"))) {
                                                    // getString throws when "email" is absent, and the
                                                    // catch below then keeps any email found earlier.
                                                    eButlerEmail = contactInfoObject.getString("email");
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
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(eButlerEmail)) {
            logger.debug("eButler is: " + eButlerEmail);
            ContentResolver resolver = getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put(PropertyColumns.EBUTLER.toString(), eButlerEmail);
            String[] whereArgs = new String[]{hotelCode};
            resolver.update(PropertyContract.CONTENT_URI, contentValues, PropertyColumns.CODE + "=?", whereArgs);
        }
    }

    /**
     * Clears the stored data for a hotel whose localization no longer matches the device.
     * LAST_RETRIEVED is blanked for every property row with the old localization, not only this
     * hotel's. POIs are deleted by localization, and the remaining child tables by hotel code.
     */
    private void clearHotelData(final String hotelCode, final String localization) {

        ContentResolver resolver = getContentResolver();
        String[] whereArgs = new String[]{hotelCode};
        String[] whereArgsLoc = new String[]{localization};
        ContentValues contentValues = new ContentValues();
        contentValues.put(PropertyColumns.LAST_RETRIEVED.toString(), "");
        // Set the last retrieved date to empty to force a reload
        resolver.update(PropertyContract.CONTENT_URI, contentValues, PropertyColumns.LOCALIZATION + " =?", whereArgsLoc);

        // Delete property data so it gets reloaded
        resolver.delete(PoiContract.CONTENT_URI, "poiLocalization = ?", whereArgsLoc);
        // Each of these child tables is keyed by FK_HOTEL_CODE, so only this hotel's rows are
        // removed.
        resolver.delete(AmenityContract.CONTENT_URI, AmenityColumns.FK_HOTEL_CODE + " = ?", whereArgs);
        resolver.delete(DiningContract.CONTENT_URI, DiningColumns.FK_HOTEL_CODE + " = ?", whereArgs);
        resolver.delete(SpaContract.CONTENT_URI, SpaColumns.FK_HOTEL_CODE + " = ?", whereArgs);
        resolver.delete(MediaContract.CONTENT_URI, MediaColumn.FK_HOTEL_CODE + " = ?", whereArgs);
        resolver.delete(RoomContract.CONTENT_URI, RoomColumns.FK_HOTEL_CODE + " = ?", whereArgs);
        resolver.delete(MeetingRoomContract.CONTENT_URI, MeetingRoomColumns.FK_HOTEL_CODE + " = ?", whereArgs);
        resolver.delete(ActivityContract.CONTENT_URI, ActivityColumns.FK_HOTEL_CODE + " = ?", whereArgs);
        resolver.delete(PolicyContract.CONTENT_URI, PolicyColumns.FK_HOTEL_CODE + " = ?", whereArgs);
        resolver.delete(TransportationContract.CONTENT_URI, TransportationColumns.FK_HOTEL_CODE + " = ?", whereArgs);
        resolver.delete(MessageContract.CONTENT_URI, MessageColumns.FK_HOTEL_CODE + " = ?", whereArgs);
    }

    /**
     * Compares the search string this request would produce, ignoring case, with each cached
     * entry's string built from its own parameters and request type. Only entries younger than two
     * minutes with at least one result count. A match delivers the cached results with error code
     * 0 and an empty message. An entry 90 s old with three results matches; one 130 s old is
     * skipped.
     */
    private boolean isRecentlyCached(int requestKey, SearchParameters parameters) {
        // Make sure we are not in the recent search cache
        long start = System.currentTimeMillis();
        for (CachedSearch cachedSearch : recentSearches)
        {
            if (start - cachedSearch.timestamp < RECENT_WINDOW_MILLIS && cachedSearch.results.getCount() > 0)
            {
                String cachedString = cachedSearch.parameters.getSearchString(cachedSearch.requestType, getResources());
                String newString = parameters.getSearchString(requestKey, getResources());
                if (cachedString.equalsIgnoreCase(newString))
                {
                    // Deliver the cached results
                    deliverResults(cachedSearch.results, 0, "");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A row is fresh when its last retrieval is strictly later than one day before start.
     * Retrieved 23 hours before start counts as fresh; exactly 24 hours before does not.
     */
    private boolean isPropertyFresh(long start, Cursor cursor) {
        SPGProperty existingProperty = new SPGProperty(cursor);
        return existingProperty.getLastRetrieved() > start - ONE_DAY_MILLIS;
    }

    /**
     * Compares the full locale string, ignoring case, so "en_US" and "en_GB" differ. A null stored
     * localization returns false, because String.equalsIgnoreCase(null) is false.
     */
    private boolean isCurrentLanguage(String currentLanguage) {
        String deviceLanguage = LocaleUtil.getLocale().toString();
        return (deviceLanguage.equalsIgnoreCase(currentLanguage));
    }

    /**
     * Returns true only after delivering a single cached entry with the stored name and error code
     * 0. A missing row, a null cursor, a stale row, or a localization different from the device
     * locale returns false so the caller goes to the network. A mismatching non-empty localization
     * also clears the hotel's stored data. The cursor is closed in the finally block on every
     * path.
     */
    private boolean loadCachedProperty(final String hotelCode, long start) {
        ContentResolver resolver = getContentResolver();
        String whereClause = PropertyColumns.CODE + "=?";
        String whereArgs[] = {hotelCode};

        // Only the timestamp, localization and name are read, so the SPGProperty built from this
        // cursor supplies just the name that is delivered.
        String projection[] = new String[]{PropertyColumns.LAST_RETRIEVED.toString(), PropertyColumns.LOCALIZATION.toString(), PropertyColumns.NAME.toString()};

        Cursor cursor = resolver.query(PropertyContract.CONTENT_URI, projection, whereClause, whereArgs, null);

        try {
            if (cursor != null) {
                if (!cursor.moveToFirst()) {
                    return false;
                }
                SPGProperty existingProperty = new SPGProperty(cursor);
                String currentLanguage = existingProperty.getLocalization();
                if (!isCurrentLanguage(currentLanguage)) {
                    // If the requested language is different than the string in the db, clear the hotel data so it will be refetched
                    if (!TextUtils.isEmpty(currentLanguage)) {
                        clearHotelData(hotelCode, currentLanguage);
                    }
                    return false;
                }
                // isPropertyFresh builds a second SPGProperty from the same cursor row to read its
                // last-retrieved time.
                if (isPropertyFresh(start, cursor)) {
                    ArrayList<SearchResults.SearchResultProp> props = new ArrayList<SearchResults.SearchResultProp>();
                    props.add(new SearchResults.SearchResultProp(hotelCode, existingProperty.getName()));
                    deliverResults(new SearchResults(props), 0, "");
                    return true;
                }
                return false;
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Saves all properties in one transaction and appends a code, name and brand entry for each to
     * props. A non-empty localization is stamped as the search localization first. Calling
     * setTransactionSuccessful before endTransaction commits the saves together. Returns false,
     * having saved nothing, only when the writable database cannot be opened.
     */
    private boolean saveProperties(String localization, ArrayList<SearchResults.SearchResultProp> props, ArrayList<SPGProperty> spgprops) {
        ProviderColumns dbInfo = ProviderColumns.getInstance(this);
        SQLiteDatabase db = null;
        try {
            db = dbInfo.getWritableDatabase();
        } catch (SQLiteException e) {
            logger.error("Unable to open database to write search results.");
            return false;
        }

        db.beginTransaction();
        for (int i = 0; i < spgprops.size(); i++) {
            SPGProperty prop = spgprops.get(i);
            if (!TextUtils.isEmpty(localization)) {
                prop.setSearchLocalization(localization);
            }
            prop.save(db);
            final String hotelCode = prop.getHotelCode();
            // Overwritten for each property, so the field ends with the last saved property's
            // localization. An empty list leaves it unchanged.
            language = prop.getLocalization();
            SearchResults.SearchResultProp resultProp = new SearchResults.SearchResultProp(hotelCode, prop.getName());
            resultProp.mBrand = prop.getBrandCode();
            props.add(resultProp);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        return true;
    }

    /**
     * Builds a property from a search result object, starting from the stored
     * copy of the same hotel when one exists.
     *
     * @param propertyObject property object of a search response
     * @return the property, or null if the object has no hotel code
     */
    private SPGProperty parseProperty(JSONObject propertyObject, boolean processLocation, String defaultHotelCode) throws JSONException {

        // Sanity check for null or empty objects
        if (propertyObject == null) return null;
        // A JSON object without "hotelCode" yields null, and the caller then skips it.
        if (!propertyObject.has("hotelCode")) return null;

        ContentResolver resolver = getContentResolver();
        String whereClause = PropertyColumns.CODE + "=?";

        String hotelCode = propertyObject.getString("hotelCode");

        // When the caller supplies a code, the database lookup and a new property use that code
        // instead of the one in the JSON. parseSearchResults always passes null.
        if (TextUtils.isEmpty(defaultHotelCode)) {
            defaultHotelCode = hotelCode;
        }

        String whereArgs[] = {defaultHotelCode};

        boolean result = false;
        SPGProperty prop = null;

        // The full projection lets an existing row seed every stored field before the JSON is
        // parsed over it.
        Cursor cursor = resolver.query(PropertyContract.CONTENT_URI, PropertyContract.PROJECTION, whereClause, whereArgs, null);
        try {
            if (cursor != null && cursor.getCount() > 0) {
                result = true;
            }

            if (result) {
                // initialize the SPGProperty with data from the DB.
                cursor.moveToFirst();
                prop = new SPGProperty(cursor);

                prop.parseJson(propertyObject);

            } else {
                // create new SPGProperty (from search results).
                prop = new SPGProperty();
                prop.setHotelCode(defaultHotelCode);
                prop.parseJson(propertyObject);
            }
            // When processLocation is false, the row is stamped with the current time and the
            // device locale, so loadCachedProperty will treat it as fresh and current for a day.
            // When true, the stored or unset values are kept.
            if (!processLocation) {
                prop.setLastRetrieved(Long.valueOf(System.currentTimeMillis()));
                String localization = LocaleUtil.getLocale().toString();
                prop.setLocalization(localization);
            }
            // The brand code is derived after JSON parsing from the parsed brand name and property
            // status. runSearch later checks it for "ST".
            prop.setBrandCode(HotelTools.getBrandCode(prop.getBrandName(), prop.getPropertyStatus()));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return prop;
    }

    /**
     * Collects only the hotel codes of a listing, each with a null name. Objects without a code
     * are skipped, and nothing is written to the database.
     */
    private SearchResults parseHotelCodes(JSONObject jsonObject) throws JSONException {

        ArrayList<SearchResults.SearchResultProp> props = new ArrayList<SearchResults.SearchResultProp>();
        if (jsonObject.has("properties")) {
            JSONObject properties = jsonObject.getJSONObject("properties");
            if (properties.has("property")) {
                JSONArray propertyArray = properties.getJSONArray("property");
                for (Integer i = 0; i < propertyArray.length(); i++) {
                    JSONObject curProp = propertyArray.getJSONObject(i);
                    if (curProp.has("hotelCode")) {
                        String curCode = curProp.getString("hotelCode");
                        props.add(new SearchResults.SearchResultProp(curCode, null));
                    }
                }
            }
        }

        return new SearchResults(props);
    }

    /**
     * Sends result code 1 with a bundle holding the results under "search_data", the error code,
     * and the message. The error code is 0 for cache hits and 200 for fresh results; for errors
     * the results are null and the code is a status or a negative key. Nothing is sent when no
     * receiver was set or it has been collected.
     */
    protected void deliverResults(SearchResults propList, int errorCode, String errorMessage) {
        if (resultReceiver != null) {
            ResultReceiver receiver = resultReceiver.get();
            if (receiver != null) {
                Bundle b = new Bundle();
                b.putParcelable("search_data", propList);
                b.putInt("search_error", errorCode);
                b.putString("search_error_message", errorMessage);
                receiver.send(1, b);
            }
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        pruneRecentSearches();
        Bundle extras = intent.getExtras();
        // The whole extras bundle is passed as the parcel, so a "reservations" list sent in the
        // same intent is turned into stay reminders after a successful delivery.
        runSearch((SearchParameters) extras.getParcelable("query_parameters"), (ResultReceiver) extras.get("result_receiver"), extras, false);
    }
}
