/*
 * Holds the code of the currency the member earns in, read by Gson from "code" and copied through
 * Parcels as its single string. setCode makes it settable, so it can be built for an
 * EarnPreferenceBodyParams request.
 */
package com.pelridor.mrt.core.network.services.consumers.common.models.earn_preferences;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

/**
 * The currency the member earns in, by its code.
 */
public class Currency extends BaseModel implements Parcelable {

    @SerializedName("code")
    private String code;

    public Currency() {
    }

    protected Currency(Parcel in) {
        // The only field, so the Parcel carries one string; a null code is read back as null.
        code = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
    }

    public static final Creator<Currency> CREATOR = new Creator<Currency>() {
        @Override
        public Currency createFromParcel(Parcel in) {
            return new Currency(in);
        }

        @Override
        public Currency[] newArray(int size) {
            return new Currency[size];
        }
    };

    public String getCode() {
        return code;
    }

    /**
     * Changes this object in place, so an instance already placed in a request body sees the new
     * code.
     */
    public void setCode(String code) {
        this.code = code;
    }

}
