package com.draneria.shared.model;

import android.os.Parcel;
import android.os.Parcelable;

/** One tax of a room rate: a charge with its description. */
public class Tax extends Charge {

    private String description;

    protected Tax(Parcel in) {
        super(in);
        description = in.readString();
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(description);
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
