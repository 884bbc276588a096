/*
 * Tells the service that registration of one device has finished. It POSTs a JSON body built from
 * the device id to the registrationComplete endpoint, with the API key and user token in the
 * query. The constructor prepares the request for the base agent, and resultFactory supplies a
 * result whose parseDetails keeps the status code from the reply.
 */
package com.draneria.spg.mci;

import android.content.Context;

import com.torlator.tools.NetworkTools;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.draneria.shared.agents.SimpleNetworkAgent;
import com.draneria.shared.tools.UrlTools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MciRegistrationCompletedAgent extends SimpleNetworkAgent {
	
	/* -------------------------------------------------------------------------------- */
	/* URL for completing a registration. */
	/* -------------------------------------------------------------------------------- */

	private static final String registrationCompleteUrl = "/mobilecheckin/registrationComplete";
	
	/* -------------------------------------------------------------------------------- */
	/* Constructor */
	/* -------------------------------------------------------------------------------- */

	public MciRegistrationCompletedAgent(Context context, String deviceId) {
		
		// Prepare request parameters. 
		String urlBase = UrlTools.getMCIUrlBase(context) + registrationCompleteUrl;
		// Credentials travel in the query string, while the device id goes in the body.
		Map<String, String> parameters = new HashMap<String, String>();
        UrlTools.addApiKey(context, parameters);
        UrlTools.adduserToken(context, parameters);

       // Build the request body.
		JSONObject jo = getJsonInputObject(deviceId);
		// JSON is not declared in this class; it is the inherited media type used for the body.
		RequestBody body = RequestBody.create(JSON, jo.toString());

        // Build the request.
        setRequest(new Request.Builder()
			.url(NetworkTools.buildURL(urlBase, parameters))
			.header("Accept", "application/json")
	    	.header("Content-Type", "application/json")
			.post(body)
			.build()
		);
	}
	
	/* -------------------------------------------------------------------------------- */
	/* Create a result object. */
	/* -------------------------------------------------------------------------------- */
	
	@Override
	protected SimpleNetworkResult resultFactory() {
		return new MciRegistrationCompletedResult();
	}
	
	/* -------------------------------------------------------------------------------- */
	/* Build the request body. */
	/* -------------------------------------------------------------------------------- */
	
	private static final String REQUEST_REGISTRATION_COMPLETED = "registrationCompleted";
	private static final String REQUEST_DEVICE_ID = "deviceId";
	
	/**
	 * Builds {"registrationCompleted":{"deviceId":id}}. A JSONException is only printed, and
	 * whatever part of the object was built is still returned.
	 */
	private static JSONObject getJsonInputObject(String deviceId) {

		JSONObject jo = new JSONObject();
		JSONObject jiv;
		try {
			jiv = new JSONObject();
			jiv.put(REQUEST_DEVICE_ID, deviceId);
			
			jo.put(REQUEST_REGISTRATION_COMPLETED, jiv);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo;
	}
	
	public static class MciRegistrationCompletedResult extends SimpleNetworkResult {

		private String registrationStatusCode;
		
		public MciRegistrationCompletedResult() {
		}
		
		@Override
		public boolean parseDetails(JSONObject json) {
			// Returns true for any reply; the code is read with optString, so a reply without it
			// still counts as success.
			boolean success = false;
			
			registrationStatusCode = json.optString(RESPONSE_REGISTRATION_STATUS_CODE);
			success = true;
			
			return success;
		}

		/* Headers */
		private static final String RESPONSE_REGISTRATION_STATUS = "registrationStatusResponse";

		/* Response values. */
		private static final String RESPONSE_REGISTRATION_STATUS_CODE = "registrationStatusCode";
		
		@Override
		protected String getHeader() {
			return RESPONSE_REGISTRATION_STATUS;
		}

		/**
		 * Holds the value from the last parseDetails call, or null before any call.
		 */
		public String getRegistrationStatusCode() {
			return registrationStatusCode;
		}
	}
	
}
