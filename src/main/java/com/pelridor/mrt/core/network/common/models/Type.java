/*
 * Type is a small value object of code, description, lookup, country and a preferred flag, mapped
 * by Gson and Parcelable. equals and hashCode both cover all five fields. The Parcel order must
 * match between writeToParcel and the Parcel constructor, and any new field has to be added to all
 * four places.
 */
package com.pelridor.mrt.core.network.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class Type extends BaseModel implements Parcelable {
    /**
     * HashCodeBuilder requires an odd, nonzero start value and multiplier and throws
     * IllegalArgumentException otherwise.
     */
    private static final int INITIAL_ODD_NUMBER = 17;
    private static final int MULTIPLIER_ODD_NUMBER = 37;
    public static final Creator<Type> CREATOR = new Creator<Type>() {
        public Type createFromParcel(Parcel in) {
            return new Type(in);
        }

        public Type[] newArray(int size) {
            return new Type[size];
        }
    };
    @SerializedName("code")
    private String code;
    @SerializedName("country")
    private String country;
    @SerializedName("description")
    private String description;
    @SerializedName("lookup")
    private String lookup;
    @SerializedName("preferred")
    private Boolean preferred;

    public Type() {}

    /**
     * Reads preferred, code, description, lookup, country, the same order writeToParcel uses.
     */
    protected Type(Parcel in) {
        this.preferred = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.code = in.readString();
        this.description = in.readString();
        this.lookup = in.readString();
        this.country = in.readString();
    }

    public Type(Boolean preferred, String code, String description, String lookup, String country) {
        this.preferred = preferred;
        this.code = code;
        this.description = description;
        this.lookup = lookup;
        this.country = country;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.preferred);
        dest.writeString(this.code);
        dest.writeString(this.description);
        dest.writeString(this.lookup);
        dest.writeString(this.country);
    }

    public Boolean getPreferred() {
        return this.preferred;
    }

    public String getCode() {
        return this.code;
    }

    public String getDescription() {
        return this.description;
    }

    public String getLookup() {
        return this.lookup;
    }

    public String getCountry() {
        return this.country;
    }

    /**
     * code, description and lookup are part of hashCode, so changing them on an instance already
     * stored in a HashSet or used as a HashMap key leaves it filed under its old hash.
     */
    public void setCode(String code) {
        this.code = code;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLookup(String lookup) {
        this.lookup = lookup;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Compares exact classes, so an instance of a subclass never equals a plain Type.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Type type = (Type) o;
        return new EqualsBuilder().append(this.preferred, type.preferred).append(this.code, type.code).append(this.description, type.description).append(this.lookup, type.lookup).append(this.country, type.country).isEquals();
    }

    public int hashCode() {
        // Any field added to equals must be added here too, or equal objects could get different
        // hashes.
        return new HashCodeBuilder(INITIAL_ODD_NUMBER, MULTIPLIER_ODD_NUMBER).append(this.preferred).append(this.code).append(this.description).append(this.lookup).append(this.country).toHashCode();
    }
}
