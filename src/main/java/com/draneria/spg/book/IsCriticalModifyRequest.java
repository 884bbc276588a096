/*
 * Asks the server whether a change to an existing reservation counts as a critical modification.
 * The constructor puts only the API key in the query string and POSTs the reservation's token,
 * guest and room counts, dates, room type and optional rate preference as JSON, with JSON Accept
 * and Content-Type headers. resultFactory supplies IsCriticalModifyResult. It reads the
 * criticalModify flag and, when the flag is not "true", keeps any modifyReservationToken the reply
 * carries.
 */
package com.draneria.spg.book;

import android.content.Context;

import com.torlator.http.BRHttpMethod;
import com.torlator.tools.NetworkTools;
import com.draneria.shared.model.UserReservation;
import com.draneria.shared.service.SimpleService;
import com.draneria.shared.tools.DateTools;
import com.draneria.shared.tools.UrlTools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IsCriticalModifyRequest extends SimpleService.SimpleServiceRequest {
	private static final long serialVersionUID	= 4100632222322080504L;

	private final static Logger log = LoggerFactory.getLogger(IsCriticalModifyRequest.class);
	
	private final static String isCriticalModifyUrl			= "/reservation/iscriticalmodify";
	private final static String apiParam						= "apiKey";
	private final static String REQUEST_CRITICAL_MODIFY		= "isCriticalModify";
	private final static String REQUEST_CRITICAL_MODIFY_INPUT		= "isCriticalModifyInput";
	private final static String ARRIVAL_DATE				= "arrivalDate";
	private final static String DEPARTURE_DATE				= "departureDate";
	private final static String NUM_ADULTS					= "numAdults";
	private final static String NUM_CHILDREN				= "numChildren";
	private final static String NUM_ROOMS					= "numRooms";
	private final static String RATE_PREF					= "ratePref";
	private final static String ROOM_TYPE_CODE				= "roomTypeCode";
	private final static String ORIGINAL_RESERVATION_TOKEN	= "originalReservationToken";
	
	public IsCriticalModifyRequest(Context context, UserReservation reservation) {
		// The URL is not known yet at this point; it is set below through setUrl once the query
		// string is built.
		super(null);
		String url = UrlTools.getUrlBase(context) + isCriticalModifyUrl;
    	
        // construct the apiKey parameter
        Map<String, String> params = new HashMap<String, String>();
        params.put(apiParam, UrlTools.getApiKey(context));
		
        setUrl(NetworkTools.buildURL(url, params));
        setMethod(BRHttpMethod.POST);
        
        // Building the body never throws: on a JSONException the helper logs and returns what it
        // has, which can be an empty object, so the body may be "{}".
        JSONObject postdata = getJsonInputObject(reservation);
        setBody(postdata.toString(), "UTF-8", "application/json");
        
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Accept", "application/json");
        headers.put("Content-Type","application/json");
        setHeaders(headers);
	}
	
	/**
	 * Produces {"isCriticalModify":{"isCriticalModifyInput":{...}}}, with check-in and check-out
	 * millis turned into date strings by DateTools.
	 */
	private static JSONObject getJsonInputObject(UserReservation reservation) {
		JSONObject jsonOuterObject = new JSONObject();
		JSONObject isCriticalModifyInput = new JSONObject();
		JSONObject full = new JSONObject();
		try{
			isCriticalModifyInput.put(ORIGINAL_RESERVATION_TOKEN, reservation.getOriginalReservationToken());
			isCriticalModifyInput.put(NUM_ADULTS, reservation.getNumberOfAdults());
			isCriticalModifyInput.put(NUM_CHILDREN, reservation.getNumberOfChildren());
			isCriticalModifyInput.put(NUM_ROOMS, reservation.getNumberOfRooms());
			isCriticalModifyInput.put(ARRIVAL_DATE, DateTools.getReservationDateString(reservation.getCheckInDateMillis()));
			isCriticalModifyInput.put(DEPARTURE_DATE, DateTools.getReservationDateString(reservation.getCheckOutDateMillis()));
			isCriticalModifyInput.put(ROOM_TYPE_CODE, reservation.getRoomTypeCode());
			// With no rate plan, the ratePref key is left out instead of being sent as null.
			if (reservation.getRatePlan() != null)
				isCriticalModifyInput.put(RATE_PREF, reservation.getRatePlan().getRatePref());
			
			// The wrappers are attached only after every field succeeds, so an earlier
			// JSONException leaves full empty.
			jsonOuterObject.put(REQUEST_CRITICAL_MODIFY_INPUT, isCriticalModifyInput);
			full.put(REQUEST_CRITICAL_MODIFY, jsonOuterObject);
		} catch (JSONException ex){
			log.error("Error building JSONInputObject");
		}
		
		return full;
	}
	
	@Override
	protected SimpleService.SimpleServiceResult resultFactory() {
		return new IsCriticalModifyResult();
	}

	public static class IsCriticalModifyResult extends SimpleService.SimpleServiceResult {
		private static final long serialVersionUID			= -8531219416405140334L;
		
		private static final String RESPONSE_CANCEL_BOOKING_OUTPUT	= "isCriticalModifyOutput";
		private static final String RESPONSE_MODIFY_RESERVATION_TOKEN = "modifyReservationToken";
		public static final String RESPONSE_CRITICAL_MODIFY	= "criticalModify";
		
		private boolean isSuccessful = false;
		private String modifyReservationToken;
		private String isCriticalModifyResponseString;
		
		@Override
		protected String getHeader() {
			return RESPONSE_CANCEL_BOOKING_OUTPUT;
		}
		@Override
		public boolean parseDetails(JSONObject jsonObject) {
			// Returns true only when criticalModify is present and equals "true" ignoring case;
			// Android's getString coerces, so a JSON boolean true also passes. A missing key, any
			// other value or a parse error gives false. For example,
			// {"criticalModify":"false","modifyReservationToken":"t1"} returns false and keeps
			// "t1".
			boolean rv = true;
	        try {
	        	if (jsonObject.has(RESPONSE_CRITICAL_MODIFY)){
	        		isCriticalModifyResponseString = jsonObject.getString(RESPONSE_CRITICAL_MODIFY);
	        		if ("true".equalsIgnoreCase(isCriticalModifyResponseString)){
	        			isSuccessful = true;
	        		} else {
	        			if (jsonObject.has(RESPONSE_MODIFY_RESERVATION_TOKEN))
	        				modifyReservationToken = jsonObject.getString(RESPONSE_MODIFY_RESERVATION_TOKEN);
	        			rv = false;
	        		}
	        	} else rv = false;
	        } catch (JSONException e) {
	        	log.error("Error parsing IsCriticalModifyRequest");
	        	rv = false;
	        }
	        return rv;
		}
		/**
		 * Mirrors a true return from parseDetails: set only when the flag read "true".
		 */
		public boolean isSuccessful() {
			return isSuccessful;
		}
		/**
		 * Null unless the flag was not "true" and the reply held a token.
		 */
		public String getModifyReservationToken() {
			return modifyReservationToken;
		}
	}
}
