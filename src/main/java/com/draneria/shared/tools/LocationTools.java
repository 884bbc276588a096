package com.draneria.shared.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.draneria.shared.R;
import com.draneria.shared.location.tools.LocationConstants;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationTools {
	
	private static final double KILOMETERS_IN_A_MILE = 1.609344d;
	
	public static final int FORMAT_METRIC = 1;
	public static final int FORMAT_ENGLISH = 2;
	
	public static String formatRelativeDistance(Context context, long meters, int format) {
		if(format == FORMAT_METRIC){
			// Meters over 1000 gives kilometers. The English branch divides by 1609, so 3218 m
			// shows as 2.0.
			return String.format(context.getString(R.string.hotel_poi_distance_metric), meters / (float) 1000);
		}else{
			return String.format(context.getString(R.string.hotel_poi_distance_english), 
					meters / (float) 1609);
		}
	}
	
	public static String getFormattedDistance(double distance, String jsonUnit, String currentUnit, boolean useMetricDistance){
		String convertedDistance = "";
		// Rounding ten times the value and then dividing by 10.0 keeps one decimal: 2.46 becomes
		// 25, then 2.5.
		long roundedDistance = Math.round(distance * 10);
		if (!TextUtils.isEmpty(jsonUnit)) {
			// Matching uses contains, so "mi", "mile" and "miles" all match. Locale.US keeps the
			// lowercasing independent of the device language.
			final String unit = jsonUnit.toLowerCase(Locale.US);
			// We have a distance and unit to display.
			if ( unit.contains("mi") && useMetricDistance){
				// Apply conversion!
				roundedDistance = Math.round(distance*10 * KILOMETERS_IN_A_MILE);
				// 5 mi becomes round(50 × 1.609344) = 80, shown as 8.0.
				convertedDistance = (roundedDistance / 10.0) + " " + currentUnit;						
			}
			else if ( (unit.contains("ki") || unit.contains("km")) && !useMetricDistance){
				// 10 km becomes round(100 / 1.609344) = 62, shown as 6.2.
				roundedDistance = Math.round((distance*10) / KILOMETERS_IN_A_MILE);
				convertedDistance = (roundedDistance / 10.0) + " " + currentUnit;										
			}
			else {
				// No conversion required.
				convertedDistance = (roundedDistance / 10.0) + " " + currentUnit;										
			}
		}
		else {
			// No unit - just append it and let the consumer figure it out?
			convertedDistance = (roundedDistance / 10.0) + currentUnit;
		}
		return convertedDistance;
	}
	
	
	public static String getCurrentLocationCountry(Context c, LatLng location){
		String googleMapsUrl = UrlTools.getLocationBaseUrl(c) + "?latlng=" + location.latitude + "," + location.longitude +"&sensor=false";
		// Any JSON or null-pointer failure below ends in a null return.
		String jsonResponse = UrlTools.retrieveURL(googleMapsUrl);
		String country = null;
		try {
			JSONObject json = new JSONObject(jsonResponse);
			if (json.has("results")) {
				JSONArray responseArray = json.getJSONArray("results");
				if (responseArray.length() > 0) {
					if (responseArray.getJSONObject(0).has(LocationTools.JSON_ADDRESS_COMPONENTS)) {
						JSONArray jsonArray = responseArray.getJSONObject(0).getJSONArray(
								LocationTools.JSON_ADDRESS_COMPONENTS);

						// loop through address_components
						for (int jsonArrayIndex = 0; jsonArrayIndex < jsonArray.length(); jsonArrayIndex++) {
							JSONObject addressComponent = jsonArray.getJSONObject(jsonArrayIndex);
							// loop through types Array
							if (addressComponent.has("types")) {
								JSONArray types = addressComponent.getJSONArray("types");
								for (int typeIndex = 0; typeIndex < types.length(); typeIndex++) {
									// Only the first result is read. The short_name of its first
									// component typed "country" is returned.
									if (((String) types.get(typeIndex)).equals("country")) {
										country = addressComponent.getString("short_name");
										return country;
									}
								}// End for in string array check.
							} // End types exists.
						}// end for
					} // End address_components exists.
				} // End responseArray check
			} // End has results check.
		} catch (JSONException ex) {
			ex.printStackTrace();
			return country;
		} catch (NullPointerException ex) {
			ex.printStackTrace();
			return country;
		}
		return country;
	}
	
	public static final String JSON_ADDRESS_COMPONENTS = "address_components";
	
	public static float distanceBetweenInMiles(double lat1, double lon1,
            double lat2, double lon2) {
    // Mean Earth radius in miles, used in the haversine formula.
    final float earth_radius = 3959.0f;
    double dLat = Math.toRadians(lat2-lat1);
    double dLon = Math.toRadians(lon2-lon1);
    double a = Math.sin(dLat/2) * Math.sin(dLat/2) +
            Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) *
            Math.sin(dLon/2) * Math.sin(dLon/2);
    // c is the central angle in radians, so radius × c is the great-circle distance in miles.
    double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1-a));
    float dist = (float) (earth_radius * c);
    
    return dist;
}

	/**
	 * 
	 * @param c : Context
	 * @return A constructed copy of the last known location stored in the preferences, or null if none is found or it is too old
	 */
	public static Location getLastKnownLocationPreference (Context c) {
		Location lastKnown = null;
		
		// Determine if last known is acceptable, by our time specs:
		long latestAcceptableTime = System.currentTimeMillis() - LocationConstants.MAX_TIME;
		
		// Look for our prefs BEFORE doing any work:
		SharedPreferences sp = c.getSharedPreferences(DraneriaPreferences.SHARED_PREFERENCE_FILE, Context.MODE_PRIVATE);
		
		// With the Long.MIN_VALUE default, a missing timestamp always fails the age check.
		long lastTime = sp.getLong(LocationConstants.SP_KEY_LAST_LIST_UPDATE_TIME, Long.MIN_VALUE);
		// We ignore everything if we're not within an acceptable time frame.
		if(lastTime>latestAcceptableTime){
			// If that worked, grab last known Lat/Lon
			float lastLat = sp.getFloat(LocationConstants.SP_KEY_LAST_LIST_UPDATE_LAT, Float.MIN_VALUE);
			float lastLon = sp.getFloat(LocationConstants.SP_KEY_LAST_LIST_UPDATE_LNG, Float.MIN_VALUE);
			// A stored 0 in either coordinate is treated as no location.
			if(lastLat!=0f && lastLon !=0f){
				// Construct a copy of location that hopefully will work as a last known does:
				lastKnown = new Location(LocationConstants.CONSTRUCTED_LOCATION_PROVIDER);
				lastKnown.setLatitude(lastLat);
				lastKnown.setLongitude(lastLon);
				// Carries the stored update time, so callers can judge the location's age.
				lastKnown.setTime(lastTime);
			}
		}
		
		return lastKnown;
	}
	
	public static boolean isLocationServiceEnabled(Context c){
		LocationManager locationMgr = (LocationManager)c.getSystemService(Context.LOCATION_SERVICE);
		boolean networkLocationEnabled = false;
		boolean gpsLocationEnabled = false;

		// GPS is queried first. If that call throws, the network check still runs on its own.
		try{
			gpsLocationEnabled = locationMgr.isProviderEnabled(LocationManager.GPS_PROVIDER);						
		}catch(Exception e){
			// Known to throw if no provider for the requested type is available on the device
		}
		try{
			networkLocationEnabled = locationMgr.isProviderEnabled(LocationManager.NETWORK_PROVIDER);			
		}catch(Exception e){
			// Known to throw if no provider for the requested type is available on the device
		}
			
		// One enabled provider is enough.
		if(gpsLocationEnabled || networkLocationEnabled){
			return true;
		}else{
			return false;
		}
	}

}
