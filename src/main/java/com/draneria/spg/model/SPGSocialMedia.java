package com.draneria.spg.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Social media link for one hotel, stored in the social media table. Unlike the room models, it is
 * not Parcelable.
 */
public class SPGSocialMedia
{

	private static final String JSON_CODE = "code",
	                            JSON_NAME = "name",
	                            JSON_URL = "url",
	                            JSON_SORT = "sort";
	
	private String mHotelCode;
	private String mCode;
	private String mName;
	private String mUrl;
	/**
	 * The sort value is kept as a String in JSON, in the table and here. Compared as strings, "10"
	 * orders before "9".
	 */
	private String mSort;
	

	/**
	 * This constructor simply creates an empty <code>SPGSocialMedia</code> object.
	 */
	public SPGSocialMedia(){}
	
	
	/**
	 * Creates a <code>SPGSocialMedia</code> object with data from a JSONObject from the SPG server.
	 * 
	 * @param p the JSONObject property from which to create the <code>SPGSocialMedia</code> object
	 * 
	 * @throws JSONException if the JSONObject does not contain the needed data
	 */
	public SPGSocialMedia( JSONObject p, String iHotelCode ) throws JSONException
	{

		// The hotel code comes from the caller, not from the JSON, and is set even if every key is
		// missing.
		setHotelCode(iHotelCode);

		if ( p.has( JSON_CODE ) )
			setCode(p.getString(JSON_CODE));
		if ( p.has( JSON_NAME ) )
			setName(p.getString(JSON_NAME));
		if ( p.has( JSON_SORT ) )
			setSort(p.getString(JSON_SORT));
		if ( p.has( JSON_URL ) )
			setUrl(p.getString(JSON_URL));
	}

	/**
	 * Creates a <code>SPGSocialMedia</code> object with data from the social media table of the database.
	 * 
	 * @param c the cursor containing row of data to be stored in this <code>SPGSocialMedia</code>
	 */
	public SPGSocialMedia(Cursor c){
		setHotelCode(c.getString( c.getColumnIndex("FK_prop_hotelCode") ) );
		// The JSON key "code" maps to the column social_media_code. getValues and bindValues must
		// use the same column name.
		setCode (c.getString( c.getColumnIndex("social_media_code") ) );
		setName(c.getString( c. getColumnIndex("name") ) );
		setSort(c. getString( c. getColumnIndex("sort") ) );		
		setUrl(c.getString( c. getColumnIndex("url") ) );
	}	
	
	/**
	 * Writes the same five columns as bindValues and the Cursor constructor, so both insert paths
	 * produce rows this class can read back.
	 */
	public ContentValues getValues(){
		ContentValues cv = new ContentValues();
		cv.put("FK_prop_hotelCode", getHotelCode());
		cv.put("social_media_code", getCode());
		cv.put("name", getName());
		cv.put("sort", getSort());
		cv.put( "url", getUrl());
		return cv;
	}
	
	/**
	 * @param ih the insert helper object into which to bind this <code>SPGSocialMedia</code> object's values 
	 */
	public void bindValues(DatabaseUtils.InsertHelper ih)
	{		
		ih.bind( ih.getColumnIndex( "FK_prop_hotelCode" ), getHotelCode() );
		ih.bind( ih.getColumnIndex( "social_media_code" ), getCode() );
		ih.bind( ih.getColumnIndex( "name" ), getName() );
		ih.bind( ih.getColumnIndex( "sort" ), getSort() );
		ih.bind( ih.getColumnIndex( "url" ), getUrl() );
	}

	
	public String getHotelCode()
	{
		return mHotelCode;
	}

	public void setHotelCode( String hotelCode )
	{
		mHotelCode = hotelCode;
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

	public String getUrl()
	{
		return mUrl;
	}

	public void setUrl( String url )
	{
		mUrl = url;
	}

	public String getSort()
	{
		return mSort;
	}

	public void setSort( String sort )
	{
		mSort = sort;
	}

}
