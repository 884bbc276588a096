/*
 * Top-level response for the Valhalla service-request call: Gson fills the list from the
 * "responses" array, and the NetworkResponse base holds the shared response state. Parcelling
 * writes the base fields first and the list after, and the parcel constructor reads them back in
 * that same order.
 */
package com.pelridor.mrt.core.network.services.spg.service_request.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.service_request.response.ServiceRequestResponseDetails;

import java.util.ArrayList;
import java.util.List;

public class MPGValhallaServiceRequestResponse extends NetworkResponse
{
    @SerializedName("responses")
    private List<MPGValhallaServiceRequestDetails>      serviceRequestResponseDetailsList;

    /**
     * Used by Gson and by the failure path of SPGServiceRequest, which passes an empty instance;
     * the list stays null until Gson fills it.
     */
    public MPGValhallaServiceRequestResponse()
    {}

    protected MPGValhallaServiceRequestResponse(Parcel in)
    {
        // Base fields must be read before the list because writeToParcel writes them first.
        super(in);
        // A fresh list is created before reading, so after unparcelling the field is never null.
        serviceRequestResponseDetailsList = new ArrayList<>();
        in.readList(serviceRequestResponseDetailsList, ServiceRequestResponseDetails.class.getClassLoader());
    }

    @Override
    public int describeContents()
    {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeList(serviceRequestResponseDetailsList);
    }

    public static final Creator<MPGValhallaServiceRequestResponse> CREATOR = new Creator<MPGValhallaServiceRequestResponse>()
    {
        @Override
        public MPGValhallaServiceRequestResponse createFromParcel(Parcel in)
        {
            return new MPGValhallaServiceRequestResponse(in);
        }

        @Override
        public MPGValhallaServiceRequestResponse[] newArray(int size)
        {
            return new MPGValhallaServiceRequestResponse[size];
        }
    };

    public List<MPGValhallaServiceRequestDetails> getServiceRequestResponseDetailsList()
    {
        return serviceRequestResponseDetailsList;
    }
}
