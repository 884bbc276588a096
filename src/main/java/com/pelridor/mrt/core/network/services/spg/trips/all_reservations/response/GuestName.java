/*
 * Holds a reservation guest's first and last names. With no setters, the values are set only by
 * JSON deserialization or by a parcel.
 */
package com.pelridor.mrt.core.network.services.spg.trips.all_reservations.response;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

/**
 * A guest's first and last name as the SPG back end gives them.
 */
public class GuestName extends BaseModel implements Parcelable {

    @SerializedName("firstName")
    private String firstName;
    @SerializedName("lastName")
    private String lastName;

    public GuestName() {
    }

    protected GuestName(Parcel in) {
        // Reads the first name before the last name, matching writeToParcel. Changing one order
        // without the other swaps the names.
        firstName = in.readString();
        lastName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(firstName);
        dest.writeString(lastName);
    }

    /**
     * Android needs this public static field named CREATOR to turn a parcel back into a GuestName
     * or to size an array.
     */
    public static final Creator<GuestName> CREATOR = new Creator<GuestName>() {
        @Override
        public GuestName createFromParcel(Parcel in) {
            return new GuestName(in);
        }

        @Override
        public GuestName[] newArray(int size) {
            return new GuestName[size];
        }
    };

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

}
