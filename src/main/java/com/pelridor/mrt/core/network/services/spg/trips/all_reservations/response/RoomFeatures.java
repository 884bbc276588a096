/*
 * Holds a reserved room's features as a list of strings read from the feature key, and parcels
 * that list for passing between components.
 */
package com.pelridor.mrt.core.network.services.spg.trips.all_reservations.response;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;
import java.util.ArrayList;
import java.util.List;

/**
 * The features of a reserved room.
 */
public class RoomFeatures extends BaseModel implements Parcelable {

    /**
     * Starts empty, so getFeature gives a list rather than null on a new object.
     */
    @SerializedName("feature")
    private List<String> feature = new ArrayList<>();

    public RoomFeatures() {
    }

    protected RoomFeatures(Parcel in) {
        // readList appends to the empty list that the field initializer made before this body ran.
        // It uses the String class loader for the elements.
        in.readList(feature, String.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(feature);
    }

    public static final Creator<RoomFeatures> CREATOR = new Creator<RoomFeatures>() {
        @Override
        public RoomFeatures createFromParcel(Parcel in) {
            return new RoomFeatures(in);
        }

        @Override
        public RoomFeatures[] newArray(int size) {
            return new RoomFeatures[size];
        }
    };

    public List<String> getFeature() {
        return feature;
    }

}
