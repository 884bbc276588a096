/*
 * Adds a label to Code's code and description, read by Gson from "label". Its Parcel layout is
 * Code's two strings followed by the label, and calling super first on both write and read keeps
 * that layout.
 */
package com.pelridor.mrt.core.network.services.contents.common.models;

import android.os.Parcel;
import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.services.common.models.trips.Code;

/**
 * One entry of a content lookup: its code, label and description (a coded value with a label).
 */
public class Data extends Code {

    @SerializedName("label")
    private String label;

    public Data() {
    }

    protected Data(Parcel in) {
        super(in);
        label = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(label);
    }

    /**
     * Declared here so that unparceling through Data.CREATOR builds a Data with its label instead
     * of a bare Code.
     */
    public static final Creator<Data> CREATOR = new Creator<Data>() {
        @Override
        public Data createFromParcel(Parcel in) {
            return new Data(in);
        }

        @Override
        public Data[] newArray(int size) {
            return new Data[size];
        }
    };

    public String getLabel() {
        return label;
    }

}
