/*
 * Wraps a page of service requests from a JSON response, with its id, href, total and links, and
 * parcels it for transfer between Android components. The superclass state goes first in the
 * parcel, then id, href, the request list, total and links. The Parcel constructor reads them back
 * in that same order.
 */
package com.pelridor.mrt.core.network.services.trips.response.service_request;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.common.models.InternalLink;
import com.pelridor.mrt.core.network.response.IncludeResponse;
import com.pelridor.mrt.core.network.services.trips.request.TripsServiceRequests;

import java.util.ArrayList;
import java.util.List;

public class TripsServiceRequestResponse extends IncludeResponse implements Parcelable {

    @SerializedName("id")
    private String id;

    @SerializedName("href")
    private String href;

    @SerializedName("serviceRequests")
    private List<TripsServiceRequests> serviceRequestsList = new ArrayList<>();

    /**
     * Boxed with a default of 0, so it reads 0 when the JSON leaves the field out, yet setTotal
     * can still store null.
     */
    @SerializedName("total")
    private Integer total = 0 ;

    @SerializedName("links")
    private List<InternalLink> links = new ArrayList<>();

    public TripsServiceRequestResponse() {
    }

    public String getId() {
        return id;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public String getHref() {
        return href;
    }

    public List<TripsServiceRequests> getServiceRequestsList() {
        return serviceRequestsList;
    }

    public Integer getTotal() {
        return total;
    }

    public List<InternalLink> getLinks() {
        return links;
    }

    public void setServiceRequestsList(List<TripsServiceRequests> serviceRequestsList) {
        this.serviceRequestsList = serviceRequestsList;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

    protected TripsServiceRequestResponse(Parcel in) {
        // Must run first to read what super.writeToParcel put at the front of the parcel.
        super(in);
        id = in.readString();
        href = in.readString();
        // Here the list comes before total, the reverse of TripsGuestServicesResponse; each
        // class's reader must follow its own writer, not the other's.
        in.readList(serviceRequestsList, TripsServiceRequests.class.getClassLoader());
        // readValue returns the boxed value or null exactly as writeValue stored it, so a null
        // total survives the round trip.
        total = (Integer) in.readValue(Integer.class.getClassLoader());
        in.readList(links, InternalLink.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        super.describeContents();
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(id);
        dest.writeString(href);
        dest.writeList(serviceRequestsList);
        dest.writeValue(total);
        dest.writeList(links);
    }

    public static final Creator<TripsServiceRequestResponse> CREATOR = new Creator<TripsServiceRequestResponse>() {
        @Override
        public TripsServiceRequestResponse createFromParcel(Parcel in) {
            return new TripsServiceRequestResponse(in);
        }

        @Override
        public TripsServiceRequestResponse[] newArray(int size) {
            return new TripsServiceRequestResponse[size];
        }
    };
}
