/*
 * Wraps a list of AdditionalCharge objects so it can be passed in a Parcel or serialized. The
 * getter lazily creates an empty list, so it never returns null.
 */
package com.draneria.shared.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AdditionalCharges implements Parcelable, Serializable {

    /**
     * A fixed id keeps Java-serialized forms compatible as long as this value is unchanged.
     */
    private static final long serialVersionUID = 1937574126229525304L;
    private List<AdditionalCharge> additionalCharge;

    private AdditionalCharges(Parcel in) {
        // Each element is rebuilt through AdditionalCharge.CREATOR. A list written as null reads
        // back as null until the getter replaces it.
        additionalCharge = in.createTypedArrayList(AdditionalCharge.CREATOR);
    }

    AdditionalCharges() {

    }

    public List<AdditionalCharge> getAdditionalCharge() {
        if (additionalCharge == null) {
            additionalCharge = new ArrayList<>();
        }
        return additionalCharge;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(additionalCharge);
    }

    public static final Creator<AdditionalCharges> CREATOR = new Creator<AdditionalCharges>() {
        @Override
        public AdditionalCharges createFromParcel(Parcel in) {
            return new AdditionalCharges(in);
        }

        @Override
        public AdditionalCharges[] newArray(int size) {
            return new AdditionalCharges[size];
        }
    };
}
