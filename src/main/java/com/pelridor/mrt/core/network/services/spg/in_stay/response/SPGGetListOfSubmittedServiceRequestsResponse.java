/*
 * Holds the list of submitted service requests that arrives under the JSON key serviceRequests,
 * and moves it through a Parcel as the superclass state followed by that one list. The list starts
 * empty, so a response without the key, or one rebuilt from a Parcel, has an empty list rather
 * than null.
 */
package com.pelridor.mrt.core.network.services.spg.in_stay.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.trips.request.TripsServiceRequests;

import java.util.ArrayList;
import java.util.List;

public class SPGGetListOfSubmittedServiceRequestsResponse extends NetworkResponse implements Parcelable{
    @SerializedName("serviceRequests")
    private List<TripsServiceRequests> serviceRequests = new ArrayList<>();

    public SPGGetListOfSubmittedServiceRequestsResponse() {

    }

    protected SPGGetListOfSubmittedServiceRequestsResponse(Parcel in) {
        super(in);
        // readList adds into the list created by the field initializer, which has already run once
        // super(in) returns.
        in.readList(serviceRequests, TripsServiceRequests.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // The superclass value is computed but not used, so this class always reports 0.
        super.describeContents();
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(serviceRequests);
    }

    public static final Creator<SPGGetListOfSubmittedServiceRequestsResponse> CREATOR = new Creator<SPGGetListOfSubmittedServiceRequestsResponse>() {
        @Override
        public SPGGetListOfSubmittedServiceRequestsResponse createFromParcel(Parcel in) {
            return new SPGGetListOfSubmittedServiceRequestsResponse(in);
        }

        @Override
        public SPGGetListOfSubmittedServiceRequestsResponse[] newArray(int size) {
            return new SPGGetListOfSubmittedServiceRequestsResponse[size];
        }
    };

    /**
     * Returns the internal list itself, so changes by the caller show up in this response.
     */
    public List<TripsServiceRequests> getServiceRequests() {
        return serviceRequests;
    }
}
