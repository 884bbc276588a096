/*
 * Builds a GET request for the brand rate preference reference endpoint and pairs it with a result
 * type that keeps the response JSON unparsed. The constructor appends locale, API key, a fixed
 * brand code and a version to the base URL from UrlTools, then fixes the method as GET.
 * resultFactory gives a fresh RatePreferenceResult, whose parseDetails stores the whole response
 * object for callers to read through getResponse.
 */
package com.draneria.shared.service;

import android.content.Context;

import com.torlator.http.BRHttpMethod;
import com.torlator.tools.NetworkTools;
import com.draneria.shared.tools.LocalizationTools;
import com.draneria.shared.tools.UrlTools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RatePreferenceRequest extends SimpleService.SimpleServiceRequest {
	
	private static final long serialVersionUID = -5876349644458795037L;
	
	private static final Logger log = LoggerFactory.getLogger(RatePreferenceRequest.class);

	private static final String ratePrefRequestUrl = "/reference/brandratepref";
	private static final String localeParam = "locale";
	private static final String apiParam = "apiKey";
	private static final String brandCode = "brandCode";
	private static final String ver = "v";
	
	public RatePreferenceRequest(Context context) {
		super(null);
		
		// now to set up our request
        String baseUrl = UrlTools.getUrlBase(context) + ratePrefRequestUrl;
        Map<String, String> params = new HashMap<String, String>();
        
        params.put(localeParam, LocalizationTools.getUsableLocale().toString());
        params.put(apiParam, UrlTools.getApiKey(context));
        // The brand code is a constant here, not taken from the context, so every instance asks
        // for the same brand.
        params.put(brandCode, "SPG");
        // The version parameter is sent as the string "1".
        params.put(ver, "1");
        
        setUrl(NetworkTools.buildURL(baseUrl, params));
        setMethod(BRHttpMethod.GET);
	}
	
	@Override
	protected SimpleService.SimpleServiceResult resultFactory() {
		return new RatePreferenceResult();
	}
	
	public static class RatePreferenceResult extends SimpleService.SimpleServiceResult {
		private static final long serialVersionUID = 5852919205503544226L;
		
		/**
		 * Holds whatever object parseDetails was last given; null until then.
		 */
		JSONObject mResponse;
		
		@Override
		public String getHeader() {
			return "brandRatePrefResponse";
		}

		@Override
		public boolean parseDetails(JSONObject response) {
			// No fields are read or checked, so this always reports success and callers must
			// interpret the JSON themselves.
			mResponse = response;
			
			return true;
		}
		
		public JSONObject getResponse() {
			return mResponse;
		}
	}
	
}
