/*
 * Holds a reserved room's bed type as a code and a description, read from JSON under the code and
 * desc keys. It can be parcelled and has no setters.
 */
package com.pelridor.mrt.core.network.services.spg.trips.all_reservations.response;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

/**
 * The bed type of a reserved room.
 */
public class BedType extends BaseModel implements Parcelable {

    @SerializedName("code")
    private String code;
    @SerializedName("desc")
    private String desc;

    public BedType() {
    }

    protected BedType(Parcel in) {
        // Reads code first and desc second, as writeToParcel writes them.
        code = in.readString();
        desc = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(desc);
    }

    /**
     * Android looks this up under the name CREATOR to rebuild a BedType or to make an array of
     * them.
     */
    public static final Creator<BedType> CREATOR = new Creator<BedType>() {
        @Override
        public BedType createFromParcel(Parcel in) {
            return new BedType(in);
        }

        @Override
        public BedType[] newArray(int size) {
            return new BedType[size];
        }
    };

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

}
