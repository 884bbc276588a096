/*
 * Wraps a page of guest services from a JSON response, with its id, href, total count and links,
 * and parcels it for transfer between Android components. The IncludeResponse part is written and
 * read first through super, then this class's five fields follow in a fixed order that the Parcel
 * constructor must match.
 */
package com.pelridor.mrt.core.network.services.trips.response.service_request;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.common.models.InternalLink;
import com.pelridor.mrt.core.network.response.IncludeResponse;

import java.util.ArrayList;
import java.util.List;

public class TripsGuestServicesResponse extends IncludeResponse implements Parcelable {

    @SerializedName("id")
    private String id;

    @SerializedName("href")
    private String href;

    /**
     * Primitive, so a missing JSON total stays 0, and it is parcelled with writeInt. Nothing here
     * derives it from the list size.
     */
    @SerializedName("total")
    private int total;

    @SerializedName("guestServices")
    private List<TripsGuestService> guestServiceList = new ArrayList<>();

    @SerializedName("links")
    private List<InternalLink> links = new ArrayList<>();
    public TripsGuestServicesResponse() {
    }
    public String getId() {
        return id;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public int getTotal() {
        return total;
    }

    public List<TripsGuestService> getGuestServiceList() {
        return guestServiceList;
    }
    public List<InternalLink> getLinks() {
        return links;
    }

    public void setGuestServiceList(List<TripsGuestService> guestServiceList) {
        this.guestServiceList = guestServiceList;
    }

    protected TripsGuestServicesResponse(Parcel in) {
        // The superclass reads its own share of the parcel first, matching super.writeToParcel
        // being called first in writeToParcel; moving either call misaligns every field after it.
        super(in);
        id = in.readString();
        href = in.readString();
        total = in.readInt();
        // Each TripsGuestService element is rebuilt through its own CREATOR, found through the
        // given class loader, and appended to the initially empty list.
        in.readList(guestServiceList, TripsGuestService.class.getClassLoader());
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
        dest.writeInt(total);
        dest.writeList(guestServiceList);
        dest.writeList(links);
    }

    public static final Creator<TripsGuestServicesResponse> CREATOR = new Creator<TripsGuestServicesResponse>() {
        @Override
        public TripsGuestServicesResponse createFromParcel(Parcel in) {
            return new TripsGuestServicesResponse(in);
        }

        @Override
        public TripsGuestServicesResponse[] newArray(int size) {
            return new TripsGuestServicesResponse[size];
        }
    };
}
