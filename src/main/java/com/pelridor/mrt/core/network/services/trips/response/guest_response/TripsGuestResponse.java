/*
 * Wraps the guest list of one trip together with its id, href and links. Gson decodes it from
 * JSON, and it passes between Android components as a Parcelable. Both reading and writing hand
 * the parcel to IncludeResponse first, so the parent's data sits at the front and this class's id,
 * href, guests and links follow in that order.
 */
package com.pelridor.mrt.core.network.services.trips.response.guest_response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.common.models.InternalLink;
import com.pelridor.mrt.core.network.response.IncludeResponse;

import java.util.ArrayList;
import java.util.List;

public class TripsGuestResponse extends IncludeResponse implements Parcelable {
    @SerializedName("id")
    private String id;

    @SerializedName("href")
    private String href;

    @SerializedName("guests")
    private List<GuestsResponse> guestsResponseList = new ArrayList<>();

    @SerializedName("links")
    private List<InternalLink> links = new ArrayList<>();

    protected TripsGuestResponse(Parcel in) {
        // super(in) must run first so the read position has moved past the parent's data before id
        // is read; writeToParcel calls super first for the same reason.
        super(in);
        this.id = in.readString();
        this.href = in.readString();
        in.readList(this.guestsResponseList, GuestsResponse.class.getClassLoader());
        in.readList(this.links, InternalLink.class.getClassLoader());
    }


    public static final Creator<TripsGuestResponse> CREATOR = new Creator<TripsGuestResponse>() {
        @Override
        public TripsGuestResponse createFromParcel(Parcel in) {
            return new TripsGuestResponse(in);
        }

        @Override
        public TripsGuestResponse[] newArray(int size) {
            return new TripsGuestResponse[size];
        }
    };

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
        dest.writeList(this.guestsResponseList);
        dest.writeList(this.links);
    }

    public TripsGuestResponse() {

    }

    public String getId() {
        return id;
    }

    public String getHref() {
        return href;
    }


    public List<GuestsResponse> getGuestsResponseList() {
        return guestsResponseList;
    }

    public List<InternalLink> getLinks() {
        return links;
    }

    /**
     * Swaps the list reference. getGuestsResponseList returns the live list, so changes callers
     * make to it show up in later parcel writes.
     */
    public void setGuestsResponseList(List<GuestsResponse> guestsResponseList) {
        this.guestsResponseList = guestsResponseList;
    }
}
