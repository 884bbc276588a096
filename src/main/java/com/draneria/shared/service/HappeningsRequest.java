/*
 * Builds a GET request for one hotel's happenings and parses the reply into a filtered list. The
 * constructor assembles the URL from the base URL, API key, usable locale and hotel code.
 * resultFactory supplies a HappeningsResult, whose parseDetails keeps only entries that are in the
 * future and carry the same hotel code passed to the constructor.
 */
package com.draneria.shared.service;

import android.content.Context;
import android.text.TextUtils;

import com.torlator.http.BRHttpMethod;
import com.torlator.tools.NetworkTools;
import com.draneria.shared.model.SPGHappening;
import com.draneria.shared.tools.LocalizationTools;
import com.draneria.shared.tools.UrlTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HappeningsRequest extends SimpleService.SimpleServiceRequest {
	
	private static final String LOCALE = "locale";
	private static final String API_KEY = "apiKey";
	private static final String PROPERTY_ID = "hotelCode";
	private static final String VENUE_REQUEST_URL = "/reference/whappenings";
	private static final String RADIUS = "1000";
	private static final String VERSION = "1";
	
	/**
	 * This value is kept so the inner result class can drop happenings that belong to other
	 * hotels.
	 */
	private final String mProperty;
	
	public HappeningsRequest(Context c, String property) {
		super(null);
		String urlBase = UrlTools.getUrlBase(c) + VENUE_REQUEST_URL;
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put(API_KEY, UrlTools.getApiKey(c));
		parameters.put(LOCALE, LocalizationTools.getUsableLocale().toString());
		parameters.put(PROPERTY_ID, property);
		mProperty = property;
		this.setUrl(NetworkTools.buildURL(urlBase, parameters));
		this.setMethod(BRHttpMethod.GET);
	}
	
	@Override
	protected SimpleService.SimpleServiceResult resultFactory() {
		return new HappeningsResult();
	}
	
	/**
	 * The class is non-static so parseDetails can read mProperty of the enclosing request.
	 */
	public class HappeningsResult extends SimpleService.SimpleServiceResult {
		private static final long serialVersionUID = 3098286219442832346L;
		
		private static final String HEADER = "wHappeningsResponse";
		private static final String HAPPENINGS_OBJECT = "happenings";
		private static final String HAPPENINGS_ARRAY = "happening";
		
		public ArrayList<SPGHappening> mHappenings;

		@Override
		protected boolean parseDetails(JSONObject response) {
			// Returns false when the happenings object is missing or unreadable. It returns true
			// whenever that object exists, even without a happening array, and in that case
			// mHappenings stays null.
			if (response.has(HAPPENINGS_OBJECT)) {
				try {
					JSONObject data = response.getJSONObject(HAPPENINGS_OBJECT);
					if (data.has(HAPPENINGS_ARRAY)) {
						JSONArray happenings_JSON = data.getJSONArray(HAPPENINGS_ARRAY);
						// The list is rebuilt on each parse. An entry that fails to parse is
						// printed and skipped without failing the whole result.
						mHappenings = new ArrayList<SPGHappening>();
						for (int i = 0; i < happenings_JSON.length(); i++) {
							try {
								SPGHappening h = new SPGHappening(happenings_JSON.getJSONObject(i));
								// TextUtils.equals treats two nulls as equal, so with a null
								// property only entries that have no hotel code pass the filter.
								if (h.isFuture() && TextUtils.equals(h.getHotelCode(), mProperty)) {
									// Only add upcoming happenings at this property
									mHappenings.add(h);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
					return true;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return false;
		}

		@Override
		protected String getHeader() {
			return HEADER;
		}
	}

}
