package com.draneria.shared.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.draneria.shared.DraneriaApplication;
import com.draneria.shared.model.SPGProperty;
import com.uber.sdk.android.rides.RideParameters;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Where the ride service's API is and what the app identifies itself with there. Each value is a
 * setting in the app's preference file ({@link DraneriaPreferences#SHARED_PREFERENCE_FILE}); the
 * token and client id are empty until set.
 */
public final class UberHelper {

	public static final String PREF_API_URL = "uberApiUrl";
	public static final String PREF_API_URL_CHINA = "uberApiUrlChina";
	public static final String PREF_SERVER_TOKEN = "uberServerToken";
	public static final String PREF_CLIENT_ID = "uberClientId";

	private static final String DEFAULT_API_URL = "https://api.uber.com/v1";
	private static final String DEFAULT_API_URL_CHINA = "https://api.uber.com.cn/v1";

	private static boolean sChina;

	private UberHelper() {
	}

	/** Picks the service's region: China's for a hotel in China. */
	public static void init(boolean isChina) {
		sChina = isChina;
	}

	public static String getApiUrl() {
		return sChina ? getSetting(PREF_API_URL_CHINA, DEFAULT_API_URL_CHINA) : getSetting(PREF_API_URL, DEFAULT_API_URL);
	}

	public static String getServerToken() {
		return getSetting(PREF_SERVER_TOKEN, "");
	}

	public static String getClientId() {
		return getSetting(PREF_CLIENT_ID, "");
	}

	private static String getSetting(String key, String defaultValue) {
		Context context = DraneriaApplication.getContext();
		if (context == null) {
			return defaultValue;
		}
		SharedPreferences prefs = context.getSharedPreferences(DraneriaPreferences.SHARED_PREFERENCE_FILE, Context.MODE_PRIVATE);
		String value = prefs.getString(key, null);
		return TextUtils.isEmpty(value) ? defaultValue : value;
	}

	/** A ride from where the member is to the hotel: its position, name and address. */
	public static RideParameters getRideParameters(SPGProperty property) {
		Map<String, String> parameters = new LinkedHashMap<String, String>();
		parameters.put("pickup", "my_location");
		parameters.put("dropoff[latitude]", property.getLatitude());
		parameters.put("dropoff[longitude]", property.getLongitude());
		parameters.put("dropoff[nickname]", property.getName());
		parameters.put("dropoff[formatted_address]", property.getFormattedAddress());
		return new RideParameters(parameters);
	}
}
