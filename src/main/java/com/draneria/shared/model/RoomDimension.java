/*
 * Holds a room size as a value string and a unit string, mapped from the JSON keys "value" and
 * "unit" through Gson's SerializedName, and parcels both in the same order it reads them.
 */
package com.draneria.shared.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RoomDimension implements Parcelable {
	
	/**
	 * Unit strings for square-foot and square-metre sizes, visible only within this package.
	 */
	static final String UNIT_IMPERIAL = "SQUARE FEET";
	static final String UNIT_METRIC = "SQUARE METERS";
	
	@SerializedName("value")
	private String mValue;
	@SerializedName("unit")
	private String mUnit;
	
	@Override
	public int describeContents() {
		return 0;
	}

	public String getUnit() {
		return mUnit;
	}

	public String getValue() {
		return mValue;
	}

	public void setUnit(String unit) {
		this.mUnit = unit;
	}

	public void setValue(String value) {
		this.mValue = value;
	}

	/** PARSABLE INTERFACE IMPLEMENTATION **/
	
	public static final Parcelable.Creator<RoomDimension> CREATOR = new Parcelable.Creator<RoomDimension>() {
		@Override
		public RoomDimension createFromParcel(Parcel in) {
            return new RoomDimension(in);
        }

        @Override
        public RoomDimension[] newArray(int size) {
            return new RoomDimension[size];
        }
    };

    
    @Override
    public void writeToParcel(Parcel out, int flags) {
    	out.writeString(mValue);
    	out.writeString(mUnit);
    }
    
    /**
     * Only this constructor is declared, so code outside the class cannot call new
     * RoomDimension().
     */
    private RoomDimension(Parcel in){
    	mValue = in.readString();
    	mUnit = in.readString();
    }
}
