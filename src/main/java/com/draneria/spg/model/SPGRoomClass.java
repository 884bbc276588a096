/*
 * Represents one room class of a hotel, keyed by hotel code and room id, with name, code, sort
 * position, thumbnail and description. Instances come from a row of the room class table through a
 * Cursor, from a server JSONObject plus the owning hotel code, or from a Parcel. bindValues writes
 * the same seven columns the Cursor constructor reads, so a stored row reads back into an equal
 * object. writeToParcel and the Parcel constructor share one fixed field order.
 */
package com.draneria.spg.model;

import com.draneria.shared.model.SPGProperty;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class SPGRoomClass implements Parcelable
{

	/**
	 * Keys of the server room object; the description is nested, with its lines under
	 * longDesc.line.
	 */
	private static final String JSON_ID     = "id",
	                            JSON_NAME   = "name",
	                            JSON_CODE   = "code",
	                            JSON_DESC   = "longDesc",
	                            JSON_DESC_LINE = "line",
	                            JSON_SORT   = "sort";

	// create generator/constructor
	public static final Parcelable.Creator<SPGRoomClass> CREATOR = new Parcelable.Creator<SPGRoomClass>()
	{
		@Override
		public SPGRoomClass createFromParcel( Parcel in )
		{
			return new SPGRoomClass( in );
		}

		@Override
		public SPGRoomClass[] newArray( int size )
		{
			return new SPGRoomClass[ size ];
		}
	};

	/**
	 * Set only from the database or a parcel; the JSON constructor leaves it null.
	 */
	private String mThumbnail;
	private String mDesc;
	private String mHotelCode;
	private String mID;
	private String mName;
	private String mCode;
	/**
	 * Stays 0 when the JSON object has no sort key.
	 */
	private int mSort;
	
	/**
	 * Creates a <code>SPGRoomClass</code> object with data from the the room class table of the database.
	 * 
	 * @param c the cursor containing row of data to be stored in this <code>SPGRoomClass</code>
	 */
	public SPGRoomClass(Cursor c)
	{
		// Each column is looked up by name, so the cursor's projection must include all seven
		// columns named here.
		setHotelCode( c.getString( c.getColumnIndex("FK_prop_hotelCode") ) );
		setID (c.getString( c.getColumnIndex("roomId") ) );
		setName(c.getString( c.getColumnIndex("name") ) );
		setCode(c.getString( c. getColumnIndex("code") ) );
		setSort( c.getInt( c.getColumnIndex("roomSort") ) );
		setThumbnail(c.getString( c. getColumnIndex("thumbnail") ) );
		setDesc(c.getString( c. getColumnIndex("description") ) );
	}	
	
	/**
	 * Creates a <code>SPGRoomClass</code> object with data from a JSONObject from the SPG server.
	 * 
	 * @param theRoom the JSONObject room from which to create the <code>SPGRoomClass</code> object
	 * 
	 * @throws JSONException if the JSONObject does not contain the needed data
	 */
	public SPGRoomClass( JSONObject theRoom,String iHotelCode ) throws JSONException
	{

		// Taken from the caller rather than from the JSON object, linking this room class to its
		// hotel.
		mHotelCode = iHotelCode;

		if ( theRoom.has( JSON_ID ) )
			setID( theRoom.getString( JSON_ID ) );
		if ( theRoom.has( JSON_CODE ) )
			setCode( theRoom.getString( JSON_CODE ) );
		if ( theRoom.has( JSON_NAME ) )
			setName( theRoom.getString( JSON_NAME ) );
		if ( theRoom.has( JSON_SORT ) )
			setSort( theRoom.getInt( JSON_SORT ) );

		// longDesc must be an object holding a line array, whose lines are passed to
		// SPGProperty.joinArray with a newline separator; a longDesc that is not an object makes
		// getJSONObject throw JSONException.
		if ( theRoom.has( JSON_DESC ) )
		{
			JSONObject JSONdesc = theRoom.getJSONObject( JSON_DESC );
			if ( JSONdesc.has( JSON_DESC_LINE ) )
				setDesc( SPGProperty.joinArray( JSONdesc.getJSONArray( JSON_DESC_LINE ), "\n" ) );
		}
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		// Seven values in the order hotel code, id, name, desc, code, sort, thumbnail; the Parcel
		// constructor below must read them in the same order and types.
		out.writeString( mHotelCode );
		out.writeString( mID );
		out.writeString( mName );
		out.writeString( mDesc );
		out.writeString( mCode );
		out.writeInt( mSort );
		out.writeString(mThumbnail);
	}

	private SPGRoomClass( Parcel in )
	{
		setHotelCode( in.readString() );
		setID( in.readString() );
		setName( in.readString() );
		setDesc( in.readString() );
		setCode( in.readString() );
		setSort( in.readInt() );
		setThumbnail(in.readString());
	}

	/**
	 * @param ih the insert helper object into which to bind this <code>SPGRoomClass</code> object's values
	 */
	public void bindValues( DatabaseUtils.InsertHelper ih )
	{
		// Binds to the same column names the Cursor constructor reads; binding only fills the
		// helper's pending row, and executing the insert is left to the caller.
		ih.bind( ih.getColumnIndex( "FK_prop_hotelCode" ), getHotelCode() );
		ih.bind( ih.getColumnIndex( "roomId" ), getID() );
		ih.bind( ih.getColumnIndex( "name" ), getName() );
		ih.bind( ih.getColumnIndex( "code"), getCode() );
		ih.bind( ih.getColumnIndex( "roomSort" ), getSort() );
		ih.bind( ih.getColumnIndex( "thumbnail" ), getThumbnail() );
		ih.bind( ih.getColumnIndex( "description" ), getDesc() );
	}

	public String getDesc()
	{
		return mDesc;
	}

	public void setDesc( String desc )
	{
		mDesc = desc;
	}

	public String getThumbnail()
	{
		return mThumbnail;
	}

	public void setThumbnail( String image )
	{
		mThumbnail = image;
	}

	public String getName()
	{
		return mName;
	}

	public void setName( String name )
	{
		mName = name;
	}

	public String getHotelCode()
	{
		return mHotelCode;
	}

	public void setHotelCode( String hotelCode )
	{
		mHotelCode = hotelCode;
	}

	public String getID()
	{
		return mID;
	}

	public void setID( String iD )
	{
		mID = iD;
	}

	public int getSort()
	{
		return mSort;
	}

	public void setSort( int sort )
	{
		mSort = sort;
	}

	public String getCode()
	{
		return mCode;
	}

	public void setCode( String code )
	{
		mCode = code;
	}
}
