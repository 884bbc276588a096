/*
 * Holds a brand's id and name from JSON and parcels them as two strings, written and read in the
 * order id then name. The two-argument constructor lets code build a brand without JSON.
 */
package com.pelridor.mrt.core.network.services.properties.response.basic_information;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

/**
 * The brand of a property: its code and name.
 */
public class Brand extends BaseModel implements Parcelable {

    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;

    public Brand() {
    }

    public Brand(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Reads the strings in the order writeToParcel writes them; swapping either side would
     * exchange id and name.
     */
    protected Brand(Parcel in) {
        id = in.readString();
        name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
    }

    public static final Creator<Brand> CREATOR = new Creator<Brand>() {
        @Override
        public Brand createFromParcel(Parcel in) {
            return new Brand(in);
        }

        @Override
        public Brand[] newArray(int size) {
            return new Brand[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    /** True for the brand code "SPG", which the SPG back end's properties carry. */
    public boolean isSPGBrand() {
        // Calling equalsIgnoreCase on the constant means a null id gives false instead of
        // throwing, and case is ignored, so "spg" and "Spg" both count.
        return "SPG".equalsIgnoreCase(id);
    }
}
