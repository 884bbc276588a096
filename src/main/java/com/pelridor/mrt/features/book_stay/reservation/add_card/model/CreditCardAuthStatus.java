/*
 * Maps three JSON string fields, code, description and lookup, into read-only fields, and lets the
 * object be passed between Android components through a Parcel.
 */
package com.pelridor.mrt.features.book_stay.reservation.add_card.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

public class CreditCardAuthStatus extends BaseModel implements Parcelable {

    @SerializedName("code")
    private String code;

    @SerializedName("description")
    private String description;

    @SerializedName("lookup")
    private String lookup;

    /**
     * Reads the strings in the same order that writeToParcel writes them; changing only one of the
     * two orders would swap values between fields.
     */
    protected CreditCardAuthStatus(Parcel in) {
        code = in.readString();
        description = in.readString();
        lookup = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero, because the parcel holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(description);
        dest.writeString(lookup);
    }

    /**
     * Android uses this static CREATOR to rebuild instances from a Parcel, and newArray sizes the
     * typed array used for parcelled arrays.
     */
    public static final Creator<CreditCardAuthStatus> CREATOR = new Creator<CreditCardAuthStatus>() {
        @Override
        public CreditCardAuthStatus createFromParcel(Parcel in) {
            return new CreditCardAuthStatus(in);
        }

        @Override
        public CreditCardAuthStatus[] newArray(int size) {
            return new CreditCardAuthStatus[size];
        }
    };

    public String getCode()
    {
        return code;
    }
    public String getDescription()
    {
        return description;
    }
    public String getLookup()
    {
        return lookup;
    }
}
