/*
 * Submits a change to an existing reservation as a POST to the modify endpoint, with the API key
 * in the query string. The body is the reservation's own outgoing JSON, given its confirmation
 * number as crsNumber and the new availability token on the first room stay, then wrapped as
 * modifyBooking → modifyBookingInput. resultFactory supplies ModifyBookingResult, which counts a
 * crsNumber in the reply as success and also keeps any cancellation number.
 */
package com.draneria.spg.book;

import android.content.Context;

import com.torlator.http.BRHttpMethod;
import com.torlator.tools.NetworkTools;
import com.draneria.shared.model.UserReservation;
import com.draneria.shared.service.SimpleService;
import com.draneria.shared.tools.UrlTools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ModifyBookingRequest extends SimpleService.SimpleServiceRequest {
	private static final long serialVersionUID	= -6358888737294060308L;
	
	private static final Logger log = LoggerFactory.getLogger(ModifyBookingRequest.class);

	private final static String modifyReservationUrl		= "/reservation/modify";
	private final static String apiParam						= "apiKey";
	
	public ModifyBookingRequest(UserReservation reservation, String rateToken, Context context) {
        super(null);
        String url = UrlTools.getUrlBase(context) + modifyReservationUrl;
    	
        // construct the apiKey parameter
        Map<String, String> params = new HashMap<String, String>();
        params.put(apiParam, UrlTools.getApiKey(context));
        
        // Only the API key travels in the query string; the user and reservation data go in the
        // JSON body.
        setUrl(NetworkTools.buildURL(url, params));
        setMethod(BRHttpMethod.POST);
        
        // If building the JSON fails, an IllegalArgumentException is thrown and no request is built.
        setOutgoingJson(reservation, rateToken, context);
        
        
	}
	
	private void setOutgoingJson(UserReservation reservation, String rateToken, Context context){
		try {
			JSONObject reservationJSON = reservation.generateOutgoingJSON(context);
			// Without a "reservation" key, neither crsNumber nor the availability token is added
			// and the JSON is sent as generated.
			if (reservationJSON.has("reservation"))
			{
				// getJSONObject hands back the nested object itself, so these puts change
				// reservationJSON, which is wrapped below.
				JSONObject object = reservationJSON.getJSONObject("reservation");
				object.put("crsNumber", Integer.valueOf(reservation.getConfirmationNumber()));

				if (object.has("roomStays"))
				{
					// roomStays must be an object holding a roomStay array. Only the first stay
					// gets the token. An empty array makes get(0) throw JSONException, which is
					// rethrown below, so no request is built.
					object = object.getJSONObject("roomStays");
					if (object.has("roomStay"))
					{
						JSONArray array = object.getJSONArray("roomStay");
						((JSONObject)array.get(0)).put("availabilityToken", rateToken);
					}
				}
			}

			// Wrapping order gives {"modifyBooking":{"modifyBookingInput":{"reservation":{...}}}}.
			JSONObject json = new JSONObject();
			json.put("modifyBookingInput", reservationJSON);
			
			JSONObject fullJson = new JSONObject();
			fullJson.put("modifyBooking", json);
			
			String outboundJsonString = fullJson.toString();
			
			setBody(outboundJsonString, "UTF-8", "application/json");
	    	Map<String, String> headers = new HashMap<String, String>();
	    	headers.put("Accept", "application/json");
	    	headers.put("Content-Type","application/json");
	        setHeaders(headers);
		} catch (JSONException e) {
			log.error("Error generating outgoing JSON.");
			throw new IllegalArgumentException("Error generating outgoing JSON.", e);
        }
	}
	
	
	@Override
    protected SimpleService.SimpleServiceResult resultFactory() {
        return new ModifyBookingResult();
    }
	
	public static class ModifyBookingResult extends SimpleService.SimpleServiceResult {
        private static final long serialVersionUID = 2327617855560086330L;
        
        private static final String RESPONSE_MODIFY_BOOKING_OUTPUT	= "modifyBookingOutput";
		private static final String RESPONSE_CANCELLATION_NUMBER	= "cancellationNumber";
		private static final String RESPONSE_CRS_NUMBER	= "crsNumber";
		
		private boolean isSuccessful = false;
		private String cancellationNumber;
		/**
		 * Stays 0 until a crsNumber is parsed.
		 */
		private int csrNumber;
		
		@Override
		public String getHeader() {
			return RESPONSE_MODIFY_BOOKING_OUTPUT;
		}
		@Override
		public boolean parseDetails(JSONObject jsonObject) {
			// Success depends only on crsNumber; cancellationNumber is optional. If the
			// cancellation number is read but crsNumber is missing, the number is kept yet false
			// is returned. A crsNumber that getInt cannot convert throws, and that is caught as
			// failure.
			boolean rv = true;
	        try {
	            if (jsonObject.has(RESPONSE_CANCELLATION_NUMBER)) {
	            	this.cancellationNumber = jsonObject.getString(RESPONSE_CANCELLATION_NUMBER);
	            }
	            if (jsonObject.has(RESPONSE_CRS_NUMBER)){
	            	this.csrNumber = jsonObject.getInt(RESPONSE_CRS_NUMBER);
	            	isSuccessful = true;
	            } else {
	            	rv = false;
	            }
	            	
	        } catch (JSONException e) {
	            e.printStackTrace();
	            rv = false;
	        }
	        return rv;
		}
		public int getCsrNumber() {
			return this.csrNumber;
		}
		public String getCancellationNumber() {
			return this.cancellationNumber;
		}
		public boolean isSuccessful() {
			return isSuccessful;
		}
		
	}
}
