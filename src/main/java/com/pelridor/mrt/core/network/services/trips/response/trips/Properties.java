/*
 * Identifies a property by id, href and links from an included section of a response. It is either
 * built with only an id or rebuilt from a Parcel. The parcel constructor reads the superclass
 * state, then id, href and links, which is the order writeToParcel writes them.
 */
package com.pelridor.mrt.core.network.services.trips.response.trips;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.common.models.InternalLink;
import com.pelridor.mrt.core.network.response.IncludeResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Properties information
 */

public class Properties extends IncludeResponse implements Parcelable {


    /**
     * Only the id is set here, so href stays null and links stays empty until Gson or a parcel
     * fills them.
     */
    public Properties(String id) {
        super();
        this.id = id;
    }


    // parcelable
    protected Properties(Parcel in) {
        super(in);
        this.id = in.readString();
        this.href = in.readString();
        // Field initializers have already created the empty links list when this line runs, so
        // readList appends into it.
        in.readList(this.links, InternalLink.class.getClassLoader());
    }

    public static final Creator<Properties> CREATOR = new Creator<Properties>() {
        @Override
        public Properties createFromParcel(Parcel in) {
            return new Properties(in);
        }

        @Override
        public Properties[] newArray(int size) {
            return new Properties[size];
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
        dest.writeString(this.id);
        dest.writeString(this.href);
        // Links are written last, matching the read order.
        dest.writeList(this.links);
    }

    @SerializedName("id")
    private String id;
    @SerializedName("href")
    private String href;

    public String getId() {
        return id;
    }

    public String getHref() {
        return href;
    }


    @SerializedName("links")
    private List<InternalLink> links = new ArrayList<InternalLink>();

    public List<InternalLink> getLinks() {
        return links;
    }
}
