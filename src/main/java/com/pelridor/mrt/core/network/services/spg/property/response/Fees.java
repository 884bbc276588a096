/*
 * Wraps the list of Fee entries from the fee JSON key. It parcels the list with writeList and
 * readList, where each element carries its class name and is rebuilt with Fee's class loader.
 */
package com.pelridor.mrt.core.network.services.spg.property.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class Fees extends BaseModel implements Parcelable {

    @SerializedName("fee")
    private List<Fee> fee = new ArrayList<Fee>();

    protected Fees(Parcel in) {
        // Appends into the freshly initialized empty list; a null list written here is read back
        // as empty, not null.
        in.readList(fee, Fee.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(fee);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Fees> CREATOR = new Creator<Fees>() {
        @Override
        public Fees createFromParcel(Parcel in) {
            return new Fees(in);
        }

        @Override
        public Fees[] newArray(int size) {
            return new Fees[size];
        }
    };

    /**
     * 
     * @return
     *     The fee
     */
    public List<Fee> getFee() {
        return fee;
    }

}
