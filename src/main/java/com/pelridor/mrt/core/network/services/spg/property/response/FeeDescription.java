/*
 * Holds the single text of a fee description from the text JSON key. It parcels that one string,
 * null included, so a Fee can carry its descriptions between Android components.
 */
package com.pelridor.mrt.core.network.services.spg.property.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

public class FeeDescription extends BaseModel implements Parcelable {

    @SerializedName("text")
    private String text;


    protected FeeDescription(Parcel in) {
        text = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android reaches this creator when Fee's readList rebuilds each description through the class
     * loader that Fee passes in.
     */
    public static final Creator<FeeDescription> CREATOR = new Creator<FeeDescription>() {
        @Override
        public FeeDescription createFromParcel(Parcel in) {
            return new FeeDescription(in);
        }

        @Override
        public FeeDescription[] newArray(int size) {
            return new FeeDescription[size];
        }
    };

    /**
     *
     * @return
     * The text
     */
    public String getText() {
        return text;
    }


}
