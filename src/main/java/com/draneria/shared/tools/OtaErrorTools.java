/*
 * Looks up error titles and messages from a bundled JSON resource, keyed first by error type and
 * then by error key. getOtaError loads a type's table on first request through loadErrorMap. That
 * table is then cached for the life of the process and shared across threads, so each type is
 * parsed at most once.
 */
package com.draneria.shared.tools;

import android.content.Context;
import android.text.TextUtils;

import com.draneria.shared.R;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OtaErrorTools {
	
	/**
	 * Created once under the class lock; volatile makes the new map visible to threads that skip
	 * the lock.
	 */
	private static volatile Map<String, Map<String, OtaError>> mErrorMaps;

	public static final String SERVER_ERROR_TYPE = "com.SPGServer.error";
	
	public static final String BUSINESS_ERROR_TYPE = "com.SPG.BusinessError";
	
	public static final String MOBILE_CHECK_IN_ERROR_TYPE = "com.SPG.MobileCheckInError";
	
	public static final String ASSA_ABLOY_ERROR_TYPE = "com.SPG.AssaAbloyError";
	
	public static final String CORONA_ERROR_TYPE = "com.SPGCorona.error";
	
	public static final Logger log = LoggerFactory.getLogger(OtaErrorTools.class);
	
	/**
	 * Uses double-checked locking: the unlocked containsKey skips locking once a type is cached,
	 * and the locked recheck stops two threads parsing the same type. A missing type array or bad
	 * entry throws JSONException; entries added before it are kept and the map is still cached, so
	 * that type is never reparsed. LinkedHashMap keeps file order, and a repeated key keeps the
	 * last entry.
	 */
	private static void loadErrorMap(Context c, String errorType) {
		if (mErrorMaps == null) {
			synchronized (OtaErrorTools.class) {
				if (mErrorMaps == null) {
					mErrorMaps = new ConcurrentHashMap<String, Map<String, OtaError>>();
				}
			}
		}
		
		if (!mErrorMaps.containsKey(errorType)) {
			synchronized (OtaErrorTools.class) {
				if (!mErrorMaps.containsKey(errorType)) {
					Map<String, OtaError> errorMap = new LinkedHashMap<String, OtaError>();
					String otaErrorCodes = com.torlator.tools.StringTools.getRawResourceString(c, R.raw.ota_error_codes);
					if (!TextUtils.isEmpty(otaErrorCodes)) {
						try {
							JSONObject root = new JSONObject(otaErrorCodes);
							JSONArray errorArray = root.getJSONArray(errorType);
							for (int i = 0; i < errorArray.length(); i++) {
								JSONObject error = errorArray.getJSONObject(i);
								String errorKey = error.getString("key");
								String errorTitle = error.getString("title");
								String errorMessage = error.getString("message");
								errorMap.put(errorKey,
										new OtaError(
												errorKey,
												errorTitle,
												errorMessage));
							}
						}
						catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					mErrorMaps.put(errorType, errorMap);
				}
			}
		}
	}
	
	/**
	 * Returns null when the type has no entry for the key, including when its table came out
	 * empty.
	 */
	public static OtaError getOtaError(Context c, String errorType, String errorKey) {
		
		loadErrorMap(c, errorType);

		return mErrorMaps.containsKey(errorType)
				&& mErrorMaps.get(errorType).containsKey(errorKey) ?
				mErrorMaps.get(errorType).get(errorKey):
				null;
	}
	
	public static class OtaError {
		public String mKey;
		public String mTitle;
		public String mMessage;
		
		public OtaError(String key, String title, String message) {
			mKey = key;
			mTitle = title;
			mMessage = message;
		}
		
		@Override
		public String toString() {
			return "key: " + mKey + " title: " + mTitle + " message: " + mMessage;
		}
	}
}
