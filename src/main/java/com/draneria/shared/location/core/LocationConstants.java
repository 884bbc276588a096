package com.draneria.shared.location.core;

/** Where the screens keep the last known location, and how long it stays good. */
public final class LocationConstants {

	/** Preference keys of the last fix's latitude and longitude (floats) and of when it was stored (millis). */
	public static final String PREF_LATITUDE = "pref_last_latitude";
	public static final String PREF_LONGITUDE = "pref_last_longitude";
	public static final String PREF_LAST_UPDATED = "pref_last_location_updated";
	/** The provider name of a fix rebuilt from the stored coordinates. */
	public static final String LOCATION_PROVIDER = com.draneria.shared.location.tools.LocationConstants.CONSTRUCTED_LOCATION_PROVIDER;
	/** How old a fix may be and still be used: the same as for active location updates. */
	public static final long MAX_LOCATION_AGE = com.draneria.shared.location.tools.LocationConstants.MAX_TIME;

	private LocationConstants() {
	}
}
