/*
 * Data is a record with a code, label, description, country, level, a nights count and a profile
 * flag, mapped from JSON by Gson. It can be written to an Android Parcel and rebuilt from one, and
 * the field order is fixed by writeToParcel.
 */
package com.pelridor.mrt.core.network.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

public class Data extends BaseModel implements Parcelable {
    public static final Creator<Data> CREATOR = new Creator<Data>() {
        public Data createFromParcel(Parcel in) {
            return new Data(in);
        }

        public Data[] newArray(int size) {
            return new Data[size];
        }
    };
    @SerializedName("allowedInProfile")
    private Boolean allowedInProfile;
    @SerializedName("code")
    private String code;
    @SerializedName("country")
    private String country;
    @SerializedName("description")
    private String description;
    @SerializedName("label")
    private String label;
    @SerializedName("level")
    private String level;
    @SerializedName("nightsRequired")
    private Integer nightsRequired;

    /**
     * Public no-argument constructor; every field starts as null.
     */
    public Data() {}

    /**
     * Reads code, label, description, country, level, nightsRequired, allowedInProfile, matching
     * writeToParcel's order. The two boxed values use readValue, so a null survives the round
     * trip.
     */
    private Data(Parcel in) {
        this.code = in.readString();
        this.label = in.readString();
        this.description = in.readString();
        this.country = in.readString();
        this.level = in.readString();
        this.nightsRequired = (Integer) in.readValue(Integer.class.getClassLoader());
        this.allowedInProfile = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.code);
        dest.writeString(this.label);
        dest.writeString(this.description);
        dest.writeString(this.country);
        dest.writeString(this.level);
        dest.writeValue(this.nightsRequired);
        dest.writeValue(this.allowedInProfile);
    }

    public String getCode() {
        return this.code;
    }

    public String getLabel() {
        return this.label;
    }

    public String getDescription() {
        return this.description;
    }

    public String getCountry() {
        return this.country;
    }

    public String getLevel() {
        return this.level;
    }

    /**
     * Unboxes to a primitive and maps an absent count to 0, so callers never get null but cannot
     * tell a missing value from zero.
     */
    public int getNightsRequired() {
        return this.nightsRequired != null ? this.nightsRequired.intValue() : 0;
    }

    /**
     * Unlike getNightsRequired, this returns the boxed value, so it can be null.
     */
    public Boolean getAllowedInProfile() {
        return this.allowedInProfile;
    }
}
