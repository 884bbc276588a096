/*
 * Top-level result of a property content call: a NetworkResponse whose own field,
 * propertyContentResponse, leads down to Properties and each Property. When parcelling,
 * NetworkResponse writes its fields first and this field is appended after them. The Parcel
 * constructor calls super(in) first for the same reason, so the parent's data is used up before
 * this field is read.
 */
package com.pelridor.mrt.core.network.services.spg.property.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.response.NetworkResponse;

public class SPGPropertyResponse extends NetworkResponse implements Parcelable {
    @SerializedName("propertyContentResponse")
    private PropertyContentResponse propertyContentResponse;

    public PropertyContentResponse getPropertyContentResponse() {
        return propertyContentResponse;
    }

    /**
     * Public no-argument constructor, the only way to create an instance other than from a Parcel.
     */
    public SPGPropertyResponse() {}

    private SPGPropertyResponse(Parcel in) {
        super(in);
        // Read only after super(in) has consumed the parent's fields, matching the write order.
        propertyContentResponse = in.readParcelable(PropertyContentResponse.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the parent's fields, so this line must stay after the super call.
        dest.writeParcelable(propertyContentResponse, flags);
    }

    @Override
    public int describeContents() {
        super.describeContents();
        return 0;
    }

    public static final Parcelable.Creator<SPGPropertyResponse> CREATOR = new Parcelable.Creator<SPGPropertyResponse>() {
        @Override
        public SPGPropertyResponse createFromParcel(Parcel in) {
            return new SPGPropertyResponse(in);
        }

        @Override
        public SPGPropertyResponse[] newArray(int size) {
            return new SPGPropertyResponse[size];
        }
    };
}
