/*
 * Answers property lookups that arrive as intents by returning a SearchResults bundle through the
 * ResultReceiver the intent carries. A detail request for a single hotel is served from the
 * database row when that row is less than a day old and in the device's current locale. Otherwise
 * a search repeated within two minutes is served from the static in-memory query list, and
 * anything else is fetched as JSON over HTTP, parsed, and written to the property tables in one
 * SQLite transaction. After the result is sent, follow-up calls fill in extra columns: the eButler
 * e-mail, review ratings that arrive later through onResponse, and a localized address. The
 * instance fields weakReceiver and mLastPrimaryLocale carry state between these steps, so
 * doCallback only works after handleSearchAndReturn has set the receiver, and doAdditionalCalls
 * depends on the parse having already recorded the primary locale.
 */
package com.draneria.spg.service;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Log;

import com.bazaarvoice.BazaarRequest;
import com.bazaarvoice.DisplayParams;
import com.bazaarvoice.OnBazaarResponse;
import com.bazaarvoice.RequestType;
import com.draneria.spg.R;
import com.draneria.spg.model.SPGDining;
import com.draneria.spg.model.SPGFeature;
import com.draneria.spg.model.SPGLowestPrice;
import com.draneria.spg.model.SPGMedia;
import com.draneria.spg.model.SPGMessage;
import com.draneria.spg.model.SPGPointOfInterest;
import com.draneria.spg.model.SPGPolicy;
import com.draneria.spg.model.SPGProperty;
import com.draneria.spg.model.SPGRoomClass;
import com.draneria.spg.model.SPGRoomType;
import com.draneria.spg.model.SPGSocialMedia;
import com.draneria.spg.model.SPGTransportation;
import com.draneria.spg.model.SearchParameters;
import com.draneria.spg.model.UserInfo;
import com.draneria.spg.provider.PropertyDBHelper;
import com.draneria.spg.provider.PropertyDBHelper.PropertyDB;
import com.draneria.spg.tools.DateTools;
import com.draneria.spg.tools.LocalizationTools;
import com.draneria.spg.tools.UrlTools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.URI;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs as an IntentService, so onHandleIntent runs on one worker thread and handles one intent at
 * a time. It implements OnBazaarResponse so that the asynchronous review request started in
 * fecthBazaarVoiceReviews reports back to this same instance.
 */
public class PropertyRetrievalService extends IntentService implements OnBazaarResponse {
	public static final String TAG = PropertyRetrievalService.class.getSimpleName();

	// Conditionals for debugging;
	private static final boolean DEBUG_READ_FROM_ASSET = false;
	
	/**
	 * fetchEButler compares this value, ignoring case, with both the contact's guestContactType
	 * and each contact info entry's type.
	 */
	private static final String BUTLER = "Butler";
	
	/**
	 * Static, so every service instance in the process shares it. cleanUpQueryCache creates it
	 * lazily, which means checkCache and the cache insert in handleSearchAndReturn depend on
	 * cleanUpQueryCache having run first; onHandleIntent makes sure it does.
	 */
	private static ArrayList<CachedQuery> sRecentQueries;
    /**
     * Two minutes (2 × 60 × 1000 = 120,000 ms). A query entry is reused only while it is younger
     * than this, and cleanUpQueryCache drops it once it reaches this age.
     */
    private static final long CACHE_TIME = 2 * 60 * 1000L;
    /**
     * One day (1000 × 60 × 60 × 24 = 86,400,000 ms). A property row counts as fresh when its
     * lastRetrieved is later than the request start minus this span.
     */
    private static final long PROPERTY_CACHE_TIME = 1000 * 60 * 60 * 24;	
	
	/** The Portuguese locale. */
    private static final String LOCALE_PORTUGESE = "pt";
	/** The Spanish Locale. */
    private static final String LOCALE_SPANISH = "es";
   	
	/**
	 * Negative codes sent under EXTRA_ERROR for local failures, so they can't be confused with
	 * HTTP statuses. ERROR_NO_RESPONSE covers an empty or missing body, ERROR_UNKNOWN_RESPONSE
	 * covers bodies that are not valid or not parseable JSON, and STATUS_INVALID_API stands for an
	 * HTTP 401. STATUS_FROM_CACHE (0) marks answers served from a cache.
	 */
	private static final int ERROR_NO_RESPONSE = -2; 
	private static final int ERROR_UNKNOWN_RESPONSE = -3;
	private static final int STATUS_INVALID_API = -401; 
	public static final int STATUS_NONE =-1;
	public static final int STATUS_FROM_CACHE = 0;	
	public static final int ADDITIONAL_LOGIN_RESERVATIONS =0;	
	
	/**
	 * Reset on every handleSearchAndReturn call and read only by doCallback. If the receiver has
	 * been garbage collected, or none was supplied, callbacks are dropped without notice.
	 */
	protected WeakReference<ResultReceiver> weakReceiver; 

	/**
	 * Goes directly after the search string when a request URL is built, and is followed by the
	 * key from UrlTools.getApiKey.
	 */
	public static final String apiParam = "&apiKey=" ;

	/**
	 * Key for the ResultReceiver that onHandleIntent reads. getSinglePropertyLoadIntent does not
	 * set it.
	 */
	public static final String EXTRA_RESULT_RECEIVER = "result_receiver";

	/**
	 * Keys of the bundle that doCallback sends: the parcelable SearchResults, the int status or
	 * error code, and the message string.
	 */
	public static final String EXTRA_SEARCH_DATA = "search_data";
	public static final String EXTRA_ERROR = "search_error";
	public static final String EXTRA_ERROR_MESSAGE = "search_error_message";
	/**
	 * Key for the parcelable SearchParameters. handleSearchAndReturn dereferences it at once, so
	 * every intent must supply it.
	 */
	public static final String EXTRA_QUERY_PARAMETERS = "query_parameters";
	/**
	 * Optional parcelable list of UserInfo.UserReservation. When it is present after a successful
	 * fetch, stay reminders are created and the stays widget service is started.
	 */
	public static final String EXTRA_RESERVATIONS = "reservations";

	// JSON keys of the SPG responses
	private static final String JSON_BLOCK = "block";
	private static final String JSON_CITY = "city";
	private static final String JSON_CONTACT_INFOS = "contactInfos";
	private static final String JSON_CONTACT_INFOS_ARRAY = "contactInfo";
	private static final String JSON_CONTACT_TYPE = "guestContactType";
	private static final String JSON_COUNTRY_CODE = "countryCode";
	private static final String JSON_EMAIL = "email";
	private static final String JSON_EXPLORE_ADDRESS = "addressLines";
	private static final String JSON_EXPLORE_ADDRESS_ARRAY = "addressLine";
	private static final String JSON_EXPLORE_CITY = "city";
	private static final String JSON_EXPLORE_COUNTRY = "country";
	private static final String JSON_EXPLORE_NAME = "name";
	private static final String JSON_EXPLORE_POSTAL = "postalCode";
	private static final String JSON_EXPLORE_STATE = "state";
	private static final String JSON_FIELDS = "fields";
	private static final String JSON_GUEST_CONTACTS = "guestContacts";
	private static final String JSON_GUEST_CONTACTS_ARRAY = "guestContact";
	private static final String JSON_GUEST_CONTACT_RESPONSE = "guestContactsResponse";
	private static final String JSON_HEADER = "header";
	private static final String JSON_HOTEL_CODE = "hotelCode";
	private static final String JSON_OVERVIEW = "overview";
	private static final String JSON_QUERY = "queries";
	private static final String JSON_QUERY_ARRAY = "query";
	private static final String JSON_STATE_CODE = "stateCode";
	private static final String JSON_TYPE = "type";
	private static final String PROPERTY_BRANDS = "brands";
	private static final String PROPERTY_BRAND_ARRAY = "brand";
	/**
	 * PROPERTY_ERROR names the outer "errors" object and PROPERTY_ERRORS names the inner "error"
	 * array, so an error message is read from errors.error[0].message.
	 */
	private static final String PROPERTY_ERROR = "errors";
	private static final String PROPERTY_ERRORS = "error";
	private static final String PROPERTY_ERROR_MESSAGE = "message";
	private static final String PROPERTY_JSON_CONTENT_RESPONSE = "propertyContentResponse";
	/**
	 * Wrapper object of the new-hotels response, which search type 10 parses through
	 * readNewPropertiesFromJSON.
	 */
	private static final String PROPERTY_JSON_NEW_HOTELS_RESPONSE = "spgNewHotelsResponse";
	private static final String PROPERTY_JSON_PROP_RESPONSE = "propertySearchResponse";
	private static final String PROPERTY_PROPERTIES = "property";
	/**
	 * The names are crossed: PROPERTY_PROPERTY is the outer "properties" object and
	 * PROPERTY_PROPERTIES is the inner "property" array, so hotels are read from
	 * properties.property[].
	 */
	private static final String PROPERTY_PROPERTY = "properties";
	private static final String PROPERTY_RESPONSE_TIME = "responseTime";
	private static final String PROPERTY_STATUS = "status";
	private static final String PROPERTY_STATUS_CODE = "statusCode";

	/** The last language returned by SPG servers. */
    private String mLastPrimaryLocale;
 	
	/**
	 * The name passed to IntentService becomes the name of its worker thread.
	 */
	public PropertyRetrievalService(){
		super("PropertyRetrievalService");
	}
	
	/**
	 * Trims expired query entries before anything else. This step also creates the static list
	 * when it is still null, which checkCache needs before it iterates. A missing receiver extra
	 * gives a null receiver, and doCallback then sends nothing.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		
		// clean the Query Cache to keep it small
		cleanUpQueryCache();
		
		final Bundle extras = intent.getExtras();
		SearchParameters searchParameters = extras.getParcelable(EXTRA_QUERY_PARAMETERS);
		ResultReceiver receiver = (ResultReceiver)extras.get(EXTRA_RESULT_RECEIVER);
		
		handleSearchAndReturn(searchParameters, receiver, extras);	
	}	
	
	/**
	 * Resolves one request, in this order: database row (detail requests only), in-memory query
	 * cache, then the web. It then unwraps the response, maps errors to status codes, and parses
	 * by search type. Type 4 recurses once as type 6. Every other successful type is cached,
	 * reported, and followed by the extra calls.
	 */
	private void handleSearchAndReturn(final SearchParameters searchParameters, ResultReceiver receiver, 
			final Bundle extras) {
		// The start time serves two purposes: the one-day freshness test in checkAndSendCachedDB
		// and the total-time log line.
		long beginRequest = System.currentTimeMillis();
		int mySearchType = searchParameters.getSearchType();
		boolean myIsSearching = searchParameters.isSearching();
		
		// Must be set before any path that can reach doCallback, including the cache checks just
		// below.
		weakReceiver = new WeakReference<>(receiver);
		
		// Only non-search requests, which look up one hotel by its code term, can be answered from
		// the stored row. If that check sends a result, the request ends here.
		if (!myIsSearching && checkAndSendCachedDB(searchParameters.getCodeTerm(), beginRequest)) {
			return;
		}
        
		String propertiesString;

		try{
		// On a hit, checkCache has already sent the callback itself, so returning is all that is
		// left.
		if (checkCache(searchParameters)) {
			// found in the cache, no need to retrieve from
			// web.
            return;
        } else if (DEBUG_READ_FROM_ASSET) {
            // Load the assets of search results
            propertiesString = retrieveFromAsset(myIsSearching);
        } else {
	        // Nothing in the cache, get from web providers
	        propertiesString = retrieveFromWeb(searchParameters, true);
        }
		}
		catch (OutOfMemoryError e) {
			// An OutOfMemoryError during the cache check or while building the response string
			// ends the request with STATUS_NONE (-1) and an out-of-memory message.
			Log.e(TAG, "Out of memory retrieving properties");
			doCallback(null, STATUS_NONE, getString(R.string.error_out_of_memory));
			return;
		}
		
		// retrieveURL returns null when the request fails, so both a failed connection and an
		// empty body are reported as ERROR_NO_RESPONSE (-2).
		if (TextUtils.isEmpty(propertiesString)) {
			doCallback(null, ERROR_NO_RESPONSE, getString(R.string.error_temporary_error));
		} else {
			Log.v(TAG, "Got response: " + propertiesString);
			// Do parsing of return results
	        // parsing is nested and convoluted, have to start with the outermost layer.

			SPGProperty.loadStringResources(this);
	        JSONObject json;
	        JSONObject propresponse;
	        long beginParsing = System.currentTimeMillis();
			try {
				// A body that is not JSON is reported as ERROR_UNKNOWN_RESPONSE (-3) with a fixed
				// message.
				json = new JSONObject(propertiesString);
			} catch (JSONException e) {
				// Something went wrong trying to get the JSON
				Log.e(TAG, "Received a response that is not valid JSON");
				doCallback(null, ERROR_UNKNOWN_RESPONSE, "Unexpected response from server");
				return;
			}

			try {
				// Takes the payload from the first wrapper key present and falls back to the root
				// object. For example, {"propertySearchResponse":{...}} yields the inner object.
				if (json.has(PROPERTY_JSON_PROP_RESPONSE)) {
					propresponse = json.getJSONObject(PROPERTY_JSON_PROP_RESPONSE);
				} else if (json.has(PROPERTY_JSON_CONTENT_RESPONSE)) {
					propresponse = json.getJSONObject(PROPERTY_JSON_CONTENT_RESPONSE);
				} else if (json.has(PROPERTY_JSON_NEW_HOTELS_RESPONSE)) {
					propresponse = json.getJSONObject(PROPERTY_JSON_NEW_HOTELS_RESPONSE);
				} else {
					propresponse = json;
				}
				
                if (propresponse.has("responseTime")) {
                    double responseTime = propresponse.getDouble("responseTime");
                    Log.d(TAG, "Response time: " + responseTime);
                }
                // Defaults to 200, so a payload without a status object is treated as a success.
                int status = 200;
                JSONObject statusJSON;
                // If the status object is present but malformed, getJSONObject or getInt throws,
                // and the outer catch reports -3.
                if (propresponse.has("status")) {
                    statusJSON = propresponse.getJSONObject("status");
                    status = statusJSON.getInt("statusCode");
                }

				if (status != 200) {
					JSONObject errors;
					String errorMessage;
					// 500 and 503 send the server's status with a generic message. 401 is reported
					// as STATUS_INVALID_API (-401). Any other code uses the first message in
					// errors.error[]; a missing array is reported as an unexpected response.
					if (status == 503 || status == 500) {
						// Bad Gateway
						errorMessage = getString(R.string.error_503);
						doCallback(null, status, errorMessage);
					} else if (status == 401) {
						// api key is incorrect
						errorMessage = getString(R.string.error_401_api);
						doCallback(null, STATUS_INVALID_API, errorMessage);
					} else {
						// Example: status 404 with errors.error[0].message "Not found" sends
						// (null, 404, "Not found").
						errors = propresponse.getJSONObject(PROPERTY_ERROR);
						JSONArray error_array = errors.getJSONArray(PROPERTY_ERRORS);
						JSONObject error = (JSONObject) error_array.get(0);
						errorMessage = error.getString(PROPERTY_ERROR_MESSAGE);
						doCallback(null, status, errorMessage);
					}
				} else if (mySearchType == 4){
					SearchResults propertiesList = readCodesFromJSON(propresponse);
					// A copy, so the caller's parameters keep type 4 while the recursive request
					// uses type 6.
					SearchParameters codeParameters = new SearchParameters(searchParameters);
					codeParameters.setSearchType(6);
					codeParameters.setCodeTerm(getPropIdsString(propertiesList));
					handleSearchAndReturn(codeParameters, receiver, extras);
				} else {
					SearchResults propertiesList;
					// Type 9 with filter 2 collects only hotel codes and type 10 only new-hotel
					// headers; neither writes property rows. Every other type goes through the
					// full parse and database write.
					if (mySearchType == 9 && searchParameters.getFilter() == 2) {
						propertiesList = readCodesFromJSON(propresponse);
					} else if (searchParameters.getSearchType() == 10) {
						propertiesList = readNewPropertiesFromJSON(propresponse);	
					} else {
						// Runs before the parse because commitPropertyToDatabase writes lowest
						// prices without the deleted-row marking it uses for the other child
						// tables.
						getContentResolver().delete(PropertyDB.LowestPrice.CONTENT_URI, "", null);
						propertiesList = readPropertiesFromJSON(propresponse, mySearchType, searchParameters.getGeoRegion(getResources()));
					}
					// propertiesList could be null here, if the properties could not be brought
					// in to the database due to a lack of available space
					CachedQuery newCache = new CachedQuery();
					// The key is matched later by getSearchString text, not by object identity.
					// doAdditionalCalls hands fetchLocalizedAddress a copy because
					// retrieveExploreSummary changes its argument in place, and that copy keeps
					// this stored object's search string intact.
					newCache.searchParameters = searchParameters;
					newCache.results = propertiesList;
					newCache.time = System.currentTimeMillis();
					sRecentQueries.add(newCache);
					
					Log.d(TAG, "Parsed " + propertiesString.length() + " characters in " + 
			                ((float)(System.currentTimeMillis() - beginParsing) / 1000f) + " seconds.");
					Log.d(TAG, "Request took " +
							((float)(System.currentTimeMillis() - beginRequest) / 1000f) + " seconds total.");
	
					// For "ST" brand properties, fetch the eButler contact
					boolean isStetic = false;
					// propertiesList is null when the database could not be opened during the
					// parse.
					ArrayList<SearchResultProp> propList = propertiesList != null ? propertiesList
							.getPropertyList() : null;
					// Only detail requests qualify, and only the first entry's brand is checked.
					// mBrand is filled only by readPropertiesFromJSON, so type 9 and type 10 lists
					// never match.
					if (propList != null && !myIsSearching && propList.size() > 0) {
						isStetic = "ST".equalsIgnoreCase(propList.get(0).mBrand);
						if (isStetic) {
							// A blocking network call that runs before the callback, so the
							// ebutler column is already written when the receiver is told.
							fetchEButler(propList.get(0).mId, searchParameters);
						}
					}
					
					// status is always 200 on this branch.
					doCallback(propertiesList, status, null);
					
					// Runs after the callback, so the receiver has its result before the review
					// and localized-address requests go out.
					doAdditionalCalls(searchParameters, newCache.results);
	
					// Reminders are created only after the property rows for this request have
					// been stored.
					if (extras.containsKey(EXTRA_RESERVATIONS)) {
						createStayReminders(extras);
                        Intent intent = new Intent(this, StaysWidgetUpdateService.class);
                        this.startService(intent);
					}
				}
			} catch (JSONException e) {
				// Something went wrong trying to parse
				e.printStackTrace();
				doCallback(null, ERROR_UNKNOWN_RESPONSE, "Unexpected response from server");
			}
		}
	}
	
	/**
	 * Walks the list backwards so that remove(i) shifts only entries already visited. For example,
	 * entries aged 30 s and 150 s leave only the 30 s entry.
	 */
	public static void cleanUpQueryCache() {
		if (sRecentQueries == null) {
			sRecentQueries = new ArrayList<>();
		}
		for (int i = sRecentQueries.size() - 1; i >= 0; i--) {
			if (System.currentTimeMillis() - sRecentQueries.get(i).time >= CACHE_TIME) {
				sRecentQueries.remove(i);
			}
		}		
	}	

	/**
	 * Returns true only when a row exists for the code, its localization matches the device's
	 * current usable locale, and lastRetrieved is within a day. It then sends a one-item result
	 * with the stored hotel name, status 0 and an empty message. The cursor is closed on every
	 * path by the finally block.
	 */
	private boolean checkAndSendCachedDB(String hotelCode, long beginRequest) {
		ContentResolver provider = getContentResolver();
		String selection = "hotelCode=?";
		final String[] selectionArgs = new String[] { hotelCode };
		
		String[] projection = {"lastRetrieved", "localization", "hotelName"};
		Cursor c = provider.query(PropertyDB.Property.CONTENT_URI, projection, selection, selectionArgs, null);
		
		try {
			if (c != null && c.moveToFirst()) {
				// The column is in the projection above, so getColumnIndex finds it.
				String lastLocaleFetched = c.getString(c.getColumnIndex("localization"));
				
				// Example: the row was stored as "fr_FR" and the device is now "en_US". If the
				// stored locale is not empty, the old-language data is cleared. In every mismatch
				// case the method returns false so the property is fetched again.
				if (!isCacheCorrectLocale(lastLocaleFetched)) {
					if (!TextUtils.isEmpty(lastLocaleFetched)) {
						// Blank the property last update and delete everything,
						// so we don't accidentally use some of the fields
						// from the old language
						deleteAllPropertyFields(hotelCode, lastLocaleFetched);
					}
					return false;
				}
				
				if (isCacheCurrent(beginRequest, c)) {
					// Load the cache from local DB.
					ArrayList<SearchResultProp> list = new ArrayList<>();
					// The callback carries only the code and the stored name; receivers read
					// everything else from the provider.
					list.add(new SearchResultProp(hotelCode, c.getString(c.getColumnIndex("hotelName"))));
					doCallback(new SearchResults(list), STATUS_FROM_CACHE, "");
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
	}

	/**
	 * The scope differs by table. Property rows are blanked and points of interest deleted for
	 * every hotel stored in oldLocale. The other child tables lose only this hotel's rows.
	 * Blanking lastRetrieved makes those property rows fail the one-day freshness test.
	 */
	private void deleteAllPropertyFields(String hotelCode, String oldLocale) {
		final ContentResolver cr = getContentResolver();
		String[] hotelSelArgs = new String[] {hotelCode};
		String[] localeSelArgs = new String[] {oldLocale};

	    ContentValues cv = new ContentValues();
	    cv.put("lastRetrieved", "");
        cr.update(PropertyDB.Property.CONTENT_URI, cv, "localization =?", localeSelArgs);
		cr.delete(PropertyDB.PointOfInterest.CONTENT_URI, "poiLocalization = ?", localeSelArgs);

		cr.delete(PropertyDB.Property_PointOfInterest.CONTENT_URI, "FK_prop_hotelCode=?", hotelSelArgs);
		
		cr.delete(PropertyDB.Dining.CONTENT_URI, "FK_prop_hotelCode=?", hotelSelArgs);
		
		cr.delete(PropertyDB.Feature.CONTENT_URI, "FK_prop_hotelCode=?", hotelSelArgs);
		
		cr.delete(PropertyDB.Media.CONTENT_URI, "FK_prop_hotelCode=?", hotelSelArgs);
		
		cr.delete(PropertyDB.Policy.CONTENT_URI, "FK_prop_hotelCode=?", hotelSelArgs);		
		
		cr.delete(PropertyDB.RoomType.CONTENT_URI, "FK_prop_hotelCode=?", hotelSelArgs);
		
		cr.delete(PropertyDB.RoomClass.CONTENT_URI, "FK_prop_hotelCode=?", hotelSelArgs);		
		
		cr.delete(PropertyDB.SocialMedia.CONTENT_URI, "FK_prop_hotelCode=?", hotelSelArgs);

		cr.delete(PropertyDB.Transportation.CONTENT_URI, "FK_prop_hotelCode=?", hotelSelArgs);
		
		cr.delete(PropertyDB.Message.CONTENT_URI, "FK_prop_hotelCode=?", hotelSelArgs);
	}

	/**
	 * Compares Locale.toString() (for example "en_US") with the stored value, ignoring case. A
	 * null stored value never matches.
	 */
	private boolean isCacheCorrectLocale(String locale) {
		return LocalizationTools.getUsableLocale().toString().equalsIgnoreCase(locale);
	}

	/**
	 * Example: for a request at time T, lastRetrieved = T − 23 h passes because it is after T − 24
	 * h, while T − 25 h fails.
	 */
	private boolean isCacheCurrent(long beginRequest, Cursor c) {
		return c.getLong(c.getColumnIndex("lastRetrieved")) 
				> (beginRequest - PROPERTY_CACHE_TIME);
	}

	/**
	 * Reviews are requested only for searches. A localized address is requested only for detail
	 * requests, and only when the parse recorded a primary locale in one of the eight listed
	 * languages.
	 */
	private void doAdditionalCalls(SearchParameters searchParameters,
			SearchResults propertiesList) {
		if (searchParameters.isSearching()) {
			fecthBazaarVoiceReviews(propertiesList);
		}

		if (!searchParameters.isSearching() && !TextUtils.isEmpty(mLastPrimaryLocale)) {
			// The first two characters are used as the language code, so "zh_CN" gives "zh". It is
			// compared, ignoring case, with the Locale language codes and the pt and es constants.
			String lang = mLastPrimaryLocale.substring(0, 2);
			if (lang.equalsIgnoreCase(Locale.CHINESE.getLanguage()) || lang.equalsIgnoreCase(Locale.JAPANESE.getLanguage()) ||
					lang.equalsIgnoreCase(Locale.ENGLISH.getLanguage()) || lang.equalsIgnoreCase(Locale.FRENCH.getLanguage()) ||
					lang.equalsIgnoreCase(Locale.GERMAN.getLanguage()) || lang.equalsIgnoreCase(Locale.ITALIAN.getLanguage()) ||
					lang.equalsIgnoreCase(LOCALE_PORTUGESE) || lang.equalsIgnoreCase(LOCALE_SPANISH)) {
				// A copy, because retrieveExploreSummary overwrites the search type and locale of
				// the object it receives.
				SearchParameters localizedSearchParameters = new SearchParameters(searchParameters);
				fetchLocalizedAddress(localizedSearchParameters);
			}
		}
	}

	/**
	 * Load new properties search results from JSON
	 * @param propresponse the unwrapped response object
	 * @return one result per overview block header
	 * @throws JSONException
	 */
	private SearchResults readNewPropertiesFromJSON(JSONObject propresponse) throws JSONException {
        // Walks brands.brand[].property[].overview.block[] and adds one entry for each block that
        // has a header, all with a null name. A hotel with three header blocks gives three entries
        // with the same code. Missing keys are skipped; a key of the wrong type throws
        // JSONException back to the caller. Nothing is written to the database.
        JSONObject brands;
        ArrayList<SearchResultProp> propList = new ArrayList<>();
		if (propresponse.has(PROPERTY_BRANDS)) {
			brands = propresponse.getJSONObject(PROPERTY_BRANDS);
			if (brands.has(PROPERTY_BRAND_ARRAY)) {
				JSONArray brandArray = brands.getJSONArray(PROPERTY_BRAND_ARRAY);
				for (Integer i = 0; i < brandArray.length(); i++) {
					JSONObject brand = brandArray.getJSONObject(i);
					if (brand.has(PROPERTY_PROPERTIES)) {
						JSONArray propertyArray = brand.getJSONArray(PROPERTY_PROPERTIES);
						for (Integer j = 0; j < propertyArray.length(); j++) {
							JSONObject property = propertyArray.getJSONObject(j);
							if (property.has(JSON_HOTEL_CODE)) {
								final String hotelCode = property.getString(JSON_HOTEL_CODE);
								if (property.has(JSON_OVERVIEW)) {
									JSONObject overview = property.getJSONObject(JSON_OVERVIEW);
									if (overview.has(JSON_BLOCK)) {
										JSONArray blocks = overview.getJSONArray(JSON_BLOCK);
										for (Integer k = 0; k < blocks.length(); k++) {
											JSONObject block = blocks.getJSONObject(k);
											if (block.has(JSON_HEADER)) {
												propList.add(new SearchResultProp(hotelCode, null, block.getString(JSON_HEADER)));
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
	 * Load the hotel codes of a response.
	 */
	private SearchResults readCodesFromJSON(JSONObject propresponse)	throws JSONException {
		JSONObject properties;
		ArrayList<SearchResultProp> propList = new ArrayList<>();
		// Reads only properties.property[].hotelCode and skips entries that lack it. The list is
		// empty when either wrapper key is missing.
		if (propresponse.has(PROPERTY_PROPERTY)) {
			properties = propresponse.getJSONObject(PROPERTY_PROPERTY);
			if (properties.has(PROPERTY_PROPERTIES)) {
				JSONArray propArray = properties.getJSONArray(PROPERTY_PROPERTIES);
				for (Integer i = 0; i < propArray.length(); i++) {
					JSONObject code = propArray.getJSONObject(i);
					if (code.has(JSON_HOTEL_CODE)) {
						propList.add(new SearchResultProp(code.getString(JSON_HOTEL_CODE), null));
					}
				}
			}
		}
		return new SearchResults(propList);
	}

	/**
	 * Get an intent to load information for a single property.
	 * @param context the context in which the intent will be used.
	 * @param propertyId the Hotel Code of the property to retrieve.
	 * @return the intent to load the property details.
	 */
	public static Intent getSinglePropertyLoadIntent(Context context, String propertyId) {
		// Search type 5 is parsed with readTree false, so the stored row gets a fresh
		// lastRetrieved. No receiver extra is added, so doCallback sends nothing and the result
		// reaches callers only through the provider.
		Intent load = new Intent(context, PropertyRetrievalService.class);
		SearchParameters sp = new SearchParameters();
		sp.setSearchType(5);
		sp.setCodeTerm(propertyId);
		load.putExtra(EXTRA_QUERY_PARAMETERS, sp);
		return load;
	}

	/**
	 * Fetch the eButler e-mail of a property and store it.
	 * @param hotelCode the property to update
	 * @param searchParameters
	 */
	private void fetchEButler(String hotelCode, SearchParameters searchParameters) {
		// Requests search type 12 with a copy of the parameters, on the worker thread and
		// blocking. It looks through guestContactsResponse.guestContacts.guestContact[] for Butler
		// contacts and their Butler contact info entries. A null response or a JSON error leaves
		// the row untouched.
		String eButler = null;
		Log.v(TAG, "retrieving ebutler from web");
		SearchParameters exploreSearchParameters = new SearchParameters(searchParameters);
		exploreSearchParameters.setSearchType(12);
		String finalURL = UrlTools.getUrlBase(getApplicationContext()) +
				exploreSearchParameters.getSearchString(getResources()) + 
				apiParam + UrlTools.getApiKey(getApplicationContext());
		Log.d(TAG, "getting url --> " + finalURL);
		String guestResponse = retrieveURL(finalURL);
		if (guestResponse == null) {
			return;
		}
		// Parse it
		JSONObject guestResponseJSON;
		try {
			guestResponseJSON = new JSONObject(guestResponse);
			if (guestResponseJSON.has(JSON_GUEST_CONTACT_RESPONSE)) {
				JSONObject responseObject = guestResponseJSON.getJSONObject(JSON_GUEST_CONTACT_RESPONSE);
				JSONObject contacts;
				if (responseObject.has(JSON_GUEST_CONTACTS)) {
					contacts = responseObject.getJSONObject(JSON_GUEST_CONTACTS);
					if (contacts.has(JSON_GUEST_CONTACTS_ARRAY)) {
						JSONArray contactArray = contacts.getJSONArray(JSON_GUEST_CONTACTS_ARRAY);
						for (Integer i = 0; i < contactArray.length(); i++) {
							JSONObject contact = contactArray.getJSONObject(i);
							if (contact.has(JSON_CONTACT_TYPE) && contact.getString(JSON_CONTACT_TYPE).equalsIgnoreCase(BUTLER)) {
								if (contact.has(JSON_CONTACT_INFOS)) {
									JSONObject contactInfos = contact.getJSONObject(JSON_CONTACT_INFOS);
									if (contactInfos.has(JSON_CONTACT_INFOS_ARRAY)) {
										JSONArray contactInfoArray = contactInfos.getJSONArray(JSON_CONTACT_INFOS_ARRAY);
										for (Integer j = 0; j < contactInfoArray.length(); j++) {
											JSONObject contactInfo = contactInfoArray.getJSONObject(j);
											if ( contactInfo.has(JSON_TYPE) && contactInfo.getString(JSON_TYPE).equalsIgnoreCase(BUTLER)) {
												// Later matches overwrite earlier ones, so the last
												// Butler entry found is the one stored.
												eButler = contactInfo.getString(JSON_EMAIL);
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
		// An empty or missing address writes nothing, so an earlier stored ebutler value stays.
		if (!TextUtils.isEmpty(eButler)) {
			Log.d(TAG, "eButler is: " + eButler);
			ContentResolver provider = getContentResolver();
			ContentValues values = new ContentValues();
			values.put("ebutler", eButler);
			String[] selectionArgs = new String[] { hotelCode };
			provider.update(PropertyDB.Property.CONTENT_URI, values, "hotelCode=?", selectionArgs);
		}
	}
	
	/**
	 * Fetch the localized address of a property and store it.
	 * @param searchParameters
	 */
	private void fetchLocalizedAddress(SearchParameters searchParameters) {
		// Nothing to fetch if the request already used the hotel's primary locale.
		if (mLastPrimaryLocale.equalsIgnoreCase(searchParameters.getLocaleTerm())) {
			return;
		}
		
		// retrieveExploreSummary changes this object's type and locale in place before the URL is
		// built.
		String exploreResponse = retrieveExploreSummary(searchParameters);
		Log.v(TAG, "Got explore response: " + exploreResponse);
		
			// Do parsing of return results
	        // parsing is nested and convoluted, have to start with the outermost layer.
		if (TextUtils.isEmpty(exploreResponse)) {
			// not the end of the world
			Log.e(TAG, "Null response, give up");
		} else {

			// Same unwrapping as the main response, except that the new-hotels wrapper is not
			// checked here.
			SPGProperty.loadStringResources(this);
	        JSONObject json;
	        JSONObject propresponse;
	        long beginParsing = System.currentTimeMillis();
			try {
				json = new JSONObject(exploreResponse);
			} catch (JSONException e) {
				// Something went wrong trying to get the JSON
				Log.e(TAG, "Received a response that is not valid JSON");
				return;
			}

			try {
				if (json.has(PROPERTY_JSON_PROP_RESPONSE)) {
					propresponse = json.getJSONObject(PROPERTY_JSON_PROP_RESPONSE);
				} else if (json.has(PROPERTY_JSON_CONTENT_RESPONSE)) {
					propresponse = json.getJSONObject(PROPERTY_JSON_CONTENT_RESPONSE);
				} else {
					propresponse = json;
				}
				
                if (propresponse.has("responseTime")) {
                    double responseTime = propresponse.getDouble("responseTime");
                    Log.d(TAG, "Response time: " + responseTime);
                }
                int status = 200;
                JSONObject statusJSON;
                if (propresponse.has("status")) {
                    statusJSON = propresponse.getJSONObject("status");
                    status = statusJSON.getInt("statusCode");
                }

				if (status != 200) {
					JSONObject errors;
					String errorMessage;
					// Only a 503 is sent to the receiver. Other error statuses, including 500, are
					// read from errors.error[0] and only logged.
					if (status == 503) {
						// Bad Gateway
						errorMessage = getString(R.string.error_503);
						doCallback(null, status, errorMessage);
					} else {
						errors = propresponse.getJSONObject(PROPERTY_ERROR);
						JSONArray error_array = errors.getJSONArray(PROPERTY_ERRORS);
						JSONObject error = (JSONObject) error_array.get(0);
						errorMessage = error.getString(PROPERTY_ERROR_MESSAGE);
						Log.e(TAG, "Error " + errorMessage + " retrieving localized address");
					}
				} else {
					// All is well, read the address.
					if (propresponse.has(PROPERTY_PROPERTY)) {
						String addLines = null;
						String city = null;
						String state = null;
						String country = null;
						String postalCode = null;
						String hotelCode = null;
						JSONObject properties = propresponse.getJSONObject(PROPERTY_PROPERTY);
						if (properties.has(PROPERTY_PROPERTIES)) {
							JSONArray propArray = properties.getJSONArray(PROPERTY_PROPERTIES);
							// Only the first entry is read. An empty array throws JSONException,
							// which is caught below, so nothing is written.
							final JSONObject property = propArray.getJSONObject(0); // exactly one
							if (property.has(JSON_HOTEL_CODE)) {
								hotelCode = property.getString(JSON_HOTEL_CODE);
								// A response for a different hotel ends the method before any
								// write, so it can't overwrite another property's row.
								if (!hotelCode.equalsIgnoreCase(searchParameters.getCodeTerm())) {
									Log.e(TAG, "Explore gave wrong hotel for some reason?");
									return;
								}
							}
							if (property.has("summary")) {
								final JSONObject summary = property.getJSONObject("summary");
								if (summary.has(JSON_EXPLORE_ADDRESS)) {
									final JSONObject address = summary.getJSONObject(JSON_EXPLORE_ADDRESS);
									if (address.has(JSON_EXPLORE_ADDRESS_ARRAY)) {
										final JSONArray addressArray = address.getJSONArray(JSON_EXPLORE_ADDRESS_ARRAY);
										// Each address line is separated by a newline.
										addLines = SPGProperty.JSONArrayToString(addressArray, "\n");
									}
								}
								if (summary.has(JSON_EXPLORE_CITY)) {
									city = summary.getString(JSON_EXPLORE_CITY);
								}
								if (summary.has(JSON_EXPLORE_STATE)) {
									JSONObject stateJSON = summary.getJSONObject(JSON_EXPLORE_STATE);
									if (stateJSON.has(JSON_EXPLORE_NAME)) {
										state = stateJSON.getString(JSON_EXPLORE_NAME);
									}
								}
								if (summary.has(JSON_EXPLORE_COUNTRY)) {
									JSONObject countryJSON = summary.getJSONObject(JSON_EXPLORE_COUNTRY);
									if (countryJSON.has(JSON_EXPLORE_NAME)) {
										country = countryJSON.getString(JSON_EXPLORE_NAME);
									}
								}
								if (summary.has(JSON_EXPLORE_POSTAL)) {
									postalCode = summary.getString(JSON_EXPLORE_POSTAL);
								}
							}
						}
						// Example: lines "1 Main St", city "Rome", state "Lazio", postal code
						// "00100", country "Italy" produce "1 Main St\nRome, Lazio 00100\nItaly".
						// Each separator is added only when text comes before it, except the ", "
						// before the state.
						StringBuilder fullStreetAddress = new StringBuilder();
						if (!TextUtils.isEmpty(addLines)) {
							fullStreetAddress.append(addLines);
						}
						if (!TextUtils.isEmpty(city)) {
							if (fullStreetAddress.length() > 0) {
								fullStreetAddress.append("\n");
							}
							fullStreetAddress.append(city);
						}
						if (!TextUtils.isEmpty(state)) {
							fullStreetAddress.append(", ").append(state);
						}
						if (!TextUtils.isEmpty(postalCode)) {
							if (fullStreetAddress.length() > 0) {
								fullStreetAddress.append(" ");
							}
							fullStreetAddress.append(postalCode);
						}
						if (!TextUtils.isEmpty(country)) {
							if (fullStreetAddress.length() > 0) {
								fullStreetAddress.append("\n");
							}
							fullStreetAddress.append(country);
						}
						
						String completeAddress = fullStreetAddress.toString();
						Log.d(TAG, "Address is: " + completeAddress);
						ContentResolver provider = getContentResolver();
						ContentValues values = new ContentValues();
						values.put("localizedAddress", completeAddress);
						String[] selectionArgs = new String[] { hotelCode };
						// Stores the result in the localizedAddress column of the row with that
						// hotel code.
						provider.update(PropertyDB.Property.CONTENT_URI, values, "hotelCode=?", selectionArgs);
					}
					Log.d(TAG, "Parsed " + exploreResponse.length() + " characters in " +
							((float)(System.currentTimeMillis() - beginParsing) / 1000f) + " seconds.");					
				}
			} catch (JSONException e) {
				// Something went wrong trying to parse
				e.printStackTrace();
			}
		}		
	}

	/**
	 * Fetch review info for our search result entries
	 * @param propertiesList
	 */
	private void fecthBazaarVoiceReviews(SearchResults propertiesList) {
		// Uses review API version "5.1" and asks for up to 100 products whose Id is in the
		// comma-joined hotel codes, with review statistics. The answer arrives later through
		// onResponse or onException on this instance. Nothing is sent for a null or empty list.
		BazaarRequest bazaarrequest = new BazaarRequest(UrlTools.getBazaarVoiceBase(getApplicationContext()),
				UrlTools.getBazaarApiKey(getApplicationContext()), "5.1");
		if (propertiesList != null && propertiesList.size() > 0) {
			DisplayParams params=new DisplayParams();
			params.addFilter("Id", getPropIdsString(propertiesList) );
			params.setLimit(100);
			params.addStats("reviews");
			bazaarrequest.sendDisplayRequest(RequestType.PRODUCTS, params, this);		
		}		
	}
	
	/**
	 * Joins the result codes with commas, for example A, B, C gives "A,B,C". It returns "" for a
	 * null or empty list. The result is used both as the type 6 code term and as the review Id
	 * filter.
	 */
	public static String getPropIdsString(SearchResults propertiesList) {
		String propIdsString;
    	if (propertiesList == null || propertiesList.size() == 0) {
    		propIdsString = "";
    	} else {
        	StringBuilder builder = new StringBuilder();
        	for (int i = 0 ; i < propertiesList.size() ; i++) {
        		if (builder.length() > 0) {
        			builder.append(",");
        		}
        		builder.append(propertiesList.get(i).mId);
        	}
        	propIdsString = builder.toString();
    	}
		return propIdsString;
	}
	
	/**
     * Called when the review request fails; prints the stack trace.
     * @param message    description of the failure.
     * @param exception    thrown java exception.
     */
	@Override
    public void onException(String message, Throwable exception) {
    	// Only logs; no rating is written when the request fails.
    	exception.printStackTrace();
    }
    
    /**
     * Called when the review request succeeds; stores the average ratings.
     * @param json  response in form of a JSONObject.
     */
    @Override
    public void onResponse(JSONObject json) {
        // Only runs when HasErrors is false. For each product, a rating missing from
        // ReviewStatistics reads as NaN through optDouble and is skipped; any other value is
        // written to bv_rating on the row whose hotelCode equals the product Id. One notifyChange
        // follows the loop. A product without ReviewStatistics throws, which keeps earlier updates
        // but skips the notification.
        try {
            if(!json.getBoolean("HasErrors")) {
            	JSONArray products=json.getJSONArray("Results");
            	ContentResolver provider = getContentResolver();
            	for(int i=0;i<products.length();i++) {
            		JSONObject product=(JSONObject)products.get(i);
            		ContentValues values = new ContentValues();
            		JSONObject stats = product.getJSONObject("ReviewStatistics");
            		double rating = stats.optDouble("AverageOverallRating");
            		if (!Double.isNaN(rating)) {
            			values.put("bv_rating", rating);
            	
            			String selection = "hotelCode=?";
            			String[] selectionArgs = new String[] {
            					product.getString("Id")};
            	
            			provider.update(PropertyDB.Property.CONTENT_URI, values, selection, selectionArgs);
            		}
            	}
            	provider.notifyChange(PropertyDB.Property.CONTENT_URI, null);
            }            
        } catch (JSONException e) {
        	e.printStackTrace();
        }
    }
	
	/**
	 * Retrieve an explore summary
	 * @param searchParameters
	 */
	private String retrieveExploreSummary(SearchParameters searchParameters) {
		// Changes the caller's object instead of a copy; doAdditionalCalls passes in a copy for
		// this reason.
		Log.v(TAG, "retrieving localized explore from web");
		SearchParameters exploreSearchParameters = searchParameters;
		exploreSearchParameters.setSearchType(7);
		exploreSearchParameters.setLocaleTerm(mLastPrimaryLocale);
		String finalURL = UrlTools.getUrlBase(getApplicationContext()) +
				exploreSearchParameters.getSearchString(getResources()) + 
				apiParam + UrlTools.getApiKey(getApplicationContext());
		Log.d(TAG, "getting url --> " + finalURL);
		return retrieveURL(finalURL);
	}


	/**
	 * Sends a GET through the client from UrlTools and wraps the body in a GZIPInputStream when
	 * Content-Encoding is gzip. Any failure before a stream is obtained is logged and yields null.
	 * Each line read gets "\n" appended, so "a\nb" comes back as "a\nb\n". A read error keeps the
	 * text read so far.
	 */
	private String retrieveURL(String finalURL) {
		InputStream is = null;
		HttpClient httpclient = UrlTools.getHttpClient(getApplicationContext());
		URI uri;
		HttpResponse response;
		try {
			uri = new URI(finalURL);
			HttpGet method = new HttpGet(uri);
			response = httpclient.execute(method);

			// Read the header to check Gzip
			is = response.getEntity().getContent();
			final Header contentEncoding = response.getFirstHeader("Content-Encoding");
			if (contentEncoding != null) {
				if (contentEncoding.getValue().equalsIgnoreCase("gzip")) {
					is = new GZIPInputStream(is);
				}
			}
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		// Stays null when the request failed; handleSearchAndReturn treats that as no response.
		String test = null;
		if (is != null) {
			BufferedReader r = new BufferedReader(new InputStreamReader(is));
			StringBuilder total = new StringBuilder();
			String line;
			try {
				while ((line = r.readLine()) != null) {
					total.append(line + "\n");
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					r.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			test = total.toString();
		}
		return test;
	}

	/**
	 * Passes no debug code, so each property keeps the hotelCode from its JSON.
	 */
	private SearchResults readPropertiesFromJSON(JSONObject propresponse, int searchType, String geoRegion) throws JSONException {
		return readPropertiesFromJSON(propresponse, searchType,
				geoRegion, null);
	}
	
	/**
	 * Compares the full search strings, ignoring case, and takes the first entry younger than two
	 * minutes. Example: an entry stored 90 s ago with the same string is a hit; one stored 130 s
	 * ago is skipped. On a hit it sends the callback itself with status 0.
	 */
	private boolean checkCache(SearchParameters searchParameters) {
        final long now = System.currentTimeMillis();
        boolean found = false;

        for (CachedQuery q : sRecentQueries) {
        	if (now - q.time < CACHE_TIME && q.searchParameters.getSearchString(getResources()).equalsIgnoreCase(
        			searchParameters.getSearchString(getResources()))) {
        		// found in the cache, no need to retrieve from
        		// web.
        		doCallback(q.results, STATUS_FROM_CACHE, "");
        		found = true;
        		break;
        	}
        }
		return found;
	}
	
	/**
	 * Used only when DEBUG_READ_FROM_ASSET is set. Lines are joined without separators, and an
	 * IOException returns null, which leads to the no-response path.
	 */
	private String retrieveFromAsset(final boolean isSearching) {
		try {
			final String filename;
			if (isSearching) {
				filename = "searchresults";
			} else {
				filename = "hoteldetail";
			}
			InputStream is = getAssets().open(filename);
			BufferedReader reader = new BufferedReader(new InputStreamReader(is), 1024);
			StringBuilder builder = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				builder.append(line);
			}
			return builder.toString();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}	

	/**
	 * Builds the URL as base + search string + apiParam + key, then hands it to retrieveURL.
	 */
	private String retrieveFromWeb(final SearchParameters searchParameters, final boolean isSearch) {
		Log.v(TAG, "retrieving from web");
		String finalURL = UrlTools.getUrlBase(getApplicationContext()) +
				searchParameters.getSearchString(getResources()) + 
				apiParam + UrlTools.getApiKey(getApplicationContext());
		Log.d(TAG, "getting url --> " + finalURL);
		return retrieveURL(finalURL);
	}

	/**
	 * Works in three stages: parse every property and filter out the ones not to display, write
	 * the rest in one transaction, then notify observers. It returns null when the database can't
	 * be opened, and otherwise results with one entry per written property, in response order. The
	 * list is empty when either wrapper key is missing.
	 */
	private SearchResults readPropertiesFromJSON(JSONObject propresponse, int searchType,
			String geoRegion, String hotelCodeDebug) throws JSONException {
		SearchResults results = new SearchResults();
		ArrayList<SearchResultProp> propertyList = results.getPropertyList();


		JSONObject properties;		
		if (propresponse.has(PROPERTY_PROPERTY)) {
			properties = propresponse.getJSONObject(PROPERTY_PROPERTY);
			if (properties.has(PROPERTY_PROPERTIES)) {
				if (propresponse.has(JSON_QUERY)) {
					JSONObject queries = propresponse.getJSONObject(JSON_QUERY);
					if (queries.has(JSON_QUERY_ARRAY)) {
						JSONArray queryArray = queries.getJSONArray(JSON_QUERY_ARRAY);
						if (queryArray.length() > 0) {
							JSONObject query = queryArray.getJSONObject(0);
							if (query.has(JSON_FIELDS)) {
								JSONObject fields = query.getJSONObject(JSON_FIELDS);
								if (fields.has(JSON_CITY)) {
									// Priority is city, then state, then country. For example,
									// fields holding both city and countryCode give QUERY_CITY;
									// none of the three leaves QUERY_UNK.
									results.setQueryType(SearchResults.QUERY_CITY);
								} else if (fields.has(JSON_STATE_CODE)) {
									results.setQueryType(SearchResults.QUERY_STATE);
								} else if (fields.has(JSON_COUNTRY_CODE)) {
									results.setQueryType(SearchResults.QUERY_COUNTRY);
								}
							}
						}
					}
				}
				JSONArray property_array = properties.getJSONArray(PROPERTY_PROPERTIES);

				ArrayList<SPGProperty> properties2 = new ArrayList<>();

				for (int i = 0; i < property_array.length(); i++) {
					JSONObject propertyItem = property_array.getJSONObject(i);					
					// readTree is true for every type except 5 and 7. Only those two detail types
					// stamp lastRetrieved, which is what checkAndSendCachedDB tests.
					SPGProperty prop = readPropertyFromJSON(propertyItem,
							(searchType != 5 && 
							 searchType != 7),
							hotelCodeDebug);
					// Skips properties with no hotel code, and properties whose status is "N" with
					// an empty opening date.
					if (!isPropertyRealEnoughToDisplay(prop)) {
						continue;
					}
					properties2.add(prop);
				}

				// it's better to open the database once, then commit
				// it all at once rather than open and close the database every time.
				PropertyDBHelper dbHelper = new PropertyDBHelper(this);
				// write the properties to the database.
				SQLiteDatabase db;
				try {
					// Returns null before any write; handleSearchAndReturn caches and reports that
					// null.
					db = dbHelper.getWritableDatabase();
				} catch (SQLiteException e1) {
					Log.e(TAG, "Unable to open database to write search results.");
					return null;
				}
				try {
					// One transaction for the whole batch, so every property commits together.
					db.beginTransaction();

					for (int i = 0; i < properties2.size(); i++) {
						SPGProperty theProperty = properties2.get(i);
						if (!TextUtils.isEmpty(geoRegion))
							theProperty.setGeoRegion(geoRegion);
						commitPropertyToDatabase(theProperty, db);
						String hotelCode = theProperty.getHotelCode();
						// Overwritten on each pass, so the primary locale of the last property in
						// the list is the one kept.
						mLastPrimaryLocale = theProperty.getPrimaryLocale();
						SearchResultProp prop = new SearchResultProp(hotelCode, theProperty.getHotelName());
						prop.mBrand = theProperty.getBrandCode();
						propertyList.add(prop);
                    }
					// Marking success before endTransaction is what makes the writes commit rather
					// than roll back.
					db.setTransactionSuccessful();
					db.endTransaction();
				} finally {
					try {
						dbHelper.close();
					} catch (SQLiteException e) {
						// unable to close database.
						Log.e(TAG, "Error closing property DB");
						// Returning from the finally block replaces the filled list with an empty
						// result when closing fails.
						return new SearchResults();
					}
				}

                // Notify listeners of the updates to the tables so they can update their views.
                getContentResolver().notifyChange(PropertyDB.Property.CONTENT_URI, null);
                // Observers of these four URIs are told after the database has been closed.
                getContentResolver().notifyChange(PropertyDB.Property_PointOfInterest.CONTENT_URI, null);
                getContentResolver().notifyChange(PropertyDB.PointOfInterest.CONTENT_URI, null);
                getContentResolver().notifyChange(PropertyDB.SocialMedia.CONTENT_URI, null);

            }
		}
		return results;
	}

	/**
	 * Examples: status "N" with an empty opening date is hidden; "N" with an opening date set is
	 * shown; any other status is shown; null is hidden.
	 */
	private boolean isPropertyRealEnoughToDisplay(SPGProperty prop) {
	    return !(prop == null || 
	        ("N".equalsIgnoreCase(prop.getPropertyStatus()) &&
             TextUtils.isEmpty(prop.getOpeningDate())));
	}

	/**
	 * Starts from the stored row when one exists and applies the JSON on top; otherwise it creates
	 * a new property with the code. When set, hotelCodeDebug replaces the JSON code. The
	 * localization column is set to the device's current usable locale, the same value
	 * checkAndSendCachedDB later compares. Returns null when the item is null or has no hotelCode.
	 */
	private SPGProperty readPropertyFromJSON(JSONObject propertyItem, boolean readTree,
			String hotelCodeDebug) throws JSONException {
		
		SPGProperty property;
		
		boolean foundProperty = true;
		ContentResolver provider = getContentResolver();	
		String selection = "hotelCode=?";
		if(propertyItem != null) {
			if (propertyItem.has(JSON_HOTEL_CODE)) {
				String hotelCode = propertyItem.getString(JSON_HOTEL_CODE);
				if (!TextUtils.isEmpty(hotelCodeDebug)) {
					hotelCode = hotelCodeDebug;
				}
				final String[] selectionArgs = new String[] { hotelCode };
				Cursor c = provider.query(PropertyDB.Property.CONTENT_URI, PropertyDB.Property.DEFAULT_PROJECTION, selection, selectionArgs, null);
				try {
					// A null cursor is treated the same as no rows, and moveToFirst is called only
					// after a non-zero count.
					if (c == null || c.getCount() <= 0) {
						foundProperty = false;
					}
				
					if (foundProperty ) {
						c.moveToFirst();
						property = new SPGProperty(c);
						property.readFromJSON(propertyItem, readTree);
					} else {
						// Didn't find. Make new
						property = new SPGProperty();
						property.setHotelCode(hotelCode);
						property.readFromJSON(propertyItem, readTree);
					}
					if (!readTree) {
						property.setLastRetrieved(System.currentTimeMillis());
					}
					// Set the device locale as the property locale
					property.setLocalization(LocalizationTools.getUsableLocale().toString());
				} finally {
					if (c != null) {
						c.close();
						c = null;
					}
				}
			} else {
				property = null;
			}
		} else {
			property = null;
		}
        return property;
	}

    /**
     * Replaces the property row. For each child list that is not null, it first flags every row of
     * this hotel as deleted, then replaces each current item with the flag cleared, so items
     * missing from the response stay flagged. A null list leaves that table untouched, and an
     * empty one flags everything. Lowest prices skip the flagging step.
     */
    private void commitPropertyToDatabase(SPGProperty property, SQLiteDatabase db) {
		// Insert the property, overwriting if possible
        DatabaseUtils.InsertHelper ih =
				new DatabaseUtils.InsertHelper(db, PropertyDBHelper.PROPERTY_TABLE_NAME);
        // prepareForReplace makes execute behave as INSERT OR REPLACE, so a row with the same
        // unique key is overwritten instead of duplicated.
        ih.prepareForReplace();
        property.bindPropertyValues(ih);
        ih.execute();           // Now this action is always "update or replace".
		ih.close();

        final String[] whereArgs = new String[] { property.getHotelCode() };
	    ContentValues cv = new ContentValues();

        // The same values (deleted = 1) are reused for the flagging update of each child table.
        cv.put(PropertyDBHelper.DELETED_ROW_COLUMN, Integer.valueOf(1));
		
		List<SPGPointOfInterest> pois = property.getPointsOfInterest();

		if (pois != null) {
			// mark all rows as deleted; rows written again below get the flag cleared.
			db.update(PropertyDBHelper.PROP_POI_TABLE_NAME, cv, "FK_prop_hotelCode=?", whereArgs);
			// create the insert helpers
            ih = new DatabaseUtils.InsertHelper(db, PropertyDBHelper.POI_TABLE_NAME);
            DatabaseUtils.InsertHelper ih_PropPoi =
                        new DatabaseUtils.InsertHelper(db, PropertyDBHelper.PROP_POI_TABLE_NAME);
			for (SPGPointOfInterest poi : pois) {
                ih.prepareForReplace();
                poi.bindValues(ih);
                ih.execute();           // Now this action is always "update or replace".
                // Create the Property POI Map, remove the flag row as deleted.
                ih_PropPoi.prepareForReplace();
                // Points of interest are stored in a shared table without a hotel column, so the
                // deleted flag and the distance are kept on the hotel-to-POI mapping row.
                ih_PropPoi.bind(ih_PropPoi.getColumnIndex(PropertyDBHelper.DELETED_ROW_COLUMN), 0);
                ih_PropPoi.bind(ih_PropPoi.getColumnIndex("FK_prop_hotelCode"), property.getHotelCode());
                ih_PropPoi.bind(ih_PropPoi.getColumnIndex("FK_poi_id"), poi.getId());
                ih_PropPoi.bind(ih_PropPoi.getColumnIndex("distance"), poi.getDistance());
                ih_PropPoi.execute();           // Add the POI Prop map.
			}

            ih.close();
            ih_PropPoi.close();
		}
		List<SPGDining> dinings = property.getDinings();
		if (dinings != null) {

			// mark all rows as deleted; rows written again below get the flag cleared.
			db.update(PropertyDBHelper.DINING_TABLE_NAME, cv,
                            "FK_prop_hotelCode=?", whereArgs);
			// create the insert helpers
            ih = new DatabaseUtils.InsertHelper(db, PropertyDBHelper.DINING_TABLE_NAME);
			for (SPGDining dining : dinings) {
                ih.prepareForReplace();
                // The flag is bound before each item binds its own values, so rows written in this
                // pass read as not deleted.
                ih.bind(ih.getColumnIndex(PropertyDBHelper.DELETED_ROW_COLUMN), 0);
                dining.bindValues(ih);
                ih.execute();           // Now this action is always "update or replace".
			}
            ih.close();
		}
		
		List<SPGRoomType> roomtypes = property.getRoomTypes();
		if (roomtypes != null) {
			// mark all rows as deleted; rows written again below get the flag cleared.
			db.update(PropertyDBHelper.ROOM_TYPE_TABLE_NAME, cv, "FK_prop_hotelCode=?", whereArgs);
			// create the insert helpers
            ih = new DatabaseUtils.InsertHelper(db, PropertyDBHelper.ROOM_TYPE_TABLE_NAME);
			for (SPGRoomType room : roomtypes) {
                ih.prepareForReplace();
                ih.bind(ih.getColumnIndex(PropertyDBHelper.DELETED_ROW_COLUMN), 0);
                room.bindValues(ih);
                ih.execute();           // Now this action is always "update or replace".
            }
            ih.close();
		}
		List<SPGRoomClass> roomclasses = property.getRoomClasses();
		if (roomclasses != null) {
			// mark all rows as deleted; rows written again below get the flag cleared.
			db.update(PropertyDBHelper.ROOM_CLASS_TABLE_NAME, cv, "FK_prop_hotelCode=?", whereArgs);
			// create the insert helpers
            ih = new DatabaseUtils.InsertHelper(db, PropertyDBHelper.ROOM_CLASS_TABLE_NAME);
			for (SPGRoomClass room : roomclasses) {
                ih.prepareForReplace();
                ih.bind(ih.getColumnIndex(PropertyDBHelper.DELETED_ROW_COLUMN), 0);
                room.bindValues(ih);
                ih.execute();           // Now this action is always "update or replace".
            }
            ih.close();
		}
		List<SPGPolicy> policies = property.getPolicies();
		if (policies != null) {
			// mark all rows as deleted; rows written again below get the flag cleared.
			db.update(PropertyDBHelper.POLICY_TABLE_NAME, cv, "FK_prop_hotelCode=?", whereArgs);
			// create the insert helpers
            ih = new DatabaseUtils.InsertHelper(db, PropertyDBHelper.POLICY_TABLE_NAME);
			for (SPGPolicy policy : policies) {
                ih.prepareForReplace();
                ih.bind(ih.getColumnIndex(PropertyDBHelper.DELETED_ROW_COLUMN), 0);
                policy.bindValues(ih);
                ih.execute();           // Now this action is always "update or replace".
            }
            ih.close();
		}
		List<SPGMessage> messages = property.getMessages();
		if (messages != null) {
			// mark all rows as deleted; rows written again below get the flag cleared.
			db.update(PropertyDBHelper.MESSAGE_TABLE_NAME, cv, "FK_prop_hotelCode=?", whereArgs);
			// create the insert helpers
            ih = new DatabaseUtils.InsertHelper(db, PropertyDBHelper.MESSAGE_TABLE_NAME);
			for (SPGMessage message : messages) {
                ih.prepareForReplace();
                ih.bind(ih.getColumnIndex(PropertyDBHelper.DELETED_ROW_COLUMN), 0);
                message.bindValues(ih);
                ih.execute();           // Now this action is always "update or replace".
            }
            ih.close();
		}
		List<SPGFeature> features = property.getFeatures();
		if (features != null) {
			// mark all rows as deleted; rows written again below get the flag cleared.
			db.update(PropertyDBHelper.FEATURE_TABLE_NAME, cv, "FK_prop_hotelCode=?", whereArgs);
			// create the insert helpers
            ih = new DatabaseUtils.InsertHelper(db, PropertyDBHelper.FEATURE_TABLE_NAME);
			for (SPGFeature feature : features) {
                ih.prepareForReplace();
                ih.bind(ih.getColumnIndex(PropertyDBHelper.DELETED_ROW_COLUMN), 0);
                feature.bindValues(ih);
                ih.execute();           // Now this action is always "update or replace".
            }
            ih.close();
		}
		List<SPGMedia> media = property.getMedia();
		if (media != null) {
			// mark all rows as deleted; rows written again below get the flag cleared.
			db.update(PropertyDBHelper.MEDIA_TABLE_NAME, cv, "FK_prop_hotelCode=?", whereArgs);
			// create the insert helpers
            ih = new DatabaseUtils.InsertHelper(db, PropertyDBHelper.MEDIA_TABLE_NAME);
			for (SPGMedia medium : media) {
                ih.prepareForReplace();
                ih.bind(ih.getColumnIndex(PropertyDBHelper.DELETED_ROW_COLUMN), 0);
                medium.bindValues(ih);
                ih.execute();           // Now this action is always "update or replace".
            }
            ih.close();
		}

		List<SPGSocialMedia> socialMedia = property.getSocialMedia();
		if (socialMedia != null) {
			// mark all rows as deleted; rows written again below get the flag cleared.
			db.update(PropertyDBHelper.SOCIAL_MEDIA_TABLE_NAME, cv, "FK_prop_hotelCode=?", whereArgs);
			// create the insert helpers
            ih = new DatabaseUtils.InsertHelper(db, PropertyDBHelper.SOCIAL_MEDIA_TABLE_NAME);
			for (SPGSocialMedia socialMedium : socialMedia) {
                ih.prepareForReplace();
                ih.bind(ih.getColumnIndex(PropertyDBHelper.DELETED_ROW_COLUMN), 0);
                socialMedium.bindValues(ih);
                ih.execute();           // Now this action is always "update or replace".
            }
            ih.close();
		}
		List<SPGTransportation> trans = property.getTransportation();
		if (trans != null) {
            // mark all rows as deleted; rows written again below get the flag cleared.
            db.update(PropertyDBHelper.TRANSPORTATION_TABLE_NAME, cv, "FK_prop_hotelCode=?", whereArgs);
            // create the insert helpers
            ih = new DatabaseUtils.InsertHelper(db, PropertyDBHelper.TRANSPORTATION_TABLE_NAME);
            for (SPGTransportation transport : trans) {
                ih.prepareForReplace();
                ih.bind(ih.getColumnIndex(PropertyDBHelper.DELETED_ROW_COLUMN), 0);
                transport.bindValues(ih);
                ih.execute();           // Now this action is always "update or replace".
            }
            ih.close();
		}
		List<SPGLowestPrice> prices = property.getLowestPrice();
		if (prices != null) {
            // create the insert helpers
            ih = new DatabaseUtils.InsertHelper(db, PropertyDBHelper.LOWEST_PRICE_TABLE_NAME);
			for (SPGLowestPrice price : prices) {
                ih.prepareForReplace();
                price.bindValues(ih);
                ih.execute();           // Now this action is always "update or replace".
            }
            ih.close();
		}
	}
	
	/**
	 * Creates stay reminders for the passed reservations.
	 * @param extras a bundle containing an array list of UserReservation objects.
	 */
	private void createStayReminders(Bundle extras) {
		// Handles only reservations whose check-out has not passed. The reminder label is the
		// formatted check-in date and check-out date joined by "-". Each hotel cursor is closed
		// after use, and a hotel with no usable cursor gets no reminder.
		ArrayList<UserInfo.UserReservation> reservations = extras.getParcelableArrayList(EXTRA_RESERVATIONS);
		for (UserInfo.UserReservation reservation : reservations) {
			long now = System.currentTimeMillis();
			if (reservation.getCheckOutDateMillis() >= now) {
				Cursor c = LoginService.getHotelCursor(reservation.getPropertyId(), getApplicationContext());
				if (c != null && !c.isClosed()) {
					LoginService.addStayReminders(reservation.getCheckInDateMillis(), c, DateTools
							.createReservationDate(new Date(reservation.getCheckInDateMillis()))
							+ "-"
							+ DateTools.createReservationDate(new Date(reservation
									.getCheckOutDateMillis())), getApplicationContext());
					c.close();
				} else {
					// don't show the reminder - it could be for a non-SPG property.
					Log.e(TAG, "Could not create stay due to null or closed cursor.");
				}
			}
		}
	}

	/**
	 * Always sends result code 1. Results are null on errors, the message is null on a fresh
	 * success and "" on cache hits, and the status is either an HTTP code or one of the negative
	 * local codes.
	 */
	protected void doCallback(SearchResults results, int status,
			String errorMessage) {
		if (weakReceiver != null) {
			ResultReceiver receiver = weakReceiver.get();
			if (receiver != null) {
				Bundle bundle = new Bundle();
				bundle.putParcelable(EXTRA_SEARCH_DATA, results);
				bundle.putInt(EXTRA_ERROR, status);
				bundle.putString(EXTRA_ERROR_MESSAGE, errorMessage);
				receiver.send(1, bundle);
			}
		}
	}
	
	/**
	 * One result entry. The parcel order is mId, mName, mHeader, mPrices; mBrand is not written,
	 * so it is lost when the entry crosses a parcel.
	 */
	public static class SearchResultProp implements Parcelable {
		public String mId;
		public String mName;
		public String mHeader;
		public ArrayList<SPGLowestPrice> mPrices;
		public String mBrand;
		
	    public static final Parcelable.Creator<SearchResultProp> CREATOR = new Parcelable.Creator<SearchResultProp>() {
	        public SearchResultProp createFromParcel(Parcel in) {
	            return new SearchResultProp(in);
	        }

	        public SearchResultProp[] newArray(int size) {
	            return new SearchResultProp[size];
	        }
	    };

	    /**
	     * Reads the fields in the same order writeToParcel writes them.
	     */
	    private SearchResultProp(Parcel in) {
	    	mId = in.readString();
	    	mName = in.readString();
	    	mHeader = in.readString();
	    	mPrices = new ArrayList<SPGLowestPrice>();
	    	in.readTypedList(mPrices, SPGLowestPrice.CREATOR);
	    }

	    /**
	     * Every constructor starts with an empty price list, so writeTypedList never receives
	     * null.
	     */
	    public SearchResultProp(String hotelCode, String name) {
	    	mId = hotelCode;
	    	mName = name;
	    	mPrices = new ArrayList<SPGLowestPrice>();
	    }
		public SearchResultProp(String hotelCode, String name, String header) {
	    	mId = hotelCode;
	    	mName = name;
	    	mHeader = header;
	    	mPrices = new ArrayList<SPGLowestPrice>();
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(mId);
			dest.writeString(mName);
			dest.writeString(mHeader);
			dest.writeTypedList(mPrices);
		}
				
	}

	/**
	 * Result list plus a query type taken from the QUERY_ constants. It is written to a parcel as
	 * the list, then the type.
	 */
	public static class SearchResults implements Parcelable {
		
		public static final int QUERY_UNK = 0;
		public static final int QUERY_CITY = 1;
		public static final int QUERY_STATE = 2;
		public static final int QUERY_COUNTRY = 3;
		public static final int QUERY_REGION = 4;
		
		private ArrayList<SearchResultProp> mPropertyList;

	    public static final Parcelable.Creator<SearchResults> CREATOR = new Parcelable.Creator<SearchResults>() {
	        public SearchResults createFromParcel(Parcel in) {
	            return new SearchResults(in);
	        }

	        public SearchResults[] newArray(int size) {
	            return new SearchResults[size];
	        }
	    };

	    private SearchResults(Parcel in) {
	    	mPropertyList = new ArrayList<SearchResultProp>();
	    	in.readTypedList(mPropertyList, SearchResultProp.CREATOR);
	    	mQueryType = in.readInt();
	    }

	    /**
	     * Keeps the caller's list itself, not a copy.
	     */
	    public SearchResults(ArrayList<SearchResultProp> propList) {
	    	mQueryType = QUERY_UNK;
	    	mPropertyList = propList;
		}
		public SearchResults() {
	    	mPropertyList = new ArrayList<SearchResultProp>();
	    	mQueryType  = QUERY_UNK;
		}
		/**
		 * The list starts null and getPropertyList creates it; mQueryType keeps its default of 0,
		 * which is QUERY_UNK.
		 */
		public SearchResults(SearchResultProp searchResultProp) {
		    getPropertyList().add(searchResultProp);
		}
		/**
		 * Creates the list on first use, so callers never get null.
		 */
		public ArrayList<SearchResultProp> getPropertyList() {
			if (mPropertyList == null) {
				mPropertyList = new ArrayList<SearchResultProp>();
			}
			return mPropertyList;
		}

		@Override
		public int describeContents() {
			return 0;
		}
		
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// A null list is replaced with an empty one before writing, so the reader always finds
			// a list.
			if (mPropertyList == null) {
				mPropertyList = new ArrayList<SearchResultProp>();
			}
			dest.writeTypedList(mPropertyList);
			dest.writeInt(mQueryType);
		}

		public int getQueryType() {
			return mQueryType;
		}

		public void setQueryType(int type) {
			this.mQueryType = type;
		}
		
		private int mQueryType;
		
		public int size() {
			return getPropertyList().size();
		}

		public SearchResultProp get(int index) {
			return getPropertyList().get(index);
		}
	}
	/**
	 * One query cache entry: the parameters whose search string is the match key, the results
	 * (null when the database write failed), and the creation time in milliseconds that
	 * cleanUpQueryCache and checkCache age against CACHE_TIME.
	 */
	private class CachedQuery {
		public SearchParameters searchParameters;
		public SearchResults results;
		public long time;
	}	
}
