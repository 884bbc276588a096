/*
 * Carries a stay's status as a code, a description and a lookup string, bound from JSON and passed
 * between components as a Parcelable. The constants name known code values such as physical and
 * mobile check-in and check-out.
 */
package com.pelridor.mrt.core.network.services.trips.response.item_stay;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

public class StayStatus extends BaseModel implements Parcelable {

    public static final String STATUS_NONE = "none";
    public static final String STAY_STATUS_PHYSICAL_CHECKED_IN = "PhysicalCheckedIn";
    public static final String STAY_STATUS_PHYSICAL_CHECKED_OUT = "PhysicalCheckedOut";
    public static final String STAY_STATUS_MOBILE_CHECKED_IN = "MobileCheckedIn";
    public static final String STAY_STATUS_MOBILE_CHECKED_OUT = "MobileCheckedOut";
    @SerializedName("code")
    private String code;
    @SerializedName("description")
    private String description;
    @SerializedName("lookup")
    private String lookup;

    /**
     * This is the only constructor; it is private and takes a Parcel, and CREATOR exposes it to
     * the Parcelable machinery.
     */
    private StayStatus(Parcel in) {
        code = in.readString();
        description = in.readString();
        lookup = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in the order code, description, lookup, matching the reads in the
        // private constructor. A null string is written and read back as null.
        dest.writeString(code);
        dest.writeString(description);
        dest.writeString(lookup);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StayStatus> CREATOR = new Creator<StayStatus>() {
        @Override
        public StayStatus createFromParcel(Parcel in) {
            return new StayStatus(in);
        }

        @Override
        public StayStatus[] newArray(int size) {
            return new StayStatus[size];
        }
    };

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public String getLookup() {
        return lookup;
    }
}
