/*
 * Builds a JSON POST request that unregisters one device ID at the "/mobilecheckin/unregisterMCI"
 * path under the MCI base URL, with the API key and user token added as URL parameters. The
 * constructor hands the finished request to the base agent through setRequest. resultFactory gives
 * the base class an MciUnregisterResult, which reads three string fields from the response and
 * reports success only when all three are present.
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

public class MciUnregisterAgent extends SimpleNetworkAgent {

	private static final String REQUEST_UNREGISTER_MCI = "unregisterMCI";
	private static final String REQUEST_DEVICE_ID = "deviceId";

	private static final String unregisterMciUrl = "/mobilecheckin/unregisterMCI";

	public MciUnregisterAgent(Context context, String deviceId){
		// The path is appended straight onto the base, so the base must not end with a slash or
		// the URL gets a double one.
		final String url = UrlTools.getMCIUrlBase(context) + unregisterMciUrl;
		final Map<String, String> params = new HashMap<String, String>();
		UrlTools.addApiKey(context, params);
		UrlTools.adduserToken(context, params);
		// For device ID "d1", the body is {"unregisterMCI":{"deviceId":"d1"}}.
		final JSONObject object = getJsonInputObject(deviceId);
		RequestBody body = RequestBody.create(JSON, object.toString());
		final Request request = new Request.Builder()
		.url(NetworkTools.buildURL(url, params))
		.header("Accept", "application/json")
		.header("Content-Type", "application/json")
		.post(body)
		.build();
		setRequest(request);
	}

	/**
	 * If either put throws, the exception is printed and the object is returned as filled so far,
	 * so the request is still sent.
	 */
	private static JSONObject getJsonInputObject(String deviceId){
		final JSONObject input = new JSONObject();
		final JSONObject unregister = new JSONObject();
		try{
			unregister.put(REQUEST_DEVICE_ID, deviceId);
			input.put(REQUEST_UNREGISTER_MCI, unregister);
		} catch (JSONException e){
			e.printStackTrace();
		}
		return input;
	}

	@Override
	protected SimpleNetworkResult resultFactory() {
		return new MciUnregisterResult();
	}


	public static class MciUnregisterResult extends SimpleNetworkResult {

		private static final String RESPONSE_UNREGISTER_MCI = "unregisterMCIResponse";
		private static final String RESPONSE_OPERATION_DESC = "operationDesc";
		private static final String RESPONSE_REGISTRATION_STATUS_CODE = "registrationStatusCode";
		private static final String RESPONSE_STATUS = "responseStatus";

		//these fields are required for success. if any of them are missing, it will be treated as failure.
		private String operationDesc;
		/**
		 * Each of these three fields stays null unless the response has its key.
		 */
		private String registrationStatusCode;
		private String responseStatus;

		/**
		 * Starts false, so a result that was never parsed, or whose parse threw before the check,
		 * reports failure.
		 */
		private boolean isSuccessful = false;

		@Override
		public boolean parseDetails(JSONObject response) {
			try {
				if(response.has(RESPONSE_OPERATION_DESC)){
					operationDesc = response.getString(RESPONSE_OPERATION_DESC);
				}
				if(response.has(RESPONSE_REGISTRATION_STATUS_CODE)){
					registrationStatusCode = response.getString(RESPONSE_REGISTRATION_STATUS_CODE);
				}
				if(response.has(RESPONSE_STATUS)){
					responseStatus = response.getString(RESPONSE_STATUS);
				}
				// Success needs all three keys. For example, a response with operationDesc and
				// responseStatus but no registrationStatusCode leaves this false.
				isSuccessful = (operationDesc != null) && (registrationStatusCode != null) && (responseStatus != null);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return false;
		}

		@Override
		protected String getHeader() {
			return RESPONSE_UNREGISTER_MCI;
		}

		@Override
		public boolean isSuccessful() {
			// Based on the JSON returned by the server.
			return isSuccessful;
		}

		public String getOperationDesc(){
			return operationDesc;
		}

		public String getRegistrationStatusCode(){
			return registrationStatusCode;
		}

		public String getResponseStatus(){
			return responseStatus;
		}
	}
}
