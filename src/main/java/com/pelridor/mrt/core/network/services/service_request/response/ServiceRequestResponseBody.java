/*
 * Per-item body holding an id, an href and two nested lists, filled by Gson or by
 * onNetworkResponse, which sets only the id. Parcel support writes and reads the fields in the
 * fixed order id, href, guest services, service requests.
 */
package com.pelridor.mrt.core.network.services.service_request.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.core.network.services.trips.request.TripsServiceRequests;
import com.pelridor.mrt.core.network.services.trips.response.service_request.TripsGuestService;

import java.util.ArrayList;
import java.util.List;

public class ServiceRequestResponseBody extends BaseModel implements Parcelable {

    @SerializedName("id")
    private String id;

    /**
     * Has no setter, so it is only filled by Gson or by the Parcel constructor; the SPG conversion
     * leaves it null.
     */
    @SerializedName("href")
    private String href;

    /**
     * Both lists start empty because readList in the Parcel constructor adds into an existing
     * list; field initializers run before the constructor body.
     */
    @SerializedName("guestServices")
    private List<TripsGuestService> guestServiceList = new ArrayList<>();

    @SerializedName("serviceRequests")
    private List<TripsServiceRequests> serviceRequestsList = new ArrayList<>();

    // Constructor
    public ServiceRequestResponseBody() {}

    // Parcel Support
    // --------------
    protected ServiceRequestResponseBody(Parcel in) {
        // The read order must match writeToParcel exactly, or the fields are read from the wrong
        // positions.
        this.id = in.readString();
        this.href = in.readString();
        in.readList(this.guestServiceList, TripsGuestService.class.getClassLoader());
        in.readList(this.serviceRequestsList, TripsServiceRequests.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.href);
        // writeList writes each element through Parcel.writeValue, so list elements must be of a
        // type Parcel can write.
        dest.writeList(this.guestServiceList);
        dest.writeList(this.serviceRequestsList);
    }

    public static final Parcelable.Creator<ServiceRequestResponseBody> CREATOR = new Parcelable.Creator<ServiceRequestResponseBody>() {
        @Override
        public ServiceRequestResponseBody createFromParcel(Parcel source) {
            return new ServiceRequestResponseBody(source);
        }

        @Override
        public ServiceRequestResponseBody[] newArray(int size) {
            return new ServiceRequestResponseBody[size];
        }
    };

    // Getters & Setters
    // -----------------
    public String getId() {
        return id;
    }

    /**
     * Called by the SPG conversion with the item id, which also becomes the enclosing details
     * name.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getHref() {
        return href;
    }

    public List<TripsServiceRequests> getServiceRequestsList() {
        return serviceRequestsList;
    }

    /**
     * Passing null here makes writeToParcel write a null list marker, which readList then reads
     * back as no elements, leaving the Parcel copy with an empty list.
     */
    public void setServiceRequestsList(List<TripsServiceRequests> serviceRequestsList) {
        this.serviceRequestsList = serviceRequestsList;
    }

    public List<TripsGuestService> getGuestServiceList() {
        return guestServiceList;
    }

    public void setGuestServiceList(List<TripsGuestService> guestServiceList) {
        this.guestServiceList = guestServiceList;
    }
}
