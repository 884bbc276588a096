/*
 * Maps a code, description and lookup triple from JSON, extends IncludeResponse and can be passed
 * in a Parcel, where the superclass fields come first, followed by code, description and lookup.
 */
package com.pelridor.mrt.core.network.services.products.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.response.IncludeResponse;

public class CategoryTypes extends IncludeResponse implements Parcelable {

    @SerializedName("code")
    private String code;

    @SerializedName("description")
    private String description;

    @SerializedName("lookup")
    private String lookup;

    public CategoryTypes() {
    }

    protected CategoryTypes(Parcel in) {
        // The superclass reads its part first because writeToParcel writes it first; the three
        // strings then follow in the order they are written.
        super(in);
        code = in.readString();
        description = in.readString();
        lookup = in.readString();
    }

    @Override
    public int describeContents() {
        // The superclass result is discarded, and this class always reports 0.
        super.describeContents();
        return 0;
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public String getLookup() {
        return lookup;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(code);
        dest.writeString(description);
        dest.writeString(lookup);
    }

    public static final Creator<CategoryTypes> CREATOR = new Creator<CategoryTypes>() {
        @Override
        public CategoryTypes createFromParcel(Parcel in) {
            return new CategoryTypes(in);
        }

        @Override
        public CategoryTypes[] newArray(int size) {
            return new CategoryTypes[size];
        }
    };

    /**
     * code is the only field with a setter; description and lookup come only from JSON or from a
     * Parcel.
     */
    public void setCode(String code) {
        this.code = code;
    }
}
