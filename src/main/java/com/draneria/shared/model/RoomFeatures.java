/*
 * Wraps a list of feature strings that is created empty on first read and can be both parcelled
 * and Java-serialised.
 */
package com.draneria.shared.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RoomFeatures implements Parcelable, Serializable {

	/**
	 * A fixed serialVersionUID keeps serialised instances readable while the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = 6451189019154389512L;
	private List<String> feature;
	
	@Override
	public int describeContents() {
		return 0;
	}

	public List<String> getFeature() {
		if(feature == null) {
			feature = new ArrayList<String>();
		}
		return feature;
	}

	/** PARSABLE INTERFACE IMPLEMENTATION **/
	
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeStringList(feature);
	}

	public static final Parcelable.Creator<RoomFeatures> CREATOR = new Parcelable.Creator<RoomFeatures>() {
		@Override
		public RoomFeatures createFromParcel(Parcel in) {
            return new RoomFeatures(in);
        }

        @Override
        public RoomFeatures[] newArray(int size) {
            return new RoomFeatures[size];
        }
    };
    
    RoomFeatures() {}
    
    private RoomFeatures(Parcel in) {
		// A null list written by writeToParcel reads back as null, and getFeature then replaces it
		// with an empty list.
		feature = in.createStringArrayList();
	}

	
}
