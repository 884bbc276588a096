/*
 * Holds a reservation's hotel address as six text fields read from JSON and carried between
 * components as a Parcelable. There are no setters. Each field is written and read one string at a
 * time, so the order in writeToParcel and in the parcel constructor must stay identical.
 */
package com.pelridor.mrt.core.network.services.spg.trips.all_reservations.response;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

/**
 * The address of the hotel of a reservation.
 */
public class HotelAddress extends BaseModel implements Parcelable {

    @SerializedName("line1")
    private String line1;
    /**
     * If the JSON has no line2 key, this stays null and getLine2 returns null.
     */
    @SerializedName("line2")
    private String line2;
    @SerializedName("city")
    private String city;
    @SerializedName("stateProvince")
    private String stateProvince;
    @SerializedName("postalCode")
    private String postalCode;
    @SerializedName("country")
    private String country;

    public HotelAddress() {
    }

    protected HotelAddress(Parcel in) {
        // Six reads in the same order as the six writes below. A mismatch would shift values into
        // the wrong fields.
        line1 = in.readString();
        line2 = in.readString();
        city = in.readString();
        stateProvince = in.readString();
        postalCode = in.readString();
        country = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(line1);
        dest.writeString(line2);
        dest.writeString(city);
        dest.writeString(stateProvince);
        dest.writeString(postalCode);
        dest.writeString(country);
    }

    public static final Creator<HotelAddress> CREATOR = new Creator<HotelAddress>() {
        @Override
        public HotelAddress createFromParcel(Parcel in) {
            return new HotelAddress(in);
        }

        @Override
        public HotelAddress[] newArray(int size) {
            return new HotelAddress[size];
        }
    };

    public String getLine1() {
        return line1;
    }

    public String getLine2() {
        return line2;
    }

    public String getCity() {
        return city;
    }

    public String getStateProvince() {
        return stateProvince;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getCountry() {
        return country;
    }

}
