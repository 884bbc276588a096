/*
 * Holds a swimming-facilities response for a property, filled by Gson from the JSON keys in its
 * annotations and passed between Android components as a Parcel. The superclass state is written
 * first and read back first. This class's fields follow in one fixed order, which writeToParcel
 * and the Parcel constructor must keep identical.
 */
package com.pelridor.mrt.core.network.services.properties.response.swimming;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.common.models.InternalLink;
import com.pelridor.mrt.core.network.response.IncludeResponse;

import java.util.ArrayList;
import java.util.List;

public class PropertySwimming extends IncludeResponse {
    @SerializedName("id")
    private String id;

    @SerializedName("href")
    private String href;

    /**
     * Starts as an empty list that readList in the Parcel constructor appends into; the getter
     * hands out this same list, not a copy.
     */
    @SerializedName("swimming")
    private List<Swimming> swimmingList = new ArrayList<>();

    @SerializedName("total")
    private Integer total;

    @SerializedName("links")
    private List<InternalLink> links = new ArrayList<>();

    protected PropertySwimming(Parcel in) {
        super(in);
        id = in.readString();
        href = in.readString();
        in.readList(swimmingList, Swimming.class.getClassLoader());
        // readValue is paired with writeValue so that a null total survives the round trip, which
        // a plain int read could not carry.
        total = (Integer) in.readValue(Integer.class.getClassLoader());
        in.readList(links, InternalLink.class.getClassLoader());
    }

    public static final Parcelable.Creator<PropertySwimming> CREATOR = new Parcelable.Creator<PropertySwimming>() {
        @Override
        public PropertySwimming createFromParcel(Parcel in) {
            return new PropertySwimming(in);
        }

        @Override
        public PropertySwimming[] newArray(int size) {
            return new PropertySwimming[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(id);
        dest.writeString(href);
        dest.writeList(swimmingList);
        dest.writeValue(total);
        dest.writeList(links);
    }

    @Override
    public int describeContents() {
        super.describeContents();
        return 0;
    }

    public String getId() {
        return id;
    }

    public String getHref() {
        return href;
    }

    public List<Swimming> getSwimmingList() {
        return swimmingList;
    }

    public Integer getTotal() {
        return total;
    }

    public List<InternalLink> getLinks() {
        return links;
    }
}
