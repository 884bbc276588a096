/*
 * Asks the service for one device's registration status by POSTing
 * {"registrationStatus":{"deviceId":id}} to the registrationStatus endpoint, with the API key and
 * user token as query parameters. The request is built once in the constructor. resultFactory
 * gives the base agent the result type whose parseDetails stores registrationStatusCode for
 * getRegistrationStatusCode.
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

public class MciRegistrationStatusAgent extends SimpleNetworkAgent {
	
	/* -------------------------------------------------------------------------------- */
	/* URL for the registration status. */
	/* -------------------------------------------------------------------------------- */

	private static final String registrationStatusUrl = "/mobilecheckin/registrationStatus";
	
	/* -------------------------------------------------------------------------------- */
	/* Constructor */
	/* -------------------------------------------------------------------------------- */

	public MciRegistrationStatusAgent(Context context, String deviceId) {
		
		// Prepare request parameters. 
		String urlBase = UrlTools.getMCIUrlBase(context) + registrationStatusUrl;
		// The query carries the credentials; the device id is sent only in the JSON body.
		Map<String, String> parameters = new HashMap<String, String>();
        UrlTools.addApiKey(context, parameters);
        UrlTools.adduserToken(context, parameters);

       // Build the request body.
		JSONObject jo = getJsonInputObject(deviceId);
		// JSON is the inherited media type for the request body.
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
		return new MciRegistrationStatusResult();
	}
	
	/* -------------------------------------------------------------------------------- */
	/* Build the request body. */
	/* -------------------------------------------------------------------------------- */
	
	private static final String REQUEST_REGISTRATION_STATUS = "registrationStatus";
	private static final String REQUEST_DEVICE_ID = "deviceId";
	
	/**
	 * Wraps the id under registrationStatus. A JSONException is printed, and the partly built
	 * object is still returned.
	 */
	private static JSONObject getJsonInputObject(String deviceId) {

		JSONObject jo = new JSONObject();
		JSONObject jiv;
		try {
			jiv = new JSONObject();
			jiv.put(REQUEST_DEVICE_ID, deviceId);
			
			jo.put(REQUEST_REGISTRATION_STATUS, jiv);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo;
	}
	
	public static class MciRegistrationStatusResult extends SimpleNetworkResult {

		private String registrationStatusCode;
		
		public MciRegistrationStatusResult() {
		}
		
		@Override
		public boolean parseDetails(JSONObject json) {
			boolean success = false;
			try {
				
			
				// Unlike the completion result, success here needs the code. A reply without the
				// code leaves the field unchanged, and the method returns true only when the field
				// is non-null after this step.
				if (json.has(RESPONSE_REGISTRATION_STATUS_CODE)) {
					registrationStatusCode = json.getString(RESPONSE_REGISTRATION_STATUS_CODE);
				}
				
				if (registrationStatusCode != null) {
					success = true;
				}
			} catch (JSONException e) {
				// A JSONException from getString is printed, and the method returns false.
				e.printStackTrace();
			}
			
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
		
		public String getRegistrationStatusCode() {
			// Stays null until a parse finds a status code.
			return registrationStatusCode;
		}
		
	}
}
