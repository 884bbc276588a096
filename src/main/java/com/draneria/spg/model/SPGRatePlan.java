/*
 * Holds one rate plan's code, name, market code, description and rate preference as strings,
 * filled either from a server JSONObject or from a Parcel. The JSON constructor copies only the
 * keys that are present. writeToParcel and the private Parcel constructor must keep the same
 * five-field order so an instance can pass between Android components intact.
 */
package com.draneria.spg.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class SPGRatePlan implements Parcelable
{

	/**
	 * JSON keys read by the JSON constructor; a key absent from the object leaves its field null
	 * rather than raising an error.
	 */
	private static final String RATE_PLAN_CODE      = "ratePlanCode",
	                            RATE_PLAN_NAME      = "ratePlanName",
	                            RATE_PLAN_MARKET_CODE 		= "marketCode",
            					RATE_PLAN_DESC 		= "ratePlanDescription",
				                RATE_PREF 			= "ratePref";

	/**
	 * Parcelable requires this public static CREATOR; it rebuilds instances through the private
	 * Parcel constructor.
	 */
	public static final Parcelable.Creator<SPGRatePlan> CREATOR = new Parcelable.Creator<SPGRatePlan>()
	{
		@Override
		public SPGRatePlan createFromParcel( Parcel in )
		{
			return new SPGRatePlan( in );
		}

		@Override
		public SPGRatePlan[] newArray( int size )
		{
			return new SPGRatePlan[ size ];
		}
	};

	private String mCode;
	private String mName;
	private String mDesc;
	private String mMarketCode;
	private String RatePref;
	/**
	 * Creates a <code>SPGRatePlan</code> object with data from a JSONObject from the SPG server.
	 * 
	 * @param p the JSONObject property from which to create the <code>SPGRatePlan</code> object
	 * 
	 * @throws JSONException if the JSONObject does not contain the needed data
	 */
	public SPGRatePlan( JSONObject p ) throws JSONException
	{
		if ( p.has( RATE_PLAN_CODE ) )
			setCode( p.getString( RATE_PLAN_CODE ) );
		if ( p.has( RATE_PLAN_NAME ) )
			setName( p.getString( RATE_PLAN_NAME ) );
		if (p.has(RATE_PLAN_MARKET_CODE))
			{setMarketCode((p.getString(RATE_PLAN_MARKET_CODE)));}
		if ((p.has(RATE_PLAN_DESC)))
			{setDesc(p.getString(RATE_PLAN_DESC));}				
		if (p.has(RATE_PREF))
		{setRatePref(p.getString(RATE_PREF));}
	}

	@Override
	public int describeContents()
	{
		// Zero means no file descriptors are written into the parcel.
		return 0;
	}

	@Override
	public void writeToParcel( Parcel dest, int flags )
	{
		// Write order is code, name, desc, market code, rate pref, and the Parcel constructor
		// reads in exactly this order; reordering either side shifts every value into the wrong
		// field.
		dest.writeString( getCode() );
		dest.writeString( getName() );
		dest.writeString( getDesc() );
		dest.writeString( getMarketCode() );
		dest.writeString( getRatePref() );
	}

	private SPGRatePlan( Parcel in )
	{
		setCode( in.readString() );
		setName( in.readString() );
		setDesc( in.readString() );
		setMarketCode( in.readString() );
		setRatePref( in.readString() );
	}

	public String getCode()
	{
		return mCode;
	}

	public void setCode( String code )
	{
		mCode = code;
	}

	public String getName()
	{
		return mName;
	}

	public void setName( String name )
	{
		mName = name;
	}

	public String getDesc()
	{
		return mDesc;
	}

	public void setDesc( String desc )
	{
		mDesc = desc;
	}	
	
	public String getMarketCode() {
		return mMarketCode;
	}

	public void setMarketCode(String marketCode) {
		this.mMarketCode = marketCode;
	}

	public String getRatePref() {
		return RatePref;
	}

	public void setRatePref(String ratePref) {
		RatePref = ratePref;
	}

}
