/*
 * Holds the address part of a transportation option's contact details, filled by Gson from the
 * address key and copied across Android components as a Parcel holding just that one nested
 * Parcelable.
 */
package com.pelridor.mrt.core.network.services.properties.response.transportation;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.core.network.common.models.Address;

public class TransportationContactInformation extends BaseModel implements Parcelable {
    @SerializedName("address")
    private Address address;

    /**
     * Reads the single nested address written by writeToParcel; a null address is written as a
     * null marker and read back as null.
     */
    protected TransportationContactInformation(Parcel in) {
        address = in.readParcelable(Address.class.getClassLoader());
    }

    public static final Creator<TransportationContactInformation> CREATOR = new Creator<TransportationContactInformation>() {
        @Override
        public TransportationContactInformation createFromParcel(Parcel in) {
            return new TransportationContactInformation(in);
        }

        @Override
        public TransportationContactInformation[] newArray(int size) {
            return new TransportationContactInformation[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(address, flags);
    }

    public Address getAddress() {
        return address;
    }
}
