/*
 * Carries one autosuggestion's name and airport code, filled by Gson from the named JSON keys and
 * exposed through getters. writeToParcel writes name then airportCode, and the Parcel constructor
 * used by CREATOR reads them in that order, so the two methods must stay in step.
 */
package com.pelridor.mrt.core.network.services.autosuggestions;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

/**
 * What a suggestion names: its name and, for an airport, the airport's code.
 */
public class Suggestion extends BaseModel implements Parcelable {

    @SerializedName("name")
    private String name;
    @SerializedName("airportCode")
    private String airportCode;

    public Suggestion() {
    }

    protected Suggestion(Parcel in) {
        name = in.readString();
        // readString returns null for a string written as null, so a suggestion without an airport
        // code keeps a null code after crossing a Parcel.
        airportCode = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(airportCode);
    }

    public static final Creator<Suggestion> CREATOR = new Creator<Suggestion>() {
        @Override
        public Suggestion createFromParcel(Parcel in) {
            return new Suggestion(in);
        }

        @Override
        public Suggestion[] newArray(int size) {
            return new Suggestion[size];
        }
    };

    public String getName() {
        return name;
    }

    public String getAirportCode() {
        return airportCode;
    }

}
