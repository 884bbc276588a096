/*
 * Holds one named attribute of a property with its cross-reference id, read from JSON and
 * parcelable for passing between components.
 */
package com.pelridor.mrt.core.network.services.spg.property.response;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

/**
 * An attribute of an SPG property: its name and cross-reference id.
 */
public class Attribute extends BaseModel implements Parcelable {

    @SerializedName("name")
    private String name;
    /**
     * The field name matches the xRefId key. Its getter is spelled getxRefId, so callers must use
     * that exact name.
     */
    @SerializedName("xRefId")
    private String xRefId;

    public Attribute() {
    }

    protected Attribute(Parcel in) {
        name = in.readString();
        xRefId = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here, name then xRefId, must match the parcel constructor.
        dest.writeString(name);
        dest.writeString(xRefId);
    }

    public static final Creator<Attribute> CREATOR = new Creator<Attribute>() {
        @Override
        public Attribute createFromParcel(Parcel in) {
            return new Attribute(in);
        }

        @Override
        public Attribute[] newArray(int size) {
            return new Attribute[size];
        }
    };

    public String getName() {
        return name;
    }

    public String getxRefId() {
        return xRefId;
    }

}
