/*
 * A Charge that also carries a description, which it writes to the parcel after the Charge's own
 * fields.
 */
package com.draneria.shared.model;

import android.os.Parcel;
import android.os.Parcelable;

/** One fee of a room rate: a charge with its description. */
public class Fee extends Charge {

    private String description;

    /**
     * The Charge fields come first in the parcel, then the description, matching writeToParcel.
     */
    protected Fee(Parcel in) {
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

    /**
     * Unparcelling through this CREATOR runs Fee's constructor, so the description is read back as
     * well.
     */
    public static final Parcelable.Creator<Fee> CREATOR = new Parcelable.Creator<Fee>() {
        @Override
        public Fee createFromParcel(Parcel in) {
            return new Fee(in);
        }

        @Override
        public Fee[] newArray(int size) {
            return new Fee[size];
        }
    };
}
