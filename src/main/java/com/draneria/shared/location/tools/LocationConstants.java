package com.draneria.shared.location.tools;

/**
 * Contains relevant constants for Geolocation stuff
 * 
 */
public class LocationConstants {

	// DEBUG FLAG
	public static boolean DEBUG_MODE = false;

	// ACTIVE LOCATION UPDATE SETTINGS //
	// Default radius for checkin/hotels list
	public static int DEFAULT_RADIUS = 500;
	// If we find a location update, how far from our last location must it be
	// (in meters)
	public static int MAX_DISTANCE = DEFAULT_RADIUS / 2;
	// Constrain the location fix to be no more than X milliseconds old
	public static long MAX_TIME = 1000 * 60 * 15;
	// User notifications have a longer max time
	public static long MIN_NOTIFICATION_TIME = 1000 * 60 * 30;

	// BACKGROUND LOCATION UPDATE SETTINGS	
	// Default radius for checkin/hotels list
	public static int BACKGROUND_DEFAULT_RADIUS = 1500;
	// If we find a location update, how far from our last location must it be
	// (in meters)
	public static int BACKGROUND_MAX_DISTANCE = BACKGROUND_DEFAULT_RADIUS / 2;
	// Constrain the location fix to be no more than X milliseconds old
	public static long BACKGROUND_MAX_TIME = 1000 * 60 * 30;

	// PASSIVE LOCATION UPDATE SETTINGS //
	// If we find a location update, how far from our last location must it be
	// (in meters)
	public static int PASSIVE_MAX_DISTANCE = BACKGROUND_MAX_DISTANCE;
	// Constrain the location fix to be no more than X milliseconds old
	public static long PASSIVE_MAX_TIME = MAX_TIME;

	//Set this value to true if it's ok to enable a single-update on the GPS location provider while the user is viewing an activity in our Activity stack.
	//THIS WILL DRAIN THE BATTERY FAST!
	public static boolean USE_GPS_WHEN_ACTIVITY_VISIBLE = true;
	
	//Set this value to true if you want the passive location provider disabled whenever the user exits out of the application
	public static boolean DISABLE_PASSIVE_LOCATION_WHEN_USER_EXIT = false;

	/**
	 * These fields are public and not final, so any code can reassign them at runtime. Changing a
	 * key's text loses values already stored under the old text.
	 */
	public static String SP_KEY_FOLLOW_LOCATION_CHANGES = "SP_KEY_FOLLOW_LOCATION_CHANGES";
	public static String SP_KEY_LAST_LIST_UPDATE_TIME = "SP_KEY_LAST_LIST_UPDATE_TIME";
	public static String SP_KEY_LAST_LIST_UPDATE_LAT = "SP_KEY_LAST_LIST_UPDATE_LAT";
	public static String SP_KEY_LAST_LIST_UPDATE_LNG = "SP_KEY_LAST_LIST_UPDATE_LNG";

	/**
	 * Unlike the keys above, these are final.
	 */
	public static final String SP_KEY_NEXT_NOTIFICATION_LAT = "SP_KEY_NEXT_NOTIFICATION_LAT";
	public static final String SP_KEY_NEXT_NOTIFICATION_LNG = "SP_KEY_NEXT_NOTIFICATION_LNG";
	public static final String SP_KEY_NEXT_NOTIFICATION_PHONE = "SP_KEY_NEXT_NOTIFICATION_PHONE";
	public static final String SP_KEY_NEXT_NOTIFICATION_TICKER = "SP_KEY_NEXT_NOTIFICATION_TICKER";
	public static final String SP_KEY_NEXT_NOTIFICATION_MESSAGE = "SP_KEY_NEXT_NOTIFICATION_MESSAGE";
	public static final String SP_KEY_NEXT_NOTIFICATION_HOTEL_NAME = "SP_KEY_NEXT_NOTIFICATION_HOTEL_NAME";

	public static String SP_KEY_LAST_CHECKIN_ID = "SP_KEY_LAST_CHECKIN_ID";
	public static String SP_KEY_LAST_CHECKIN_TIMESTAMP = "SP_KEY_LAST_CHECKIN_TIMESTAMP";

	/**
	 * Named in miles, while the distances above are in meters, so convert before comparing.
	 */
	public static final double MAX_NOTIFICATION_MILES = 2;

	/**
	 * EXTRA_KEY_ID and ARGUMENTS_KEY_ID are both "id". Putting both into one Bundle makes the
	 * second overwrite the first.
	 */
	public static String EXTRA_KEY_ID = "id";
	public static String EXTRA_KEY_LOCATION = "location";
	public static String EXTRA_KEY_RADIUS = "radius";
	public static String EXTRA_KEY_TIME_STAMP = "time_stamp";
	public static String EXTRA_KEY_FORCEREFRESH = "force_refresh";
	public static String EXTRA_KEY_IN_BACKGROUND = "EXTRA_KEY_IN_BACKGROUND";

	public static String ARGUMENTS_KEY_REFERENCE = "reference";
	public static String ARGUMENTS_KEY_ID = "id";

	/**
	 * Action strings are matched exactly, so the sender and the receiver must use the same text.
	 */
	public static String ACTION_START_RATINGS_UPDATE = "com.bravo.topchef.judgestable.appwidget.recentratingsupdateservice";
	
	public static String ACTIVE_LOCATION_UPDATE_PROVIDER_DISABLED = "com.bravo.topchef.location.active_location_update_provider_disabled";

	/**
	 * Evaluated once when the class loads, from the device's API level: Eclair 5, Froyo 8,
	 * Gingerbread 9, Honeycomb 11.
	 */
	public static boolean SUPPORTS_GINGERBREAD = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD;
	public static boolean SUPPORTS_HONEYCOMB = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB;
	public static boolean SUPPORTS_FROYO = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO;
	public static boolean SUPPORTS_ECLAIR = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ECLAIR;

	public static String CONSTRUCTED_LOCATION_PROVIDER = "CONSTRUCTED_LOCATION_PROVIDER";

	public static int CHECKIN_NOTIFICATION = 0;

}
