/*
 * Groups an overview, the room types and the room classes of one hotel, with lazy getters that
 * turn missing parts into empty ones. init passes the hotel code and feature list to every room
 * type, then to every room class, and getAllMedias concatenates the media of all room classes.
 * Parcelling writes the three parts in a fixed order that the Parcel constructor reads back.
 */
package com.draneria.shared.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class RoomClasses implements Parcelable  {

	private Overview overview;
	private List<RoomType> roomType;
	private List<RoomClass> roomClass;
	
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Returns the first room type whose code equals the argument, compared with TextUtils.equals
	 * so a null code matches a room type whose code is null; returns null when none matches.
	 */
	public RoomType findRoomTypeByCode(String code) {
		RoomType out = null;
		for(RoomType v: getRoomType()){
			if(TextUtils.equals(code, v.getRoomTypeCode())){
				out = v;
				break;
			}
		}
		return out;
	}

	/**
	 * Builds a fresh Medias on each call; calling getMedias on each room class also attaches an
	 * empty Medias to any that had none.
	 */
	public Medias getAllMedias() {
		Medias out = new Medias();
		for(RoomClass r: getRoomClass()){
			out.getMedia().addAll(r.getMedias().getMedia());
		}
		return out ;
	}

	public Overview getOverview() {
		if(this.overview == null) {
			this.overview = new Overview();
		}
		return this.overview;
	}

	public List<RoomClass> getRoomClass() {
		if(roomClass == null) {
			roomClass = new ArrayList<RoomClass>();
		}
		return roomClass;
	}

	public List<RoomType> getRoomType() {
		if(roomType == null) {
			roomType = new ArrayList<RoomType>();
		}
		return roomType;
	}

	void init(String hotelCode, List<Feature> roomFeatures) {
			
		for(RoomType rt: getRoomType()){
			rt.init(hotelCode, roomFeatures);
		}
		for(RoomClass rc: getRoomClass()){
			rc.init(hotelCode, roomFeatures);
		}
	}
	
	/** PARSABLE INTERFACE IMPLEMENTATION **/
	
	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Must follow the same order as the Parcel constructor: the overview first, then the room
		// types, then the room classes.
		out.writeParcelable(overview, flags);
		out.writeTypedList(roomType);
		out.writeTypedList(roomClass);
	}

	public static final Parcelable.Creator<RoomClasses> CREATOR = new Parcelable.Creator<RoomClasses>() {
		@Override
		public RoomClasses createFromParcel(Parcel in) {
            return new RoomClasses(in);
        }

        @Override
        public RoomClasses[] newArray(int size) {
            return new RoomClasses[size];
        }
    };
    
    RoomClasses() {}
    
    private RoomClasses(Parcel in) {
		overview = in.readParcelable(Overview.class.getClassLoader());
		// A null list written by writeTypedList reads back as null here, and getRoomType and
		// getRoomClass then replace it with an empty list.
		roomType = in.createTypedArrayList(RoomType.CREATOR);
		roomClass = in.createTypedArrayList(RoomClass.CREATOR);
	}
		
}
