/*
 * Holds the list of brand codes found under the migrated key, parsed by Gson and carried through a
 * Parcel as a string list.
 */
package com.pelridor.mrt.core.network.services.spg.property_config.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class Migrated extends BaseModel implements Parcelable {
    /**
     * Starts as an empty list, but Gson or a Parcel may replace it. A null list written to a
     * Parcel comes back as null.
     */
    @SerializedName("brands") private List<String> brands = new ArrayList<String>();

    protected Migrated(Parcel in) {
        brands = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeStringList(brands);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Migrated> CREATOR = new Creator<Migrated>() {
        @Override
        public Migrated createFromParcel(Parcel in) {
            return new Migrated(in);
        }

        @Override
        public Migrated[] newArray(int size) {
            return new Migrated[size];
        }
    };

    public List<String> getBrands() {
        return brands;
    }

}
