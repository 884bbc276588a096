/*
 * Carries a currency choice as three strings (code, description and lookup) that Gson maps from
 * JSON, and passes it between components as a Parcelable. Callers can build one directly with the
 * public constructor; the Parcel constructor restores one by reading the strings in the order
 * writeToParcel wrote them.
 */
package com.pelridor.mrt.core.network.services.trips.response.item_stay;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

public class CurrencyOption extends BaseModel implements Parcelable {

    @SerializedName("code")
    private String code;

    @SerializedName("description")
    private String description;

    @SerializedName("lookup")
    private String lookup;

    public CurrencyOption(String code, String description, String lookup) {
        this.code = code;
        this.description = description;
        this.lookup = lookup;
    }

    /**
     * Any of the three strings may be null; writeString and readString carry null through
     * unchanged.
     */
    protected CurrencyOption(Parcel in) {
        this.code = in.readString();
        this.description = in.readString();
        this.lookup = in.readString();
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.code);
        dest.writeString(this.description);
        dest.writeString(this.lookup);
    }

    public int describeContents() {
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

    /**
     * CREATOR is the entry point Android uses to rebuild this type from a Parcel.
     */
    public static final Parcelable.Creator<CurrencyOption> CREATOR = new Parcelable.Creator<CurrencyOption>() {
        public CurrencyOption createFromParcel(Parcel source) {
            return new CurrencyOption(source);
        }

        public CurrencyOption[] newArray(int size) {
            return new CurrencyOption[size];
        }
    };
}
