/*
 * Models one room type of a hotel, with occupancy limits, smoking and accessibility flags, bed and
 * configuration codes, descriptions, room class and thumbnail. It is built from a server
 * JSONObject together with the hotel code and the hotel's feature list, from a database Cursor,
 * from a Parcel, or empty. The JSON path also derives a display name and display description by
 * matching the room's attribute cross-reference ids against the features' xref ids. getValues and
 * bindValues write the same sixteen columns the Cursor constructor reads, while the thumbnail is
 * only read back from a joined room class column.
 */
package com.draneria.spg.model;

import com.draneria.shared.model.SPGProperty;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.draneria.spg.provider.PropertyDBHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SPGRoomType implements Parcelable
{

	/**
	 * Server keys; longDesc.line holds description lines and attributeXRefIds.attributeXRefId
	 * holds the cross-reference ids used to pick feature titles.
	 */
	private static final String JSON_ID     = "id", JSON_NAME = "name", JSON_TYPE = "roomType", JSON_TYPE_CODE = "roomTypeCode", JSON_OCCUPANCY = "standardOccupancy", JSON_ROLLAWAYS = "maxRollaways", JSON_CRIBS = "maxCribs", JSON_NON_SMOKING = "nonSmoking", JSON_ACCESSIBLE = "accessible", JSON_BED_TYPE = "bedTypeCode", JSON_CONFIGURATION = "configuration", JSON_DESC = "longDesc", JSON_DESC_ARRAY = "line",
	JSON_XREFS = "attributeXRefIds", JSON_XREF_ARRAY = "attributeXRefId";

	public static final Parcelable.Creator<SPGRoomType> CREATOR = new Parcelable.Creator<SPGRoomType>() {
		@Override
		public SPGRoomType createFromParcel( Parcel in ) {
			return new SPGRoomType( in );
		}

		@Override
		public SPGRoomType[] newArray( int size ) {
			return new SPGRoomType[size];
		}
	};

	/**
	 * Filled only from a Parcel or from the joined room class column in the Cursor constructor; no
	 * JSON key sets it.
	 */
	private String   mThumbnail;
	private String   mHotelCode;
	private String   mID;
	private String   mName;
	/**
	 * Title of the feature matched by the first cross-reference id; stays null if that id has no
	 * matching feature.
	 */
	private String   mDisplayName;
	private String   mRoomType;
	private String   mRoomTypeCode;
	/**
	 * Occupancy, rollaway and crib counts stay 0 when their JSON keys are absent.
	 */
	private int      mStandardOccupancy;
	private int      mMaxRollaways;
	private int      mMaxCribs;
	private boolean  mNonSmoking;
	private boolean  mAccessible;
	private String   mBedTypeCode;
	private String   mConfiguration;
	private String   mDesc;
	/**
	 * Set from the database class column or a parcel; the JSON constructor does not assign it.
	 */
	private String   mRoomClass;
	/**
	 * Comma-separated titles of features matched by the second and later cross-reference ids.
	 */
	private String   mDisplayDesc;

	/**
	 * This constructor simply creates an empty <code>SPGRoomType</code> object.
	 */
	public SPGRoomType() {
	}

	/**
	 * Creates a <code>SPGRoomType</code> object with data from a JSONObject from the SPG server.
	 *
	 * @param p the JSONObject property from which to create the <code>SPGRoomType</code> object
	 *
	 * @throws JSONException if the JSONObject does not contain the needed data
	 */
	public SPGRoomType( JSONObject p, String iHotelCode, ArrayList<SPGFeature> iFeatures ) throws JSONException {
		// The hotel code comes from the caller; absent JSON keys leave their fields at null, 0 or
		// false.
		setHotelCode( iHotelCode );

		if ( p.has( JSON_ID ) )
			setID( p.getString( JSON_ID ) );
		if ( p.has( JSON_NAME ) )
			setName( p.getString( JSON_NAME ) );
		if ( p.has( JSON_TYPE ) )
			setRoomType( p.getString( JSON_TYPE ) );
		if ( p.has( JSON_TYPE_CODE ) )
			setRoomTypeCode( p.getString( JSON_TYPE_CODE ) );
		// These getInt and getBoolean calls throw JSONException when the key is present but its
		// value cannot be read as that type.
		if ( p.has( JSON_OCCUPANCY ) )
			setStandardOccupancy( p.getInt( JSON_OCCUPANCY ) );
		if ( p.has( JSON_ROLLAWAYS ) )
			setMaxRollaways( p.getInt( JSON_ROLLAWAYS ) );
		if ( p.has( JSON_CRIBS ) )
			setMaxCribs( p.getInt( JSON_CRIBS ) );
		if ( p.has( JSON_NON_SMOKING ) )
			setNonSmoking( p.getBoolean( JSON_NON_SMOKING ) );
		if ( p.has( JSON_ACCESSIBLE ) )
			setAccessible( p.getBoolean( JSON_ACCESSIBLE ) );
		if ( p.has( JSON_BED_TYPE ) )
			setBedTypeCode( p.getString( JSON_BED_TYPE ) );
		if ( p.has( JSON_CONFIGURATION ) )
			setConfiguration( p.getString( JSON_CONFIGURATION ) );

		if ( p.has( JSON_DESC ) ) {
			JSONObject description = p.getJSONObject( JSON_DESC );
			if ( description.has( JSON_DESC_ARRAY ) )
				setDesc( SPGProperty.joinArray( description.getJSONArray( JSON_DESC_ARRAY ), " " ) );
		}

		if ( p.has( JSON_XREFS ) ) {
			JSONObject xrefs = p.getJSONObject( JSON_XREFS );
			if ( xrefs.has( JSON_XREF_ARRAY ) ) {
				JSONArray xrefArray = xrefs.getJSONArray( JSON_XREF_ARRAY );
				StringBuilder displayDesc = new StringBuilder( );
				// Index 0 decides the display name and later indexes feed the display description.
				// Example: ids [A, B, C] with features A=King Bed, B=City View, C=Balcony give
				// display name King Bed and display description City View, Balcony.
				for ( int i = 0; i < xrefArray.length(); i++ ) {
					String xrefId = xrefArray.getString( i );
					// Every feature is scanned for each id, so iFeatures must be non-null whenever
					// xref ids are present; if several features share an id, each match is
					// applied, and for index 0 the last one wins.
					for ( SPGFeature feature : iFeatures ) {
						// Features without an xref id are skipped before comparing, and the
						// comparison ignores case.
						if ( !TextUtils.isEmpty( feature.getXrefId() ) && feature.getXrefId().equalsIgnoreCase( xrefId ) ) {
							if ( i == 0 )
								setDisplayName( feature.getTitle() );
							else {
								// The separator goes in only between titles, so no leading comma
								// appears even when the first later id has no match.
								if ( displayDesc.length() > 0 )
									displayDesc.append( ", " );

								displayDesc.append( feature.getTitle() );
							}
						}
					}
				}
				// An empty id array still sets an empty display description rather than null,
				// while a missing attributeXRefIds key leaves it null.
				setDisplayDesc( displayDesc.toString() );
			}
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel( Parcel out, int flags ) {
		// Seventeen values in fixed order; the Parcel constructor reads them back in the same
		// sequence and types, so adding a field means changing both.
		out.writeString( mHotelCode );
		out.writeString( mID );
		out.writeString( mName );
		out.writeString( mDisplayName );
		out.writeString( mRoomType );
		out.writeString( mRoomTypeCode );
		out.writeInt( mStandardOccupancy );
		out.writeInt( mMaxRollaways );
		out.writeInt( mMaxCribs );
		// Each flag is written as byte 1 or 0, and the Parcel constructor maps only 1 back to
		// true.
		out.writeByte( ( byte ) ( mNonSmoking ? 1 : 0 ) );
		out.writeByte( ( byte ) ( mAccessible ? 1 : 0 ) );
		out.writeString( mBedTypeCode );
		out.writeString( mConfiguration );
		out.writeString( mDesc );
		out.writeString( mRoomClass );
		out.writeString( mDisplayDesc );
		out.writeString(mThumbnail);
	}

	private SPGRoomType( Parcel in ) {
		setHotelCode( in.readString() );
		setID( in.readString() );
		setName( in.readString() );
		setDisplayName( in.readString() );
		setRoomType( in.readString() );
		setRoomTypeCode( in.readString() );
		setStandardOccupancy( in.readInt() );
		setMaxRollaways( in.readInt() );
		setMaxCribs( in.readInt() );
		setNonSmoking( in.readByte() == 1 ? true : false );
		setAccessible( in.readByte() == 1 ? true : false );
		setBedTypeCode( in.readString() );
		setConfiguration( in.readString() );
		setDesc( in.readString() );
		setRoomClass( in.readString() );
		setDisplayDesc( in.readString() );
		setThumbnail(in.readString());
	}

	/**
	 * Reads a row whose projection includes all sixteen columns named here; nonSmoking and
	 * accessible are stored as integers and only 1 reads as true.
	 */
	public SPGRoomType(Cursor c){
		setHotelCode(c.getString(c.getColumnIndex( "FK_prop_hotelCode" ) ));
		setID(c.getString( c.getColumnIndex( "roomId" )) );
		setName(c.getString( c.getColumnIndex( "name" ) ) );
		setDisplayName(c.getString( c.getColumnIndex( "displayName" )) );
		setRoomType(c.getString( c.getColumnIndex( "roomType" )) );
		setRoomTypeCode(c.getString( c.getColumnIndex( "roomTypeCode" ) ) );
		setStandardOccupancy( c.getInt(c.getColumnIndex( "standardOccupancy" ) ) );
		setMaxRollaways( c.getInt(c.getColumnIndex( "maxRollaways" ) ) );
		setMaxCribs(c.getInt(c.getColumnIndex( "maxCribs" )) );
		setNonSmoking( c.getInt(c.getColumnIndex( "nonSmoking" )) == 1 ? true : false );
		setAccessible( c.getInt(c.getColumnIndex( "accessible" ) )== 1 ? true : false );
		setBedTypeCode(c.getString( c.getColumnIndex( "bedTypeCode" ) ));
		setConfiguration(c.getString( c.getColumnIndex( "configuration" )) );
		setDesc(c.getString( c.getColumnIndex( "description" ) ) );
		setDisplayDesc(c.getString( c.getColumnIndex( "displayDesc" )) );
		setRoomClass(c.getString( c.getColumnIndex( "class" ) ) );
		// the thumbnail column is only present when the room class table is joined in
		if (c.getColumnIndex(PropertyDBHelper.ROOM_CLASS_TABLE_NAME + "thumbnail")>=0)
			setThumbnail(c.getString( c. getColumnIndex(PropertyDBHelper.ROOM_CLASS_TABLE_NAME + "thumbnail") ) );
	}

	/**
	 * Builds values for the same columns the Cursor constructor reads, storing flags as 1 or 0 and
	 * writing no thumbnail column.
	 */
	public ContentValues getValues(){
		ContentValues cv = new ContentValues();
		cv.put("FK_prop_hotelCode", getHotelCode());
		cv.put("roomId", getID());
		cv.put("name", getName());
		cv.put("displayName", getDisplayName());
		cv.put("roomType", getRoomType());
		cv.put("roomTypeCode", getRoomTypeCode());
		cv.put("standardOccupancy", getStandardOccupancy());
		cv.put("maxRollaways", getMaxRollaways());
		cv.put("maxCribs", getMaxCribs());
		cv.put("nonSmoking", isNonSmoking() ? 1 : 0);
		cv.put("accessible", isAccessible() ? 1 : 0);
		cv.put("bedTypeCode", getBedTypeCode());
		cv.put( "configuration", getConfiguration() );
		cv.put( "description", getDesc() );
		cv.put( "displayDesc", getDisplayDesc() );
		cv.put( "class", getRoomClass() );
		return cv;
	}
	/**
	 * @param ih the insert helper object into which to bind this <code>SPGRoomType</code> object's values
	 */
	public void bindValues( DatabaseUtils.InsertHelper ih ) {
		// Same columns as getValues, but the two flags are bound as booleans through InsertHelper
		// rather than converted to 1 or 0 here.
		ih.bind( ih.getColumnIndex( "FK_prop_hotelCode" ), getHotelCode() );
		ih.bind( ih.getColumnIndex( "roomId" ), getID() );
		ih.bind( ih.getColumnIndex( "name" ), getName() );
		ih.bind( ih.getColumnIndex( "displayName" ), getDisplayName() );
		ih.bind( ih.getColumnIndex( "roomType" ), getRoomType() );
		ih.bind( ih.getColumnIndex( "roomTypeCode" ), getRoomTypeCode() );
		ih.bind( ih.getColumnIndex( "standardOccupancy" ), getStandardOccupancy() );
		ih.bind( ih.getColumnIndex( "maxRollaways" ), getMaxRollaways() );
		ih.bind( ih.getColumnIndex( "maxCribs" ), getMaxCribs() );
		ih.bind( ih.getColumnIndex( "nonSmoking" ), isNonSmoking() );
		ih.bind( ih.getColumnIndex( "accessible" ), isAccessible() );
		ih.bind( ih.getColumnIndex( "bedTypeCode" ), getBedTypeCode() );
		ih.bind( ih.getColumnIndex( "configuration" ), getConfiguration() );
		ih.bind( ih.getColumnIndex( "description" ), getDesc() );
		ih.bind( ih.getColumnIndex( "displayDesc" ), getDisplayDesc() );
		ih.bind( ih.getColumnIndex( "class" ), getRoomClass() );
	}

	public String getHotelCode() {
		return mHotelCode;
	}

	public void setHotelCode( String hotelCode ) {
		mHotelCode = hotelCode;
	}

	public String getID() {
		return mID;
	}

	public void setID( String iD ) {
		mID = iD;
	}

	public String getName() {
		return mName;
	}

	public void setName( String name ) {
		mName = name;
	}

	public String getRoomType() {
		return mRoomType;
	}

	public void setRoomType( String roomType ) {
		mRoomType = roomType;
	}

	public String getRoomTypeCode() {
		return mRoomTypeCode;
	}

	public void setRoomTypeCode( String roomTypeCode ) {
		mRoomTypeCode = roomTypeCode;
	}

	public int getStandardOccupancy() {
		return mStandardOccupancy;
	}

	public void setStandardOccupancy( int standardOccupancy ) {
		mStandardOccupancy = standardOccupancy;
	}

	public int getMaxRollaways() {
		return mMaxRollaways;
	}

	public void setMaxRollaways( int maxRollaways ) {
		mMaxRollaways = maxRollaways;
	}

	public int getMaxCribs() {
		return mMaxCribs;
	}

	public void setMaxCribs( int maxCribs ) {
		mMaxCribs = maxCribs;
	}

	public boolean isNonSmoking() {
		return mNonSmoking;
	}

	public void setNonSmoking( boolean nonSmoking ) {
		mNonSmoking = nonSmoking;
	}

	public boolean isAccessible() {
		return mAccessible;
	}

	public void setAccessible( boolean accessible ) {
		mAccessible = accessible;
	}

	public String getBedTypeCode() {
		return mBedTypeCode;
	}

	public void setBedTypeCode( String bedTypeCode ) {
		mBedTypeCode = bedTypeCode;
	}

	public String getConfiguration() {
		return mConfiguration;
	}

	public void setConfiguration( String configuration ) {
		mConfiguration = configuration;
	}

	public String getDesc() {
		return mDesc;
	}

	public void setDesc( String desc ) {
		mDesc = desc;
	}

	public String getRoomClass() {
		return mRoomClass;
	}

	public void setRoomClass( String roomClass ) {
		mRoomClass = roomClass;
	}

	public String getDisplayName() {
		return mDisplayName;
	}

	public void setDisplayName( String displayName ) {
		mDisplayName = displayName;
	}

	public String getDisplayDesc() {
		return mDisplayDesc;
	}

	public void setDisplayDesc( String displayDesc ) {
		mDisplayDesc = displayDesc;
	}

	public String getThumbnail() {
		return mThumbnail;
	}

	public void setThumbnail( String thumbnail ) {
		mThumbnail = thumbnail;
	}
}
