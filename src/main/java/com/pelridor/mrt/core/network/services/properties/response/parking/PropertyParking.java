/*
 * A property's parking listing: id, href, a list of Parking entries and related links. Gson fills
 * it from JSON, and it travels as a Parcelable, with the superclass part first in the parcel.
 */
package com.pelridor.mrt.core.network.services.properties.response.parking;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.common.models.InternalLink;
import com.pelridor.mrt.core.network.response.IncludeResponse;

import java.util.ArrayList;
import java.util.List;

public class PropertyParking extends IncludeResponse implements Parcelable {

    @SerializedName("id")
    private String id;
    @SerializedName("href")
    private String href;
    /**
     * Both lists start empty so that readList in the parcel constructor has lists to fill.
     */
    @SerializedName("parking")
    private List<Parking> parking = new ArrayList<>();
    @SerializedName("links")
    private List<InternalLink> links = new ArrayList<>();

    /**
     * Reads links before parking, which is not the order the fields are declared in. It matches
     * writeToParcel, and the two must stay in step or the lists are read into the wrong fields.
     */
    protected PropertyParking(Parcel in) {
        super(in);
        id = in.readString();
        href = in.readString();
        in.readList(links, InternalLink.class.getClassLoader());
        in.readList(parking, Parking.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(id);
        dest.writeString(href);
        dest.writeList(links);
        dest.writeList(parking);
    }

    @Override
    public int describeContents() {
        // The superclass result is dropped, and this method always returns 0.
        super.describeContents();
        return 0;
    }

    public static final Creator<PropertyParking> CREATOR = new Creator<PropertyParking>() {
        @Override
        public PropertyParking createFromParcel(Parcel in) {
            return new PropertyParking(in);
        }

        @Override
        public PropertyParking[] newArray(int size) {
            return new PropertyParking[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getHref() {
        return href;
    }

    public List<Parking> getParking() {
        return parking;
    }

    public List<InternalLink> getLinks() {
        return links;
    }
}
