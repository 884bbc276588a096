/*
 * Carries the registration result that Gson fills from the JSON keys deviceId, count and vendors,
 * and lets it cross process or component boundaries as a Parcelable. writeToParcel writes the
 * parent state first and then the three fields, and the private Parcel constructor reads them back
 * in that same order. CREATOR is the entry point Android uses to rebuild an instance from a
 * Parcel.
 */
package com.pelridor.mrt.core.network.services.devices.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.devices.common.models.Vendor;

import java.util.ArrayList;
import java.util.List;

public class MPGRegistrationResponse extends NetworkResponse implements Parcelable {

    @SerializedName("deviceId")
    private String deviceId;

    @SerializedName("count")
    private int count;

    @SerializedName("vendors")
    private List<Vendor> vendors;

    public MPGRegistrationResponse() {
    }

    private MPGRegistrationResponse(Parcel in) {
        super(in);

        // readList fills an existing list, so the list has to exist before the read.
        vendors = new ArrayList<>();

        // The read order must stay identical to the write order in writeToParcel; any swap shifts
        // every later value.
        this.deviceId = in.readString();
        this.count = in.readInt();
        in.readList(this.vendors, Vendor.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.deviceId);
        dest.writeInt(this.count);
        dest.writeList(this.vendors);
    }

    @Override
    public int describeContents() {
        // The parent's result is ignored, and 0 is always returned.
        super.describeContents();
        return 0;
    }

    public static final Parcelable.Creator<MPGRegistrationResponse> CREATOR = new Parcelable.Creator<MPGRegistrationResponse>() {

        @Override
        public MPGRegistrationResponse createFromParcel(Parcel in) {
            return new MPGRegistrationResponse(in);
        }

        @Override
        public MPGRegistrationResponse[] newArray(int size) {
            return new MPGRegistrationResponse[size];
        }
    };

    public String getDeviceId() {
        return deviceId;
    }

    public int getCount() {
        return count;
    }

    public List<Vendor> getVendors() {
        return vendors;
    }

}
