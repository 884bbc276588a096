package com.draneria.shared.model;

import android.os.Parcel;
import android.os.Parcelable;

/** One tax of a room rate: a charge with its description, read and parcelled as a {@link Fee} is. */
public class Tax extends Fee {

    protected Tax(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<Tax> CREATOR = new Parcelable.Creator<Tax>() {
        @Override
        public Tax createFromParcel(Parcel in) {
            return new Tax(in);
        }

        @Override
        public Tax[] newArray(int size) {
            return new Tax[size];
        }
    };
}
