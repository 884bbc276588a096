/*
 * Fetches one property by code in a given locale and formats its address. It writes that address
 * to the local property table, then announces it with a local broadcast. The constructor builds a
 * single-code search URL with the API key as a GET request. The non-static inner result class
 * reads the outer agent's application context and property id while parsing. It updates the rows
 * whose code equals the property id and sends BCAST_UPDATE_LOCALIZED_ADDRESS with the hotel code
 * and address extras, so the database and receivers get the same string.
 */
package com.draneria.shared.agents;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.squareup.okhttp.Request;
import com.draneria.shared.model.SPGProperty;
import com.draneria.shared.model.SearchParameters;
import com.draneria.shared.provider.DraneriaDBHelper;
import com.draneria.shared.tools.UrlTools;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FetchLocalizedAddressAgent extends SimpleNetworkAgent<FetchLocalizedAddressAgent.FetchLocalizedAddressResult, Void> {

	/**
	 * Local Broadcast Manager extras
	 */

	public static final String BCAST_UPDATE_LOCALIZED_ADDRESS = PropertyRetrievalAgent.class.getCanonicalName() + ".bcastUpdateLocalizedAddress";
	public static final String KEY_HOTEL_CODE = BCAST_UPDATE_LOCALIZED_ADDRESS + ".hotelCode";
	public static final String KEY_LOCALIZED_ADDRESS = BCAST_UPDATE_LOCALIZED_ADDRESS + ".localizedAddress";

	/**
	 * URL pieces
	 */

	private static final String PARAM_API_KEY = "&apiKey=";

	private static Logger log = LoggerFactory.getLogger(FetchLocalizedAddressAgent.class);

	private Context mApplicationContext;

	private String mPropertyId;

	private String mSearchString;

	/**
	 * Package-private, so only code in this package can create it.
	 */
	FetchLocalizedAddressAgent(Context applicationContext, String propertyId, String primaryLocale) {

		// Only the application context is kept, and parsing later uses it for the content
		// resolver, the labels and the broadcast.
		mApplicationContext = applicationContext.getApplicationContext();

		SearchParameters searchParameters = new SearchParameters();
		int searchType = SearchParameters.EXPLORE_SINGLE_CODE;
		searchParameters.addSearchType(searchType);
		searchParameters.setCodeTerm(propertyId);
		searchParameters.setLocaleTerm(primaryLocale);

		mPropertyId = propertyId;
		mSearchString = searchParameters.getSearchString(searchType, applicationContext.getResources());

		// The API key is appended with a leading "&", so the search string must already contain
		// the start of the query.
		String url = UrlTools.getUrlBase(applicationContext) + mSearchString + PARAM_API_KEY + UrlTools.getApiKey(applicationContext);
		Request request = new Request.Builder().url(url).get().build();
		setRequest(request);
	}

	@Override
	public String getUniqueIdentifier() {
		// Keyed on the built search string, so two agents built from the same search string share
		// one identifier.
		return FetchLocalizedAddressAgent.class.getCanonicalName() + mSearchString;
	}

	@Override
	protected FetchLocalizedAddressResult resultFactory() {
		return new FetchLocalizedAddressResult();
	}

	public class FetchLocalizedAddressResult extends SimpleNetworkResult {

		private static final String PROPERTY_JSON_CONTENT_RESPONSE = "propertyContentResponse";
		private static final String PROPERTY_PROPERTY = "properties";
		private static final String PROPERTY_PROPERTIES = "property";

		@Override
		protected boolean parseDetails(JSONObject response) throws JSONException {
			// Never set to false, so a missing property, a missing array or an empty address still
			// counts as a successful parse.
			boolean ret = true;

			// Load in list of strings
			SPGProperty.loadLabels(mApplicationContext);

			if (response.has(PROPERTY_PROPERTY)) {
				JSONObject responseProperty = response.getJSONObject(PROPERTY_PROPERTY);

				if (responseProperty.has(PROPERTY_PROPERTIES)) {
					// Only the first element of the array is used; an empty array makes
					// getJSONObject(0) throw JSONException.
					JSONObject jsonProperty = responseProperty.getJSONArray(PROPERTY_PROPERTIES).getJSONObject(0);

					SPGProperty property = new SPGProperty();
					property.parseFullJson(jsonProperty);
					String formattedAddress = property.formatAddress(3);

					// An empty address leaves the database untouched and sends no broadcast.
					if (!TextUtils.isEmpty(formattedAddress)) {
						log.debug("Address is: " + formattedAddress);

						ContentResolver resolver = mApplicationContext.getContentResolver();
						ContentValues values = new ContentValues();
						values.put(DraneriaDBHelper.PropertyDB.Property.Columns.LOCALIZED_ADDRESS.toString(), formattedAddress);

						String[] whereArgs = { mPropertyId };
						// Updates every row whose code column equals the property id, which is
						// passed as a bound argument rather than spliced into the clause.
						resolver.update(DraneriaDBHelper.PropertyDB.Property.sContentUri, values, DraneriaDBHelper.PropertyDB.Property.Columns.CODE + "=?", whereArgs);

						// The broadcast is sent after the database update, so a receiver that
						// re-reads the table sees the new address.
						LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(mApplicationContext);
						Intent intent = new Intent(BCAST_UPDATE_LOCALIZED_ADDRESS);
						intent.putExtra(KEY_HOTEL_CODE, mPropertyId);
						intent.putExtra(KEY_LOCALIZED_ADDRESS, formattedAddress);
						localBroadcastManager.sendBroadcast(intent);
					}
				}
			}

			return ret;
		}

		@Override
		protected String getHeader() {
			return PROPERTY_JSON_CONTENT_RESPONSE;
		}
	}
}
