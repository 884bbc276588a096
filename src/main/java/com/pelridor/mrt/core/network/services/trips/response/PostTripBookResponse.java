/*
 * Holds a trip id and its internal links returned by the trips service, on top of the fields
 * NetworkResponse parcels. It is filled from JSON and carried as a Parcelable. In the parcel, the
 * superclass data comes first, then id, then links.
 */
package com.pelridor.mrt.core.network.services.trips.response;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.common.models.InternalLink;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import java.util.ArrayList;
import java.util.List;

/**
 * The answer to booking, changing, checking in or out of a trip: the trip's id.
 */
public class PostTripBookResponse extends NetworkResponse implements Parcelable {

    @SerializedName("id")
    private String id;
    @SerializedName("links")
    private List<InternalLink> links = new ArrayList<>();

    public PostTripBookResponse() {
    }

    protected PostTripBookResponse(Parcel in) {
        // The superclass reads its own fields first because writeToParcel calls super before
        // writing id and links. Both sides must keep this order.
        super(in);
        id = in.readString();
        // Fills the empty list made by the field initializer, which Java runs after super(in)
        // returns and before this line.
        in.readList(links, InternalLink.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(id);
        dest.writeList(links);
    }

    public static final Creator<PostTripBookResponse> CREATOR = new Creator<PostTripBookResponse>() {
        @Override
        public PostTripBookResponse createFromParcel(Parcel in) {
            return new PostTripBookResponse(in);
        }

        @Override
        public PostTripBookResponse[] newArray(int size) {
            return new PostTripBookResponse[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<InternalLink> getLinks() {
        return links;
    }

}
