/*
 * Carries a promotion's name with its descriptions as key-value pairs and links, as an
 * IncludeResponse filled by Gson and passed as a Parcelable. The parent's data goes first in the
 * parcel, then id, href, name, descriptions and links. The Parcel constructor must read in exactly
 * that order.
 */
package com.pelridor.mrt.core.network.services.consumers.common.models.promotions;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.common.models.InternalLink;
import com.pelridor.mrt.core.network.common.models.KeyValue;
import com.pelridor.mrt.core.network.response.IncludeResponse;

import java.util.ArrayList;
import java.util.List;

public class PromotionsDescriptions extends IncludeResponse implements Parcelable {

    @SerializedName("id")
    private String id;
    @SerializedName("href")
    private String href;
    @SerializedName("name")
    private String name;
    @SerializedName("descriptions")
    private List<KeyValue> descriptions = new ArrayList<KeyValue>();
    @SerializedName("links")
    private List<InternalLink> links = new ArrayList<InternalLink>();


    protected PromotionsDescriptions(Parcel parcel) {
        // Reads the IncludeResponse fields first, matching super.writeToParcel at the start of
        // writeToParcel.
        super(parcel);
        id = parcel.readString();
        href = parcel.readString();
        name = parcel.readString();

        // The KeyValue class loader lets readList rebuild each element written by writeList;
        // descriptions must come before links as on the write side.
        parcel.readList(descriptions, KeyValue.class.getClassLoader());
        parcel.readList(links, InternalLink.class.getClassLoader());
    }

    public static final Creator<PromotionsDescriptions> CREATOR = new Creator<PromotionsDescriptions>() {
        @Override
        public PromotionsDescriptions createFromParcel(Parcel in) {
            return new PromotionsDescriptions(in);
        }

        @Override
        public PromotionsDescriptions[] newArray(int size) {
            return new PromotionsDescriptions[size];
        }
    };

    @Override
    public int describeContents() {
        super.describeContents();
        // Returns 0 no matter what the parent's describeContents returned.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(id);
        dest.writeString(href);
        dest.writeString(name);
        dest.writeList(descriptions);
        dest.writeList(links);
    }

    /**
     * @return The name
     */

    public String getName() {
        return name;
    }

    /**
     * @return The id
     */

    public String getId() {
        return id;
    }

    public String getHref() {
        return href;
    }

    /**
     * @return The descriptions
     */

    public List<KeyValue> getDescriptions() {
        // Returns the stored list, not a copy; edits by a caller change this object.
        return descriptions;
    }

    /**
     * @return The links
     */

    public List<InternalLink> getLinks() {
        return links;
    }
}
