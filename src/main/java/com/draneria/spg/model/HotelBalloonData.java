/*
 * Turns a property and an optional lowest price into ready-to-display strings for a hotel balloon,
 * computing every value once in the constructor. The distance and the rate are formatted at
 * construction time, so later changes to the metric preference or the price do not affect an
 * existing instance.
 */
package com.draneria.spg.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.draneria.shared.model.SPGLowestPrice;
import com.draneria.shared.model.SPGProperty;
import com.draneria.shared.tools.LocationTools;
import com.draneria.shared.tools.DraneriaPreferences;
import com.draneria.spg.R;

/**
 * Model data for a hotel balloon
 */
public class HotelBalloonData
	{

	private SPGProperty	mProperty;
	private String		mHotelName;
	private String		mAddress;
	private String		mCityStateZip;
	private String		mCountry;
	private String		mDistance;
	private String		mRate;
	private float		mGuestRating;

	public HotelBalloonData(
			Context context,
			SPGProperty property,
			SPGLowestPrice lowestPrice,
			int distanceFormatResId
			)
		{

		// The source property is kept so callers can reach fields that are not copied out here.
		mProperty = property;

		// Set properties
		mHotelName = property.getName();
		mAddress = property.getAddress();
		mCityStateZip = property.getCityStateZip();
		mCountry = property.getCountry();
		mDistance = formatDistance(context, property, distanceFormatResId);
		mRate = formatRate(context, property, lowestPrice);
		mGuestRating = property.getGuestRating().floatValue();
		}

	public SPGProperty getProperty()
		{
		return mProperty;
		}

	public String getHotelName()
		{
		return mHotelName;
		}

	public String getAddress()
		{
		return mAddress;
		}

	public String getCityStateZip()
		{
		return mCityStateZip;
		}

	public String getCountry()
		{
		return mCountry;
		}

	public String getDistance()
		{
		return mDistance;
		}

	public String getRate()
		{
		return mRate;
		}

	public float getGuestRating()
		{
		return mGuestRating;
		}

	/**
	 * Creates formatted distance string
	 * 
	 * @param context
	 * @param distanceFormatResId
	 * @return
	 */
	private String formatDistance(Context context, SPGProperty property, int distanceFormatResId)
		{
		double distance = property.getRelPositionDistance();
		String distanceUnit = property.getRelPositionUnit();

		// Get metric preference
		SharedPreferences prefs = context.getSharedPreferences(
				DraneriaPreferences.SHARED_PREFERENCE_FILE,
				0
				);
		// The preference is read from the app's shared preference file, and when "bMetricDistance"
		// has never been stored the default of false means miles.
		boolean metricDistance = prefs.getBoolean("bMetricDistance", false);

		// Get desired units
		String units = context.getString((metricDistance) ? R.string.distance_km : R.string.distance_mi);
		
		// Format distance
		String distanceAway = "";
		// An empty string is returned when no format resource is given (id 0) or the distance is
		// 0.01 or less, e.g. 0.005 gives "".
		if (distanceFormatResId > 0 && distance > 0.01)
			{
			distanceAway = context.getResources().getString(
					distanceFormatResId,
					LocationTools.getFormattedDistance(distance, distanceUnit, units, metricDistance)
					);
			}

		return distanceAway;
		}

	/**
	 * Creates formatted rate string
	 * 
	 * @param context
	 * @return
	 */
	private String formatRate(Context context, SPGProperty property, SPGLowestPrice lowestPrice)
		{
		// If a lowest price returned then create formatted lowest price
		String rate = "";
		if (lowestPrice != null)
			{
			// The before-tax amount is already an int, so the string shows whole units, e.g. 129
			// in the property's currency.
			int roundedPrice = lowestPrice.getBeforeTaxAmount();
			String programCurrency = property.getLowestPriceCurrency();
			// A zero or negative amount leaves the rate empty, just as a null lowestPrice does.
			if (roundedPrice > 0)
				{
				rate = context.getString(
						R.string.find_from_rate_per_night_format,
						programCurrency,
						roundedPrice
						);
				}
			}
		return rate;
		}
	}
