/*
 * Holds one upgrade-eligibility flag from the JSON key eligibilityInd and parcels it with a type
 * tag, so a missing value stays null.
 */
package com.pelridor.mrt.core.network.services.spg.trips.all_reservations.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

public class ConfirmableUpgrade extends BaseModel implements Parcelable {

    @SerializedName("eligibilityInd")
    private Boolean eligibilityInd;

    protected ConfirmableUpgrade(Parcel in) {
        // readValue restores null as well as true or false, matching the writeValue call in
        // writeToParcel.
        eligibilityInd = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    public static final Creator<ConfirmableUpgrade> CREATOR = new Creator<ConfirmableUpgrade>() {
        @Override
        public ConfirmableUpgrade createFromParcel(Parcel in) {
            return new ConfirmableUpgrade(in);
        }

        @Override
        public ConfirmableUpgrade[] newArray(int size) {
            return new ConfirmableUpgrade[size];
        }
    };

    /**
     * @return The eligibilityInd
     */
    public Boolean getEligibilityInd() {
        // Returns the boxed flag, so a caller that unboxes it must handle null first.
        return eligibilityInd;
    }

    /**
     * @param eligibilityInd The eligibilityInd
     */
    public void setEligibilityInd(Boolean eligibilityInd) {
        this.eligibilityInd = eligibilityInd;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue writes a type tag ahead of the flag, so the constructor's readValue can tell
        // null from false.
        dest.writeValue(eligibilityInd);
    }

}
