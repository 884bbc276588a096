/*
 * Reports key-related lifecycle events to a remote logging endpoint as JSON posts. Callers first
 * pass a context to init, then call LogEvent with an event type. When the application-wide keyless
 * logging flag is on, LogEvent builds an instance whose constructor gathers user, device, endpoint
 * and key data into one JSON body and stores a prepared POST request; the agent is then executed
 * with a listener. The endpoint fields are static and shared by every event, so values set through
 * setEndpointId, sEndpointLastUpdateDate, sKeyCount and the endpoint success or failure events
 * carry over into all later reports.
 */
package com.draneria.spg.mci;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.assaabloy.mobilekeys.api.MobileKey;
import com.torlator.tools.NetworkTools;
import com.syladex.groundcontrol.convenience.GroundControl;
import com.syladex.groundcontrol.policy.AgentPolicy;
import com.syladex.groundcontrol.policy.StandardAgentPolicyBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.draneria.shared.agents.SimpleNetworkAgent;
import com.draneria.shared.tools.UrlTools;
import com.draneria.shared.tools.UserTools;
import com.draneria.spg.SPGApplication;
import com.draneria.spg.SimpleNetworkAgentListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MciAppLogging extends SimpleNetworkAgent {

	/**
	 * Set by init and reused by every later LogEvent call; while it is null, events are reported
	 * as errors and dropped.
	 */
	private static Context mApplicationContext;

	// mci endpoint json struct keys
	protected static Logger log = LoggerFactory.getLogger(MciAppLogging.class);
	private static final String JSON_KEY_EVENT_ID = "event";
	private static final String JSON_KEY_EVENT_CONTEXT = "eventContext";
	public static final String JSON_KEY_CARD_NUMBER = "cardNumber";
	private static final String JSON_KEY_SPG_NUMBER = "spgNumber";
	private static final String JSON_KEY_KEYCHAIN_SPGNUMBER = "keychainSPGNumber";
	private static final String JSON_KEY_DEVICEID = "deviceId";
	private static final String JSON_KEY_DEVICENAME = "deviceName";
	private static final String JSON_KEY_ENDPOINT_LAST_UPDATE_DATE = "endpointLastUpdateDate";
	private static final String JSON_KEY_ENDPOINT_ACTIVE = "endpointActive";
	private static final String JSON_KEY_ENDPOINT_ID = "endpointId";
	private static final String JSON_KEY_KEYS_COUNT = "keyCount";
	private static final String JSON_KEY_DEVICE_TYPE = "deviceType";
	private static final String JSON_KEY_DEVICE_OS = "deviceOs";
	private static final String JSON_KEY_SPG_APP_VERSION = "spgVersion";
	private static final String JSON_KEY_PUSH_NOTIFICATION_ID = "notificationId";
	private static final String JSON_KEY_KEYS_ARR = "keys";
	private static final String path = "/mobilecheckin/keylessapplog";

	public static final String DEVICE_MODEL = android.os.Build.MODEL;
	public static final String DEVICE_OS = "Android " + android.os.Build.VERSION.RELEASE;

	public static long sEndpointLastUpdateDate = 0;
	/**
	 * Starts false and changes only when an endpoint setup or update success or failure is logged,
	 * so every other event type reports the last known state.
	 */
	private static boolean sEndpointActive;
	private static String sEndpointId;
	public static int sKeyCount;

	public static void setEndpointId(String endpointId){
		sEndpointId = endpointId;
	}

	public static final String JSON_KEY_EXTERNAL_ID = "externalId";
	public static final String JSON_KEY_LABEL = "label";

	public static void init(Context context){
		mApplicationContext = context;
	}

	/**
	 * Does nothing when keyless logging is disabled. eventContext may be null; the JSON put then
	 * leaves the eventContext key out of the body.
	 */
	public static void LogEvent(MciLogType logType, @Nullable String eventContext) {
		if(SPGApplication.sIsKeylessLoggingEnabled) {
			if(mApplicationContext == null){
				log.error("MCI Keyless Logging failed: null context!");
			}else {
				MciAppLogging logevent = new MciAppLogging(mApplicationContext, logType, eventContext);
				AgentPolicy policy = new StandardAgentPolicyBuilder()
						.setMaxCacheAgeMs(1).build();
				GroundControl.uiAgent(mApplicationContext, logevent)
						.policy(policy)
						.uiCallback(new SimpleNetworkAgentListener<MciAppLoggingResult, Void>(mApplicationContext) {
							// Adds nothing beyond the base listener's handling of the result.
							@Override
							public void onCompletion(String identifier, MciAppLoggingResult result) {
								super.onCompletion(identifier, result);
							}
						}).execute();
			}
		}
	}

	private MciAppLogging() {
	}

	/**
	 * Every field is read here, so the body reflects the shared static state at the moment
	 * LogEvent is called, not when the request is later sent.
	 */
	private MciAppLogging(Context context, MciLogType logType, String eventContext) {

		int event = logType.getId();
		String spgNumber = UserTools.getUserId(context);
		String keychainSpgNumber = spgNumber;
		String deviceId = MciManager.getInstance().getDevice().getDeviceId();
		String deviceName = MciManager.getInstance().getDevice().getDeviceName();

		// The shared flag is updated before it is written into the body, so the event that changes
		// the state already reports it: ENDPOINT_UPDATE_FAILURE (12) sends endpointActive false.
		if(logType == MciLogType.ENDPOINT_SETUP_SUCCESS || logType == MciLogType.ENDPOINT_UPDATE_SUCCESS) {
			sEndpointActive = true;
		}else if(logType == MciLogType.ENDPOINT_SETUP_FAILURE || logType == MciLogType.ENDPOINT_UPDATE_FAILURE) {
			sEndpointActive = false;
		}

		// Stays null if the package lookup fails; the put below then omits the spgVersion key
		// instead of failing the whole body.
		String spgAppVersion = null;
		try {
			spgAppVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		String notificationId = MciManager.getInstance().getDevice().getNotificationId();

		String url = UrlTools.getMCIUrlBase(context);

		url += path;

		// The API key and user token go into the query map, which is combined with base URL plus
		// path when the request is built.
		Map<String, String> query = new HashMap<>();
		UrlTools.addApiKey(context, query);
		UrlTools.adduserToken(context, query);

		JSONObject jRoot = new JSONObject();
		try {
			jRoot.put(JSON_KEY_EVENT_ID, event);
			jRoot.put(JSON_KEY_EVENT_CONTEXT, eventContext);
			jRoot.put(JSON_KEY_SPG_NUMBER, spgNumber);
			jRoot.put(JSON_KEY_KEYCHAIN_SPGNUMBER, keychainSpgNumber);
			jRoot.put(JSON_KEY_DEVICEID, deviceId);
			jRoot.put(JSON_KEY_DEVICENAME, deviceName);
			jRoot.put(JSON_KEY_ENDPOINT_LAST_UPDATE_DATE, sEndpointLastUpdateDate);
			jRoot.put(JSON_KEY_ENDPOINT_ACTIVE, sEndpointActive);
			jRoot.put(JSON_KEY_ENDPOINT_ID, sEndpointId);
			jRoot.put(JSON_KEY_KEYS_COUNT, sKeyCount);
			jRoot.put(JSON_KEY_DEVICE_TYPE, DEVICE_MODEL);
			jRoot.put(JSON_KEY_DEVICE_OS, DEVICE_OS);
			jRoot.put(JSON_KEY_SPG_APP_VERSION, spgAppVersion);
			jRoot.put(JSON_KEY_PUSH_NOTIFICATION_ID, notificationId);

			// add keys array
			JSONArray jKeysArr = new JSONArray();
			// One object per key held by the manager, each carrying label, external id and card
			// number; with no keys the array is sent empty.
			ArrayList<MobileKey> mobileKeys = MciManager.getInstance().getAllKeys();
			for(MobileKey k : mobileKeys) {
				JSONObject jKey = new JSONObject();
				jKey.put(JSON_KEY_LABEL, k.getLabel());
				jKey.put(JSON_KEY_EXTERNAL_ID, k.getExternalId());
				jKey.put(JSON_KEY_CARD_NUMBER, k.getCardNumber());
				jKeysArr.put(jKey);
			}
			jRoot.put(JSON_KEY_KEYS_ARR, jKeysArr);


		} catch (JSONException e) {
			// On any JSON failure the constructor returns before setRequest, so no request is
			// stored for this instance.
			log.error("Failed sending mci app log event! " + e);
			return;
		}

		// The headers mark both the body sent and the reply expected as JSON.
		RequestBody body = RequestBody.create(JSON, jRoot.toString());
		Request request = new Request.Builder()
				.url(NetworkTools.buildURL(url, query))
				.header("Accept", "application/json")
				.header("Content-Type", "application/json")
				.post(body)
				.build();
		setRequest(request);
		log.debug("MCI App Log: " + jRoot.toString());
	}

	/**
	 * The listener is notified only on an HTTP success. An empty reply body still completes, with
	 * the result's success flag left untouched. A non-success response just closes its body and
	 * ends without a callback. JSON and IO errors are logged or printed and also end without a
	 * callback.
	 */
	@Override public void run() {
		try {
			Response response = executeRequest();
			if (response.isSuccessful()) {
				MciAppLoggingResult result = (MciAppLoggingResult)resultFactory();
				String jsonString = response.body().string();
				if (!TextUtils.isEmpty(jsonString)) {
					JSONObject jsonObject = new JSONObject(jsonString);
					boolean isSuccessful = result.parseDetails(jsonObject);
					result.setIsSuccessful(isSuccessful);
				}
				getAgentListener().onCompletion(getUniqueIdentifier(), result);
			} else {
				response.body().close();
			}
		} catch(JSONException e) {
			log.error("Error assembling json "+e);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected SimpleNetworkResult resultFactory() {
		return new MciAppLoggingResult();
	}

	/**
	 * Accepts any reply: parseDetails ignores the JSON and reports success, and no header is
	 * supplied.
	 */
	private class MciAppLoggingResult extends SimpleNetworkResult {

		@Override
		protected boolean parseDetails(JSONObject jsonObject) throws JSONException {
			return true;
		}

		@Override
		protected String getHeader() {
			return null;
		}
	}

	/**
	 * The numeric ids, not the constant names, are what the server receives in the event field.
	 */
	public enum MciLogType {
		LOG_UNDEFINED(0),
		REGISTRATION_STARTED(1),
		REGISTRATION_SUCCESS(2),
		REGISTRATION_FAILURE(3),
		UNREGISTRATION_STARTED(4),
		UNREGISTRATION_SUCCESS(5),
		UNREGISTRATION_FAILURE(6),
		ENDPOINT_SETUP_SUCCESS(7),
		ENDPOINT_SETUP_FAILURE(8),
		REGISTRATION_COMPLETE_SUCCESS(9),
		REGISTRATION_COMPLETE_FAILURE(10),
		ENDPOINT_UPDATE_SUCCESS(11),
		ENDPOINT_UPDATE_FAILURE(12),
		REMOVE_LOCAL_KEY_DATA_SUCCESS(13),
		REMOVE_LOCAL_KEY_DATA_FAILURE(14),
		RE_REGISTRATION_STARTED(15),
		ENDPOINT_OUT_OF_SYNC(16),
		ENDPOINT_SETUP_RETRY(17);


		private int value;

		MciLogType(int event) {
			value = event;
		}

		/**
		 * Returns the numeric id instead of the constant name, so ENDPOINT_SETUP_RETRY prints as
		 * 17.
		 */
		public String toString() {
			return String.valueOf(value);
		}

		public int getId() {
			return value;
		}
	}
}
