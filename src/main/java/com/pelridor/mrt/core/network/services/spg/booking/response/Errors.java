/*
 * Parcelable holder for the list of Error entries found under the JSON key error in a booking
 * reply; CreateBookingOutput nests it as its errors field.
 */
package com.pelridor.mrt.core.network.services.spg.booking.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

import java.util.List;

public class Errors extends BaseModel implements Parcelable {

    @SerializedName("error")
    private List<Error> error = null;

    /**
     * @return The error
     */
    public List<Error> getError() {
        return error;
    }

    /**
     * @param error The error
     */
    public void setError(List<Error> error) {
        this.error = error;
    }

    protected Errors(Parcel in) {
        // createTypedArrayList rebuilds each entry through Error.CREATOR and returns null when
        // writeTypedList was given a null list, so a null list survives a round trip.
        error = in.createTypedArrayList(Error.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(error);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Errors> CREATOR = new Creator<Errors>() {
        @Override
        public Errors createFromParcel(Parcel in) {
            return new Errors(in);
        }

        @Override
        public Errors[] newArray(int size) {
            return new Errors[size];
        }
    };
}
