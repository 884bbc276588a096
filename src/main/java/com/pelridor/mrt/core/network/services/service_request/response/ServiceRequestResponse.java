/*
 * Aggregate result of a service-request post, holding one details entry per item under the Gson
 * key "responses". It travels through Parcel by writing the base NetworkResponse state first and
 * then the list, and it is read back in the same order.
 */
package com.pelridor.mrt.core.network.services.service_request.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.response.NetworkResponse;

import java.util.ArrayList;
import java.util.List;

public class ServiceRequestResponse extends NetworkResponse implements Parcelable {

    @SerializedName("responses")
    private List<ServiceRequestResponseDetails> responses = new ArrayList<>();

    // Constructor
    public ServiceRequestResponse() {}

    // Parcel Support
    // --------------
    protected ServiceRequestResponse(Parcel in) {
        super(in);
        // Must follow super(in), matching writeToParcel, which writes the base state before the
        // list.
        in.readList(this.responses, ServiceRequestResponseDetails.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // The base result is ignored, and 0 is returned regardless.
        super.describeContents();
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(this.responses);
    }

    public static final Creator<ServiceRequestResponse> CREATOR = new Creator<ServiceRequestResponse>() {
        @Override
        public ServiceRequestResponse createFromParcel(Parcel in) {
            return new ServiceRequestResponse(in);
        }

        @Override
        public ServiceRequestResponse[] newArray(int size) {
            return new ServiceRequestResponse[size];
        }
    };

    // Getters & Setters
    // -----------------
    public List<ServiceRequestResponseDetails> getResponses() {
        return responses;
    }

    public void setResponses(List<ServiceRequestResponseDetails> responses) {
        this.responses = responses;
    }
}
