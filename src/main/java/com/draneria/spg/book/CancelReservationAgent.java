/*
 * Sends an HTTP DELETE that cancels one reservation, chosen by its confirmation number, and reads
 * the cancellation number from the reply. The constructor builds the whole request at once: the
 * confirmation number goes in the path, and the API key, user token, version and surname go in the
 * query string. resultFactory gives the base agent a fresh CancelReservationResult, whose
 * parseDetails keeps the cancellation number.
 */
package com.draneria.spg.book;

import android.content.Context;
import android.text.TextUtils;

import com.torlator.tools.NetworkTools;
import com.squareup.okhttp.Request;
import com.draneria.shared.agents.SimpleNetworkAgent;
import com.draneria.shared.tools.UrlTools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CancelReservationAgent extends SimpleNetworkAgent {
	/**
	 * The confirmation number is appended straight after this trailing slash, so confirmation
	 * "123" gives base + "/reservation/123".
	 */
	private static final String reservationUrl = "/reservation/";
    private static final String apiParam = "apiKey";
    private static final String versionParam = "v";
    private static final String surnameParam = "surName";
    private static final String API_VERSION = "1";

	public CancelReservationAgent(String confirmation, String surname, Context context) {
		String url = UrlTools.getUrlBase(context) + reservationUrl + confirmation;
                
        Map<String, String> params = new HashMap<String, String>();

        UrlTools.addApiKey(context, params);
        UrlTools.adduserToken(context, params);
        params.put(versionParam, API_VERSION);
        params.put(surnameParam, surname);
        
        // The DELETE has no body, so everything the server needs must be in the path and query
        // string.
        setRequest(new Request.Builder().url(NetworkTools.buildURL(url, params)).delete().build());
	}
	
	@Override
	protected SimpleNetworkResult resultFactory() {
		return new CancelReservationResult();
	}
	
	public static class CancelReservationResult extends SimpleNetworkResult {
		private static final String RESPONSE_CANCEL_BOOKING_OUTPUT	= "cancelBookingOutput";
		private static final String RESPONSE_CANCELLATION_NUMBER	= "cancellationNumber";
		
		private String cancellationNumber;
		
		@Override
		public String getHeader() {
			return RESPONSE_CANCEL_BOOKING_OUTPUT;
		}
		@Override
		public boolean parseDetails(JSONObject jsonObject) {
			// This stays false unless a non-empty cancellation number is found, so a missing key,
			// an empty value or a JSONException all report failure; an empty string is still
			// stored in the field.
			boolean rv = false;
	        try {
	            if (jsonObject.has(RESPONSE_CANCELLATION_NUMBER)) {
	            	this.cancellationNumber = jsonObject.getString(RESPONSE_CANCELLATION_NUMBER);
	            	if(!TextUtils.isEmpty(this.cancellationNumber))  rv = true;
	            }
	        } catch (JSONException e) {
	            e.printStackTrace();
	        }
	        return rv;
		}
		/**
		 * Stays null when the reply never held a cancellationNumber key.
		 */
		public String getCancellationNumber() {
			return this.cancellationNumber;
		}
		
	}
}
