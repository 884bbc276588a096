/*
 * Formats distances for display, finds the country of a coordinate from a reverse-geocoding
 * response, computes great-circle distance in miles, and rebuilds a recent device location from
 * shared preferences. The methods share no state; each works only from its arguments, string
 * resources, the JSON text returned by UrlTools.retrieveURL or the app's preference file.
 */
package com.draneria.spg.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.draneria.spg.R;
import com.draneria.spg.SPGApplication;
import com.draneria.spg.location.tools.LocationConstants;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationTools {

    public static final int FORMAT_METRIC = 1;
    public static final int FORMAT_ENGLISH = 2;
    private static final double KILOMETERS_IN_A_MILE = 1.609344;

	public static String formatRelativeDistance(Context c, long distance, int formatType) {
		// Divides by 1000 for metric and by 1609, roughly meters per mile, otherwise; e.g. 3218
		// gives 3.218 or about 2.0 before the resource's format pattern applies.
		return (formatType == FORMAT_METRIC) ? 
				String.format(c.getString(R.string.hotel_poi_distance_metric), (float) distance / 1000)
				: String.format(c.getString(R.string.hotel_poi_distance_english), (float)distance / 1609);
	}
	
	public static String getFormattedDistance(double distance, String determinedDistanceUnits, String deviceDistanceUnits, boolean metricDevice)
	{
		String result;
		
		// Works in tenths so the result keeps one decimal: 2.46 rounds to 25 and prints as 2.5.
		long distance_l = Math.round(distance*10);
		
		if (!TextUtils.isEmpty(determinedDistanceUnits)) {
		    String loweredDeterminedDistanceUnits = determinedDistanceUnits.toLowerCase(Locale.US);
		    
		    // Converts only when source and device units disagree; matching is by substring, e.g.
		    // 3 "mi" on a metric device gives round(48.28) = 48, printed as 4.8.
		    if (loweredDeterminedDistanceUnits.contains("mi") && metricDevice) {
	            distance_l = Math.round(distance*10*KILOMETERS_IN_A_MILE);
	        }
		    else if ((loweredDeterminedDistanceUnits.contains("ki") || loweredDeterminedDistanceUnits.contains("km")) && !metricDevice) {
		        distance_l = Math.round(distance*10/KILOMETERS_IN_A_MILE);
	        }
		    else {
		        // Units that already match the device are returned unconverted, with a space
		        // before the unit.
		        return (distance_l/10.0) +" " +deviceDistanceUnits;
            }		    		    
		    
		    result = (distance_l/10.0) +" " +deviceDistanceUnits;
		}
		else {
	        // With no source unit the value is not converted and the device unit follows with no
	        // space.
	        result = (distance_l/10.0) +deviceDistanceUnits;
        }		
		
		return result;
	}

	public static final String JSON_ADDRESS_COMPONENTS = "address_components";
	public static String getCurrentLocationCountry(Context context, LatLng latlng)
	{
		String country = null;

		String tmpCountry = null;
		String currentQuery = UrlTools.getLocationBaseUrl() + "?latlng=" + latlng.latitude + "," + latlng.longitude + "&sensor=false";
		String returnData = UrlTools.retrieveURL(context, currentQuery);

		try {
			// A JSON or null-reference failure anywhere below is printed and leaves country null.
			JSONObject responseObject = new JSONObject(returnData);

			if (responseObject.has("results")) {
				JSONArray responseArray = responseObject.getJSONArray("results");
				if (responseArray.length() > 0) {
					// Only the first result is read; its address components are scanned in order
					// and the first whose types include "country" supplies long_name.
					if (responseArray.getJSONObject(0).has(JSON_ADDRESS_COMPONENTS)) {
						JSONArray tmpArray = responseArray.getJSONObject(0).getJSONArray(JSON_ADDRESS_COMPONENTS);
						for (int indexList = 0; indexList < tmpArray.length(); indexList++)  {
							JSONObject responseObject2 = tmpArray.getJSONObject(indexList);
							if (responseObject2.has("types")) {
								JSONArray types = responseObject2.getJSONArray("types"); //Node "types"
								for (int indexNotype = 0; indexNotype < types.length(); indexNotype++) {
									if (types.get(indexNotype).equals("country")) {
										tmpCountry = responseObject2.getString("long_name");
										country = tmpCountry;
										return country;
									}
								}
							}

						}
					}
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NullPointerException ne)
		{
			ne.printStackTrace();
		}

		return country;
	}

    public static float distanceBetweenInMiles(double latOne, double lngOne,
                                               double latTwo, double lngTwo)
    {
        float toRet = 0;

        // Haversine formula; R is the Earth's radius in miles
        final float R = 3959f;
        double dLat = Math.toRadians((latTwo - latOne));
        double dLon = Math.toRadians((lngTwo - lngOne));
        double a = Math.sin(dLat / 2d) * Math.sin(dLat / 2d)
                + Math.sin(dLon / 2d) * Math.sin(dLon / 2d)
                * Math.cos(Math.toRadians(latOne))
                * Math.cos(Math.toRadians(latTwo));
        // atan2 of the two square roots keeps c in range even when a rounds very near 1.
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        toRet = (float) (R * c);

        return toRet;
    }

    /**
     * Returns the last known location of the device as
     * stored in the shared preferences. If this preference does
     * not exist or it's date is older than allowed by {@link LocationConstants#MAX_TIME} then null is returned.
     *
     * @param context
     * @return the last known location stored in shared preferences. null is returned if there is no location stored in prefs.
     */
    public static Location getLastKnownLocationPreference(Context context) {
        Location toRet = null;
        long now = System.currentTimeMillis();
        // don't return stale location info
        long latestTimeAllowed = (now - LocationConstants.MAX_TIME);

        SharedPreferences sp = context.getSharedPreferences(SPGApplication.SHARED_PREFERENCE_FILE, Context.MODE_PRIVATE);
        long spTime = sp.getLong(LocationConstants.SP_KEY_LAST_LIST_UPDATE_TIME, Long.MIN_VALUE);
        if (spTime > latestTimeAllowed) {
            float lat = sp.getFloat(LocationConstants.SP_KEY_LAST_LIST_UPDATE_LAT, Float.MIN_VALUE);
            float lng = sp.getFloat(LocationConstants.SP_KEY_LAST_LIST_UPDATE_LNG, Float.MIN_VALUE);
            // A stored latitude or longitude of exactly 0 is treated as absent and yields null.
            if (lat != 0f && lng != 0f) {
                // The rebuilt location carries the stored update time, so callers can judge its
                // age.
                toRet = new Location(LocationConstants.CONSTRUCTED_LOCATION_PROVIDER);
                toRet.setLatitude(lat);
                toRet.setLongitude(lng);
                toRet.setTime(spTime);
            }
        }

        return toRet;
    }
}
