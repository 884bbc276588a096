/*
 * Holds a list of Fee objects that can be passed in a Parcel or through Java serialization.
 */
package com.draneria.shared.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Fees implements Parcelable, Serializable {

    private static final long serialVersionUID = 4119959962258302381L;

    private List<Fee> fee;

    Fees() {
        // hide default constructor
    }

    private Fees(Parcel in) {
        // Reads back the list written by writeToParcel using Fee's creator; a list written as null
        // comes back null.
        fee = in.createTypedArrayList(Fee.CREATOR);
    }


    /**
     * Creates an empty list when none is set, so callers always get a list they can add to.
     */
    public List<Fee> getFee() {
        if (fee == null) {
            fee = new ArrayList<>();
        }
        return fee;
    }


    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeTypedList(fee);
    }

    public static final Creator<Fees> CREATOR = new Creator<Fees>() {
        @Override
        public Fees createFromParcel(Parcel in) {
            return new Fees(in);
        }

        @Override
        public Fees[] newArray(int size) {
            return new Fees[size];
        }
    };
}
