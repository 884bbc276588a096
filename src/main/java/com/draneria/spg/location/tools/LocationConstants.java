/*
 * Holds shared tuning values and key strings for location updates, notifications, extras and
 * arguments. Most fields are public static but not final, so any code can reassign them at run
 * time. The derived fields are computed once, when the class initializes, and do not follow later
 * changes to the values they were built from.
 */
package com.draneria.spg.location.tools;

import android.os.Build;

public class LocationConstants {
	public static boolean DEBUG_MODE = false;
    
    public static int DEFAULT_RADIUS = 500;
    /**
     * Integer division gives 500/2 = 250; reassigning DEFAULT_RADIUS later leaves this field at
     * 250.
     */
    public static int MAX_DISTANCE = DEFAULT_RADIUS/2;
    /**
     * 15*60*1000 is computed in int and widened to long, giving 900000, far below the int limit,
     * so no overflow occurs.
     */
    public static long MAX_TIME = 15*60*1000;
    
    /**
     * 30*60*1000 = 1800000, computed the same way as MAX_TIME.
     */
    public static long MIN_NOTIFICATION_TIME = 30*60*1000;
    public static final double MAX_NOTIFICATION_MILES = 2d;
    
    public static int BACKGROUND_DEFAULT_RADIUS = 1500;
    /**
     * 1500/2 = 750.
     */
    public static int BACKGROUND_MAX_DISTANCE = BACKGROUND_DEFAULT_RADIUS/2;
    public static long BACKGROUND_MAX_TIME = 30*60*1000;
    
    /**
     * Both copies are taken at class initialization and hold 750 and 900000; later changes to the
     * source fields do not reach them.
     */
    public static int PASSIVE_MAX_DISTANCE = BACKGROUND_MAX_DISTANCE;
    public static long PASSIVE_MAX_TIME = MAX_TIME;
    
    public static boolean USE_GPS_WHEN_ACTIVITY_VISIBLE = true;
    public static boolean DISABLE_PASSIVE_LOCATION_WHEN_USER_EXIT = false;
    
	public static String SP_KEY_FOLLOW_LOCATION_CHANGES = "SP_KEY_FOLLOW_LOCATION_CHANGES";
	
	public static String SP_KEY_LAST_LIST_UPDATE_TIME = "SP_KEY_LAST_LIST_UPDATE_TIME";
	public static String SP_KEY_LAST_LIST_UPDATE_LAT = "SP_KEY_LAST_LIST_UPDATE_LAT";
	public static String SP_KEY_LAST_LIST_UPDATE_LNG = "SP_KEY_LAST_LIST_UPDATE_LNG";
    
    public static String SP_KEY_LAST_CHECKIN_ID = "SP_KEY_LAST_CHECKIN_ID";
    public static String SP_KEY_LAST_CHECKIN_TIMESTAMP = "SP_KEY_LAST_CHECKIN_TIMESTAMP";
    
    public static final String SP_KEY_NEXT_NOTIFICATION_HOTEL_NAME = "SP_KEY_NEXT_NOTIFICATION_HOTEL_NAME";
    public static final String SP_KEY_NEXT_NOTIFICATION_TICKER = "SP_KEY_NEXT_NOTIFICATION_TICKER";
    public static final String SP_KEY_NEXT_NOTIFICATION_MESSAGE = "SP_KEY_NEXT_NOTIFICATION_MESSAGE";
    public static final String SP_KEY_NEXT_NOTIFICATION_LAT = "SP_KEY_NEXT_NOTIFICATION_LAT";
    public static final String SP_KEY_NEXT_NOTIFICATION_LNG = "SP_KEY_NEXT_NOTIFICATION_LNG";
    public static final String SP_KEY_NEXT_NOTIFICATION_PHONE = "SP_KEY_NEXT_NOTIFICATION_PHONE";
	
	/**
	 * EXTRA_KEY_ID and ARGUMENTS_KEY_ID hold the same string "id".
	 */
	public static String EXTRA_KEY_ID = "id";
	public static String EXTRA_KEY_LOCATION = "location";
	public static String EXTRA_KEY_RADIUS = "radius";
	public static String EXTRA_KEY_TIME_STAMP = "time_stamp";
	public static String EXTRA_KEY_FORCEREFRESH = "force_refresh";
	public static String EXTRA_KEY_IN_BACKGROUND = "EXTRA_KEY_IN_BACKGROUND";
	
	public static String ARGUMENTS_KEY_REFERENCE = "reference";
	public static String ARGUMENTS_KEY_ID = "id";
	
	public static String ACTION_START_RATINGS_UPDATE = "com.bravo.topchef.judgestable.appwidget.recentratingsupdateservice";
    
    public static String ACTIVE_LOCATION_UPDATE_PROVIDER_DISABLED = "com.bravo.topchef.location.active_location_update_provider_disabled";
	
	/**
	 * Each flag compares the device's SDK_INT with a fixed API level once, at class
	 * initialization.
	 */
	public static boolean SUPPORTS_GINGERBREAD = Build.VERSION.SDK_INT >= 9;
	public static boolean SUPPORTS_HONEYCOMB = Build.VERSION.SDK_INT >= 11;
	public static boolean SUPPORTS_FROYO = Build.VERSION.SDK_INT >= 8;
	public static boolean SUPPORTS_ECLAIR = Build.VERSION.SDK_INT >= 5;
	
	public static String CONSTRUCTED_LOCATION_PROVIDER = "CONSTRUCTED_LOCATION_PROVIDER";
	
	public static int CHECKIN_NOTIFICATION = 0;
	
}
