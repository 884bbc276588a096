/*
 * Holds one line of a non-stay night breakdown, filled by Gson from the JSON keys in the
 * annotations and carried between Android components as a Parcelable. The parcel constructor and
 * writeToParcel must list the five fields in the same order, so adding a field means changing both
 * at the same position.
 */
package com.pelridor.mrt.core.network.services.consumers.common.models.rewards_summary;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

public class Detail extends BaseModel implements Parcelable {
    @SerializedName("subtotal")
    private Integer subtotal;
    @SerializedName("code")
    private String code;
    @SerializedName("description")
    private String description;
    @SerializedName("lookup")
    private String lookup;
    @SerializedName("years")
    private Integer years;




    /**
     * Reads the fields in exactly the order writeToParcel writes them: subtotal, code,
     * description, lookup, years. A mismatch shifts every later value.
     */
    protected Detail(Parcel in) {
        // Uses readValue rather than readInt, so a null subtotal written by writeValue is read
        // back as null instead of failing.
        subtotal = (Integer) in.readValue(Integer.class.getClassLoader());
        code = in.readString();
        description = in.readString();
        lookup = in.readString();
        years = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Uses writeValue for the boxed Integer fields because writeInt cannot take null.
        dest.writeValue(subtotal);
        dest.writeString(code);
        dest.writeString(description);
        dest.writeString(lookup);
        dest.writeValue(years);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<Detail> CREATOR = new Parcelable.Creator<Detail>() {
        @Override
        public Detail createFromParcel(Parcel in) {
            return new Detail(in);
        }

        @Override
        public Detail[] newArray(int size) {
            return new Detail[size];
        }
    };

    public Integer getSubtotal() {
        return subtotal;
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

    public Integer getYears() {
        return years;
    }
}
