/*
 * Fetches the devices registered to the signed-in user with a GET request that carries the API key
 * and user token in its query, and turns the JSON reply into MciDevice objects. The constructor
 * builds the request once and hands it to the base agent. resultFactory supplies the result type
 * used for the reply, whose parseDetails fills the list that getDeviceList and getDeviceCount
 * expose.
 */
package com.draneria.spg.mci;

import android.content.Context;

import com.torlator.tools.NetworkTools;
import com.squareup.okhttp.Request;
import com.draneria.shared.agents.SimpleNetworkAgent;
import com.draneria.shared.tools.UrlTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MciRegisteredDevicesAgent extends SimpleNetworkAgent {
	
	/* -------------------------------------------------------------------------------- */
	/* URL for retrieving the registered devices. */
	/* -------------------------------------------------------------------------------- */

	private static final String registrationStatusUrl = "/mobilecheckin/getRegisteredDevices";
	
	/* -------------------------------------------------------------------------------- */
	/* Constructor */
	/* -------------------------------------------------------------------------------- */

	public MciRegisteredDevicesAgent(Context context) {
		
		// Prepare request parameters. 
		String urlBase = UrlTools.getMCIUrlBase(context) + registrationStatusUrl;
		// Both credentials go into the query string; the request has no body.
		Map<String, String> parameters = new HashMap<String, String>();
        UrlTools.addApiKey(context, parameters);
        UrlTools.adduserToken(context, parameters);

        // Build the request.
        setRequest(new Request.Builder()
			.url(NetworkTools.buildURL(urlBase, parameters))
			.get()
			.build()
		);
	}
	
	/* -------------------------------------------------------------------------------- */
	/* Create a result object. */
	/* -------------------------------------------------------------------------------- */
	
	@Override
	protected SimpleNetworkResult resultFactory() {
		return new MciRegisteredDevicesResult();
	}
	
	public static class MciRegisteredDevicesResult extends SimpleNetworkResult {

		/**
		 * Filled by parseDetails and empty until then, so an unparsed result reports zero devices.
		 */
		private ArrayList<MciDevice> devices = new ArrayList<MciDevice>();
		
		@Override
		public boolean parseDetails(JSONObject json) throws JSONException {
		
			boolean success = false;

			// Success depends only on the registeredDevice array being present. An empty array
			// succeeds with zero devices, while a missing key returns false and leaves the list
			// unchanged.
			if (json.has(RESPONSE_REGISTERED_DEVICE)) {
				final JSONArray ja = json.getJSONArray(RESPONSE_REGISTERED_DEVICE);
				
				final int length = ja.length();
				JSONObject jo;
				for (int i = 0; i < length; i++) {
					// getJSONObject throws if an element is not an object, which ends the parse.
					// Fields inside an element use optString, so a missing field does not throw.
					jo = ja.getJSONObject(i);
					MciDevice md = new MciDevice();
					md.setDeviceId(jo.optString(RESPONSE_DEVICE_ID));
					md.setDeviceName(jo.optString(RESPONSE_DEVICE_NAME));
					md.setNotificationId(jo.optString(RESPONSE_NOTIFICATION_ID));
					md.setRegistrationStatusCode(jo.optString(RESPONSE_REGISTRATION_STATUS_CODE));
					
					devices.add(md);
				}
				success = true;
			}			
			
	    	return success;
		}
		
		/* Header */
		private static final String RESPONSE_GET_REGISTERED_DEVICES = "getRegisteredDevicesResponse";
		
		/* Elements */
		private static final String RESPONSE_REGISTERED_DEVICE = "registeredDevice";
		private static final String RESPONSE_DEVICE_ID = "deviceId";
		private static final String RESPONSE_DEVICE_NAME = "deviceName";
		private static final String RESPONSE_NOTIFICATION_ID = "notificationId";
		private static final String RESPONSE_REGISTRATION_DATETIME = "registrationDatetime";
		private static final String RESPONSE_REGISTRATION_UPDATE_DATETIME = "registrationUpdateDatetime";
		private static final String RESPONSE_REGISTRATION_STATUS_CODE = "registrationStatusCode";
		
		@Override
		protected String getHeader() {
			return RESPONSE_GET_REGISTERED_DEVICES;
		}
		
		public int getDeviceCount() {
			return (devices == null) ? 0 : devices.size();
		}
		
		public ArrayList<MciDevice> getDeviceList() {
			// Returns the list itself rather than a copy, so a caller that changes it changes this
			// result.
			return devices;
		}
	}
}
