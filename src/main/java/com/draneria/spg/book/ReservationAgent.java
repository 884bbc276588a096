/*
 * Creates a new booking by POSTing the reservation's outgoing JSON, wrapped as createBooking →
 * createBookingInput, to the reservation endpoint. The API key, user token, locale, version "0"
 * and a site code go in the query string. The inner ReservationResult turns the reply's crsNumber
 * into a confirmation string and maps server error codes to localized messages. It is a non-static
 * inner class so that it can reach the agent's stored context and read those resource strings.
 */
package com.draneria.spg.book;

import android.content.Context;

import com.torlator.tools.NetworkTools;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.draneria.shared.agents.SimpleNetworkAgent;
import com.draneria.shared.model.UserReservation;
import com.draneria.shared.tools.OtaErrorTools;
import com.draneria.shared.tools.UrlTools;
import com.draneria.spg.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReservationAgent extends SimpleNetworkAgent {

	private static final Logger log = LoggerFactory.getLogger(ReservationAgent.class);
	
	private static final String reservationUrl 				= "/reservation";
	private static final String REQUEST_CREATE_BOOKING		= "createBooking";
	private static final String REQUEST_CREATE_BOOKING_INPUT= "createBookingInput";
	
	/**
	 * Kept so ReservationResult can look up error texts and fall back to the server_error string.
	 */
	private Context mContext;
	
	public final static int STATUS_FROM_CACHE	= 0;
	
	public ReservationAgent(Context context, UserReservation reservation) {
		mContext = context;
		String url = UrlTools.getUrlBase(context) + reservationUrl;

		Map<String, String> params = new HashMap<String, String>();
		UrlTools.addApiKey(context, params);
		UrlTools.adduserToken(context, params);
		UrlTools.addLocale(params);
		params.put("v", "0");
		params.put("siteCode", "APP_ANDROID");

		// A JSON failure is not reported here; the body is whatever the helper returns, possibly
		// {}.
		JSONObject jsonInput = getJsonInputObject(context, reservation);
		RequestBody requestBody = RequestBody.create(JSON, jsonInput.toString());

		setRequest(new Request.Builder().url(NetworkTools.buildURL(url, params))
				.header("Accept", "application/json")
				.header("Content-Type","application/json")
				.post(requestBody)
				.build());
	}


	/**
	 * JSONException is printed and swallowed, so callers always get an object, empty if wrapping
	 * failed.
	 */
	private static JSONObject getJsonInputObject(Context context, UserReservation reservation) {
    	JSONObject jsonInput = new JSONObject();
    	JSONObject createBooking = new JSONObject();
    	try {
			JSONObject createBookingInput = reservation.generateOutgoingJSON(context);
			createBooking.put(REQUEST_CREATE_BOOKING_INPUT, createBookingInput);
			jsonInput.put(REQUEST_CREATE_BOOKING, createBooking);
		} catch (JSONException e) {
			e.printStackTrace();
		}
			
	    return jsonInput;
	}

	@Override
	protected SimpleNetworkResult resultFactory() {
		return new ReservationResult();
	}
	
	public class ReservationResult extends SimpleNetworkResult {
		private static final String RESPONSE_CRS_NUMBER = "crsNumber";
		private static final String RESPONSE_CREATE_BOOKING_OUTPUT	= "createBookingOutput";

		private String confirmation;
		@Override
		protected boolean parseDetails(JSONObject joResult) throws JSONException {
			boolean rv = false;
			// A numeric crsNumber like 98765 becomes "98765"; a value getLong cannot convert
			// throws JSONException out of this method.
			if(joResult.has(RESPONSE_CRS_NUMBER)) {
				this.confirmation = Long.toString(joResult.getLong(RESPONSE_CRS_NUMBER));
				rv = true;
			}
			return rv;
		}
		public String getConfirmation() {
			return this.confirmation;
		}
		@Override
        protected String getHeader() {
            return RESPONSE_CREATE_BOOKING_OUTPUT;
        }
		/**
		 * optString yields "" for a missing code, and the OTA prefix is stripped before lookup, so
		 * "OTA123" is looked up as "123". A known error returns its title and message on two
		 * lines; anything else returns the generic server error text.
		 */
		@Override
		protected String translateErrorCode(JSONObject jsonObject) {
			String retMsg = null;
			String errorCode = jsonObject.optString("code");

			if(errorCode.startsWith("OTA")){
				errorCode = errorCode.substring(3);
			}
			log.debug("errorCode:" + errorCode);

			OtaErrorTools.OtaError error = OtaErrorTools.getOtaError(mContext, "com.SPGServer.error", errorCode);
			if(error != null){
				log.debug("OtaError title: " + error.mTitle + " message: " + error.mMessage);
				retMsg = error.mTitle + "\n" + error.mMessage;
			}else{
				retMsg = mContext.getString(R.string.server_error);
			}
			return retMsg;
		}
	}

}
