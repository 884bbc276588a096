/*
 * Holds a code, name and description read from JSON, and can be parcelled. InfoPolicy, RoomClass
 * and StateProvince also call this class's protected parcel constructor, so the read order here
 * serves all four types.
 */
package com.pelridor.mrt.core.network.services.spg.property.response;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

/**
 * The country of an SPG property: code, name and description. InfoPolicy, RoomClass and StateProvince
 * carry the same fields and extend it.
 */
public class Country extends BaseModel implements Parcelable {

    @SerializedName("code")
    private String code;
    @SerializedName("name")
    private String name;
    @SerializedName("description")
    private String description;

    public Country() {
    }

    /**
     * Reads code, name and description in this order, which must match writeToParcel. A change
     * here also changes how every subclass is rebuilt.
     */
    protected Country(Parcel in) {
        code = in.readString();
        name = in.readString();
        description = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(name);
        dest.writeString(description);
    }

    /**
     * Builds plain Country objects only. Each subclass declares its own CREATOR so that it comes
     * back as its own type.
     */
    public static final Creator<Country> CREATOR = new Creator<Country>() {
        @Override
        public Country createFromParcel(Parcel in) {
            return new Country(in);
        }

        @Override
        public Country[] newArray(int size) {
            return new Country[size];
        }
    };

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

}
