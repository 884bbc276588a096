/*
 * One parking option of a property: id, href, a type, an attribute string, fee details and
 * charging stations. Gson fills it from JSON, and it travels as a Parcelable. The two nested
 * objects, FeeDetails and ChargingStations, are written as their own Parcelables.
 */
package com.pelridor.mrt.core.network.services.properties.response.parking;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.core.network.common.models.Type;

public class Parking extends BaseModel implements Parcelable {

    @SerializedName("id")
    private String id;
    @SerializedName("href")
    private String href;
    @SerializedName("type")
    private Type type;
    @SerializedName("attribute")
    private String attribute;
    @SerializedName("feeDetails")
    private FeeDetails feeDetails;
    @SerializedName("chargingStations")
    private ChargingStations chargingStations;

    /**
     * Reads id, href, type, attribute, feeDetails and chargingStations, in the same order that
     * writeToParcel writes them. Each nested object is read with its own class's loader so its
     * CREATOR can be found.
     */
    protected Parking(Parcel in) {
        id = in.readString();
        href = in.readString();
        type = in.readParcelable(Type.class.getClassLoader());
        attribute = in.readString();
        feeDetails = in.readParcelable(FeeDetails.class.getClassLoader());
        chargingStations = in.readParcelable(ChargingStations.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(href);
        // writeParcelable accepts null and records a null marker, so readParcelable gives back
        // null for a missing type, fee or charging entry.
        dest.writeParcelable(type, flags);
        dest.writeString(attribute);
        dest.writeParcelable(feeDetails, flags);
        dest.writeParcelable(chargingStations, flags);
    }

    public static final Creator<Parking> CREATOR = new Creator<Parking>() {
        @Override
        public Parking createFromParcel(Parcel in) {
            return new Parking(in);
        }

        @Override
        public Parking[] newArray(int size) {
            return new Parking[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getHref() {
        return href;
    }

    public Type getType() {
        return type;
    }

    public String getAttribute() {
        return attribute;
    }

    public FeeDetails getFeeDetails() {
        return feeDetails;
    }

    public ChargingStations getChargingStations() {
        return chargingStations;
    }
}
