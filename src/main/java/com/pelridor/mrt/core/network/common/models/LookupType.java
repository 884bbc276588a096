/*
 * LookupType adds a label and a list of Data entries to IncludeResponse. It extends the Parcel
 * handling, writing and reading the superclass portion first.
 */
package com.pelridor.mrt.core.network.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.response.IncludeResponse;

import java.util.ArrayList;
import java.util.List;

public class LookupType extends IncludeResponse implements Parcelable {
    @SerializedName("label")
    private String label;
    @SerializedName("data")
    private List<Data> data = new ArrayList();

    public static final Creator<LookupType> CREATOR = new Creator<LookupType>() {
        public LookupType createFromParcel(Parcel in) {
            return new LookupType(in);
        }

        public LookupType[] newArray(int size) {
            return new LookupType[size];
        }
    };

    /**
     * super(in) must run first so this reads label and data from where the superclass stopped.
     * data is already an empty list here because field initializers run after super returns.
     */
    protected LookupType(Parcel in) {
        super(in);
        this.label = in.readString();
        in.readList(this.data, Data.class.getClassLoader());
    }

    public int describeContents() {
        // The superclass result is ignored; this always returns 0.
        super.describeContents();
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.label);
        dest.writeList(this.data);
    }

    public String getLabel() {
        return this.label;
    }

    public List<Data> getData() {
        return this.data;
    }
}
