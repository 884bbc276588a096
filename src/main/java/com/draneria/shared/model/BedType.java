/*
 * A room's bed type as two plain strings, a code and a description. It can be passed between
 * Android components as a Parcelable or stored through Java serialization.
 */
package com.draneria.shared.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/** The bed type of a reserved room: its code and description. */
public class BedType implements Parcelable, Serializable {

    private String code;
    private String desc;

    public BedType() {
    }

    /**
     * Reads code, then desc, the order writeToParcel writes them; the two methods must change
     * together.
     */
    protected BedType(Parcel in) {
        code = in.readString();
        desc = in.readString();
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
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
     * Android uses this to rebuild a BedType from a parcel through the protected constructor.
     */
    public static final Parcelable.Creator<BedType> CREATOR = new Parcelable.Creator<BedType>() {
        @Override
        public BedType createFromParcel(Parcel in) {
            return new BedType(in);
        }

        @Override
        public BedType[] newArray(int size) {
            return new BedType[size];
        }
    };
}
